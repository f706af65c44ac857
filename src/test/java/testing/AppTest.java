package testing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

import db.Bll;
import tools.Settings;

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

    /** Settings.path, the app's folder on external storage, is fixed at its first use: the same folder all run long. */
    @Before
    public void emptyAppFolder() {
        delete(new File(Settings.path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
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

    /** Delivers the result that child finished with to parent, which started it with the intent started. */
    protected static void returnResult(Activity parent, Intent started, Activity child) {
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The view of a list's row, once the list is laid out. */
    protected static View row(RecyclerView list, int position) {
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the item of that title in the popup menu shown last. */
    protected static void clickPopupItem(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = findList(popup.getContentView());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (String.valueOf(menu.getAdapter().getItem(i)).equals(title)) {
                menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
                idle(100);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null)
                    return list;
            }
        return null;
    }
}
