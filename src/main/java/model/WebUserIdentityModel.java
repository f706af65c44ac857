/*
 * Pairs a key string with a web user id string, both plain mutable properties with no validation.
 */
package model;

public class WebUserIdentityModel {

    private String Key;
    private String WebUserId;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getWebUserId() {
        return WebUserId;
    }

    public void setWebUserId(String webUserId) {
        WebUserId = webUserId;
    }
}
