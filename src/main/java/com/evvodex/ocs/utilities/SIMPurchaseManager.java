/*
 * Holds app-wide state for buying a SIM: a lazily created singleton keeps the in-progress purchase
 * request, a list of saved requests stored as JSON through Utils under a fixed key, and
 * order-history lists fetched from a remote service. The saved list is loaded once when the
 * singleton is built and written back in full after every save or remove. History comes from two
 * chained GET requests: the first, keyed by device ID, replaces the list, and the second, keyed by
 * Webservices.getOneSignalPlayerId, appends to it before the caller's listener is told. Static
 * fields hold port-in and payment choices shared across screens.
 */
package com.evvodex.ocs.utilities;

import android.util.Log;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvodex.ocs.RegistrationSummaryActivity;
import com.evvodex.ocs.entity.HistoryBean;
import com.evvodex.ocs.entity.HistoryListResponse;
import com.evvodex.ocs.entity.SIMPurchaseRequest;
import com.evvodex.ocs.enums.Payment;
import com.evvodex.ocs.webservices.Webservices;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SIMPurchaseManager {

    /**
     * Built on the first call to i(), and building it reads the stored purchase list.
     */
    public static SIMPurchaseManager ourInstance;
    public static String INTENT_HISTORY_BEAN = "SIMPurchaseManager.INTENT_HISTORY_BEAN";
    /**
     * Stays null until getHistoryList, setHistoryList or a successful history response sets it.
     */
    private List<HistoryBean> mHistoryList = null;
    /**
     * Mirrored to storage under SP_LIST by sync(), and never null once the constructor has run.
     */
    private List<SIMPurchaseRequest> mPurchaseList;
    private List<HistoryBean> mPendingRegistrationList;
    private List<HistoryBean> mOrderConfirmedList;
    public static int WIZARD_FLOW_REQUEST_CODE = 0x6666;
    /**
     * save() appends this same object, so edits made through get() also change the saved entry
     * until reset() replaces it.
     */
    private SIMPurchaseRequest mSIMPurchaseRequest;

    public static boolean isPortIn;
    public static String paymentMethod;
    public static Payment fpxPaymentMethodId;
    /**
     * Set true when either history response arrives, whether it succeeds or fails, and never set
     * back to false here.
     */
    private boolean isHistoryListInit;

    public static SIMPurchaseManager i() {
        if (ourInstance == null)
            ourInstance = new SIMPurchaseManager();
        return ourInstance;
    }

    private static String SP_LIST = "SIMPurchaseManager.SP_LIST";
    public static String ERR_BLOCK_MSISDN_UNAVAILABLE = "api.invalid.blockedMsisdn";

    @SuppressWarnings("All")
    private SIMPurchaseManager() {
        String _Json = Utils.Get(Application.getInstance(), SP_LIST, true);
        // A missing or empty stored value starts with an empty list.
        if (_Json != null && !_Json.isEmpty())
            mPurchaseList = new Gson().fromJson(_Json, TypeToken.getParameterized(ArrayList.class, SIMPurchaseRequest.class).getType());
        else
            mPurchaseList = new ArrayList<>();
    }

    public void paymentFailed() {
        // Uses the transaction ID of the current request's order, and get() creates a blank
        // request if there is none. The response is only logged and the outcome is not reported to
        // any caller.
        new Geeksone("application/json").GET(new Container(Webservices.getDealerv2Host(Application.getInstance(), "selfReg/order/paymentFail/%s", get().getOrderRequest().getTransId()))
                .setOnResult(new OnResultListener() {
                    @Override
                    public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception e) {
                        Log.e("Debug", geeksone.getResponse());
                    }
                }));
    }

    /**
     * Creates a fresh request on first use or after it is cleared, so this never returns null.
     */
    public SIMPurchaseRequest get() {
        if (mSIMPurchaseRequest == null)
            reset();
        return mSIMPurchaseRequest;
    }

    public void reset() {
        mSIMPurchaseRequest = new SIMPurchaseRequest();
    }

    /**
     * No duplicate check is made, so calling save twice appends the same object twice, and both
     * copies are persisted.
     */
    public void save() {
        mPurchaseList.add(mSIMPurchaseRequest);
        sync();
    }

    /**
     * Removes every entry equal to req, not just the first, then rewrites storage even if nothing
     * matched.
     */
    public void remove(SIMPurchaseRequest req) {
        for (Iterator<SIMPurchaseRequest> iterator = mPurchaseList.iterator(); iterator.hasNext(); )
            if (iterator.next().equals(req))
                iterator.remove();
        sync();
    }

    /**
     * Matching is done by SIMPurchaseRequest.contains, and every entry it accepts is removed.
     */
    public void remove(String iccid) {
        for (Iterator<SIMPurchaseRequest> iterator = mPurchaseList.iterator(); iterator.hasNext(); )
            if (iterator.next().contains(iccid))
                iterator.remove();
        sync();
    }

    /**
     * Returns false for an empty list and for any argument that is neither a SIMPurchaseRequest
     * nor a String.
     */
    public boolean isExists(Object o) {
        for (SIMPurchaseRequest simPurchaseRequest : mPurchaseList)
            if (o instanceof SIMPurchaseRequest) {
                if (simPurchaseRequest.equals(o))
                    return true;
            } else if (o instanceof String) {
                if (simPurchaseRequest.contains((String) o))
                    return true;
            }
        return false;
    }

    /**
     * Returns the first match in saved order, or null when no entry contains the key.
     */
    public SIMPurchaseRequest search(String key) {
        for (SIMPurchaseRequest simPurchaseRequest : mPurchaseList)
            if (simPurchaseRequest.contains(key))
                return simPurchaseRequest;
        return null;
    }

    /**
     * This is the live list. Changes made through it reach storage only at the next save or
     * remove.
     */
    public List<SIMPurchaseRequest> getList() {
        return mPurchaseList;
    }


    /**
     * The list is rebuilt on every call, discarding any list given to setPendingRegistrationList.
     * Each bean's status is taken from port-in first, then register, then order. The bean counts
     * as pending unless that status is one of six final values. Example: port-in null and register
     * REGISTER_SUCCESS gives an excluded bean, while all three null gives "" and the bean is
     * included.
     */
    public List<HistoryBean> getPendingRegistrationList() {
        mPendingRegistrationList = new ArrayList<>();
        if (getHistoryList().size() > 0) {
            // Iterates the singleton's list through i(), which is this object whenever the manager
            // is reached through i().
            for (HistoryBean historyBean : SIMPurchaseManager.i().getHistoryList()) {
                String orderStatus = "";
                if (historyBean.getStatusPortIn() != null)
                    orderStatus = historyBean.getStatusPortIn();
                else if (historyBean.getStatusRegister() != null)
                    orderStatus = historyBean.getStatusRegister();
                else if (historyBean.getStatusOrder() != null)
                    orderStatus = historyBean.getStatusOrder();
                if (orderStatus.equals(RegistrationSummaryActivity.StatusCodeOrder.ORDER_FAILED.toString()) ||
                        orderStatus.equals(RegistrationSummaryActivity.StatusCodeRegister.REGISTER_SUCCESS.toString()) ||
                        orderStatus.equals(RegistrationSummaryActivity.StatusCodeRegister.REGISTER_FAILED.toString()) ||
                        orderStatus.equals(RegistrationSummaryActivity.StatusCodePortIn.COMPLETED.toString()) ||
                        orderStatus.equals(RegistrationSummaryActivity.StatusCodePortIn.REJECTED.toString()) ||
                        orderStatus.equals(RegistrationSummaryActivity.StatusCodePortIn.FAILED.toString())) {
                } else {
                    mPendingRegistrationList.add(historyBean);
                }
            }
        }
        return mPendingRegistrationList;
    }

    /**
     * The next getPendingRegistrationList call overwrites what is set here.
     */
    public SIMPurchaseManager setPendingRegistrationList(List<HistoryBean> pendingRegistrationList) {
        this.mPendingRegistrationList = pendingRegistrationList;
        return this;
    }

    public void resetPendingList() {
        mPendingRegistrationList = new ArrayList<>();
    }

    public void setConfirmationList(HistoryBean fromBean) {
        if (mOrderConfirmedList == null)
            mOrderConfirmedList = new ArrayList<>();
        mOrderConfirmedList.add(fromBean);
    }

    public List<HistoryBean> getConfirmationList() {
        if (mOrderConfirmedList == null)
            mOrderConfirmedList = new ArrayList<>();
        return mOrderConfirmedList;
    }

    public void resetConfirmationList() {
        mOrderConfirmedList = new ArrayList<>();
        mOrderConfirmedList.clear();
    }

    /**
     * True only when at least one bean has been added since the last reset.
     */
    public boolean isOrderConfirmedList() {
        return (mOrderConfirmedList != null && mOrderConfirmedList.size() > 0);
    }

    /**
     * Serializes the whole list every time, so the stored value always matches the list in memory
     * at that moment.
     */
    private void sync() {
        Utils.Insert(Application.getInstance(), SP_LIST, new Gson().toJson(mPurchaseList));
    }

    /**
     * Never returns null, because it creates an empty list on demand.
     */
    @SuppressWarnings("All")
    public List<HistoryBean> getHistoryList() {
        if (mHistoryList == null)
            mHistoryList = new ArrayList<>();
        return mHistoryList;
    }

    public SIMPurchaseManager setHistoryList(List<HistoryBean> historyList) {
        this.mHistoryList = historyList;
        return this;
    }

    public void resetHistoryList() {
        mHistoryList = new ArrayList<>();
    }

    /**
     * Needs both a received response and a non-null list.
     */
    public boolean isHistoryListInit() {
        return isHistoryListInit && mHistoryList != null;
    }

    /**
     * On a response that has codeStatus true, the list is replaced and the second request follows,
     * and the listener hears only after that request finishes. On a transport failure or
     * codeStatus false, the listener gets false and the exception is passed on as null.
     */
    public void getHistory(final OnResultListener listener) {
        String oneSignalId = Utils.getDeviceID(Application.getInstance());
        new Geeksone("application/json").GET(new Container(Webservices.getDealerv2Host(Application.getInstance(), "selfReg/orderHistory/%s", oneSignalId))
                .setOnResult(new OnResultListener() {
                    @Override
                    public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception e) {
                        isHistoryListInit = true;
                        if (success) {
                            HistoryListResponse historyListResponse = new Gson().fromJson(geeksone.getJSON(), HistoryListResponse.class);
                            if (historyListResponse.getCodeStatus()) {
                                // Clearing empties the previous list object too, including one a
                                // caller passed to setHistoryList and still holds.
                                if (mHistoryList != null)
                                    mHistoryList.clear();
                                // A new list owned here is what the chained request then appends
                                // to.
                                mHistoryList = new ArrayList<>(historyListResponse.getSelfRegHistorys());
                                getHistoryWithOneSignalId(listener);
                            } else {
                                if (listener != null)
                                    listener.OnResult(false, container, geeksone, null);
                                Log.e("Debug", geeksone.getResponse());
                            }
                        } else {
                            if (listener != null)
                                listener.OnResult(false, container, geeksone, null);
                        }
                    }
                }));
    }

    /**
     * Appends to the list rather than replacing it. Called on its own or called again, it adds the
     * same entries once more.
     */
    public void getHistoryWithOneSignalId(final OnResultListener listener) {
        String oneSignalId = Webservices.getOneSignalPlayerId();
        new Geeksone("application/json").GET(new Container(Webservices.getDealerv2Host(Application.getInstance(), "selfReg/orderHistory/%s", oneSignalId))
                .setOnResult(new OnResultListener() {
                    @Override
                    public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception e) {
                        isHistoryListInit = true;
                        if (success) {
                            HistoryListResponse historyListResponse = new Gson().fromJson(geeksone.getJSON(), HistoryListResponse.class);
                            if (historyListResponse.getCodeStatus()) {
                                if (mHistoryList == null)
                                    mHistoryList = new ArrayList<>();
                                // Entries returned by both requests appear twice, because nothing
                                // removes duplicates.
                                mHistoryList.addAll(historyListResponse.getSelfRegHistorys());
                                if (listener != null)
                                    listener.OnResult(true, container, geeksone, null);
                            } else {
                                if (listener != null)
                                    listener.OnResult(false, container, geeksone, null);
                                Log.e("Debug", geeksone.getResponse());
                            }
                        } else {
                            if (listener != null)
                                listener.OnResult(false, container, geeksone, null);
                        }
                    }
                }));
    }


    /**
     * These static values are process-wide. They are not part of the saved purchase list and are
     * not persisted.
     */
    public static boolean isIsPortIn() {
        return isPortIn;
    }

    public static void setIsPortIn(boolean isPortIn) {
        SIMPurchaseManager.isPortIn = isPortIn;
    }

    public static String getPaymentMethod() {
        return paymentMethod;
    }

    public static void setPaymentMethod(String paymentMethod) {
        SIMPurchaseManager.paymentMethod = paymentMethod;
    }

    public static Payment getFpxPaymentMethodId() {
        return fpxPaymentMethodId;
    }

    public static void setFpxPaymentMethodId(Payment fpxPaymentMethodId) {
        SIMPurchaseManager.fpxPaymentMethodId = fpxPaymentMethodId;
    }
}
