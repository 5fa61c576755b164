/*
 * Binds a list of Guest contacts to WhatsApp-contact rows and supplies a fast-scroll section label
 * per row. Built with MODE 0 it copies the guests and clears their checked flag; with any other
 * MODE it keeps the caller's list object itself. Every bind fills a WhatsappCtsRVViewHolder with
 * name, phone and photo, then derives the row highlight and checkbox from the guest's checked flag
 * and the shared Globals.WHATSAPP_CHECKBOX_FLAG. Taps are handled in the holder and sent to the
 * listener given here, while the adapter's own onWhatsappItemSelected clears the other guests'
 * flags and redraws the list.
 */
package rennoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import model.Guest;

import alrono.guestlistcontroller.R;

import utils.Globals;
import utils.Util;

public class WhatsappCtsRVAdapter extends RecyclerView.Adapter implements FastScrollRecyclerView.SectionedAdapter, WhatsappCtsRVViewHolder.OnWhatsappContactsRVViewHolderItemSelectedListener {

    /**
     * Refilled whenever row 0 binds, with WHATSAPP_CONTACTS_LIST_CURSOR_LENGTH copies of that
     * holder's one CheckBox reference.
     */
    public ArrayList<CheckBox> mChBoxesValues = new ArrayList<>();
    private ArrayList<Guest> mValues = new ArrayList<>();
    private WhatsappCtsRVViewHolder.OnWhatsappContactsRVViewHolderItemSelectedListener mListener;
    private Context mContext;

    /**
     * A null items list in MODE 0 throws in the loop, is caught and printed, and leaves mValues
     * empty; other MODE values store the caller's list as is.
     */
    public WhatsappCtsRVAdapter(ArrayList<Guest> items, Context ctx, WhatsappCtsRVViewHolder.OnWhatsappContactsRVViewHolderItemSelectedListener listener, int MODE) {
        this.mContext = ctx;
        this.mListener = listener;

        try {
            if (MODE == 0) { // 0 - creating a new list
                for (Guest i : items) {
                    i.setGuestChecked(false);
                    mValues.add(i);
                }
            } else {
                this.mValues = items;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public WhatsappCtsRVViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frgmnt_whatsapp_contact_item, parent, false);
        // The holder reports taps to the listener passed to the constructor.
        return new WhatsappCtsRVViewHolder(view, mListener, mContext);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final WhatsappCtsRVViewHolder h = (WhatsappCtsRVViewHolder) holder;

        // Each bind of row 0 fills the list afresh, so it does not grow.
        if (position == 0) {
            mChBoxesValues.clear();
            for (int i = 0; i < Globals.WHATSAPP_CONTACTS_LIST_CURSOR_LENGTH; i++) {
                // The list was just cleared, so inserting at i appends; a length of 4 yields four
                // references to the same h.mChBox.
                mChBoxesValues.add(i, h.mChBox);
            }
        }
        Guest guest = mValues.get(position);

        Uri thumbImage = null; // Uri of guest's thumb
        // When parsing throws, the placeholder bitmap is shown and thumbImage stays null for the
        // Picasso call.
        try {
            thumbImage = Uri.parse(guest.getGuestThumb());
        } catch (Exception e) {
            Bitmap placeholder = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.user_100);
            h.mPhoto.setImageBitmap(placeholder);
        }

        // user_100 is shown until the thumb loads; the request is tagged with the context.
        Picasso.with(mContext).load(thumbImage).placeholder(R.mipmap.user_100).tag(mContext).into(h.mPhoto);
        h.mName.setText(guest.getGuestName());
        h.mNumber.setText(guest.getGuestPhone());

        final TypedValue value = new TypedValue();
        h.mBase.getContext().getTheme().resolveAttribute(
                android.R.attr.listChoiceIndicatorMultiple, value, true);
        // mItem has to be assigned before setChecked, which dereferences it to store the flag and
        // color the row.
        h.mItem = guest;
        h.setChecked(h.mItem.getGuestChecked());

        // Values other than 0 and 1 leave the recycled box in whatever state it last had.
        if (Globals.WHATSAPP_CHECKBOX_FLAG == 0) {
            // 0 - means CheckBox is invisible
            h.mChBox.setChecked(false);
        } else if (Globals.WHATSAPP_CHECKBOX_FLAG == 1) {
            // 1 - means CheckBox is visible
            h.mChBox.setChecked(h.mItem.getGuestChecked());
        }
    }

    @Override
    public long getItemId(int position) {
        // Row id is taken from the guest's id.
        return mValues.get(position).getGuestID();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public String getSectionName(int position) {
        // Fast-scroll bubble text, computed by Util.getSectionName from the guest's name.
        return Util.getSectionName(mValues.get(position).getGuestName());
    }

    @Override
    public int getItemViewType(int position) {
        // Always MULTI_SELECTION, which the holder's onClick checks before letting a tap uncheck a
        // row.
        return WhatsappCtsRVViewHolder.MULTI_SELECTION;
    }

    @Override
    public void setSelectWhatsappContacts(Guest item, boolean checkflag, int position) {
    }

    @Override
    public void onCheckBoxLongClicked(int checkBoxFlag, int position) {
    }

    @Override
    public void onWhatsappItemSelected(Guest guest) {
        // Unchecks every checked guest except the one passed in; the second branch rewrites true
        // over true, so that guest keeps its flag. Example: with C and D checked and D passed, C
        // becomes unchecked and D stays checked.
        for (Guest g : mValues) {
            if (!g.equals(guest) && g.getGuestChecked()) {
                g.setGuestChecked(false);
            } else if (g.equals(guest) && g.getGuestChecked()) {
                g.setGuestChecked(true);
            }
        }
        // Full rebind so every row's highlight and box match the updated flags.
        this.notifyDataSetChanged();
    }

}
