/*
 * Package-private row for listing an installment. It carries the installment's own values (row
 * index, loan ID, price, three dates, state and two flags) together with a penalty, two payment
 * amounts and a behalf name and ID. Unlike Installment it declares no table or key constants and
 * has no profit or last-paid field. Its fields are set only through setters, since the class
 * declares no constructor.
 */
package model;

class InstallmentListModel {


    private Integer ID;
    private Integer RowIndex;
    private Integer LoanID;
    /**
     * Penalty, PaymentSumPrice and PaymentPrice are primitive doubles that read 0.0 until set;
     * nothing here derives any of them from another or from Price.
     */
    private double Penalty;
    private double Price;
    private String OccureDate;
    private String GreOccureDate;
    private String ReminderDate;
    private double PaymentSumPrice;
    private double PaymentPrice;
    private Integer State;
    private boolean IsNotified;
    private boolean IsAlarm;
    /**
     * BehalfName and BehalfID both start null and are set separately, so nothing in this class
     * keeps the name matched to the ID.
     */
    private String BehalfName;
    private Integer BehalfID;

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public Integer getRowIndex() {
        return RowIndex;
    }

    public void setRowIndex(Integer rowIndex) {
        RowIndex = rowIndex;
    }

    public Integer getLoanID() {
        return LoanID;
    }

    public void setLoanID(Integer loanID) {
        LoanID = loanID;
    }

    public double getPenalty() {
        return Penalty;
    }

    public void setPenalty(double penalty) {
        Penalty = penalty;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public String getOccureDate() {
        return OccureDate;
    }

    public void setOccureDate(String occureDate) {
        OccureDate = occureDate;
    }

    public String getGreOccureDate() {
        return GreOccureDate;
    }

    public void setGreOccureDate(String greOccureDate) {
        GreOccureDate = greOccureDate;
    }

    public String getReminderDate() {
        return ReminderDate;
    }

    public void setReminderDate(String reminderDate) {
        ReminderDate = reminderDate;
    }

    public double getPaymentSumPrice() {
        return PaymentSumPrice;
    }

    public void setPaymentSumPrice(double paymentSumPrice) {
        PaymentSumPrice = paymentSumPrice;
    }

    public double getPaymentPrice() {
        return PaymentPrice;
    }

    public void setPaymentPrice(double paymentPrice) {
        PaymentPrice = paymentPrice;
    }

    public Integer getState() {
        return State;
    }

    public void setState(Integer state) {
        State = state;
    }

    /**
     * The boolean accessors follow the same getIs and setIs style as Installment.
     */
    public boolean getIsNotified() {
        return IsNotified;
    }

    public void setIsNotified(boolean isNotified) {
        IsNotified = isNotified;
    }

    public boolean getIsAlarm() {
        return IsAlarm;
    }

    public void setIsAlarm(boolean isAlarm) {
        IsAlarm = isAlarm;
    }

    public String getBehalfName() {
        return BehalfName;
    }

    public void setBehalfName(String behalfName) {
        BehalfName = behalfName;
    }

    public Integer getBehalfID() {
        return BehalfID;
    }

    public void setBehalfID(Integer behalfID) {
        BehalfID = behalfID;
    }
}
