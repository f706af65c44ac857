/*
 * Plain data holder for rows of the BankSmsInfo table: a name, a phone number, two key strings, an
 * icon string and a Line number. No column constants exist besides the table name, and accessors
 * neither validate nor transform values.
 */
package model;

public class BankSmsInfo {
    public static final String tablename="BankSmsInfo";
    private Integer ID;
    private String Name;
    private String PhoneNo;
    private String PriceKey;
    private String PaymentKey;
    private String Icon;
    /**
     * Integer wrapper, so it stays null until set, and unboxing an unset value throws
     * NullPointerException.
     */
    private Integer Line;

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

    public String getPriceKey() {
        return PriceKey;
    }

    public void setPriceKey(String priceKey) {
        PriceKey = priceKey;
    }

    public String getPaymentKey() {
        return PaymentKey;
    }

    public void setPaymentKey(String paymentKey) {
        PaymentKey = paymentKey;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public Integer getLine() {
        return Line;
    }

    public void setLine(Integer line) {
        Line = line;
    }
}
