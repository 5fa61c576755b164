/*
 * Shows the SMS layout and keeps references to its send button and message field.
 */
package alrono.guestlistcontroller.send_messages;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import alrono.guestlistcontroller.R;

public class SendSMSActivity extends Activity {
	String mPhoneNumber = "";
	Button buttonSend;
	EditText textPhoneNo;
	EditText textSMS;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sending_sms);
		buttonSend = (Button) findViewById(R.id.btnSendMsg);
		textSMS = (EditText) findViewById(R.id.editTextSMS);
	}

}
