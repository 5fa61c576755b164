/*
 * Shows a list of guests as selectable rows, each with a name, a phone and a tick image, and keeps
 * the guests the user has ticked in mCheckList. getView inflates a row or reuses one, tags the
 * row's views with the current guest and paints the row from that guest's checked flag. Tapping a
 * row flips the flag, adds the guest to mCheckList or removes it, repaints the row and passes the
 * whole list to the select listener. The constructor picks a source icon from the flag string it
 * receives.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import model.Guest;

import alrono.guestlistcontroller.R;

import utils.Globals;

public class WhatsAppContactsAdapter extends ArrayAdapter<Guest> {

    Context mContext;
    LayoutInflater mInflater;
    /**
     * The same list is handed to the superclass, so getCount and getItem both read it, and changes
     * to it show after refresh.
     */
    public List<Guest> mUserList;
    int mCheckFlag;
    Bitmap whatAppIcon;

    /**
     * Guests ticked in this adapter, in the order they were ticked. Removal replaces this field
     * with a new list, so anyone holding the older reference keeps the old contents.
     */
    public ArrayList<Guest> mCheckList = new ArrayList<Guest>();

    AllPhoneContactsAdapter.onSelectContactsListener mOnSelectContacts;

    /**
     * Chooses whatAppIcon: "whatsapp" or "google", compared ignoring case. Any other value leaves
     * the icon null. It must be non-null, because equalsIgnoreCase is called on it.
     */
    String mBtmpFag;

    public WhatsAppContactsAdapter(Activity context,
                                   List<Guest> users,
                                   AllPhoneContactsAdapter.onSelectContactsListener listener,
                                   String bItmpFlag) {
        super(context, R.layout.layout_whatsapp_item, R.id.whatsappName, users);

        mUserList = users;
        this.mContext = context;
        this.mOnSelectContacts = listener;
        this.mBtmpFag = bItmpFlag;

        mInflater = LayoutInflater.from(mContext);

        if(mBtmpFag.equalsIgnoreCase("whatsapp")) {
            whatAppIcon = BitmapFactory.decodeResource(mContext.getResources(),
                    R.mipmap.ic_whatsapp96);
        } else if(mBtmpFag.equalsIgnoreCase("google")) {
            whatAppIcon = BitmapFactory.decodeResource(mContext.getResources(),
                    R.mipmap.ic_google96);
        }
    }

    /**
     * Callback for a single tapped guest and for a whole list of checked guests together with a
     * caller-chosen flag.
     */
    public interface onListViewGuestClickListener{
        void onListViewGuestClick(Guest guest);
        void onGuestCheckList(List<Guest> guestList, int checkListFlag);
    }

    @Override
    public int getCount() {
        return mUserList.size();
    }

    /**
     * The row id is just the position, so ids shift whenever the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        final Guest user = getItem(pos);
        final LinearLayout base;
        final ImageView imView;
        final ImageView imViewCheck;
        final TextView tvName;
        final TextView tvPhone;

        // A new row has its views looked up once and stored in a holder tag, and gets its click
        // listener once. A recycled row reads the holder back instead.
        if(view==null) {
            view = mInflater.inflate(R.layout.layout_whatsapp_item, null);

            base = (LinearLayout) view.findViewById(R.id.whatsappBase);
            imView = (ImageView) view.findViewById(R.id.whatsappPic);
            imViewCheck = (ImageView) view.findViewById(R.id.whatsappIvCheck);
            tvName = (TextView) view.findViewById(R.id.whatsappName);
            tvPhone = (TextView) view.findViewById(R.id.whatsappPhone);

            view.setTag(new WhatsAppGuestViewHolder(base, imView, imViewCheck, tvName, tvPhone));

            // The listener outlives the guest it was made for, so it reads the guest from the base
            // view's tag, which each bind resets below. On a recycled row it acts on the guest
            // shown now.
            base.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Guest user = (Guest)v.getTag();

                    user.toggleChecked();

                    // After the toggle the flag gives the new state. True means the guest was just
                    // ticked, so it is appended and the row takes the highlight colour.
                    if (user.getGuestChecked()) {
                        mCheckList.add(user);

                        Bitmap check = BitmapFactory.decodeResource(mContext.getResources(),
                                R.mipmap.check_128);

                        imViewCheck.setImageBitmap(check);
                        base.setBackgroundColor(mContext.getResources().getColor(R.color.primary2));

                        // The listener receives the adapter's current list object itself, not a
                        // copy.
                        mOnSelectContacts.setSelectContacts(mCheckList);

                    } else {
                        // Unchecking removes this guest only; another checked guest with the
                        // same name stays in mCheckList.
                        removeFromCheckedNotesList(user);

                        imViewCheck.setImageBitmap(null);
                        base.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));

                        mOnSelectContacts.setSelectContacts(mCheckList);
                    }
                }
            });
        }
        else {
            WhatsAppGuestViewHolder holder = (WhatsAppGuestViewHolder) view.getTag();
            base = holder.getBase();
            imView = holder.getImageView();
            imViewCheck = holder.getImVCheck();
            tvName = holder.getTvName();
            tvPhone = holder.getTvPhone();
        }

        // The tags on all five views point at this row's guest; the click handler reads only the
        // base view's tag.
        base.setTag(user);
        imView.setTag(user);
        imViewCheck.setTag(user);
        tvName.setTag(user);
        tvPhone.setTag(user);

        tvName.setText(user.getGuestName());
        tvPhone.setText(user.getGuestPhone());

        Typeface tfName = Typeface.createFromAsset(mContext.getAssets(), "fonts/Lato-Regular.ttf");

        tvName.setTypeface(tfName);
        tvPhone.setTypeface(tfName);

        // Painting from the flag on every bind stops a recycled row from showing a previous
        // guest's tick or colour.
        if (user.getGuestChecked()) {

            Bitmap check = BitmapFactory.decodeResource(mContext.getResources(),
                    R.mipmap.check_128);

            imViewCheck.setImageBitmap(check);
            base.setBackgroundColor(mContext.getResources().getColor(R.color.primary2));
        } else {
            imViewCheck.setImageBitmap(null);
            base.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
        }

        return view;
    }

    /**
     * Rebuilds the list without the given guest, comparing by reference, and swaps the new list
     * in. Example: with [A, B, A2], where A2 is a different object, removing A gives [B, A2].
     * Removing a guest that is not in the list gives a new list with the same contents.
     */
    public void removeFromCheckedNotesList(Guest mNote)
    {
        ArrayList<Guest> list = new ArrayList<Guest>();
        for(int i=0; i<mCheckList.size(); i++)
        {
            if(mCheckList.get(i) != mNote)
                list.add(mCheckList.get(i));
        }

        mCheckList = list;
    }

    /**
     * Holds the five row views found when the row was inflated, so binding a recycled row skips
     * the lookups.
     */
    public static class WhatsAppGuestViewHolder {
        LinearLayout base;
        public ImageView imView;
        public ImageView imVCheck;
        public TextView tvName;
        public TextView tvPhone;

        public WhatsAppGuestViewHolder(LinearLayout base, ImageView imView, ImageView imViewCheck, TextView tvName, TextView tvPhone) {
            this.base = base;
            this.imView = imView;
            this.imVCheck = imViewCheck;
            this.tvName = tvName;
            this.tvPhone = tvPhone;
        }

        public LinearLayout getBase() {
            return base;
        }

        public void setBase(LinearLayout base) {
            this.base = base;
        }

        public ImageView getImageView() {
            return imView;
        }

        public void setImageView(ImageView imView) {
            this.imView = imView;
        }

        public ImageView getImVCheck() {
            return imVCheck;
        }

        public void setImVCheck(ImageView imViewCheck) {
            this.imVCheck = imViewCheck;
        }

        public TextView getTvName() {
            return tvName;
        }

        public void setTvName(TextView tvName) {
            this.tvName = tvName;
        }

        public TextView getTvPhone() {
            return tvPhone;
        }

        public void setTvPhone(TextView tvPhone) {
            this.tvPhone = tvPhone;
        }
    }

    /**
     * Redraws the rows after mUserList or a guest's flag changed other than by a tap.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
