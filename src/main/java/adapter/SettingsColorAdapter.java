/*
 * Lists the colour choices for settings, one row per entry of two parallel string arrays.
 * colorsListValues holds colour strings read with Color.parseColor, and colorsListArray holds the
 * display name at the same index. getView reuses rows through a small holder, fills both text
 * views with the entry's colour and writes the upper-cased name in the theme's light primary
 * colour.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import alrono.guestlistcontroller.R;

import utils.Globals;

public class SettingsColorAdapter extends BaseAdapter {

    private String[] mColorsData;
    private String[] mColorsNames;
    private LayoutInflater mInflaterCatalogListItems;


    public SettingsColorAdapter(Context context) {

        // The arrays are read together by index, so the names array needs at least as many entries
        // as the values array, whose length getCount returns.
        mColorsData = context.getResources().getStringArray(R.array.colorsListValues);
        mColorsNames = context.getResources().getStringArray(R.array.colorsListArray);
        mInflaterCatalogListItems = (LayoutInflater)
                context.
                        getSystemService
                                (Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mColorsData.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the colour string, not its display name.
        return mColorsData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        View rowView = convertView;
        if (rowView == null) {

            viewHolder = new ViewHolder();

            rowView = mInflaterCatalogListItems.inflate(R.layout.settings_choise_color_item, null);

            viewHolder.mColorTv = (TextView) rowView.findViewById(R.id.tvSettingsColor);

            viewHolder.mColorTvName = (TextView) rowView.findViewById(R.id.tvSettingsColorName);

            rowView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) rowView.getTag();
        }

        // A null colour entry leaves a recycled row showing its previous colour and name.
        if (mColorsData[position] != null) {
            String color = mColorsData[position];

            viewHolder.mColorTv.setBackgroundColor(Color.parseColor(color));
            viewHolder.mColorTvName.setBackgroundColor(Color.parseColor(color));

            String colorName = mColorsNames[position];
            //set name and it color
            viewHolder.mColorTvName.setText(colorName.toUpperCase());
            viewHolder.mColorTvName.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_LIGHT));
        }
        return rowView;
    }

    /**
     * Holds the colour swatch and the name view of one row, stored as the row's tag.
     */
    private static class ViewHolder {

        TextView mColorTv;
        TextView mColorTvName;
    }

}
