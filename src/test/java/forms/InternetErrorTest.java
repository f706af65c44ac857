/*
 * Simulates lost connectivity by clearing the active network, then walks the retry path of the
 * error screen from Settings. While offline, retry keeps the screen open and shows a toast. Once
 * the saved network info is restored, retry finishes with RESULT_OK, and the result handed back
 * makes Settings fetch the patterns again.
 */
package forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import db.Bll;
import testing.AppTest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The "no connection" screen, as Settings → "get bank SMS patterns" opens it offline: its retry answers OK once online. */
public class InternetErrorTest extends AppTest {

    @Test
    public void retryFromSettingsOnceOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored later; setting it to null makes
        // connectivity report no network.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // The Settings screen comes from the shared helper in ActivityMainSettingsTest.
        ActivityMainSettings settings = ActivityMainSettingsTest.settings();
        settings.findViewById(R.id.activity_main_settings_linearGetSMS).performClick();
        Intent started = next(settings);
        InternetError error = open(InternetError.class, started).get();
        error.findViewById(R.id.internet_error_retry).performClick();
        assertFalse(error.isFinishing());   // still offline: told to turn the internet on
        assertEquals(error.getString(R.string.turn_on_internet), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        error.findViewById(R.id.internet_error_retry).performClick();
        assertTrue(error.isFinishing());
        // RESULT_OK is what Settings reacts to once the result is handed back.
        assertEquals(Activity.RESULT_OK, shadowOf(error).getResultCode());
        reply(settings, started, error);
        // Settings runs the job again: the patterns come from the (stand-in) server
        View loading = settings.findViewById(R.id.activity_main_settings_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The fetch ends asynchronously, so the test polls until the loading view is hidden before
        // counting the stored rows.
        ActivityMainSettingsTest.waitFor(() -> loading.getVisibility() == View.GONE);
        assertTrue(Bll.getInstance().getCount("BankSmsInfo", null) > 0);
    }
}
