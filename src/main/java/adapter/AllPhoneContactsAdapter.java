/*
 * Shows phone contacts as selectable rows and reports the current selection to a listener. getView
 * inflates a row only when none is recycled, caches its child views in a
 * PhoneSelectGuestViewHolder and attaches one click listener to the row base. On every bind it
 * tags all child views with the guest at that position and paints the name, phone, mail,
 * placeholder picture and checked look. The click listener reads the guest from the base's tag,
 * flips its checked flag, adds it to or removes it from mSelectedList and passes that list to the
 * onSelectContactsListener. Selection lives in each guest's checked flag, not in the row, so
 * recycled rows are redrawn from it.
 */
package adapter;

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

public class AllPhoneContactsAdapter extends ArrayAdapter<Guest> {

    /**
     * The same list is handed to the ArrayAdapter super constructor, so getCount here and the
     * inherited getItem read one list.
     */
    public List<Guest> _data;
    Context mContext;
    onSelectContactsListener mOnSelectContacts;
    /**
     * Guests checked by row clicks, in click order. It starts empty, and this same object, not a
     * copy, is passed to the listener after each change.
     */
    private ArrayList<Guest> mSelectedList;
    private LayoutInflater mInflater;
    /**
     * Holds only the holder of the most recently bound row, because each getView call overwrites
     * it.
     */
    private PhoneSelectGuestViewHolder viewHolder;

    //contacts layout = 0 or 3
    private int mContactsLayoutFlag;

    /**
     * flag picks the placeholder branch in getView, where only the values 0 and 3 set a picture.
     */
    public AllPhoneContactsAdapter(List<Guest> data, Context context,
                                   onSelectContactsListener onSelectContacts, int flag) {
        super(context, R.layout.layout_phone_contactlist_item,
                R.id.name, data);
        this._data = data;
        this.mContext = context;
        this.mOnSelectContacts = onSelectContacts;
        mSelectedList = new ArrayList<Guest>();
        mInflater = LayoutInflater.from(context);
        mContactsLayoutFlag = flag;
    }

    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the guest, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Guest guest = getItem(position);
        final LinearLayout base;
        final ImageView imViewCheck;
        ImageView imageView;
        TextView textTitle;
        TextView textPhone;
        TextView textMail;

