/*
 * Wraps a single name string with a getter and setter.
 */
package model;

public class IconItems {

    private String Name;


    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
