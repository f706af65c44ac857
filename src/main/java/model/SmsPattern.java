/*
 * Stores one row of the SmsPattern table: a name, phone number, description and customer
 * identifier, identified by an Integer ID.
 */
package model;

public class SmsPattern {

    public static final String tablename = "SmsPattern";

    private Integer ID;
    private String Name;
    private String PhoneNo;
    private String Description;
    /**
     * CustomerID is a String, unlike the Integer ID, so comparing it with numeric IDs needs a
     * conversion.
     */
    private String CustomerID;

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }
}
