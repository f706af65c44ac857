/*
 * Holds one feedback entry: the customer ID it belongs to, a subject and a descriptions text. All
 * three are strings that start null and are stored without checks.
 */
package model;

public class FeedBack {
    private String CustomerID;
    private String Subject;
    private String Descriptions;

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getDescriptions() {
        return Descriptions;
    }

    public void setDescriptions(String descriptions) {
        Descriptions = descriptions;
    }
}
