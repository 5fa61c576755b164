/*
 * Shows an edit form for the guest held in Globals.STATISTIC_SELECTED_GUEST, fills it from that
 * guest's stored fields, and lets the user change the name, one or two phones, the email, the
 * guest count and one of five statuses. onCreateView picks the list fragment to return to from
 * Globals.STATISTIC_FRGMNT. It chooses a one- or two-phone layout by whether the stored phone
 * contains "|", and wires the call, email and sms actions. Status taps go through onClick, which
 * updates mStatus and the highlighted icons. The menu's OK item builds a new Guest from the
 * current field text plus mStatus, writes it with MainGuestAdapter.updateGuestInDB and swaps
 * mBackFragment into R.id.frame_statistic; cancel swaps back without writing.
 */
package add_contact;

import adapter.MainGuestAdapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fragments.statistic.AcceptFrgmnt;
import fragments.statistic.DeclineFrgmnt;
import fragments.statistic.InviteFrgmnt;
import fragments.statistic.NotRspdFrgmnt;
import fragments.statistic.SendFrgmnt;
import fragments.statistic.StatisticFrgmnt;

import java.io.IOException;

import model.Guest;

import alrono.guestlistcontroller.R;

import utils.GetPreferences;
import utils.Globals;
import utils.Util;

/**
 * Acts as the click listener for the five status views and the edit fields, so they all share
 * onClick; only the status ids have cases there, so taps on edit fields change nothing.
 */
public class EditGuestDataFragment extends Fragment implements View.OnClickListener{

    private EditText etEditGuestName, etEditGuestPhone, etEditGuestMail, etEditNumOfGuests, etEditGuestPhone2;
    /**
     * mGuest is read from Globals; mEditGuest is set to the same reference at the end of
     * onCreateView, so a status set through mEditGuest changes the object in Globals as well.
     */
    private Guest mGuest,mEditGuest;
    public GetPreferences mGetPreferences;
    /**
     * Set only when the stored phone contains "|"; it decides whether the second phone field gets
     * its text, watcher and call button.
     */
    boolean isDoublephone = false;
    TextView mTvMessage, mTvEmail;
    private TextView mTv_Invite, mTv_Send, mTv_Accept, mTv_Declined, mTv_NtRsps;

    /**
     * Chosen in onCreateView from the statistics flag and placed back in R.id.frame_statistic
     * after cancel or save.
     */
    Fragment mBackFragment;

    private TextView tvGuestStatusNull, tvGuestStatusSend, tvGuestStatusAccept, tvGuestStatusDecline, tvGuestStatusNtRspns;
    TextView mTvCall, mTvCall2;
    /**
     * Status chosen on screen; it starts from the guest's stored status, each status tap replaces
     * it, and editGuestOkClick writes it.
     */
    int mStatus = 0;

    /**
     * The watchers keep these in step with the fields, but editGuestOkClick reads every field
     * again before saving, so the saved values come from the fields themselves.
     */
    String mNewEditName, mNewEditPhone, mNewEditPhone2,
           mNewEditEmail, mNewEditCount, mNewEditPhoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this flag onCreateOptionsMenu and onOptionsItemSelected would not be called for
        // this fragment.
        super.onCreate(savedInstanceState);
        // this fragment provides its own options menu
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // Maps the statistics flag to a new instance of the list the user came from; if no flag
        // matches, mBackFragment stays unset.
        if (Globals.STATISTIC_FRGMNT == Globals.FLAG_STATISTIC ){
            mBackFragment = new StatisticFrgmnt();
        }
        else if (Globals.STATISTIC_FRGMNT == Globals.FLAG_INVITE) {
            mBackFragment = new InviteFrgmnt();
        }
        else if (Globals.STATISTIC_FRGMNT == Globals.FLAG_SEND){
            mBackFragment = new SendFrgmnt();
        }
        else if (Globals.STATISTIC_FRGMNT == Globals.FLAG_ACCEPTED){
            mBackFragment = new AcceptFrgmnt();
        }
        else if (Globals.STATISTIC_FRGMNT == Globals.FLAG_DECLINED){
            mBackFragment = new DeclineFrgmnt();
        }
        else if (Globals.STATISTIC_FRGMNT == Globals.FLAG_NOT_RESPONDED){
            mBackFragment = new NotRspdFrgmnt();
        }


        // The guest must be in Globals before this view is built, since its phone is read on the
        // next line.
        mGuest = Globals.STATISTIC_SELECTED_GUEST;

