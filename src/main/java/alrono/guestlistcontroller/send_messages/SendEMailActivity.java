/*
 * Lets the user e-mail a group of guests. It reads dash-separated addresses from the "mail_list"
 * extra, shows them one per line in an editable field, and on Send hands the addresses, subject
 * and body to a chooser of apps that handle ACTION_SEND. The background takes
 * Globals.COLOR_PRIMARY_DARK, which has to hold a valid colour string before this activity starts.
 */
package alrono.guestlistcontroller.send_messages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import alrono.guestlistcontroller.R;

import utils.Globals;

public class SendEMailActivity extends Activity {

       /**
        * Holds the raw extra; it is reassigned from the intent in onCreate.
        */
       String mail_list = "";
    EditText address, subject, emailtext;
    Button send;
    LinearLayout mBase;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_simple_email);
        setTitle(getResources().getString(R.string.send_email_to_selected_guests));

        mBase = (LinearLayout) findViewById(R.id.simpleEmailBase);
        mBase.setBackgroundColor(Color.parseColor(Globals.COLOR_PRIMARY_DARK));

        send = (Button) findViewById(R.id.emailsendbutton);
        address = (EditText) findViewById(R.id.emailaddress);
        subject = (EditText) findViewById(R.id.emailsubject);
        // The subject starts as a single space instead of empty.
        subject.setText(" ");
        emailtext = (EditText) findViewById(R.id.emailtext);

        Intent intent = getIntent();
        // the e-mail list arrives through the extra, separated by dashes
        mail_list = intent.getStringExtra("mail_list");

        // Each address is followed by a space and two newlines, so "a-b" becomes "a \n\nb \n\n" in
        // the address field.
        String[] yourmails = mail_list.split("-");
        String adr = "";
        for (int i = 0; i < yourmails.length; i++) {
            adr = adr + yourmails[i] + " \n";
            adr = adr + "\n";
        }
        address.setText(adr);

        send.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Trimming and splitting on runs of whitespace reverses
                                        // the layout built above, turning "a \n\nb \n\n" back into
                                        // {"a", "b"}.
                                        Intent email = new Intent(
                                                android.content.Intent.ACTION_SEND);
                                        // add the address, the title and the text
                                        email.setType("text/plain");
                                        // Each address in the field is its own EXTRA_EMAIL
                                        // entry, so every guest is a recipient.
                                        email.putExtra(android.content.Intent.EXTRA_EMAIL,
                                                address.getText()
                                                        .toString().trim().split("\\s+"));
                                        email.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                                subject.getText().toString());
                                        email.putExtra(android.content.Intent.EXTRA_TEXT,
                                                emailtext.getText().toString());
                                        // A chooser is shown every time, with "..." as its title,
                                        // so no default mail app is picked silently.
                                        startActivity(Intent.createChooser(email, "..."));

                                    }
                                }
        );

    }
}
