package model;

/**
 * The last downloaded banner, kept in preferences as JSON (PrefManager.getLastBanner). FileName is
 * the image under the Banner folder and Date the Persian day it was saved ("yyyy/MM/dd").
 */
public class BannerModel {

    private String FileName;
    private String Date;
    private Notify Notify;
    private boolean IsExpired;
    private boolean IsSplashShown;
    private boolean IsClicked;

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public Notify getNotify() {
        return Notify;
    }

    public void setNotify(Notify notify) {
        Notify = notify;
    }

    public boolean isExpired() {
        return IsExpired;
    }

    public void setExpired() {
        IsExpired = true;
    }

    public boolean isSplashShown() {
        return IsSplashShown;
    }

    public void setSplashShown() {
        IsSplashShown = true;
    }

    public boolean isClicked() {
        return IsClicked;
    }

    public void setClicked(boolean clicked) {
        IsClicked = clicked;
    }
}
