/*
 * Collects a number to port from another telco onto a chosen existing number and returns both to
 * the caller. The intent supplies the telco name, the numbers offered in the spinner (msisdn) and
 * the existing port-in entries (portinnumbers). The spinner keeps the chosen number in mobileNo.
 * Confirm checks the typed number's format, then rejects it if portInList already holds it, and
 * otherwise returns telcoXNo, evvoDexNo and telcoX with RESULT_OK. A separate button opens
 * BuySimStep1Activity instead.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.PortInEntity;
import com.evvodex.ocs.utilities.Common;

import java.util.ArrayList;

public class PortInRequestActivity extends BaseActivity {

	public static final int RESULTCODE = 1234;
	Button btnConfirm;
	Spinner spPortInNumber;
	Button btnOrderSim;
	TextView txWarning;
	TextView txExistingNo;
	TextView txPortInDescription;
	String telcoX;
	TextInputEditText ettelcox;
	TextInputLayout iltelcox;
	String mobileNo;
	ArrayList<String> msisdn;
	ArrayList<PortInEntity> portInList;

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_port_in_request;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		telcoX = getIntent().getStringExtra("telco");
		SetTitle(R.string.port_inTitle);
		spPortInNumber = findViewById(R.id.port_in_numbers);
		txWarning = findViewById(R.id.warning);
		txExistingNo = findViewById(R.id.port_in_existing_number);
		txPortInDescription = findViewById(R.id.port_in_request_description);
		btnConfirm = findViewById(R.id.btnConfirm);
		btnOrderSim = findViewById(R.id.btnOrderSim);
		ettelcox = findViewById(R.id.etMobileNumber);
		iltelcox = findViewById(R.id.lledittext);

		ettelcox.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Hides the floating hint as soon as the text changes; nothing here enables it
				// again, even when the field is emptied.
				iltelcox.setHintEnabled(false);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Only the warning title sits inside the red font tag, so after Html.fromHtml the
		// description after it keeps the default colour.
		String warning = "<font color='#EE0000'>" + getString(R.string.warning_title) + "</font> " + getString(R.string.warning_description);
		txWarning.setText(Html.fromHtml(warning));

		txExistingNo.setText(String.format(getString(R.string.port_in_existing_number), telcoX));
		txPortInDescription.setText(String.format(getString(R.string.port_in_request_description), telcoX));
		// Both lists are cast unchecked from serializable extras; the spinner adapter is built
		// directly on msisdn, and portInList is read in checkExistingNumber.
		msisdn = (ArrayList<String>) getIntent().getSerializableExtra("msisdn");
		portInList = (ArrayList<PortInEntity>) getIntent().getSerializableExtra("portinnumbers");


		final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.simple_dropdown_red, msisdn);
		spPortInNumber.setAdapter(spinnerAdapter);
		spPortInNumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// mobileNo is set only through this callback, and it is returned as "evvoDexNo".
				mobileNo = spinnerAdapter.getItem(i);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent resultIntent = new Intent();

				// A number with a valid format is still rejected when it equals a telcoXNo already
				// in portInList; focus then goes back to the field and nothing is returned.
				if (!Common.IsMobileNumber(ettelcox.getText().toString())) {
					Toast.makeText(PortInRequestActivity.this, getResources().getString(R.string.login_invalid_number), Toast.LENGTH_LONG).show();
				} else {

					if (checkExistingNumber(ettelcox.getText().toString())) {
						ettelcox.requestFocus();
						Toast.makeText(PortInRequestActivity.this, getResources().getString(R.string.same_number_error), Toast.LENGTH_LONG).show();
					} else {
						resultIntent.putExtra("telcoXNo", ettelcox.getText().toString());
						resultIntent.putExtra("evvoDexNo", mobileNo);
						resultIntent.putExtra("telcoX", telcoX);
						// A result is set only on this path, so leaving by back gives the caller
						// RESULT_CANCELED and no data.
						setResult(RESULT_OK, resultIntent);
						finish();
					}
				}
			}
		});

		btnOrderSim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(PortInRequestActivity.this, BuySimStep1Activity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Compares the input with each entry's telcoXNo by exact, case-sensitive equals and returns at
	 * the first match. An empty list gives false. For example, entries 0111 and 0122 with input
	 * 0122 give true.
	 */
	private boolean checkExistingNumber(String numbers) {
		if (!portInList.isEmpty()) {
			for (int i = 0; i < portInList.size(); i++) {
				if (portInList.get(i).getTelcoXNo().equals(numbers)) {
					return true;
				}
			}
		}
		return false;
	}
}
