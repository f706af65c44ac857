/*
 * Holds a web user's name, user name, password, phone number and parent code, all set once through
 * the constructor. No setters exist and no code in the class reassigns the fields, so an instance
 * keeps the values it was built with.
 */
package model;

public class WebUser {

    private String Name;

    private String UserName;

    private String PassWord;

    private String TelNo;

    private String ParentCode;

    public WebUser(String name, String userName, String passWord, String telNo, String parentCode) {
        Name = name;
        UserName = userName;
        PassWord = passWord;
        TelNo = telNo;
        ParentCode = parentCode;
    }

    public String getName() {
        return Name;
    }

    public String getUserName() {
        return UserName;
    }

    public String getPassWord() {
        return PassWord;
    }

    public String getTelNo() {
        return TelNo;
    }

    public String getParentCode() {
        return ParentCode;
    }
}
