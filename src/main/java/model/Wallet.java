/*
 * Represents one wallet or bank card: its name, starting balance, account and card details, icon
 * and display colors, and visibility, default and non-removable flags. The Key_ constants and
 * Identity give column names for a subset of these fields, each matching its field's name, while
 * tablename names the table. V_Price is a separate nullable amount, kept apart from
 * PricePrimitive.
 */
package model;

import java.io.Serializable;

public class Wallet implements Serializable {

    public static final String tablename = "Wallet";

    /**
     * Only eleven fields have a Key_ constant; Branch, IBAN, CardOwner, IsVisible, CardColor,
     * CardTextColor, IsDefault and V_Price have none.
     */
    public static final String Key_AccNo = "AccNo";
    public static final String Key_Nature = "Nature";
    public static final String Key_ExpireDate = "ExpireDate";
    public static final String Key_CreatedDate = "CreatedDate";
    public static final String Key_CardNo = "CardNo";
    public static final String Key_Cvv = "Cvv";
    public static final String Key_Icon = "Icon";
    public static final String Key_Name = "Name";
    public static final String Key_ID = "ID";
    public static final String Key_NonRemovable = "NonRemovable";
    public static final String Key_PricePrimitive = "PricePrimitive";

    /**
     * Identity holds the same text as Key_ID, so both refer to the ID column.
     */
    public static final String Identity = "ID";

    /**
     * The fixed serialVersionUID keeps previously serialized Wallets readable after compatible
     * field changes; changing this number makes them fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 394446577008046997L;

    private Integer ID;
    private String Name;
    /**
     * PricePrimitive is a primitive double that defaults to 0.0, whereas V_Price below is a boxed
     * Double that stays null until set.
     */
    private double PricePrimitive;
    private boolean NonRemovable;
    /**
     * Nature is a nullable Integer code whose values are not defined in this class.
     */
    private Integer Nature;
    private String AccNo;
    private String CardNo;
    private String Cvv;
    private String ExpireDate;
    private String CreatedDate;
    private String Icon;
    private String Branch;
    private String IBAN;
    private String CardOwner;
    private boolean IsVisible;
    private String CardColor;
    private String CardTextColor;
    private boolean IsDefault;

    /**
     * Unboxing a null getV_Price() result into a double throws NullPointerException.
     */
    private Double V_Price;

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

    public double getPricePrimitive() {
        return PricePrimitive;
    }

    public void setPricePrimitive(double pricePrimitive) {
        PricePrimitive = pricePrimitive;
    }

    public Integer getNature() {
        return Nature;
    }

    public void setNature(Integer nature) {
        Nature = nature;
    }

    public boolean isNonRemovable() {
        return NonRemovable;
    }

    public void setNonRemovable(boolean nonRemovable) {
        NonRemovable = nonRemovable;
    }

    public String getAccNo() {
        return AccNo;
    }

    public void setAccNo(String accNo) {
        AccNo = accNo;
    }

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    public String getCvv() {
        return Cvv;
    }

    public void setCvv(String cvv) {
        Cvv = cvv;
    }

    public String getExpireDate() {
        return ExpireDate;
    }

    public void setExpireDate(String expireDate) {
        ExpireDate = expireDate;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getBranch() {
        return Branch;
    }

    public void setBranch(String branch) {
        Branch = branch;
    }

    public String getIBAN() {
        return IBAN;
    }

    public void setIBAN(String IBAN) {
        this.IBAN = IBAN;
    }

    public String getCardOwner() {
        return CardOwner;
    }

    public void setCardOwner(String cardOwner) {
        CardOwner = cardOwner;
    }

    /**
     * Boolean accessors drop the Is prefix, for example isVisible and setVisible for IsVisible,
     * and isDefault and setDefault for IsDefault.
     */
    public boolean isVisible() {
        return IsVisible;
    }

    public void setVisible(boolean visible) {
        IsVisible = visible;
    }

    public Double getV_Price() {
        return V_Price;
    }

    public void setV_Price(Double v_Price) {
        V_Price = v_Price;
    }

    public String getCardColor() {
        return CardColor;
    }

    public void setCardColor(String cardColor) {
        CardColor = cardColor;
    }

    public String getCardTextColor() {
        return CardTextColor;
    }

    public void setCardTextColor(String cardTextColor) {
        CardTextColor = cardTextColor;
    }

    public boolean isDefault() {
        return IsDefault;
    }

    public void setDefault(boolean aDefault) {
        IsDefault = aDefault;
    }
}
