/*
 * Data holder for rows of the CloudFile table: an id, a name, a cloud status number, a creation
 * date string and a last-modified value.
 */
package model;

public class CloudFile {
    public static final String tablename="CloudFile";
    private Integer ID;
    private String Name;
    /**
     * CloudStatus is a nullable Integer whose values are not constrained here.
     */
    private Integer CloudStatus;
    private String CreatedDate;
    /**
     * Boxed Long, so an unset value is null, and unboxing it for a comparison throws
     * NullPointerException.
     */
    private Long LastModified;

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

    public Long getLastModified() {
        return LastModified;
    }

    public void setLastModified(Long lastModified) {
        LastModified = lastModified;
    }

    public Integer getCloudStatus() {
        return CloudStatus;
    }

    public void setCloudStatus(Integer cloudStatus) {
        CloudStatus = cloudStatus;
    }
}
