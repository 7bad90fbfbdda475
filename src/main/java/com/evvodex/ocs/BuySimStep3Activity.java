/*
 * Runs the final order-summary screen of a SIM or eSIM purchase. It shows the details held in the
 * shared SIMPurchaseManager order, fetches delivery options for the stored location and recomputes
 * the total whenever the delivery choice or the eSIM fee changes. initData builds the total from
 * the fields mTopUpPrice, mPlanPrice, mESimCharges and mDeliveryCharges, which other callbacks set
 * before calling it again. Proceed posts the order to selfReg/order. The reply either opens a web
 * payment screen (request 9997) or hands the transaction to TTPayCtrl, which reports back through
 * onResult. The result dialogs log analytics and, on success, start a new task at a list or
 * success screen.
 */
package com.evvodex.ocs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.DeliveryOptionEntity;
import com.evvodex.ocs.entity.SIMPurchaseResponse;
import com.evvodex.ocs.enums.Payment;
import com.evvodex.ocs.listener.IPayResultListener;
import com.evvodex.ocs.listener.ResultListener;
import com.evvodex.ocs.singleton.UserRegistrationManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.SIMPurchaseManager;
import com.evvodex.ocs.utilities.TTPayCtrl;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Handles clicks for the proceed, change plan and edit details views, and registers with TTPayCtrl
 * as a ResultListener so in-app payment outcomes arrive in onResult.
 */
public class BuySimStep3Activity extends BaseActivity implements View.OnClickListener, ResultListener {
	AppCompatSpinner spnPayment;
	TextView tvSimPrice, tvDeliveryCharges;
	EditText etRemark;
	Button btnProceed;
	TextView tvChangePlan, tvEditDetails, tvTitleSimCard, tvTitleDeliveryOptions, tvTitleDeliveryCharges;
	LinearLayout llDelivery;
	/**
	 * Request codes for returning from the plan and details editors. onActivityResult reruns
	 * initData for both, but for the plan code only when the result is RESULT_OK.
	 */
	private static int CHANGE_PLAN_CODE = 1000;
	public static int CHANGE_DETAILS_CODE = 1011;
	/**
	 * Payment ids that run parallel to the names shown in the spinner. iPay indexes this array by
	 * the spinner's selected position, so the id array and the name array must keep the same
	 * length and order.
	 */
	String[] mGuestPaymentID;
	/**
	 * Radio button of the delivery option currently chosen. Its tag holds that row's index so the
	 * row click handler can tell whether a different row was tapped. Only setDeliveryList and the
	 * row listener assign it.
	 */
	RadioButton mSelectedRb;
	/**
	 * Price parts in RM that initData adds up. mTotalPrice is overwritten on every initData call
	 * and is later sent with the analytics and purchase events.
	 */
	double mESimCharges, mPlanPrice, mTopUpPrice, mTotalPrice, mDeliveryCharges;
	public static String IS_ORDER_SUMMARY_EXIST = "IS_ORDER_SUMMARY_EXIST";
	/**
	 * Transaction id stored after the order is handed to TTPayCtrl. showQRDialog builds its QR
	 * image and shared message from it.
	 */
	String transId;
	List<String> fpxPaymentName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetCollapseToolbarTitle((Toolbar) findViewById(R.id.ui_toolbar), getString(R.string.title_summary));

		spnPayment = (AppCompatSpinner) findViewById(R.id.spnPayment);
		llDelivery = (LinearLayout) findViewById(R.id.llDelivery);
		etRemark = (EditText) findViewById(R.id.etRemark);
		tvChangePlan = (TextView) findViewById(R.id.tvChangePlan);
		tvEditDetails = (TextView) findViewById(R.id.tvEditDetails);
		tvTitleSimCard = (TextView) findViewById(R.id.tvTitleSimCard);
		tvSimPrice = (TextView) findViewById(R.id.tvSimPrice);
		tvDeliveryCharges = (TextView) findViewById(R.id.tvDeliveryCharges);
		btnProceed = (Button) findViewById(R.id.btnNext);
		tvTitleDeliveryOptions = (TextView) findViewById(R.id.tvTitleDeliveryOptions);
		tvTitleDeliveryCharges = (TextView) findViewById(R.id.tvTitleDeliveryCharges);
		fpxPaymentName = Arrays.asList(getResources().getStringArray(R.array.guest_payment_login_type_name));

