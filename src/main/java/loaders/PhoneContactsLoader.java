/*
 * Queries the device's contacts itself, sorted by display name, and on a background thread builds
 * one Guest per contact with source flag 0, publishing each to the listener as it is ready. For
 * every contact it opens two more cursors: one over all Data rows for that contact and one over
 * all its email rows. Phone rows are sorted into mobile, home and work slots and then joined by
 * getPhones, while the name comes from the first Data row. The contact count is stored in Globals
 * before the walk.
 */
package loaders;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import model.Guest;

import utils.Globals;

public class PhoneContactsLoader extends AsyncTask<Void,Guest, Void> {
    private OnListViewContactsLoaderResponse mListViewContactsLoaderResponse;
    private ContentResolver mContentResolver;
    private Context mContext;

    public interface OnListViewContactsLoaderResponse {
        void processListViewContactsLoaderFinish(Guest g);
    }

    public PhoneContactsLoader(ContentResolver cr, Context mContext, OnListViewContactsLoaderResponse ListViewContactsLoaderResponse) {
        mContentResolver = cr;
        this.mContext = mContext;
        mListViewContactsLoaderResponse = ListViewContactsLoaderResponse;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Uri phoneUri = ContactsContract.Contacts.CONTENT_URI;
        Cursor phones = mContentResolver.query(phoneUri, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC ");
        // A null contacts cursor aborts the task with an AssertionError instead of publishing
        // nothing.
        if(phones == null){
            throw new AssertionError();
        }

        Globals.PHONE_CONTACTS_LIST_CURSOR_LENGTH = phones.getCount();
        // An empty contacts table skips the loop and publishes nothing.
        if(phones.moveToFirst()){
            do {
                long contact_id = phones.getLong(phones.getColumnIndex("_ID"));
                String _contact_id = String.valueOf(contact_id);

                Uri uri = ContactsContract.Data.CONTENT_URI;

                // Selects every Data row of this contact, whatever its mime type, so the loop
                // below must filter for phone rows.
                String sel = ContactsContract.Data.CONTACT_ID + "=" + contact_id;

                Cursor cursor = mContentResolver.query(uri, null, sel, null, null);

                //EMAIL
                Cursor cursor_email = mContentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{_contact_id}, null);

                String thumb = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));

                // A null Data cursor skips this contact silently; its email cursor is still closed
                // below.
                if(cursor != null) {
                    try {
                        if(cursor.moveToFirst()){
                            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                            String phoneHome = "";
                            String phoneMobile = "";
                            String phoneWork = "";
                            String emailID = "";
                            do{
                                // Only phone rows are used. For each of home, mobile and work, a
                                // later row overwrites an earlier one, and other phone types are
                                // dropped.
                                if(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)){
                                    switch (cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))){
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                            phoneHome = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                            phoneMobile = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                            phoneWork = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                            break;
                                    }
                                }

                                //Email
                                if(cursor_email != null){
                                    // The email cursor is drained on the first Data row only. On
                                    // later rows moveToNext returns false, so emailID keeps the
                                    // last address read.
                                    while (cursor_email.moveToNext()) {
                                        emailID = cursor_email.getString(cursor_email.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                                    }
                                }

                            }while (cursor.moveToNext());

                            Guest g = new Guest();
                            g.setGuestListID(contact_id);
                            if(thumb != null) {
                                g.setGuestThumb(thumb);
                            }
                            g.setGuestName(name);
                            g.setGuestPhone(getPhones(phoneMobile,phoneHome,phoneWork));
                            g.setGuestEmail(emailID);
                            g.setGuestFromFlag(0);

                            publishProgress(g);

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if(cursor != null){
                    cursor.close();
                }
                if(cursor_email != null){
                    cursor_email.close();
                }
            }while(phones.moveToNext());
            phones.close();
            return null;
        }
        return null;
    }

    // Joins the set numbers in the given order, separated by " | "
    private String getPhones(String mobile, String home, String work){
        StringBuilder phones = new StringBuilder();
        // A slot is skipped while it still holds the empty-string literal it was initialised with;
        // e.g. mobile "555", home "", work "777" gives "555 | 777".
        if(mobile != ""){
            phones.append(mobile);
        }
        if(home != ""){
            // The separator is written only when something precedes it, so the result never starts
            // with " | "; home "A" and work "B" alone give "A | B".
            if(phones.length() > 0){
                phones.append(" | ");
                phones.append(home);
            }else{
                phones.append(home);
            }
        }
        if(work != ""){
            if(phones.length() > 0){
                phones.append(" | ");
                phones.append(work);
            }else{
                phones.append(work);
            }
        }
        return phones.toString();
    }

    @Override
    protected void onProgressUpdate(Guest... values) {
        super.onProgressUpdate(values);
        // Forwards the single guest from each publishProgress call to the listener.
        mListViewContactsLoaderResponse.processListViewContactsLoaderFinish(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
    }

}
