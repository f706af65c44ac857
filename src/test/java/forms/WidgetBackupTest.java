/*
 * Puts a collection widget on a shadowed home screen, taps its balance, and checks that the backup
 * dialog this opens writes a backup file when confirmed and shows a success toast.
 */
package forms;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TextView;

import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import testing.AppTest;
import tools.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Makes AppWidgetManager extractable as the Launcher shadow, which creates widgets and hands back
 * their views.
 */
@Config(shadows = CollectionWidgetProviderTest.Launcher.class)
public class WidgetBackupTest extends AppTest {

    @Test
    public void tappingTheWidgetsBalanceMakesAQuickBackup() {
        // Granted before the tap, because the backup is written to external storage under
        // Settings.path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CollectionWidgetProviderTest.Launcher launcher = Shadow.extract(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = launcher.createWidget(CollectionWidgetProvider.class, R.layout.widget);
        launcher.getViewFor(id).findViewById(R.id.widget_wallet).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WidgetBackup.class.getName(), started.getComponent().getClassName());

        Activity dialog = open(WidgetBackup.class, started).get();
        // Read before confirming, because the saved file takes this name plus .bak; it is also the
        // failure message of the last assert.
        String name = ((TextView) dialog.findViewById(R.id.widget_backup_txtName)).getText().toString();
        dialog.findViewById(R.id.widget_backup_OK).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(dialog.getString(R.string.backup_created_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(name, new File(Settings.path + name + ".bak").exists());
    }
}
