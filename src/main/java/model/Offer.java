/*
 * Holds an offer with an ID, subject, description text and a send flag.
 */
package model;

public class Offer {

	private Integer ID;
	private String Subject;
	private String Descriptions;
	/**
	 * Primitive flag, false until setIsSend is called; ID by contrast is boxed and starts as null.
	 */
	private boolean IsSend;

	public Integer getID() {
		return ID;
	}

	public void setID(Integer id) {
		ID = id;
	}

	public String getSubject() {
		return Subject;
	}

	public void setSubject(String subject) {
		Subject = subject;
	}

	public String getDescriptions() {
		return Descriptions;
	}

	public void setDescriptions(String descriptions) {
		Descriptions = descriptions;
	}

	public boolean getIsSend() {
		return IsSend;
	}

	public void setIsSend(boolean isSend) {
		IsSend = isSend;
	}
}
