/*
 * Serializable record for one payment or receipt: IsPayment marks the direction, Price and
 * PonyPrice hold amounts, and boxed Integer fields hold ids named for a customer, wallet, behalf,
 * source, installment payment, third party, cost and project. Each field has a Key_ constant whose
 * value is that field's name, so code building queries or value maps can refer to columns without
 * literals. No method derives or checks any value; the class only stores what setters are given.
 */
package model;

import java.io.Serializable;

public class PayReceive implements Serializable {

    /**
     * The fixed serialVersionUID decides whether serialized instances still load; changing it
     * makes previously serialized ones fail to deserialize.
     */
    private static final long serialVersionUID = 6408364456714051495L;

    /**
     * The table name equals the simple class name, and Identity holds the same string as Key_ID,
     * so both name the ID column.
     */
    public static final String tablename = "PayReceive";
    public static final String Identity = "ID";

    /**
     * Each constant's value is spelled exactly like its field, including case, so keep the two in
     * step when renaming either.
     */
    public static final String Key_ID = "ID";
    public static final String Key_AccCustomerID = "AccCustomerID";
    public static final String Key_WalletID = "WalletID";
    public static final String Key_Price = "Price";
    public static final String Key_Description = "Description";
    public static final String Key_BehalfID = "BehalfID";
    public static final String Key_IsPayment = "IsPayment";
    public static final String Key_TransactDate = "TransactDate";
    public static final String Key_TransactTime = "TransactTime";
    public static final String Key_CreatedDate = "CreatedDate";
    public static final String Key_CreatedTime = "CreatedTime";
    public static final String Key_SourceID = "SourceID";
    public static final String Key_SourceName = "SourceName";
    public static final String Key_TransactStatus = "TransactStatus";
    public static final String Key_IsView = "IsView";
    public static final String Key_BeforeID = "BeforeID";
    public static final String Key_PonyPrice = "PonyPrice";
    public static final String Key_TrackingDate = "TrackingDate";
    public static final String Key_TrackingCode = "TrackingCode";
    public static final String Key_TrackingName = "TrackingName";
    public static final String Key_TrackingStatus = "TrackingStatus";
    public static final String Key_TrackingNumber = "TrackingNumber";
    public static final String Key_IsLock = "IsLock";
    public static final String Key_InstallmentPaymentID = "InstallmentPaymentID";
    public static final String Key_IsLastTracking = "IsLastTracking";
    public static final String Key_ThirdPartyID = "ThirdPartyID";
    public static final String Key_CostID = "CostID";
    public static final String Key_ProjectID = "ProjectID";

    /**
     * Boxed Integer ids start as null and may stay null; unboxing one into an int throws
     * NullPointerException.
     */
    private Integer ID;
    private Integer AccCustomerID;
    private Integer WalletID;
    /**
     * Amounts are doubles, so they default to 0.0 and carry binary rounding, e.g. adding 0.1 and
     * 0.2 gives 0.30000000000000004 rather than 0.3.
     */
    private double Price;
    private String Description;
    private Integer BehalfID;
    /**
     * IsPayment, IsView and IsLock are primitives defaulting to false, so an unset flag reads the
     * same as an explicit false.
     */
    private boolean IsPayment;
    /**
     * Dates and times are kept as separate Strings with no parsing or format check, so any
     * ordering or comparison of them depends on their text alone.
     */
    private String TransactDate;
    private String TransactTime;
    private String CreatedDate;
    private String CreatedTime;
    private Integer SourceID;
    private String SourceName;
    /**
     * TransactStatus and TrackingStatus are boxed codes that may be null; no meaning for their
     * values is defined in this class.
     */
    private Integer TransactStatus;
    private boolean IsView;
    private Integer BeforeID;
    private double PonyPrice;
    private String TrackingDate;
    private String TrackingCode;
    private String TrackingName;
    private Integer TrackingStatus;
    private boolean IsLock;
    private Integer TrackingNumber;
    private Integer InstallmentPaymentID;
    /**
     * IsLastTracking is an Integer, not a boolean like the other Is fields, so it can be null or
     * any number rather than only true or false.
     */
    private Integer IsLastTracking;
    private Integer ThirdPartyID;
    private Integer CostID;
    private Integer ProjectID;


    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public Integer getAccCustomerID() {
        return AccCustomerID;
    }

