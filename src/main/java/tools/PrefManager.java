/*
 * Stores the user's account, security, notification and UI settings in one private
 * SharedPreferences file named "androidhive-settings". Each getter reads one key and supplies its
 * own default when the key is absent. Each setter writes through a single Editor created in the
 * constructor and commits at once, so the value is on disk before the call returns. Lists and the
 * last banner are kept as Gson JSON strings, and the banner helpers read, change and rewrite that
 * JSON.
 */
package tools;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import model.BannerModel;
import model.ExcelRowModel;

public class PrefManager {
    // Shared Preferences

    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    /**
     * Each field holds the literal key under which its value is stored; renaming a string here
     * would leave values saved under the old key unread.
     */
    private String CustomerID = "CustomerID";
    private String IdentityWebUserKey = "IdentityWebUserKey";
    private String WebUserID = "WebUserID";
    private String Name = "Name";
    private String TelNo = "TelNo";
    private String Email = "Email";
    private String RelatedID = "RelatedID";
    private String Password = "Password";
    private String RegisterInWebsite = "RegisterInWebsite";
    private String LastWebsiteNotifyID = "LastWebsiteNotifyID";
    private String PictureUser = "PictureUser";
    private String Score = "Score";
    private String DropBoxAccessToken = "DropBoxAccessToken";
    private String Currency = "Currency";
    private String FontSize = "FontSize";
    private String SmsTableVersion = "SmsTableVersion";
    private String FingerLock = "FingerLock";
    private String CurrentWalletID = "CurrentWalletID";
    private String LastDateSmsRead = "LastDateSmsRead";
    private String LastAutoBackupDate = "LastAutoBackupDate";
    private String KEY_ExcelRowModel = "KEY_ExcelRowModel";
    private String KEY_LAST_BANNER = "KEY_LAST_BANNER";
    private String CalendarNotificationActive = "CalendarNotificationActive";
    private String SmsNotificationActive = "SmsNotificationActive";
    private String IsTransactionNotificationShowing = "IsTransactionNotificationShowing";
    private String LastDateNoTransactionNotificationShown = "LastDateNoTransactionNotificationShown";
    private String GheyasAccountShortcutCreated = "GheyasAccountShortcutCreated";

    public PrefManager() {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        pref = BaseApplication.getContext().getSharedPreferences("androidhive-settings", 0);
        // One Editor serves every setter; commit writes synchronously, so setters should stay off
        // the main thread in tight loops.
        editor = pref.edit();
    }


    /**
     * Writes all five values in one commit, so they land together; WebUserID, Password and the
     * other keys are left untouched.
     */
    public void setRegister(String CustomerID, String Name, String TelNo, String Email, String RelatedID) {
        editor.putString(this.CustomerID, CustomerID);
        editor.putString(this.Name, Name);
        editor.putString(this.TelNo, TelNo);
        editor.putString(this.Email, Email);
        editor.putString(this.RelatedID, RelatedID);
        editor.commit();
    }


    public String getWebUserID() {
        return pref.getString(WebUserID, null);
    }

    public void setWebUserID(String webUserID) {
        editor.putString(WebUserID, webUserID);
        editor.commit();
    }

    public String getCustomerID() {
        return pref.getString(CustomerID, null);
    }

    public String getName() {
        return pref.getString(Name, null);
    }

    public String getTelNo() {
        return pref.getString(TelNo, null);
    }

    public String getEmail() {
        return pref.getString(Email, null);
    }

    public String getRelatedID() {
        return pref.getString(RelatedID, null);
    }

    public String getPassword() {
        return pref.getString(Password, null);
    }

    public void setPassword(String password) {
        editor.putString(Password, password);
        editor.commit();
    }

    public String getPictureUser() {
        return pref.getString(PictureUser, null);
    }

    public void setPictureUser(String pictureUser) {
        editor.putString(PictureUser, pictureUser);
        editor.commit();
    }

    public String getIdentityWebUserKey() {
        return pref.getString(IdentityWebUserKey, null);
    }

    public void setIdentityWebUserKey(String identityWebUserKey) {
        editor.putString(IdentityWebUserKey, identityWebUserKey);
        editor.commit();
    }

    public boolean isRegisterInWebsite() {
        return pref.getBoolean(RegisterInWebsite, false);
    }

    public void setRegisterInWebsite() {
        editor.putBoolean(RegisterInWebsite, true);
        editor.commit();
    }


    public long getLastWebsiteNotifyID() {
        // -1 means no website notification ID has been stored yet.
        return pref.getLong(LastWebsiteNotifyID, -1);
    }

    public void setLastWebsiteNotifyID(long lastWebsiteNotifyID) {
        editor.putLong(LastWebsiteNotifyID, lastWebsiteNotifyID);
        editor.commit();
    }

    public String getScore() {
        return pref.getString(Score, "0");
    }

    public void setScore(String score) {
        editor.putString(Score, score);
        editor.commit();
    }

    public String getDropBoxAccessToken() {
        // Returns the string "0", not null, when no token is stored.
        return pref.getString(DropBoxAccessToken, "0");
    }

    public void setDropBoxAccessToken(String DropBoxAccessToken) {
        editor.putString(this.DropBoxAccessToken, DropBoxAccessToken);
        editor.commit();
    }

    public String getCurrency() {
        // Defaults to the rial label when the user has never chosen a currency.
        return pref.getString(Currency, "ریال");
    }

