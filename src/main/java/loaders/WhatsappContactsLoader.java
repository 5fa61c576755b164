/*
 * Walks a cursor supplied by the caller on a background thread and publishes one Guest per row,
 * with source flag 2, to the listener. Rows are read by column position, and each row's email is
 * found by scanning all visible email rows for a matching display name. The cursor passed to
 * execute is ignored; only the one given to the constructor is used, and it is closed once the
 * walk ends. The row count is stored in Globals before iterating.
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

public class WhatsappContactsLoader extends AsyncTask<Cursor,Guest, Void> {

    private Cursor mCursor;
    private Context mContext;
    private Activity mActivity;
    int count = 0;
    private OnWhatsappListViewContactsLoaderResponse mListViewContactsLoaderResponse = null;

    public interface OnWhatsappListViewContactsLoaderResponse {
        void processListViewContactsLoaderFinish(Guest g);
    }

    public WhatsappContactsLoader(Activity activity, Cursor cursor, Context context, OnWhatsappListViewContactsLoaderResponse listViewContactsLoaderResponse) {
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
    protected Void doInBackground(Cursor... cursors) {
        // A null constructor cursor makes the task publish nothing and leaves the Globals count
        // untouched.
        if(mCursor != null) {
            mCursor.getCount();
            Globals.WHATSAPP_CONTACTS_LIST_CURSOR_LENGTH = mCursor.getCount();
            try {
                while (mCursor.moveToNext()) {
                    try {
                        // The caller's projection must supply number, type, name, photo URI and
                        // contact id at indexes 0 to 4.
                        String phone = mCursor.getString(0);
                        int type = mCursor.getInt(1);
                        String name = mCursor.getString(2);
                        String thumb = mCursor.getString(3);
                        // A null or non-numeric id throws, and the per-row catch skips this
                        // contact.
                        long id = Long.parseLong(mCursor.getString(4));
                        String emailID = "";

                        Uri email = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
                        String[] projection = {
                                ContactsContract.CommonDataKinds.Email._ID,
                                ContactsContract.Contacts.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Email.DATA
                        };

                        String parameters = ContactsContract.CommonDataKinds.Email.IN_VISIBLE_GROUP + " = '1'";
                        // The email query uses the context's resolver rather than the activity's.
                        // A null context throws here, outside the email try, so the outer catch
                        // drops the row.
                        ContentResolver cr = mContext.getContentResolver();
                        // Match the email by display name across all visible email rows; the
                        // cursor is closed however the scan ends
                        try (Cursor emails = cr.query(email, projection, parameters, null, null)) {
                            while(emails.moveToNext()) {
                                String contact = emails.getString(1);
                                String email_address = emails.getString(2);
                                // Comparison ignores case. When several rows match, the last one
                                // wins, and a null display name in an email row ends the scan,
                                // keeping whatever was matched so far for the guest.
                                if (contact.equalsIgnoreCase(name)) {
                                    emailID = email_address;
                                }
                            }
                        } catch (Exception e) {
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
                        g.setGuestFromFlag(2);

                        publishProgress(g);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCursor.close();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Guest... values) {
        super.onProgressUpdate(values);
        // Forwards the one guest carried by each publishProgress call; the listener must be
        // non-null.
        mListViewContactsLoaderResponse.processListViewContactsLoaderFinish(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
