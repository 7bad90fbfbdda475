/*
 * Shows the donor telco that the port-in goes to and, on OK, chooses the next screen by whether a
 * stored session value is non-empty. With a session it clears the task and opens MainActivity with
 * IsRegistration set; without one it opens InsertSimActivity and passes the MOBILE extra through
 * unchanged.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.singleton.UserRegistrationManager;
import com.evvodex.ocs.utilities.Utils;

public class PortInInstructionActivity extends BaseActivity {
	Button btnOkay;
	TextView tvTelco;

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_port_in_instruction;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetCollapseToolbarTitle(getString(R.string.activity_port_in_instruction));

		// The telco is taken from the registration request held by UserRegistrationManager and
		// formatted into port_in_telco.
		String telco = UserRegistrationManager.getInstance().getRegistrationReq().getDonorTelco();
		tvTelco = (TextView) findViewById(R.id.tvTelco);
		tvTelco.setText(String.format(getString(R.string.port_in_telco), telco));

		btnOkay = (Button) findViewById(R.id.btnOk);
		btnOkay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                if(Utils.Get(getApplicationContext(), "session").length() > 0) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // Clearing the task removes the earlier screens from the back stack, so back
                    // from MainActivity cannot return to this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("IsRegistration", true);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(getApplication(), InsertSimActivity.class);
                    intent.putExtra(VerificationPinActivity.MOBILE, getIntent().getStringExtra(VerificationPinActivity.MOBILE));
                    // This branch does not call finish, so back from InsertSimActivity returns to
                    // this screen.
                    startActivity(intent);
                }
			}
		});
	}
}
