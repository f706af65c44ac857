/*
 * Represents one stored bank SMS record: the bank, account number, amount, counterparty text and
 * message body, with the creation date and time kept as strings. tablename and the two Key_
 * constants give the table name and column names for this record, and the column names match the
 * field names.
 */
package model;

public class SmsBank {

    public static final String tablename = "SmsBank";

    public static final String Key_CreatedDate = "CreatedDate";
    public static final String Key_CreatedTime = "CreatedTime";

    private Integer ID;
    private String Bank;
    private String AccountNo;
    /**
     * Price is a boxed Double, so it can be null; unboxing a null getPrice() result into a double
     * throws NullPointerException.
     */
    private Double Price;
    private String Behalf;
    private String Text;
    private String CreatedDate;
    private String CreatedTime;
    /**
     * Status is a nullable Integer code; no values for it are defined in this class.
     */
    private Integer Status;

    private boolean IsPayment;

    private String Icon;

    private Integer BankSmsInfoID;

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public String getBank() {
        return Bank;
    }

    public void setBank(String bank) {
        Bank = bank;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }

    public Double getPrice() {
        return Price;
    }

    public void setPrice(Double price) {
        Price = price;
    }

    public String getBehalf() {
        return Behalf;
    }

    public void setBehalf(String behalf) {
        Behalf = behalf;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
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

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    /**
     * The payment flag is read through isPayment and written through setPayment, not through
     * getIsPayment or setIsPayment.
     */
    public boolean isPayment() {
        return IsPayment;
    }

    public void setPayment(boolean payment) {
        IsPayment = payment;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public Integer getBankSmsInfoID() {
        return BankSmsInfoID;
    }

    public void setBankSmsInfoID(Integer bankSmsInfoID) {
        BankSmsInfoID = bankSmsInfoID;
    }
}
