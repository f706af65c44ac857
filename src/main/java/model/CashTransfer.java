/*
 * Data holder for one CashTransfer row, which records a transfer between two wallet ids. Every
 * field has a Key_ constant naming its column. The transaction date and time and the creation date
 * and time are each kept as separate strings, and nothing here checks their format. Accessors only
 * store and return values.
 */
package model;

public class CashTransfer {
    public static final String tablename = "CashTransfer";
    /**
     * Identity and Key_ID both hold "ID", the name of the key column.
     */
    public static final String Identity = "ID";

    public static final String Key_ID = "ID";
    private Integer ID;
    public static final String Key_WalletIDFrom = "WalletIDFrom";
    /**
     * The source and target wallet ids are independent nullable fields, and no check relates them.
     */
    private Integer WalletIDFrom;
    public static final String Key_WalletIDTo = "WalletIDTo";
    private Integer WalletIDTo;
    public static final String Key_Price = "Price";
    /**
     * Price and Wage are primitive doubles, so an unset value reads as 0.0 rather than null.
     */
    private double Price;
    public static final String Key_Wage = "Wage";
    private double Wage;
    public static final String Key_TransactDate = "TransactDate";
    /**
     * TransactDate and TransactTime are stored separately from the CreatedDate and CreatedTime
     * stamps below, and neither pair is derived from the other.
     */
    private String TransactDate;
    public static final String Key_CreatedDate = "CreatedDate";
    private String CreatedDate;
    public static final String Key_TransactTime = "TransactTime";
    private String TransactTime;
    public static final String Key_CreatedTime = "CreatedTime";
    private String CreatedTime;
    public static final String Key_Description = "Description";
    private String Description;

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public Integer getWalletIDFrom() {
        return WalletIDFrom;
    }

    public void setWalletIDFrom(Integer walletIDFrom) {
        WalletIDFrom = walletIDFrom;
    }

    public Integer getWalletIDTo() {
        return WalletIDTo;
    }

    public void setWalletIDTo(Integer walletIDTo) {
        WalletIDTo = walletIDTo;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public double getWage() {
        return Wage;
    }

    public void setWage(double wage) {
        Wage = wage;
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

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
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
}
