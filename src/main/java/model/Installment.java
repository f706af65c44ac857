/*
 * Describes one installment of a loan: its row index, owning loan ID, amount and profit, three
 * dates, state and three flags. It also names the table and each column through string constants.
 * Each of the twelve fields has a Key_ constant with the same name, so row-mapping code can pair a
 * key with its accessor. Boolean fields use getIs and setIs accessors rather than is-prefixed
 * ones.
 */
package model;

import java.io.Serializable;

public class Installment implements Serializable {

    public static final String tablename = "Installment";
    public static final String Key_ID = "ID";
    /**
     * Identity and Key_ID both resolve to "ID".
     */
    public static final String Identity = Key_ID;
    public static final String Key_RowIndex="RowIndex";
    public static final String Key_LoanID = "LoanID";
    public static final String Key_Price = "Price";
    public static final String Key_OccureDate = "OccureDate";
    public static final String Key_GreOccureDate = "GreOccureDate";
    public static final String Key_ReminderDate = "ReminderDate";
    public static final String Key_State = "State";
    public static final String Key_IsNotified = "IsNotified";
    public static final String Key_IsAlarm = "IsAlarm";
    public static final String Key_IsLastPaid = "IsLastPaid";
    public static final String Key_Profit= "Profit";

    private Integer ID;
    /**
     * RowIndex, LoanID and State are Integer and stay null until set; Price and Profit are
     * primitive doubles reading 0.0, and the three booleans read false.
     */
    private Integer RowIndex;
    private Integer LoanID;
    private double Price;
    /**
     * OccureDate, GreOccureDate and ReminderDate are separate strings with no conversion between
     * them here, so each one must be set on its own.
     */
    private String OccureDate;
    private String GreOccureDate;
    private String ReminderDate;
    private Integer State;
    private boolean IsNotified;
    private boolean IsAlarm;
    private boolean IsLastPaid;
    private double Profit;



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

    public Integer getState() {
        return State;
    }

    public void setState(Integer state) {
        State = state;
    }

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

    public boolean getIsLastPaid() {
        return IsLastPaid;
    }

    public void setIsLastPaid(boolean isLastPaid) {
        IsLastPaid = isLastPaid;
    }

    public double getProfit() {
        return Profit;
    }

    public void setProfit(double profit) {
        Profit = profit;
    }
}
