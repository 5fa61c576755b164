/*
 * Holds the views of one guest row, colors them from Globals and toggles the row's Guest checked
 * flag on click. onClick flips the flag through setChecked, reports the new state and adapter
 * position with setSelectMainContacts, then calls onMainItemSelected so the listener can update
 * other rows. mItem must be assigned by the binding code before any click, because onClick and the
 * one-argument setChecked read it.
 */
package adapter.statistic;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;

import model.Guest;

import alrono.guestlistcontroller.R;

import utils.Globals;

public class StatisticRVHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * This static field is shared by all holders and overwritten by each constructor. Because it
     * is read before the holder is bound, it gets -1 (NO_POSITION).
     */
    public static int mPosition = -1;
    public Guest mItem;
    public final View mView;
    public final LinearLayout mBase;
    public final ImageView mPhoto;
    public final ImageView mImageCheckView;
    public final TextView mName;
    public final TextView mNumber;
    public final TextView mAccompany;
    public final TextView mMail;
    public final TextView mCount;
    public final TextView mStatus;
    /**
     * Null when the inflated layout has no banner view; the adapter relies on that to tell banner
     * rows apart.
     */
    public AdView mAdView;
    public Context mContext;

    /**
     * interface, which control select state of items in Loaded Contacts list
     */
    private OnMainContactsRVViewHolderItemSelectedListener itemSelectedListener;

    public interface OnMainContactsRVViewHolderItemSelectedListener {
        void setSelectMainContacts(Guest model, boolean check, int position);
        void onMainItemSelected(Guest model);
    }

    public StatisticRVHolder(View view, OnMainContactsRVViewHolderItemSelectedListener listener, Context context) {
        super(view);
        this.itemSelectedListener = listener;
        ButterKnife.bind(this, view);
        mView = view;
        mContext = context;
        mAdView = view.findViewById(R.id.adViewBanner);
        mBase = view.findViewById(R.id.mainBase);
        mPhoto = view.findViewById(R.id.ivContactMainList);
        mImageCheckView = view.findViewById(R.id.mainIvCheck);
        mName = view.findViewById(R.id.tvNameContactMainList);
        mNumber = view.findViewById(R.id.tvPhoneContactMainList);
        mAccompany = view.findViewById(R.id.tvAccompanyMainList);
        mMail = view.findViewById(R.id.tvMailContactMainList);
        mCount = view.findViewById(R.id.tvCountContactMainList);
        mStatus = view.findViewById(R.id.tvStatusContactMainList);

        // This default background is replaced on every bind by the adapter's setChecked and icon
        // logic.
        mBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY));

        mName.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));
        mNumber.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mMail.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mCount.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));

        mBase.setOnClickListener(this);
        mPosition = getAdapterPosition();
    }

    /**
     * The guest's flag and the row color are set together, so they stay in step. Throws if mItem
     * has not been assigned yet.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            mBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_LIGHT));
            mItem.setGuestChecked(true);
        } else {
            mBase.setBackground(null);

            mItem.setGuestChecked(false);
        }
    }

    /**
     * Same as the one-argument form, but updates the given guest instead of mItem.
     */
    public void setChecked(boolean checked, Guest item) {
        if (checked) {
            mBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_LIGHT));

            item.setGuestChecked(true);
        } else {
            mBase.setBackground(null);
            item.setGuestChecked(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mainBase:
                // Reads the current flag first, so each click flips it: checked becomes unchecked
                // and vice versa.
                if (mItem.getGuestChecked()) {
                    setChecked(false);
                    // getAdapterPosition is read at click time, so the reported position reflects
                    // the row's current place in the list.
                    itemSelectedListener.setSelectMainContacts(mItem, false, getAdapterPosition());
                } else {
                    setChecked(true);
                    itemSelectedListener.setSelectMainContacts(mItem, true, getAdapterPosition());
                }
                // Runs after setSelectMainContacts in both branches, so the listener sees the
                // updated flag.
                itemSelectedListener.onMainItemSelected(mItem);
                break;
        }
    }
}
