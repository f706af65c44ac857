/*
 * Bundles a customer's identifier, name, phone number, email, phone model and a related
 * identifier. All six are strings with plain getters and setters and no checks. Every field starts
 * null, so readers must allow for values that were never set.
 */
package model;

public class Customer {
    private String CustomerID;
    private String Name;
    private String TelNo;
    private String Email;
    private String PhoneModel;
    private String RelatedID;


    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTelNo() {
        return TelNo;
    }

    public void setTelNo(String telNo) {
        TelNo = telNo;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPhoneModel() {
        return PhoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        PhoneModel = phoneModel;
    }

    public String getRelatedID() {
        return RelatedID;
    }

    public void setRelatedID(String relatedID) {
        RelatedID = relatedID;
    }

}
