/*
 * Data holder for a budget: a String ID, the linked behalf id, a year, a price and a creation date
 * string.
 */
package model;

public class Budget {
    private String ID;
    private Integer BehalfId;
    private Integer Year;
    private double Price;
    private String CreatedDate;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * The field is Integer but these accessors use int, so reading an unset value throws
     * NullPointerException on unboxing.
     */
    public int getBehalfId() {
        return BehalfId;
    }

    public void setBehalfId(int behalfId) {
        BehalfId = behalfId;
    }

    public Integer getYear() {
        return Year;
    }

    public void setYear(Integer year) {
        Year = year;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }
}
