/*
 * Feeds a list of Guest contacts to a fast-scroll RecyclerView, one AllCtsRVViewHolder per row,
 * and keeps each row's checked state on its Guest rather than on the view. Binding fills name,
 * phone, e-mail and a Picasso-loaded thumbnail, then sets the checkbox from the shared
 * Globals.ALL_CHECKBOX_FLAG mode. Holders report clicks back through the listener interface this
 * class also implements. Its onAllItemSelected clears every other checked guest and redraws all
 * rows, so at most one guest stays checked after each call.
 */
package fenvirio;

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

public class AllCtsRVAdapter extends RecyclerView.Adapter 
		implements FastScrollRecyclerView.SectionedAdapter, AllCtsRVViewHolder.OnAllContactsRVViewHolderItemSelectedListener {

	private List<Guest> mValues = new ArrayList<Guest>();
	public ArrayList<CheckBox> mChBoxesValues = new ArrayList<CheckBox>();
	private Context mContext;
	private AllCtsRVViewHolder.OnAllContactsRVViewHolderItemSelectedListener mListener;
	
	/**
	 * Flag 0 copies the guests into a new list and clears each one's checked state on the shared
	 * Guest objects. Any other flag adopts the caller's list itself, so later changes to it are
	 * seen here too. An exception, such as a null list with flag 0, is printed, leaving the list
	 * empty or partly filled.
	 */
	public AllCtsRVAdapter(ArrayList<Guest> itemsList, Context context, 
			AllCtsRVViewHolder.OnAllContactsRVViewHolderItemSelectedListener listener, int flag) {
		mContext = context;
		mListener = listener;
		try{
			if(flag == 0){
				for(Guest g : itemsList){
					g.setGuestChecked(false);
					this.mValues.add(g);
				}
			} else{
				this.mValues = itemsList;
			} 
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	//Inflates layout when ViewHolder is initialized
	@Override
	public AllCtsRVViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.frgmnt_all_contacts_item, parent, false);
		return new AllCtsRVViewHolder(view, mListener, mContext);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Uri imageUri = null;
		AllCtsRVViewHolder viewHolder = (AllCtsRVViewHolder) holder;
		
		// Create array of checkboxes in order to set their states for binding onSelected
		if(position == 0){
			// Every entry is the one checkbox of the holder bound at position 0. Each rebind of
			// position 0 fills the list afresh; each row's checked state is kept on its Guest.
			mChBoxesValues.clear();
			// The list length follows Globals.ALL_CONTACTS_LIST_CURSOR_LENGTH, not mValues, so it
			// can differ from getItemCount.
			for(int i = 0; i < Globals.ALL_CONTACTS_LIST_CURSOR_LENGTH; i++){
				mChBoxesValues.add(i, viewHolder.mChBox);
			}
		}
		final Guest guest = mValues.get(position);
		
		//Parses thumbnail uri
		try {
			// If parsing throws, the default bitmap is shown at once and imageUri stays null for
			// the Picasso call below.
			imageUri = Uri.parse(guest.getGuestThumb());
		} catch (Exception e) {
			//Loads default image from resources
			Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.user_100);
			viewHolder.mPhoto.setImageBitmap(image);
		}
			Picasso
			.with(mContext)
			.load(imageUri)
			.placeholder(R.mipmap.user_100)
			.tag(mContext)
			.into(viewHolder.mPhoto);
		
		viewHolder.mName.setText(guest.getGuestName());
		viewHolder.mNumber.setText(guest.getGuestPhone());
		viewHolder.mMail.setText(guest.getGuestEmail());

		// Resolves the multiple choice indicator of the current theme
		TypedValue typedValue = new TypedValue();
		viewHolder.mBase.getContext().getTheme()
				.resolveAttribute(android.R.attr.listChoiceIndicatorMultiple, typedValue, true);
		
		viewHolder.mItem = guest;
		viewHolder.setChecked(viewHolder.mItem.getGuestChecked());
		
		// Mode 0 shows every box unticked without changing the guest's stored state; mode 1
		// mirrors the guest.
		if(Globals.ALL_CHECKBOX_FLAG == 0){
			viewHolder.mChBox.setChecked(false);
		} else if (Globals.ALL_CHECKBOX_FLAG == 1){
			viewHolder.mChBox.setChecked(viewHolder.mItem.getGuestChecked());
		}
	}

	//Every item uses the multi selection view type
	@Override
	public int getItemViewType(int position) {
		// The value matches AllCtsRVViewHolder.MULTI_SELECTION, which the holder's click handler
		// requires before it will untick a checked row.
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return mValues.get(position).getGuestID();
	}

	@Override
	public int getItemCount() { return this.mValues.size(); }

	@Override
	public void onAllItemSelected(Guest guest) {
		// With guests A and B both checked and A passed in, B is cleared and A stays checked; if
		// the passed guest is unchecked, every guest ends unchecked.
		for(Guest g: mValues){
			if(!g.equals(guest) && g.getGuestChecked()){
				g.setGuestChecked(false);
			}
			else if(g.equals(guest) && guest.getGuestChecked()){
				g.setGuestChecked(true);
			}
		}
		// Rebinds all rows so their backgrounds and checkboxes pick up the cleared states.
		notifyDataSetChanged();
	}

	@Override
	public void setSelectAllContacts(Guest guest, boolean selectGuest,
									 int adapterPosition) {		
		
	}

	@Override
	public String getSectionName(int position) {
		// Gives the fast-scroll bubble a label derived from the guest's name at that position.
		return Util.getSectionName(mValues.get(position).getGuestName());
	}

	@Override
	public void onCheckBoxLongClicked(int ALL_CHECKBOX_FLAG,
									  int adapterPosition) {
		
	}
}
