package tools;

import android.os.Environment;

import java.util.List;

/**
 * App-wide constants, plus statics assigned at runtime.
 */
public class Settings {

    public static final boolean debugMode = false;

    public static final boolean isBazaarVersion = false;

    /**
     * Stays 0 or null until assigned at runtime.
     */
    public static int websiteVersion;
    public static List<String> websiteVersionDesc;

    public static final String APP_Name_PERSIAN = "حسابداری شخصی قیاس";

    public static final int AppCode = 1;
    public static int sdkAndroid;
    public static String deviceName = "";

    /**
     * Evaluated once, at class load. The trailing "/" lets file names be appended directly.
     */
    public static final String path = Environment.getExternalStorageDirectory().toString() + "/Gheyas/";

    public static final String FileProviderName = "com.gheyas.account.fileprovider";

    public static final String fontFamily = "IRANSans.ttf";

    public static final String passwordFile = "YOUR_FILE_PASSWORD";
}
