/*
 * Carries one contact message (phone number, email, subject and text) plus an ID, with string
 * constants naming the table and the key for each of the five fields. Every value is a plain
 * string stored without checks, so an empty or malformed email is kept as given.
 */
package model;

public class ContactUs {
    public static final String tablename = "ContactUs";
    public static final String Key_ID = "ID";
    /**
     * Identity points at the same "ID" key as Key_ID.
     */
    public static final String Identity = Key_ID;
    public static final String Key_TelNo = "TelNo";
    public static final String Key_Email = "Email";
    public static final String Key_Subject = "Subject";
    public static final String Key_Message = "Message";


    private Integer ID;
    private String TelNo;
    private String Email;
    private String Subject;
    private String Message;


    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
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

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
