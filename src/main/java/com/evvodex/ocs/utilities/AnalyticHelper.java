/*
 * Gathers the app's analytics reporting in one static holder: a large set of public string fields
 * naming events, screens and parameters, plus static methods that send hits to Google Analytics,
 * Firebase Analytics, the shared Utils.LOGGER and Insider. The Google Analytics methods all go
 * through getTracker, which builds at most one Tracker per TrackerName and caches it in a static
 * map shared by the whole process. The Firebase methods fetch the FirebaseAnalytics instance on
 * each call instead of caching it. No instance is ever created, so callers use the class purely
 * statically and need no setup call before logging. The one call-order need is activity reporting:
 * startOrStopTrackerReport with false when an activity starts, and with true when it stops.
 */
package com.evvodex.ocs.utilities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evvodex.jmango.tunetalkimsi.R;
import com.useinsider.insider.Insider;
import com.useinsider.insider.InsiderEvent;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Has no fields or state besides the tracker cache, so each helper method depends only on its
 * arguments and the cached trackers.
 */
public class AnalyticHelper {

    /**
     * Read only by getTracker, and only for GLOBAL_TRACKER; the other two trackers take their
     * settings from XML resources instead.
     */
    private static final String PROPERTY_ID = "UA-00000000-0";
    /**
     * Tracker cache keyed by TrackerName; it is only touched inside the synchronized getTracker,
     * and entries are never removed, so each tracker lives as long as the process.
     */
    private static HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    /**
     * These name fields are public static but not final, so they are not compile-time constants:
     * any code can reassign them, and they cannot be used as switch case labels. The string value,
     * not the field name, is what gets reported, so renaming a field is harmless while editing a
     * value starts a new event name in the reports.
     */
    public static String btn_registerorder = "btn_register";
    public static String  btn_yes_keep = "btn_yes_keep";
    public static String  btn_event_shipping_details = "btn_event_shipping_details";
    public static String  btn_yesido = "btn_yesido";
    public static String  btn_no_getme = "btn_no_getme";
    public static String  btn_okay_analysis = "btn_okay";
    public static String  btn_retry_analysis = "btn_retry";
    /**
     * Unlike most fields around it, this value is a display-style phrase with spaces and capitals
     * rather than a snake_case identifier.
     */
    public static String  btn_self_retry_analysis = "Self Register Retry";
    public static String  btn_manually = "btn_manually";
    public static String  btn_verify = "btn_verify";
    public static String  btn_imready = "btn_imready";
    public static String  btn_contact_link = "btn_contact_link";
    public static String  btn_skip = "btn_skip";
    public static String  btn_next = "btn_next";
    public static String  btn_login = "btn_login";
    public static String  btn_plan_details = "btn_plan_details";
    public static String  btn_event_shipping_payment_details = "btn_shipping_payment_details";
    public static String  btn_select_item = "btn_redeem_item";
    public static String  btndeliver_sim = "btndeliver_sim";
    public static String  btn_login_selfcare_now = "btn_login_selfcare_now";
    public static String  btn_deliver_sim = "btn_deliver_sim";
    public static String  btn_redeem = "btn_redeem";
    public static String  btn_renew_now = "btn_renew_now";
    public static String  btn_stop_plan = "btn_stop_plan";
    public static String  btn_dismiss_analysis = "btn_dismiss";
    public static String  btn_invite_more_friend = "btn_invite_more_friend";
    public static String  btn_add_payment = "btn_add_payment";
    public static String  btn_play_game = "btn_play_game";
    public static String  btn_minigame_morechance = "btn_minigame_morechance";
    public static String  btn_minigame_nochance = "btn_minigame_nochance";
    public static String  btn_skip_tomy_account = "btn_skip_to_my_account";
    public static String  btn_event_instant_top_up = "btn_instant_topup";
    public static String  btn_yes = "btn_yes";
    public static String  btn_pencil_icon = "btn_pencil_icon";
    public static String  btn_edit_profile = "btn_edit_profile";
    /**
     * Holds the same value as btn_event_change_password_success, so both fields report the
     * identical string; changing one does not change the other.
     */
    public static String  btn_change_password = "btn_change_password";
    public static String  btn_no = "btn_no";
    public static String  btn_pop_up_big_loyalty = "btn_pop_up_big_loyalty";
    /**
     * The screen_ fields hold screen names; setCurrentScreen and setUserProperty take such a name
     * as a plain String, so any of these can be passed directly.
     */
    public static String screen_coaching = "welcome_coaching_screen";
    public static String screen_history = "history_screen";
    public static String screen_join_evvodex ="join_evvodex_screen";
    public static String screen_register_sim = "new_registered_sim_screen";
    public static String screen_guide = "follow_our_guide_screen";
    public static String screen_be_true = "self_reg_coaching_screen";
    public static String screen_face_recognition = "face_recognition_screen";
    public static String screen_congratulation = "congratulations_screen";
    public static String screen_insert_simcard = "insert_sim_card_screen";
    public static String screen_manual_vertification = "manual_verification_screen";
    public static String screen_port_in = "screen_port_in";
    public static String screen_wait = "screen_wait";

