/*
 * Binds a list of Guest records to RecyclerView rows, inflating a banner-ad layout at positions 2
 * and 12 and the plain guest layout everywhere else. onCreateViewHolder picks the layout from
 * getItemViewType and gives each StatisticRVHolder the listener passed to the constructor.
 * onBindViewHolder fills the row's photo, texts, check icon and status background from the guest
 * at that position. Checked state lives on the shared Guest objects, which both the holder and
 * this adapter read and write. The adapter also implements the listener interface:
 * onMainItemSelected keeps one checked guest and redraws the list, while setSelectMainContacts
 * does nothing.
 */
package adapter.statistic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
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

import java.util.ArrayList;

import model.Guest;

import alrono.guestlistcontroller.R;

import utils.Globals;
import utils.Util;

public class StatisticRVAdapter extends RecyclerView.Adapter implements FastScrollRecyclerView.SectionedAdapter, StatisticRVHolder.OnMainContactsRVViewHolderItemSelectedListener {

    /**
     * Layout ids are public and mutable; LAYOUT_ITEM serves view type 1 and LAYOUT_ITEM_ADV serves
     * view type 0.
     */
    public int LAYOUT_ITEM = R.layout.layout_contact_mainlist_item;
    public int LAYOUT_ITEM_ADV = R.layout.layout_contact_mainlist_item_adv;
    private Context mContext;
    private Resources mResources;
    private ArrayList<Guest> mValues = new ArrayList<>();
    public ArrayList<CheckBox> mChBoxesValues = new ArrayList<>();
    /**
     * Check icon type of the last bound unchecked guest
     */
    public int mCheckIcon;
    public Typeface mTypeface;
    /**
     * Interface, which control select state of items in Loaded Contacts list
     */
    private StatisticRVHolder.OnMainContactsRVViewHolderItemSelectedListener mListener;

    /**
     * Adapter for contacts RecyclerView
     *
     * @param values    array of values for list
     * @param context   current context
     * @param listener  listener for handle items
     * @param selection type of selection mode
     */
    public StatisticRVAdapter(ArrayList<Guest> values, Context context, StatisticRVHolder.OnMainContactsRVViewHolderItemSelectedListener listener, int selection) {
        super();
        mContext = context;
        mResources = context.getResources();
        mListener = listener;
        // With selection 0 the guests are copied into this adapter's own list and all unchecked.
        // Any other value keeps the caller's list reference, so the caller's later edits and
        // existing checked flags show up here.
        if (selection == 0) {
            for (Guest g : values) {
                g.setGuestChecked(false);
                mValues.add(g);
            }
        } else {
            mValues = values;
        }
    }