    public void setAccCustomerID(Integer accCustomerID) {
        AccCustomerID = accCustomerID;
    }

    public Integer getWalletID() {
        return WalletID;
    }

    public void setWalletID(Integer walletID) {
        WalletID = walletID;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Integer getBehalfID() {
        return BehalfID;
    }

    public void setBehalfID(Integer behalfID) {
        BehalfID = behalfID;
    }

    public boolean getIsPayment() {
        return IsPayment;
    }

    public void setIsPayment(boolean isPayment) {
        IsPayment = isPayment;
    }

    public String getTransactDate() {
        return TransactDate;
    }

    public void setTransactDate(String transactDate) {
        TransactDate = transactDate;
    }

    public String getTransactTime() {
        return TransactTime;
    }

    public void setTransactTime(String transactTime) {
        TransactTime = transactTime;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public Integer getSourceID() {
        return SourceID;
    }

    public void setSourceID(Integer sourceID) {
        SourceID = sourceID;
    }

    public String getSourceName() {
        return SourceName;
    }

    public void setSourceName(String sourceName) {
        SourceName = sourceName;
    }

    public Integer getTransactStatus() {
        return TransactStatus;
    }

    public void setTransactStatus(Integer transactStatus) {
        TransactStatus = transactStatus;
    }

    public boolean getIsView() {
        return IsView;
    }

    public void setIsView(boolean isView) {
        IsView = isView;
    }

    public Integer getBeforeID() {
        return BeforeID;
    }

    public void setBeforeID(Integer beforeID) {
        BeforeID = beforeID;
    }

    public double getPonyPrice() {
        return PonyPrice;
    }

    public void setPonyPrice(double ponyPrice) {
        PonyPrice = ponyPrice;
    }

    public String getTrackingDate() {
        return TrackingDate;
    }

    public void setTrackingDate(String trackingDate) {
        TrackingDate = trackingDate;
    }

    public String getTrackingCode() {
        return TrackingCode;
    }

    public void setTrackingCode(String trackingCode) {
        TrackingCode = trackingCode;
    }

    public String getTrackingName() {
        return TrackingName;
    }

    public void setTrackingName(String trackingName) {
        TrackingName = trackingName;
    }

    public Integer getTrackingStatus() {
        return TrackingStatus;
    }

    public void setTrackingStatus(Integer trackingStatus) {
        TrackingStatus = trackingStatus;
    }

    public boolean getIsLock() {
        return IsLock;
    }

    public void setIsLock(boolean isLock) {
        IsLock = isLock;
    }

    public Integer getTrackingNumber() {
        return TrackingNumber;
    }

    public void setTrackingNumber(Integer trackingNumber) {
        TrackingNumber = trackingNumber;
    }

    public Integer getInstallmentPaymentID() {
        return InstallmentPaymentID;
    }

    public void setInstallmentPaymentID(Integer installmentPaymentID) {
        InstallmentPaymentID = installmentPaymentID;
    }

    /**
     * Returns the boxed value as stored, so a caller testing it must handle null before comparing
     * numbers.
     */
    public Integer getIsLastTracking() {
        return IsLastTracking;
    }

    public void setIsLastTracking(Integer isLastTracking) {
        IsLastTracking = isLastTracking;
    }

    public Integer getThirdPartyID() {
        return ThirdPartyID;
    }

    public void setThirdPartyID(Integer thirdPartyID) {
        ThirdPartyID = thirdPartyID;
    }

    public Integer getCostID() {
        return CostID;
    }

    public void setCostID(Integer costID) {
        CostID = costID;
    }

    public Integer getProjectID() {
        return ProjectID;
    }

    public void setProjectID(Integer projectID) {
        ProjectID = projectID;
    }
}
