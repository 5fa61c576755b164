/*
 * Feedback screen that colours the action bar, background, button and text fields from the Globals
 * colour strings. On Send it builds an ACTION_SEND intent with a fixed recipient and the typed
 * subject and body, opens the app chooser and closes itself. Each Globals colour it uses must be a
 * colour string that Color.parseColor accepts, or onCreate throws an IllegalArgumentException.
 */
package alrono.guestlistcontroller.send_messages;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import alrono.guestlistcontroller.R;

import utils.Globals;

public class SendingEMailToAuthor extends AppCompatActivity {


    EditText address, subject, emailtext;
    Button send;
    LinearLayout mBase;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sending_email);
        // The action bar takes the dark primary colour, while the base layout below takes the
        // plain primary colour.
        setTitleAndBaseColor(getResources().getString(R.string.send_email), Globals.COLOR_PRIMARY_DARK);
        mBase = (LinearLayout) findViewById(R.id.emailToAuthorBase);
        mBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY));
        send = (Button) findViewById(R.id.emailsendbutton);
        // The address field is looked up and coloured, but onClick sends to a fixed recipient, so
        // text typed here is not part of the intent.
        address = (EditText) findViewById(R.id.emailaddress);
        subject = (EditText) findViewById(R.id.emailsubject);
        emailtext = (EditText) findViewById(R.id.emailtext);
        send.setTextColor(Color.parseColor(Globals.COLOR_ACCENT));
        address.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        subject.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));
        emailtext.setTextColor(Color.parseColor(Globals.COLOR_SECONDARY_TEXT));

        send.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent email = new Intent(
                                                android.content.Intent.ACTION_SEND);
                                        // add the address, the title and the text
                                        email.setType("plain/text");
                                        // EXTRA_EMAIL takes an array of strings, so the single
                                        // recipient is wrapped in a one-element array.
                                        email.putExtra(android.content.Intent.EXTRA_EMAIL,new String[]{"feedback@mail.example"});
                                        email.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                                subject.getText().toString());
                                        email.putExtra(android.content.Intent.EXTRA_TEXT,
                                                emailtext.getText().toString());

                                        startActivity(Intent.createChooser(email, "..."));
                                        // Finishing right after launching the chooser closes this
                                        // screen, so the user returns to the previous activity and
                                        // the typed text is dropped.
                                        finish();
                                    }
                                }
        );

    }

    /**
     * Needs an AppCompat theme with an action bar, because getSupportActionBar() returns null
     * otherwise. The title is wrapped in a span that colours its full length with
     * Globals.COLOR_ACCENT.
     */
    private void setTitleAndBaseColor(String title, String colorBase) {
        ColorDrawable actionBarColor_Set = new ColorDrawable(Color.parseColor(colorBase));
        getSupportActionBar().setBackgroundDrawable(actionBarColor_Set);
        Spannable text = new SpannableString(title);
        text.setSpan(new ForegroundColorSpan(Color.parseColor(Globals.COLOR_ACCENT)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(text);
    }

}