    public static String screen_map = "map_screen";
    public static String screen_login_page = "login_screen";
    public static String screen_redeem = "redeem_screen";
    public static String screen_subscription = "subscription_screen";
    public static String screen_plan_list = "screen_plan_list";
    public static String screen_plan_detail = "plan_details_screen";
    public static String screen_free_credits = "friend_get_friend_screen";
    public static String screen_referral_code = "referral_code_screen";
    public static String screen_credit_transfer = "credit_transfer_screen";
    public static String screen_promotion = "promotion_screen";
    public static String screen_free_sms = "send_free_sms_screen";
    public static String screen_evvodex_pay = "tune_talk_pay_screen";
    public static String screen_profile = "profile_screen";
    public static String screen_pop_pa_inactive = "free_pa_insurance_inactive_screen";
    public static String screen_pop_pa_active = "free_pa_insurance_active_screen";
    public static String screen_subscribe_plan = "subscribe_plan_screen";
    public static String screen_popup_max_limit ="maximum_limit_message_screen";
    public static String success_scan = "success_scan";
    public static String success_entry_manual = "success_entry_manual";
    public static String scan_mykad = "scan_mykad_success";
    public static String scan_passport ="scan_passport_success";
    public static String friend_scan_success ="friend_scan_success";
    public static String screen_pop_up_1year ="1year_validity_is_active_screen";
    public static String btn_event_mykad_entry_manual = "btn_mykad_manual_entry_verify";
    public static String btn_event_face_recognition_success = "btn_face_recog_success";
    public static String btn_event_login_request_pin = "btn_login_request_pin";
    public static String btn_event_login_selfcare = "btn_login_selfcare";
    public static String btn_event_login_fb = "btn_login_fb";
    /**
     * Same value as btn_change_password above; an event sent under either field arrives under one
     * name.
     */
    public static String btn_event_change_password_success = "btn_change_password";
    public static String btn_event_save_profile_success = "btn_save_profile";
    public static String open_fb_sdk = "open_fb_sdk";
    public static String delete_fb_account_success = "delete_fb_account_success";
    public static String save_fb_account_success = "save_fb_account_success";
    public static String btn_even_yes = "btn_even_yes";
    public static String btn_event_delete_fb = "btn_delete_fb_account";
    public static String btn_event_send_sms = "btn_send_sms";
    public static String btn_event_promotion = "btn_promotion";
    public static String btn_event_remove_all_card = "btn_evvodex_pay_remove_all";
    public static String btn_event_subscribe = "btn_subscribe_topup";
    public static String btn_event_transfer_amount = "btn_credit_transfer";
    public static String btn_event_contact = "btn_contact";
    public static String event_friend_scan_success = "event_referrer_pg_friend_scan";
    public static String event_port_in = "event_portin";
    public static String event_facematch_success = "event_facematch_success";
    public static String event_facematch_fail ="event_facematch fail";
    public static String event_scan_referrer = "event_scan_referrer";
    public static String event_scan_sim = "event_scan_sim";
    public static String event_pop_up_social_message = "active_social/chat/music_message";
    public static String event_ipay_fail = "event_ipay88_fail";
    public static String event_mini_game_nochance = "event_mini_game_nochance";
    public static String btn_event_cash_top_up = "btn_cash_topup";
    public static String manual_entry_mykad = "manual_entry_mykad";
    public static String success_send_message = "success_send_message";
    public static String contact_page = "contact_page";
    public static String event_ipay88_success= "event_ipay88_success";
    public static String event_sim_entry_manual = "event_sim_manual_entry";
    public static String event_scan_mykad = "event_scan_mykad_verify";
    public static String event_scan_passport = "event_scan_passport_verify";
    public static String event_option_payment = "event_option_payment";
    public static String face_match_success ="face_match_success";
    public static String face_match_fail = "face_match_fail";
    public static String face_recognition_success = "face_recognition_success";
    public static String btn_event_card_added_success = "btn_evvodex_pay_added";
    public static String btn_event_pop_up_activate_message = "btn_activate_dailypass";
    public static String btn_event_active_now = "btn_activate_now";
    public static String btn_event_select_item = "btn_event_select_item";
    public static String btn_event_remove_card = "btn evvodex_pay_remove";
    public static String btn_event_confirm_redeemed = "btn_confirm_redeemed";
    public static String btn_event_select_category = "btn_select_subscription_category";
    public static String event_name = "event_name";
    public static String btn_event_summary = "btn_summary";
    public static String btn_event_sim_card_purchase = "btn_simcard_purchase_step1";
    public static String btn_event_link_fb = "btn_link_fb_account";
    public static String direct_to_top_up_page = "direct_to_top_up_page";
    public static String btn_event_auto_top_up = "btn_auto_topup";
    public static String btn_event = "event_button";
    public static String btn_event_voucher_top_up = "btn_voucher_topup";
    public static String btn_event_bigpoint_transferred = "btn_bigpoint_transferred";
    public static String status = "status";
    public static String title = "title";
    public static String remove_card_successful = "remove_card_successful";
    public static String card_added_success ="card_added_success";
    public static String login_to_app = "login_to_app";
    public static String first_time_login ="first_time_login";
    public static String  save_profile_success= "save_profile_success";
    public static String success_transfer ="success_transfer";
    public static String success_payment = "success_payment";
    public static String fail_payment ="fail_payment";
    public static String amount = "amount";
    /**
     * Shares the value "subscription_plan" with the subscription_plan field further down, so the
     * two fields are interchangeable in what they report but are separate variables.
     */
    public static String subscription = "subscription_plan";
    public static String success_subscribe = "success_subscribe";
    public static String change_password_success = "change_password_success";
    public static String option_selected = "option_selected";
    public static String cimb = "CIMB";
    public static String paypal ="PayPal";
    public static String success_add = "success_add";
    public static String pop_up_message = "pop_up_message";
    public static String total_amount= "total_amount";
    public static String plan_selected = "plan_selected";
    public static String delivery_option = "delivery_option";
    public static String postcode = "postcode";
    public static String city = "city";
    public static String state = "state";
    public static String country = "country";
    public static String credit = "credit";
    public static String topupid="topupid";
    public static String category_name = "category_name";
    public static String btn_add_booster = "btn_add_booster";
    public static String btn_event_passport_entry_manual = "btn_passport_manual_entry_verify";
    public static String manual_entry_passport = "manual_entry_passport";
    public static String btn_yes_ido = "btn_yes_ido";
    public static String key_in_pin = "key_in_pin";
    public static String scan_qr = "scan_qr";
    public static String scan_qr_success = "scan_qr_success";
    public static String top_up_amount_analysis = "top_up_amount";
    public static String telco ="telco";
    public static String add_on_selected = "addon_selected";

