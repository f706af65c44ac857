/*
 * Serializable pair of Integer arrays, Cheque and Installment, set together by the two-argument
 * constructor or separately by setters.
 */
package model;

import java.io.Serializable;

public class Reminder implements Serializable {

	private static final long serialVersionUID = -9016153357828922531L;
	private Integer[] Cheque;
	private Integer[] Installment;

	/**
	 * Stores the arrays passed in, not copies, so later changes the caller makes to them show
	 * through the getters.
	 */
	public Reminder(Integer[] cheque, Integer[] installment) {
		Cheque = cheque;
		Installment = installment;
	}

	/**
	 * Leaves both arrays null until the setters are called.
	 */
	public Reminder() {
	}

	public Integer[] getInstallment() {
		return Installment;
	}

	public void setInstallment(Integer[] installment) {
		Installment = installment;
	}

	public Integer[] getCheque() {
		return Cheque;
	}

	public void setCheque(Integer[] cheque) {
		Cheque = cheque;
	}
}
