/*
 * Data holder for one chart entry: a name and transaction date, with revenue and cost totals,
 * their counts and a remaining amount. No table constants are declared, and no value is derived
 * inside the class.
 */
package model;

public class ChartPayReceive {
    private Integer ID;
    private String Name;
    private String TransactDate;
    private double Price;
    private double Revenue;
    /**
     * Counts are doubles like the totals, so they may need rounding or casting before they are
     * shown as whole numbers.
     */
    private double RevenueCount;
    private double Cost;
    private double CostCount;
    /**
     * Remained is stored as given; the class never computes it from Revenue and Cost, so the
     * caller must set it.
     */
    private double Remained;

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public double getRevenue() {
        return Revenue;
    }

    public void setRevenue(double revenue) {
        Revenue = revenue;
    }

    public double getRevenueCount() {
        return RevenueCount;
    }

    public void setRevenueCount(double revenueCount) {
        RevenueCount = revenueCount;
    }

    public double getCost() {
        return Cost;
    }

    public void setCost(double cost) {
        Cost = cost;
    }

    public double getCostCount() {
        return CostCount;
    }

    public void setCostCount(double costCount) {
        CostCount = costCount;
    }

    public double getRemained() {
        return Remained;
    }

    public void setRemained(double remained) {
        Remained = remained;
    }

    public String getTransactDate() {
        return TransactDate;
    }

    public void setTransactDate(String transactDate) {
        TransactDate = transactDate;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }
}