    //facebook analysis parameters
    public static String btn_registerorder_fb = "Register / Order a SIM button";
    /**
     * The _fb fields pair with the fields above that have the same name minus the suffix.
     * setLogEventRecord takes separate names for Firebase and for Utils.LOGGER, which lets one
     * click be reported under two different strings; many pairs, such as btn_okay_analysis and
     * btn_okay_analysis_fb, still hold identical values.
     */
    public static String  btn_yes_keep_fb = "Self Register \"Yes, Keep Please\" ";
    public static String  btn_event_shipping_details_fb = "SIM Card Purchase Shipping Details";
    public static String  btn_no_getme_fb = "Purchase SIM";
    public static String  btn_okay_analysis_fb =  "btn_okay";
    public static String  btn_retry_analysis_fb =  "Retry scan SIM";
    public static String  btn_manually_fb = "Manual Enter SIM";
    public static String  btn_verify_fb = "Verify Me Button";
    public static String  btn_imready_fb = "btn_imready";
    public static String  btn_contact_link_fb = "Contact Us";
    public static String  btn_skip_fb = "Self Register Skip Insert SIM";
    public static String  btn_next_fb = "btn_next";
    public static String  btn_login_fb = "btn_login";
    public static String  btn_plan_details_fb = "btn_plan_details";
    public static String  btn_event_shipping_payment_details_fb = "SIM Card Purchase Summary";
    public static String  btn_select_item_fb = "Redeem item";
    public static String  btndeliver_sim_fb = "btndeliver_sim";
    public static String  btn_login_selfcare_now_fb = "Login Selfcare Now";
    public static String  btn_deliver_sim_fb = "Deliver SIM Confirm";
    public static String  btn_redeem_fb = "Redeem button";
    public static String  btn_renew_now_fb = "Renew Plan";
    public static String  btn_stop_plan_fb ="Stop Plan";
    public static String  btn_dismiss_analysis_fb = "btn_dismiss";
    public static String  btn_invite_more_friend_fb = "Invite Friend Button";
    public static String  btn_add_payment_fb = "Add Payment Method";
    public static String  btn_play_game_fb = "Play Game";
    public static String  btn_minigame_morechance_fb = "Mini Game with Chance";
    public static String  btn_skip_tomy_account_fb = "Skip to My Account";
    public static String  btn_event_instant_top_up_fb = "Instant Top Up";
    public static String  btn_minigame_nochance_fb = "Mini Game with no Chance";
    public static String  btn_pencil_icon_fb = "Edit Facebook Links";
    public static String  btn_edit_profile_fb ="Edit Profile";
    public static String  btn_change_password_fb ="Change Password";
    public static String  btn_no_fb = "btn_no";
    public static String  btn_pop_up_big_loyalty_fb ="Redeem BIG Pts loyalty sign in";
    public static String btn_event_mykad_entry_manual_fb = "Self Register Manual Entry Mykad";
    public static String btn_event_face_recognition_success_fb = "btn_face_recog_success";
    public static String btn_event_login_request_pin_fb = "Login with Mobile number";
    public static String btn_event_login_selfcare_fb = "Login with Selfcare";
    public static String btn_event_login_fb_fb = "Login with Facebook";
    public static String btn_event_change_password_success_fb = "btn_change_password";
    public static String btn_event_save_profile_success_fb = "Save Update Profile";
    public static String open_fb_sdk_fb = "open_fb_sdk";
    public static String delete_fb_account_success_fb = "delete_fb_account_success";
    public static String save_fb_account_success_fb = "save_fb_account_success";
    public static String btn_even_yes_fb = "Subscribe PA Insurance";
    public static String btn_event_delete_fb_fb = "Delete Facebook link";
    public static String btn_event_send_sms_fb = "Send SMS Button";
    public static String btn_event_promotion_fb = "Promotion Event";
    public static String btn_event_remove_all_card_fb = "Remove all Card TT Pay";
    public static String btn_event_subscribe_fb = "Subscribe 1 year validity";
    public static String btn_event_transfer_amount_fb = "Credit Transfer Success";
    public static String btn_event_contact_fb = "Device Contact";
    public static String event_friend_scan_success_fb = "Refer Friend Success";
    public static String event_port_in_fb = "Port In";
    public static String event_facematch_success_fb = "Self Register Success Face Recognition";
    public static String event_facematch_fail_fb ="Self Register Fail Face Recognition";
    public static String event_scan_referrer_fb = "Scan Referrer";
    public static String event_scan_sim_fb = "Scan SIM";
    public static String event_pop_up_social_message_fb = "Daily Pass is Active";
    public static String event_ipay_fail_fb ="Payment Failed";
    public static String event_mini_game_nochance_fb ="event_mini_game_nochance";
    public static String btn_event_cash_top_up_fb = "Cash Top Up";
    public static String manual_entry_mykad_fb = "manual_entry_mykad";
    public static String success_send_message_fb = "success_send_message";
    public static String event_ipay88_success_fb = "Payment Success";
    public static String event_sim_entry_manual_fb = "SIM Number manual entry";
    public static String event_scan_mykad_fb = "Scan Mykad";
    public static String event_scan_passport_fb = "Scan Passport";
    /**
     * The value contains an embedded newline, so this name spans two lines wherever it is
     * displayed or exported.
     */
    public static String event_option_payment_fb = "Add card Option TT Pay\nCredit Card or Paypal (Attribute)";
    public static String face_match_success_fb ="face_match_success";
    public static String face_match_fail_fb = "face_match_fail";
    public static String face_recognition_success_fb = "face_recognition_success";
    public static String btn_event_card_added_success_fb = "Add card TT Pay Success";
    public static String btn_event_pop_up_activate_message_fb = "Daily Pass is in active";
    public static String btn_event_active_now_fb = "Activate Daily Pass";
    public static String btn_event_select_item_fb = "btn_event_select_item";
    public static String btn_event_remove_card_fb = "btn Remove card TT Pay";
    public static String btn_event_confirm_redeemed_fb = "Redeem Confirmation";
    public static String btn_event_select_category_fb = "Subscription Select Category";
    public static String event_name_fb = "event_name";
    public static String btn_event_summary_fb = "Subscription";
    public static String btn_event_sim_card_purchase_fb = "SIM Card Purchase";
    public static String btn_event_link_fb_fb = "Link to Facebook";
    public static String direct_to_top_up_page_fb = "direct_to_top_up_page";
    public static String btn_event_auto_top_up_fb = "Auto Top Up";
    public static String btn_event_fb = "event_button";
    public static String btn_event_voucher_top_up_fb = "Voucher Top Up";
    public static String btn_event_bigpoint_transferred_fb = "BIG Points transfer confirmation";
    public static String status_fb = "status";
    public static String title_fb = "title";
    public static String remove_card_successful_fb = "remove_card_successful";
    public static String card_added_success_fb ="card_added_success";
    public static String login_to_app_fb = "login_to_app";
    public static String first_time_login_fb ="first_time_login";
    public static String  save_profile_success_fb= "save_profile_success";
    public static String success_transfer_fb ="success_transfer";
    public static String success_payment_fb = "success_payment";
    public static String fail_payment_fb ="fail_payment";
    public static String amount_fb = "amount";
    public static String subscription_fb = "subscription_plan";
    public static String success_subscribe_fb = "success_subscribe";
    public static String change_password_success_fb = "change_password_success";
    public static String option_selected_fb = "option_selected";
    public static String cimb_fb = "CIMB";
    public static String paypal_fb ="PayPal";
    public static String success_add_fb = "success_add";
    public static String pop_up_message_fb = "pop_up_message";
    public static String total_amount_fb= "total_amount";
    public static String plan_selected_fb = "plan_selected";
    public static String delivery_option_fb = "delivery_option";
    public static String postcode_fb = "postcode";
    public static String city_fb = "city";
    public static String state_fb = "state";
    public static String country_fb = "country";
    public static String credit_fb = "credit";
    public static String topupid_fb="topupid";
    public static String category_name_fb = "category_name";
    public static String btn_add_booster_fb ="Add Booster";
    public static String btn_event_passport_entry_manual_fb = "Self Register Manual Entry Passport";
    public static String manual_entry_passport_fb = "manual_entry_passport";
    public static String btn_yes_ido_fb = "Have SIM";
    public static String key_in_pin_fb = "key_in_pin";
    public static String scan_qr_fb = "scan_qr";
    public static String scan_qr_success_fb = "scan_qr_success";
    public static String top_up_amount_analysis_fb = "top_up_amount";
    public static String telco_fb = "telco";
    public static String add_on_selected_fb = "addon_selected";

