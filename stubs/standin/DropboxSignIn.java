/*
 * Stands in for Dropbox sign-in on the phone: the browser page that com.dropbox.core.android.
 * AuthActivity opens, the user allowing the app, and the redirect back into AuthActivity. It asks
 * the Dropbox stand-in's sign-in page (StandIn at tools.Settings.server()) for a token and leaves
 * the result where AuthActivity leaves it (its static field result, with the extras it sets), so
 * Auth.getOAuth2Token() then answers that token. Call it after the app called
 * Auth.startOAuth2Authentication and before the app's activity resumes.
 */
package standin;

import android.content.Intent;
import android.net.Uri;

import com.dropbox.core.android.AuthActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import tools.Settings;

public class DropboxSignIn {

    public static void signIn(String appKey) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(Settings.server() + "1/connect?k=" + appKey + "&state=0").openConnection();
        connection.setInstanceFollowRedirects(false);
        Uri redirect = Uri.parse(connection.getHeaderField("Location"));
        connection.disconnect();
        AuthActivity.result = new Intent()
                .putExtra("ACCESS_TOKEN", redirect.getQueryParameter("oauth_token"))
                .putExtra("ACCESS_SECRET", redirect.getQueryParameter("oauth_token_secret"))
                .putExtra("UID", redirect.getQueryParameter("uid"));
    }
}
