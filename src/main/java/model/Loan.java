/*
 * Describes one loan: its wallet and account customer, when it was taken, its first due date, its
 * price and payment price, its period and payment count, notification settings, state and creation
 * date and time. It names the table and column keys through string constants. Twenty-one key
 * constants match a field of the same name, while Key_InstallmentProfit and Key_ProfitPercent have
 * no field or accessor in this class. The class is Serializable with a fixed serialVersionUID, and
 * every field is a primitive, String or Integer.
 */
package model;

import java.io.Serializable;

public class Loan implements Serializable {
    public static final String tablename = "Loan";
    public static final String Key_ID = "ID";
    /**
     * Identity aliases Key_ID, so both resolve to "ID".
     */
    public static final String Identity = Key_ID;
    public static final String Key_WalletID = "WalletID";
    public static final String Key_AccCustomerID = "AccCustomerID";
    public static final String Key_LoanDate = "LoanDate";
    public static final String Key_LoanTime = "LoanTime";
    public static final String Key_OccureDateFirst = "OccureDateFirst";
    public static final String Key_BehalfID = "BehalfID";
    public static final String Key_Price = "Price";
    public static final String Key_PaymentPrice = "PaymentPrice";
    public static final String Key_Period = "Period";
    public static final String Key_PaymentCount = "PaymentCount";
    public static final String Key_Description = "Description";
    public static final String Key_NotifyDay = "NotifyDay";
    public static final String Key_NotifyTime = "NotifyTime";
    public static final String Key_State = "State";
    public static final String Key_LoanPayment = "LoanPayment";
    public static final String Key_ThirdPartyID = "ThirdPartyID";
    public static final String Key_CreatedDate = "CreatedDate";
    public static final String Key_CreatedTime = "CreatedTime";
    /**
     * These two keys have no matching field here, so a Loan object cannot carry their values.
     */
    public static final String Key_InstallmentProfit = "InstallmentProfit";
    public static final String Key_ProfitPercent = "ProfitPercent";
    public static final String Key_IsMonthPeriod = "IsMonthPeriod";
    public static final String Key_IsAlarm = "IsAlarm";

    /**
     * Fixing serialVersionUID lets serialized Loan objects still deserialize after compatible
     * edits to the class, instead of failing because a computed ID no longer matches.
     */
    private static final long serialVersionUID = 7018806374290365794L;
    private Integer ID;
    private Integer WalletID;
    private Integer AccCustomerID;
    private String LoanDate;
    private String LoanTime;
    private String OccureDateFirst;
    private Integer BehalfID;
    /**
     * Price and PaymentPrice are primitive doubles reading 0.0 until set, and nothing here relates
     * PaymentPrice to Price, Period or PaymentCount.
     */
    private double Price;
    private double PaymentPrice;
    /**
     * Period is an Integer that stays null until set; IsMonthPeriod is a separate flag, and
     * nothing in this class converts or checks Period against it.
     */
    private Integer Period;
    private boolean IsMonthPeriod;
    private Integer PaymentCount;
    private String Description;
    /**
     * NotifyDay is an Integer and NotifyTime a string; neither is parsed or range-checked.
     */
    private Integer NotifyDay;
    private String NotifyTime;
    /**
     * State is an Integer, and this class defines no set of allowed values for it.
     */
    private Integer State;
    private String CreatedDate;
    private String CreatedTime;
    private boolean IsAlarm;
    /**
     * LoanPayment and ThirdPartyID are Integers that stay null until set.
     */
    private Integer LoanPayment;
    private Integer ThirdPartyID;





    /**
     * The accessors are declared in a different order from the fields, but each getter returns
     * exactly its own field.
     */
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

    public Integer getBehalfID() {
        return BehalfID;
    }

    public void setBehalfID(Integer behalfID) {
        BehalfID = behalfID;
    }


    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }
    public double getPaymentPrice() {
        return PaymentPrice;
    }

    public void setPaymentPrice(double paymentPrice) {
        PaymentPrice = paymentPrice;
    }

    public String getOccureDateFirst() {
        return OccureDateFirst;
    }

    public void setOccureDateFirst(String occureDateFirst) {
        OccureDateFirst = occureDateFirst;
    }


    public Integer getPeriod() {
        return Period;
    }

    public void setPeriod(Integer period) {
        Period = period;
    }

    /**
     * Boolean accessors here use getIs and setIs names rather than is-prefixed ones.
     */
    public boolean getIsMonthPeriod() {
        return IsMonthPeriod;
    }

    public void setIsMonthPeriod(boolean isMonthPeriod) {
        IsMonthPeriod = isMonthPeriod;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Integer getPaymentCount() {
        return PaymentCount;
    }

    public void setPaymentCount(Integer paymentCount) {
        PaymentCount = paymentCount;
    }

    public Integer getNotifyDay() {
        return NotifyDay;
    }

    public void setNotifyDay(Integer notifyDay) {
        NotifyDay = notifyDay;
    }

    public String getNotifyTime() {
        return NotifyTime;
    }

    public void setNotifyTime(String notifyTime) {
        NotifyTime = notifyTime;
    }

    public Integer getState() {
        return State;
    }

    public void setState(Integer state) {
        State = state;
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


    public boolean getIsAlarm() {
        return IsAlarm;
    }

    public void setIsAlarm(boolean isAlarm) {
        IsAlarm = isAlarm;
    }

    public String getLoanDate() {
        return LoanDate;
    }

    public void setLoanDate(String loanDate) {
        LoanDate = loanDate;
    }

    public String getLoanTime() {
        return LoanTime;
    }

    public void setLoanTime(String loanTime) {
        LoanTime = loanTime;
    }

    public Integer getLoanPayment() {
        return LoanPayment;
    }

    public void setLoanPayment(Integer loanPayment) {
        LoanPayment = loanPayment;
    }

    public Integer getThirdPartyID() {
        return ThirdPartyID;
    }

    public void setThirdPartyID(Integer thirdPartyID) {
        ThirdPartyID = thirdPartyID;
    }
}
