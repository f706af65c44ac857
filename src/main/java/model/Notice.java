/*
 * Holds one notice with a title, body, two icons, a URL, a new flag and a type, alongside string
 * constants naming the column for each field. Each Key_ constant's value matches the field it
 * refers to, so callers can address columns without literal strings; keep both in step when
 * renaming either.
 */
package model;

public class Notice {
	public static final String tablename = "Notice";

	/**
	 * Identity and Key_ID hold the same string, so either names the ID column.
	 */
	public static final String Identity = "ID";
	public static final String Key_ID = "ID";
	public static final String Key_NoticeID = "NoticeID";
	public static final String Key_Title = "Title";
	public static final String Key_Body = "Body";
	public static final String Key_BigIcon = "BigIcon";
	public static final String Key_Icon = "Icon";
	public static final String Key_Url = "Url";
	public static final String Key_IsNew = "IsNew";
	public static final String Key_Type = "Type";

	private Integer ID;
	/**
	 * NoticeID is a Long, separate from the Integer ID, so the two ids can hold different values
	 * and ranges.
	 */
	private Long NoticeID;
	private String Title;
	private String Body;
	private String Icon;
	private String BigIcon;
	private String Url;
	/**
	 * Primitive flag, false until set, so an unset notice reads as not new.
	 */
	private boolean IsNew;
	private String Type;

	public Integer getID() {
		return ID;
	}

	public void setID(Integer ID) {
		this.ID = ID;
	}

	public Long getNoticeID() {
		return NoticeID;
	}

	public void setNoticeID(Long noticeID) {
		NoticeID = noticeID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getBody() {
		return Body;
	}

	public void setBody(String body) {
		Body = body;
	}

	public String getIcon() {
		return Icon;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

	public String getBigIcon() {
		return BigIcon;
	}

	public void setBigIcon(String bigIcon) {
		BigIcon = bigIcon;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public boolean getIsNew() {
		return IsNew;
	}

	public void setIsNew(boolean isNew) {
		IsNew = isNew;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}
}
