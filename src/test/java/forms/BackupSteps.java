package forms;

import android.app.Activity;
import android.content.Intent;

import com.gheyas.account.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the backup tests share: reaching Settings, following the screens it opens, confirming. */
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

    /** Accepts the Confirm dialog the activity opened last. */
    static void confirm(Activity opener) {
        Intent started = started(opener, Confirm.class);
        Activity confirm = Robolectric.buildActivity(Confirm.class, started).setup().get();
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        assertTrue(confirm.isFinishing());
        shadowOf(opener).receiveResult(started, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
    }
}
