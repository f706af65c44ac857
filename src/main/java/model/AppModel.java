/*
 * Immutable value object describing an app entry: the constructor sets the four fields once, and
 * they are exposed only through getters.
 */
package model;

public class AppModel {
    private int imageResourceId;
    private String name;
    private String description;
    private String packageName;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    /**
     * Argument order is name, description, package name, then image resource id; swapping the two
     * middle strings still compiles.
     */
    public AppModel(String name, String description, String packageName, int imageResourceId) {
        this.name = name;
        this.description = description;
        this.packageName = packageName;
        this.imageResourceId = imageResourceId;
    }
}
