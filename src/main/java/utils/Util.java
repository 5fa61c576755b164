/*
 * Static helpers for a guest-list app: they load a contact photo, scale bitmaps, turn a content or
 * document Uri into a file path, format the current date and time, build call intents, check
 * network state and permissions, and open, share or delete the exported guest-list files. The
 * export helpers work on fixed file names in a GUEST_LIST folder under the external storage root,
 * and the send methods do nothing when the file is absent. Most members keep no state;
 * resetCheckFlags is the only one that writes shared state, the Globals checkbox flags.
 * getContactsReadPermission and getExternalStorageFilesPermission are instance methods, so callers
 * need a Util object for them, while every other member is static.
 */
package utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import alrono.guestlistcontroller.R;

public class Util
{
    @SuppressLint("NewApi")
    @SuppressWarnings("unused")
    public static Bitmap queryContactImage(Context context, int imageDataRow)
    {
        // Looks up the Data row whose PHOTO_ID equals the given id and reads only its Photo.PHOTO
        // blob from the first match.
        Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]
                {
                        ContactsContract.CommonDataKinds.Photo.PHOTO
                }, ContactsContract.Contacts.PHOTO_ID + "=?", new String[]
                {
                        Integer.toString (imageDataRow)
                },
                null);
        // Stays null when the cursor is null, has no rows or holds a null blob, and each of these
        // cases makes the method return null.
        byte[] imageBytes = null;
        if (c != null) {
            if (c.moveToFirst()) {
                imageBytes = c.getBlob(0);
            }
            // The cursor is closed before decoding, so only the byte array is kept once the query
            // is done.
            c.close();
        }
        if (imageBytes != null) {
            // decodeByteArray returns null for bytes it cannot decode, so callers must handle null
            // even when a row was found.
            return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        }
        else {
            return null;
        }
    }

    /**
     * Uses the first account of type "com.google" and keeps the part of its name before the first
     * '@', so "name@domain" becomes "name". A name with no '@' is returned whole, and with no such
     * account the result is a single space, not an empty string.
     */
    public static String getGoogleAccountName(Context context)
    {
        String returnValue = " ";
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        if (accounts.length > 0) {
            Account account = accounts[0];
            String gmail = account.name;
            returnValue = (gmail.split("@")[0]);
        }
        return returnValue;
    }

    /**
     * Returns the current wall-clock time in milliseconds from setToNow, so two calls give
     * different ids only when they fall in different milliseconds.
     */
    public static long getUniqueGuestID()
    {
        Time now= new Time();
        now.setToNow();
        return now.toMillis(false);
    }

    /**
     * Scales the width and height on their own to the exact target size, so the aspect ratio is
     * not kept. For a 200x100 source and a 100x100 target, scaleWidth is 0.5 and scaleHeight is
     * 1.0.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height)
    {
        int width1 = bitmap.getWidth();
        int height1 = bitmap.getHeight();
        float scaleWidth = (float) width / width1;
        float scaleHeight = (float) height / height1;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Passing false for the filter argument asks for unfiltered sampling when scaling.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width1, height1, matrix, false);
        // The source bitmap is recycled, so callers must not use it after this call, unless
        // createBitmap handed back the source itself.
        if (resizedBitmap != bitmap) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }

    /**
     * Caps the longer side at maxResolution and keeps the aspect ratio, and it never upscales. A
     * 4000x3000 source with max 1000 takes the landscape branch: 1000/4000 = 0.25, so the height
     * becomes 750 and the result is 1000x750. The source bitmap is not recycled here.
     */
    public static Bitmap resizeBitmapImageFn(Bitmap source, int maxResolution)
    {
        float scaledHeight;
        float scaledWidth;
        float resizedHeight,resizedWidth;

        int originalWidth = source.getWidth();
        int originalHeight = source.getHeight();

        // A square image goes to the else branch and is scaled by its height, which gives the same
        // result because both sides are equal.
        if (originalWidth > originalHeight) {
            if(maxResolution < originalWidth) {
                //To keep the aspect ratio:
                scaledHeight = (float) maxResolution / originalWidth;

                //To get the correspondent scaled height:
                resizedHeight = originalHeight * scaledHeight;
                resizedWidth = maxResolution;
            } else {
                resizedHeight = originalHeight;
                resizedWidth = originalWidth;
            }
        } else {
            // A 3000x4000 portrait with max 1000 gives a scale of 0.25 and a result of 750x1000.
            if(maxResolution < originalHeight) {
                //To keep the aspect ratio:
                scaledWidth = (float) maxResolution / originalHeight;

                //To get the correspondent scaled width:
                resizedWidth = originalWidth * scaledWidth;
                resizedHeight = maxResolution;
            } else {
                resizedHeight = originalHeight;
                resizedWidth = originalWidth;
            }
        }
        // The int casts drop the fraction, so a computed 333.9 becomes 333. Filtering is on here,
        // unlike getResizedBitmap.
        return Bitmap.createScaledBitmap(source, (int)resizedWidth, (int)resizedHeight, true);
    }

    /**
     * Sets all five Globals checkbox flags to 0, so any code that reads them afterwards sees them
     * cleared.
     */
    public static void resetCheckFlags ()
    {
        Globals.MAIN_CHECKBOX_FLAG = 0;
        Globals.PHONE_CHECKBOX_FLAG = 0;
        Globals.GOOGLE_CHECKBOX_FLAG = 0;
        Globals.WHATSAPP_CHECKBOX_FLAG = 0;
        Globals.ALL_CHECKBOX_FLAG = 0;
    }

    /**
     * A call to the number, or the dialer with the number when the call permission is not
     * granted.
     */
    public static Intent getCallIntent(Context context, String number)
    {
        // The permission is checked each time the intent is built, so granting or revoking it
        // takes effect on the next call.
        String action = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
        return new Intent(action, Uri.parse("tel:" + number));
    }

    /**
     * The fast-scroll bubble of a guest row: the name's first character, or none for an empty or
     * null name.
     */
    public static String getSectionName(String name)
    {
        return null == name || name.isEmpty() ? "" : Character.toString(name.charAt(0));
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, and the null check turns
     * that case into false.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Asks the PackageManager about the given package name, which need not be this app, instead of
     * using checkSelfPermission.
     */
    public boolean getContactsReadPermission (Context context, String packageName)
    {
        boolean checkValue = false;
        if (context.getPackageManager().checkPermission (Manifest.permission.READ_CONTACTS, packageName) == PackageManager.PERMISSION_GRANTED) {
            checkValue = true;
        }
        return checkValue;
    }

    /**
     * Returns the entries of the external storage root only when READ_EXTERNAL_STORAGE is granted.
     * Otherwise it returns null, and listFiles also returns null if the root cannot be listed.
     */
    public File[] getExternalStorageFilesPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            File externalStoragePath = Environment.getExternalStorageDirectory();
            if (externalStoragePath != null) {
                return externalStoragePath.listFiles();
            }
        }
        return null;
    }

    /**
     * True on KitKat (API 19) itself as well as every later level.
     */
    public static boolean isAboveKitKat ()
    {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
    }

    /**
     * True on Oreo (API 26) itself as well as every later level.
     */
    public static boolean isAboveOreo ()
    {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    }

    /**
     * Resolves three kinds of document Uri first, then reads a content Uri's DATA column or
     * returns a file Uri's path. Any other scheme gives null.
     */
    @SuppressLint("NewApi")
    public static String getPath(final Context context, final Uri uri) throws URISyntaxException
    {
        final boolean needToCheckUri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        String selection = null;
        String[] selectionArgs = null;
        Uri filteredUri = uri;

        // Document Uris are only checked on KitKat and later, because DocumentsContract exists
        // only there.
        if (needToCheckUri && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // The document id is expected to look like "volume:relative/path". For
                // "primary:Download/a.pdf" this gives the storage root + "/Download/a.pdf", and
                // the volume part before the colon is not used.
                final String[] split = docId.split(":");
                return (Environment.getExternalStorageDirectory() + "/" + split[1]);
            }
            else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // The downloads document id must be numeric, because Long.valueOf throws
                // NumberFormatException on anything else.
                filteredUri = ContentUris.withAppendedId (Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            }
            else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                // For a media id such as "image:42", the type picks the MediaStore collection and
                // "42" becomes the _id selection argument.
                final String type = split[0];
                if ("image".equals(type)) {
                    filteredUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                else if ("video".equals(type)) {
                    filteredUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                else if ("audio".equals(type)) {
                    filteredUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // When the type is none of the three, filteredUri is still the original document
                // Uri but this _id selection is applied to it all the same.
                selection = "_id=?";
                selectionArgs = new String[]
                        { split[1] };
            }
        }
        if ("content".equalsIgnoreCase(filteredUri.getScheme())) {
            String[] projection = { MediaStore.Images.Media.DATA };
            String result = null;

            // A null cursor or a missing DATA column throws inside the try, and the empty catch
            // turns it into a null result. Try-with-resources closes the cursor on every path.
            try (Cursor cursor = context.getContentResolver().query (filteredUri, projection, selection, selectionArgs, null)) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    result = cursor.getString(columnIndex);
                }
            } catch (Exception e) {
            }
            return result;
        }
        else if ("file".equalsIgnoreCase(filteredUri.getScheme())) {
            return filteredUri.getPath();
        }
        return null;
    }
    /**
     * A Uri with no authority gives false, because equals is called on the literal.
     */
    public static boolean isExternalStorageDocument (Uri uri)
    {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }
    public static boolean isDownloadsDocument (Uri uri)
    {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument (Uri uri)
    {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDate()
    {
        // Day-month-year with dashes, formatted in the system locale from getLocale.
        SimpleDateFormat date_format = new SimpleDateFormat("dd-MM-yyyy", getLocale());
        return date_format.format(new Date());
    }

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentTime()
    {
        // 24-hour hours and minutes, using the JVM default locale because no locale is passed
        // here.
        SimpleDateFormat date_format = new SimpleDateFormat("HH:mm");
        return date_format.format(new Date());
    }

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDataAndTime ()
    {
        SimpleDateFormat date_format = new SimpleDateFormat("dd-MM-yyyy HH:mm", getLocale());
        return date_format.format(new Date());
    }

    /**
     * Reads the system Resources configuration, so the result is the device locale and not any
     * locale the app's own context sets.
     */
    public static Locale getLocale()
    {
        return Resources.getSystem().getConfiguration().locale;
    }

    public static void openPDFile (Activity activity, File file)
    {
        Uri fileUri = Uri.fromFile(file);
        Intent openIntent = new Intent(Intent.ACTION_VIEW);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openIntent.setDataAndType(fileUri, "application/pdf");
        try {
            activity.startActivity(openIntent);
        }
        catch (ActivityNotFoundException e) {
            // No Application available to view pdf
        }
    }

    public static void sendPDF (Activity activity) {
        // Looks for the fixed file GUEST_LIST/Guest List.pdf under the external storage root, and
        // the chooser opens only if that file exists.
        String FILENAME = Environment.getExternalStorageDirectory() + "/GUEST_LIST/" + "Guest List" + ".pdf";
        Intent share = new Intent(Intent.ACTION_SEND);
        File pdfFile = new File(FILENAME);
        if (pdfFile.exists()) {
            share.setType("application/pdf");
            Uri uri = Uri.parse("file://" + FILENAME);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_SUBJECT, "Guest List");
            activity.startActivity(Intent.createChooser(share, "Guest List.pdf"));
        }
    }

    public static void deletePDF ()
    {
        // The leading slash in the child name still resolves under the storage root. The return
        // value of delete is ignored, so a missing file has no effect.
        File root = new File(android.os.Environment.getExternalStorageDirectory(), "/GUEST_LIST/");
        File file = new File(root, "Guest List.pdf");
        file.delete();
    }

    public static void openTxtFile (Activity activity)
    {
        File txtFile = new File(Environment.getExternalStorageDirectory(), "GUEST_LIST/Guest List.txt");
        Uri fileUri = Uri.fromFile (txtFile);
        String extension = MimeTypeMap.getFileExtensionFromUrl (fileUri.toString());

        Intent openIntent = new Intent(Intent.ACTION_VIEW);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (extension.equalsIgnoreCase("") || mimeType == null) {
            openIntent.setDataAndType(fileUri, "application/*");
        } else {
            openIntent.setDataAndType(fileUri, mimeType);
        }
        activity.startActivity(Intent.createChooser(openIntent, activity.getResources().getString(R.string.choose_an_app)));
    }

    public static void sendTXT (Activity activity)
    {
        // Same flow as sendPDF, applied to the .txt export.
        String FILENAME = Environment.getExternalStorageDirectory() + "/GUEST_LIST/" + "Guest List" + ".txt";
        Intent share = new Intent(Intent.ACTION_SEND);
        File pdfFile = new File(FILENAME);
        if (pdfFile.exists()) {
            share.setType("application/txt");
            Uri uri = Uri.parse("file://" + FILENAME);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_SUBJECT, "Guest List");
            activity.startActivity(Intent.createChooser(share, "Guest List.txt"));
        }
    }

    public static void sendXLS (Activity activity) {
        // Same flow as sendPDF, applied to the .xlsx export.
        String FILENAME = Environment.getExternalStorageDirectory() + "/GUEST_LIST/" + "Guest List" + ".xlsx";
        Intent share = new Intent(Intent.ACTION_SEND);
        File pdfFile = new File(FILENAME);
        if (pdfFile.exists()) {
            share.setType("application/xlsx");
            Uri uri = Uri.parse("file://" + FILENAME);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_SUBJECT, "Guest List");
            activity.startActivity(Intent.createChooser(share, "Guest List.xlsx"));
        }
    }

    public static void deleteTXT ()
    {
        // Same as deletePDF, for the .txt export.
        File root = new File(android.os.Environment.getExternalStorageDirectory(), "/GUEST_LIST/");
        File file = new File(root, "Guest List.txt");
        file.delete();
    }

    public static void deleteXLS ()
    {
        // Same as deletePDF, for the .xlsx export.
        File root = new File(android.os.Environment.getExternalStorageDirectory(), "/GUEST_LIST/");
        File file = new File(root, "Guest List.xlsx");
        file.delete();
    }

    /**
     * Returns the pixel width reported by the default display's metrics.
     */
    public static int getScreeWidth (Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
    /**
     * Divides pixels by densityDpi / 160 (DENSITY_DEFAULT). For example, 300 px at 480 dpi gives
     * 480/160 = 3, which is 100 dp.
     */
    public static float convertPixelsToDp (float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (px / ((float)metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}
