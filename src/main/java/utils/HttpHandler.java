/*
 * Fetches a URL with an HTTP GET and joins a slice of each response line that contains
 * "gphoto$thumbnail". Returns null when the request or the read fails.
 */
package utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler {

    private static final String TAG = HttpHandler.class.getSimpleName();

    public String makeServiceCall(String reqUrl) {
        String response = null;
        try {
            URL url = new URL(reqUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            InputStream in = new BufferedInputStream(conn.getInputStream());
            response = convertStreamToString(in);
        } catch (Exception e) {

        }
        return response;
    }

    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            while ((line = reader.readLine()) != null) {
                if(line.contains("gphoto$thumbnail")){
                    // Keeps the 114 characters that end four before the line end: a 200-character
                    // line gives indexes 82 to 195. A line under 118 characters throws
                    // StringIndexOutOfBoundsException, which makeServiceCall's catch turns into
                    // null.
                    sb.append(line.substring(line.length() - 118, line.length() - 4));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read cut short gives no response, not part of one.
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

}
