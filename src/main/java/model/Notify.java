/*
 * Serializable notification payload with a primitive long ID and text fields for title, body, two
 * icons and a URL; unlike Notice it carries no column-name constants.
 */
package model;

import java.io.Serializable;

public class Notify implements Serializable {
	/**
	 * The fixed serialVersionUID decides whether serialized instances still load; changing it
	 * makes previously serialized ones fail to deserialize.
	 */
	private static final long serialVersionUID = 4639794668149260165L;
	/**
	 * Primitive, so the ID defaults to 0 and can never be null.
	 */
	private long ID;
	private String Title;
	private String Body;
	private String Icon;
	private String BigIcon;
	private String Url;

	public long getID() {
		return ID;
	}

	public void setID(long iD) {
		ID = iD;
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
}
