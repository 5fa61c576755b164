/*
 * Feeds a list of Guest contacts into RecyclerView rows and gives the fast-scroll bar a section
 * label for each row. The constructor either copies the given guests with their checked flag
 * cleared (MODE 0) or keeps the caller's own list object, so the caller's later changes show here.
 * Each bind writes name, phone, mail and photo into a PhoneCtsRVViewHolder, then sets its
 * highlight and checkbox from the guest's checked flag and the shared Globals.PHONE_CHECKBOX_FLAG.
 * Tap handling lives in the holder, which reports to the listener passed in here; the adapter's
 * own onItemPhoneSelected unchecks the other guests and redraws every row.
 */
package obtatra;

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
import java.util.List;

import model.Guest;

import alrono.guestlistcontroller.R;

import utils.Globals;
import utils.Util;

public class PhoneCtsRVAdapter extends RecyclerView.Adapter implements FastScrollRecyclerView.SectionedAdapter, PhoneCtsRVViewHolder.OnPhoneContactsRVViewHolderItemSelectedListener {

    /**
     * Public list of CheckBox references, refilled whenever row 0 binds; every entry is the
     * checkbox of that one holder, repeated PHONE_CONTACTS_LIST_CURSOR_LENGTH times.
     */
    public ArrayList<CheckBox> mChBoxesValues;
    private List<Guest> mValues = new ArrayList<Guest>();
    private Context mContext;
    private PhoneCtsRVViewHolder.OnPhoneContactsRVViewHolderItemSelectedListener mRVlistener;

    /**
     * With MODE 0 a null items list throws inside the loop, is caught and printed, and leaves
     * mValues empty; any other MODE makes mValues the caller's list itself.
     */
    public PhoneCtsRVAdapter(List<Guest> items, Context ctx, PhoneCtsRVViewHolder.OnPhoneContactsRVViewHolderItemSelectedListener rVListener, int MODE) {
        this.mContext = ctx;
        this.mRVlistener = rVListener;
        this.mChBoxesValues = new ArrayList<>();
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
    public PhoneCtsRVViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frgmnt_add_phone_contact_item, parent, false);
        // Each holder reports taps to the listener given to the constructor.
        return new PhoneCtsRVViewHolder(view, mRVlistener, mContext);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final PhoneCtsRVViewHolder h = (PhoneCtsRVViewHolder) holder;
        // Each bind of row 0 fills the list afresh, so it does not grow.
        if (position == 0) {
            mChBoxesValues.clear();
            for (int i = 0; i < Globals.PHONE_CONTACTS_LIST_CURSOR_LENGTH; i++) {
                // Adding at index i is the same as appending, since the list was just cleared;
                // with a length of 3 the list ends as three references to h.mChBox.
                mChBoxesValues.add(i, h.mChBox);
            }
        }
        Guest guest = mValues.get(position);

        Uri thumbImageUri = null; // Uri of guest's thumb
        // If parsing throws, the placeholder bitmap is set and the Uri stays null for the Picasso
        // call below.
        try {
            thumbImageUri = Uri.parse(guest.getGuestThumb());
        } catch (Exception e) {
            Bitmap placeholder = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.user_100);
            h.mPhoto.setImageBitmap(placeholder);
        }

        // Picasso shows user_100 until the thumb loads; the tag groups this request under the
        // context.
        Picasso.with(mContext).load(thumbImageUri).placeholder(R.mipmap.user_100).tag(mContext).into(h.mPhoto);
        h.mName.setText(guest.getGuestName());
        h.mNumber.setText(guest.getGuestPhone());
        h.mMail.setText(guest.getGuestEmail());

        final TypedValue value = new TypedValue();
        h.mBase.getContext().getTheme().resolveAttribute(
                android.R.attr.listChoiceIndicatorMultiple, value, true);
        // mItem must be set before setChecked, which writes the flag back into the guest and
        // colors the row background.
        h.mItem = guest;
        h.setChecked(h.mItem.getGuestChecked());
        // Flag 0 forces the box unchecked and flag 1 mirrors the guest; any other value leaves
        // whatever state the recycled box last had.
        if (Globals.PHONE_CHECKBOX_FLAG == 0) {
            h.mChBox.setChecked(false);
        } else if (Globals.PHONE_CHECKBOX_FLAG == 1) {
            h.mChBox.setChecked(h.mItem.getGuestChecked());
        }
    }

    @Override
    public long getItemId(int position) {
        return mValues.get(position).getGuestID();
    }

    @Override
    public String getSectionName(int position) {
        // Label shown in the fast-scroll bubble, derived from the guest's name by
        // Util.getSectionName.
        return Util.getSectionName(mValues.get(position).getGuestName());
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onItemPhoneSelected(Guest guest) {
        // Clears every checked guest other than the given one; the second branch sets true on a
        // guest that is already true, so the given guest keeps its flag. Example: with A and B
        // checked and B passed in, A is cleared and B stays checked.
        for (Guest g : mValues) {
            if (!g.equals(guest) && g.getGuestChecked()) {
                g.setGuestChecked(false);
            } else if (g.equals(guest) && g.getGuestChecked()) {
                g.setGuestChecked(true);
            }
        }
        // Rebinds all rows so highlights and boxes follow the flags just changed.
        this.notifyDataSetChanged();
    }

    @Override
    public void setSelectPhoneContacts(Guest item, boolean checkflag, int position) {
    }

    @Override
    public void onCheckBoxLongClicked(int checkBoxFlag, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports MULTI_SELECTION, which the holder's onClick requires before it will
        // uncheck a checked row.
        return PhoneCtsRVViewHolder.MULTI_SELECTION;
    }
}
