/*
 * A screen for editing the user's contact and address details, prefilled from intent extras and
 * sent to the server in a background task. Setup reads two bundled JSON files, one for countries
 * and states and one for postcodes, then maps the extra country and state onto list indexes and
 * fills the two spinners. Spinner callbacks keep the selected indexes, names and codes in step,
 * and isSelectMalaysia decides whether the state comes from the spinner or from a free-text field.
 * The Done action validates the form, sets servicetype and calls ValidateConnection;
 * onTaskComplete then starts EditProfile, which submits the form and, on success, stores the email
 * and contact and shows a confirmation dialog.
 */
package com.evvodex.ocs;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iangclifton.android.floatlabel.FloatLabel;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.entity.EditProfileEntity;
import com.evvodex.ocs.entity.country.NewCountryEntity;
import com.evvodex.ocs.entity.country.NewStateList;
import com.evvodex.ocs.entity.country.Postcode;
import com.evvodex.ocs.entity.country.PostcodeState;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.APIConstant;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditProfileActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {

	private LinearLayout stateLinearLayout;
	private FloatLabel emailFloatLabel, contactFloatLabel, addressFloatLabel,
			postCodeFloatLabel, cityFloatLabel, stateFloatLabel;
	private TextView nameTextView, updateNameTextView, dobTextView;
	private Spinner stateSpinner, countrySpinner;
	/**
	 * stateSelected and countrySelected are zero-based indexes into the JSON state and country
	 * arrays, with -1 meaning none. Spinner positions are these plus one, because position 0 is
	 * the "please select" entry. year, month and date hold the birth date with a 1-based month, so
	 * the picker is opened with month - 1.
	 */
	private int stateSelected = -1, countrySelected = -1, year, month, date;
	private ArrayList<String> stateArrayList, countryArrayList;
	private String firstName, lastName, state, country, stateCode, countryCode,
			dob;
	/**
	 * isSelectMalaysia switches between the state spinner and the free-text state field.
	 * isFirstRun lets the first country callback, fired by the initial spinner selection, keep the
	 * prefilled state.
	 */
	private boolean isSelectMalaysia = false, isFirstRun = true;
	private EditProfileEntity editProfileEntity;
	private NewCountryEntity newCountryEntity;
	private Postcode[] postcodeList;
	private PostcodeState postcodeState;
	private EditProfile editProfile;
	/**
	 * Static, so other classes can read it without a reference to this activity. It is set to true
	 * only after the server accepts an update.
	 */
	public static boolean isUpdated;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isfinish = true;
		isActivateTouchDisable = false;

		SetTitle(R.string.edit_profile_title);

		FindViewById();
		// Setup uses the views found by FindViewById, so the order of these two calls matters.
		Setup();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (editProfile != null) {
			// Cancelling the task means its onPostExecute, which also checks isCancelled, does not
			// show croutons or dialogs on a destroyed activity. Passing true also interrupts the
			// worker thread.
			if (editProfile.getStatus() == AsyncTask.Status.RUNNING) {
				editProfile.cancel(true);
			}
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_edit_profile;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_profile, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the Done item validates and submits; any other item closes the screen.
		switch (item.getItemId()) {
		case R.id.menu_edit_done:
			// The checks run in a fixed order: email, contact, address, postcode and city must be
			// non-empty, then the email and phone formats, then the country, then the state. The
			// first failure shows its own crouton and stops, so nothing is submitted until every
			// check passes.
			if (emailFloatLabel.getEditText().getText().toString().trim().length() > 0) {
				if (contactFloatLabel.getEditText().getText().toString().trim().length() > 0) {
					if (addressFloatLabel.getEditText().getText().toString().trim().length() > 0) {
						if (postCodeFloatLabel.getEditText().getText().toString().trim().length() > 0) {
							if (cityFloatLabel.getEditText().getText().toString().trim().length() > 0) {
								if (Utils.IsValidEmail(emailFloatLabel.getEditText().getText().toString().trim())) {
									if (Utils.IsValidPhone(contactFloatLabel.getEditText().getText().toString().trim())) {
										if (countrySelected == -1) {
											Utils.CreateCrouton(
													EditProfileActivity.this,
													getString(R.string.dialog_empty_country_message),
													Style.ALERT,
													R.id.crouton);
										} else {
											// For Malaysia the state must be chosen in the
											// spinner; for other countries the free-text state
											// field must be non-empty.
											if (isSelectMalaysia) {
												if (stateSelected == -1) {
													Utils.CreateCrouton(
															EditProfileActivity.this,
															getString(R.string.dialog_empty_state_message),
															Style.ALERT,
															R.id.crouton);
												} else {
													// servicetype is set before ValidateConnection
													// because onTaskComplete compares it to decide
													// whether to start the EditProfile task.
													servicetype = APIConstant.MethodName.EDITPROFILE.getMethodName();
													ValidateConnection(true);
												}
											} else {
												if (stateFloatLabel.getEditText()
														.getText().toString()
														.trim().length() > 0) {
													servicetype = APIConstant.MethodName.EDITPROFILE.getMethodName();
													ValidateConnection(true);
												} else {
													Utils.CreateCrouton(
															EditProfileActivity.this,
															getString(R.string.dialog_empty_state_message),
															Style.ALERT,
															R.id.crouton);
												}
											}
										}
									} else {
										Utils.CreateCrouton(
												EditProfileActivity.this,
												getString(R.string.dialog_contact_error_message),
												Style.ALERT,
												R.id.crouton);
									}
								} else {
									Utils.CreateCrouton(
											EditProfileActivity.this,
											getString(R.string.dialog_wrong_email_format_message),
											Style.ALERT,
											R.id.crouton);
								}
							} else {
								Utils.CreateCrouton(
										EditProfileActivity.this,
										getString(R.string.dialog_empty_city_message),
										Style.ALERT,
										R.id.crouton);
							}
						} else {
							Utils.CreateCrouton(
									EditProfileActivity.this,
									getString(R.string.dialog_empty_post_code_message),
									Style.ALERT,
									R.id.crouton);
						}
					} else {
						Utils.CreateCrouton(
								EditProfileActivity.this,
								getString(R.string.dialog_empty_address_message),
								Style.ALERT,
								R.id.crouton);
					}
				} else {
					Utils.CreateCrouton(
							EditProfileActivity.this,
							getString(R.string.dialog_empty_contact_message),
							Style.ALERT,
							R.id.crouton);
				}
			} else {
				Utils.CreateCrouton(
						EditProfileActivity.this,
						getString(R.string.dialog_empty_email_message),
						Style.ALERT,
						R.id.crouton);
			}
			break;
		
		default:
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTaskComplete(Boolean isServerstatus) {
		if (isServerstatus) {
			if (servicetype.equals(APIConstant.MethodName.EDITPROFILE.getMethodName())) {
				// A new task is created for each submission because an AsyncTask instance can run
				// only once. THREAD_POOL_EXECUTOR runs it in parallel rather than on the default
				// serial executor.
				editProfile = new EditProfile();
				editProfile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} else {
			Utils.CreateCrouton(EditProfileActivity.this,
					R.string.dialog_no_internet_message,
					Style.ALERT,
					R.id.crouton);
		}
	}

	private void FindViewById() {
		stateLinearLayout = (LinearLayout) findViewById(R.id.edit_profile_ll_state);
		emailFloatLabel = (FloatLabel) findViewById(R.id.edit_profile_fl_email_address);
		contactFloatLabel = (FloatLabel) findViewById(R.id.edit_profile_fl_contact);
		addressFloatLabel = (FloatLabel) findViewById(R.id.edit_profile_fl_address);
		postCodeFloatLabel = (FloatLabel) findViewById(R.id.edit_profile_fl_post_code);
		cityFloatLabel = (FloatLabel) findViewById(R.id.edit_profile_fl_city);
		stateFloatLabel = (FloatLabel) findViewById(R.id.edit_profile_fl_state);
		nameTextView = (TextView) findViewById(R.id.edit_profile_tv_name);
		updateNameTextView = (TextView) findViewById(R.id.edit_profile_tv_update_name);
		dobTextView = (TextView) findViewById(R.id.edit_profile_tv_dob);
		stateSpinner = (Spinner) findViewById(R.id.edit_profile_sn_state);
		countrySpinner = (Spinner) findViewById(R.id.edit_profile_sn_country);
	}

	private void Setup() {
		stateSpinner.setOnItemSelectedListener(EditProfileActivity.this);
		countrySpinner.setOnItemSelectedListener(EditProfileActivity.this);

		dobTextView.setTextColor(getResources().getColor(R.color.light_grey));

		// Both files are parsed with Gson below: NewCountryEntity supplies the country and state
		// arrays, and PostcodeState supplies the postcode array used by the text watcher.
		String file = Utils.ReadFromFile(
				getApplicationContext(),
				"evvodex_country_state.json");
		
		String postcodeFile = Utils.ReadFromFile(
				getApplicationContext(),
				"Postcode.json");
		
		Log.e("Postcode", postcodeFile);
		
		final Gson gson = new Gson();
		newCountryEntity = gson
				.fromJson(file, NewCountryEntity.class);
		
		postcodeState = gson.fromJson(postcodeFile, PostcodeState.class);
		postcodeList = postcodeState.getPostcodes();

		// The name is shown read-only; firstName and lastName are later sent back unchanged in the
		// update request.
		firstName = getIntent().getStringExtra("firstName");
		lastName = getIntent().getStringExtra("lastName");

		String name = firstName + " " + lastName;
		nameTextView.setText(name.toUpperCase());

		emailFloatLabel.getEditText().setText(
				getIntent().getStringExtra("email"));
		contactFloatLabel.getEditText().setText(
				getIntent().getStringExtra("contact"));
		addressFloatLabel.getEditText().setText(
				getIntent().getStringExtra("address"));
		// The postcode is set before its watcher is attached, so the prefilled value does not
		// trigger a lookup.
		postCodeFloatLabel.getEditText().setText(
				getIntent().getStringExtra("postCode"));
		
		// Fill in city and state from a matching 5-digit postcode
		postCodeFloatLabel.getEditText().addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence string, int start, int before, int count) {
				// The list is scanned only when the text is exactly five characters long. The
				// first entry whose postcode contains the typed text fills in the city and moves
				// the state spinner to that entry's getStateId().
				if (string.length() == 5 ) {
					for (int i = 0; i < postcodeList.length; i++) {
						if (postcodeList[i].getPostcode().contains(string)) {
							cityFloatLabel.getEditText().setText(postcodeList[i].getCityName());
							stateSpinner.setSelection(postcodeList[i].getStateId());
							break;
						}
					}
					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// The city is set after the watcher is attached and overrides any city the watcher might
		// have filled in.
		cityFloatLabel.getEditText().setText(
				getIntent().getStringExtra("city"));

		// The dob extra is expected as yyyy-MM-dd. For example, "1990-02-02" is shown as "Fri, Feb
		// 2 1990"; if it cannot be parsed, a prompt is shown instead.
		if (getIntent().getStringExtra("dob").length() > 0) {
			dob = getIntent().getStringExtra("dob"); // 1990-02-02

			try {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
						Locale.ENGLISH);
				Date date = format.parse(dob);
				format = new SimpleDateFormat("EEE, MMM d yyyy", Locale.ENGLISH);

				dobTextView.setText(format.format(date));
			} catch (ParseException e) {
				dobTextView.setText("Please select Date of birth");
				e.printStackTrace();
			}

			try {
				// Splitting "1990-02-02" gives year 1990, month 2 and date 2, which become the
				// picker's starting date. If any part fails to parse, the later fields keep their
				// previous values.
				String[] days = dob.split("-");
				year = Integer.parseInt(days[0]);
				month = Integer.parseInt(days[1]);
				date = Integer.parseInt(days[2]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		state = getIntent().getStringExtra("state");
		stateCode = getIntent().getStringExtra("stateCode");
		country = getIntent().getStringExtra("country");
		countryCode = getIntent().getStringExtra("countryCode");
		
		stateFloatLabel.getEditText().setText(state);
		
		// The first country whose name or code matches the country extra, or whose code matches
		// countryCode, is selected. Its JSON name and code then replace the extras, so later
		// comparisons use the list's own values.
		for (int i = 0; i < newCountryEntity.getCountries().length; i++) {
			if (country.equalsIgnoreCase(newCountryEntity.getCountries()[i]
					.getName())
					|| countryCode.equalsIgnoreCase(newCountryEntity
							.getCountries()[i].getCode())
					|| country.equalsIgnoreCase(newCountryEntity
							.getCountries()[i].getCode())) {
				countrySelected = i;
				country = newCountryEntity.getCountries()[i].getName();
				countryCode = newCountryEntity.getCountries()[i].getCode();
				break;
			}
		}

		// Both the name and the code are accepted, because the country extra may hold either.
		isSelectMalaysia = country.equalsIgnoreCase("malaysia")
				|| country.equalsIgnoreCase("MY")
				|| countryCode.equalsIgnoreCase("MY");

		if (isSelectMalaysia) {
			NewStateList[] newStateList = newCountryEntity.getStatesList();
			// The state is resolved only for Malaysia, matching by name or code in the same way as
			// the country. For other countries the state stays as free text.
			for (int i = 0; i < newCountryEntity.getStatesList().length; i++) {
				if (state.equalsIgnoreCase(newStateList[i].getName())
						|| state.equalsIgnoreCase(newStateList[i].getCode())
						|| stateCode.equalsIgnoreCase(newStateList[i].getCode())) {
					stateSelected = i;
					state = newStateList[i].getName();
					stateCode = newStateList[i].getCode();
					break;
				}
			}
		}

		// The visibility is set before the spinners are loaded. The selection made in LoadCountry
		// reports back through onItemSelected while isFirstRun is still true, so the resolved
		// state is kept.
		StateViewController();
		LoadCountry();
		LoadState();

		// The clickable, red range runs from length - 6 up to length - 1, which is five characters
		// ending one before the last character. For a 20-character string that is indices 14 to
		// 18. The same substring becomes the tel: number for ACTION_DIAL, which opens the dialer
		// without placing a call.
		String spannableText = getString(R.string.edit_profile_edit_name_text);
		SpannableString spanString = new SpannableString(spannableText);

		// The phone number sits just before the last character of the text
		ClickableSpan clickable = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				Intent call = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:"
								+ spannableText.subSequence(
										spannableText.length() - 6,
										spannableText.length() - 1).toString()));
				startActivity(call);
			}

		};
		spanString.setSpan(clickable, spannableText.length() - 6,
				spannableText.length() - 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
		spanString.setSpan(foregroundColorSpan, spannableText.length() - 6, spannableText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan.
		updateNameTextView.setMovementMethod(LinkMovementMethod.getInstance());
		updateNameTextView.setText(spanString);

	}

	private void LoadState() {
		// The placeholder goes first, so state i of the JSON array sits at spinner position i + 1.
		stateArrayList = new ArrayList<String>();
		stateArrayList.add(getString(R.string.edit_profile_please_select));
		for (int i = 0; i < newCountryEntity.getStatesList().length; i++) {
			stateArrayList.add(newCountryEntity.getStatesList()[i].getName());
		}

		ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(
				getApplicationContext(),
				R.layout.simple_spinner_dropdown_item_text_black,
				stateArrayList);
		stateAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_text_black);
		stateSpinner.setAdapter(stateAdapter);

		// The spinner selection is restored only for a resolved Malaysian state; otherwise the
		// state name goes into the free-text field.
		if (stateSelected >= 0 && isSelectMalaysia) {
			stateSpinner.setSelection(stateSelected + 1);
		} else {
			stateFloatLabel.getEditText().setText(state);
		}
	}

	private void LoadCountry() {
		// As with states, country i sits at spinner position i + 1 after the placeholder.
		countryArrayList = new ArrayList<String>();
		countryArrayList.add(getString(R.string.edit_profile_please_select));
		for (int i = 0; i < newCountryEntity.getCountries().length; i++) {
			countryArrayList.add(newCountryEntity.getCountries()[i].getName());
		}

		ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(
				getApplicationContext(),
				R.layout.simple_spinner_dropdown_item_text_black,
				countryArrayList);
		countryAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_text_black);
		countrySpinner.setAdapter(countryAdapter);

		if (countrySelected >= 0) {
			countrySpinner.setSelection(countrySelected + 1);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The switch checks which spinner fired; the default branch handles the state spinner.
		switch (parent.getId()) {
		case R.id.edit_profile_sn_country:
			// Choosing the placeholder sets countrySelected to -1, which the Done check rejects.
			if (position != 0) {
				countrySelected = position - 1;
				country = newCountryEntity.getCountries()[countrySelected].getName();
				countryCode = newCountryEntity.getCountries()[countrySelected].getCode();
				// Here only the code is compared, case-insensitively, against "my".
				isSelectMalaysia = countryCode.equalsIgnoreCase("my");
				
				// After the first callback, every country change clears the state: the spinner
				// returns to its placeholder and the fields are emptied. The free-text field is
				// cleared only when the new country is not Malaysia.
				if (!isFirstRun) {
					if (!isSelectMalaysia) {
						stateFloatLabel.getEditText().setText("");
					}
					
					stateSpinner.setSelection(0);
					state = "";
					stateCode = "";
					stateSelected = -1;
				}
				
				isFirstRun = false;

			} else {
				countrySelected = -1;
			}

			// This runs after every country callback, including the placeholder, so the visible
			// state input always follows the current value of isSelectMalaysia.
			StateViewController();
			break;

		default:
			// A state spinner position counts only for Malaysia and only if it is not the
			// placeholder; otherwise stateSelected is -1.
			if (position != 0 && isSelectMalaysia) {
				stateSelected = position - 1;
				state = newCountryEntity.getStatesList()[stateSelected].getName();
				stateCode = newCountryEntity.getStatesList()[stateSelected].getCode();
			} else {
				stateSelected = -1;
			}
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Exactly one of the two is visible: the spinner layout for Malaysia, the text field for other
	 * countries.
	 */
	private void StateViewController() {
		if (isSelectMalaysia) {
			stateLinearLayout.setVisibility(View.VISIBLE);
			stateFloatLabel.setVisibility(View.GONE);
		} else {
			stateLinearLayout.setVisibility(View.GONE);
			stateFloatLabel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the form through Webservices.EditProfile on a worker thread, then handles the reply on
	 * the UI thread.
	 */
	private class EditProfile extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// For countries other than Malaysia, the state is taken from the text field just
				// before sending, and its code is left empty.
				if (!isSelectMalaysia) {
					state = stateFloatLabel.getEditText().getText().toString().trim();
					stateCode = "";
				}
				
				// An exception is only logged and leaves editProfileEntity unchanged, so on a
				// first attempt it stays null and onPostExecute reports the server as down.
				editProfileEntity = Webservices
						.EditProfile(
								getApplicationContext(),
								firstName,
								lastName,
								emailFloatLabel.getEditText().getText().toString().trim(),
								fromNumber,
								contactFloatLabel.getEditText().getText().toString().trim(),
								dob,
								addressFloatLabel.getEditText().getText().toString().trim(),
								postCodeFloatLabel.getEditText().getText().toString().trim(),
								cityFloatLabel.getEditText().getText().toString().trim(),
								state,
								stateCode,
								country,
								countryCode
								);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Once cancelled by onDestroy, the task does not touch the UI.
			if (!isCancelled()) {
				Utils.RemoveProgressDialog();
				if (editProfileEntity != null) {

					Gson gson = new GsonBuilder().create();
					Log.e("Debug", gson.toJson(editProfileEntity));
					// The reply is handled further only if Utils.isValidSession accepts its code.
					// Within that, only the code "00" is treated as success.
					if (Utils.isValidSession(
							EditProfileActivity.this,
							editProfileEntity.getCode())) {
						if (editProfileEntity.getCode().equals("00")) {
							isUpdated = true;
							// Saves the edited email and contact under "Userdata". commit writes
							// the change synchronously before the analytics calls and the dialog.
							SharedPreferences preferences = getSharedPreferences("Userdata",
									MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString(
									"email",
									emailFloatLabel.getEditText().getText().toString());
							editor.putString(
									"contact",
									contactFloatLabel.getEditText().getText().toString());
							editor.commit();
							Utils.LOGGER.logEvent("Updated profile");
							AnalyticHelper.sendTrackerEvent(
									EditProfileActivity.this,
									AnalyticHelper.TrackerName.GLOBAL_TRACKER,
									"Profile Update",
									"Updated profile",
									"Update Successfully");
							showProfileUpdatedDialog();
							
						} else {
							Utils.CreateCrouton(
									EditProfileActivity.this,
									R.string.dialog_profile_update_failed_message,
									Style.ALERT,
									R.id.crouton);
							
						}
					}
				} else {
					Utils.CreateCrouton(
							EditProfileActivity.this,
							R.string.dialog_server_down_message,
							Style.ALERT,
							R.id.crouton);
				}
			}
		}

	}
	
	/**
	 * Shows the success dialog. Its OK button logs the save-success analytics events and then
	 * closes the screen.
	 */
	void showProfileUpdatedDialog() {
		CustomInfoDialog editProfileDialog = new CustomInfoDialog(EditProfileActivity.this);
		View btnOK = editProfileDialog.showDialog(getString(R.string.update_profile_title),
				getString(R.string.dialog_profile_update_successful_message),
				CustomInfoDialog.DialogType.SUCCESSFUL).findViewById(R.id.btnOK);
		
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle analyticBundle = new Bundle();
				analyticBundle.putString(AnalyticHelper.status, AnalyticHelper.save_profile_success);
				AnalyticHelper.setLogEventRecord(EditProfileActivity.this, AnalyticHelper.btn_event_save_profile_success, AnalyticHelper.btn_event_save_profile_success_fb, analyticBundle);
				AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.profile_update, analyticBundle);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Any click routed to this activity opens the birth date picker.
		final Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		// Latest selectable birth date is 12 years ago
		c.add(Calendar.YEAR, -12);

		DatePickerDialog datePickerUtils = new DatePickerDialog(EditProfileActivity.this,
				R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						EditProfileActivity.this.year = year;
						// The picker gives a 0-based month, so 1 is added. The dob string is built
						// unpadded, for example "1990-2-2", then parsed and reformatted to
						// "1990-02-02" for sending.
						month = monthOfYear + 1;
						date = dayOfMonth;

						dob = year + "-" + (month) + "-" + date;
						try {
							SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
							Date date = format.parse(dob);
							format = new SimpleDateFormat("EEE, MMM d yyyy", Locale.ENGLISH);

							dobTextView.setText(format.format(date));
							dob = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);// 2014-07-01
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

				}, year, month - 1, date);

		// setMaxDate stops the picker from going past the cutoff computed above.
		datePickerUtils.getDatePicker().setMaxDate(c.getTimeInMillis());
		datePickerUtils.show();
	}

}
