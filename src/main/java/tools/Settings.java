package tools;

import android.os.Environment;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.StandardHttpRequestor;

import java.io.IOException;
import java.net.HttpURLConnection;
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

    /**
     * Base URL of the stand-in servers (stubs/standin/StandIn), e.g. "http://127.0.0.1:8090/", from the
     * system property app.server, read on every call. Unset, the app talks to the real servers.
     */
    public static String server() {
        return System.getProperty("app.server");
    }

    /**
     * The URL as given, or with a stand-in set, its path and query on the stand-in.
     */
    public static String url(String url) {
        String server = server();
        return server == null ? url : server + url.replaceFirst("^https?://[^/]+/", "");
    }

    /**
     * Dropbox's request settings. With a stand-in set, every Dropbox call goes to it: the SDK builds
     * "https://" + DbxHost URLs and pins Dropbox's certificates, so the URL is rewritten here instead.
     */
    public static DbxRequestConfig dropboxConfig(String clientIdentifier) {
        DbxRequestConfig.Builder builder = DbxRequestConfig.newBuilder(clientIdentifier);
        if (server() != null)
            builder.withHttpRequestor(new StandardHttpRequestor(StandardHttpRequestor.Config.DEFAULT_INSTANCE) {
                @Override
                protected HttpURLConnection prepRequest(String url, Iterable<Header> headers, boolean streaming) throws IOException {
                    return super.prepRequest(Settings.url(url), headers, streaming);
                }
            });
        return builder.build();
    }
}
