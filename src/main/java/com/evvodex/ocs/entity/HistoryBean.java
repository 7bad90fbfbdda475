/*
 * Records one order-and-registration history entry: order ids and amount, registrant details,
 * order, registration and port-in statuses, eSIM data, courier tracking, a failure reason and a
 * set of timestamps. Each member is a private field behind a getter and setter with no checks or
 * derived values, so callers read back exactly what was stored. The class is Serializable, and
 * every field type it declares (String, int, Long, Double) is serializable as well.
 */
package com.evvodex.ocs.entity;

import java.io.Serializable;

public class HistoryBean extends BaseEntity implements Serializable
{
    private String msisdn;
    private String simOrderTransId;
    /**
     * simOrderId, simRegId and id are primitive ints, so an entry that never had them set reads 0
     * rather than null; code telling a missing id from a real one cannot rely on null here.
     */
    private int simOrderId;
    /**
     * The order amount is a String while topupAmount is a nullable Double, so the two cannot be
     * compared without parsing.
     */
    private String simOrderAmount;
    /**
     * Registrant name, SIM number and id number are plain strings with no format check when set.
     */
    private String registerName;
    private String registerSimNumber;
    private String registerIdNo;
    /**
     * The three status fields are free-form strings; nothing here limits them to a set of values
     * or keeps them consistent with the date fields below.
     */
    private String statusOrder;
    private String statusRegister;
    private String statusPortIn;
    private String registerAaPromoCode;
    /**
     * The three eSIM fields are independent strings; setting one does not fill or clear the
     * others.
     */
    private String esimQrData;
    private String esimAcToken;
    private String esimIccidSubstring;
    /**
     * All date fields are boxed Long, so an unset date is null; unboxing one into a long without a
     * null check throws NullPointerException.
     */
    private Long createdDate;
    private String deviceId;
    private String donorTelco;
    private String blockedNumber;
    /**
     * Courier id, tracking id and tracking URL are stored separately and no link between them is
     * checked, so a tracking URL may be present without an id, and the reverse.
     */
    private String courierId;
    private String courierTrackingId;
    private String courierTrackingUrl;
    /**
     * failReason is not tied to any status field, so it is not cleared when a status changes.
     */
    private String failReason;
    /**
     * Each stage has separate success and pending timestamps, so one stage can hold both a pending
     * and a success date at once; no ordering between them is enforced.
     */
    private Long purchaseSuccessDate;
    private Long registerSuccessDate;
    private Long portInSuccessDate;
    private Long registerPendingDate;
    private Long portInPendingDate;
    /**
     * Boxed Double, null when no top-up amount was set.
     */
    private Double topupAmount;
    private String digitalPlanTitle;
    private String source;

    private int simRegId;
    private int id;

    public String getRegisterAaPromoCode()
    {
        return registerAaPromoCode;
    }

    public void setRegisterAaPromoCode(String registerAaPromoCode)
    {
        this.registerAaPromoCode = registerAaPromoCode;
    }

    public String getEsimQrData()
    {
        return esimQrData;
    }

    public void setEsimQrData(String esimQrData)
    {
        this.esimQrData = esimQrData;
    }

    public String getEsimAcToken()
    {
        return esimAcToken;
    }

    public void setEsimAcToken(String esimAcToken)
    {
        this.esimAcToken = esimAcToken;
    }

    public String getEsimIccidSubstring()
    {
        return esimIccidSubstring;
    }

    public void setEsimIccidSubstring(String esimIccidSubstring)
    {
        this.esimIccidSubstring = esimIccidSubstring;
    }

    public String getMsisdn()
    {
        return msisdn;
    }

    public void setMsisdn(String msisdn)
    {
        this.msisdn = msisdn;
    }

    public Long getCreatedDate()
    {
        return createdDate;
    }

