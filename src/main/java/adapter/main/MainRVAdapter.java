/*
 * Binds the main guest list to a RecyclerView with a fast-scroll section label and chooses among
 * four row layouts. The global checkbox mode picks plain or checkbox rows, and getItemViewType
 * marks rows 2 and 12 for the ad-banner variant. Each bind fills in the name, phone, mail, count
 * and status, and loads the photo through Picasso from the guest's thumbnail, which is either a
 * URI or Base64 image text. A checked guest shows a check mark; an unchecked guest shows the icon
 * of its source. The adapter is also its own selection listener: selecting one guest clears the
 * checked flag on every other guest and redraws the list. The constructor opens the writable
 * database before any row is bound.
 */
package adapter.main;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.squareup.picasso.Picasso;

import database.DbOpenHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import model.Guest;

import alrono.guestlistcontroller.R;

import utils.Globals;
import utils.Util;

public class MainRVAdapter
        extends
        RecyclerView.Adapter
        implements
        FastScrollRecyclerView.SectionedAdapter,
        MainRVViewHolder.OnMainContactsRVViewHolderItemSelectedListener
{
    // Layouts ITEMS RV ================================================================================================
    public int LAYOUT_ITEM = R.layout.layout_contact_mainlist_item;
    /**
     * Layout resource ids: the _CHECK layouts carry a checkbox and the _ADV layouts an ad banner.
     */
    public int LAYOUT_ITEM_ADV = R.layout.layout_contact_mainlist_item_adv;
    public int LAYOUT_CHECK_ITEM = R.layout.layout_contact_mainlist_item_check;
    public int LAYOUT_CHECK_ITEM_ADV = R.layout.layout_contact_mainlist_item_check_adv;

    // Database Android SQLite -----------------------------------------------------------------------------------------
    private DbOpenHelper mDbOpenHelper;
    /**
     * Writable handle opened by guestsInit during construction.
     */
    private SQLiteDatabase mDatabase;
    //==================================================================================================================

    private ArrayList<Guest> mValues = new ArrayList<Guest>();
    public ArrayList<CheckBox> mChBoxesValues = new ArrayList<>();

    private MainRVViewHolder.OnMainContactsRVViewHolderItemSelectedListener mListener;

    // Content Provider Cursors ====================================================================
    private Cursor mAllContactCursor;
    private Cursor mPhonesCursor;
    private Cursor mGoogleCursor;
    private Cursor mWhatsappCursor;
    //==============================================================================================

    private Context mContext;

    /**
     * Source icon id of the unchecked guest bound most recently; each such bind overwrites it.
     */
    public int mCheckIcon;

    /**
     * With flag_callback 0, every incoming guest's checked flag is cleared and the references are
     * copied into the adapter's own list, so the caller's Guest objects change too. Any other
     * value adopts the caller's list as it is and keeps earlier selections.
     */
    public MainRVAdapter(ArrayList<Guest> values, Context context,
                         MainRVViewHolder.OnMainContactsRVViewHolderItemSelectedListener listener, int flag_callback) {
        mContext = context;
        mListener = listener;
        if (flag_callback == 0) {
            for (Guest value : values) {
                value.setGuestChecked(false);
                mValues.add(value);
            }
        } else {
            mValues = values;
        }

        guestsInit();
    }

    @Override
    public MainRVViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // The layout is fixed when a holder is created, so a later change of
        // Globals.MAIN_CHECKBOX_FLAG reaches only holders created after it. viewType 1 gives the
        // plain row and 0 the ad row.
        if (Globals.MAIN_CHECKBOX_FLAG == 1) {
            view = (viewType == 1) ?
                    LayoutInflater.from(parent.getContext())
                            .inflate(LAYOUT_CHECK_ITEM, parent, false) :
                    LayoutInflater.from(parent.getContext())
                            .inflate(LAYOUT_CHECK_ITEM_ADV, parent, false);
        } else {
            view = (viewType == 1) ?
                    LayoutInflater.from(parent.getContext())
                            .inflate(LAYOUT_ITEM, parent, false) :
                    LayoutInflater.from(parent.getContext())
                            .inflate(LAYOUT_ITEM_ADV, parent, false);
        }

        return new MainRVViewHolder(view, mListener, mContext);
    }

    /**
     * Opens the guest database with the name and version from Globals. A SQLException while
     * opening becomes an Error, which ends construction.
     */
    private void guestsInit() {
        mDbOpenHelper = new DbOpenHelper(mContext, Globals.DB_NAME, null, Globals.DATABASE_VERSION);
        try {
            mDatabase = mDbOpenHelper.getWritableDatabase();

        } catch (SQLException ex) {
            throw new Error("The end");
        } finally {
            try {
                this.finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Queries all device contacts sorted by display name, A to Z. Without contacts permission the
     * query throws SecurityException, which is printed, and null is returned.
     */
    private Cursor getGuestsEntries() {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                    ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MainRVViewHolder mvh = (MainRVViewHolder) holder;

        // Each bind of row 0 fills the list afresh, so it does not grow.
        if (position == 0) {
            mChBoxesValues.clear();
            for (int i = 0; i < Globals.MAIN_CONTACTS_LIST_LENGTH; i++) {
                mChBoxesValues.add(i, mvh.mChBox);
            }
        }

        // Only ad layouts have a banner. It loads a request when the network is up and is hidden
        // otherwise, so rows 2 and 12 lose the banner while offline.
        if (mvh.mAdView != null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            int requestFlag = 0;

            if (Util.isNetworkAvailable(mContext))
                requestFlag = 1;

            if (requestFlag == 1) {
                mvh.mAdView.setVisibility(View.VISIBLE);
                mvh.mAdView.loadAd(adRequest);
            } else {
                mvh.mAdView.setVisibility(View.GONE);
            }
        }

        final Guest guest = mValues.get(position);

        Uri mUri;

        // A null thumbnail makes Uri.parse throw, so it also ends up on the Base64 path, where
        // decoding fails and the photo URI becomes null.
        try {
            mUri = Uri.parse(guest.getGuestThumb());
            // Base64 text has no scheme, so it is decoded in the catch below like a missing URI.
            if (null == mUri.getScheme()) {
                throw new IllegalArgumentException("not a URI");
            }
        } catch (Exception e) {
            // Thumbnail is not a URI; treat it as a Base64-encoded bitmap
            mUri = getImageUri(mContext, StringToBitMap(guest.getGuestThumb()));
        }

        // Picasso shows user_100 until the photo loads. Tagging with the context lets requests be
        // paused or cancelled per context.
        Picasso.with(mContext)
                .load(mUri)
                .placeholder(R.mipmap.user_100)
                .tag(mContext)
                .into(mvh.mPhoto);

        mvh.mName.setText(guest.getGuestName());
        mvh.mNumber.setText(guest.getGuestPhone());
        mvh.mMail.setText(guest.getGuestEmail());
        mvh.mCount.setText(String.valueOf(guest.getGuestCount()));
        String accompany = guest.getGuestAccompanyGuests();

        // The accompanying-guests label is hidden for a null or empty value.
        if (accompany == null || accompany.length() == 0)
            mvh.mAccompany.setVisibility(View.GONE);
        else
            mvh.mAccompany.setVisibility(View.VISIBLE);

        int status = guest.getGuestStatus();

        TypedValue mTypedValue = new TypedValue();
        mvh.mBase.getContext().getTheme().resolveAttribute(android.R.attr.listChoiceIndicatorMultiple, mTypedValue, true);

        // mItem must be set before setChecked, which writes the flag to mItem and paints the row
        // background.
        mvh.mItem = guest;

        mvh.setChecked(mvh.mItem.getGuestChecked());

        // Layouts without a checkbox leave mChBox null. In mode 0 the box is always cleared; in
        // mode 1 it mirrors the guest.
        if (mvh.mChBox != null) {
            if (Globals.MAIN_CHECKBOX_FLAG == 0)
                mvh.mChBox.setChecked(false);
            else if (Globals.MAIN_CHECKBOX_FLAG == 1)
                mvh.mChBox.setChecked(mvh.mItem.getGuestChecked());
        }

        // A checked guest shows the check mark and keeps the highlight background that setChecked
        // set. An unchecked guest shows its source icon and gets the default colours, which also
        // resets a recycled row that was highlighted.
        if (guest.getGuestChecked()) {

            Bitmap check = BitmapFactory.decodeResource(mContext.getResources(),
                    R.mipmap.check_128);

            mvh.mImageCheckView.setImageBitmap(check);
        } else {
            mCheckIcon = guest.getGuestCheckIcon();

            // Icon of the source the guest was imported from
            if (mCheckIcon == Globals.ICON_ID_GOOGLE_CONTACTS) {
                mvh.mImageCheckView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.ic_google96));
            } else if (mCheckIcon == Globals.ICON_ID_WHATSAPP_CONTACTS) {
                mvh.mImageCheckView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.ic_whatsapp96));
            } else if (mCheckIcon == Globals.ICON_ID_ALL_CONTACTS) {
                mvh.mImageCheckView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.contacts_128_accent_fill));
            } else if (mCheckIcon == Globals.ICON_ID_ADD_CONTACT) {
                mvh.mImageCheckView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.contact_128_accent_fill));
            } else if (mCheckIcon == Globals.ICON_ID_PHONE_CONTACTS) {
                mvh.mImageCheckView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.phone_list_128_fill));
            } else {
                // An unknown icon id clears the image, so a recycled row shows no old icon.
                mvh.mImageCheckView.setImageBitmap(null);
            }

            mvh.mBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY));
            mvh.mName.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));
            mvh.mNumber.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
            mvh.mMail.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
            mvh.mCount.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
        }

        // Five status values map to drawables. Any other value leaves the status background the
        // view already had.
        if (status == Globals.STATUS_INVITE)
            mvh.mStatus.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.status_invite_100));
        else if (status == Globals.STATUS_SEND)
            mvh.mStatus.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.status_send_100));
        else if (status == Globals.STATUS_ACCEPTED)
            mvh.mStatus.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.status_accepted_100));
        else if (status == Globals.STATUS_DECLINED)
            mvh.mStatus.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.status_declined_100));
        else if (status == Globals.STATUS_NOT_RESPONDED)
            mvh.mStatus.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.status_not_resp_100));

    }

    /**
     * Saves the bitmap into the device's image store through MediaStore.insertImage and returns
     * its content URI. A null bitmap, or a null path from the insert, raises NullPointerException,
     * and null is returned.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {

        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);

            return Uri.parse(path);
        } catch (NullPointerException e) {
            String mesg = e.getMessage();
        }

        return null;
    }

    /**
     * Decodes the Base64 text to bytes and then to a bitmap. Bad Base64 or a null string returns
     * null, and bytes that are not an image make decodeByteArray return null.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            String mes = e.getMessage();
        }
        return null;
    }

    /**
     * Uses the guest's database id rather than the position.
     */
    @Override
    public long getItemId(int position) {
        return mValues.get(position).getGuestID();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Walks all guests and unchecks every guest that is not equal to mGuest; mGuest keeps its
     * flag. Example: with A and C checked and B selected, A and C become unchecked and B stays as
     * it was. Every row is then rebound.
     */
    @Override
    public void onMainItemSelected(Guest mGuest) {
        for (Guest guest : mValues) {
            if (!guest.equals(mGuest)) {
                if (guest.getGuestChecked()) {
                    guest.setGuestChecked(false);
                }
            } else {
                if (guest.equals(mGuest)) {
                    if (guest.getGuestChecked()) {
                        guest.setGuestChecked(true);
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void onCheckBoxLongClicked(int mlt_selection_mode, int viewAdapterPosition) {

    }

    @Override
    public void setSelectMainContacts(Guest guestID, boolean selected, int mSize) {

    }

    @Override
    public void onChangeOptionsMenu(ArrayList<Guest> mCheckGuests, int flag, int size) {

    }

    /**
     * Fast-scroll bubble text for the row, derived from the guest name by Util.getSectionName.
     */
    @Override
    public String getSectionName(int position) {
        return Util.getSectionName(mValues.get(position).getGuestName());
    }

    /**
     * Example: a list of 10 guests has one ad row, at position 2; a list of 13 or more has two.
     */
    @Override
    public int getItemViewType(int position) {
        // Positions 2 and 12 use the layout with an ad banner
        if (position == 2 ||
                position == 12)
            return 0;
        else
            return 1;
    }
}
