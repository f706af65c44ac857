/*
 * Package-private pair of a payment count and a payment sum, filled either by the two-argument
 * constructor or by setters after the empty one.
 */
package model;

class InstallmentPay {
    private Integer CountPay;
    private double SumPay;

    /**
     * countPay is an Integer, so a null count is accepted and stored as given.
     */
    public InstallmentPay(Integer countPay, double sumpay) {
        this.CountPay = countPay;
        this.SumPay = sumpay;
    }
    public InstallmentPay() {

    }
    public Integer getCountPay() {
        return CountPay;
    }

    public void setCountPay(Integer countPay) {
        this.CountPay = countPay;
    }

    public double getSumPay() {
        return SumPay;
    }

    public void setSumPay(double sumPay) {
        this.SumPay = sumPay;
    }


}
