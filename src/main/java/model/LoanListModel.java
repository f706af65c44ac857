/*
 * Plain mutable holder for one loan row: the amounts are doubles, the counts, state, wallet and
 * loan payment are boxed Integers, the date is a String, and two V_ delay values are kept beside
 * them. It has no logic; callers fill it through setters and read it back through getters, so no
 * relation between the amounts, such as remaining versus paid, is enforced here.
 */
package model;

public class LoanListModel {

	/**
	 * Table name constant whose value matches the simple class name.
	 */
	public static final String tablename = "LoanListModel";

	/**
	 * Boxed Integer fields start as null until set, so unboxing them into an int throws
	 * NullPointerException; the double fields start at 0.0.
	 */
	private Integer ID;
	private double Price;
	private double PaymentPrice;
	private double PriceRemained;
	private double InstallmentPaymentPrice;
	private double InstallmentPrice;
	private double InstallmentProfit;
	/**
	 * Held as free text, so no date format is parsed or checked here.
	 */
	private String OccureDate;
	private Integer RemainedCount;
	private Integer PaymentCount;
	private Integer State;
	private Integer WalletID;
	private String BehalfName;
	private Integer LoanPayment;
	/**
	 * Unlike the other Integer fields this one starts at 0, so getV_DayDelay returns 0 rather than
	 * null on a fresh instance; setV_DayDelay can still store null.
	 */
	private Integer V_DayDelay = 0;
	/**
	 * The explicit 0 matches the double default and marks it as a starting value alongside
	 * V_DayDelay.
	 */
	private double V_RemainedDelay = 0;

	public Integer getID() {
		return ID;
	}
	public void setID(Integer iD) {
		ID = iD;
	}
	public double getPrice() {
		return Price;
	}
	public void setPrice(double price) {
		Price = price;
	}
	public double getPaymentPrice() {
		return PaymentPrice;
	}
	public void setPaymentPrice(double paymentPrice) {
		PaymentPrice = paymentPrice;
	}
	public double getPriceRemained() {
		return PriceRemained;
	}
	public void setPriceRemained(double priceRemained) {
		PriceRemained = priceRemained;
	}
	public double getInstallmentPaymentPrice() {
		return InstallmentPaymentPrice;
	}
	public void setInstallmentPaymentPrice(double installmentPaymentPrice) {
		InstallmentPaymentPrice = installmentPaymentPrice;
	}
	public double getInstallmentPrice() {
		return InstallmentPrice;
	}
	public void setInstallmentPrice(double installmentPrice) {
		InstallmentPrice = installmentPrice;
	}
	public double getInstallmentProfit() {
		return InstallmentProfit;
	}
	public void setInstallmentProfit(double installmentProfit) {
		InstallmentProfit = installmentProfit;
	}
	public String getOccureDate() {
		return OccureDate;
	}
	public void setOccureDate(String occureDate) {
		OccureDate = occureDate;
	}
	public Integer getRemainedCount() {
		return RemainedCount;
	}
	public void setRemainedCount(Integer remainedCount) {
		RemainedCount = remainedCount;
	}
	public Integer getPaymentCount() {
		return PaymentCount;
	}
	public void setPaymentCount(Integer paymentCount) {
		PaymentCount = paymentCount;
	}
	public Integer getState() {
		return State;
	}
	public void setState(Integer state) {
		State = state;
	}
	public Integer getWalletID() {
		return WalletID;
	}
	public void setWalletID(Integer walletID) {
		WalletID = walletID;
	}
	public String getBehalfName() {
		return BehalfName;
	}
	public void setBehalfName(String behalfName) {
		BehalfName = behalfName;
	}
	public Integer getLoanPayment() {
		return LoanPayment;
	}
	public void setLoanPayment(Integer loanPayment) {
		LoanPayment = loanPayment;
	}
	public Integer getV_DayDelay() {
		return V_DayDelay;
	}
	public void setV_DayDelay(Integer v_DayDelay) {
		V_DayDelay = v_DayDelay;
	}
	public double getV_RemainedDelay() {
		return V_RemainedDelay;
	}
	public void setV_RemainedDelay(double v_RemainedDelay) {
		V_RemainedDelay = v_RemainedDelay;
	}
}
