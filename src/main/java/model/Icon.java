/*
 * Package-private holder for a source ID and source name together with an icon string and its
 * color string, so only classes in the model package can use it. SourceID is an Integer and stays
 * null until set.
 */
package model;

class Icon {
    private Integer SourceID;
    private String SourceName;
    private String Icon;
    private String IconColor;

    public Integer getSourceID() {
        return SourceID;
    }

    public void setSourceID(Integer sourceID) {
        SourceID = sourceID;
    }

    public String getSourceName() {
        return SourceName;
    }

    public void setSourceName(String sourceName) {
        SourceName = sourceName;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getIconColor() {
        return IconColor;
    }

    public void setIconColor(String iconColor) {
        IconColor = iconColor;
    }
}