        // Two numbers are stored as one string joined by "|", e.g. "123|456".
        String it = mGuest.getGuestPhone();


        mGetPreferences = new GetPreferences(getContext(), getResources());

        View view = null;
        String sPhone1 = null;
        String sPhone2 = null;

        // check if user have 2 phones and then show FORM with 1 or 2 phones
        if(it.contains("|")) {
            // A two-number guest gets the layout that has a second phone field and call button.
            view = View.inflate(getActivity(), R.layout.edit_user_data_double_phone_layout, null);
            isDoublephone = true;

            try{
                // Splits on runs of "|": "123|456" gives ["123", "456"]. For "123|" the trailing
                // empty part is dropped, g[1] throws, the catch swallows it and sPhone2 stays
                // null.
                final String[] g = it.split("[|]+");
                sPhone1 = g[0];
                sPhone2 = g[1];
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        else{
            view = View.inflate(getActivity(), R.layout.edit_user_data_layout, null);
        }

        // bk is the root found in either layout; it takes the primary dark color below.
        LinearLayout bk = view.findViewById(R.id.editGuestBase);

        final ImageView ivGuestDialog = view.findViewById(R.id.ivGuestDialog);

        final TextView tvGuestName = view.findViewById(R.id.tvEditGuestName);
        etEditGuestName = view.findViewById(R.id.etEditGuestName);

        etEditGuestPhone = view.findViewById(R.id.etEditGuestPhone);
        etEditGuestPhone2 = view.findViewById(R.id.etEditGuestPhone2);

        etEditGuestMail = view.findViewById(R.id.etEditGuestMail);
        etEditNumOfGuests = view.findViewById(R.id.etEditNumOfGuests);

        tvGuestStatusNull = view.findViewById(R.id.tvNull);
        tvGuestStatusSend = view.findViewById(R.id.tvSend);
        tvGuestStatusAccept = view.findViewById(R.id.tvAccert);
        tvGuestStatusDecline =  view.findViewById(R.id.tvDecline);
        tvGuestStatusNtRspns = view.findViewById(R.id.tvNotResponce);

        //---------PhoneEmail
        mTvCall = view.findViewById(R.id.tvCall);
        mTvCall2 = view.findViewById(R.id.tvCall2);

        mTvEmail = view.findViewById(R.id.tvEmail);
        mTvMessage = view.findViewById(R.id.tvMessage);
        //------Status
        mTv_Invite = view.findViewById(R.id.tv_Invite);
        mTv_Send = view.findViewById(R.id.tv_Send);
        mTv_Accept = view.findViewById(R.id.tv_Accept);
        mTv_Declined = view.findViewById(R.id.tv_Decline);
        mTv_NtRsps = view.findViewById(R.id.tv_NtRsps);

         /*
        setting colors to fields
        */
        etEditGuestName.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));
        etEditGuestPhone.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));
        etEditGuestMail.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));

        // The count field uses the accent color, unlike the other text fields.
        etEditNumOfGuests.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
        mTvMessage.setBackground(getResources().getDrawable(R.mipmap.ic_set_message_100));

       // setting background color
        bk.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));

        // The thumb is kept as a string and parsed as a content URI below; editGuestOkClick copies
        // the thumb from the guest, not from this field.
        mNewEditPhoto = mGuest.getGuestThumb();
       /*
        setting guest thumb (or default image) to dialog image
        */

        if (mNewEditPhoto != null) {

        try { // Instead of reading bitmap directly, we will load the uri into a bitmap

            // Loads the full image through the content resolver; an IOException leaves the
            // ImageView with its layout image.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(),
                    Uri.parse(mNewEditPhoto));

            if(bitmap != null){
                ivGuestDialog.setImageBitmap(bitmap);
            }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // With no thumb stored, the bundled default user image is decoded instead.
            Bitmap thumbDefauld = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.user_100);
            ivGuestDialog.setImageBitmap(thumbDefauld);
        }
        /*
        setting text to edit fields
        */

        tvGuestName.setText(mGuest.getGuestName());
        etEditGuestName.setText(mGuest.getGuestName());

        // Check if 2 phones

        if(isDoublephone == true){
            // Each part of the split goes in its own field; sPhone2 is null when the split failed,
            // so the second field shows empty.
            etEditGuestPhone.setText(sPhone1);
            etEditGuestPhone2.setText(sPhone2);
            etEditGuestPhone2.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));
            // Routes taps to onClick, which has no case for this id, so they change nothing.
            etEditGuestPhone2.setOnClickListener(this);

            //Text watcher
            etEditGuestPhone2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Reads the whole field after each change; saving reads the field directly,
                    // not this copy.
                    mNewEditPhone2 = etEditGuestPhone2.getText().toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Runs after every edit and labels the keyboard action "Next".
                    etEditGuestPhone2.setImeActionLabel("Next", EditorInfo.IME_ACTION_NEXT);
                }
            });

            mTvCall2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Dials the current text of the second phone field, including unsaved edits.
                    // Without the call permission the dialer opens with the number instead.
                    Intent intent = Util.getCallIntent(getContext(), etEditGuestPhone2.getText().toString());

                    startActivity(intent);

                }
            });
        } else {
            // A one-number guest shows the whole stored string in the first field.
            etEditGuestPhone.setText(it);
        }


        etEditGuestMail.setText(mGuest.getGuestEmail());

        final String numOfGuests = String.valueOf(mGuest.getGuestCount());

        // A count of 0 leaves the field empty so its hint shows; editGuestOkClick turns empty text
        // back into 0, so a 0 round-trips unchanged.
        if(mGuest.getGuestCount() == 0){
            etEditNumOfGuests.setText(""); //hint
        } else {
            etEditNumOfGuests.setText(numOfGuests);
        }

        // Seeds mStatus from the stored value and highlights the matching icon before any tap.
        mStatus = mGuest.getGuestStatus();
        setStatusBackGround(mStatus);

        // The name label gets no click handler; only the edit field below is wired.
        tvGuestName.setOnClickListener(null);

        etEditGuestName.setOnClickListener(this);
        etEditGuestPhone.setOnClickListener(this);
        etEditGuestMail.setOnClickListener(this);

        etEditNumOfGuests.setOnClickListener(this);

        //  SET  Status
        tvGuestStatusNull.setOnClickListener(this);
        tvGuestStatusSend.setOnClickListener(this);
        tvGuestStatusAccept.setOnClickListener(this);
        tvGuestStatusDecline.setOnClickListener(this);
        tvGuestStatusNtRspns.setOnClickListener(this);


        // Puts the cursor after the existing name so typing appends.
        etEditGuestName.setSelection(etEditGuestName.getText().length());

        //    Text watcher
        etEditGuestName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mNewEditName = etEditGuestName.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                etEditGuestName.setImeActionLabel("Next", EditorInfo.IME_ACTION_NEXT);
            }
        });

        etEditGuestPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mNewEditPhone = etEditGuestPhone.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                etEditGuestPhone.setImeActionLabel("Next", EditorInfo.IME_ACTION_NEXT);
            }
        });

        etEditGuestMail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mNewEditEmail= etEditGuestMail.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                etEditGuestMail.setImeActionLabel("Next", EditorInfo.IME_ACTION_NEXT);
            }
        });

        etEditNumOfGuests.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mNewEditCount = etEditNumOfGuests.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

                    // afterTextChanged runs after onTextChanged, so mNewEditCount ends every edit
                    // as ""; the count saved comes from the field in editGuestOkClick.
                    mNewEditCount = "";

                etEditNumOfGuests.setImeActionLabel("Next", EditorInfo.IME_ACTION_NEXT);
            }
        });

        mTvEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Addresses the mail to the stored email, not the edited field, with empty subject
                // and body.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mGuest.getGuestEmail()});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                // The message/rfc822 type narrows the chooser to apps that handle mail.
                emailIntent.setType("message/rfc822");
                startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
            }
        });

        // Call uses the first phone field, so it works for one- and two-number guests.
        mTvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dials whatever is in the first phone field now, including unsaved edits.
                // Without the call permission the dialer opens with the number instead.
                Intent intent = Util.getCallIntent(getContext(), etEditGuestPhone.getText().toString());

                startActivity(intent);
            }
        });

        mTvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses the stored phone, not the edited field. For a guest with two numbers,
                // the first of the "|"-joined pair goes into the sms URI.
                Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + mGuest.getGuestPhone().split("[|]+")[0].trim()));

                startActivity(smsIntent);
            }
        });


        // Cursor goes after the existing count so edits append.
        etEditNumOfGuests.setSelection(etEditNumOfGuests.getText().length());

        // mEditGuest becomes the same object as mGuest; onClick sets statuses on it, and
        // editGuestOkClick copies its id and thumb.
        mEditGuest = mGuest;

        return view;
    }

    /**
     * Decodes a Base64 string with DEFAULT flags into bytes, then into a Bitmap. It returns null
     * if BitmapFactory cannot decode the bytes or memory runs out; bad Base64 makes Base64.decode
     * throw IllegalArgumentException, which is not caught here.
     */
    public Bitmap convertToBitmap (String base64Str) {
        Bitmap decodedBitmap = null;
        try {
            byte[] decodedBytes = Base64.decode(
                    base64Str,
                    Base64.DEFAULT);

            decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0,
                    decodedBytes.length);

        } catch (OutOfMemoryError e) {
            e.getStackTrace();
        }
        return decodedBitmap;
    }


   /*
    Adding menu items to MENU
    */

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // menu.clear drops items added earlier by the activity or other fragments, so only this
        // fragment's cancel and OK items show.
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();

        // The inflated menu must contain edit_guest_cancel and edit_guest_ok, since both are
        // looked up and given icons below.
        inflater.inflate(R.menu.edit_guest_menu, menu);

        /*
        Setting name in toolbar
        */
        getActivity().setTitle(mGuest.getGuestName());

        /*
        Cancel_item
        */

        MenuItem cancel_item = menu.findItem(R.id.edit_guest_cancel);

        // Decodes the red icon and scales it to the option icon size before setting it on the
        // cancel item.
        Bitmap addIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_no_red_100);

        Drawable icon = getOptionIconByItem(menu, cancel_item, addIcon);

        cancel_item.setIcon(icon);

        /*
         Add_item
        */

        MenuItem add_item = menu.findItem(R.id.edit_guest_ok);

        // Same scaling for the green OK icon.
        Bitmap abIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_yes_green_100);

        Drawable I = getOptionIconByItem(menu, add_item, abIcon);

        add_item.setIcon(I);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both handled items clear MAIN_CHECKBOX_FLAG before leaving; other ids go to the
        // superclass.
        switch (item.getItemId()){
            case R.id.edit_guest_cancel:
                Globals.MAIN_CHECKBOX_FLAG = 0;
                FragmentManager fmgr = getFragmentManager();
                FragmentTransaction trans = fmgr.beginTransaction();
                // replace puts the list fragment in frame_statistic, and addToBackStack(null) lets
                // Back undo the swap and show this form again.
                trans.replace(R.id.frame_statistic, mBackFragment);
                trans.addToBackStack(null);
                trans.commit();
                return true;

            case R.id.edit_guest_ok:
                Globals.MAIN_CHECKBOX_FLAG = 0;
                // editGuestOkClick does both the database write and the return to the list.
                editGuestOkClick(mEditGuest);

                return true;

            default:
                // Any other item returns the superclass result, so ids not handled here still
                // reach it.
                return super.onOptionsItemSelected(item);
        }
    }

    //Click by OK ICON
    private void editGuestOkClick(Guest guest) {

        /*
        Take selected guest, Edit him and re-write to DB
         */

        Guest mSelectedGuest = mEditGuest;
        // A fresh Guest is filled; copying the id makes the update hit the same record, and
        // copying the thumb keeps the photo, which this form cannot change.
        Guest editGuest = new Guest();

        editGuest.setGuestid(mSelectedGuest.getGuestID());
        editGuest.setGuestThumb(mSelectedGuest.getGuestThumb());

        // The field is read at save time, so the value saved is what is shown on screen.
        mNewEditName = etEditGuestName.getText().toString();
        editGuest.setGuestName(mNewEditName);


        // Two numbers are joined back with "|", e.g. "123" and "456" give "123|456", the form
        // onCreateView splits; otherwise the first field is saved alone.
        if(etEditGuestPhone2 != null){
            mNewEditPhone = etEditGuestPhone.getText().toString()+ "|" + etEditGuestPhone2.getText().toString();

        }else{
            mNewEditPhone = etEditGuestPhone.getText().toString();
        }

        editGuest.setGuestPhone(mNewEditPhone);

        mNewEditEmail = etEditGuestMail.getText().toString();
        editGuest.setGuestEmail(mNewEditEmail);

        // Empty text maps to "0" before Integer.valueOf; other text is parsed as it stands, e.g.
        // "12" gives 12, while text that is not an integer makes Integer.valueOf throw
        // NumberFormatException.
        mNewEditCount = etEditNumOfGuests.getText().toString();

        // empty count field is stored as 0
        editGuest.setGuestCount(Integer.valueOf(
                mNewEditCount.equalsIgnoreCase("") && mNewEditCount != null ? "0" : mNewEditCount));

        // mStatus holds the last tapped status, or the stored one if none was tapped.
        editGuest.setGuestStatus(mStatus);

        /*
        DB
         */
        MainGuestAdapter mAdapter = new MainGuestAdapter(getContext(), null, null, 1);

        // A MainGuestAdapter is created here only to call updateGuestInDB with the rebuilt guest.
        mAdapter.updateGuestInDB(editGuest);

        // Clears the edit strings once the guest has been written.
        mNewEditName = "";
        mNewEditPhone = "";
        mNewEditEmail = "";

        // Same return as cancel: the list fragment replaces this one, and the swap is on the back
        // stack.
        FragmentManager fmgr = getFragmentManager();
        FragmentTransaction trans = fmgr.beginTransaction();
        trans.replace(R.id.frame_statistic, mBackFragment);
        trans.addToBackStack(null);
        trans.commit();
    }

     /*
       SetIcon in Menu
    */

    private Drawable getOptionIconByItem(Menu menu, MenuItem item, Bitmap res) {
        /*
        Resize received resources images
         */

        Bitmap scaled = Util.resizeBitmapImageFn(
                res,
                Globals.OPTION_MENU_ICON_SIZE);

        /*
        Once resizing is done set this to menu
         */
        Drawable icon = new BitmapDrawable(getResources(), scaled);

        // Returns a BitmapDrawable of the bitmap scaled by Util.resizeBitmapImageFn to
        // Globals.OPTION_MENU_ICON_SIZE; the menu and item arguments are not read.
        return icon;
    }

    /**
     * Each branch shows the colored icon for the given status and the grey icon for the other
     * four, and colors the chosen label with R.color.divider and the rest with secondary_text. A
     * value matching none of the five leaves all views as they were.
     */
    private void setStatusBackGround(int positionGuest) {

        if (positionGuest == Globals.STATUS_INVITE) {
         tvGuestStatusNull.setBackground(getResources().getDrawable(R.mipmap.status_invite_100));
         tvGuestStatusSend.setBackground(getResources().getDrawable(R.mipmap.status_send_grey_100));
         tvGuestStatusAccept.setBackground(getResources().getDrawable(R.mipmap.status_accepted_grey_100));
         tvGuestStatusDecline.setBackground(getResources().getDrawable(R.mipmap.status_declined_grey_100));
         tvGuestStatusNtRspns.setBackground(getResources().getDrawable(R.mipmap.status_not_resp_grey_100));

        mTv_Invite.setTextColor(getResources().getColor(R.color.divider));
        mTv_Send.setTextColor(getResources().getColor(R.color.secondary_text));
        mTv_Accept.setTextColor(getResources().getColor(R.color.secondary_text));
        mTv_Declined.setTextColor(getResources().getColor(R.color.secondary_text));
        mTv_NtRsps.setTextColor(getResources().getColor(R.color.secondary_text));

        }
        else if(positionGuest == Globals.STATUS_SEND){
        tvGuestStatusNull.setBackground(getResources().getDrawable(R.mipmap.status_invite_grey_100));
        tvGuestStatusSend.setBackground(getResources().getDrawable(R.mipmap.status_send_100));
        tvGuestStatusAccept.setBackground(getResources().getDrawable(R.mipmap.status_accepted_grey_100));
        tvGuestStatusDecline.setBackground(getResources().getDrawable(R.mipmap.status_declined_grey_100));
        tvGuestStatusNtRspns.setBackground(getResources().getDrawable(R.mipmap.status_not_resp_grey_100));

        mTv_Invite.setTextColor(getResources().getColor(R.color.secondary_text));
        mTv_Send.setTextColor(getResources().getColor(R.color.divider));
        mTv_Accept.setTextColor(getResources().getColor(R.color.secondary_text));
        mTv_Declined.setTextColor(getResources().getColor(R.color.secondary_text));
        mTv_NtRsps.setTextColor(getResources().getColor(R.color.secondary_text));

        } else if(positionGuest == Globals.STATUS_ACCEPTED){
        tvGuestStatusNull.setBackground(getResources().getDrawable(R.mipmap.status_invite_grey_100));
        tvGuestStatusSend.setBackground(getResources().getDrawable(R.mipmap.status_send_grey_100));
        tvGuestStatusAccept.setBackground(getResources().getDrawable(R.mipmap.status_accepted_100));
        tvGuestStatusDecline.setBackground(getResources().getDrawable(R.mipmap.status_declined_grey_100));
        tvGuestStatusNtRspns.setBackground(getResources().getDrawable(R.mipmap.status_not_resp_grey_100));

        mTv_Invite.setTextColor(getResources().getColor(R.color.secondary_text));
        mTv_Send.setTextColor(getResources().getColor(R.color.secondary_text));
        mTv_Accept.setTextColor(getResources().getColor(R.color.divider));
        mTv_Declined.setTextColor(getResources().getColor(R.color.secondary_text));
        mTv_NtRsps.setTextColor(getResources().getColor(R.color.secondary_text));

        } else if(positionGuest == Globals.STATUS_DECLINED){
        tvGuestStatusNull.setBackground(getResources().getDrawable(R.mipmap.status_invite_grey_100));
        tvGuestStatusSend.setBackground(getResources().getDrawable(R.mipmap.status_send_grey_100));
        tvGuestStatusAccept.setBackground(getResources().getDrawable(R.mipmap.status_accepted_grey_100));
        tvGuestStatusDecline.setBackground(getResources().getDrawable(R.mipmap.status_declined_100));
        tvGuestStatusNtRspns.setBackground(getResources().getDrawable(R.mipmap.status_not_resp_grey_100));

        mTv_Invite.setTextColor(getResources().getColor(R.color.secondary_text));
        mTv_Send.setTextColor(getResources().getColor(R.color.secondary_text));
        mTv_Accept.setTextColor(getResources().getColor(R.color.secondary_text));
        mTv_Declined.setTextColor(getResources().getColor(R.color.divider));
        mTv_NtRsps.setTextColor(getResources().getColor(R.color.secondary_text));

        } else if(positionGuest == Globals.STATUS_NOT_RESPONDED){
        tvGuestStatusNull.setBackground(getResources().getDrawable(R.mipmap.status_invite_grey_100));
        tvGuestStatusSend.setBackground(getResources().getDrawable(R.mipmap.status_send_grey_100));
        tvGuestStatusAccept.setBackground(getResources().getDrawable(R.mipmap.status_accepted_grey_100));
        tvGuestStatusDecline.setBackground(getResources().getDrawable(R.mipmap.status_declined_grey_100));
        tvGuestStatusNtRspns.setBackground(getResources().getDrawable(R.mipmap.status_not_resp_100));

        mTv_Invite.setTextColor(getResources().getColor(R.color.secondary_text));
        mTv_Send.setTextColor(getResources().getColor(R.color.secondary_text));
        mTv_Accept.setTextColor(getResources().getColor(R.color.secondary_text));
        mTv_Declined.setTextColor(getResources().getColor(R.color.secondary_text));
        mTv_NtRsps.setTextColor(getResources().getColor(R.color.divider));

        }

    }

    @Override
    public void onClick(View view) {

        // Each status id maps to one Globals.STATUS value, updates mStatus, redraws the icons and
        // sets it on mEditGuest; the edit fields' ids match no case.
        switch (view.getId()){
            case R.id.tvNull: {
                mStatus = Globals.STATUS_INVITE;
                setStatusBackGround(mStatus);
                // Since mEditGuest is the shared guest object, its status changes in memory at
                // once, even if the user then cancels.
                mEditGuest.setGuestStatus(mStatus);
                break;
            }
            case R.id.tvSend: {
                mStatus = Globals.STATUS_SEND;
                setStatusBackGround(mStatus);
                mEditGuest.setGuestStatus(mStatus);
                break;
            }
            case R.id.tvAccert: {
                mStatus = Globals.STATUS_ACCEPTED;
                setStatusBackGround(mStatus);
                mEditGuest.setGuestStatus(mStatus);
                break;
            }
            case R.id.tvDecline: {
                mStatus = Globals.STATUS_DECLINED;
                setStatusBackGround(mStatus);
                mEditGuest.setGuestStatus(mStatus);
                break;
            }
            case R.id.tvNotResponce: {
                mStatus = Globals.STATUS_NOT_RESPONDED;
                setStatusBackGround(mStatus);
                mEditGuest.setGuestStatus(mStatus);
                break;
            }
        }
    }
}