    /**
     * The fields from here on have no _fb counterpart, so the same string is meant for every
     * backend they are passed to.
     */
    public static String btn_retry_registration = "Retry Self Registration";
    public static String self_register_step_one = "self_register_first_screen";
    public static String self_registration_result = "self_registration_result";
    public static String top_up =" top_up";
    public static String profile_update = "profile_update";
    public static String facebook_login = "login_with_facebook";
    public static String selfcare_login = "login_with_selfcare";
    public static String mobile_number_login = "login_with_mobile_number";
    public static String big_point_redemption = "big_point_transfer";
    public static String add_tt_pay_card = "add_card_tt_pay";
    public static String my_account = "my_account";
    public static String redeem_item = "redemption_item";
    public static String date = "date";
    public static String top_up_plan = "top_up_plan";
    /**
     * Same value as the subscription field above; see there.
     */
    public static String subscription_plan = "subscription_plan";
    public static String top_up_page = "topup_page";
    public static String subscription_page = "subscription_page";
    public static String page_selected = "page_selected";
    public static String category_selected = "category_selected";

    //facebook analytic
    public static String fb_product_type = "product_type";
    /**
     * The fb_ prefix is on the field names only; the reported strings, such as product_type, carry
     * no prefix.
     */
    public static String fb_product_name = "product_name";
    public static String fb_sim_type = "sim_type";
    public static String fb_payment_method = "payment_method";
    public static String fb_topup_amount = "topup_amount";
    public static String fb_topup_deno = "topUp_deno";
    public static String fb_topup_type = "topup_type";



