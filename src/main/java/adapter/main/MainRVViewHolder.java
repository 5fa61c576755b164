/*
 * Holds the views of one row of the main guest list and turns taps on the row into selection
 * changes reported to the listener. The selection mode lives in the global
 * Globals.MAIN_CHECKBOX_FLAG, which every holder shares, and a long press flips it between 0 and
 * 1. In mode 1 a tap toggles the guest and the row's checkbox. In mode 0 a tap toggles the guest
 * and then calls onMainItemSelected, which in the main adapter unchecks all other guests. The
 * adapter must set mItem during binding before any tap or setChecked call, since both write to it.
 */
package adapter.main;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import model.Guest;

import alrono.guestlistcontroller.R;

import utils.Globals;

public class MainRVViewHolder
        extends
        RecyclerView.ViewHolder
        implements
        View.OnClickListener
{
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
     * Null in layouts without a checkbox; the tap paths check for that.
     */
    public final CheckBox mChBox;

    /**
     * Null when the row's layout has no banner.
     */
    public AdView mAdView;
    public Guest mItem;
    public Context mContext;

    public static final int MULTI_SELECTION = 2;

    private MainRVViewHolder.OnMainContactsRVViewHolderItemSelectedListener itemSelectedListener;

    /**
     * Implemented by the main adapter. The last int of setSelectMainContacts and the int of
     * onCheckBoxLongClicked receive the adapter position.
     */
    public interface OnMainContactsRVViewHolderItemSelectedListener{
        void onMainItemSelected(Guest guestID);
        void onCheckBoxLongClicked(int mlt_selection_mode, int position);
        void onChangeOptionsMenu(ArrayList<Guest> mCheckGuests, int flag, int size);
        void setSelectMainContacts(Guest guestID, boolean selected, int mSize);
    }

    public MainRVViewHolder(View view, MainRVViewHolder.OnMainContactsRVViewHolderItemSelectedListener listener, Context context) {
        super(view);

        this.itemSelectedListener = listener;

        ButterKnife.bind(this, view);

        mView = view;
        mContext = context;

        // Looking up an id that the inflated layout lacks returns null, so mAdView and mChBox
        // depend on which of the four layouts was used.
        mAdView = (AdView) view.findViewById(R.id.adViewBanner);

        mBase = (LinearLayout) view.findViewById(R.id.mainBase);
        mPhoto = (ImageView) view.findViewById(R.id.ivContactMainList);
        mImageCheckView = (ImageView) view.findViewById(R.id.mainIvCheck);
        mName = (TextView) view.findViewById(R.id.tvNameContactMainList);
        mNumber = (TextView) view.findViewById(R.id.tvPhoneContactMainList);
        mAccompany = (TextView) view.findViewById(R.id.tvAccompanyMainList);
        mMail = (TextView) view.findViewById(R.id.tvMailContactMainList);
        mCount = (TextView) view.findViewById(R.id.tvCountContactMainList);
        mStatus = (TextView) view.findViewById(R.id.tvStatusContactMainList);
        mChBox = (CheckBox) view.findViewById(R.id.mainChBox);

        // Default colours; binding later overrides them for each guest.
        mBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY));
        mName.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));
        mNumber.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mMail.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mCount.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));

        mBase.setOnClickListener(this);

        // In mode 0 the box is INVISIBLE rather than GONE, so it still takes up its place in the
        // row.
        if (mChBox != null) {
            mChBox.setOnClickListener(this);

            if (Globals.MAIN_CHECKBOX_FLAG == 0)
                mChBox.setVisibility(View.INVISIBLE);
            else if (Globals.MAIN_CHECKBOX_FLAG == 1)
                mChBox.setVisibility(View.VISIBLE);
        }

        // Long click toggles the multi-selection mode
        mBase.setOnLongClickListener(new View.OnLongClickListener() {
            // Going from 0 to 1 checks this row's guest and reports both the mode and the
            // selection. Going from 1 to 0 reports only the mode and leaves the guests' flags
            // unchanged. Returning true consumes the long press, so no click follows it.
            @Override
            public boolean onLongClick(View v) {

                if (Globals.MAIN_CHECKBOX_FLAG == 0) {
                    Globals.MAIN_CHECKBOX_FLAG = 1;

                    setChecked(true);
                    itemSelectedListener.onCheckBoxLongClicked(Globals.MAIN_CHECKBOX_FLAG, getAdapterPosition());
                    itemSelectedListener.setSelectMainContacts(mItem, true, getAdapterPosition());
                } else if (Globals.MAIN_CHECKBOX_FLAG == 1) {
                    Globals.MAIN_CHECKBOX_FLAG = 0;
                    itemSelectedListener.onCheckBoxLongClicked(Globals.MAIN_CHECKBOX_FLAG, getAdapterPosition());
                }

                return true;
            }
        });
    }

    /**
     * Highlights or clears the row background and writes the flag to mItem; clearing sets a null
     * background rather than a colour.
     */
    public void setChecked(boolean isChecked) {

        if (isChecked) {
            mBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_LIGHT));

            mItem.setGuestChecked(true);
        } else {

            mBase.setBackground(null);

            mItem.setGuestChecked(false);
        }
    }

    /**
     * Paints this holder's row as above, but writes the flag to the given guest instead of mItem.
     */
    public void setChecked(boolean isChecked, Guest guest) {

        if (isChecked) {
            mBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_LIGHT));

            guest.setGuestChecked(true);
        } else {

            mBase.setBackground(null);

            guest.setGuestChecked(false);
        }
    }

    @Override
    public void onClick(View v) {

        // The checkbox and the row base run the same steps. In mode 1 nothing happens when the
        // layout has no checkbox; otherwise the flag is flipped and the box is set to match,
        // whatever state the click left it in. In mode 0 the flip is reported, and then
        // onMainItemSelected makes this the only checked guest.
        switch (v.getId()) {
            case R.id.mainChBox: {
                if (Globals.MAIN_CHECKBOX_FLAG == 1) {
                    if (mChBox != null) {
                        if (mItem.getGuestChecked()) {
                            setChecked(false);
                            mChBox.setChecked(false);
                            itemSelectedListener.setSelectMainContacts(mItem, false, getAdapterPosition());
                        } else {
                            setChecked(true);
                            mChBox.setChecked(true);
                            itemSelectedListener.setSelectMainContacts(mItem, true, getAdapterPosition());
                        }
                    }
                } else if (Globals.MAIN_CHECKBOX_FLAG == 0) {
                    if (mItem.getGuestChecked()) {
                        setChecked(false);
                        itemSelectedListener.setSelectMainContacts(mItem, false, getAdapterPosition());
                    } else {
                        setChecked(true);
                        itemSelectedListener.setSelectMainContacts(mItem, true, getAdapterPosition());
                    }

                    itemSelectedListener.onMainItemSelected(mItem);
                }

                break;
            }

            case R.id.mainBase:
                if (Globals.MAIN_CHECKBOX_FLAG == 1) {
                    if (mChBox != null) {
                        if (mItem.getGuestChecked()) {
                            setChecked(false);
                            mChBox.setChecked(false);
                            itemSelectedListener.setSelectMainContacts(mItem, false, getAdapterPosition());
                        } else {
                            setChecked(true);
                            mChBox.setChecked(true);
                            itemSelectedListener.setSelectMainContacts(mItem, true, getAdapterPosition());
                        }
                    }
                } else if (Globals.MAIN_CHECKBOX_FLAG == 0) {
                    if (mItem.getGuestChecked()) {
                        setChecked(false);
                        itemSelectedListener.setSelectMainContacts(mItem, false, getAdapterPosition());
                    } else {
                        setChecked(true);
                        itemSelectedListener.setSelectMainContacts(mItem, true, getAdapterPosition());
                    }

                    itemSelectedListener.onMainItemSelected(mItem);
                }

                break;
        }
    }
}