		ArrayAdapter<String> adpPayment = null;
		// A non-empty stored "session" value selects the logged-in id and name arrays, and
		// anything else selects the guest arrays. Ids and names are always picked as a pair, so
		// spinner position N maps to mGuestPaymentID[N].
		if (Utils.Get(getApplicationContext(), "session").length() > 0) {
			mGuestPaymentID = getResources().getStringArray(R.array.guest_payment_type_login_id);
			adpPayment = new ArrayAdapter<String>(BuySimStep3Activity.this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.guest_payment_login_type_name));
		} else {
			mGuestPaymentID = getResources().getStringArray(R.array.guest_payment_type_id);
			adpPayment = new ArrayAdapter<String>(BuySimStep3Activity.this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.guest_payment_type_name));
		}
		adpPayment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnPayment.setAdapter(adpPayment);

		Bundle bundle = new Bundle();
		bundle.putString("step", "Step 4");
		Bundle topUpbundle = new Bundle();
		topUpbundle.putString("step", "Step 5");
		// Port-in purchases also log this screen as "Step 4" of portin_process. Every purchase
		// logs it as "Step 5" of sim_purchase.
		if (SIMPurchaseManager.isIsPortIn()) {
			AnalyticHelper.setInsiderLogEventRecord("portin_process", bundle);
		}
		AnalyticHelper.setInsiderLogEventRecord("sim_purchase", topUpbundle);
		// The delivery options load asynchronously, and their callback reruns initData once prices
		// arrive. The initData call at the end of onCreate therefore first shows totals with a
		// zero delivery and eSIM charge.
		getDeliveryOptions();
		// Registers for in-app payment results. onResult removes this listener again after a
		// result arrives.
		TTPayCtrl.getResultListenerList().add(this);
		btnProceed.setOnClickListener(this);
		tvChangePlan.setOnClickListener(this);
		tvEditDetails.setOnClickListener(this);

		// Collapse the app bar once if the payment spinner reaches the proceed button
		spnPayment.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// A zero height means the spinner has not been measured yet, so the listener stays
				// attached for a later pass. Removing it before the check keeps the collapse from
				// firing again on later layouts.
				if (view.getHeight() > 0) {
					view.removeOnLayoutChangeListener(this);
					// The MarginDouble offset widens the trigger. For example, with the spinner
					// bottom at 900 px, the button top at 940 px and a margin of 48 px, 900 >=
					// 892, so the bar collapses without animation.
					if (view.getBottom() >= btnProceed.getTop() - getResources().getDimensionPixelOffset(R.dimen.MarginDouble)) {
						((AppBarLayout) findViewById(R.id.AppBarLayout)).setExpanded(false, false);
					}
				}
			}
		});

		initData();
	}

	/**
	 * Fills the summary from the shared order and recomputes the total. It runs again after each
	 * delivery selection, after the eSIM price arrives and after returning from the edit screens,
	 * so it must stay repeatable. It only sets texts and visibility and overwrites mTopUpPrice,
	 * mPlanPrice and mTotalPrice.
	 */
	void initData() {
		find(R.id.tvMSISDN).setText(SIMPurchaseManager.i().get().getDisplayMsisdn());
		find(R.id.tvName).setText(SIMPurchaseManager.i().get().getName());
		find(R.id.tvContact).setText(SIMPurchaseManager.i().get().getContact());
		find(R.id.tvEmail).setText(SIMPurchaseManager.i().get().getEmail());
		// With no reserved number, both MSISDN views are hidden, even though tvMSISDN was filled
		// from the display getter above.
		if (SIMPurchaseManager.i().get().getBlockMsisdn() == null) {
			find(R.id.tvMSISDN).setVisibility(View.GONE);
			find(R.id.tvTitleMSISDN).setVisibility(View.GONE);
		}

		// A top-up amount that fails to parse counts as zero and is shown as "RM 0", so text such
		// as "abc" adds nothing to the total.
		if (SIMPurchaseManager.i().get().getTopupAmount() != null) {
			find(R.id.tvTopUp).setVisibility(View.VISIBLE);
			find(R.id.tvTitleTopUp).setVisibility(View.VISIBLE);
			find(R.id.tvTopUp).setText("RM " + SIMPurchaseManager.i().get().getTopUpAmount());
			try {
				mTopUpPrice = Double.parseDouble(SIMPurchaseManager.i().get().getTopUpAmount());
			} catch (NumberFormatException e) {
				e.printStackTrace();
				{
					mTopUpPrice = 0;
					find(R.id.tvTopUp).setText("RM 0");
				}
			}
		} else {
			mTopUpPrice = 0;
			find(R.id.tvTopUp).setVisibility(View.GONE);
			find(R.id.tvTitleTopUp).setVisibility(View.GONE);
		}

		// The plan price counts only when a digital plan is set. Otherwise its rows are hidden and
		// it adds 0.
		if (SIMPurchaseManager.i().get().getDigitalPlan() != null) {
			find(R.id.tvVibe).setVisibility(View.VISIBLE);
			find(R.id.tvTitleVibe).setVisibility(View.VISIBLE);
			find(R.id.tvVibe).setText(SIMPurchaseManager.i().get().getDigitalPlan().getTitle());
			mPlanPrice = SIMPurchaseManager.i().get().getDigitalPlan().getPrice();

		} else {
			mPlanPrice = 0;
			find(R.id.tvVibe).setVisibility(View.GONE);
			find(R.id.tvTitleVibe).setVisibility(View.GONE);
		}

		// Restores a remark that onClick saved into the order before it opened an edit screen, so
		// the typed text survives the round trip.
		if (SIMPurchaseManager.i().get().getCourierRemark() != null) {
			etRemark.setText(SIMPurchaseManager.i().get().getCourierRemark());
		}


		// eSIM orders hide all courier, address and remark rows and reuse the delivery-charges row
		// for the eSIM fee. The total is top-up + plan + eSIM fee, for example 30 + 0 + 10 = 40,
		// formatted with rm_amount.
		if (UserRegistrationManager.getInstance().getisESIM()) {
			find(R.id.tvTitleRemark).setVisibility(View.GONE);
			find(R.id.etRemark).setVisibility(View.GONE);
			find(R.id.tvTitleAddress).setVisibility(View.GONE);
			find(R.id.tvAddress).setVisibility(View.GONE);
			find(R.id.tvTitleSimCard).setVisibility(View.GONE);
			find(R.id.tvSimPrice).setVisibility(View.GONE);
			find(R.id.tvTitleDeliveryOptions).setVisibility(View.GONE);
			tvTitleDeliveryCharges.setText(getResources().getString(R.string.eSim));
			tvDeliveryCharges.setText(String.format(Locale.getDefault(), getString(R.string.rm_amount), mESimCharges));
			mTotalPrice = mTopUpPrice + mPlanPrice + mESimCharges;
			find(R.id.tvTotal).setText(String.format(Locale.getDefault(), getString(R.string.rm_amount), mTotalPrice));

		} else {
			// Joins the address parts with commas. capitalizeFirstLetter lowercases everything
			// after the first character, so "KUALA LUMPUR" becomes "Kuala lumpur".
			find(R.id.tvAddress).setText(SIMPurchaseManager.i().get().getAddress()
					+ ", " + capitalizeFirstLetter(SIMPurchaseManager.i().get().getPostcode())
					+ ", " + capitalizeFirstLetter(SIMPurchaseManager.i().get().getCity())
					+ ", " + capitalizeFirstLetter(SIMPurchaseManager.i().get().getState())
					+ ", " + capitalizeFirstLetter(SIMPurchaseManager.i().get().getCountry()));


			// A zero charge shows "FREE" instead of a formatted amount. The physical-SIM total is
			// top-up + plan + delivery charge.
			if (mDeliveryCharges == 0.0) {
				find(R.id.tvDeliveryCharges).setText("FREE");
			} else {
				find(R.id.tvDeliveryCharges).setText(String.format(Locale.getDefault(), getString(R.string.rm_amount), mDeliveryCharges));
			}
			mTotalPrice = mTopUpPrice + mPlanPrice + mDeliveryCharges;
			find(R.id.tvTotal).setText(String.format(Locale.getDefault(), getString(R.string.rm_amount), mTotalPrice));
		}
	}

	/**
	 * The proceed path always goes through iPay, which builds and posts the order.
	 */
	void makePayment() {
		iPay();
	}

	/**
	 * Prepares the shared order for submission, posts it as JSON and routes the reply. The
	 * progress dialog shown here is dismissed in the response callback.
	 */
	void iPay() {
		Make.ProgressDialog.Show(this);

		// Captures "lat,lng" as text before both fields are nulled on the order, so the response
		// callback can parse them back. For example, "3.1,101.6" splits into 3.1 and 101.6.
		String latlng = SIMPurchaseManager.i().get().getLat() + "," + SIMPurchaseManager.i().get().getLng();
		// For eSIM, the courier becomes "ESIM" and the remark, location and plan are cleared. For
		// a physical SIM, the typed remark and the combined latlong go into the order, while the
		// separate lat/lng and the plan are cleared before serialization.
		if (UserRegistrationManager.getInstance().getisESIM()) {
			SIMPurchaseManager.i().get().setCourierId("ESIM").setCourierRemark(null).setLatLong(null)
				.setDigitalPlan(null).setLat(null).setLng(null).setCourierRemark(null);

		} else {
			SIMPurchaseManager.i().get().setCourierRemark(etRemark.getText().toString()).setLatLong(latlng).setDigitalPlan(null).setLat(null).setLng(null);
			Bundle bundle = new Bundle();
			// Logs the delivery option, the formatted total and the payment method for physical
			// SIMs. This reads mSelectedRb, so a delivery row must exist before proceed is
			// pressed.
			if (mSelectedRb.getText().toString() != null && String.format(Locale.getDefault(), getString(R.string.rm_amount), mTotalPrice) != null && spnPayment.getSelectedItem().toString() != null) {
				bundle.putString(AnalyticHelper.delivery_option, mSelectedRb.getText().toString());
				bundle.putString(AnalyticHelper.total_amount, String.format(Locale.getDefault(), getString(R.string.rm_amount), mTotalPrice));
				bundle.putString(getString(R.string.payment_method), spnPayment.getSelectedItem().toString());
				AnalyticHelper.setLogEventRecordValueToSum(BuySimStep3Activity.this, AnalyticHelper.btn_event_shipping_payment_details_fb, mTotalPrice, bundle);
			}
		}

		// An empty customer name stops submission. The dialog cannot be cancelled, and its OK
		// button resets the manager and restarts the flow at PortInActivity with the activities
		// above it cleared.
		if (isNullOrEmpty(SIMPurchaseManager.i().get().getName())) {
			new AlertDialog.Builder(BuySimStep3Activity.this)
				.setMessage(getString(R.string.dialog_server_down_message))
				.setCancelable(false).setPositiveButton(
				getString(R.string.dialog_ok), (dialog, which) -> {
					//Reset the purchase manager for further use
					SIMPurchaseManager.i().reset();
					Intent intent = new Intent(getApplicationContext(), PortInActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				})
				.create().show();

			return;
		}

		Logger.json(new GsonBuilder().create().toJson(SIMPurchaseManager.i().get()));
		// Copies the bank chosen by onClick's switch into the order as text. When no bank is
		// chosen, an empty string is sent.
		if (SIMPurchaseManager.getFpxPaymentMethodId() != null) {
			SIMPurchaseManager.i().get().setFpxPaymentId(SIMPurchaseManager.getFpxPaymentMethodId().toString());
		} else {
			SIMPurchaseManager.i().get().setFpxPaymentId("");
		}

		// Clears the previous response so the posted body carries no stale order request. A
		// successful reply stores the new one below.
		SIMPurchaseManager.i().get().setOrderRequest(null);
		// Posts the whole order object as the JSON body to the dealer host's selfReg/order
		// endpoint. The listener receives the outcome flag, the raw response and any exception.
		new Geeksone("application/json").setTimeout(2000, Webservices.LONG_READ_TIMEOUT)
			.POST(new Container(Webservices.getDealerV2Host(getApplicationContext()) + "selfReg/order")
				.setRequestBody(SIMPurchaseManager.i().get())
				.setOnResult(new OnResultListener() {
					@Override
					public void OnResult(Boolean RESPONSE, Container RESULT, Geeksone geeksone, Exception e) {
						Make.ProgressDialog.Dismiss();
						Logger.json(geeksone.getResponse());
						// Item description passed to TTPayCtrl, chosen by SIM type.
						String value = !UserRegistrationManager.getInstance().getisESIM() ? "Purchase SIM Card" : "Buy Acme Mobile eSIM";
						// Puts back the lat/lng nulled before posting, so the order keeps its
						// location for a retry or for the map editor.
						if (!UserRegistrationManager.getInstance().getisESIM()) {
							String[] ltlng = latlng.split(",");
							SIMPurchaseManager.i().get().setLat(Double.parseDouble(ltlng[0]))
								.setLng(Double.parseDouble(ltlng[1]));
						}

						SIMPurchaseResponse clazz;
						if (RESPONSE) {
							clazz = geeksone.getClazz(SIMPurchaseResponse.class);
							// A true codeStatus means the order was accepted and its response is
							// kept on the order. A payment URL selects the web payment screen.
							// Otherwise the in-app flow starts with the returned transaction id
							// and amount.
							if (clazz.getCodeStatus()) {
								SIMPurchaseManager.i().get().setOrderRequest(clazz);
								if (SIMPurchaseManager.i().get().getOrderRequest() != null) {
									if (clazz.getPaymentUrl() != null) {
										Intent myIntent = new Intent(BuySimStep3Activity.this, FpxPaymentWebAc.class).putExtra("url", clazz.getPaymentUrl()).putExtra("isFpxPayment", true);
										// 9997: FPX web payment request
										startActivityForResult(myIntent, 9997);

									} else {
										// Clearing the list and re-adding this activity leaves it
										// as the only registered result listener.
										TTPayCtrl.getResultListenerList().clear();
										TTPayCtrl.getResultListenerList().add(BuySimStep3Activity.this);
										// The payment id passed last comes from mGuestPaymentID at
										// the spinner's current position.
										TTPayCtrl.iPay(
											BuySimStep3Activity.this,
											SIMPurchaseManager.i().get().getOrderRequest().getTransId(),
											SIMPurchaseManager.i().get().getOrderRequest().getAmount(),
											value,
											SIMPurchaseManager.i().get().getContact(),
											mGuestPaymentID[spnPayment.getSelectedItemPosition()]
										);
										transId = SIMPurchaseManager.i().get().getOrderRequest().getTransId();
									}
								}
							} else {
								// If the reserved number was taken, OK opens SearchNumberActivity,
								// and the number picked there returns through onActivityResult
								// into the order. Any other message is treated as a string
								// resource name and looked up through Utils.
								if (clazz.getMessage().equals(SIMPurchaseManager.ERR_BLOCK_MSISDN_UNAVAILABLE)) {
									AlertDialog dialog = CreateAlertDialog(getString(R.string.reg_mobile_number_taken));
									dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.btn_okay), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(BuySimStep3Activity.this, SearchNumberActivity.class);
											intent.putExtra(SearchNumberActivity.IS_SELF_REGISTRATION, false);
											startActivityForResult(intent, SearchNumberActivity.REQUEST_CODE);
										}
									});
									dialog.show();

								} else {
									CreateAlertDialog(Utils.getStringResourceByName(BuySimStep3Activity.this, clazz.getMessage())).show();
								}
							}
						} else {
							// A failed request or an unsuccessful response shows the generic
							// unknown-error text.
							CreateAlertDialog(getResources().getString(R.string.error_unknown)).show();
						}
					}
				})
			);
	}

	/**
	 * Fetches delivery options for the order's location. A code of "00" or "200" is accepted.
	 * Present carriers are added in the fixed order mexpress, goget, esim. An esim entry sets
	 * mESimCharges and reruns initData so the eSIM total includes it. Rows are built only for a
	 * physical SIM and only when at least one option came back.
	 */
	void getDeliveryOptions() {
		final String path = String.format(Locale.getDefault(), "selfReg/deliverOption/%s", SIMPurchaseManager.i().get().getLatLngString() + ".0");
		Log.d("PathTest", path);
		Log.e("Debug", path);
		Make.ProgressDialog.Show(BuySimStep3Activity.this);
		new Geeksone("application/json").setTimeout(2000, Webservices.LONG_READ_TIMEOUT)
			.GET(new Container(Webservices.getDealerV2Host(getApplicationContext()) + path)
				.setOnResult(new OnResultListener() {
					@Override
					public void OnResult(Boolean RESPONSE, Container RESULT, Geeksone geeksone, Exception e) {
						Logger.json(geeksone.getResponse());
						Log.d("Delivery", geeksone.getResponse());
						Make.ProgressDialog.Dismiss();
						if (RESPONSE) {
							DeliveryOptionEntity clazz = geeksone.getClazz(DeliveryOptionEntity.class);
							if (clazz != null) {
								if (clazz.getCode().equals("00") || clazz.getCode().equals("200")) {
									List<DeliveryOptionEntity.DeliveryOptionBean> deliveryOptionBeans = new ArrayList<>();
									if (clazz.getMexpress() != null) {
										deliveryOptionBeans.add(clazz.getMexpress());
									}
									if (clazz.getGoget() != null) {
										deliveryOptionBeans.add(clazz.getGoget());
									}
									if (clazz.getEsim() != null) {
										deliveryOptionBeans.add(clazz.getEsim());
										mESimCharges = clazz.getEsim().getPrice();
										initData();
									}

									if (!UserRegistrationManager.getInstance().getisESIM()) {
										if (deliveryOptionBeans.size() > 0) {
											setDeliveryList(deliveryOptionBeans);
										}
									}
								}
							}
						}
					}
				})
			);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Drops any pending order response and reports RESULT_CANCELED to the caller.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SIMPurchaseManager.i().get().setOrderRequest(null);
		setResult(RESULT_CANCELED);
	}

	@Override
	public void onResult(boolean success, int resultCode, int errCode, Object obj, Object obj1) {
		TTPayCtrl.getResultListenerList().remove(this);
		if (resultCode == IPayResultListener.ERR_FAILED) {
			SIMPurchaseManager.i().paymentFailed();
		}
		SIMPurchaseManager.i().get().setOrderRequest(null);//Reset the order request
		ShowPaymentDialog(resultCode, String.valueOf(obj));
	}

	/**
	 * Runs on the UI thread so it can be called from a background callback. It shows a QR image
	 * for transId, loaded with Glide, and offers to share a message built from the same id as
	 * plain text.
	 */
	public void showQRDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String msg = "Hey there! Here is the link of your SIM Card purchase. Scan this QR Code to ensure you are registering the correct order.\n\nhttps://chart.apis.google.com/chart?cht=qr&choe=ISO-8859-1&chs=500x500&chl=" + transId;
				String qrUrl = "https://chart.apis.google.com/chart?cht=qr&choe=ISO-8859-1&chs=500x500&chl=" + transId;
				View convertView = getLayoutInflater().inflate(R.layout.dialog_common_two_button, null);
				final Dialog qrDialog = new AlertDialog.Builder(BuySimStep3Activity.this).setView(convertView).create();
				Glide.with(getApplicationContext()).load(qrUrl).into(((ImageView) convertView.findViewById(R.id.ivImageView)));
				((TextView) convertView.findViewById(R.id.tvTitle)).setText(R.string.sim_card_order);
				((TextView) convertView.findViewById(R.id.tvMessage)).setText(R.string.sim_card_order_dec);
				((Button) convertView.findViewById(R.id.btnColored)).setText(R.string.btn_okay);
				convertView.findViewById(R.id.btnColored).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Flags RegistrationListActivity for refresh before leaving. eSIM buyers
						// go to ESimPurchaseSuccess and others to RegistrationListActivity, both
						// in a cleared task.
						RegistrationListActivity.IS_REFRESH_REQUIRED = true;
						if (UserRegistrationManager.getInstance().getisESIM()) {
							Intent myIntent = new Intent(BuySimStep3Activity.this, ESimPurchaseSuccess.class);
							myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(myIntent);
							setResult(RESULT_OK);
							finish();
						} else {
							Intent myIntent = new Intent(BuySimStep3Activity.this, RegistrationListActivity.class);
							myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(myIntent);
							setResult(RESULT_OK);
							finish();
						}
					}
				});

				((Button) convertView.findViewById(R.id.btnFlat)).setText(R.string.share_qr);
				convertView.findViewById(R.id.btnFlat).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.setType("text/plain");
						sendIntent.putExtra(Intent.EXTRA_SUBJECT, "AM Sim Card Order QR");
						sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
						startActivity(Intent.createChooser(sendIntent, "Share URL"));
					}
				});

				qrDialog.show();
			}
		});
	}

	/**
	 * On eSIM success no dialog is shown: the screen goes straight to ESimPurchaseSuccess with the
	 * buyer's email. Every other outcome gets a dialog whose icon, title and message depend on
	 * whether resultCode is SUCCESS. A connection error replaces msg with the no-internet text and
	 * logs a failure event.
	 */
	public void ShowPaymentDialog(int resultCode, String msg) {
		boolean success = false;
		if (resultCode == IPayResultListener.SUCCESS)
			success = true;

		if (resultCode == IPayResultListener.ERR_CONNECTION) {
			msg = getString(R.string.dialog_no_internet_message);
			Bundle failbundle = new Bundle();
			failbundle.putString(AnalyticHelper.status, AnalyticHelper.fail_payment);
			AnalyticHelper.setLogEventRecord(BuySimStep3Activity.this, AnalyticHelper.event_ipay_fail, AnalyticHelper.event_ipay_fail_fb, failbundle);
		}
		if (UserRegistrationManager.getInstance().getisESIM() && resultCode == IPayResultListener.SUCCESS) {
			Intent myIntent = new Intent(BuySimStep3Activity.this, ESimPurchaseSuccess.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			myIntent.putExtra("email", SIMPurchaseManager.i().get().getEmail());
			startActivity(myIntent);
			setResult(RESULT_OK);//Let parent activity know if buyer made the payment
			// The analytics below still run after finish(), because finish only schedules the
			// activity to close.
			finish();
			Bundle succesbundle = new Bundle();
			succesbundle.putString(AnalyticHelper.status, AnalyticHelper.success_payment);
			AnalyticHelper.setLogEventRecord(BuySimStep3Activity.this, AnalyticHelper.event_ipay88_success, AnalyticHelper.event_ipay88_success_fb, succesbundle);
			AnalyticHelper.setInsiderLogEventRecord("sim_purchase_success", null);
			if (UserRegistrationManager.getInstance() != null && spnPayment.getSelectedItem().toString() != null) {
				Bundle bundle2 = new Bundle();
				bundle2.putString(AnalyticHelper.fb_product_type, "SIM Purchase");
				bundle2.putString(AnalyticHelper.fb_product_name, !SIMPurchaseManager.isIsPortIn() ? "new" : "portin");
				bundle2.putString(AnalyticHelper.fb_sim_type, !UserRegistrationManager.getInstance().getisESIM() ? "physical" : "esim");
				bundle2.putDouble(AnalyticHelper.amount, mTotalPrice);
				bundle2.putDouble(AnalyticHelper.fb_topup_deno, mTopUpPrice);
				bundle2.putString(AnalyticHelper.fb_payment_method, spnPayment.getSelectedItem().toString());
				AnalyticHelper.logPurchaseEvent(BuySimStep3Activity.this, mTotalPrice, "MYR", bundle2);
			}
		} else {

			View convertView = getLayoutInflater().inflate(R.layout.dialog_common_two_button, null);
			final Dialog dialog = new AlertDialog.Builder(BuySimStep3Activity.this).setView(convertView).create();
			convertView.findViewById(R.id.btnFlat).setVisibility(View.GONE);
			((ImageView) convertView.findViewById(R.id.ivImageView)).setImageResource(success ? R.drawable.thumbs_up : R.drawable.failed);
			((TextView) convertView.findViewById(R.id.tvTitle)).setText(getString(success ? R.string.buy_payment_success : R.string.buy_payment_fail));
			((TextView) convertView.findViewById(R.id.tvMessage)).setText(success ? getResources().getString(R.string.buy_payment_ok) : msg);
			((Button) convertView.findViewById(R.id.btnColored)).setText(R.string.btn_okay);
			Bundle succesbundle = new Bundle();
			succesbundle.putString(AnalyticHelper.status, AnalyticHelper.success_payment);
			AnalyticHelper.setLogEventRecord(BuySimStep3Activity.this, AnalyticHelper.event_ipay88_success, AnalyticHelper.event_ipay88_success_fb, succesbundle);
			AnalyticHelper.setInsiderLogEventRecord("sim_purchase_success", null);
			if (UserRegistrationManager.getInstance() != null && spnPayment.getSelectedItem().toString() != null) {
				Bundle bundle = new Bundle();
				bundle.putString(AnalyticHelper.fb_product_type, "SIM Purchase");
				bundle.putString(AnalyticHelper.fb_product_name, !SIMPurchaseManager.isIsPortIn() ? "new" : "portin");
				bundle.putString(AnalyticHelper.fb_sim_type, !UserRegistrationManager.getInstance().getisESIM() ? "physical" : "esim");
				bundle.putDouble(AnalyticHelper.amount, mTotalPrice);
				bundle.putDouble(AnalyticHelper.fb_topup_deno, mTopUpPrice);
				bundle.putString(AnalyticHelper.fb_payment_method, spnPayment.getSelectedItem().toString());

				AnalyticHelper.logPurchaseEvent(BuySimStep3Activity.this, mTotalPrice, "MYR", bundle);
			}

			// paid copies success into a final local so the click listener can read it. Only a
			// paid result leaves the screen; a failure just dismisses the dialog so the user can
			// try again.
			final boolean paid = success;
			convertView.findViewById(R.id.btnColored).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (paid) {
						dialog.dismiss();
						Intent myIntent = new Intent(BuySimStep3Activity.this, RegistrationListActivity.class);
						myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(myIntent);
						setResult(RESULT_OK);//Let parent activity know if buyer made the payment
						finish();
					} else {
						dialog.dismiss();
					}
				}
			});

			dialog.show();
		}
	}

	/**
	 * Inflates one row per option into llDelivery, each with its own view holder. The first row
	 * becomes the default: its courier id goes to the order, its price to mDeliveryCharges, and
	 * initData reprices. An exception while building a row is printed and that row is skipped, so
	 * the other rows still appear.
	 */
	private void setDeliveryList(List<DeliveryOptionEntity.DeliveryOptionBean> deliveryOptionBeans) {
		for (int i = 0; i < deliveryOptionBeans.size(); i++) {
			try {
				View child = getLayoutInflater().inflate(R.layout.item_delivery_option, null, false);

				DeliveryOptionsViewHolder viewHolder = new DeliveryOptionsViewHolder();
				viewHolder.llOptions = (LinearLayout) child.findViewById(R.id.llOptions);
				viewHolder.llDescription = (LinearLayout) child.findViewById(R.id.llDescription);
				viewHolder.rbDelivery = (RadioButton) child.findViewById(R.id.rbDelivery);
				viewHolder.ivDelivery = (ImageView) child.findViewById(R.id.ivDelivery);
				viewHolder.tvDeliveryType = (TextView) child.findViewById(R.id.tvDeliveryType);
				viewHolder.tvDeliveryTime = (TextView) child.findViewById(R.id.tvDeliveryTime);
				viewHolder.tvDescription = (TextView) child.findViewById(R.id.tvDescription);
				viewHolder.tvGoGet = (TextView) child.findViewById(R.id.tvGoGet);
				viewHolder.vDivider = child.findViewById(R.id.vDivider);
				final DeliveryOptionEntity.DeliveryOptionBean currentBeans = deliveryOptionBeans.get(i);
				viewHolder.setDeliveryOptionBean(currentBeans);
				viewHolder.setPosition(i);

				// A zero price reads "Name - Free". Any other price uses two decimals in the
				// default locale, so 12.5 gives "Name - RM12.50".
				if (currentBeans.getPrice() == 0) {
					viewHolder.tvDeliveryType.setText(currentBeans.getName() + " - Free");
				} else {
					viewHolder.tvDeliveryType.setText(currentBeans.getName() + " - " + String.format(Locale.getDefault(), "RM%.2f", currentBeans.getPrice()));
				}

				// Disabled options get no click listener, are dimmed to half alpha and show their
				// disable message instead of the description being hidden.
				if (currentBeans.isEnable()) {
					viewHolder.rbDelivery.setOnClickListener(viewHolder.onClick);
					viewHolder.llOptions.setOnClickListener(viewHolder.onClick);
					viewHolder.llDescription.setVisibility(View.GONE);
				} else {
					viewHolder.rbDelivery.setEnabled(false);
					viewHolder.llOptions.setAlpha(.5f);
					viewHolder.llDescription.setVisibility(View.VISIBLE);
					viewHolder.tvDescription.setText(currentBeans.getDisableMsg());
				}
				viewHolder.tvDeliveryTime.setText(currentBeans.getDeliverySpeed());
				// The courier id picks the icon. GDEX gets the normal truck and hides tvGoGet;
				// GOGET gets the express truck and shows it. Other ids keep resource 0.
				int resource = 0;
				if (currentBeans.getCourierId().equalsIgnoreCase("GDEX")) {
					resource = R.drawable.normal_truck;
					viewHolder.tvGoGet.setVisibility(View.GONE);
				} else if (currentBeans.getCourierId().equalsIgnoreCase("GOGET")) {
					resource = R.drawable.express_truck;
					viewHolder.tvGoGet.setVisibility(View.VISIBLE);
				}
				Picasso.with(getApplicationContext()).load(resource).into(viewHolder.ivDelivery);

				// The first row is checked and tagged with index 0. The last row hides its
				// divider, but with a single option the first-row branch runs instead.
				if (i == 0) {
					mSelectedRb = viewHolder.rbDelivery;
					mSelectedRb.setTag(i);
					mSelectedRb.setChecked(true);
					SIMPurchaseManager.i().get().setCourierId(currentBeans.getCourierId());
					mDeliveryCharges = currentBeans.getPrice();
					initData();

				} else if (i == deliveryOptionBeans.size() - 1) {
					viewHolder.vDivider.setVisibility(View.GONE);
				}
				llDelivery.addView(child);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds one row's views together with its option and index. The shared onClick listener is
	 * bound to both the radio button and the row layout, so tapping either selects the option.
	 */
	private class DeliveryOptionsViewHolder {
		LinearLayout llOptions;
		LinearLayout llDescription;
		RadioButton rbDelivery;
		ImageView ivDelivery;
		TextView tvDeliveryType;
		TextView tvDeliveryTime;
		TextView tvDescription;
		TextView tvGoGet;
		View vDivider;

		int position;

		DeliveryOptionEntity.DeliveryOptionBean deliveryOptionBean;

		public DeliveryOptionsViewHolder setDeliveryOptionBean(DeliveryOptionEntity.DeliveryOptionBean beans) {
			deliveryOptionBean = beans;
			return this;
		}

		public DeliveryOptionsViewHolder setPosition(int i) {
			position = i;
			return this;
		}

		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares this row's index with the tag on the current selection. The radio
				// buttons sit in separately inflated rows, so a different row must check its own
				// button and uncheck the old one by hand.
				if (position != (int) mSelectedRb.getTag()) {
					rbDelivery.setChecked(true);
					mSelectedRb.setChecked(false);
				}
				Log.e("Position", String.valueOf(position));
				mSelectedRb = rbDelivery;
				mSelectedRb.setTag(position);
				Log.e("Debug", String.valueOf(mSelectedRb.getTag()));
				// A selection writes the courier to the order and the price to mDeliveryCharges,
				// then initData recomputes the total. Tapping the row that is already selected
				// just reapplies the same values.
				SIMPurchaseManager.i().get().setCourierId(deliveryOptionBean.getCourierId());
				mDeliveryCharges = deliveryOptionBean.getPrice();

				initData();
			}
		};
	}

	/**
	 * Result dialog for the web payment path. A resultCode of -1 equals RESULT_OK and counts as
	 * success. On success, OK starts RegistrationListActivity in a cleared task and reports
	 * RESULT_OK; on failure it only dismisses the dialog.
	 */
	private void showFpxPaymentDialog(int resultCode, String msg) {
		boolean success = false;
		if (resultCode == -1) {
			success = true;
		}

		View convertView = getLayoutInflater().inflate(R.layout.dialog_common_two_button, null);
		final Dialog dialog = new AlertDialog.Builder(BuySimStep3Activity.this).setView(convertView).create();
		convertView.findViewById(R.id.btnFlat).setVisibility(View.GONE);
		((ImageView) convertView.findViewById(R.id.ivImageView)).setImageResource(
			success ? R.drawable.thumbs_up : R.drawable.failed);
		((TextView) convertView.findViewById(R.id.tvTitle)).setText(
			getString(success ? R.string.buy_payment_success : R.string.buy_payment_fail));
		((TextView) convertView.findViewById(R.id.tvMessage)).setText(
			success ? getResources().getString(R.string.buy_payment_ok) : msg);
		((Button) convertView.findViewById(R.id.btnColored)).setText(R.string.btn_okay);
		Bundle succesbundle = new Bundle();
		succesbundle.putString(AnalyticHelper.status, AnalyticHelper.success_payment);
		AnalyticHelper.setLogEventRecord(BuySimStep3Activity.this, AnalyticHelper.event_ipay88_success, AnalyticHelper.event_ipay88_success_fb, succesbundle);
		AnalyticHelper.setInsiderLogEventRecord("sim_purchase_success", null);

		if (UserRegistrationManager.getInstance() != null
			&& spnPayment.getSelectedItem().toString() != null) {
			Bundle bundle = new Bundle();
			bundle.putString(AnalyticHelper.fb_product_type, "SIM Purchase");
			bundle.putString(AnalyticHelper.fb_product_name, SIMPurchaseManager.isIsPortIn() ? "portin" : "new");
			bundle.putString(AnalyticHelper.fb_sim_type, UserRegistrationManager.getInstance().getisESIM() ? "esim" : "physical");
			bundle.putDouble(AnalyticHelper.amount, mTotalPrice);
			bundle.putDouble(AnalyticHelper.fb_topup_deno, mTopUpPrice);
			bundle.putString(AnalyticHelper.fb_payment_method, spnPayment.getSelectedItem().toString());

			AnalyticHelper.logPurchaseEvent(BuySimStep3Activity.this, mTotalPrice, "MYR", bundle);
		}

		final boolean paid = success;
		convertView.findViewById(R.id.btnColored).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (paid) {
					dialog.dismiss();
					Intent myIntent = new Intent(BuySimStep3Activity.this, RegistrationListActivity.class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(myIntent);
					setResult(RESULT_OK);//Let parent activity know if buyer made the payment
					finish();
				} else {
					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}

	/**
	 * A number search result stores the picked MSISDN and refreshes its row. A plan change (only
	 * with RESULT_OK) and a details edit (any result) rerun initData. Request 9997 is then checked
	 * separately for the web payment outcome.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == SearchNumberActivity.REQUEST_CODE) {
			String msisdn = data.getStringExtra(SearchNumberActivity.RESULT);
			SIMPurchaseManager.i().get().setBlockMsisdn(msisdn);
			find(R.id.tvMSISDN).setText(SIMPurchaseManager.i().get().getDisplayMsisdn());
		} else if (resultCode == RESULT_OK && requestCode == CHANGE_PLAN_CODE) {
			initData();
		} else if (requestCode == CHANGE_DETAILS_CODE) {
			initData();
		}
		// FPX web payment result
		if (requestCode == 9997) {
			// RESULT_OK shows the success dialog. -100 shows the failure dialog unless the
			// activity is finishing. Other codes show nothing.
			if (resultCode == RESULT_OK) {
				showFpxPaymentDialog(resultCode, null);
			} else if (resultCode == -100) {
				if (!isFinishing())
					showFpxPaymentDialog(resultCode, null);
				{
					return;
				}
			}

		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_buy_sim_3;
	}

	/**
	 * The OK button has a null listener, so it only dismisses the dialog.
	 */
	public AlertDialog CreateAlertDialog(String msg) {
		return new AlertDialog.Builder(this)
			.setMessage(msg)
			.setPositiveButton(R.string.btn_okay, null)
			.create();
	}

	/**
	 * Casts the view to TextView, so each id passed here must be a TextView in the layout.
	 */
	TextView find(int id) {
		return ((TextView) findViewById(id));
	}

	/**
	 * Null or empty input is returned unchanged. Otherwise the first character is uppercased and
	 * the rest lowercased using the default locale, so "sELANGOR" becomes "Selangor".
	 */
	public String capitalizeFirstLetter(String original) {
		if (original == null || original.length() == 0) {
			return original;
		}
		return original.substring(0, 1).toUpperCase() + original.substring(1).toLowerCase();
	}

	@Override
	public void onClick(View v) {
		// The plan editor and the physical-SIM details editor both save the typed remark first, so
		// initData can restore it when they return. The eSIM details editor has no remark to save.
		if (v.getId() == R.id.tvChangePlan) {
			SIMPurchaseManager.i().get().setCourierRemark(etRemark.getText().toString());
			Intent myIntent = new Intent(getApplicationContext(), BuySimStep1Activity.class);
			myIntent.putExtra(IS_ORDER_SUMMARY_EXIST, true);
			startActivityForResult(myIntent, CHANGE_PLAN_CODE);
		} else if (v.getId() == R.id.tvEditDetails) {
			if (UserRegistrationManager.getInstance().getisESIM()) {
				Intent myIntent = new Intent(getApplicationContext(), BuyESimStep2Activity.class);
				myIntent.putExtra(IS_ORDER_SUMMARY_EXIST, true);
				startActivityForResult(myIntent, CHANGE_DETAILS_CODE);


			} else {
				SIMPurchaseManager.i().get().setCourierRemark(etRemark.getText().toString());
				SIMPurchaseManager.i().get();
				Intent myIntent = new Intent(getApplicationContext(), MapSearchActivity.class);
				myIntent.putExtra(IS_ORDER_SUMMARY_EXIST, true);
				startActivityForResult(myIntent, CHANGE_DETAILS_CODE);
			}
		} else if (v.getId() == R.id.btnNext) {
			// Spinner positions 4 to 22 pick a bank for the web payment path. Positions 0 to 3 and
			// any other position clear it, so iPay sends an empty id. These cases depend on the
			// order of the spinner arrays, so reordering or adding entries there requires changing
			// them.
			switch (spnPayment.getSelectedItemPosition()) {
				case 4:
					SIMPurchaseManager.setFpxPaymentMethodId(Payment.AFFIN_BANK);
					break;
				case 5:
					SIMPurchaseManager.setFpxPaymentMethodId(Payment.ALLIANCE_BANK);
					break;
				case 6:
					SIMPurchaseManager.setFpxPaymentMethodId(Payment.AGRONET_BANK);
					break;
				case 7:
					SIMPurchaseManager.setFpxPaymentMethodId(Payment.AMBANK);
					break;
				case 8:
					SIMPurchaseManager.setFpxPaymentMethodId(Payment.BANK_ISLAM);
					break;
				case 9:
					SIMPurchaseManager.setFpxPaymentMethodId(Payment.BANK_MUAMALAT);
					break;
				case 10:
					SIMPurchaseManager.setFpxPaymentMethodId(Payment.BANK_RAKYAT);
					break;
				case 11:
					SIMPurchaseManager.setFpxPaymentMethodId(Payment.MY_BSN);
					break;
				case 12:
					SIMPurchaseManager.setFpxPaymentMethodId(Payment.CIMB_CLICKS);
					break;
				case 13:
					SIMPurchaseManager.setFpxPaymentMethodId(Payment.HONG_LEONG_BANK);
					break;
				case 14:
					SIMPurchaseManager.setFpxPaymentMethodId(Payment.HSBC_BANK);
					break;
				case 15:
					SIMPurchaseManager.setFpxPaymentMethodId(Payment.KFH);
					break;
				case 16:
					SIMPurchaseManager.setFpxPaymentMethodId(Payment.MAYBANK2E);
					break;
				case 17:
					SIMPurchaseManager.setFpxPaymentMethodId(Payment.MAYBANK2U);
					break;
				case 18:
					SIMPurchaseManager.setFpxPaymentMethodId(Payment.OCBC_BANK);
					break;
				case 19:
					SIMPurchaseManager.setFpxPaymentMethodId(Payment.PUBLIC_BANK);
					break;
				case 20:
					SIMPurchaseManager.setFpxPaymentMethodId(Payment.RHB);
					break;
				case 21:
					SIMPurchaseManager.setFpxPaymentMethodId(Payment.STANDARD_CHARTERED_BANK);
					break;
				case 22:
					SIMPurchaseManager.setFpxPaymentMethodId(Payment.UOB_BANK);
					break;
				default:
					SIMPurchaseManager.setFpxPaymentMethodId(null);
					break;
			}
			// Submits the order only after the bank has been stored, because iPay copies it into
			// the request.
			makePayment();

		}
	}
}
