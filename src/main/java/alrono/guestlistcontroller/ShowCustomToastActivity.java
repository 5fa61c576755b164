/*
 * Builds and shows Toast popups with inflated custom layouts. The constructor used decides which
 * fields are filled, and the caller then calls the matching show method. showCustomAlert shows an
 * image and text on the shared light primary color. showCustomStatisticAlert shows a status icon
 * chosen from Globals status constants, plus two guest-count strings, on the caller's color.
 * showCustomTip shows text only. Gravity codes 0, 1 and 2 mean center, bottom and top.
 * SettingsActivity creates an instance with new and calls showCustomAlert directly.
 */
package alrono.guestlistcontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import utils.Globals;

public class ShowCustomToastActivity extends Activity{

    Context mContext;
    /**
     * Status code compared with the Globals STATUS_* constants to pick the statistic icon.
     */
    int mStatusView;
    String mToastText;
    int mGravity;
    int mDuration;
    String mColor;
    String mStatisticGuest;
    String mStatisticGuests;
    /**
     * Image for showCustomAlert; null selects the launcher icon.
     */
    Bitmap mToastView;

    public ShowCustomToastActivity() {
    }

    /**
     * Fills the fields used by showCustomAlert.
     */
    public ShowCustomToastActivity(Context context, Bitmap viewSrc, String text, int gravity, int duration, String color) {
        this.mContext = context;
        this.mToastView = viewSrc;
        this.mToastText = text;
        this.mGravity = gravity;
        this.mDuration = duration;
        this.mColor = color;
    }

    /**
     * Fills the fields used by showCustomStatisticAlert; no bitmap is set, so mToastView stays
     * null.
     */
    public ShowCustomToastActivity(Context context, int viewSrc, String text, int gravity, int duration, String color, String statisticGuest, String statisticGuests) {
        this.mContext = context;
        this.mStatusView = viewSrc;
        this.mToastText = text;
        this.mGravity = gravity;
        this.mDuration = duration;
        this.mColor = color;
        this.mStatisticGuest = statisticGuest;
        this.mStatisticGuests = statisticGuests;
    }

    /**
     * Both viewSrc and duration are left unset, so mToastView stays null (launcher icon in
     * showCustomAlert) and mDuration stays 0, which equals Toast.LENGTH_SHORT.
     */
    public ShowCustomToastActivity(Context context, Bitmap viewSrc, String text, int gravity, String color) {
        this.mContext = context;
        this.mToastText = text;
        this.mGravity = gravity;
        this.mColor = color;
    }

    /*
    Show custom toast (just for image and text)
    */
    public void showCustomAlert (){
        LayoutInflater li = LayoutInflater.from(mContext);
        // Inflated without a parent; the resulting view becomes the toast's content at setView
        // below.
        View addFieldLayout = li.inflate(R.layout.layout_custom_toast, null);
        Toast toast = new Toast(mContext);
        ImageView toastImageView = (ImageView) addFieldLayout.findViewById(R.id.customToastImView);
        TextView toastTextView = (TextView) addFieldLayout.findViewById(R.id.customToastTv);
        LinearLayout llToastCustomBack = (LinearLayout) addFieldLayout.findViewById(R.id.llCustomToast);
        // The background comes from the shared Globals light color, not from mColor.
        llToastCustomBack.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_LIGHT));
        if (mToastView == null) {
            toastImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
        } else {
            toastImageView.setImageBitmap(mToastView);
        }
        toastTextView.setText(mToastText + "  ");

        toast.setView(addFieldLayout);
        // Any code other than 0, 1 or 2 leaves the Toast at its default position.
        if (mGravity == 0){
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else if (mGravity == 1){
            toast.setGravity(Gravity.BOTTOM, 0, 0);
        } else if (mGravity == 2){
            toast.setGravity(Gravity.TOP, 0, 0);
        }

        // Passed straight to Toast, which expects LENGTH_SHORT (0) or LENGTH_LONG (1).
        toast.setDuration(mDuration);
        toast.show();
    }

    /*
    Show custom statistic toast (status image, text and guest counts)
    */
    public void showCustomStatisticAlert (){
        LayoutInflater li = LayoutInflater.from(mContext);
        View addFieldLayout = li.inflate(R.layout.layout_custom_statisic_toast, null);
        Toast toast = new Toast(mContext);
        ImageView toastImageView = (ImageView) addFieldLayout.findViewById(R.id.statisticIvCheck);
        TextView toastTextView = (TextView) addFieldLayout.findViewById(R.id.customStatisticToastTv);
        LinearLayout llToastCustomBack = (LinearLayout) addFieldLayout.findViewById(R.id.llCustomStatisticToast);
        TextView tvToastCustomGuest = (TextView) addFieldLayout.findViewById(R.id.statisticGuest);
        TextView tvToastCustomGuests = (TextView) addFieldLayout.findViewById(R.id.statisticGuests);

        // mColor must be a string Color.parseColor accepts; this variant ignores the Globals
        // colors.
        llToastCustomBack.setBackgroundColor(Color.parseColor(mColor));


        // A status that matches none of the five constants leaves the image as the layout defines
        // it.
        if (mStatusView == Globals.STATUS_INVITE) {
            toastImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.status_invite_100));
        } else if (mStatusView == Globals.STATUS_ACCEPTED) {
            toastImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.status_accepted_100));
        } else if (mStatusView == Globals.STATUS_SEND) {
            toastImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.status_send_100));
        } else if (mStatusView == Globals.STATUS_DECLINED) {
            toastImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.status_declined_100));
        } else if (mStatusView == Globals.STATUS_NOT_RESPONDED) {
            toastImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.status_not_resp_100));
        }
        toastTextView.setText(mToastText + "  ");
        tvToastCustomGuest.setText(mStatisticGuest);
        tvToastCustomGuests.setText(mStatisticGuests);

        toast.setView(addFieldLayout);
        if (mGravity == 0){
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else if (mGravity == 1){
            toast.setGravity(Gravity.BOTTOM, 0, 0);
        } else if (mGravity == 2){
            toast.setGravity(Gravity.TOP, 0, 0);
        }

        toast.setDuration(mDuration);
        toast.show();
    }

    /*
      Show custom tip
    */
    public void showCustomTip (){
        // No image is set and no gravity is applied here, so the toast shows at its default
        // position with only the text and the Globals light background.
        LayoutInflater li = LayoutInflater.from(mContext);
        View addFieldLayout = li.inflate(R.layout.layout_custom_tip_toast, null);
        Toast toast = new Toast(mContext);
        ImageView toastImageView = (ImageView) addFieldLayout.findViewById(R.id.customToastImView);
        TextView toastTextView = (TextView) addFieldLayout.findViewById(R.id.customToastTipTv);
        LinearLayout llToastCustomBack = (LinearLayout) addFieldLayout.findViewById(R.id.llCustomToastTip);
        llToastCustomBack.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_LIGHT));
        toastTextView.setText(mToastText);

        toast.setView(addFieldLayout);
        toast.setDuration(mDuration);
        toast.show();
    }
}