    public void setCreatedDate(Long createdDate)
    {
        this.createdDate = createdDate;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public String getDonorTelco()
    {
        return donorTelco;
    }

    public void setDonorTelco(String donorTelco)
    {
        this.donorTelco = donorTelco;
    }

    public String getBlockedNumber()
    {
        return blockedNumber;
    }

    public void setBlockedNumber(String blockedNumber)
    {
        this.blockedNumber = blockedNumber;
    }

    public String getSimOrderTransId()
    {
        return simOrderTransId;
    }

    public void setSimOrderTransId(String simOrderTransId)
    {
        this.simOrderTransId = simOrderTransId;
    }

    public int getSimOrderId()
    {
        return simOrderId;
    }

    public void setSimOrderId(int simOrderId)
    {
        this.simOrderId = simOrderId;
    }

    public String getSimOrderAmount()
    {
        return simOrderAmount;
    }

    public void setSimOrderAmount(String simOrderAmount)
    {
        this.simOrderAmount = simOrderAmount;
    }

    public String getStatusOrder()
    {
        return statusOrder;
    }

    public void setStatusOrder(String statusOrder)
    {
        this.statusOrder = statusOrder;
    }

    public String getStatusRegister()
    {
        return statusRegister;
    }

    public void setStatusRegister(String statusRegister)
    {
        this.statusRegister = statusRegister;
    }

    public String getStatusPortIn()
    {
        return statusPortIn;
    }

    public void setStatusPortIn(String statusPortIn)
    {
        this.statusPortIn = statusPortIn;
    }

    public String getRegisterName()
    {
        return registerName;
    }

    public void setRegisterName(String registerName)
    {
        this.registerName = registerName;
    }

    public String getRegisterSimNumber()
    {
        return registerSimNumber;
    }

    public void setRegisterSimNumber(String registerSimNumber)
    {
        this.registerSimNumber = registerSimNumber;
    }

    public String getRegisterIdNo()
    {
        return registerIdNo;
    }

    public void setRegisterIdNo(String registerIdNo)
    {
        this.registerIdNo = registerIdNo;
    }

    public String getCourierId()
    {
        return courierId;
    }

    public void setCourierId(String courierId)
    {
        this.courierId = courierId;
    }

    public String getCourierTrackingId()
    {
        return courierTrackingId;
    }

    public void setCourierTrackingId(String courierTrackingId)
    {
        this.courierTrackingId = courierTrackingId;
    }

    public String getFailReason()
    {
        return failReason;
    }

    public void setFailReason(String failReason)
    {
        this.failReason = failReason;
    }

    public Long getPurchaseSuccessDate()
    {
        return purchaseSuccessDate;
    }

    public void setPurchaseSuccessDate(Long purchaseSuccessDate)
    {
        this.purchaseSuccessDate = purchaseSuccessDate;
    }

    public Long getRegisterSuccessDate()
    {
        return registerSuccessDate;
    }

    public void setRegisterSuccessDate(Long registerSuccessDate)
    {
        this.registerSuccessDate = registerSuccessDate;
    }

    public Long getPortInSuccessDate()
    {
        return portInSuccessDate;
    }

    public void setPortInSuccessDate(Long portInSuccessDate)
    {
        this.portInSuccessDate = portInSuccessDate;
    }

    public Long getRegisterPendingDate()
    {
        return registerPendingDate;
    }

    public void setRegisterPendingDate(Long registerPendingDate)
    {
        this.registerPendingDate = registerPendingDate;
    }

    public Long getPortInPendingDate()
    {
        return portInPendingDate;
    }

    public void setPortInPendingDate(Long portInPendingDate)
    {
        this.portInPendingDate = portInPendingDate;
    }

    public int getSimRegId()
    {
        return simRegId;
    }

    public void setSimRegId(int simRegId)
    {
        this.simRegId = simRegId;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getCourierTrackingUrl()
    {
        return courierTrackingUrl;
    }

    public void setCourierTrackingUrl(String courierTrackingUrl)
    {
        this.courierTrackingUrl = courierTrackingUrl;
    }

    public Double getTopupAmount()
    {
        return topupAmount;
    }

    public void setTopupAmount(Double topupAmount)
    {
        this.topupAmount = topupAmount;
    }

    public String getDigitalPlanTitle()
    {
        return digitalPlanTitle;
    }

    public void setDigitalPlanTitle(String digitalPlanTitle)
    {
        this.digitalPlanTitle = digitalPlanTitle;
    }

    public String getSource()
    {
        return source;
    }

    /**
     * Unlike every other setter here, this one returns the bean, so it can be chained, as in
     * bean.setSource(s).getSource().
     */
    public HistoryBean setSource(String source)
    {
        this.source = source;
        return this;
    }
}
