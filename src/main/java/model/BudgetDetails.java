/*
 * Data holder for one month's price within a budget, identified by Year and Month numbers that are
 * Integer wrappers and stay null until set.
 */
package model;

public class BudgetDetails {
    private Integer ID;
    /**
     * A String, matching the type of Budget's ID, so the two can be compared with equals directly.
     */
    private String BudgetId;
    private Integer Year;
    private Integer Month;
    private double Price;

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public String getBudgetId() {
        return BudgetId;
    }

    public void setBudgetId(String budgetId) {
        BudgetId = budgetId;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public Integer getMonth() {
        return Month;
    }

    public void setMonth(Integer month) {
        Month = month;
    }

    public Integer getYear() {
        return Year;
    }

    public void setYear(Integer year) {
        Year = year;
    }
}
