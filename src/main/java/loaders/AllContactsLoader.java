/*
 * Walks a contact cursor supplied by the caller on a background thread. Each row becomes a Guest
 * with source flag 3, handed to the listener as soon as it is built. Id, name, number and photo
 * URI come from named columns, and the email comes from a separate query keyed by that row's
 * contact id. The row count is written to Globals before the walk and the cursor is closed after
 * it, so the caller must not reuse it. The listener hears only about single guests; nothing
 * signals the end of the load.
 */
package loaders;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import model.Guest;

import utils.Globals;

public class AllContactsLoader extends AsyncTask<Void,Guest, Void> {

    private Cursor mCursor;
    private Context mContext;
    private Activity mActivity;

    private OnAllListViewContactsLoaderResponse mListViewContactsLoaderResponse = null;

    public interface OnAllListViewContactsLoaderResponse {
        void processListViewContactsLoaderFinish(Guest g);
    }

    public AllContactsLoader(Activity activity, Cursor cursor, Context context, OnAllListViewContactsLoaderResponse listViewContactsLoaderResponse) {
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
        // A null cursor makes the task a no-op: no count is recorded and nothing is published.
        if(mCursor != null) {
            mCursor.getCount();
            Globals.ALL_CONTACTS_LIST_CURSOR_LENGTH = mCursor.getCount();
            ContentResolver mContentResolver = mActivity.getContentResolver();
            try{
                while(mCursor.moveToNext()){
                    try{
                        Guest g = new Guest();

                        // A non-numeric id throws here, and the inner catch logs it and skips only
                        // this row.
                        String id = mCursor.getString(mCursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                        long id_long = Long.parseLong(id);
                        String name = mCursor.getString(mCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String phone = mCursor.getString(mCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String thumb = mCursor.getString(mCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                        String emailID = "";

                        //EMAIL
                        Cursor cursor = mContentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                        // Every email row is read and each one overwrites the last, so a contact
                        // with two addresses keeps the one returned last. A null email cursor
                        // throws and drops the whole row.
                        while (cursor.moveToNext())
                        {
                            emailID = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        }
                        cursor.close();

                        g.setGuestListID(id_long);
                        if(thumb != null){
                            g.setGuestThumb(thumb);
                        }
                        g.setGuestName(name);
                        g.setGuestPhone(phone);
                        g.setGuestEmail(emailID);
                        g.setGuestChecked(false);
                        g.setGuestFromFlag(3);

                        // Hands the guest to onProgressUpdate, which AsyncTask runs on the UI
                        // thread.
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
        // Each publishProgress call carries exactly one guest, so only values[0] is forwarded; the
        // listener must be non-null.
        mListViewContactsLoaderResponse.processListViewContactsLoaderFinish(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
