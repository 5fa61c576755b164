/*
 * Turns a list of guests into a plain-text report and can hand that report to an e-mail app. Each
 * guest gets one numbered block with name, phone, e-mail, count and a localized status. The
 * constructor loads the localized field labels first, because parseList prefixes every line with
 * them. It then runs parseList once with the caller's flags. parseList also returns the text, so
 * callers can use the report without sending it.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import model.Guest;

import alrono.guestlistcontroller.R;

public class ExportFile {

    ////////////////////////////////////////
    /////////////////// VARS ///////////////
    ////////////////////////////////////////

    private Context mContext;
    /**
     * Label prefixes, each a localized resource string followed by ": ", assigned before the
     * constructor's parseList call, which reads all six.
     */
    private final String PRE_GUEST_GUEST, PRE_GUEST_NAME, PRE_GUEST_PHONE, PRE_GUEST_EMAIL, PRE_GUEST_COUNT, PRE_GUEST_STATUS;
    private ArrayList<Guest> mGuestList;
    /**
     * Single recipient address, wrapped in a one-element array for the e-mail intent.
     */
    private String mEmail;

    ////////////////////////////////////////
    ///////////// CONSTRUCTOR //////////////
    ////////////////////////////////////////

    public ExportFile(Activity mActivity, ArrayList<Guest> mGuestList, String email, int statisticFlag, int sendFlag) {
        this.mGuestList = mGuestList;
        mContext = mActivity;
        mEmail = email;

        PRE_GUEST_GUEST = mContext.getResources().getString(R.string.guest) + ": ";
        PRE_GUEST_NAME = mContext.getResources().getString(R.string.name) + ": ";
        PRE_GUEST_PHONE = mContext.getResources().getString(R.string.phone_number) + ": ";
        PRE_GUEST_EMAIL = mContext.getResources().getString(R.string.email) + ": ";
        PRE_GUEST_COUNT = mContext.getResources().getString(R.string.guests_count) + ": ";
        PRE_GUEST_STATUS = mContext.getResources().getString(R.string.status) + ": ";

        parseList(mGuestList, statisticFlag, sendFlag);
    }

    ////////////////////////////////////////
    //////////////// FUNCTIONS /////////////
    ////////////////////////////////////////


    public String parseList(ArrayList<Guest> guestList, int statisticFlag, int sendFlag) {

        StringBuilder mSBuilder = new StringBuilder();
        mSBuilder.append("  GUEST LIST  " + "\n");
        mSBuilder.append("................................" + "\n");

        String mTitleDescription = "";

        // Guests are numbered from 1, so the third list entry prints as guest 3. An empty list
        // yields only the two header lines.
        for (int i = 0, n = guestList.size(); i < n; i++) {
            Guest mG = guestList.get(i);
            mSBuilder.append("\n");
            mSBuilder.append(PRE_GUEST_GUEST + "  " + (i + 1) + "\n");
            mSBuilder.append(PRE_GUEST_NAME + "  " + mG.getGuestName() + "\n");
            mSBuilder.append(PRE_GUEST_PHONE + "  " + mG.getGuestPhone() + "\n");
            mSBuilder.append(PRE_GUEST_EMAIL + "  " + mG.getGuestEmail() + "\n");
            mSBuilder.append(PRE_GUEST_COUNT + "  " + mG.getGuestCount() + "\n");
            // A status outside the five known codes 0 to 4 adds no status line to that guest's
            // block.
            int mStatusFlag = mG.getGuestStatus();
            if (mStatusFlag == Globals.STATUS_INVITE) {
                mSBuilder.append(PRE_GUEST_STATUS + "  " + mContext.getResources().getString(R.string.status_invite) + "\n");
            } else if (mStatusFlag == Globals.STATUS_SEND) {
                mSBuilder.append(PRE_GUEST_STATUS + "  " + mContext.getResources().getString(R.string.status_send) + "\n");
            } else if (mStatusFlag == Globals.STATUS_ACCEPTED) {
                mSBuilder.append(PRE_GUEST_STATUS + "  " + mContext.getResources().getString(R.string.status_accept) + "\n");
            } else if (mStatusFlag == Globals.STATUS_DECLINED) {
                mSBuilder.append(PRE_GUEST_STATUS + "  " + mContext.getResources().getString(R.string.status_decline) + "\n");
            } else if (mStatusFlag == Globals.STATUS_NOT_RESPONDED) {
                mSBuilder.append(PRE_GUEST_STATUS + "  " + mContext.getResources().getString(R.string.status_not_response) + "\n");
            }
            mSBuilder.append("................................" + "\n");

            // The subject suffix depends only on statisticFlag, so every pass sets the same value.
            // With an empty list the loop never runs and the suffix stays empty, as it does for
            // any flag not listed here. Example: flag 13 gives " (" + the accepted statistic label
            // + ") ".
            if (statisticFlag == 0) {
                mTitleDescription = "";
            } else if (statisticFlag == Globals.CHECK_GUEST_FOR_STATUS_INVITE) {
                mTitleDescription = " (" + mContext.getResources().getString(R.string.statistic_invite) + ") ";
            } else if (statisticFlag == Globals.CHECK_GUEST_FOR_STATUS_SEND) {
                mTitleDescription = " (" + mContext.getResources().getString(R.string.statistic_send) + ") ";
            } else if (statisticFlag == Globals.CHECK_GUEST_FOR_STATUS_ACCEPTED) {
                mTitleDescription = " (" + mContext.getResources().getString(R.string.statistic_accepted) + ") ";
            } else if (statisticFlag == Globals.CHECK_GUEST_FOR_STATUS_DECLINED) {
                mTitleDescription = " (" + mContext.getResources().getString(R.string.statistic_declined) + ") ";
            } else if (statisticFlag == Globals.CHECK_GUEST_FOR_STATUS_NOT_RESPONDED) {
                mTitleDescription = " (" + mContext.getResources().getString(R.string.statistic_not_rspsd) + ") ";
            }
        }

        // Only sendFlag 1 starts an activity; any other value just returns the text.
        if(sendFlag == 1) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mEmail});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.guest_list) + " " + mTitleDescription);
            emailIntent.putExtra(Intent.EXTRA_TEXT, mSBuilder.toString());
            // The message/rfc822 type asks for apps that handle e-mail messages. EXTRA_EMAIL takes
            // a String array, hence the one-element array above.
            emailIntent.setType("message/rfc822");
            // createChooser shows the app picker each time instead of using a default app.
            // mContext is the Activity given to the constructor, so it can start activities.
            mContext.startActivity(Intent.createChooser(emailIntent, "Choose an Email client ..."));
        }
        return mSBuilder.toString();
    }
}
