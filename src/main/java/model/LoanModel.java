/*
 * Package-private holder for a single nullable Integer ID, with constants naming its table and ID
 * column.
 */
package model;

class LoanModel {

	public static final String Key_ID = "ID";

	public static final String tablename = "LoanModel";

	private Integer ID;

	public Integer getID() {
		return ID;
	}

	public void setID(Integer iD) {
		ID = iD;
	}
}