    @Override
    public StatisticRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // here you have to declare your layouts and return the appropriate viewholder based on the viewType
        if (viewType == 1) {
            // getItemViewType returns 1 for every position except 2 and 12.
            view = LayoutInflater.from(parent.getContext()).inflate(LAYOUT_ITEM, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(LAYOUT_ITEM_ADV, parent, false);
        }

        // Holders get the constructor's listener rather than this adapter, so row clicks reach
        // that listener's callbacks.
        return new StatisticRVHolder(view, mListener, mContext);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        StatisticRVHolder mHolder = (StatisticRVHolder) holder;
        // this condition is for banner recyclerview
        if (mHolder.mAdView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            if (Util.isNetworkAvailable(mContext)) {
                mHolder.mAdView.setVisibility(View.VISIBLE);
                mHolder.mAdView.loadAd(adRequest);
            } else {
                // GONE rather than INVISIBLE, so an offline banner takes no space in the row.
                mHolder.mAdView.setVisibility(View.GONE);
            }
        }

        // Banner rows are not extra items: positions 2 and 12 still bind the guest at that same
        // index.
        final Guest val = mValues.get(position);
        Uri thumb = null;
        Bitmap image;
        // If parsing throws, thumb stays null for the Picasso call below and the default user
        // image is set first.
        try {
            thumb = Uri.parse(val.getGuestThumb());
        } catch (Exception e) {
            // set empty user photo for contacts which don't have image
            image = BitmapFactory.decodeResource(mResources, R.mipmap.user_100);
            mHolder.mPhoto.setImageBitmap(image);
        }

        // Load contact photo from Uri thumb
        Picasso.with(mContext).load(thumb).placeholder(R.mipmap.user_100).tag(mContext).into(mHolder.mPhoto);

        mHolder.mName.setText(val.getGuestName());

        String number = val.getGuestPhone();
        mHolder.mNumber.setText(number);

        String mail = val.getGuestEmail();
        mHolder.mMail.setText(mail);

        int count = val.getGuestCount();
        mHolder.mCount.setText(String.valueOf(count));

        String two = val.getGuestAccompanyGuests();
        // Only visibility changes here; the accompany text itself is never written during binding.
        if (two == null || two.length() == 0) {
            mHolder.mAccompany.setVisibility(View.GONE);
        } else {
            mHolder.mAccompany.setVisibility(View.VISIBLE);
        }

        // Set guest status
        int status = val.getGuestStatus();

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = mHolder.mBase.getContext().getTheme();
        theme.resolveAttribute(android.R.attr.listChoiceIndicatorMultiple, typedValue, true);

        // The holder keeps this guest so its click handler toggles the same object. setChecked
        // then writes the flag back to the guest and sets the background: light primary when
        // checked, none otherwise.
        mHolder.mItem = val;
        mHolder.setChecked(mHolder.mItem.getGuestChecked());

        // Checked rows show the check image. Unchecked rows show the source icon stored on the
        // guest, and mCheckIcon ends up holding the icon of the last unchecked guest bound. An
        // unknown icon id clears the image.
        if (val.getGuestChecked()) {
            Bitmap bm = BitmapFactory.decodeResource(mResources, R.mipmap.check_128);
            mHolder.mImageCheckView.setImageBitmap(bm);
        } else {
            mCheckIcon = val.getGuestCheckIcon();

            if (mCheckIcon == Globals.ICON_ID_GOOGLE_CONTACTS) {
                mHolder.mImageCheckView.setImageBitmap(BitmapFactory.decodeResource(mResources, R.mipmap.ic_google96));
            } else if (mCheckIcon == Globals.ICON_ID_WHATSAPP_CONTACTS) {
                mHolder.mImageCheckView.setImageBitmap(BitmapFactory.decodeResource(mResources, R.mipmap.ic_whatsapp96));
            } else if (mCheckIcon == Globals.ICON_ID_ALL_CONTACTS) {
                mHolder.mImageCheckView.setImageBitmap(BitmapFactory.decodeResource(mResources, R.mipmap.ic_contacts_filled_100));
            } else if (mCheckIcon == Globals.ICON_ID_ADD_CONTACT) {
                mHolder.mImageCheckView.setImageBitmap(BitmapFactory.decodeResource(mResources, R.drawable.contact_128_accent_fill));
            } else if (mCheckIcon == Globals.ICON_ID_PHONE_CONTACTS) {
                mHolder.mImageCheckView.setImageBitmap(BitmapFactory.decodeResource(mResources, R.drawable.phone_list_128_fill));
            } else {
                mHolder.mImageCheckView.setImageBitmap(null);
            }
            // This runs after setChecked(false) cleared the background, so unchecked rows end up
            // with the primary color instead of no background.
            mHolder.mBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY));
        }

        // A status matching none of the five constants leaves the status view's previous
        // background, which on a recycled row belongs to another guest.
        if (status == Globals.STATUS_INVITE) {
            mHolder.mStatus.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.status_invite_100));
        } else if (status == Globals.STATUS_SEND) {
            mHolder.mStatus.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.status_send_100));
        } else if (status == Globals.STATUS_ACCEPTED) {
            mHolder.mStatus.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.status_accepted_100));
        } else if (status == Globals.STATUS_DECLINED) {
            mHolder.mStatus.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.status_declined_100));
        } else if (status == Globals.STATUS_NOT_RESPONDED) {
            mHolder.mStatus.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.status_not_resp_100));
        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from the guest's own ID rather than the list index.
        return mValues.get(position).getGuestID();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void setSelectMainContacts(Guest item, boolean check, int position) {
    }

    /**
     * Change row selection in loaded contacts list
     *
     * @param item Guest item object
     */
    @Override
    public void onMainItemSelected(Guest item) {
        // Every checked guest other than item is unchecked. The item itself is only ever set to
        // true when it is already true, so its state stays as the caller left it. Example: with A
        // and B checked and item B, A becomes unchecked and B stays checked. If B is unchecked,
        // nothing ends up checked.
        for (Guest guest : mValues) {
            if (!guest.equals(item) && guest.getGuestChecked()) {
                guest.setGuestChecked(false);
            } else if (guest.equals(item) && guest.getGuestChecked()) {
                guest.setGuestChecked(true);
            }
        }
        // The whole list is re-bound so every row's background and icon reflect the new flags.
        notifyDataSetChanged();
    }

    @Override
    public String getSectionName(int position) {
        // The fast-scroll bubble text is derived by Util from the guest name at this position.
        return Util.getSectionName(mValues.get(position).getGuestName());
    }

    /**
     * Method to return item view type based on it's position
     *
     * @param position the position number of item in RecyclerView
     * @return the item view type
     */
    @Override
    public int getItemViewType(int position) {
        // These positions are fixed and ignore the list size. For example, a list of 5 guests gets
        // one banner row at index 2, and a list of 2 gets none.
        if (position == (2) || position == (12)) {
            return 0;
        }
        return 1;
    }
}
