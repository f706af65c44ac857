/*
 * Package-private holder for a received loan with ID, LoanFrom, LoanTo, LoanBehalf, total and
 * per-payment cash, a first due date, a payment period, a Notif value, a description and a payment
 * count. Each field has a Key_ constant spelled exactly like it, giving the column name, and no
 * method derives or checks any value.
 */
package model;

class ReceiveLoan {

	public static final String tablename = "ReceiveLoan";
	/**
	 * Identity and Key_ID hold the same string, so either names the ID column.
	 */
	public static final String Identity = "ID";

	public static final String Key_ID = "ID";
	public static final String Key_LoanFrom = "LoanFrom";
	public static final String Key_LoanTo = "LoanTo";
	public static final String Key_LoanBehalf = "LoanBehalf";
	public static final String Key_SumCash = "SumCash";
	public static final String Key_Cash = "Cash";
	public static final String Key_First_DueDate = "First_DueDate";
	public static final String Key_PaymentPeriod = "PaymentPeriod";
	public static final String Key_Notif = "Notif";
	public static final String Key_Description = "Description";
	/**
	 * The value keeps the field's mixed case exactly, so a lookup spelled CountPayment would not
	 * match.
	 */
	public static final String Key_CountPayMent = "CountPayMent";

	private Integer ID;
	/**
	 * LoanFrom is a String while LoanTo and LoanBehalf are Integers, so the two ends are stored in
	 * different forms.
	 */
	private String LoanFrom;
	private Integer LoanTo;
	private Integer LoanBehalf;
	/**
	 * SumCash and Cash are independent doubles; nothing here ties SumCash to Cash times
	 * CountPayMent, so a SumCash of 1000 with Cash 300 and CountPayMent 3 is accepted as is.
	 */
	private double SumCash;
	private double Cash;
	/**
	 * Held as text with no date parsing or format check.
	 */
	private String First_DueDate;
	/**
	 * The period's unit is not defined in this class, and the boxed value may be null.
	 */
	private Integer PaymentPeriod;
	private Integer Notif;
	private String Description;
	private Integer CountPayMent;

	public Integer getID() {
		return ID;
	}

	public void setID(Integer ID) {
		this.ID = ID;
	}

	public String getLoanFrom() {
		return LoanFrom;
	}

	public void setLoanFrom(String loanFrom) {
		LoanFrom = loanFrom;
	}

	public Integer getLoanTo() {
		return LoanTo;
	}

	public void setLoanTo(Integer loanTo) {
		LoanTo = loanTo;
	}

	public Integer getLoanBehalf() {
		return LoanBehalf;
	}

	public void setLoanBehalf(Integer loanBehalf) {
		LoanBehalf = loanBehalf;
	}

	public double getSumCash() {
		return SumCash;
	}

	public void setSumCash(double sumCash) {
		SumCash = sumCash;
	}

	public double getCash() {
		return Cash;
	}

	public void setCash(double cash) {
		Cash = cash;
	}

	public String getFirst_DueDate() {
		return First_DueDate;
	}

	public void setFirst_DueDate(String first_DueDate) {
		First_DueDate = first_DueDate;
	}

	public Integer getPaymentPeriod() {
		return PaymentPeriod;
	}

	public void setPaymentPeriod(Integer paymentPeriod) {
		PaymentPeriod = paymentPeriod;
	}

	public Integer getNotif() {
		return Notif;
	}

	public void setNotif(Integer notif) {
		Notif = notif;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public Integer getCountPayMent() {
		return CountPayMent;
	}

	public void setCountPayMent(Integer countPayMent) {
		CountPayMent = countPayMent;
	}
}
