/*
 * Describes one field entry: its field name, a Persian name for it and whether it is showing. It
 * is Serializable, and the flag uses the accessors isShowing and setShowing.
 */
package model;

import java.io.Serializable;

public class ExcelRowModel implements Serializable {
    private String FieldName;
    private String PersianName;
    private boolean IsShowing;


    public String getFieldName() {
        return FieldName;
    }

    public void setFieldName(String fieldName) {
        FieldName = fieldName;
    }

    public String getPersianName() {
        return PersianName;
    }

    public void setPersianName(String persianName) {
        PersianName = persianName;
    }

    public boolean isShowing() {
        return IsShowing;
    }

    public void setShowing(boolean showing) {
        IsShowing = showing;
    }
}
