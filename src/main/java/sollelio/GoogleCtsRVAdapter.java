/*
 * Feeds a list of Guest contacts into a fast-scrolling RecyclerView, inflating one row layout per
 * contact and leaving taps to GoogleCtsRVViewHolder. Rows read and write each Guest's checked
 * flag. The global GOOGLE_CHECKBOX_FLAG decides whether row checkboxes mirror that flag or are
 * forced off. onGoogleItemSelected clears every other checked guest and redraws all rows, so at
 * most one guest stays checked after it runs. Section names for the fast-scroll bubble come from
 * each guest's name.
 */
package sollelio;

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

public class GoogleCtsRVAdapter extends RecyclerView.Adapter
        implements FastScrollRecyclerView.SectionedAdapter, GoogleCtsRVViewHolder.OnGoogleContactsRVViewHolderItemSelectedListener{

    private Context mContext;
    /**
     * Holds either a private copy (attr 0) or the caller's own list instance, so with any other
     * attr the caller's later changes to that list show up here.
     */
    private List<Guest> mValues;
    private GoogleCtsRVViewHolder.OnGoogleContactsRVViewHolderItemSelectedListener mListener;
    public ArrayList<CheckBox> mChBoxesValues = new ArrayList<>();

    public GoogleCtsRVAdapter(ArrayList<Guest> contactsList, Context context, GoogleCtsRVViewHolder.OnGoogleContactsRVViewHolderItemSelectedListener listener, int attr) {
        mValues = new ArrayList<>();
        mContext = context;
        mListener = listener;
        try {
            // With attr 0 every incoming guest is unchecked before being copied, so a fresh
            // adapter starts with no selection; a null list throws inside the loop and is caught,
            // leaving mValues empty.
            if (attr == 0) {
                for (Guest guest : contactsList) {
                    guest.setGuestChecked(false);
                    mValues.add(guest);
                }
            } else {
                mValues = contactsList;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public GoogleCtsRVViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frgmnt_google_contact_item, parent, false);
        return new GoogleCtsRVViewHolder(view, mListener, mContext);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        GoogleCtsRVViewHolder mHolder = ((GoogleCtsRVViewHolder) holder);
        // Every bind of row 0 replaces the entries with GOOGLE_CONTACTS_LIST_CURSOR_LENGTH ones,
        // all pointing at that one row's CheckBox; each row's checked state is kept on its Guest.
        if(position == 0){
            mChBoxesValues.clear();
            for (int i = 0; i < Globals.GOOGLE_CONTACTS_LIST_CURSOR_LENGTH; i++) {
                mChBoxesValues.add(i, mHolder.mChBox);
            }
        }

        Guest guest = mValues.get(position);

        Uri temp = null;
        try {
            // Uri.parse throws on a null thumbnail string; the catch then shows the default user
            // icon, and temp stays null for the Picasso call below.
            temp = Uri.parse(guest.getGuestThumb());
        } catch (Exception e) {
            Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.user_100);
            mHolder.mPhoto.setImageBitmap(icon);
        }
        // Tagging by context lets every load started from the same screen be paused or cancelled
        // together; the placeholder fills the row while the image loads.
        Picasso.with(mContext)
                .load(temp)
                .placeholder(R.mipmap.user_100)
                .tag(mContext)
                .into(mHolder.mPhoto);

        mHolder.mName.setText(guest.getGuestName());
        mHolder.mNumber.setText(guest.getGuestPhone());
        mHolder.mMail.setText(guest.getGuestEmail());
        TypedValue typedValue = new TypedValue();
        mHolder.mBase.getContext().getTheme().resolveAttribute(
                android.R.attr.listChoiceIndicatorMultiple, typedValue, true);

        mHolder.mItem = guest;
        // Repaints the row background from the guest's stored flag, because a recycled holder may
        // still show the previous guest's highlight.
        mHolder.setChecked(mHolder.mItem.getGuestChecked());

        // In mode 0 the box is forced unchecked even when the guest is checked; only mode 1
        // mirrors the guest's flag.
        if (Globals.GOOGLE_CHECKBOX_FLAG == 0) {
            mHolder.mChBox.setChecked(false);
        } else if (Globals.GOOGLE_CHECKBOX_FLAG == 1) {
            mHolder.mChBox.setChecked(mHolder.mItem.getGuestChecked());
        }
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are the guest IDs rather than positions.
        return mValues.get(position).getGuestID();
    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, 2, is used for every row.
        return GoogleCtsRVViewHolder.MULTI_SELECTION;
    }

    @Override
    public void onGoogleItemSelected(Guest guest){
       /*Unchecks every checked item other than the given one*/
        for (Guest guests : mValues) {
            // Example: with A and B checked and B passed in, A is cleared and B stays checked;
            // with B unchecked, A is cleared and nothing stays checked.
            if (!guests.equals(guest) && guests.getGuestChecked()) {
                guests.setGuestChecked(false);
                continue;
            }else if(guests.equals(guest) && guests.getGuestChecked()){
                guests.setGuestChecked(true);
            }
        }
        // Rebinds every row so that cleared guests lose their highlight and checkbox.
        notifyDataSetChanged();
    }

    @Override
    public void setSelectGoogleContacts(Guest guest, boolean isSelected, int position) {}

    @Override
    public void onCheckBoxLongClicked(int whatToDo, int position) {}

    @Override
    public String getSectionName(int position) {
        // The fast-scroll bubble label is derived by Util from the guest's name at that position.
        return Util.getSectionName(mValues.get(position).getGuestName());
    }
}
