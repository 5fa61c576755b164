/*
 * Shows a bar chart of the guest list of the selected event, split by invitation status. onCreate
 * binds the views, loads the guests of Globals.SELECTED_EVENT_ID through MainGuestAdapter, then
 * calls calculateGuestsNumbers to fill the counters and per-status lists. showGraph then turns
 * those counters into bar labels and bar widths, so it must run after the counting. Each status
 * has two bars: a dark one sized by the number of guest records and a light one sized by the
 * summed getGuestCount values. Tapping a row opens StatisticData with a flag for that row and
 * closes this screen, while Back returns to MainActivity.
 */
package alrono.guestlistcontroller.statistic;

import adapter.MainGuestAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import model.Guest;

import alrono.guestlistcontroller.MainActivity;
import alrono.guestlistcontroller.R;

import utils.GetPreferences;
import utils.Globals;
import utils.Util;

/**
 * The activity is its own click listener: onCreate registers it on the six row layouts, and
 * onClick tells them apart by view id.
 */
public class StatisticActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built in onCreate only to fetch the guests of the selected event.
     */
    private MainGuestAdapter mMainGuestAdapter;

    /**
     * Unfiltered guest list of Globals.SELECTED_EVENT_ID; its size is the record total shown on
     * the Total bar.
     */
    private ArrayList<Guest> mStatisticList;
    private ArrayList<Guest> mStatisticTotalList;
    /**
     * Per-status sub-lists rebuilt by calculateGuestsNumbers. A guest whose status matches none of
     * the five status constants lands in no sub-list but still counts toward both totals.
     */
    private ArrayList<Guest> mStatisticInviteList;
    private ArrayList<Guest> mStatisticSendList;
    private ArrayList<Guest> mStatisticAcceptList;
    private ArrayList<Guest> mStatisticDeclineList;
    private ArrayList<Guest> mStatisticNotRespList;

    /**
     * First row of each status: bars whose width follows the number of guest records.
     */
    private TextView mTvTotal, mTvInvite, mTvSend, mTvAccept, mTvDecline, mTvNotRsps;
    /**
     * Second row: bars whose width follows the summed getGuestCount of the same records, so one
     * record with companions weighs more here than in the first row.
     */
    private TextView mTvTotalCount, mTvInviteCount, mTvSendCount,
                     mTvAcceptCount, mTvDeclineCount, mTvNotRspsCount;

    private Context mContext;

    private GetPreferences mGetPreferences;

    /**
     * The counters live on the instance, start at zero and are only ever added to, never reset.
     * calculateGuestsNumbers must therefore run once per activity instance, or a second pass would
     * double every figure. Each status has a record counter and a matching Total counter that sums
     * getGuestCount.
     */
    int guestCount = 0;
    int guestsCountTotal = 0;// all guest count (them & accompany ones)
    int guestsInvite = 0;
    int guestsInviteTotal = 0;
    int guestsSend = 0;
    int guestsTotalSend = 0;
    int guestsAccept = 0;
    int guestsTotalAccept = 0;
    int guestsDecline = 0;
    int guestsTotalDecline = 0;
    int guestsNotResp = 0;
    int guestsTotalNotResp = 0;

    private LinearLayout mLinTotal, mLinInvite, mLinSend, mLinAccept, mLinDecline, mLinNotRspn; // linear layouts, to provide onClick()

    private LinearLayout mBkgrBase;// base backgroud

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistic);

        // set custom ActionBar style
        setTitleAndBaseColor(getResources().getString(R.string.statistic), Globals.COLOR_PRIMARY_DARK);

        // The application context is kept for the pixel conversions in showGraph.
        mContext = getApplicationContext();

        mGetPreferences = new GetPreferences(getApplicationContext());

        mBkgrBase = findViewById(R.id.statisticBase);

        mLinTotal = findViewById(R.id.linTotal);
        mLinInvite = findViewById(R.id.linInvite);
        mLinSend = findViewById(R.id.linSend);
        mLinAccept = findViewById(R.id.linAccept);
        mLinDecline = findViewById(R.id.linDecline);
        mLinNotRspn = findViewById(R.id.linNotRspn);

        // set guests records bars
        mTvTotal = findViewById(R.id.tvTotal);
        mTvInvite = findViewById(R.id.tvInvite);
        mTvSend = findViewById(R.id.tvSend);
        mTvAccept = findViewById(R.id.tvAccept);
        mTvDecline = findViewById(R.id.tvDecline);
        mTvNotRsps = findViewById(R.id.tvNotRspn);

        // set accompanying guests records bars
        mTvTotalCount = findViewById(R.id.tvTotalCount);
        mTvInviteCount = findViewById(R.id.tvInviteCount);
        mTvSendCount = findViewById(R.id.tvSendCount);
        mTvAcceptCount = findViewById(R.id.tvAcceptCount);
        mTvDeclineCount = findViewById(R.id.tvDeclineCount);
        mTvNotRspsCount = findViewById(R.id.tvNotRspnCount);

        // set onClick to linear layouts to open the detailed statistic list
        mLinTotal.setOnClickListener(this);
        mLinInvite.setOnClickListener(this);
        mLinSend.setOnClickListener(this);
        mLinAccept.setOnClickListener(this);
        mLinDecline.setOnClickListener(this);
        mLinNotRspn.setOnClickListener(this);

        setBaseBackground();
        // get guests list
        mMainGuestAdapter = new MainGuestAdapter(this, null, null, 1);
        // The guest list must be loaded before calculateGuestsNumbers reads it. showGraph in turn
        // reads only the counters filled there, so these three steps must stay in this order.
        mStatisticList = mMainGuestAdapter.getGuestsListByEventID(this, Globals.SELECTED_EVENT_ID);

        calculateGuestsNumbers();
        showGraph();
    }

    /**
     * Walks mStatisticList once, adding every record to the grand totals and to at most one
     * matching status bucket per status check. It fills both the counters used by showGraph and
     * the sub-lists.
     */
    private void calculateGuestsNumbers(){

        // init all guests list
        mStatisticTotalList = new ArrayList<>();
        // init sub-lists
        mStatisticInviteList = new ArrayList<>();
        mStatisticSendList = new ArrayList<>();
        mStatisticAcceptList = new ArrayList<>();
        mStatisticDeclineList = new ArrayList<>();
        mStatisticNotRespList = new ArrayList<>();

        // count guest records
        guestCount = mStatisticList.size();

        Guest guest;
        for (int i = 0; i < guestCount; i++){
            guest = mStatisticList.get(i);

            guestsCountTotal += guest.getGuestCount();

            // create push to sub-lists according guest status
            if (guest.getGuestStatus() == Globals.STATUS_INVITE){
                guestsInvite++;
                guestsInviteTotal += guest.getGuestCount();
                mStatisticInviteList.add(guest);
            }
            if (guest.getGuestStatus() == Globals.STATUS_SEND){
                guestsSend++;
                guestsTotalSend += guest.getGuestCount();
                mStatisticSendList.add(guest);
            }
            if (guest.getGuestStatus() == Globals.STATUS_ACCEPTED){
                guestsAccept++;
                guestsTotalAccept += guest.getGuestCount();
                mStatisticAcceptList.add(guest);
            }
            if (guest.getGuestStatus() == Globals.STATUS_DECLINED){
                guestsDecline++;
                guestsTotalDecline += guest.getGuestCount();
                mStatisticDeclineList.add(guest);
            }
            if (guest.getGuestStatus() == Globals.STATUS_NOT_RESPONDED){
                guestsNotResp++;
                guestsTotalNotResp += guest.getGuestCount();
                mStatisticNotRespList.add(guest);
            }
        }
    }

    /**
     * Sets only the text color, to Globals.COLOR_ACCENT; bar background colors are set later in
     * showGraph.
     */
    private void setStatisticTvBackground(int statisticCount, TextView statisticTextView){
        statisticTextView.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
    }

    /**
     * First writes the numbers into all twelve bars, then animates the two total bars. It then
     * derives a per-record and a per-person width from the available span and applies the scaled
     * widths to each status bar that has a non-zero count.
     */
    private void showGraph(){
        // set number for all events
        mTvTotal.setText(getResources().getString(R.string.total_guests_count) + "  " + String.valueOf(guestCount));
        setStatisticTvBackground(guestCount, mTvTotal);

        mTvTotalCount.setText(getResources().getString(R.string.total_accompanying_guests_count) + "  " + String.valueOf(guestsCountTotal));
        setStatisticTvBackground(guestsCountTotal, mTvTotalCount);

        mTvInvite.setText(String.valueOf(guestsInvite));
        setStatisticTvBackground(guestsInvite, mTvInvite);

        mTvInviteCount.setText(String.valueOf(guestsInviteTotal));
        setStatisticTvBackground(guestsInviteTotal, mTvInviteCount);

        mTvSend.setText(String.valueOf(guestsSend));
        setStatisticTvBackground(guestsSend, mTvSend);

        mTvSendCount.setText(String.valueOf(guestsTotalSend));
        setStatisticTvBackground(guestsTotalSend, mTvSendCount);

        mTvAccept.setText(String.valueOf(guestsAccept));
        setStatisticTvBackground(guestsAccept, mTvAccept);

        mTvAcceptCount.setText(String.valueOf(guestsTotalAccept));
        setStatisticTvBackground(guestsTotalAccept, mTvAcceptCount);

        mTvDecline.setText(String.valueOf(guestsDecline));
        setStatisticTvBackground(guestsDecline, mTvDecline);

        mTvDeclineCount.setText(String.valueOf(guestsTotalDecline));
        setStatisticTvBackground(guestsTotalDecline, mTvDeclineCount);

        mTvNotRsps.setText(String.valueOf(guestsNotResp));
        setStatisticTvBackground(guestsNotResp, mTvNotRsps);

        mTvNotRspsCount.setText(String.valueOf(guestsTotalNotResp));
        setStatisticTvBackground(guestsTotalNotResp, mTvNotRspsCount);

        // animate Total Guests bar and measure it
        Animation anim = AnimationUtils.loadAnimation(StatisticActivity.this, R.anim.slide_in_left);
        mTvTotal.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
        mTvTotal.startAnimation(anim);
        mTvTotal.measure(0, 0);
        mTvTotal.getMeasuredHeight();
        // animate Accompanying Guests (Total for all Guests) bar and measure it
        Animation animCount = AnimationUtils.loadAnimation(StatisticActivity.this, R.anim.slide_in_left);
        mTvTotalCount.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_LIGHT));
        mTvTotalCount.startAnimation(animCount);
        mTvTotalCount.measure(0, 0);
        mTvTotalCount.getMeasuredHeight();

        // minimal width for invisible events
        int minWidth = 20 * getResources().getDimensionPixelSize(R.dimen.tv_width_unit);

        // widths to set to all statistic graphs
        int screenWidth = Util.getScreeWidth(StatisticActivity.this);
        int totalWidth = 128 * getResources().getDimensionPixelSize(R.dimen.tv_width_unit);
        // Both scales start from the same span: the screen width minus 128 width units, with each
        // side passed through Util.convertPixelsToDp and cast to int before subtracting. The
        // record row and the people row therefore share one maximum length.
        int totalGuestWidth = (int) Util.convertPixelsToDp(screenWidth, mContext) - (int) Util.convertPixelsToDp(totalWidth, mContext);
        int totalCountWidth = (int) Util.convertPixelsToDp(screenWidth, mContext) - (int) Util.convertPixelsToDp(totalWidth, mContext);

        // width of one guest record
        int guestUnitWidth = 0;
        // The guard avoids division by zero for an event with no guests; guestUnitWidth then stays
        // 0 and every record bar computes to width 0. Integer division drops the remainder: a span
        // of 200 over 7 records gives 28 per record, so all seven fill 196, not 200.
        if (guestCount > 0) {
            guestUnitWidth = totalGuestWidth / guestCount;
        }

        // Each status bar gets its share of the span. With 28 per record and 3 invited records,
        // the invite width is 84 before it is scaled to pixels.
        int totalTvInviteWidth = guestUnitWidth * guestsInvite;
        int totalTvSendWidth = guestUnitWidth * guestsSend;
        int totalTvAcceptWidth = guestUnitWidth * guestsAccept;
        int totalTvDeclineWidth = guestUnitWidth * guestsDecline;
        int totalTvNotRspnWidth = guestUnitWidth * guestsNotResp;

        // total count statistics graphs
        int totalTvCountTotalCount = 0;
        // The same guard and truncation as above, but over the summed guest counts, so companions
        // widen the second row. For example, a span of 200 over 7 people gives 28 per person.
        if (guestsCountTotal > 0) {
            totalTvCountTotalCount = totalCountWidth / guestsCountTotal;
        }
        int totalTvCountInviteWidth = totalTvCountTotalCount * guestsInviteTotal;
        int totalTvCountSendWidth = totalTvCountTotalCount * guestsTotalSend;
        int totalTvCountAcceptWidth = totalTvCountTotalCount  * guestsTotalAccept;
        int totalTvCountDeclineWidth = totalTvCountTotalCount * guestsTotalDecline;
        int totalTvCountNotRspnWidth = totalTvCountTotalCount * guestsTotalNotResp;

        // get Total Guests element according to all Guests count; get the size and reassign it
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTvTotal.getLayoutParams();
        // The span is multiplied by the tv_width_unit pixel size to give the final layout width.
        // Every status width below is scaled by the same factor, so the bar lengths stay
        // proportional to the Total bar.
        lp.width = totalGuestWidth * getResources().getDimensionPixelSize(R.dimen.tv_width_unit);
        mTvTotal.setLayoutParams(lp);

        // get Total Guests count element according to all Guests count; get the size and reassign it
        LinearLayout.LayoutParams lpCount = (LinearLayout.LayoutParams) mTvTotalCount.getLayoutParams();
        lpCount.width = totalCountWidth * getResources().getDimensionPixelSize(R.dimen.tv_width_unit);
        mTvTotalCount.setLayoutParams(lpCount);

        // get Total Invite Guests element according to all Guests count; get the size and reassign it
        LinearLayout.LayoutParams lpTotalTvInvite = (LinearLayout.LayoutParams) mTvInvite.getLayoutParams();
        lpTotalTvInvite.width = totalTvInviteWidth * getResources().getDimensionPixelSize(R.dimen.tv_width_unit);

        // For a status with no records, the params receive minWidth and the bar gets no color or
        // animation. Otherwise the computed width is applied, the dark color is set and the shared
        // slide-in animation starts.
        if (guestsInvite == 0){
            lpTotalTvInvite.width = minWidth;
        } else {
            mTvInvite.setLayoutParams(lpTotalTvInvite);
            mTvInvite.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
            mTvInvite.startAnimation(anim);
        }

        // get Total Invite Guests Count element according to all Guests count; get the size and reassign it
        LinearLayout.LayoutParams lpTotalTvInviteCount = (LinearLayout.LayoutParams) mTvInviteCount.getLayoutParams();
        lpTotalTvInviteCount.width = totalTvCountInviteWidth * getResources().getDimensionPixelSize(R.dimen.tv_width_unit);

        // The same pattern for the light bar, keyed on the summed guest count rather than the
        // record count.
        if (guestsInviteTotal == 0){
            lpTotalTvInviteCount.width = minWidth;
        } else {
            mTvInviteCount.setLayoutParams(lpTotalTvInviteCount);
            mTvInviteCount.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_LIGHT));
            mTvInviteCount.startAnimation(animCount);
        }

        // get Total Send Invite Guests element according to all Guests count; get the size and reassign it
        LinearLayout.LayoutParams lpTotalTvSend = (LinearLayout.LayoutParams) mTvSend.getLayoutParams();
        lpTotalTvSend.width = totalTvSendWidth * getResources().getDimensionPixelSize(R.dimen.tv_width_unit);

        if (guestsSend == 0){
            lpTotalTvSend.width = minWidth;
        } else {
            mTvSend.setLayoutParams(lpTotalTvSend);
            mTvSend.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
            mTvSend.startAnimation(anim);
        }

        // get Total Send Guests Count element according to all Guests count; get the size and reassign it
        LinearLayout.LayoutParams lpTotalTvSendCount = (LinearLayout.LayoutParams) mTvSendCount.getLayoutParams();
        lpTotalTvSendCount.width = totalTvCountSendWidth * getResources().getDimensionPixelSize(R.dimen.tv_width_unit);

        if (guestsTotalSend == 0){
            lpTotalTvSendCount.width = minWidth;
        } else {
            mTvSendCount.setLayoutParams(lpTotalTvSendCount);
            mTvSendCount.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_LIGHT));
            mTvSendCount.startAnimation(animCount);
        }

        // get Total Accept Invite Guests element according to all Guests count; get the size and reassign it
        LinearLayout.LayoutParams lpTotalTvAccept = (LinearLayout.LayoutParams) mTvAccept.getLayoutParams();
        lpTotalTvAccept.width = totalTvAcceptWidth * getResources().getDimensionPixelSize(R.dimen.tv_width_unit);

        if (guestsAccept == 0){
            lpTotalTvAccept.width = minWidth;
        } else {
            mTvAccept.setLayoutParams(lpTotalTvAccept);
            mTvAccept.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
            mTvAccept.startAnimation(anim);
        }

        // get Total Accept Guests Count element according to all Guests count; get the size and reassign it
        LinearLayout.LayoutParams lpTotalTvAcceptCount = (LinearLayout.LayoutParams) mTvAcceptCount.getLayoutParams();
        lpTotalTvAcceptCount.width = totalTvCountAcceptWidth * getResources().getDimensionPixelSize(R.dimen.tv_width_unit);

        if (guestsTotalAccept == 0){
            lpTotalTvAcceptCount.width = minWidth;
        } else {
            mTvAcceptCount.setLayoutParams(lpTotalTvAcceptCount);
            mTvAcceptCount.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_LIGHT));
            mTvAcceptCount.startAnimation(animCount);
        }

        // get Total Decline Invite Guests element according to all Guests count; get the size and reassign it
        LinearLayout.LayoutParams lpTotalTvDecline = (LinearLayout.LayoutParams) mTvDecline.getLayoutParams();
        lpTotalTvDecline.width = totalTvDeclineWidth * getResources().getDimensionPixelSize(R.dimen.tv_width_unit);

        if (guestsDecline == 0){
            lpTotalTvDecline.width = minWidth;
        } else {
            mTvDecline.setLayoutParams(lpTotalTvDecline);
            mTvDecline.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
            mTvDecline.startAnimation(anim);
        }

        // get Total Decline Guests Count element according to all Guests count; get the size and reassign it
        LinearLayout.LayoutParams lpTotalTvDeclineCount = (LinearLayout.LayoutParams) mTvDeclineCount.getLayoutParams();
        // The factors are in the reverse order from the other bars; the product and so the width
        // are the same.
        lpTotalTvDeclineCount.width = getResources().getDimensionPixelSize(R.dimen.tv_width_unit) * totalTvCountDeclineWidth;

        if (guestsTotalDecline == 0){
            lpTotalTvDeclineCount.width = minWidth;
        } else {
            mTvDeclineCount.setLayoutParams(lpTotalTvDeclineCount);
            mTvDeclineCount.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_LIGHT));
            mTvDeclineCount.startAnimation(animCount);
        }

        // get Total Not Respon Guests element according to all Guests count; get the size and reassign it
        LinearLayout.LayoutParams lpTotalTvNotRspn = (LinearLayout.LayoutParams) mTvNotRsps.getLayoutParams();
        lpTotalTvNotRspn.width = totalTvNotRspnWidth * getResources().getDimensionPixelSize(R.dimen.tv_width_unit);

        if (guestsNotResp == 0){
            lpTotalTvNotRspn.width = minWidth;
        } else {
            mTvNotRsps.setLayoutParams(lpTotalTvNotRspn);
            mTvNotRsps.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));
            mTvNotRsps.startAnimation(anim);
        }

        // get Total Not Respon Guests Count element according to all Guests count; get the size and reassign it
        LinearLayout.LayoutParams lpTotalTvNotRspnCount = (LinearLayout.LayoutParams) mTvNotRspsCount.getLayoutParams();
        lpTotalTvNotRspnCount.width = getResources().getDimensionPixelSize(R.dimen.tv_width_unit) * totalTvCountNotRspnWidth;

        if (guestsTotalNotResp == 0){
            lpTotalTvNotRspnCount.width = minWidth;
        } else {
            mTvNotRspsCount.setLayoutParams(lpTotalTvNotRspnCount);
            mTvNotRspsCount.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_LIGHT));
            mTvNotRspsCount.startAnimation(animCount);
        }
    }

    /**
     * Colors the action bar background with colorBase and tints the whole title with COLOR_ACCENT
     * through a span from 0 to the text length. getSupportActionBar must return an action bar
     * here, so the activity theme has to provide one.
     */
    private void setTitleAndBaseColor(String nameOfActivity, String colorBase){
        ColorDrawable cd = new ColorDrawable(Color.parseColor(colorBase));// set ActionBar color
        getSupportActionBar().setBackgroundDrawable(cd);
        // set custom ActionBar style
        Spannable text = new SpannableString(nameOfActivity);
        text.setSpan(new ForegroundColorSpan(Color.parseColor(Globals.COLOR_ACCENT)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(text);
    }

    @Override
    public void onClick(View v) {
        getResources().getString(R.string.statistic);
        Intent i;
        // Every row opens StatisticData with a Globals flag under the key "statistic_flag_data",
        // then finishes this activity, so this screen is not kept on the back stack beneath the
        // detail screen. Views without a matching case are ignored.
        switch (v.getId()) {
            case R.id.linInvite: {
                i = new Intent(this, StatisticData.class);
                i.putExtra("statistic_flag_data", Globals.FLAG_INVITE);
                startActivity(i);
                finish();
                break;
            }
            case R.id.linSend: {
                i = new Intent(this, StatisticData.class);
                i.putExtra("statistic_flag_data", Globals.FLAG_SEND);
                startActivity(i);
                finish();
                break;
            }
            case R.id.linAccept: {
                i = new Intent(this, StatisticData.class);
                i.putExtra("statistic_flag_data", Globals.FLAG_ACCEPTED);
                startActivity(i);
                finish();
                break;
            }
            case R.id.linDecline: {
                i = new Intent(this, StatisticData.class);
                i.putExtra("statistic_flag_data", Globals.FLAG_DECLINED);
                startActivity(i);
                finish();
                break;
            }
            case R.id.linNotRspn: {
                i = new Intent(this, StatisticData.class);
                i.putExtra("statistic_flag_data", Globals.FLAG_NOT_RESPONDED);
                startActivity(i);
                finish();
                break;
            }
            // The Total row passes FLAG_STATISTIC rather than one of the status flags.
            case R.id.linTotal: {
                i = new Intent(this, StatisticData.class);
                i.putExtra("statistic_flag_data", Globals.FLAG_STATISTIC);
                startActivity(i);
                finish();
                break;
            }
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();

        // After the default back handling, MainActivity is started with CLEAR_TOP, which removes
        // the activities stacked above an existing MainActivity in the task, together with
        // NEW_TASK.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Paints the root layout with Globals.COLOR_PRIMARY. onCreate calls it only after mBkgrBase
     * has been looked up; called earlier, the field would still be null.
     */
    private void setBaseBackground(){
        mBkgrBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY));
    }
}
