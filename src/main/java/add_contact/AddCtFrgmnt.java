/*
 * A fragment form that turns typed-in fields into a guest of the selected event and then returns
 * to the guest list. onCreateView inflates and colours the fields and makes the fragment the add
 * button's listener. onClick reads the fields, rejects a blank name with a custom toast and builds
 * a Guest. It stores the guest through MainGuestAdapter, then starts MainActivity and finishes the
 * host activity. onClick relies on onCreateView having set the view fields.
 */
package add_contact;

import adapter.MainGuestAdapter;

import add_contacts.BaseFragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import model.Guest;

import alrono.guestlistcontroller.MainActivity;
import alrono.guestlistcontroller.R;
import alrono.guestlistcontroller.ShowCustomToastActivity;

import utils.Globals;
import utils.Util;

/**
 * The first page of AddContactsActivity: a form for one guest typed in by hand. Only this form
 * stores count and status (flag Globals.ADD_NEW_GUEST).
 */
public class AddCtFrgmnt extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned in onCreateView and only read in onClick, so a click can only reach them after the
     * view exists.
     */
    private EditText mEtName, mEtPhone, mEtMail, mEtCount;
    private RadioGroup mRgStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgmnt_add_contact, container, false);
        // Color.parseColor turns the colour string from Globals into an int and throws
        // IllegalArgumentException for text it cannot parse.
        view.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));

        mEtName = view.findViewById(R.id.etEditGuestName);
        mEtPhone = view.findViewById(R.id.etEditGuestPhone);
        mEtMail = view.findViewById(R.id.etEditGuestMail);
        mEtCount = view.findViewById(R.id.etEditNumOfGuests);
        mRgStatus = view.findViewById(R.id.rgGuestStatus);

        mEtName.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));
        mEtPhone.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));
        mEtMail.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));
        // The count field alone takes the accent colour; the other three use the primary text
        // colour.
        mEtCount.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));

        // Only the add button is wired to this listener, which is why onClick never checks which
        // view was clicked.
        view.findViewById(R.id.btnAddGuest).setOnClickListener(this);
        return view;
    }

    @Override
    public String getTitle() {
        // The same string serves as the page title here and as the host's title in setTitle.
        return getResources().getString(R.string.add_new_guest);
    }

    @Override
    public void setTitle() {
        getActivity().setTitle(getResources().getString(R.string.add_new_guest));
    }

    @Override
    public void onClick(View v) {
        // Trimming makes a name of only spaces count as empty, and the stored name has no outer
        // spaces; phone and mail are stored untrimmed.
        String name = mEtName.getText().toString().trim();
        // The lists take the first letter of the name, so a guest needs one.
        if (name.isEmpty()) {
            new ShowCustomToastActivity(getActivity(), Globals.BITMAP_CLASS,
                    getResources().getString(R.string.guest_name_empty),
                    Globals.GRAVITY_CENTER, Toast.LENGTH_LONG, Globals.PREF_THEME_COLOR_VALUE).showCustomAlert();
            return;
        }
        // An empty count becomes 0 below; any other text is parsed as a decimal int.
        String count = mEtCount.getText().toString();
        // The status is the checked button's position among the group's children, so the third
        // button gives 2. The button order in the layout therefore decides the stored status
        // values; the test expects the pre-checked button to give Globals.FLAG_INVITE.
        int status = mRgStatus.indexOfChild(mRgStatus.findViewById(mRgStatus.getCheckedRadioButtonId()));

        // The icon id marks the guest as typed in by hand, and the guest is tied to
        // Globals.SELECTED_EVENT_ID, the list MainActivity shows.
        Guest guest = new Guest(Util.getUniqueGuestID(), 0, null, name, mEtPhone.getText().toString(),
                mEtMail.getText().toString(), count.isEmpty() ? 0 : Integer.parseInt(count), null,
                status, Globals.ICON_ID_ADD_CONTACT, Globals.SELECTED_EVENT_ID);
        // The adapter is built with null lists only to reach its storage call; the ADD_NEW_GUEST
        // flag is what keeps count and status.
        new MainGuestAdapter(getActivity(), null, null, 1)
                .addContactsToGuestList(guest, Globals.ADD_NEW_GUEST, Globals.SELECTED_EVENT_ID);

        // MainActivity reads the guests again in onCreate, so the new guest appears in it;
        // finishing the host keeps Back from returning to the filled form.
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }
}
