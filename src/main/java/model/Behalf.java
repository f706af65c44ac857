/*
 * Serializable data holder for rows of the Behalf table, with a Key_ constant naming each stored
 * column. The table-name constant here is spelled tableName, not tablename as in the other models.
 * DocType is stored as a String, while the nested _DocType enum lists four kinds, and ParentID is
 * a nullable Integer. V_Price has no column constant.
 */
package model;

import java.io.Serializable;

public class Behalf implements Serializable {
    public static final String tableName = "Behalf";

    /**
     * Pinned so the serialized form keeps matching; changing it breaks loading of objects
     * serialized earlier.
     */
    private static final long serialVersionUID = -4678756714176037790L;
    public static final String Identity = "ID";

    public static final String Key_ID = "ID";

    private Integer ID;
    public static final String Key_Name = "Name";

    private String Name;
    public static final String Key_Nature = "Nature";

    private String Nature;
    public static final String Key_DocType = "DocType";

    private String DocType;
    public static final String Key_NonRemovable = "NonRemovable";

    private boolean NonRemovable;
    public static final String Key_IsVisible = "IsVisible";

    private boolean IsVisible;
    public static final String Key_ParentID = "ParentID";

    private Integer ParentID;
    public static final String Key_Price = "Price";

    /**
     * Boxed Double, so unlike V_Price it can be null, and callers that unbox it must check for
     * null first.
     */
    private Double Price;
    public static final String Key_LastOrder = "LastOrder";

    private boolean LastOrder;
    public static final String Key_Icon = "Icon";

    private String Icon;
    public static final String Key_IconColor = "IconColor";

    private String IconColor;
    private double V_Price;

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

    public String getNature() {
        return Nature;
    }

    public void setNature(String nature) {
        Nature = nature;
    }

    public String getDocType() {
        return DocType;
    }

    public void setDocType(String docType) {
        DocType = docType;
    }

    /**
     * Boolean accessors use a get prefix, so JavaBeans introspection sees properties named
     * nonRemovable, isVisible and lastOrder.
     */
    public boolean getNonRemovable() {
        return NonRemovable;
    }

    public void setNonRemovable(boolean nonRemovable) {
        NonRemovable = nonRemovable;
    }

    public boolean getIsVisible() {
        return IsVisible;
    }

    public void setIsVisible(boolean isVisible) {
        IsVisible = isVisible;
    }

    public Integer getParentID() {
        return ParentID;
    }

    public void setParentID(Integer parentID) {
        ParentID = parentID;
    }

    public boolean getLastOrder() {
        return LastOrder;
    }

    public void setLastOrder(boolean lastOrder) {
        LastOrder = lastOrder;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getIconColor() {
        return IconColor;
    }

    public void setIconColor(String iconColor) {
        IconColor = iconColor;
    }

    public double getV_Price() {
        return V_Price;
    }

    public void setV_Price(double v_Price) {
        V_Price = v_Price;
    }

    /**
     * The DocType field is a String, not this enum, so any conversion such as _DocType.valueOf
     * must match these constant names exactly, case included.
     */
    public enum _DocType {
        Revenue,
        Cost,
        Estate,
        Debt

    }

    public Double getPrice() {
        return Price;
    }

    public void setPrice(Double price) {
        Price = price;
    }
}
