/*
 * Holds the values that identify a customer: a key, a last-used date, a banner flag, a customer
 * ID, an app code, a web user ID and a last notice ID. The web user ID is read from PrefManager
 * each time an object is built, and the app code starts as "1".
 */
package model;

import tools.PrefManager;

public class CustomerIdentityModel {
    private String Key;
    private String LastUsedDate;
    private boolean IsBanner =false;
    private String CustomerID;
    private String AppCode="1";
    /**
     * WebUserId has no getter or setter, so its value is whatever PrefManager returns when the
     * object is created.
     */
    private String WebUserId=new PrefManager().getWebUserID();
    /**
     * LastNoticeId is a Long and stays null until set.
     */
    private Long LastNoticeId;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getLastUsedDate() {
        return LastUsedDate;
    }

    public void setLastUsedDate(String lastUsedDate) {
        LastUsedDate = lastUsedDate;
    }

    public boolean isBanner() {
        return IsBanner;
    }

    public void setBanner(boolean banner) {
        IsBanner = banner;
    }
    public String getAppCode() {
        return AppCode;
    }

    public void setAppCode(String appCode) {
        AppCode = appCode;
    }

    public Long getLastNoticeId() {
        return LastNoticeId;
    }

    public void setLastNoticeId(Long lastNoticeId) {
        LastNoticeId = lastNoticeId;
    }
}
