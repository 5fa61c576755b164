/*
 * Holds one contact row's views and turns taps and long presses into selection changes, which it
 * reports through OnGoogleContactsRVViewHolderItemSelectedListener. The shared static
 * Globals.GOOGLE_CHECKBOX_FLAG acts as a mode switch: a long press toggles it between 0 and 1, and
 * plain taps toggle selection only while it is 1. setChecked keeps the row highlight and the bound
 * Guest's checked flag in step. The adapter must therefore assign mItem before any click or
 * setChecked call.
 */
package sollelio;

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

public class GoogleCtsRVViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private OnGoogleContactsRVViewHolderItemSelectedListener itemSelectedListener;

    public final View mView;
    public final LinearLayout mBase;
    public final TextView mName;
    public final TextView mNumber;
    public final TextView mMail;
    public final ImageView mPhoto;
    public final ImageView mImageCheckView;
    public final CheckBox mChBox;
    public Context mContext;
    public Guest mItem;
    /**
     * GoogleCtsRVAdapter returns this value as its only view type.
     */
    public static final int MULTI_SELECTION = 2;

    public GoogleCtsRVViewHolder(View mView, OnGoogleContactsRVViewHolderItemSelectedListener itemSelectedListener, Context context) {
        super(mView);
        this.itemSelectedListener=itemSelectedListener;

        ButterKnife.bind(this, mView);

        this.mView = mView;
        this.mContext = context;
        mBase = (LinearLayout) mView.findViewById(R.id.googleBase);
        mPhoto = (ImageView) mView.findViewById(R.id.googlePic);
        mImageCheckView = (ImageView) mView.findViewById(R.id.googleIvCheck);
        mName = (TextView) mView.findViewById(R.id.googleName);
        mNumber = (TextView) mView.findViewById(R.id.googleNumber);
        mMail = (TextView) mView.findViewById(R.id.googleMail);
        mChBox = (CheckBox) mView.findViewById(R.id.googleChBox);

        // Color.parseColor throws IllegalArgumentException if any of these global color strings is
        // not a valid color.
        mView.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY));
        mName.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));
        mNumber.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        mMail.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));

        mBase.setOnClickListener(this);
        mChBox.setOnClickListener(this);
        // Visibility is decided only here, so a holder keeps the checkbox visibility of the mode
        // it was created in, even after a long press changes the flag.
        if (Globals.GOOGLE_CHECKBOX_FLAG == 0) {
            mChBox.setVisibility(View.INVISIBLE);
        } else if (Globals.GOOGLE_CHECKBOX_FLAG == 1) {
            mChBox.setVisibility(View.VISIBLE);
        }


        mBase.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Entering mode 1 selects the pressed guest right away and reports it both as
                // selected and as the single chosen item. Leaving mode 1 just flips the flag and
                // leaves selections as they are.
                if (Globals.GOOGLE_CHECKBOX_FLAG == 0) {
                    Globals.GOOGLE_CHECKBOX_FLAG = 1;
                    setChecked(true);

                    GoogleCtsRVViewHolder.this.itemSelectedListener.setSelectGoogleContacts(mItem, true, getAdapterPosition());
                    GoogleCtsRVViewHolder.this.itemSelectedListener.onGoogleItemSelected(mItem);
                } else if (Globals.GOOGLE_CHECKBOX_FLAG == 1) {
                    Globals.GOOGLE_CHECKBOX_FLAG = 0;
                }
                // Always called with the new flag value, so the listener learns which mode is now
                // active; getAdapterPosition can be NO_POSITION (-1) while a layout pass is
                // pending.
                GoogleCtsRVViewHolder.this.itemSelectedListener.onCheckBoxLongClicked(Globals.GOOGLE_CHECKBOX_FLAG, getAdapterPosition());
                // Returning true consumes the press, so the click listener on mBase does not also
                // fire.
                return true;
            }
        });
    }

    /**
     * mItem must be bound first. Checking highlights the row with COLOR_PRIMARY_LIGHT, while
     * unchecking removes mBase's background entirely rather than restoring a colour.
     */
    public void setChecked(boolean isChecked) {

        if (isChecked) {
            mBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_LIGHT));
            mItem.setGuestChecked(isChecked);
        } else {
            mBase.setBackground(null);
            mItem.setGuestChecked(isChecked);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Row and checkbox taps share one branch, so tapping either one toggles the same
            // guest.
            case R.id.googleBase:
            case R.id.googleChBox:
                //outer statement for GOOGLE_CHECKBOX_FLAG to avoid conflict for onLongClick
                if (Globals.GOOGLE_CHECKBOX_FLAG == 1) {
                    /*when item is checked and one the base of LinearLayout or checkBox is clicked item became unchecked
                     * or checkBox goes to an unchecked state*/
                    if (mItem.getGuestChecked()) {
                        // The checkbox is set explicitly because a tap on mBase does not toggle
                        // it; this keeps the box, the highlight and the guest flag aligned.
                        setChecked(false);
                        mChBox.setChecked(false);
                        itemSelectedListener.setSelectGoogleContacts(mItem, false, getAdapterPosition());
                    } else {
                        //else vice-versa
                        setChecked(true);
                        mChBox.setChecked(true);
                        itemSelectedListener.setSelectGoogleContacts(mItem, true, getAdapterPosition());
                    }
                    // Sent after either toggle so the listener can clear the other selections.
                    itemSelectedListener.onGoogleItemSelected(mItem);
                }
        }
    }

    /**
     * GoogleCtsRVAdapter is one implementer. The holder calls setSelectGoogleContacts before
     * onGoogleItemSelected, and on a long press onCheckBoxLongClicked comes last.
     */
    public interface OnGoogleContactsRVViewHolderItemSelectedListener {
        void setSelectGoogleContacts(Guest guest, boolean isSelected, int position);

        void onGoogleItemSelected(Guest guest);

        void onCheckBoxLongClicked(int whatToDo, int position);
    }
}
