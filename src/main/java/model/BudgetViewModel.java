package model;

import java.io.Serializable;

/**
 * Serializable display row that carries budget fields (BudgetId, Year, Month, Price) together with
 * behalf display fields (Name, Icon, IconColor, DocType, ParentName) and a TransactPrice. No
 * serialVersionUID is declared, so the JVM computes one from the class shape, and changing fields
 * breaks reading objects serialized before the change. Nothing here computes values; whoever
 * builds the row fills every field.
 */
public class BudgetViewModel implements Serializable {
    private Integer ID;
    private String BudgetId;
    private Integer BehalfId;
    /**
     * Year and Month are Strings here, while Budget and BudgetDetails use Integer, so values must
     * be converted when copied across.
     */
    private String Year;
    private String Month;
    /**
     * Prices are long, so any fractional part of a double budget price is lost when it is cast in.
     */
    private long Price;
    private long TransactPrice;
    private String Name;
    private String Icon;
    private String DocType;
    private String IconColor;
    private String ParentName;
    /**
     * ParentID is a String here, whereas Behalf keeps it as an Integer.
     */
    private String ParentID;


    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public long getPrice() {
        return Price;
    }

    public void setPrice(long price) {
        Price = price;
    }

    public long getTransactPrice() {
        return TransactPrice;
    }

    public void setTransactPrice(long transactPrice) {
        TransactPrice = transactPrice;
    }

    public String getDocType() {
        return DocType;
    }

    public void setDocType(String docType) {
        DocType = docType;
    }

    public String getIconColor() {
        return IconColor;
    }

    public void setIconColor(String iconColor) {
        IconColor = iconColor;
    }

    public Integer getBehalfId() {
        return BehalfId;
    }

    public void setBehalfId(Integer behalfId) {
        BehalfId = behalfId;
    }

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public String getBudgetId() {
        return BudgetId;
    }

    public void setBudgetId(String budgetId) {
        BudgetId = budgetId;
    }

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        Year = year;
    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }
}
