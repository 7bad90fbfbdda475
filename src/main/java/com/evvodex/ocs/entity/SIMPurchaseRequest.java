/*
 * Collects everything a SIM order sends and later shows: buyer and address details, the chosen
 * top-up and digital plan, port-in fields, courier and location data, and the SIMPurchaseResponse
 * once the order is placed. Setters return this, so a request is built by chaining, and
 * toJsonString serializes the whole object with Gson, including the nested plan and response. The
 * amount helpers read orderRequest, digitalPlan and topupAmount and format their results to two
 * decimals, so they need the order response attached first. getLat and getLng treat 0.0 as unset
 * and clear the field, which also changes later JSON and getLatLngString output.
 */
package com.evvodex.ocs.entity;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

public class SIMPurchaseRequest {

    private String msisdn;
    private String name;
    private String contact;
    private String email;
    private String address;
    private String postcode;
    private String country;
    private String state;
    private String city;
    private Long topupId;
    private String topupAmount;
    private SubscriptionPlansV2Item digitalPlan;
    private Long digitalPlanId;
    private String deviceId;
    private String blockMsisdn;
    private String donorTelco;
    private SIMPurchaseResponse orderRequest;
    private String courierId;
    private String courierRemark;
    /**
     * Boxed so that unset means null; the getters below turn a stored 0.0 into null.
     */
    private Double lat, lng;
    /**
     * A separate string form of the location; no method here derives it from lat and lng, or the
     * other way round.
     */
    private String latLong;

    // FPX
    private String fpxPaymentId;


    public SIMPurchaseRequest() {
        //DO NOTHING
    }

    public String getFpxPaymentId() {
        return fpxPaymentId;
    }

    public SIMPurchaseRequest setFpxPaymentId(String fpxPaymentId) {
        this.fpxPaymentId = fpxPaymentId;
        return this;
    }

    public String getDisplayMsisdn(){
        // Falls back to msisdn when blockMsisdn is null or empty; otherwise prepends a 0, so a
        // blockMsisdn of 123456789 displays as 0123456789.
        return (blockMsisdn==null || blockMsisdn.isEmpty()) ? msisdn : ("0"+blockMsisdn);
    }

    public String getMsisdn() {
        return msisdn;
    }

    public SIMPurchaseRequest setMsisdn(String msisdn) {
        this.msisdn = msisdn;
        return this;
    }

    public String getName() {
        return name;
    }

    public SIMPurchaseRequest setName(String name) {
        this.name = name;
        return this;
    }

    public String getContact() {
        return contact;
    }