        View v = convertView;
        if (v == null) {
            v = mInflater.inflate(R.layout.layout_phone_contactlist_item, null);
            base = (LinearLayout) v.findViewById(R.id.phoneBase);
            imageView = (ImageView) v.findViewById(R.id.pic);
            imViewCheck = (ImageView) v.findViewById(R.id.phoneIvCheck);
            textTitle = (TextView) v.findViewById(R.id.name);
            textPhone = (TextView) v.findViewById(R.id.no);
            textMail = (TextView) v.findViewById(R.id.mail);
            viewHolder = new PhoneSelectGuestViewHolder(base, imageView, imViewCheck,
                    textTitle, textPhone, textMail);
            v.setTag(viewHolder);

            // toggles the selection of the guest attached to the row
            base.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the row base, whose tag is reset on every bind, so this finds the guest
                    // the row shows now, not the one it held when the listener was attached.
                    Guest p = (Guest) v.getTag();
                    p.toggleChecked();

                    if (p.getGuestChecked()) {
                        mSelectedList.add(p);
                        Bitmap bmImg = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.check_128);
                        imViewCheck.setImageBitmap(bmImg);
                        base.setBackgroundColor(mContext.getResources().getColor(R.color.primary2));
                        // Because the listener receives the adapter's own list, a reference it
                        // keeps will also reflect later additions and removals.
                        mOnSelectContacts.setSelectContacts(mSelectedList);

                    } else {
                        // remove drops the first element equal to p. A guest that is not in the
                        // list leaves it unchanged.
                        mSelectedList.remove(p);
                        imViewCheck.setImageBitmap(null);
                        base.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
                        mOnSelectContacts.setSelectContacts(mSelectedList);
                    }
                }
            });

        } else {
            viewHolder = (PhoneSelectGuestViewHolder) v.getTag();
            base = viewHolder.getBase();
            imageView = viewHolder.getImageView();
            imViewCheck = viewHolder.getImageCheckView();

            textTitle = viewHolder.getTitle();
            textPhone = viewHolder.getPhone();
            textMail = viewHolder.getMail();
        }

        // Every child is retagged with this position's guest, so a click on a recycled row acts on
        // the new guest.
        base.setTag(guest);
        imageView.setTag(guest);
        imViewCheck.setTag(guest);
        textTitle.setTag(guest);
        textPhone.setTag(guest);
        textMail.setTag(guest);

        try {
            // Only a guest without a thumbnail gets the placeholder, and only for flags 0 and 3.
            // For other flag values the image view keeps whatever it showed before.
            if (guest.getGuestThumb() == null) {

                if (mContactsLayoutFlag == 0) {
                    imageView.setImageResource(R.mipmap.user_100);
                } else if (mContactsLayoutFlag == 3) {
                    imageView.setImageResource(R.mipmap.user_100);
                }
            }
        } catch (OutOfMemoryError e) {
            // If setting the placeholder throws OutOfMemoryError, it is set again as a drawable
            // and the error is logged rather than rethrown.
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.user_100));
            e.printStackTrace();
        }

        textTitle.setText(guest.getGuestName());
        textPhone.setText(guest.getGuestPhone());
        textMail.setText(guest.getGuestEmail());

        // The font is loaded from the assets on each bind and applied to all three text views.
        Typeface mFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/Lato-Regular.ttf");
        textTitle.setTypeface(mFont);
        textPhone.setTypeface(mFont);
        textMail.setTypeface(mFont);

        // The check image and background are repainted from the guest's flag on every bind, so a
        // recycled row does not keep the previous guest's selected look. The colours match the
        // ones the click listener sets.
        if (guest.getGuestChecked()) {
            Bitmap bmImg = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.check_128);
            imViewCheck.setImageBitmap(bmImg);
            base.setBackgroundColor(mContext.getResources().getColor(R.color.primary2));
        } else {
            imViewCheck.setImageBitmap(null);
            base.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
        }

        return v;
    }

    /**
     * Called with the whole selected list after every toggle, whether the guest was added or
     * removed.
     */
    public interface onSelectContactsListener {
        public void setSelectContacts(ArrayList<Guest> selectedGuests);
    }

    /**
     * Caches a row's six child views so a recycled row needs no findViewById lookups.
     */
    static class PhoneSelectGuestViewHolder {

        LinearLayout base;
        ImageView imageView;
        ImageView imageCheckView;
        TextView title;
        TextView phone;
        TextView mail;

        public PhoneSelectGuestViewHolder(LinearLayout base, ImageView imageView,
                                     ImageView imageCheckView,TextView title,
                                        TextView phone,TextView mail) {
            super();
            this.base = base;
            this.imageView = imageView;
            this.imageCheckView = imageCheckView;
            this.title = title;
            this.phone = phone;
            this.mail =  mail;
        }

        public LinearLayout getBase() {
            return base;
        }

        public void setBase(LinearLayout base) {
            this.base = base;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        public ImageView getImageCheckView() {
            return imageCheckView;
        }

        public void setImageCheckView(ImageView imageCheckView) {
            this.imageCheckView = imageCheckView;
        }

        public TextView getTitle() {
            return title;
        }

        public void setTitle(TextView title) {
            this.title = title;
        }

        public TextView getPhone() {
            return phone;
        }

        public void setPhone(TextView phone) {
            this.phone = phone;
        }

        public TextView getMail() {
            return mail;
        }

        public void setMail(TextView mail) {
            this.mail = mail;
        }
    }
}
