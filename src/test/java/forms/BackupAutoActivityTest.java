package forms;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.dropbox.core.android.Auth;
import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

import db.Bll;
import model.CloudFile;
import model.Config;
import service.General;
import standin.DropboxSignIn;
import testing.AppTest;
import tools.PrefManager;
import tools.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackupAutoActivityTest extends AppTest {

    @Test
    public void settingsAreSavedAndTheServiceMakesTheBackupWhenDue() throws Exception {
        File store = new File("target/dropbox-stand-in");
        for (File old : store.listFiles())
            old.delete();
        DropboxSignIn.signIn(BackupActivity.APP_KEY);
        new PrefManager().setDropBoxAccessToken(Auth.getOAuth2Token());
        Activity settings = BackupSteps.settings();
        settings.findViewById(R.id.activity_main_settings_linearAutoBackup).performClick();
        // the user allows storage
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Activity auto = open(BackupAutoActivity.class, BackupSteps.started(settings, BackupAutoActivity.class)).get();

        auto.findViewById(R.id.backup_auto_switch_linear).performClick();
        ((TextView) auto.findViewById(R.id.backup_auto_repeat_edittext)).setText("2");
        ((AppCompatSpinner) auto.findViewById(R.id.backup_auto_spinner_format)).setSelection(1);
        auto.findViewById(R.id.backup_auto_dropbox_switch).performClick();
        auto.findViewById(R.id.activity_management_auto_remove_backup_switch).performClick();
        ((TextView) auto.findViewById(R.id.backup_auto_remove_number_text)).setText("3");
        idle(100);
        auto.findViewById(R.id.toolbar_action).performClick();
        assertTrue(auto.isFinishing());
        assertEquals(2, config("autoBackUpPeriod"));
        assertEquals(1, config("autoBackupPeriodType"));
        assertEquals(1, config("autoBackUpDropBox"));
        assertEquals(3, config("autoRemoveBackup"));

        // an automatic backup older than three days goes, a manual one stays
        new File(Settings.path).mkdirs();
        File old = new File(Settings.path + "AUTOBACKUP_1400-01-01-10-00.bak");
        File manual = new File(Settings.path + "weekly.bak");
        for (File file : new File[]{old, manual}) {
            assertTrue(file.createNewFile());
            file.setLastModified(System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000);
        }

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(General.class.getName(), started.getComponent().getClassName());
        ServiceController<General> service = Robolectric.buildService(General.class, started).create();
        try {
            Method period = General.class.getDeclaredMethod("getAutoBackupTime");
            period.setAccessible(true);
            assertEquals(14L * 24 * 60 * 60 * 1000, period.invoke(service.get()));
            backupTask(service.get()).run();
            for (int i = 0; i < 100 && Bll.getInstance().getCount("CloudFile", "1=1") == 0; i++) {
                Thread.sleep(50);
                idle(50);
            }
        } finally {
            service.destroy();
        }
        assertFalse(old.exists());
        assertTrue(manual.exists());
        List<CloudFile> uploaded = Bll.getInstance().select(CloudFile.class, "");
        assertEquals(1, uploaded.size());
        String name = uploaded.get(0).getName();
        assertTrue(name, name.matches("AUTOBACKUP_\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.bak"));
        assertTrue(new File(store, name).exists());
        assertFalse(new File(Settings.path + name).exists());
    }

    @Test
    public void firstBackupWithRemovalOnAndWithoutDropboxStaysLocalOncePerDay() throws Exception {
        // a fresh install has no backup folder yet
        assertFalse(new File(Settings.path).exists());
        for (String[] row : new String[][]{{"autoBackUpPeriod", "1"}, {"autoBackupPeriodType", "0"},
                {"autoBackUpDropBox", "0"}, {"autoRemoveBackup", "7"}}) {
            Config config = new Config();
            config.setKey(row[0]);
            config.setState(Integer.parseInt(row[1]));
            assertTrue(Bll.getInstance().insert(config));
        }
        ServiceController<General> service = Robolectric.buildService(General.class).create();
        try {
            Runnable task = backupTask(service.get());
            task.run();
            File[] made = new File(Settings.path).listFiles();
            assertEquals(1, made.length);
            assertTrue(made[0].getName(), made[0].getName().startsWith("AUTOBACKUP_"));
            assertEquals(0, Bll.getInstance().getCount("CloudFile", "1=1"));
            // one a day
            assertTrue(made[0].delete());
            task.run();
            assertEquals(0, new File(Settings.path).list().length);
        } finally {
            service.destroy();
        }
    }

    /** What the service's timer runs when a backup is due. */
    private static Runnable backupTask(General service) throws Exception {
        Constructor<?> task = Class.forName("service.General$BackupTask").getDeclaredConstructor(General.class);
        task.setAccessible(true);
        return (Runnable) task.newInstance(service);
    }

    private static int config(String key) {
        List<Config> rows = Bll.getInstance().select(Config.class, "Key='" + key + "'");
        assertEquals(1, rows.size());
        return rows.get(0).getState();
    }
}
