package forms;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import db.Bll;
import testing.AppTest;

import static forms.BackupSteps.chooseFromPopup;
import static forms.BackupSteps.confirm;
import static forms.BackupSteps.reply;
import static forms.BackupSteps.row;
import static forms.BackupSteps.settings;
import static forms.BackupSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The backups Reset and ChangeCurrency make before they change data, and restoring them on the backup screen. */
public class SafetyBackupTest extends AppTest {

    @Test
    public void currencyChangeAndResetCanBeUndoneFromTheirBackups() {
        Bll bll = Bll.getInstance();
        assertTrue(bll.executeNonQuery("update Wallet set PricePrimitive=1000 where ID=1"));
        assertTrue(bll.executeNonQuery("insert into Notice(Title) values('kept')"));
        Activity settings = settings();

        // rial to toman, amounts converted
        settings.findViewById(R.id.activity_main_settings_linearCurrency).performClick();
        Intent started = started(settings, ChangeCurrency.class);
        Activity currency = open(ChangeCurrency.class, started).get();
        currency.findViewById(R.id.change_currency_linearUnit).performClick();
        chooseFromPopup(0);
        currency.findViewById(R.id.change_currency_linearWithChange).performClick();
        currency.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        reply(settings, started, currency);
        assertEquals(100, price());

        settings.findViewById(R.id.activity_main_settings_linearReset).performClick();
        started = started(settings, Reset.class);
        Activity reset = open(Reset.class, started).get();
        reset.findViewById(R.id.reset_txtAccept).performClick();
        confirm(reset);
        reply(settings, started, reset);
        assertEquals(0, Bll.getInstance().getCount("Notice", "1=1"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.findViewById(R.id.activity_main_settings_linearBackup).performClick();
        BackupActivity backup = open(BackupActivity.class, started(settings, BackupActivity.class)).get();
        RecyclerView list = backup.findViewById(R.id.backup_management_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        restore(backup, list, "GheyasBackup");
        assertEquals(100, price());
        assertEquals(1, Bll.getInstance().getCount("Notice", "Title='kept'"));
        restore(backup, list, "GheyasDBBackup");
        assertEquals(1000, price());
    }

    private static void restore(BackupActivity backup, RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (((model.CloudFile) row(list, i).getTag()).getName().equals(name + ".bak")) {
                row(list, i).performClick();
                confirm(backup);
                return;
            }
        throw new AssertionError("no backup " + name);
    }

    private static long price() {
        return ((Number) Bll.getInstance().executeScalar("select PricePrimitive from Wallet where ID=1", long.class)).longValue();
    }
}
