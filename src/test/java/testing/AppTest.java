package testing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.gheyas.account.R;
import db.Bll;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import model.Wallet;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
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

    /** Taps the item with the given title in the popup menu shown last (androidx PopupMenu has no shadow). */
    protected static void clickMenu(String title) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
        for (int w = windows.size() - 1; w >= 0; w--) {
            ListView list = find(windows.get(w), ListView.class);
            if (list == null) continue;
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (String.valueOf(list.getAdapter().getItem(i)).equals(title)) {
                    list.performItemClick(null, i, list.getAdapter().getItemId(i));
                    idle(0);
                    return;
                }
            throw new AssertionError("no menu item " + title);
        }
        throw new AssertionError("no popup menu shown");
    }
    /**
     * Taps a date or time field and turns the wheels of the picker it opens to the given "yyyy/MM/dd" or "HH:mm",
     * then confirms.
     */
    protected static void pickDateTime(View field, String value) {
        field.performClick();
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), NumberPicker.class, wheels);
        String[] parts = value.split("[/:]");
        for (int i = 0; i < parts.length; i++)
            wheels.get(i).setValue(Integer.parseInt(parts[i]) - (parts.length == 3 && i == 1 ? 1 : 0));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }
    protected static <T extends View> T find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found.isEmpty() ? null : found.get(0);
    }
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), type, found);
    }
    /** Taps a field that opens a picker list and hands back the row {name, id} as the picker returns it. */
    protected static void pick(Activity host, View field, String name, Object id) {
        field.performClick();
        shadowOf(host).receiveResult(next(host), Activity.RESULT_OK, new Intent().putExtra("item", new String[]{name, "" + id}));
    }
    /** Hands the result the given (finished) screen set back to the screen that started it with that intent. */
    protected static void reply(Activity host, Intent started, Activity answered) {
        shadowOf(host).receiveResult(started, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
    }
    /** Adds a wallet (nature 1 cash, 2 bank) and returns its id. */
    protected static int wallet(String name, int nature) {
        Wallet wallet = new Wallet();
        wallet.setName(name);
        wallet.setNature(nature);
        wallet.setVisible(true);
        Bll.getInstance().insert(wallet);
        return Bll.getInstance().InsertedID;
    }
    /** Opens the home tab's floating menu and taps one of its buttons; returns the intent it starts. */
    protected static Intent fab(Activity index, int button) {
        index.findViewById(R.id.activity_main_transact_toggle).performClick();
        index.findViewById(button).performClick();
        return next(index);
    }
    /** The row of the home tab's list whose title starts with the given text (and that shows the given amount). */
    protected static View homeRow(Activity index, String title, String... price) {
        RecyclerView list = index.findViewById(R.id.activity_main_transact_recycle);
        idle(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.item_pay_receive_txtType)).getText().toString().startsWith(title)
                    && (price.length == 0 || ((TextView) row.findViewById(R.id.item_pay_receive_txtPrice)).getText().toString().equals(price[0])))
                return row;
        }
        throw new AssertionError("no row " + title);
    }

    /** The first view under root (depth first) whose text is exactly the given one, or null. */
    protected static View findByText(View root, String text) {
        List<TextView> views = new ArrayList<>();
        collect(root, TextView.class, views);
        for (TextView view : views)
            if (text.contentEquals(view.getText()))
                return view;
        return null;
    }
    /** Hands the result a finished child set to the activity that started it, as the system does. */
    protected static void returnResult(Activity child, Activity caller) {
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(100);
    }
    /** Lays out a list on a tall screen, so that all its rows are bound. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }
    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
