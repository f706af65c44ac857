/*
 * Serializable data holder for one row of the AccCustomer table. Most fields are paired with a
 * public Key_ constant that spells their column name as a string, and Identity gives the key
 * column. V_Price has no constant, so it travels with the object but is not tied to a column here.
 * Getters and setters only store and return values, with no validation or computation.
 */
package model;

import java.io.Serializable;

public class AccCustomer implements Serializable {


    /**
     * Pinned so that editing fields does not change the stream identity; changing this number
     * makes previously serialized instances fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = -6397987033634009019L;
    public static final String tablename = "AccCustomer";
    public static final String Identity = "ID";

    public static final String Key_ID = "ID";
    private Integer ID;
    public static final String Key_Name = "Name";
    private String Name;
    public static final String Key_Price = "Price";
    private double Price;
    public static final String Key_State = "State";
    private Integer State;
    public static final String Key_Nature = "Nature";
    private Integer Nature;
    public static final String Key_CreatedDate = "CreatedDate";
    private String CreatedDate;
    private double V_Price;
    public static final String Key_IsVisible = "IsVisible";
    /**
     * Objects start visible, and only setVisible(false) hides them; the accessors expose this as a
     * bean property named visible.
     */
    private boolean IsVisible = true;
    public static final String Key_Description = "Description";
    private String Description;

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

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public Integer getState() {
        return State;
    }

    public void setState(Integer state) {
        State = state;
    }

    public Integer getNature() {
        return Nature;
    }

    public void setNature(Integer nature) {
        Nature = nature;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public double getV_Price() {
        return V_Price;
    }

    public void setV_Price(double v_Price) {
        V_Price = v_Price;
    }

    public boolean isVisible() {
        return IsVisible;
    }

    public void setVisible(boolean visible) {
        IsVisible = visible;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
