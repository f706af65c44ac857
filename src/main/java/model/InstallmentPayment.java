/*
 * Records one payment made against an installment: the installment it pays, the amount, the wallet
 * it came from and two date and time pairs, for the transaction and for creation. It names the
 * table and each column through string constants, and the eight Key_ constants match the eight
 * fields one to one. Dates and times are plain strings, so their format is whatever the caller
 * stores.
 */
package model;

public class InstallmentPayment {
    public static final String tablename = "InstallmentPayment";
    public static final String Key_ID = "ID";
    /**
     * Identity aliases Key_ID, so both resolve to "ID".
     */
    public static final String Identity = Key_ID;
    public static final String Key_InstallmentID ="InstallmentID";
    public static final String Key_Price = "Price";
    public static final String Key_WalletID = "WalletID";
    public static final String Key_TransactDate = "TransactDate";
    public static final String Key_TransactTime = "TransactTime";
    public static final String Key_CreatedDate = "CreatedDate";
    public static final String Key_CreatedTime = "CreatedTime";

    private Integer ID;
    /**
     * InstallmentID and WalletID are Integer values that stay null until set; nothing here checks
     * that they refer to existing records.
     */
    private Integer InstallmentID;
    private double Price;
    private Integer WalletID;
    /**
     * The transaction and creation dates and times are set separately, and none is filled in
     * automatically.
     */
    private String TransactDate;
    private String TransactTime;
    private String CreatedDate;
    private String CreatedTime;


    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public Integer getInstallmentID() {
        return InstallmentID;
    }

    public void setInstallmentID(Integer installmentID) {
        InstallmentID = installmentID;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public Integer getWalletID() {
        return WalletID;
    }

    public void setWalletID(Integer walletID) {
        WalletID = walletID;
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
}
