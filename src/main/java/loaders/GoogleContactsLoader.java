/*
 * Runs on a background thread over a cursor prepared by the caller, reading each row by column
 * position and publishing one Guest with source flag 1 per row to the listener. The cursor carries
 * no email, so each row triggers a query over all visible email rows and takes the address whose
 * display name equals the contact's name, ignoring case. A failed email lookup leaves the email
 * empty but still publishes the guest, while a failed id parse drops the row. The row count goes
 * to Globals first and the cursor is closed at the end.
 */
package loaders;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import model.Guest;

import utils.Globals;

public class GoogleContactsLoader extends AsyncTask<Void,Guest, Void> {
    private Cursor mCursor;
    private Context mContext;
    private Activity mActivity;
    int count = 0;
    private OnGoogleListViewContactsLoaderResponse mListViewContactsLoaderResponse = null;

    public interface OnGoogleListViewContactsLoaderResponse {
        void processListViewContactsLoaderFinish(Guest g);
    }

    public GoogleContactsLoader(Activity activity, Cursor cursor, Context context, OnGoogleListViewContactsLoaderResponse listViewContactsLoaderResponse) {
        mActivity = activity;
        mCursor = cursor;
        mContext = context;
        mListViewContactsLoaderResponse = listViewContactsLoaderResponse;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The resolver is taken before the null check, so the activity must be non-null even when
        // there is no cursor.
        ContentResolver mContentResolver = mActivity.getContentResolver();
        if(mCursor != null) {
            mCursor.getCount();
            Globals.GOOGLE_CONTACTS_LIST_CURSOR_LENGTH = mCursor.getCount();
            try{
                while(mCursor.moveToNext()){
                    try {
                        // Columns are read by index, so the caller's projection must list number,
                        // type, name, photo URI and contact id in exactly this order.
                        String phone = mCursor.getString(0);
                        int type = mCursor.getInt(1);
                        String name = mCursor.getString(2);
                        String thumb = mCursor.getString(3);
                        // A null or non-numeric id throws here; the outer per-row catch logs it
                        // and no guest is published for this row.
                        long id = Long.parseLong(mCursor.getString(4));
                        String emailID = "";

                        try {
                            Uri email = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
                            String[] projection = {
                                    ContactsContract.CommonDataKinds.Email._ID,
                                    ContactsContract.Contacts.DISPLAY_NAME,
                                    ContactsContract.CommonDataKinds.Email.DATA
                            };
                            // Restricts the scan to emails of contacts in visible groups; there is
                            // no per-contact filter, so matching happens in the loop below.
                            String parameters = ContactsContract.CommonDataKinds.Email.IN_VISIBLE_GROUP + " = '1'";

                            // The email cursor is closed however the scan ends.
                            try (Cursor emails = mContentResolver.query(email, projection, parameters, null, null)) {

                                // Match the email by display name across all visible email rows
                                // The full visible-email query runs again for every phone row, so
                                // the cost grows with rows times emails. When several emails share
                                // the name, the last one wins.
                                while(emails.moveToNext()){
                                    String contact = emails.getString(1);
                                    String email_address = emails.getString(2);
                                    // A null name never matches, since equalsIgnoreCase returns
                                    // false for null. A null display name in an email row throws,
                                    // ending the scan with whatever address was matched so far.
                                    if(contact.equalsIgnoreCase(name)){
                                        emailID = email_address;
                                    }

                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        Guest g = new Guest();
                        g.setGuestListID(id);
                        if(thumb != null){
                            g.setGuestThumb(thumb);
                        }
                        g.setGuestName(name);
                        g.setGuestPhone(phone);
                        g.setGuestEmail(emailID);
                        g.setGuestChecked(false);
                        g.setGuestFromFlag(1);

                        publishProgress(g);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            mCursor.close();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Guest... values) {
        super.onProgressUpdate(values);
        // Forwards the single guest carried by each publishProgress call; the listener must be
        // non-null.
        mListViewContactsLoaderResponse.processListViewContactsLoaderFinish(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
