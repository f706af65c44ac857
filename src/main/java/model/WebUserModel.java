/*
 * Pairs a key with a WebUser; getCustomer and setCustomer read and write that webuser field.
 */
package model;

public class  WebUserModel {

    private String Key;

    private WebUser webuser;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public WebUser getCustomer() {
        return webuser;
    }

    public void setCustomer(WebUser webuser) {
        this.webuser = webuser;
    }
}
