/*
 * Pairs a key string with a Customer object; the setter stores the given reference, so later
 * changes to that Customer show through.
 */
package model;

public class CustomerModel {
    private String Key;

    private Customer customer;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
