package testing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import db.Bll;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's Robolectric tests: a fresh install each test (Robolectric gives each test a new data folder
 * and preferences; the database singleton is dropped here so it is opened again from the asset), with the app
 * pointed at the stand-ins of the outside servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public abstract class AppTest {
    @BeforeClass
    public static void standIns() throws Exception {
        // no test reaches the real servers: the app is pointed at the local stand-ins (stubs/standin)
        if (System.getProperty("app.server") == null) System.setProperty("app.server", standin.StandIn.start(0));
    }

    @Before
    public void freshDatabase() {
        Bll.sInstance = null;
    }

    @After
    public void closeDatabase() {
        if (Bll.sInstance != null) Bll.sInstance.close();
        Bll.sInstance = null;
    }

    /** Runs what is queued on the main thread, and what it queues within the given time. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** The next activity the given one started, or null. */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