    public SIMPurchaseRequest setContact(String contact) {
        this.contact = contact;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public SIMPurchaseRequest setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public SIMPurchaseRequest setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getPostcode() {
        return postcode;
    }

    public SIMPurchaseRequest setPostcode(String postcode) {
        this.postcode = postcode;
        return this;
    }

    public String getCountry() {
        return country;
    }

    public SIMPurchaseRequest setCountry(String country) {
        this.country = country;
        return this;
    }

    public String getState() {
        return state;
    }

    public SIMPurchaseRequest setState(String state) {
        this.state = state;
        return this;
    }

    public String getCity() {
        return city;
    }

    public SIMPurchaseRequest setCity(String city) {
        this.city = city;
        return this;
    }

    public Long getTopupId() {
        return topupId;
    }

    public SIMPurchaseRequest setTopupId(Long topupId) {
        this.topupId = topupId;
        return this;
    }

    public String getTopupAmount() {
        return topupAmount;
    }

    public SIMPurchaseRequest setTopupAmount(String topupAmount) {
        this.topupAmount = topupAmount;
        return this;
    }

    public SubscriptionPlansV2Item getDigitalPlan() {
        return digitalPlan;
    }

    public SIMPurchaseRequest setDigitalPlan(SubscriptionPlansV2Item digitalPlan) {
        this.digitalPlan = digitalPlan;
        return this;
    }

    public Long getDigitalPlanId() {
        return digitalPlanId;
    }

    public SIMPurchaseRequest setDigitalPlanId(Long digitalPlanId) {
        this.digitalPlanId = digitalPlanId;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public SIMPurchaseRequest setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getBlockMsisdn() {
        return blockMsisdn;
    }

    public SIMPurchaseRequest setBlockMsisdn(String blockMsisdn) {
        this.blockMsisdn = blockMsisdn;
        return this;
    }

    public String getDonorTelco() {
        return donorTelco;
    }

    public SIMPurchaseRequest setDonorTelco(String donorTelco) {
        this.donorTelco = donorTelco;
        return this;
    }

    public String getLatLong() {
        return latLong;
    }

    public SIMPurchaseRequest setLatLong(String latLong) {
        this.latLong = latLong;
        return this;
    }

    public String getCourierId() {
        return courierId;
    }

    public SIMPurchaseRequest setCourierId(String courierId) {
        this.courierId = courierId;
        return this;
    }

    public String getCourierRemark() {
        return courierRemark;
    }

    public SIMPurchaseRequest setCourierRemark(String courierRemark) {
        this.courierRemark = courierRemark;
        return this;
    }

    public boolean isPortIn() {
        // True only when both msisdn and donorTelco are non-null; empty strings still count as
        // set.
        return msisdn != null && donorTelco != null;
    }

    public String toJsonString(){
        // Gson reads fields directly rather than calling getters, so lat and lng are written as
        // stored: a 0.0 survives unless getLat or getLng ran first. By Gson's defaults, null
        // fields are left out of the output.
        return new Gson().toJson(this);
    }

    public SIMPurchaseResponse getOrderRequest() {
        return orderRequest;
    }

    public SIMPurchaseRequest setOrderRequest(SIMPurchaseResponse orderRequest) {
        this.orderRequest = orderRequest;
        return this;
    }

    public String getTotalAmount(){
        // Needs orderRequest and its amount to be present and numeric; otherwise it throws. An
        // amount of 25 gives 25.00, formatted with the default locale.
        return String.format("%.2f", Double.parseDouble(orderRequest.getAmount()));
    }

    public String getVibeAmount(){
        // Returns null rather than 0.00 when no plan is chosen.
        if (digitalPlan == null)
            return null;

        return String.format("%.2f", digitalPlan.getPrice());
    }

    public String getTopUpAmount(){
        // Formatted counterpart of getTopupAmount, which returns the raw string; a null amount
        // stays null.
        if (topupAmount == null)
            return null;

        return  String.format("%.2f", Double.parseDouble(topupAmount));
    }

    public String getSIMCardAmount(){
        // Derives the SIM card share as the total minus the plan price and top-up, so a total of
        // 50, plan 30 and top-up 10 gives 10.00. A null price or top-up counts as 0, but
        // digitalPlan and orderRequest must both be set or this throws NullPointerException.
        double digitalPlanPrice = getDigitalPlan().getPrice() != null ? getDigitalPlan().getPrice() : 0;
        double topupAmount = this.topupAmount != null ? Double.parseDouble(this.topupAmount) : 0;
        double totalAmount = Double.parseDouble(orderRequest.getAmount());
        double simCardAmount = totalAmount - (digitalPlanPrice + topupAmount);

        return String.format("%.2f", simCardAmount);
    }

    public Double getLat() {
        // A 0.0 latitude (or -0.0, which also compares equal) is taken as no value and the field
        // itself is cleared, so the change persists for later reads and serialization.
        if(lat!=null && lat==0.0){
            lat = null;
        }
        return lat;
    }

    public SIMPurchaseRequest setLat(Double lat) {
        this.lat = lat;
        return this;
    }

    public Double getLng() {
        // Applies getLat's zero-to-null rule to longitude.
        if(lng!=null && lng==0.0){
            lng = null;
        }
        return lng;
    }

    public SIMPurchaseRequest setLng(Double lng) {
        this.lng = lng;
        return this;
    }

    public String getLatLngString() {
        // Reads the raw fields, so unset values print as null,null, and a 0.0 not yet cleared by
        // getLat or getLng prints as 0.0.
        return lat+","+lng;
    }

    public LatLng getLatLng(){
        // The getter calls clear any zero coordinates first; a LatLng is built from the fields
        // only when both remain non-null.
        return getLat() != null && getLng() != null ? new LatLng(lat, lng) : null;
    }

    public boolean contains(String s){
        // Exact, case-sensitive equality against transId, blockMsisdn and msisdn, not a substring
        // search. A null field is compared as the literal text null, and the argument itself must
        // not be null.
        return s.equals(orderRequest != null ? orderRequest.getTransId() : "null") ||
                s.equals(blockMsisdn != null ? blockMsisdn : "null") ||
                s.equals(msisdn != null ? msisdn : "null");
    }

    public boolean isPaymentFailed(){
        // False when no order response is attached, so a request that was never submitted never
        // counts as failed.
        return orderRequest != null ? !orderRequest.isPaymentSuccess() : false;
    }

    public void clearMSISDN(){
        // Clears only blockMsisdn and keeps msisdn, so getDisplayMsisdn then falls back to msisdn.
        blockMsisdn = null;
    }

}
