/*
 * Edits one guest picked from the statistics screen. onCreate reads the guest from
 * Globals.STATISTIC_SELECTED_GUEST, picks a one-phone or two-phone layout, fills the fields, and
 * wires text watchers that copy each edit into the mNewEdit* fields. The five status icons share
 * this activity's onClick, which updates mStatus, the icon highlighting and the guest object in
 * place. An optional accompanying-guests panel is inflated into a placeholder frame, and its text
 * is kept in newList. OK builds a fresh Guest from the widgets, newList and mStatus and writes it
 * through MainGuestAdapter. OK, cancel and back each start StatisticActivity with the current
 * statistics tab index.
 */
package alrono.guestlistcontroller.statistic;

import adapter.MainGuestAdapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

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
 * Registered as the click listener for the editable fields and the five status icons; only the
 * icons change anything in onClick.
 */
public class StatisticEditGuestDataActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Chosen in onCreate from Globals.STATISTIC_FRGMNT; it stays null when that index is outside 0
     * to 5.
     */
    Fragment mBackFragment;
    /**
     * Holds the same object as Globals.STATISTIC_SELECTED_GUEST, so changes made to it here are
     * also seen through that global.
     */
    private Guest mGuest;
    private TextView mTvCall, mTvCall2, mTvEmail, mTvMessage, mTvAccompany;
    private EditText etEditGuestName;
    private EditText etEditGuestPhone;
    private EditText etEditGuestPhone2;
    private EditText etEditGuestMail;
    private EditText etEditNumOfGuests;
    private TextView mTv_Invite, mTv_Send, mTv_Accept, mTv_Declined, mTv_NtRsps;
    private TextView tvGuestStatusNull;
    private TextView tvGuestStatusSend;
    private TextView tvGuestStatusAccept;
    private TextView tvGuestStatusDecline;
    private TextView tvGuestStatusNtRspns;

    /**
     * Copies of field text kept by the text watchers; editGuestOkClick rereads every widget
     * itself, so these are overwritten before anything is saved.
     */
    private String mNewEditName, mNewEditPhone, mNewEditPhone2, mNewEditEmail, mNewEditCount, mNewEditPhoto;
    /**
     * Set to the same object as mGuest at the end of onCreate; status clicks write into it before
     * OK is pressed.
     */
    private Guest mEditGuest;
    private String newList;
    /**
     * True when the stored phone held a "|" and the two-phone layout was loaded.
     */
    boolean isDoublephone = false;
    /**
     * Status code saved on OK; it starts from the guest's status and changes with each status icon
     * click.
     */
    int mStatus = 0;
    /**
     * Set to 1 when the panel is opened through the listener installed by the count watcher; the
     * next count edit then collapses the panel and resets this to 0.
     */
    int accompanyFlag = 0;

    public GetPreferences mGetPreferences;
    public AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Maps the statistics tab index to a fragment: 5 gives the overview fragment, and 0 to 4
        // give the Invite, Send, Accept, Decline and NotRspd fragments in turn.
        if ((Globals.STATISTIC_FRGMNT) == 5) {
            mBackFragment = new StatisticFrgmnt();
        } else if ((Globals.STATISTIC_FRGMNT) == 0) {
            mBackFragment = new InviteFrgmnt();
        } else
        if ((Globals.STATISTIC_FRGMNT) == 1) {
            mBackFragment = new SendFrgmnt();
        } else
        if ((Globals.STATISTIC_FRGMNT) == 2) {
            mBackFragment = new AcceptFrgmnt();
        } else
        if ((Globals.STATISTIC_FRGMNT) == 3) {
            mBackFragment = new DeclineFrgmnt();
        } else
        if ((Globals.STATISTIC_FRGMNT) == 4) {
            mBackFragment = new NotRspdFrgmnt();
        }

        // The global must be set before this activity starts; if it is null, the next line throws
        // NullPointerException.
        mGuest = Globals.STATISTIC_SELECTED_GUEST;
        // Saved on OK; the accompanying panel's watcher replaces it when the text is edited.
        newList = mGuest.getGuestAccompanyGuests();


        // The action bar gets the dark primary color and the guest's name in the accent color.
        setTitleAndBaseColor(mGuest.getGuestName(), Globals.COLOR_PRIMARY_DARK);

        String mGuestPhoneResult = mGuest.getGuestPhone();

        mGetPreferences = new GetPreferences(this, getResources());

        // Two phone numbers are stored in one string separated by "|"
        String mGuestPhone1Result = null;
        String mGuestPhone2Result = null;
        // The layout must be chosen here, before any findViewById below, because every view comes
        // from whichever layout is set.
        if (mGuestPhoneResult.contains("|")) {
            setContentView(R.layout.edit_user_data_double_phone_layout);
            isDoublephone = true;
            try {
                // The regex treats a run of "|" as one separator, so "111||222" gives ["111",
                // "222"]. For "111|", split drops the trailing empty piece and phones[1] throws.
                // The catch logs it, and the second number stays null.
                String delims = "[|]+";
                String[] phones = mGuestPhoneResult.split(delims);
                mGuestPhone1Result = phones[0];
                mGuestPhone2Result = phones[1];
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            setContentView(R.layout.edit_user_data_layout);
        }
        FrameLayout llEditGuestBase = (FrameLayout) findViewById(R.id.editGuestBase);

        ImageView ivGuestDialog = (ImageView) findViewById(R.id.ivGuestDialog);
        TextView tvEditGuestName = (TextView) findViewById(R.id.tvEditGuestName);
        etEditGuestName = (EditText) findViewById(R.id.etEditGuestName);
        etEditGuestPhone = (EditText) findViewById(R.id.etEditGuestPhone);
        // In the single-phone layout this lookup can find no view, and findViewById then returns
        // null; editGuestOkClick checks for that to decide whether to join two numbers.
        etEditGuestPhone2 = (EditText) findViewById(R.id.etEditGuestPhone2);
        etEditGuestMail = (EditText) findViewById(R.id.etEditGuestMail);
        etEditNumOfGuests = (EditText) findViewById(R.id.etEditNumOfGuests);
        mTvAccompany = (TextView) findViewById(R.id.tvAccompany);

        tvGuestStatusNull = (TextView) findViewById(R.id.tvNull);
        tvGuestStatusSend = (TextView) findViewById(R.id.tvSend);
        tvGuestStatusAccept = (TextView) findViewById(R.id.tvAccert);
        tvGuestStatusDecline = (TextView) findViewById(R.id.tvDecline);
        tvGuestStatusNtRspns = (TextView) findViewById(R.id.tvNotResponce);

        mTvCall = (TextView) findViewById(R.id.tvCall);
        mTvCall2 = (TextView) findViewById(R.id.tvCall2);
        mTvEmail = (TextView) findViewById(R.id.tvEmail);
        mTvMessage = (TextView) findViewById(R.id.tvMessage);

        mTv_Invite = (TextView) findViewById(R.id.tv_Invite);
        mTv_Send = (TextView) findViewById(R.id.tv_Send);
        mTv_Accept = (TextView) findViewById(R.id.tv_Accept);
        mTv_Declined = (TextView) findViewById(R.id.tv_Decline);
        mTv_NtRsps = (TextView) findViewById(R.id.tv_NtRsps);

        // The colors are hex strings from Globals, parsed on each call; Color.parseColor throws
        // IllegalArgumentException for a string it cannot read.
        etEditGuestName.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));
        etEditGuestPhone.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));
        etEditGuestMail.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));
        etEditNumOfGuests.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));

        // Keeps the keyboard hidden when the screen opens, even though the fields are editable.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mTvMessage.setBackground(getResources().getDrawable(R.mipmap.ic_set_message_100));
        llEditGuestBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
        // The thumbnail is a URI string. When it is null, the default user icon is shown. When
        // loading throws IOException, or the bitmap comes back null, the image view keeps its
        // layout default.
        mNewEditPhoto = mGuest.getGuestThumb();

        Bitmap bm = null;
        try {
            if (mNewEditPhoto != null) {
                bm = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(mNewEditPhoto));
                if (bm != null) {
                    ivGuestDialog.setImageBitmap(bm);
                }
            } else ivGuestDialog.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.mipmap.user_100));
        } catch(IOException ex) {
            ex.printStackTrace();
        }
        tvEditGuestName.setText(mGuest.getGuestName());
        etEditGuestName.setText(mGuest.getGuestName());
        // The second-phone watcher and second call button are wired only in the two-phone layout,
        // where those views exist.
        if (isDoublephone) {
            etEditGuestPhone.setText(mGuestPhone1Result);
            etEditGuestPhone2.setText(mGuestPhone2Result);
            etEditGuestPhone2.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));
            etEditGuestPhone2.setOnClickListener(this);

            etEditGuestPhone2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    mNewEditPhone2 = etEditGuestPhone2.getText().toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each watcher keeps the keyboard action labelled Next after every edit.
                    etEditGuestPhone2.setImeActionLabel("Next", EditorInfo.IME_ACTION_NEXT);
                }
            });

            mTvCall2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Without the call permission the dialer opens with the number instead.
                    Intent callIntent = Util.getCallIntent(getApplicationContext(),
                            etEditGuestPhone2.getText().toString());
                    startActivity(callIntent);
                }
            });
        } else {
            etEditGuestPhone.setText(mGuestPhoneResult);
        }
        etEditGuestMail.setText(mGuest.getGuestEmail());
        String sGuestCount = String.valueOf(mGuest.getGuestCount());

        // A count of 0 is shown as an empty field, so the check below hides the accompanying
        // button: 0 gives "" and the button is hidden, while 2 gives "2" and the button is shown.
        if (mGuest.getGuestCount() == 0) {
            etEditNumOfGuests.setText("");
        } else {
            etEditNumOfGuests.setText(sGuestCount);
        }

        // Runs after the count text is set above, so the button's starting visibility follows the
        // stored count.
        if (!etEditNumOfGuests.getText().toString().equalsIgnoreCase("")
                && (Integer.parseInt(etEditNumOfGuests.getText().toString()) > 0)) {
            mTvAccompany.setVisibility(View.VISIBLE);
            // Unlike the listener installed by the count watcher, this one leaves accompanyFlag at
            // 0. A later count edit therefore re-evaluates the button instead of collapsing the
            // panel.
            mTvAccompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTvAccompany.setVisibility(View.GONE);
                    accompanyingGuestsDialog(mGuest);
                }
            });
        } else mTvAccompany.setVisibility(View.GONE);

        mStatus = mGuest.getGuestStatus();
        // Seeds the icon highlighting from the stored status before any click.
        setStatusBackGround(mStatus);
        // The name header gets no click handling; only the editable name field below is
        // registered.
        tvEditGuestName.setOnClickListener(null);
        // These fields reach onClick, which has no case for them, so their clicks change nothing
        // there.
        etEditGuestName.setOnClickListener(this);
        etEditGuestPhone.setOnClickListener(this);
        etEditGuestMail.setOnClickListener(this);
        etEditNumOfGuests.setOnClickListener(this);

        tvGuestStatusNull.setOnClickListener(this);
        tvGuestStatusSend.setOnClickListener(this);
        tvGuestStatusAccept.setOnClickListener(this);
        tvGuestStatusDecline.setOnClickListener(this);
        tvGuestStatusNtRspns.setOnClickListener(this);

        // Puts the cursor after the existing name so typing appends to it.
        etEditGuestName.setSelection(etEditGuestName.getText().length());
        etEditGuestName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mNewEditName = etEditGuestName.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                etEditGuestName.setImeActionLabel("Next", EditorInfo.IME_ACTION_NEXT);
            }
        });
        etEditGuestPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mNewEditPhone = etEditGuestPhone.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                etEditGuestPhone.setImeActionLabel("Next", EditorInfo.IME_ACTION_NEXT);

            }
        });
        etEditGuestMail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mNewEditEmail = etEditGuestMail.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                etEditGuestMail.setImeActionLabel("Next", EditorInfo.IME_ACTION_NEXT);
            }
        });
        etEditNumOfGuests.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mNewEditCount = etEditNumOfGuests.getText().toString();
                // With the flag at 0, a non-empty count above zero shows the button: "3" shows it,
                // while "0" or "" hides it. Integer.parseInt throws NumberFormatException for text
                // that is not a whole number.
                if (accompanyFlag == 0) {
                    if (!etEditNumOfGuests.getText().toString().equalsIgnoreCase("")
                            && (Integer.parseInt(etEditNumOfGuests.getText().toString()) > 0)) {
                        mTvAccompany.setVisibility(View.VISIBLE);
                        mTvAccompany.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTvAccompany.setVisibility(View.GONE);
                                accompanyFlag = 1;
                                accompanyingGuestsDialog(mGuest);
                            }
                        });
                    } else mTvAccompany.setVisibility(View.GONE);
                } else {
                    // Count changed while the accompanying guests panel is open: collapse it
                    FrameLayout eventCreateLayout = (FrameLayout) findViewById(R.id.lLSnack);
                    eventCreateLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    eventCreateLayout.removeAllViews();
                    mTvAccompany.setVisibility(View.GONE);
                    // Reset so the next count edit shows or hides the button again.
                    accompanyFlag = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after onTextChanged, so mNewEditCount ends each edit empty;
                // editGuestOkClick reads the field directly instead.
                mNewEditCount = "";
                etEditNumOfGuests.setImeActionLabel("Next", EditorInfo.IME_ACTION_NEXT);
            }
        });

        mTvEmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Prefills the recipient with the stored email, not the edited field. The
                // message/rfc822 type limits the chooser to apps that handle email.
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mGuest.getGuestEmail()});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                emailIntent.setType("message/rfc822");
                startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
            }
        });

        mTvCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Without the call permission the dialer opens with the number instead.
                Intent callIntent = Util.getCallIntent(getApplicationContext(),
                        etEditGuestPhone.getText().toString());
                startActivity(callIntent);
            }
        });

        // Uses the phone value stored on the guest, not the edited field; of two stored phones
        // "a|b", the first.
        mTvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + mGuest.getGuestPhone().split("[|]+")[0].trim()));
                startActivity(smsIntent);
            }
        });

        // Puts the cursor after the existing count.
        etEditNumOfGuests.setSelection(etEditNumOfGuests.getText().length());
        // This is the same object reference as mGuest, not a copy, so status changes on it reach
        // the global guest too.
        mEditGuest = mGuest;

        mAdView = (AdView) findViewById(R.id.adViewStatEdit);
        // Requests a banner ad with a default request for the view in this layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Colors the action bar with baseColor, a string Color.parseColor accepts, and shows titleText
     * in the accent color by spanning the whole title length.
     */
    private void setTitleAndBaseColor(String titleText, String baseColor) {
        ColorDrawable cd = new ColorDrawable(Color.parseColor(baseColor));
        getSupportActionBar().setBackgroundDrawable(cd);
        Spannable spannableTitle = new SpannableString(titleText);
        spannableTitle.setSpan(new ForegroundColorSpan(Color.parseColor(Globals.COLOR_ACCENT)),
                0, spannableTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(spannableTitle);
    }

    /**
     * Expands the lLSnack placeholder to full width and content height, replaces its content with
     * the accompanying-guests panel, and fills the panel from the guest's stored text. Its watcher
     * writes every edit to newList, which editGuestOkClick saves. When the count watcher collapses
     * the frame it removes the panel, but newList keeps its last edited value.
     */
    private void accompanyingGuestsDialog(final Guest mGuest) {
        FrameLayout eventCreateLayout = (FrameLayout) findViewById(R.id.lLSnack);
        eventCreateLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Clearing first keeps repeated openings from stacking one panel on another.
        eventCreateLayout.removeAllViews();

        View view = View.inflate(this, R.layout.layout_accompanying_guests_dialog, null);
        eventCreateLayout.addView(view);
        eventCreateLayout.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));

        final EditText etAccompGuests = (EditText) view.findViewById(R.id.accompGuests);

        etAccompGuests.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        // Starts from the stored text, not newList, so reopening after a collapse shows the saved
        // value rather than unsaved edits.
        etAccompGuests.setText(mGuest.getGuestAccompanyGuests());

        etAccompGuests.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newList = etAccompGuests.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Highlights one of the five status icons and its label in the accent color and greys the
     * other four. A code that matches none of the five Globals status constants changes nothing.
     */
    private void setStatusBackGround(int guestStatus) {
        int secondaryTextColor = Color.parseColor(Globals.COLOR_SECONDARY_TEXT);
        int accentColor = Color.parseColor(Globals.COLOR_ACCENT);

        if (guestStatus == Globals.STATUS_INVITE) {                            //  invite
            tvGuestStatusNull.setBackground(getResources().getDrawable(R.mipmap.status_invite_100));
            tvGuestStatusSend.setBackground(getResources().getDrawable(R.mipmap.status_send_grey_100));
            tvGuestStatusAccept.setBackground(getResources().getDrawable(R.mipmap.status_accepted_grey_100));
            tvGuestStatusDecline.setBackground(getResources().getDrawable(R.mipmap.status_declined_grey_100));
            tvGuestStatusNtRspns.setBackground(getResources().getDrawable(R.mipmap.status_not_resp_grey_100));

            mTv_Invite.setTextColor(accentColor);
            mTv_Send.setTextColor(secondaryTextColor);
            mTv_Accept.setTextColor(secondaryTextColor);
            mTv_Declined.setTextColor(secondaryTextColor);
            mTv_NtRsps.setTextColor(secondaryTextColor);

        } else if (guestStatus == Globals.STATUS_SEND) {                    // send
            tvGuestStatusNull.setBackground(getResources().getDrawable(R.mipmap.status_invite_grey_100));
            tvGuestStatusSend.setBackground(getResources().getDrawable(R.mipmap.status_send_100));
            tvGuestStatusAccept.setBackground(getResources().getDrawable(R.mipmap.status_accepted_grey_100));
            tvGuestStatusDecline.setBackground(getResources().getDrawable(R.mipmap.status_declined_grey_100));
            tvGuestStatusNtRspns.setBackground(getResources().getDrawable(R.mipmap.status_not_resp_grey_100));

            mTv_Invite.setTextColor(secondaryTextColor);
            mTv_Send.setTextColor(accentColor);
            mTv_Accept.setTextColor(secondaryTextColor);
            mTv_Declined.setTextColor(secondaryTextColor);
            mTv_NtRsps.setTextColor(secondaryTextColor);

        } else if (guestStatus == Globals.STATUS_ACCEPTED) {                    // accept
            tvGuestStatusNull.setBackground(getResources().getDrawable(R.mipmap.status_invite_grey_100));
            tvGuestStatusSend.setBackground(getResources().getDrawable(R.mipmap.status_send_grey_100));
            tvGuestStatusAccept.setBackground(getResources().getDrawable(R.mipmap.status_accepted_100));
            tvGuestStatusDecline.setBackground(getResources().getDrawable(R.mipmap.status_declined_grey_100));
            tvGuestStatusNtRspns.setBackground(getResources().getDrawable(R.mipmap.status_not_resp_grey_100));

            mTv_Invite.setTextColor(secondaryTextColor);
            mTv_Send.setTextColor(secondaryTextColor);
            mTv_Accept.setTextColor(accentColor);
            mTv_Declined.setTextColor(secondaryTextColor);
            mTv_NtRsps.setTextColor(secondaryTextColor);

        } else if (guestStatus == Globals.STATUS_DECLINED) {                    // decline
            tvGuestStatusNull.setBackground(getResources().getDrawable(R.mipmap.status_invite_grey_100));
            tvGuestStatusSend.setBackground(getResources().getDrawable(R.mipmap.status_send_grey_100));
            tvGuestStatusAccept.setBackground(getResources().getDrawable(R.mipmap.status_accepted_grey_100));
            tvGuestStatusDecline.setBackground(getResources().getDrawable(R.mipmap.status_declined_100));
            tvGuestStatusNtRspns.setBackground(getResources().getDrawable(R.mipmap.status_not_resp_grey_100));

            mTv_Invite.setTextColor(secondaryTextColor);
            mTv_Send.setTextColor(secondaryTextColor);
            mTv_Accept.setTextColor(secondaryTextColor);
            mTv_Declined.setTextColor(accentColor);
            mTv_NtRsps.setTextColor(secondaryTextColor);

        } else if (guestStatus == Globals.STATUS_NOT_RESPONDED) {                    // not response

            tvGuestStatusNull.setBackground(getResources().getDrawable(R.mipmap.status_invite_grey_100));
            tvGuestStatusSend.setBackground(getResources().getDrawable(R.mipmap.status_send_grey_100));
            tvGuestStatusAccept.setBackground(getResources().getDrawable(R.mipmap.status_accepted_grey_100));
            tvGuestStatusDecline.setBackground(getResources().getDrawable(R.mipmap.status_declined_grey_100));
            tvGuestStatusNtRspns.setBackground(getResources().getDrawable(R.mipmap.status_not_resp_100));

            mTv_Invite.setTextColor(secondaryTextColor);
            mTv_Send.setTextColor(secondaryTextColor);
            mTv_Accept.setTextColor(secondaryTextColor);
            mTv_Declined.setTextColor(secondaryTextColor);
            mTv_NtRsps.setTextColor(accentColor);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps the items from doubling if the menu is created again.
        menu.clear();
        getMenuInflater().inflate(R.menu.edit_guest_menu, menu);
        setTitle(mGuest.getGuestName());

        MenuItem menuCancel = menu.findItem(R.id.edit_guest_cancel);
        // Both icons are decoded from mipmaps and scaled by getOptionIconByItem to
        // Globals.OPTION_MENU_ICON_SIZE.
        menuCancel.setIcon(getOptionIconByItem(menu, menuCancel, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_no_red_100)));
        MenuItem menuOk = menu.findItem(R.id.edit_guest_ok);
        menuOk.setIcon(getOptionIconByItem(menu, menuOk, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_yes_green_100)));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Cancel drops the widget edits, but a status already clicked is on the shared guest
            // object in memory. It reopens StatisticActivity on the same tab through the
            // "st_frgmnt" extra.
            case R.id.edit_guest_cancel:
                accompanyFlag = 0;
                Intent intent = new Intent (StatisticEditGuestDataActivity.this, StatisticActivity.class);
                intent.putExtra("st_frgmnt", Globals.STATISTIC_FRGMNT);
                startActivity(intent);
                return true;
            case R.id.edit_guest_ok:
                accompanyFlag = 0;
                editGuestOkClick(mEditGuest);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Saves by taking the id and thumb from mEditGuest; name, phones, email and count from the
     * widgets; the accompanying text from newList; the status from mStatus; and the event id from
     * Globals.SELECTED_EVENT_ID. It then reopens the statistics tab.
     */
    private void editGuestOkClick(Guest mGuestData) {

        Guest mEditedGuest = mEditGuest;

        Guest mNewGuestData = new Guest();

        mNewGuestData.setGuestid(mEditedGuest.getGuestID());
        mNewGuestData.setGuestThumb(mEditedGuest.getGuestThumb());
        mNewEditName = etEditGuestName.getText().toString();
        mNewGuestData.setGuestName(mNewEditName);
        // The two-phone form is stored as "first|second": "111" and "222" give "111|222", and an
        // empty second field gives "111|".
        if (etEditGuestPhone2 != null) {
            mNewEditPhone = etEditGuestPhone.getText().toString() + "|" + etEditGuestPhone2.getText().toString();
        } else {
            mNewEditPhone = etEditGuestPhone.getText().toString();
        }

        mNewGuestData.setGuestPhone(mNewEditPhone);
        mNewEditEmail = etEditGuestMail.getText().toString();
        mNewGuestData.setGuestEmail(mNewEditEmail);
        mNewEditCount = etEditNumOfGuests.getText().toString();
        // An empty count saves 0 ("" becomes "0", then 0), and "4" saves 4; text that is not a
        // whole number makes Integer.valueOf throw NumberFormatException.
        mNewGuestData.setGuestCount(Integer.valueOf(
                mNewEditCount.equalsIgnoreCase("") && (mNewEditCount != null) ? "0" : mNewEditCount));
        mNewGuestData.setGuestAccompanyGuests(newList);
        mNewGuestData.setGuestStatus(mStatus);
        mNewGuestData.setGuestEventID(Globals.SELECTED_EVENT_ID);

        // The adapter is built here only to reach updateGuestInDB with the assembled guest.
        MainGuestAdapter dAdapter = new MainGuestAdapter(getApplicationContext(), null, null, 1);
        dAdapter.updateGuestInDB(mNewGuestData);
        // Clears the cached texts after the write.
        mNewEditName = "";
        mNewEditPhone = "";
        mNewEditEmail = "";
        Intent intent = new Intent (StatisticEditGuestDataActivity.this, StatisticActivity.class);
        intent.putExtra("st_frgmnt", Globals.STATISTIC_FRGMNT);
        startActivity(intent);
    }

    /**
     * Scales bitmap to the shared menu icon size with Util.resizeBitmapImageFn and wraps it as a
     * drawable using this activity's resources.
     */
    private Drawable getOptionIconByItem(Menu menu, MenuItem menuItem, Bitmap bitmap) {
        Bitmap mIconBitmap = Util.resizeBitmapImageFn(
                bitmap, Globals.OPTION_MENU_ICON_SIZE);
        return new BitmapDrawable(getResources(), mIconBitmap);
    }


    @Override
    public void onBackPressed() {
        // Does not call super.onBackPressed, so the default back action does not run; like cancel,
        // it goes to StatisticActivity on the current tab.
        accompanyFlag = 0;
        Intent intent = new Intent (StatisticEditGuestDataActivity.this, StatisticActivity.class);
        intent.putExtra("st_frgmnt", Globals.STATISTIC_FRGMNT);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        // Only the five status icon ids have cases, and clicks on the registered edit fields fall
        // through. Each case keeps mStatus, the highlighting and mEditGuest in step.
        switch (v.getId()) {
            case R.id.tvNull:
                mStatus = Globals.STATUS_INVITE;
                setStatusBackGround(mStatus);
                mEditGuest.setGuestStatus(mStatus);
                break;
            case R.id.tvSend:
                mStatus = Globals.STATUS_SEND;
                setStatusBackGround(mStatus);
                mEditGuest.setGuestStatus(mStatus);
                break;
            case R.id.tvAccert:
                mStatus = Globals.STATUS_ACCEPTED;
                setStatusBackGround(mStatus);
                mEditGuest.setGuestStatus(mStatus);
                break;
            case R.id.tvDecline:
                mStatus = Globals.STATUS_DECLINED;
                setStatusBackGround(mStatus);
                mEditGuest.setGuestStatus(mStatus);
                break;
            case R.id.tvNotResponce:
                mStatus = Globals.STATUS_NOT_RESPONDED;
                setStatusBackGround(mStatus);
                mEditGuest.setGuestStatus(mStatus);
                break;
        }
    }

}
