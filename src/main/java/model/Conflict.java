/*
 * Holds one record tied to a wallet, with an amount, a description and two date and time pairs,
 * and names the table and each column through string constants. The eight Key_ constants match the
 * eight fields one to one, so row-mapping code can pair a key such as Key_Price with its accessor.
 * Dates and times are plain strings with no parsing or checking here, so any format a caller
 * stores comes back unchanged.
 */
package model;

public class Conflict {

    public static final String tablename = "Conflict";
    public static final String Key_ID = "ID";
    /**
     * Identity is an alias of Key_ID, so both resolve to "ID".
     */
    public static final String Identity = Key_ID;
    public static final String Key_WalletID = "WalletID";
    public static final String Key_Price = "Price";
    public static final String Key_Description = "Description";
    public static final String Key_CreatedDate = "CreatedDate";
    public static final String Key_CreatedTime = "CreatedTime";
    public static final String Key_TransactDate= "TransactDate";
    public static final String Key_TransactTime = "TransactTime";

    /**
     * ID and WalletID are Integer and stay null until set, while Price is a primitive double that
     * reads 0.0 on a new object.
     */
    private Integer ID;
    private Integer WalletID;
    private double Price;
    private String Description;
    private String CreatedDate;
    private String CreatedTime;
    private String TransactDate;
    private String TransactTime;


    /**
     * The explicit no-argument constructor sets nothing, so every field keeps its default.
     */
    public Conflict(){

    }
    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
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
}
