/*
 * Drives the Reset screen and checks which tables and preferences it clears. data() seeds one row
 * in each listed transaction table, plus a person, a second wallet and a user category, and
 * changes three preferences. count reads table sizes through Bll. One test reaches Reset from
 * settings, ticks the check row and confirms, then expects everything emptied, a non-empty backup
 * file and the preferences back at their defaults. The other first declines, then confirms without
 * the tick, and expects people, wallets and categories kept.
 */
package forms;

import android.app.Activity;
import android.content.Intent;

import com.gheyas.account.R;

import org.junit.Test;

import java.io.File;

import db.Bll;
import testing.AppTest;
import tools.Common;
import tools.PrefManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ResetTest extends AppTest {

    /**
     * Tables a full reset must leave at zero rows; data() gives each one row first, so an empty
     * count proves the reset removed it.
     */
    private static final String[] TRANSACTIONS = {"PayReceive", "InstallmentPayment", "Installment", "Loan", "Cheque",
            "CashTransfer", "Conflict", "SmsBank", "SmsPattern", "Offer", "Notice", "ContactUs", "CloudFile", "Attachment"};

    /** A row in each table Reset empties, a person, a second wallet and a user category (id 124); changed preferences. */
    private static void data() {
        Bll bll = Bll.getInstance();
        // SmsPattern and CloudFile are inserted with their listed columns, and every other table
        // gets a bare ID of 1. The table name is the assertion message, so a failed insert names
        // its table.
        for (String table : TRANSACTIONS)
            assertTrue(table, bll.executeNonQuery(table.equals("SmsPattern") ? "insert into SmsPattern(Name,PhoneNo) values('b','1')"
                    : table.equals("CloudFile") ? "insert into CloudFile(Name,CreatedDate,LastModified,CloudStatus) values('f','d',0,0)"
                    : "insert into " + table + "(ID) values(1)"));
        assertTrue(bll.executeNonQuery("insert into AccCustomer(Name) values('a')"));
        assertTrue(bll.executeNonQuery("insert into Wallet(ID,Name) values(2,'bank')"));
        assertTrue(bll.executeNonQuery("insert into Behalf(ID,Name) values(124,'mine')"));
        PrefManager prefs = new PrefManager();
        prefs.setDropBoxAccessToken("token");
        prefs.setFingerLock(false);
        prefs.setCurrency("تومان");
    }

    private static long count(String table) {
        // The (long) cast unboxes the returned scalar, so it must come back as a Long.
        return (long) Bll.getInstance().executeScalar("select count(*) from " + table, long.class);
    }

    @Test
    public void resetEverythingFromSettings() {
        data();
        // Read after seeding, so it already includes category 124; a full reset is expected to
        // leave exactly one fewer.
        long categories = count("Behalf");
        ActivityMainSettings settings = ActivityMainSettingsTest.settings();
        settings.findViewById(R.id.activity_main_settings_linearReset).performClick();
        Intent toReset = next(settings);
        Reset reset = open(Reset.class, toReset).get();
        // Ticking the check row widens the reset to people, wallets and categories; the second
        // test leaves it unticked and expects them kept.
        reset.findViewById(R.id.linear_check).performClick();
        reset.findViewById(R.id.reset_txtAccept).performClick();
        // The confirmation screen is answered with result code 200 and an empty intent; the
        // assertions that follow show that this answer carries out the reset.
        shadowOf(reset).receiveResult(next(reset), 200, new Intent());

        assertTrue(reset.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        // The backup must exist under Common.pathAddress() with content; a missing file reports
        // length 0, so this also fails when no backup was written.
        assertTrue(new File(Common.pathAddress() + "GheyasBackup.bak").length() > 0);
        for (String table : TRANSACTIONS)
            assertEquals(table, 0, count(table));
        assertEquals(0, count("AccCustomer"));
        // Of the two seeded wallets only one remains.
        assertEquals(1, count("Wallet"));
        assertEquals(categories - 1, count("Behalf"));
        PrefManager prefs = new PrefManager();
        // Each changed preference is back at its expected value: the token reads "0", the finger
        // lock is on again and the currency is rial.
        assertEquals("0", prefs.getDropBoxAccessToken());
        assertTrue(prefs.isFingerLock());
        assertEquals("ریال", prefs.getCurrency());
    }

    @Test
    public void keepsPeopleWalletsAndCategoriesUnlessTicked() {
        data();
        long categories = count("Behalf");
        Reset reset = open(Reset.class, intent(Reset.class)).get();
        reset.findViewById(R.id.reset_txtAccept).performClick();
        // answering no to the confirmation deletes nothing
        shadowOf(reset).receiveResult(next(reset), Activity.RESULT_CANCELED, null);
        // After the cancel, both the transaction row and the changed currency are still in place.
        assertEquals(1, count("PayReceive"));
        assertEquals("تومان", new PrefManager().getCurrency());

        // A fresh Reset is opened because the first one already took its cancel; this time the
        // check row stays unticked.
        reset = open(Reset.class, intent(Reset.class)).get();
        reset.findViewById(R.id.reset_txtAccept).performClick();
        shadowOf(reset).receiveResult(next(reset), 200, new Intent());
        assertEquals(0, count("PayReceive"));
        // Without the tick, the person, both wallets and every category survive while the
        // transaction rows go.
        assertEquals(1, count("AccCustomer"));
        assertEquals(2, count("Wallet"));
        assertEquals(categories, count("Behalf"));
    }
}
