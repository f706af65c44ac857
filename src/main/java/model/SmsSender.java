/*
 * Holds a single sender string, with tablename naming its SmsSender table.
 */
package model;

public class SmsSender {

    public static final String tablename = "SmsSender";

    private String Sender;

    public String getSender() {
        return Sender;
    }

    public void setSender(String sender) {
        Sender = sender;
    }
}
