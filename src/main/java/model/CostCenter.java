/*
 * Holds a named entry with a flag for whether it counts as a cost, plus its creation date and time
 * as strings. Only the table name is declared as a constant, with no per-column keys, and the
 * class is Serializable.
 */
package model;

import java.io.Serializable;

public class CostCenter implements Serializable {
    public static final String tablename = "CostCenter";

    private Integer ID;
    private String Name;
    private boolean IsCost;
    private String CreatedDate;
    private String CreatedTime;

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

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }


    /**
     * The flag uses the accessors isCost and setCost rather than getIsCost.
     */
    public boolean isCost() {
        return IsCost;
    }

    public void setCost(boolean cost) {
        IsCost = cost;
    }
}
