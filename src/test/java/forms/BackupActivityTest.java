/*
 * Exercises the backup management screen under Robolectric. Local backups are made through the
 * BackUp dialog, listed, restored over newer data and deleted, and a cut-off backup file is tried
 * as a restore. A Dropbox link is made, synced, uploaded to, restored from, deleted from and
 * removed. Each test reaches the screen from Settings through BackupSteps, then adds named
 * ThirdParty rows before and after a backup and counts them to see which data a restore kept.
 * Dialogs run as separate activities whose results are handed back to the opener by hand.
 * waitForDropbox follows each step that can run in the background.
 */
package forms;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dropbox.core.android.AuthActivity;
import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import db.Bll;
import model.CloudFile;
import model.ThirdParty;
import standin.DropboxSignIn;
import testing.AppTest;
import tools.PrefManager;
import tools.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static forms.BackupSteps.confirm;
import static forms.BackupSteps.settings;
import static forms.BackupSteps.started;
import static org.robolectric.Shadows.shadowOf;

public class BackupActivityTest extends AppTest {

    @Test
    public void localBackupIsCreatedListedRestoredAndDeleted() {
        BackupActivity backup = openBackupScreen().get();
        RecyclerView list = backup.findViewById(R.id.backup_management_recycler_view);

        addThirdParty("before");
        // A given name replaces the one the dialog offers, and the file is saved as that name plus
        // .bak under Settings.path.
        String name = createBackup(backup, "weekly", false);
        assertEquals("weekly", name);
        assertEquals(backup.getString(R.string.backup_created_successfully), ShadowToast.getTextOfLatestToast());
        File file = new File(Settings.path + "weekly.bak");
        assertTrue(file.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        // The list shows the name without the .bak extension.
        assertEquals("weekly", ((TextView) row(list, 0).findViewById(R.id.show_exports_template_txtFile)).getText().toString());

        // Added after the backup, so a restore must remove it while keeping "before".
        addThirdParty("after");
        row(list, 0).performClick();
        confirm(backup);
        assertEquals(1, Bll.getInstance().getCount("ThirdParty", "Name='before'"));
        assertEquals(0, Bll.getInstance().getCount("ThirdParty", "Name='after'"));

        // Deleting goes through the row's more menu, then the Confirm dialog.
        row(list, 0).findViewById(R.id.show_exports_template_imgMore).performClick();
        clickMenu("حذف");
        confirm(backup);
        assertFalse(file.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aCutOffBackupIsRefusedAndTheDataStays() throws Exception {
        BackupActivity backup = openBackupScreen().get();
        RecyclerView list = backup.findViewById(R.id.backup_management_recycler_view);
        addThirdParty("kept");
        createBackup(backup, "cut", false);
        File file = new File(Settings.path + "cut.bak");
        byte[] whole = Files.readAllBytes(file.toPath());
        // Keeps a little over half the file; for example, 1000 bytes become 505.
        Files.write(file.toPath(), Arrays.copyOf(whole, whole.length / 2 + 5));

        row(list, 0).performClick();
        confirm(backup);
        // Clearing the singleton makes the count below come from a newly made Bll instance after
        // the failed restore.
        Bll.sInstance = null;
        assertEquals(1, Bll.getInstance().getCount("ThirdParty", "Name='kept'"));
    }

    @Test
    public void dropboxIsLinkedAndBackupsUploadedRestoredDeletedThenUnlinked() throws Exception {
        // The folder is emptied so that only files made by this test count.
        File store = new File("target/dropbox-stand-in");
        for (File old : store.listFiles())
            old.delete();
        ActivityController<BackupActivity> controller = openBackupScreen();
        BackupActivity backup = controller.get();
        RecyclerView list = backup.findViewById(R.id.backup_management_recycler_view);
        TextView connect = backup.findViewById(R.id.backup_management_backup_connect);
        connect.performClick();
        // Connecting starts the Dropbox AuthActivity; the sign-in call then supplies the token for
        // the app key.
        started(backup, AuthActivity.class);
        DropboxSignIn.signIn(BackupActivity.APP_KEY);
        // Pausing and resuming lets the screen pick up the new link, after which the button offers
        // to log out.
        controller.pause().resume();
        assertEquals(backup.getString(R.string.log_out), connect.getText().toString());

        // a backup put on Dropbox elsewhere shows after a sync
        Files.write(new File(store, "phone.bak").toPath(), new byte[16]);
        backup.findViewById(R.id.toolbar_imgSync).performClick();
        waitForDropbox(backup);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("phone", ((TextView) row(list, 0).findViewById(R.id.show_exports_template_txtFile)).getText().toString());

        // upload, under the name the backup dialog offers
        addThirdParty("before");
        // A null name keeps the name the dialog offers.
        String name = createBackup(backup, null, false);
        File uploaded = new File(store, name + ".bak");
        assertTrue(uploaded.exists());
        // The upload leaves no local copy behind.
        assertFalse(new File(Settings.path + name + ".bak").exists());
        // The uploaded backup and the synced one; the new backup is listed first.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(name, ((TextView) row(list, 0).findViewById(R.id.show_exports_template_txtFile)).getText().toString());

        // restore; a local backup of the same name is left as it was
        addThirdParty("after");
        // A local backup with the same name, so the restore below must pick the Dropbox row.
        createBackup(backup, name, true);
        File local = new File(Settings.path + name + ".bak");
        long localSize = local.length();
        assertEquals(3, list.getAdapter().getItemCount());
        // Local and Dropbox rows share a name, so the row is chosen by its cloud status.
        cloudRow(list, name).performClick();
        confirm(backup);
        waitForDropbox(backup);
        assertEquals(backup.getString(R.string.data_recovery_completed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Bll.getInstance().getCount("ThirdParty", "Name='before'"));
        assertEquals(0, Bll.getInstance().getCount("ThirdParty", "Name='after'"));
        assertTrue(local.exists());
        // An unchanged length shows the Dropbox restore did not write over the local file.
        assertEquals(localSize, local.length());

        // delete
        cloudRow(list, name).findViewById(R.id.show_exports_template_imgMore).performClick();
        clickMenu("حذف");
        confirm(backup);
        waitForDropbox(backup);
        assertFalse(uploaded.exists());
        // Two rows remain: the synced file and the local backup.
        assertEquals(2, list.getAdapter().getItemCount());

        // unlink
        connect = backup.findViewById(R.id.backup_management_backup_connect);
        connect.performClick();
        confirm(backup);
        // Unlinking stores the token as "0".
        assertEquals("0", new PrefManager().getDropBoxAccessToken());
        assertEquals(backup.getString(R.string.communicated), connect.getText().toString());
    }

    /** Settings' backup row (storage permission granted). */
    private static ActivityController<BackupActivity> openBackupScreen() {
        // Both storage permissions are granted up front so the screen can read and write
        // Settings.path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity settings = settings();
        settings.findViewById(R.id.activity_main_settings_linearBackup).performClick();
        return open(BackupActivity.class, started(settings, BackupActivity.class));
    }

    /**
     * Taps the add button and accepts the backup dialog, with the given name or the one it offers, choosing the
     * device's storage where Dropbox is offered if asked to.
     */
    private static String createBackup(BackupActivity backup, String name, boolean toDevice) {
        backup.findViewById(R.id.backup_management_add).performClick();
        Intent started = started(backup, BackUp.class);
        BackUp dialog = open(BackUp.class, started).get();
        TextView text = dialog.findViewById(R.id.backup_txtBackup);
        if (name != null)
            text.setText(name);
        name = text.getText().toString();
        // Choosing the device's storage in the dialog's menu keeps the backup local while Dropbox
        // is linked.
        if (toDevice) {
            dialog.findViewById(R.id.backup_txtDropBox).performClick();
            clickMenu(dialog.getString(R.string.device_internal_storage));
        }
        dialog.findViewById(R.id.backup_txtAccept).performClick();
        // The dialog's result is passed back to the backup screen by hand before waiting.
        reply(backup, started, dialog);
        waitForDropbox(backup);
        return name;
    }

    /** Waits while the loading overlay shows (a Dropbox task runs). */
    private static void waitForDropbox(BackupActivity backup) {
        View loading = backup.findViewById(R.id.backup_management_loading);
        for (int i = 0; i < 100; i++) {
            idle(50);
            if (loading.getVisibility() != View.VISIBLE)
                return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("Dropbox task still running");
    }

    private static void addThirdParty(String name) {
        ThirdParty row = new ThirdParty();
        row.setName(name);
        // The insert must report success, or the later counts would prove nothing.
        assertTrue(Bll.getInstance().insert(row));
    }

    /**
     * Scans every row's CloudFile tag and takes the first one with status 1 whose name is the
     * given name plus .bak; it fails the test if there is none.
     */
    private static View cloudRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            CloudFile file = (CloudFile) row(list, i).getTag();
            if (file.getCloudStatus() == 1 && file.getName().equals(name + ".bak"))
                return row(list, i);
        }
        throw new AssertionError("no Dropbox row " + name);
    }
}
