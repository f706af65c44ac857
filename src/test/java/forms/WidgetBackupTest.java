package forms;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TextView;

import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import testing.AppTest;
import tools.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WidgetBackupTest extends AppTest {

    @Test
    public void tappingTheWidgetsBalanceMakesAQuickBackup() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        widgets.createWidget(CollectionWidgetProvider.class, R.layout.widget);
        // the balance's tap, set through AppWidgetManager.updateAppWidget(ComponentName, ...), which Robolectric
        // doesn't pass to the widget's view: the launcher sends its PendingIntent
        PendingIntent tap = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 10,
                new Intent(RuntimeEnvironment.getApplication(), WidgetBackup.class), PendingIntent.FLAG_NO_CREATE);
        tap.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WidgetBackup.class.getName(), started.getComponent().getClassName());

        Activity dialog = open(WidgetBackup.class, started).get();
        String name = ((TextView) dialog.findViewById(R.id.widget_backup_txtName)).getText().toString();
        dialog.findViewById(R.id.widget_backup_OK).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(dialog.getString(R.string.backup_created_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(name, new File(Settings.path + name + ".bak").exists());
    }
}
