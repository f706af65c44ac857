/*
 * Package-private Serializable wrapper around an array of Installment objects; the setter stores
 * the given array itself, so changes the caller makes to that array show here.
 */
package model;

import java.io.Serializable;

class InstallmentArray implements Serializable {


    /**
     * A fixed serialVersionUID keeps serialized forms readable after compatible edits to the
     * class.
     */
    private static final long serialVersionUID = -9016153357828922531L;

    private Installment[] Installment;

    public InstallmentArray() {
    }

    public Installment[] getInstallment ()
    {
        return Installment;
    }

    public void setInstallment (Installment[] InstallmentArray)
    {
        this.Installment = InstallmentArray;
    }
}