    /**
     * Selects which cached Tracker getTracker returns; each value maps to at most one Tracker per
     * process.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     *
     * To notify Google Analytic when to start & stop the activity life cycle.
     * @param shouldTrackStop true to report the activity stop, false to report its start
     * @param context
     * @param mainActivity
     */
    public static void startOrStopTrackerReport(boolean shouldTrackStop, Context context, Activity mainActivity) {
        // The same entry point serves both ends of the activity lifecycle: a call with false when
        // the activity starts, paired with a later call with true for the same activity when it
        // stops.
        if (shouldTrackStop) {
            // Uses the GoogleAnalytics singleton for the given context, so no tracker from the
            // cache is involved here.
            GoogleAnalytics.getInstance(context).reportActivityStop(mainActivity);
        } else {
            GoogleAnalytics.getInstance(context).reportActivityStart(mainActivity);
        }
    }

    /**
     * Gets the Tracker. It uses singleton pattern, only create the tracker once & reused
     *
     * @param trackerName
     * @return
     */
    public synchronized static Tracker getTracker(Context context, TrackerName trackerName) {
        // Lazy creation. Because the method is synchronized, two threads asking for the same name
        // at once cannot both pass this check and build two trackers.
        if (!mTrackers.containsKey(trackerName)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            // Set in every branch below, so the null start value is never stored.
            Tracker tracker = null;
            if (trackerName == TrackerName.APP_TRACKER) {
                tracker = analytics.newTracker(R.xml.app_tracker);
            } else if (trackerName == TrackerName.GLOBAL_TRACKER) {
                tracker = analytics.newTracker(PROPERTY_ID);
            } else { // ECOMMERCE_TRACKER
                tracker = analytics.newTracker(R.xml.ecommerce_tracker);
            }
            // Stored before returning, so later calls reuse this object and any screen name
            // already set on it.
            mTrackers.put(trackerName, tracker);
        }
        // For example, the first call with APP_TRACKER builds from R.xml.app_tracker, and every
        // later APP_TRACKER call returns that same instance.
        return mTrackers.get(trackerName);
    }

