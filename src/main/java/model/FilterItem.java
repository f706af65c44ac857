/*
 * Pairs a name with an int resource ID, which reads 0 until set because it is a primitive.
 */
package model;

public class FilterItem {
    private String Name;
    private int ResourceId;


    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getResourceId() {
        return ResourceId;
    }

    public void setResourceId(int resourceId) {
        ResourceId = resourceId;
    }
}
