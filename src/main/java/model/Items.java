/*
 * Holds an item with an ID, name, type, price, count and master type, each with a plain getter and
 * setter.
 */
package model;

public class Items {

    private Integer ID;
    private String Name;
    private String Type;
    private double V_Price;
    private int Count;
    private String MasterType;


    /**
     * Sets only ID and Name; Type and MasterType stay null, V_Price reads 0.0 and Count reads 0.
     */
    public Items(Integer ID, String name) {
        this.ID = ID;
        Name = name;
    }

    /**
     * The empty constructor leaves every field at its default.
     */
    public Items() {

    }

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

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public double getV_Price() {
        return V_Price;
    }

    public void setV_Price(double v_Price) {
        V_Price = v_Price;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public String getMasterType() {
        return MasterType;
    }

    public void setMasterType(String masterType) {
        MasterType = masterType;
    }
}
