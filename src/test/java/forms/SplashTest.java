/*
 * Covers the launch screen: which activity it opens, its timed ring, the skip tap and a banner
 * that shows only once. waitForNext sleeps in real time and idles the main looper in 50 ms steps,
 * because Splash's timer thread posts its ticks to the main thread. Tests set registration and
 * password state through PrefManager before opening Splash, then compare the started intent's
 * class and its activity extra. Several tests idle again afterwards to check that no second
 * activity starts.
 */
package forms;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gheyas.account.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import db.Bll;
import model.BannerModel;
import testing.AppTest;
import tools.Common;
import tools.PrefManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {

    /** Splash's ring fills on a timer thread in real time: runs the main thread until it opens the next screen. */
    private static Intent waitForNext(Activity splash) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds of wall time, stopping as soon as a
        // start is queued; peeking leaves the intent in place for next to take.
        for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            idle(50);
        }
        // If nothing started within the limit this yields nothing, and the callers' getComponent
        // calls then fail.
        return next(splash);
    }

    @Test
    public void launcherLeadsThroughRegisterToIndexWithTheHomeTabOnAFreshInstall() throws Exception {
        // The launcher intent is resolved through the package manager, so the manifest's launcher
        // entry is tested rather than Splash being named directly.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        assertEquals(Splash.class.getName(), launcher.activityInfo.name);

        Intent next = waitForNext(open(Splash.class, launch).get());
        // With nothing registered yet, Splash leads to Register.
        assertEquals(Register.class.getName(), next.getComponent().getClassName());
        Register register = open(Register.class, next).get();
        ((TextView) register.findViewById(R.id.register_txtName)).setText("سارا");
        register.findViewById(R.id.register_txtAccept).performClick();
        WelcomeSlide welcome = open(WelcomeSlide.class, next(register)).get();
        welcome.findViewById(R.id.welcome_slide_skip).performClick();
        Index index = open(Index.class, next(welcome)).get();

        // The first fragment Index holds is expected to be the transactions fragment, with the
        // home tab selected in the bottom bar.
        Fragment shown = index.getSupportFragmentManager().getFragments().get(0);
        assertTrue(shown instanceof ActivityMainTransact);
        assertEquals(R.id.index_tab_home, ((BottomNavigationView) index.findViewById(R.id.index_bottom_bar)).getSelectedItemId());
        // the home tab shows the balance read from the database, opened at the schema version
        assertTrue(((TextView) index.findViewById(R.id.activity_main_transact_txtAcc)).getText().toString().contains(" 0 ریال"));
        // Bll.sInstance's database must report version 59.
        assertEquals(59, Bll.sInstance.getReadableDatabase().getVersion());
        assertEquals("سارا", new PrefManager().getName());
    }

    @Test
    public void ringFillsThenIndexOpensOnceAndAStoredBannerShowsOnce() throws Exception {
        PrefManager prefs = new PrefManager();
        prefs.setRegister("c1", "سارا", "", null, null);
        Splash splash = open(Splash.class, intent(Splash.class)).get();
        Intent next = waitForNext(splash);
        assertEquals(Index.class.getName(), next.getComponent().getClassName());
        // The activity extra is "Index" here; the last test expects the same extra for every
        // target screen.
        assertEquals("Index", next.getStringExtra("activity"));
        // Further idling after the first start must not start anything more.
        idle(500);
        assertNull(next(splash));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_image_normal).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_image_ads).getVisibility());

        // a banner the service downloaded: shown instead of the artwork on the next start only
        File file = new File(Common.pathAddress() + "Banner/b1.png");
        // The banner lives in the Banner folder under Common.pathAddress(), named as the
        // BannerModel's file name, and holds a real 10×10 PNG so the ads image gets a drawable.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BannerModel banner = new BannerModel();
        banner.setFileName("b1.png");
        prefs.setLastBanner(banner);
        // With a last banner stored, the ads image replaces the normal artwork.
        splash = open(Splash.class, intent(Splash.class)).get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_image_ads).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_image_normal).getVisibility());
        assertNotNull(((ImageView) splash.findViewById(R.id.splash_image_ads)).getDrawable());
        // After a full wait, the following start shows the normal artwork again, so the banner
        // appears on one start only.
        waitForNext(splash);
        splash = open(Splash.class, intent(Splash.class)).get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_image_normal).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_image_ads).getVisibility());
    }

    @Test
    public void aSkipTapLateInTheWaitOpensTheNextScreenOnce() throws Exception {
        new PrefManager().setRegister("c1", "سارا", "", null, null);
        Splash splash = open(Splash.class, intent(Splash.class)).get();
        // the timer thread queues its ticks, the last ones past the end of the ring, while the tap comes
        Thread.sleep(3200);
        splash.findViewById(R.id.splash_timer_frame).performClick();
        idle(500);
        assertEquals(Index.class.getName(), next(splash).getComponent().getClassName());
        // The tap and the late ticks together must start exactly one activity.
        assertNull(next(splash));
    }

    @Test
    public void startOpensRegisterUntilRegisteredAndTheLockWhileAPasswordIsSet() {
        PrefManager prefs = new PrefManager();
        // State builds up step by step: no registration, then registered, then registered with a
        // password, each mapping to the expected screen at the same index.
        String[] expected = {Register.class.getName(), Index.class.getName(), LockActivity.class.getName()};
        for (int step = 0; step < 3; step++) {
            if (step == 1) prefs.setRegister("c1", "سارا", "", null, null);
            if (step == 2) prefs.setPassword("1234");
            Splash splash = open(Splash.class, intent(Splash.class)).get();
            // The tap on the timer frame skips the wait, so the start is available without idling
            // the looper.
            splash.findViewById(R.id.splash_timer_frame).performClick();
            Intent next = next(splash);
            assertEquals(expected[step], next.getComponent().getClassName());
            assertEquals("Index", next.getStringExtra("activity"));
        }
    }
}
