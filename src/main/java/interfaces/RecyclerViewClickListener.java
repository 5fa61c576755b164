/*
 * Callback contract for reporting a clicked view with its position, or handing over a list of
 * Guest objects.
 */
package interfaces;

import android.view.View;

import java.util.ArrayList;

import model.Guest;

public interface RecyclerViewClickListener {
    public void recyclerViewListClicked(View v, int position);
    public void setSelectContacts(ArrayList<Guest> listContacts);
}
