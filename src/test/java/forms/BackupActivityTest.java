package forms;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dropbox.core.android.AuthActivity;
import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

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
import static org.robolectric.Shadows.shadowOf;

public class BackupActivityTest extends AppTest {

    @Test
    public void localBackupIsCreatedListedRestoredAndDeleted() {
        BackupActivity backup = openBackupScreen().get();
        RecyclerView list = backup.findViewById(R.id.backup_management_recycler_view);

        addThirdParty("before");
        String name = createBackup(backup, "weekly", false);
        assertEquals("weekly", name);
        assertEquals(backup.getString(R.string.backup_created_successfully), ShadowToast.getTextOfLatestToast());
        File file = new File(Settings.path + "weekly.bak");
        assertTrue(file.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("weekly", ((TextView) row(list, 0).findViewById(R.id.show_exports_template_txtFile)).getText().toString());

        addThirdParty("after");
        row(list, 0).performClick();
        confirm(backup);
        assertEquals(1, Bll.getInstance().getCount("ThirdParty", "Name='before'"));
        assertEquals(0, Bll.getInstance().getCount("ThirdParty", "Name='after'"));

        row(list, 0).findViewById(R.id.show_exports_template_imgMore).performClick();
        chooseFromPopup(1);
        confirm(backup);
        assertFalse(file.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void dropboxIsLinkedAndBackupsUploadedRestoredDeletedThenUnlinked() throws Exception {
        File store = new File("target/dropbox-stand-in");
        for (File old : store.listFiles())
            old.delete();
        ActivityController<BackupActivity> controller = openBackupScreen();
        BackupActivity backup = controller.get();
        RecyclerView list = backup.findViewById(R.id.backup_management_recycler_view);
        TextView connect = backup.findViewById(R.id.backup_management_backup_connect);
        connect.performClick();
        assertEquals(AuthActivity.class.getName(), next(backup).getComponent().getClassName());
        DropboxSignIn.signIn(BackupActivity.APP_KEY);
        controller.pause().resume();
        assertEquals(backup.getString(R.string.log_out), connect.getText().toString());

        // upload, under the name the backup dialog offers
        addThirdParty("before");
        String name = createBackup(backup, null, false);
        File uploaded = new File(store, name + ".bak");
        assertTrue(uploaded.exists());
        assertFalse(new File(Settings.path + name + ".bak").exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(name, ((TextView) row(list, 0).findViewById(R.id.show_exports_template_txtFile)).getText().toString());

        // restore; a local backup of the same name is left as it was
        addThirdParty("after");
        createBackup(backup, name, true);
        File local = new File(Settings.path + name + ".bak");
        long localSize = local.length();
        assertEquals(2, list.getAdapter().getItemCount());
        cloudRow(list).performClick();
        confirm(backup);
        waitForDropbox(backup);
        assertEquals(backup.getString(R.string.data_recovery_completed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Bll.getInstance().getCount("ThirdParty", "Name='before'"));
        assertEquals(0, Bll.getInstance().getCount("ThirdParty", "Name='after'"));
        assertTrue(local.exists());
        assertEquals(localSize, local.length());

        // delete
        cloudRow(list).findViewById(R.id.show_exports_template_imgMore).performClick();
        chooseFromPopup(1);
        confirm(backup);
        waitForDropbox(backup);
        assertFalse(uploaded.exists());
        assertEquals(1, list.getAdapter().getItemCount());

        // unlink
        connect = backup.findViewById(R.id.backup_management_backup_connect);
        connect.performClick();
        confirm(backup);
        assertEquals("0", new PrefManager().getDropBoxAccessToken());
        assertEquals(backup.getString(R.string.communicated), connect.getText().toString());
    }

    /** Index, home toolbar's settings, its backup row (storage permission granted). */
    private static ActivityController<BackupActivity> openBackupScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity index = open(Index.class, intent(Index.class)).get();
        index.findViewById(R.id.toolbar_more).performClick();
        Activity settings = open(ActivityMainSettings.class, next(index)).get();
        settings.findViewById(R.id.activity_main_settings_linearBackup).performClick();
        Intent started = next(settings);
        assertEquals(BackupActivity.class.getName(), started.getComponent().getClassName());
        return open(BackupActivity.class, started);
    }

    /**
     * Taps the add button and accepts the backup dialog, with the given name or the one it offers, choosing the
     * device's storage where Dropbox is offered if asked to.
     */
    private static String createBackup(BackupActivity backup, String name, boolean toDevice) {
        backup.findViewById(R.id.backup_management_add).performClick();
        Intent started = next(backup);
        BackUp dialog = open(BackUp.class, started).get();
        TextView text = dialog.findViewById(R.id.backup_txtBackup);
        if (name != null)
            text.setText(name);
        name = text.getText().toString();
        if (toDevice) {
            dialog.findViewById(R.id.backup_txtDropBox).performClick();
            chooseFromPopup(1);
        }
        dialog.findViewById(R.id.backup_txtAccept).performClick();
        reply(backup, started, dialog);
        waitForDropbox(backup);
        return name;
    }

    /** Accepts the Confirm dialog the activity opened last. */
    private static void confirm(Activity opener) {
        Intent started = next(opener);
        Activity confirm = open(Confirm.class, started).get();
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        reply(opener, started, confirm);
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
        assertTrue(Bll.getInstance().insert(row));
    }

    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static View cloudRow(RecyclerView list) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (((CloudFile) row(list, i).getTag()).getCloudStatus() == 1)
                return row(list, i);
        throw new AssertionError("no Dropbox row");
    }

    /** Hands the finished child's result to the activity that started it. */
    private static void reply(Activity opener, Intent started, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(opener).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps the item at the given position of the popup menu shown last. */
    @SuppressWarnings("unchecked")
    private static void chooseFromPopup(int position) {
        idle(100);
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> roots = (List<View>) views.get(global);
            ListView menu = find(roots.get(roots.size() - 1), ListView.class);
            menu.performItemClick(null, position, menu.getAdapter().getItemId(position));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
