/*
 * Holds one contact row's views, colors them from Globals when created and turns clicks into
 * selection changes. Selection mode lives in the static Globals.ALL_CHECKBOX_FLAG shared by all
 * rows: a long click switches it, and in mode 1 a click toggles the row. Each change is written to
 * the bound Guest through setChecked and then reported to the listener, which with the adapter
 * shown redraws every row.
 */
package fenvirio;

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

public class AllCtsRVViewHolder extends RecyclerView.ViewHolder
		implements View.OnClickListener{

	public final View mView;
	private Context mContext;
	public final LinearLayout mBase;
	public final ImageView mPhoto, mImageCheckView;
	public final TextView mName, mNumber, mMail;
	public final CheckBox mChBox;
	public Guest mItem;
	private OnAllContactsRVViewHolderItemSelectedListener itemSelectedListener;
	public static final int MULTI_SELECTION = 2;
	
	public interface OnAllContactsRVViewHolderItemSelectedListener {
		public void onCheckBoxLongClicked(int ALL_CHECKBOX_FLAG, int adapterPosition);
		public void onAllItemSelected(Guest guest);
		public void setSelectAllContacts(Guest guest, boolean selectGuest, int adapterPosition);
	}
	
	public AllCtsRVViewHolder(final View view, OnAllContactsRVViewHolderItemSelectedListener listener, Context context) {
		super(view);
		itemSelectedListener = listener;
		ButterKnife.bind(this, view);
		mView = view;
		mContext = context;

		mBase = (LinearLayout) mView.findViewById(R.id.allBase);
		mPhoto = (ImageView) mView.findViewById(R.id.allPic);
		mImageCheckView = (ImageView) mView.findViewById(R.id.allIvCheck);
		mName = (TextView) mView.findViewById(R.id.allName);
		mNumber = (TextView) mView.findViewById(R.id.allNumber);
		mMail = (TextView) mView.findViewById(R.id.allMail);
		mChBox = (CheckBox) mView.findViewById(R.id.allChBox);

		mView.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY));
		mName.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));
		mNumber.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
		mMail.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
		
		mBase.setOnClickListener(this);
		mChBox.setOnClickListener(this);
		// Visibility is fixed here from the mode at creation time; binding does not update it.
		if (Globals.ALL_CHECKBOX_FLAG == 0) {
			mChBox.setVisibility(View.INVISIBLE);
		} else if(Globals.ALL_CHECKBOX_FLAG == 1) {
			mChBox.setVisibility(View.VISIBLE);
		}
		
		// Long click toggles the checkbox selection mode
		mBase.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Entering mode 1 checks this row and reports it as the selection; leaving mode 1
				// only flips the flag. Both paths then report the new mode.
				if (Globals.ALL_CHECKBOX_FLAG == 0) {
					Globals.ALL_CHECKBOX_FLAG = 1;
					setChecked(true);
					itemSelectedListener.setSelectAllContacts(mItem, true, getAdapterPosition());
					itemSelectedListener.onAllItemSelected(mItem);
				} else if (Globals.ALL_CHECKBOX_FLAG == 1) {
					Globals.ALL_CHECKBOX_FLAG = 0;
				}
				itemSelectedListener.onCheckBoxLongClicked(Globals.ALL_CHECKBOX_FLAG, getAdapterPosition());
				
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
			
		});
	}
	
	/**
	 * mItem must already be bound, since both branches write the state onto it; unchecking removes
	 * mBase's highlight background.
	 */
	public void setChecked(boolean flag) {
		if (flag){
			mBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_LIGHT));
			mItem.setGuestChecked(flag);
		}
		else {
			mBase.setBackground(null);
			mItem.setGuestChecked(flag);
		}
	}
	
	@Override
	public void onClick(View view) {
		// Row and checkbox clicks share one path and do nothing outside mode 1. A checked row is
		// unticked only when its view type is MULTI_SELECTION; otherwise it is ticked. The final
		// call lets the adapter clear the other checked guests.
		switch (view.getId()) {
		case R.id.allBase:
		case R.id.allChBox:
			if (Globals.ALL_CHECKBOX_FLAG == 1) {
				if (mItem.getGuestChecked() && getItemViewType() == MULTI_SELECTION) {
					setChecked(false);
					mChBox.setChecked(false);
					itemSelectedListener.setSelectAllContacts(mItem, false, getAdapterPosition());
				} else {
					setChecked(true);
					mChBox.setChecked(true);
					itemSelectedListener.setSelectAllContacts(mItem, true, getAdapterPosition());
				}
				itemSelectedListener.onAllItemSelected(mItem);
			}
			break;

		}
		
	}
	
	
}