    /**
     * Google Analytic Package
     * To record when user purchases an item in the app
     *
     * @param productId
     * @param productName
     * @param category
     * @param brand
     * @param price
     */
    //send product details to google analytic of user purchase in the app
    public static void sendTrackerProductDetails(Context context, TrackerName trackerName, String productId, String productName, String category, String brand, String price) {
        // Goes through the cache, so the hit below uses the same tracker, and its current screen
        // name, as setCurrentScreen calls with the same TrackerName.
        Tracker tracker = AnalyticHelper.getTracker(context, trackerName);
        // The price string is parsed here and again for the revenue: for example "10.50" becomes
        // 10.5 in both places. A null price throws NullPointerException and a non-numeric one such
        // as "RM10" throws NumberFormatException, before anything is sent.
        Product product = new Product()
                .setId(productId)
                .setName(productName)
                .setCategory(category)
                .setBrand(brand)
                .setPrice(Double.parseDouble(price)); // Price is double.

        // Purchase action carrying the transaction id and revenue.
        ProductAction productAction = new ProductAction("purchase")
                .setTransactionId(productId)
                .setTransactionRevenue(Double.parseDouble(price));

        // The purchase rides on a screen-view hit rather than an event hit, so it is reported
        // alongside whatever screen name the tracker currently holds.
        HitBuilders.ScreenViewBuilder appViewBuilder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

        // Send the transaction data with the pageview hit.
        tracker.send(appViewBuilder.build());
    }