    public void setCurrency(String currency) {
        editor.putString(Currency, currency);
        editor.commit();
    }

    public String getLastDateNoTransactionNotificationShown() {
        return pref.getString(LastDateNoTransactionNotificationShown, "");
    }

    public void setLastDateNoTransactionNotificationShown(String persianDate) {
        editor.putString(LastDateNoTransactionNotificationShown, persianDate);
        editor.commit();
    }

    public String getLastAutoBackupDate() {
        return pref.getString(LastAutoBackupDate, "");
    }

    public void setLastAutoBackupDate(String persianDate) {
        editor.putString(LastAutoBackupDate, persianDate);
        editor.commit();
    }

    public String getSmsTableVersion() {
        return pref.getString(SmsTableVersion, "0");
    }

    public void clearSmsTableVersion() {
        // Putting null removes the key in SharedPreferences, so getSmsTableVersion returns its
        // default "0" afterwards.
        editor.putString(SmsTableVersion, null);
        editor.commit();
    }

    public boolean isFingerLock() {
        // Defaults to true, so the lock counts as on until the user turns it off.
        return pref.getBoolean(FingerLock, true);
    }

    public void setFingerLock(boolean fingerLock) {
        editor.putBoolean(FingerLock, fingerLock);
        editor.commit();
    }

    public int getCurrentWalletID() {
        // -1 means no wallet has been selected yet.
        return pref.getInt(CurrentWalletID, -1);
    }

    public void setCurrentWalletID(int walletID) {
        editor.putInt(CurrentWalletID, walletID);
        editor.commit();
    }

    public long getLastDateSmsRead() {
        return pref.getLong(LastDateSmsRead, 0);
    }

    public void setLastDateSmsRead(long date) {
        editor.putLong(LastDateSmsRead, date);
        editor.commit();
    }

    /**
     * Returns null when nothing is stored, but an empty list when "[]" was saved, so callers must
     * tell the two apart.
     */
    public List<ExcelRowModel> getListExcelRowModel() {
        Gson gson = new Gson();
        String json = pref.getString(KEY_ExcelRowModel, "");

        if (json.isEmpty()) {
            return null;
        } else {
            // The anonymous TypeToken subclass keeps the generic List<ExcelRowModel> type at
            // runtime, which Gson needs to build ExcelRowModel elements.
            Type type = new TypeToken<List<ExcelRowModel>>() {
            }.getType();
            List<ExcelRowModel> listExcelRow = gson.fromJson(json, type);

            return listExcelRow;
        }
    }

    public void setListExcelRowModel(List<ExcelRowModel> listExcelRowModel) {
        Gson gson = new Gson();
        String json = gson.toJson(listExcelRowModel);
        editor.putString(KEY_ExcelRowModel, json);
        editor.commit();
    }

    /**
     * Reads the saved banner, marks it expired and writes it back; does nothing when no banner is
     * stored.
     */
    public void setBannerExpired() {
        BannerModel banner = getLastBanner();
        if (banner != null) {
            banner.setExpired();
            setLastBanner(banner);
        }
    }

    public BannerModel getLastBanner() {
        Gson gson = new Gson();
        String json = pref.getString(KEY_LAST_BANNER, "");

        if (json.isEmpty()) {
            return null;
        } else {
            BannerModel BannerModel = gson.fromJson(json, BannerModel.class);

            return BannerModel;
        }
    }

    public void setLastBanner(BannerModel bannerModel) {
        Gson gson = new Gson();
        String json = gson.toJson(bannerModel);
        editor.putString(KEY_LAST_BANNER, json);
        editor.commit();
    }

    /**
     * With no stored banner this reports true, so a missing banner counts as expired.
     */
    public boolean isBannerExpired() {
        BannerModel banner = getLastBanner();
        if (banner == null) {
            return true;
        } else {
            return banner.isExpired();
        }
    }

    public boolean isNoTransactionShowing() {
        // Stored under the key "IsTransactionNotificationShowing", with false as the default.
        return pref.getBoolean(IsTransactionNotificationShowing, false);
    }

    public void setNoTransactionShowing(boolean isShowing) {
        editor.putBoolean(IsTransactionNotificationShowing, isShowing);
        editor.commit();
    }

    public String getFontSize() {
        // Font size is kept as a string, defaulting to "13".
        return pref.getString(FontSize, "13");
    }

    public void setFontSize(String fontSize) {
        editor.putString(FontSize, fontSize);
        editor.commit();
    }

    public boolean getCalendarNotificationActive() {
        // Calendar notifications default to on and SMS notifications to off until the user changes
        // them.
        return pref.getBoolean(CalendarNotificationActive, true);
    }

    public void setCalendarNotificationActive(boolean calendarNotificationActive) {
        editor.putBoolean(CalendarNotificationActive, calendarNotificationActive);
        editor.commit();
    }

    public boolean getSmsNotificationActive() {
        return pref.getBoolean(SmsNotificationActive, false);
    }

    public void setSmsNotificationActive(boolean smsNotificationActive) {
        editor.putBoolean(SmsNotificationActive, smsNotificationActive);
        editor.commit();
    }

    public boolean isGheyasAccountShortcutCreated() {
        return pref.getBoolean(GheyasAccountShortcutCreated, false);
    }

    public void setGheyasAccountShortcutCreated(boolean gheyasAccountShortcutCreated) {
        editor.putBoolean(GheyasAccountShortcutCreated, gheyasAccountShortcutCreated);
        editor.commit();
    }

}
