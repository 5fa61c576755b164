/*
 * Keeps the views of one WhatsApp-contact row and converts taps into changes to the shown guest's
 * checked flag. The constructor finds the views, colors them from the strings in Globals and sets
 * the checkbox visibility from Globals.WHATSAPP_CHECKBOX_FLAG at creation. A long press toggles
 * that shared flag between 0 and 1; a tap on the row or its checkbox toggles the guest, but only
 * while the flag is 1. Changes go out through the listener interface at the end, which the adapter
 * hands in when it creates the holder.
 */
package rennoto;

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

public class WhatsappCtsRVViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Row type the adapter returns for every position; onClick tests for it.
     */
    public static final int MULTI_SELECTION = 2;
    public final View mView;
    public final LinearLayout mBase;
    public final ImageView mPhoto;
    public final ImageView mImageCheckView;
    public final TextView mName;
    public final TextView mNumber;
    public final CheckBox mChBox;
    private OnWhatsappContactsRVViewHolderItemSelectedListener itemSelectedListener;
    private Context mContext;
    /**
     * Guest bound to this row by the adapter on each bind; setChecked and the click handlers need
     * it non-null.
     */
    public Guest mItem;

    public WhatsappCtsRVViewHolder(final View view, OnWhatsappContactsRVViewHolderItemSelectedListener _itemSelectedListener,
                                   Context ctx) {
        super(view);
        this.itemSelectedListener = _itemSelectedListener;
        ButterKnife.bind(this, view);
        mView = view;
        this.mContext = ctx;

        mBase = (LinearLayout) view.findViewById(R.id.whatsappBase);
        mPhoto = (ImageView) view.findViewById(R.id.whatsappPic);
        mImageCheckView = (ImageView) view.findViewById(R.id.whatsappIvCheck);
        mName = (TextView) view.findViewById(R.id.whatsappName);
        mNumber = (TextView) view.findViewById(R.id.whatsappPhone);
        mChBox = (CheckBox) view.findViewById(R.id.whatsappChBox);

        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
        this.mView.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY));

        mName.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));
        mNumber.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));

        // Listeners
        mBase.setOnClickListener(this);
        mChBox.setOnClickListener(this);

        // The flag is read once, when the holder is created; a value other than 0 or 1 keeps the
        // layout's visibility.
        if (Globals.WHATSAPP_CHECKBOX_FLAG == 0) {
            mChBox.setVisibility(View.INVISIBLE);
        } else if (Globals.WHATSAPP_CHECKBOX_FLAG == 1) {
            mChBox.setVisibility(View.VISIBLE);
        }

        mBase.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Flag 0 switches selection mode on: it becomes 1, this guest is checked and the
                // two selection callbacks are sent. Flag 1 only switches it back to 0, with no
                // checked flag touched.
                if (Globals.WHATSAPP_CHECKBOX_FLAG == 0) {
                    Globals.WHATSAPP_CHECKBOX_FLAG = 1;
                    setChecked(true);
                    itemSelectedListener.setSelectWhatsappContacts(mItem, true, getAdapterPosition());
                    itemSelectedListener.onWhatsappItemSelected(mItem);
                } else if (Globals.WHATSAPP_CHECKBOX_FLAG == 1) {
                    Globals.WHATSAPP_CHECKBOX_FLAG = 0;
                }

                // Sends the flag after the change; the position may be RecyclerView.NO_POSITION if
                // an adapter update is still pending.
                itemSelectedListener.onCheckBoxLongClicked(Globals.WHATSAPP_CHECKBOX_FLAG, getAdapterPosition());
                // Consuming the long press keeps a click from firing for the same touch.
                return true;
            }
        });
    }

    /**
     * True paints the base light primary, false removes its background so mView's primary color
     * shows; either way the value is written into mItem, so a guest must be bound first.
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
        // Base and checkbox taps take the same path; the CheckBox toggles itself before this runs,
        // and the code below resets it to match the guest.
        switch (view.getId()) {
            case R.id.whatsappBase:
            case R.id.whatsappChBox:
                if (Globals.WHATSAPP_CHECKBOX_FLAG == 1) {
                    // With every row typed MULTI_SELECTION by the adapter, the test depends only
                    // on the checked flag, so each tap inverts it.
                    if (mItem.getGuestChecked() && getItemViewType() == MULTI_SELECTION) {
                        setChecked(false);
                        mChBox.setChecked(false);
                        itemSelectedListener.setSelectWhatsappContacts(mItem, false, getAdapterPosition());
                    } else {
                        setChecked(true);
                        mChBox.setChecked(true);
                        itemSelectedListener.setSelectWhatsappContacts(mItem, true, getAdapterPosition());
                    }
                    // Called after either branch, so the listener sees the updated flag.
                    itemSelectedListener.onWhatsappItemSelected(mItem);
                }
                break;
        }
    }

    /**
     * What a holder reports to its owner: a selection, a checked change with its row position, and
     * a long press with the new flag value.
     */
    public interface OnWhatsappContactsRVViewHolderItemSelectedListener {
        void onWhatsappItemSelected(Guest guest);

        void setSelectWhatsappContacts(Guest item, boolean checkflag, int position);

        void onCheckBoxLongClicked(int checkBoxFlag, int position);
    }

}