    /**
     * Firebase Analytic Package
     * To set a user property: the property named screenName gets the value propertyDescription
     *
     * @param context
     * @param screenName
     * @param propertyDescription
     */
    public static void setUserProperty(Context context, String screenName, String propertyDescription) {
        // A new FirebaseAnalytics lookup on each call; no instance is kept in this class.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The screenName argument becomes the user property's name and propertyDescription its
        // value; for example ("plan", "basic") sets the property plan to basic.
        firebaseAnalytics.setUserProperty(screenName, propertyDescription);
    }

    /**
     * Google Analytic Package
     * To record current screen name which user view the screen
     *
     * @param context
     * @param trackerName
     * @param screenName
     */

    public static void setCurrentScreen(Context context, TrackerName trackerName, String screenName) {
        //Google Analytics
        Tracker tracker = AnalyticHelper.getTracker(context, trackerName);

        // These activities do not set their own name as the tracker's screen name
        if (!screenName.equalsIgnoreCase("mainactivity")
                && !screenName.equalsIgnoreCase("topupactivity")
                && !screenName.equalsIgnoreCase("splashactivity")) {
            // The comparison ignores case, so "MainActivity" is skipped just like "mainactivity".
            // For the three skipped names the tracker keeps whatever screen name it was last
            // given, so the hit below is credited to that earlier screen, or to none if none was
            // set yet. A null screenName throws NullPointerException at the first check, before
            // any hit is sent.
            tracker.setScreenName(screenName);
        }
        // Sent for every screenName, the skipped ones included.
        tracker.send(new HitBuilders.AppViewBuilder().build());


        //Firebase Analytics
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // Firebase gets the raw screenName even for the three names skipped above. The context
        // must be an Activity, or the cast throws ClassCastException, and by then the Google
        // Analytics hit has already been sent. The null argument leaves the screen class without
        // an override.
        firebaseAnalytics.setCurrentScreen(
                (Activity) context,
                screenName, // screen name in String
                null
        );

    }

