/*
 * Stores one named third party with an Integer ID and its creation date and time as strings, and
 * tablename gives the table for these rows. Because no serialVersionUID is declared, adding or
 * changing fields changes the computed one and can stop earlier serialized instances from being
 * read.
 */
package model;

import java.io.Serializable;

public class ThirdParty implements Serializable {

    public static final String tablename = "ThirdParty";

    private Integer ID;
    private String Name;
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
}
