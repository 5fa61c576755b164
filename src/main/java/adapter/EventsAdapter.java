/*
 * Binds a list of events to RecyclerView rows, colouring each row from the theme colours in
 * Globals. Name, place, address, date and time come from the event, with a string resource label
 * used when a value is null or empty. The stored date has its first and last dash-separated parts
 * swapped and is then compared with today's date. A past event gets a red shaking bell, an event
 * today gets a yellow bell and a future event gets none. A past event can also ring an alarm sound
 * once per adapter, depending on the saved preference. The weekday of the date picks an image from
 * a typed array. Positions 1 and 5 use a layout holding an ad view, and those rows still show an
 * event. Taps and long presses report the event to the listener.
 */
package adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import model.EventModel;

import alrono.guestlistcontroller.R;

import utils.GetPreferences;
import utils.Globals;
import utils.Util;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.ViewHolder> {

    private final List<EventModel> mValues;
    private final OnEventInteractionListener mListener;
    private Context mContext;
    private MainGuestAdapter mMainAdapter;
    public GetPreferences mGetPreferences;
    /**
     * Set once the alarm has played and never cleared, so the sound plays at most once for this
     * adapter instance.
     */
    private boolean mAlarmRung;

    public EventsAdapter(List<EventModel> events, OnEventInteractionListener listener, Context context) {
        mValues = events;
        mListener = listener;
        mContext = context;
        mMainAdapter = new MainGuestAdapter(mContext, null, null, 1);
        mGetPreferences = new GetPreferences(mContext, mContext.getResources());
    }

    // positions 1 and 5 show the ad layout
    @Override
    public int getItemViewType(int itemPosition) {
        return itemPosition == 1 || itemPosition == 5 ? 0 : 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // getItemViewType returns only 0 or 1, so type 0 falls to the default branch and gets the
        // layout with the ad view.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.frgmnt_event_item, parent, false);
                break;
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.frgmnt_event_item_adv_event, parent, false);
                break;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Ad rows also bind the event at their own position, so every position maps to an entry of
        // mValues.
        final EventModel event = mValues.get(position);

        mGetPreferences = new GetPreferences(mContext, mContext.getResources());

        //set color
        holder.mEventBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY));
        holder.mName.setTextColor(Color.parseColor(Globals.COLOR_PRIMARY_TEXT));
        holder.mPlace.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        holder.mAddress.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        holder.mDate.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
        holder.mTime.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));

        // mAdView is null in layouts without the ad view id, so only ad rows reach this. Without a
        // network the ad is hidden instead of requested.
        if (holder.mAdView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            if (Util.isNetworkAvailable(mContext)) {
                holder.mAdView.setVisibility(View.VISIBLE);
                holder.mAdView.loadAd(adRequest);
            } else {
                holder.mAdView.setVisibility(View.GONE);
            }
        }

        String name = event.getEventName();
        if (name == null || name.equalsIgnoreCase("")) {
            holder.mName.setText(mContext.getResources().getString(R.string.event_name));
        } else {
            holder.mName.setText(name);
        }

        String place = event.getEventPlace();
        if (place == null || place.equalsIgnoreCase("")) {
            holder.mPlace.setText(mContext.getResources().getString(R.string.event_location));
        } else {
            holder.mPlace.setText(place);
        }

        String address = event.getEventAddress();
        if (address == null || address.equalsIgnoreCase("")) {
            holder.mAddress.setText(mContext.getResources().getString(R.string.event_address));
        } else {
            holder.mAddress.setText(address);
        }

        String mCurrentDate = event.getEventDate();

        // Swaps the first and last dash-separated parts: "a-b-c" becomes "c-b-a" and "x-y" becomes
        // "y-x", while a string with no dash stays as it is. A value laid out as year-month-day
        // therefore ends up as day-month-year, matching the dd-MM-yyyy pattern used below.
        if (mCurrentDate != null) {
            String[] parts = mCurrentDate.split("-");
            String first = parts[0];
            String last = parts[parts.length - 1];
            parts[0] = last;
            parts[parts.length - 1] = first;

            mCurrentDate = "";

            // Rejoins the parts with a dash between each pair, with none before the first.
            for (int i = 0; i < parts.length; i++) {
                if (i == 0) {
                    mCurrentDate = mCurrentDate + parts[i];
                } else {
                    mCurrentDate = mCurrentDate + "-" + parts[i];
                }
            }
        }

        // Empty only when the stored date was empty, because splitting "" yields a single empty
        // part. A recycled row may still show another event's bell and weekday, so both are
        // cleared.
        if (mCurrentDate == null || mCurrentDate.equalsIgnoreCase("")) {
            holder.mDate.setText(mContext.getResources().getString(R.string.event_date));
            holder.mFrNotification.setVisibility(View.GONE);
            holder.mIvEventDay.setBackground(null);
        } else {
            holder.mDate.setText(mCurrentDate);

            // Today's date from Util is parsed with the same pattern. If either string does not
            // fit, the exception is logged and the bell keeps whatever visibility the recycled row
            // had.
            String currentDate = Util.getCurrentDate();

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Util.getLocale());
                Date strDate = sdf.parse(mCurrentDate);
                Date curDate = sdf.parse(currentDate);
                //selected date is before today date
                if (curDate.compareTo(strDate) > 0) {
                    // The shake animation starts again each time a past row is bound.
                    holder.mFrNotification.setVisibility(View.VISIBLE);
                    holder.mIvNotification.setBackgroundResource(R.mipmap.bell_red);
                    Animation animShake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
                    holder.mIvNotification.startAnimation(animShake);

                    // The alarm rings once per list, not again on every bind of a past event.
                    if (mGetPreferences.getAlarmNotification() == Globals.ALARM_NOTIFICATION_ON && !mAlarmRung) {
                        mAlarmRung = true;
                        // Uses the default alarm sound, or the default notification sound when no
                        // alarm sound is set.
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                        if (notification == null) {
                            notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        }
                        final Ringtone r = RingtoneManager.getRingtone(mContext, notification);
                        r.play();
                        // The stop is posted to the current thread's looper, so the ringtone plays
                        // for at most 3000 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                r.stop();
                            }
                        }, 3000);
                    }
                }
                //selected date is after today date
                else if (curDate.compareTo(strDate) < 0) {
                    holder.mFrNotification.setVisibility(View.GONE);

                    //same
                } else if (curDate.compareTo(strDate) == 0) {
                    // On the event day the bell is shown yellow, without the shake or the sound.
                    holder.mFrNotification.setVisibility(View.VISIBLE);
                    holder.mIvNotification.setBackgroundResource(R.mipmap.bell_yellow);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and is used directly
                // as the index into weekDaysValues, so entry 0 is never read. An entry that holds
                // no resource falls back to button_trans. A parse failure leaves the recycled
                // row's previous weekday image.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Util.getLocale());
                Date strDate = sdf.parse(mCurrentDate);
                c.setTime(strDate);
                int day = c.get(Calendar.DAY_OF_WEEK);
                TypedArray ar = mContext.getResources().obtainTypedArray(R.array.weekDaysValues);
                int resId = ar.getResourceId(day, R.drawable.button_trans);
                holder.mIvEventDay.setBackgroundResource(resId);
                // The typed array is released after its single use on this bind.
                ar.recycle();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        String time = event.getEventTime();
        if (time == null || time.equalsIgnoreCase("")) {
            holder.mTime.setText(mContext.getResources().getString(R.string.event_time));
        } else {
            holder.mTime.setText(time);
        }

        // Notify the active listener of the selected items
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // flagClick 0 marks a tap and 1 a long press. position is the value captured
                    // when the row was bound.
                    mListener.onEventInteraction(event, 0,
                            position);
                }
            }
        });

        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != mListener) {
                    mListener.onEventInteraction(event, 1,
                            position);
                }
                // Returning true consumes the long press, so no plain click is delivered after it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public interface OnEventInteractionListener {
        void onEventInteraction(EventModel event, int flagClick, int position);
    }

    /**
     * Looks up every child once. Views missing from the inflated layout stay null, as mAdView does
     * in event rows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public LinearLayout mEventBase;
        public TextView mName;
        public TextView mPlace;
        public TextView mAddress;
        public TextView mDate;
        public TextView mTime;
        public ImageView mIvEventDay;
        public FrameLayout mFrNotification;
        public ImageView mIvNotification;
        public EventModel mItem;
        public AdView mAdView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mEventBase = (LinearLayout) view.findViewById(R.id.eventItemBase);
            mName = (TextView) view.findViewById(R.id.eventName);
            mPlace = (TextView) view.findViewById(R.id.eventPlace);
            mAddress = (TextView) view.findViewById(R.id.eventAddress);
            mDate = (TextView) view.findViewById(R.id.eventDate);
            mTime = (TextView) view.findViewById(R.id.eventTime);
            mIvEventDay = (ImageView) view.findViewById(R.id.iVEventDay);
            mFrNotification = (FrameLayout) view.findViewById(R.id.frNotification);
            mIvNotification = (ImageView) view.findViewById(R.id.ivNotification);
            mAdView = (AdView) view.findViewById(R.id.adViewEvent);
        }
    }
}