    /**
     * Google Analytic Package
     * To record event of the app: allow to log event when user click on button
     *
     * @param context
     * @param trackerName
     * @param category
     * @param action
     * @param label
     */
    public static void sendTrackerEvent(Context context, TrackerName trackerName, String category, String action, String label) {
        // Uses the cached tracker, so sending many events costs one tracker creation per
        // TrackerName in total.
        Tracker tracker = AnalyticHelper.getTracker(context, trackerName);
        // Each call builds a fresh event hit from category, action and label; nothing carries over
        // between calls except the tracker's own settings, such as its screen name.
        tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .build()
        );
    }

    /**
     * Firebase and Facebook Analytic
     * To record event of the app: allow to log event when user click on button
     *
     * @param context
     * @param buttonName event name for Firebase
     * @param buttonNameFacebook event name for Facebook
     * @param bundle
     */
    public static void setLogEventRecord(Context context, String buttonName, String buttonNameFacebook, Bundle bundle) {
        // Fetched on every call, like in the other Firebase helpers.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The Firebase copy of the event uses buttonName, while the LOGGER copy below uses
        // buttonNameFacebook, which is typically the matching _fb field.
        firebaseAnalytics.logEvent(buttonName, bundle);

        // The same Bundle object is passed to both backends, so both see identical parameters. Any
        // change to the bundle after this method returns has no effect on the two events already
        // logged.
        Utils.LOGGER.logEvent(buttonNameFacebook, bundle);

    }

    /**
     * Facebook analytics to record value of sum such as revenue pay by through application.
     *
     * @param context
     * @param buttonName
     * @param value
     * @param bundle
     */
    public static void setLogEventRecordValueToSum(Context context, String buttonName, double value, Bundle bundle) {

        // The double is passed as the event's numeric value, separate from the bundle; for example
        // a value of 30.0 with name "Subscription" records one event carrying 30.0.
        Utils.LOGGER.logEvent(buttonName, value, bundle);
    }

    /**
     * Firebase and Facebook Analytic
     * To set event description of the app: allow to log event when user click on button
     *
     * @param context
     * @param eventDescription
     */
    public static void logEventButton(Context context, String eventDescription) {
        // The event name is fixed, so every click logged here shares one event and is told apart
        // only by the "button" parameter.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        // For example, logEventButton(context, "btn_login") records button_clicked with
        // button=btn_login.
        bundle.putString("button", eventDescription);
        firebaseAnalytics.logEvent("button_clicked", bundle);

        // Reuses the same bundle for the LOGGER event. Calling both this method and
        // logEventButtonFB for one click records button_clicked twice on Utils.LOGGER.
        Utils.LOGGER.logEvent("button_clicked", bundle);
    }


    /**
     * Facebook analytics event to record button click on application.
     *
     * @param context
     * @param eventDescription
     */
    public static void logEventButtonFB(Context context, String eventDescription) {
        // Builds the same bundle shape as logEventButton, but only Utils.LOGGER receives it.
        Bundle bundle = new Bundle();
        bundle.putString("button", eventDescription);
        // Firebase gets nothing from this method; use logEventButton when both backends should see
        // the click.
        Utils.LOGGER.logEvent("button_clicked", bundle);
    }

    /**
     * Facebook analytic to log event everytime the user subscribe plan, value is the plan amount
     *
     * @param context
     * @param planName
     * @param planCategory
     * @param planAmount
     * @param paymentMethod
     */
    public static void logSubscribeEvent(Context context, String planName, String planCategory, double planAmount, String paymentMethod) {
        // All four parameters are stored as strings, including the amount, which is also sent
        // separately below as a number.
        Bundle params = new Bundle();
        params.putString("plan_name", planName);
        params.putString("plan_category", planCategory);
        // The context is needed only to load the R.string.rm_amount format. String.format uses the
        // default locale here, so the digits and separators follow the device settings.
        params.putString("plan_amount", String.format(context.getString(R.string.rm_amount), planAmount));
        params.putString("payment_method", paymentMethod);

        // planAmount is passed as the event's numeric value, so the amount appears both as this
        // number and as the formatted plan_amount string above.
        Utils.LOGGER.logEvent("Subscribe", planAmount, params);
    }

    /**
     * Facebook analytic to log purchase event everytime the user top up.
     *
     * @param context
     * @param planAmount
     * @param currency
     * @param params
     */
    public static void logPurchaseEvent(Context context, double planAmount, String currency, Bundle params) {
        // BigDecimal.valueOf goes through Double.toString, so 9.9 becomes exactly 9.9 rather than
        // its long binary expansion. Currency.getInstance needs an ISO 4217 code: an unknown code
        // throws IllegalArgumentException and a null code throws NullPointerException, and in
        // either case nothing is logged.
        Utils.LOGGER.logPurchase(BigDecimal.valueOf(planAmount), Currency.getInstance(currency), params);
    }

    /**
     * Insider analytic to tag an event, with the bundle's entries as string parameters.
     *
     * @param event
     * @param bundle
     */
    public static void setInsiderLogEventRecord(String event, Bundle bundle) {
        // A null bundle is allowed and leads to a plain event with no parameters, sent by the else
        // branch.
        if(bundle!=null){
            // tagEvent only starts the event; nothing is sent until build() is called on it.
            InsiderEvent insiderEvent = Insider.Instance.tagEvent(event);
            HashMap<String,String> hashMap = new HashMap<>();
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()){
                String key = it.next();
                // Bundle.getString returns null for any entry that is not a String, so a value
                // stored with putInt or putDouble reaches Insider as a null parameter.
                insiderEvent.addParameterWithString(key, bundle.getString(key));

            }
            // Called once, after every parameter has been added, so the event goes out with all of
            // them.
            insiderEvent.build();
        }else{
                // The no-parameter path still calls build(), so this event is sent just like the
                // one with parameters.
                Insider.Instance.tagEvent(event).build();
              }
    }




}
