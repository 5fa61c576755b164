/*
 * Holds the views of one phone-contact row and turns taps into changes of the shown guest's
 * checked flag. The constructor looks up the views, paints them from the color strings in Globals
 * and sets the checkbox visibility from Globals.PHONE_CHECKBOX_FLAG as it stands at creation. A
 * long press flips that shared flag between 0 and 1, and a tap on the row or checkbox toggles the
 * guest only while the flag is 1. Each change is reported through the listener interface declared
 * at the end, supplied by the adapter when it builds the holder.
 */
package obtatra;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import model.Guest;

import alrono.guestlistcontroller.R;

import utils.Globals;

public class PhoneCtsRVViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * View type the adapter returns for every row; onClick compares against it.
     */
    public static final int MULTI_SELECTION = 2;
    public final View mView;
    public final LinearLayout mBase;
    public final ImageView mPhoto;
    public final ImageView mImageCheckView;
    public final TextView mName;
    public final TextView mNumber;
    public final TextView mMail;
    public final CheckBox mChBox;
    private OnPhoneContactsRVViewHolderItemSelectedListener itemSelectedListener;
    private Context mContext;
    /**
     * Guest shown in this row, assigned by the adapter on each bind; setChecked and both click
     * handlers dereference it.
     */
    public Guest mItem;

    public PhoneCtsRVViewHolder(final View view, OnPhoneContactsRVViewHolderItemSelectedListener _itemSelectedListener,
                                Context ctx) {
        super(view);
        this.itemSelectedListener = _itemSelectedListener;
        ButterKnife.bind(this, view);
        mView = view;
        this.mContext = ctx;

        mBase = (LinearLayout) view.findViewById(R.id.phoneBase);
        mPhoto = (ImageView) view.findViewById(R.id.pic);
        mImageCheckView = (ImageView) view.findViewById(R.id.phoneIvCheck);
        mName = (TextView) view.findViewById(R.id.name);
        mNumber = (TextView) view.findViewById(R.id.no);
        mMail = (TextView) view.findViewById(R.id.mail);
        mChBox = (CheckBox) view.findViewById(R.id.phoneChBox);

        // Color.parseColor throws IllegalArgumentException if a Globals color string is not a
        // valid color.
        this.mView.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY));

        mName.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));
        mNumber.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mMail.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));

        // Listeners
        mBase.setOnClickListener(this);
        mChBox.setOnClickListener(this);

        // Visibility follows the flag at the moment the holder is built; values other than 0 and 1
        // leave the layout's own visibility.
        if (Globals.PHONE_CHECKBOX_FLAG == 0) {
            mChBox.setVisibility(View.INVISIBLE);
        } else if (Globals.PHONE_CHECKBOX_FLAG == 1) {
            mChBox.setVisibility(View.VISIBLE);
        }

        mBase.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // From 0 the press enters selection mode: the flag becomes 1, this guest is
                // checked and both selection callbacks fire. From 1 it only resets the flag to 0,
                // leaving checked flags as they are.
                if (Globals.PHONE_CHECKBOX_FLAG == 0) {
                    Globals.PHONE_CHECKBOX_FLAG = 1;
                    setChecked(true);
                    itemSelectedListener.setSelectPhoneContacts(mItem, true, getAdapterPosition());
                    itemSelectedListener.onItemPhoneSelected(mItem);
                } else if (Globals.PHONE_CHECKBOX_FLAG == 1) {
                    Globals.PHONE_CHECKBOX_FLAG = 0;
                }

                // Reports the new flag value; getAdapterPosition may be RecyclerView.NO_POSITION
                // while an adapter update is pending.
                itemSelectedListener.onCheckBoxLongClicked(Globals.PHONE_CHECKBOX_FLAG, getAdapterPosition());
                // Returning true consumes the press, so no click is delivered for it.
                return true;
            }
        });


    }

    /**
     * Checked rows get the light primary background; unchecked rows drop the base background so
     * the primary color set on mView shows through. Both branches store the value in mItem, so a
     * guest must already be bound.
     */
    public void setChecked(boolean value) {
        if (value) {
            mBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_LIGHT));
            mItem.setGuestChecked(value);
        } else {
            mBase.setBackground(null);
            mItem.setGuestChecked(value);
        }
    }

    @Override
    public void onClick(View view) {
        // The base and the checkbox share one path; a tap on the CheckBox first toggles its own
        // state, which the code below then overwrites to match the guest.
        switch (view.getId()) {
            case R.id.phoneBase:
            case R.id.phoneChBox:
                if (Globals.PHONE_CHECKBOX_FLAG == 1) {
                    // Since the adapter returns MULTI_SELECTION for every row, this reduces to the
                    // guest's checked flag, so a tap flips it: checked becomes unchecked and
                    // unchecked becomes checked.
                    if (mItem.getGuestChecked() && getItemViewType() == MULTI_SELECTION) {
                        setChecked(false);
                        mChBox.setChecked(false);
                        itemSelectedListener.setSelectPhoneContacts(mItem, false, getAdapterPosition());
                    } else {
                        setChecked(true);
                        mChBox.setChecked(true);
                        itemSelectedListener.setSelectPhoneContacts(mItem, true, getAdapterPosition());
                    }
                    // Sent after either branch, so the listener sees the flag already updated.
                    itemSelectedListener.onItemPhoneSelected(mItem);
                }
                break;
        }

    }

    /**
     * Callbacks a holder sends to its owner: a selection, a checked change with the row position,
     * and a long press with the new flag value.
     */
    public interface OnPhoneContactsRVViewHolderItemSelectedListener {
        void onItemPhoneSelected(Guest guest);

        void setSelectPhoneContacts(Guest item, boolean checkflag, int position);

        void onCheckBoxLongClicked(int checkBoxFlag, int position);
    }

}
