/*
 * Wraps an inflated row view for the main list and keeps that view, its context and the layout
 * found under mainBase for the adapter to use.
 */
package admob;

import adapter.main.MainRVViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import alrono.guestlistcontroller.R;

public class AdviewHolder extends MainRVViewHolder {
    public LinearLayout mBase;
    public Context mContext;
    public View mView;

 public AdviewHolder(View view, Context context) {
     super(view,null,context);
        mView = view;
        mContext = context;
        mBase = view.findViewById(R.id.mainBase);
    }
}
