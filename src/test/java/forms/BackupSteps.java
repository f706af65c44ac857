package forms;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the backup tests share: reaching Settings, answering dialogs and popup menus, reading list rows. */
final class BackupSteps {

    /** Index, then the home toolbar's settings button. */
    static ActivityMainSettings settings() {
        Activity index = Robolectric.buildActivity(Index.class, new Intent(RuntimeEnvironment.getApplication(), Index.class)).setup().get();
        index.findViewById(R.id.toolbar_more).performClick();
        return Robolectric.buildActivity(ActivityMainSettings.class, started(index, ActivityMainSettings.class)).setup().get();
    }

    /** The next activity the given one started, checked to be of the given class. */
    static Intent started(Activity activity, Class<? extends Activity> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Hands the finished child's result to the activity that started it. */
    static void reply(Activity opener, Intent started, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(opener).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Accepts the Confirm dialog the activity opened last. */
    static void confirm(Activity opener) {
        Intent started = started(opener, Confirm.class);
        Activity confirm = Robolectric.buildActivity(Confirm.class, started).setup().get();
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        reply(opener, started, confirm);
    }

    /** Taps the item at the given position of the popup menu shown last (androidx PopupMenu has no shadow). */
    static void chooseFromPopup(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
        ListView menu = find(windows.get(windows.size() - 1), ListView.class);
        menu.performItemClick(null, position, menu.getAdapter().getItemId(position));
    }

    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
