/*
 * Holds one attachment record for the Attachment table, with its bytes, path and size alongside a
 * SourceID and SourceName pair. Only the ID column has a name constant, every field is nullable,
 * and accessors just store and return values.
 */
package model;

public class Attachment {
    public static final String tablename = "Attachment";

    public static final String Identity = "ID";
    public static final String Key_ID = "ID";


    private Integer ID;
    private Integer SourceID;
    private String SourceName;
    private String AttachPath;
    /**
     * The setter keeps the caller's array reference and the getter returns that same array, so
     * edits to it change the stored content.
     */
    private byte[] AttachContent;
    /**
     * The size is kept as text rather than a number, so it must be parsed before any arithmetic.
     */
    private String AttachSize;
    private String CreatedDate;
    private String CreatedTime;

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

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

    public String getAttachPath() {
        return AttachPath;
    }

    public void setAttachPath(String attachPath) {
        AttachPath = attachPath;
    }

    public byte[] getAttachContent() {
        return AttachContent;
    }

    public void setAttachContent(byte[] attachContent) {
        AttachContent = attachContent;
    }

    public String getAttachSize() {
        return AttachSize;
    }

    public void setAttachSize(String attachSize) {
        AttachSize = attachSize;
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
