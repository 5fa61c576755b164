/*
 * Plays an alarm sound when it receives a broadcast whose service extra is 123, the value
 * TimeService puts on its alarm broadcast. The sound source is the ringtone string saved under
 * settings_alarm_content in the sharedPrefs file. playSound plays it on the alarm stream, or
 * releases the player without sound when that stream's volume is zero.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.IOException;

import alrono.guestlistcontroller.R;

public class AlarmReceiver extends BroadcastReceiver {

	Context mContext;
    private MediaPlayer mMediaPlayer;
	
	@Override
	public void onReceive(Context context, Intent intent) {

	    // A missing extra reads as 0, so any broadcast without the value 123 is ignored.
	    int servicePosition = intent.getIntExtra("service", 0);
	    if (servicePosition == 123) {
	        SharedPreferences sharedPrefs = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
	        // With no saved ringtone, the select_a_ringtone text comes back and the default alarm
	        // sound plays.
	        String mystring = sharedPrefs.getString("settings_alarm_content", context.getResources().getString(R.string.select_a_ringtone));
	        // A saved value that equals the placeholder text also counts as no choice, so it gets
	        // the default alarm URI. Any other saved string is parsed as a URI as it stands.
	        Uri uri = mystring.equals(context.getResources().getString(R.string.select_a_ringtone))
	                ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) : Uri.parse(mystring);
	        playSound(context, uri);
        }

	}

    /**
     * Makes a new MediaPlayer on each call, and the field keeps only the latest one. prepare() is
     * synchronous, so it blocks the receiving thread until the source is ready.
     */
    private void playSound(Context context, Uri alert) {
        mMediaPlayer = new MediaPlayer();

        try {
            mMediaPlayer.setDataSource(context, alert);
            final AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);

            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                // The stream type must be set before prepare(), which fixes the stream the player
                // uses.
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mMediaPlayer.prepare();
                // The player is released once the sound has played.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                mMediaPlayer.start();
            } else {
                // Volume zero on the alarm stream counts as muted, so the player is freed without
                // playing.
                mMediaPlayer.release();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Only IOException from setDataSource or prepare is caught here; the player is freed
            // after the trace is printed.
            mMediaPlayer.release();
        }
    }

}
