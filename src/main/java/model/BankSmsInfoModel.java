/*
 * Minimal data holder for an ID, a Key string and a CustomerID, with CustomerID kept as a String.
 * It has no table name or column constants.
 */
package model;

public class BankSmsInfoModel {
    private Integer ID;
    private String Key;
    private String CustomerID;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }
}
