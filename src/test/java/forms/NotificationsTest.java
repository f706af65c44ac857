/*
 * Covers the bank-message and system-notice lists on two routes: the standalone notifications
 * screen opened from the index toolbar, and the messages page of the index screen reached through
 * a selected extra. Bank SMS rows are either written straight to the database by the sms helper,
 * or recovered from a fake SMS inbox that the Inbox provider serves under the sms authority once
 * templates have been downloaded. Registering, deleting and viewing go through dialogs whose
 * results are handed back to the list screen with reply. Each step is checked both on the list and
 * in the tables.
 */
package forms;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;


import db.Bll;
import model.BankSmsInfo;
import model.SmsBank;
import model.SmsPattern;
import service.GeneralTest;
import testing.AppTest;
import tools.PrefManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends AppTest {

    @Test
    public void bankSmsAreRegisteredAndDeletedOnTheMessagesScreen() {
        new PrefManager().setRegister("c1", "Ali", null, null, null);
        Bll bll = Bll.getInstance();
        BankSmsInfo bank = new BankSmsInfo();
        bank.setName("بانک ملت");
        bank.setPhoneNo("+98300012");
        bank.setPriceKey("مبلغ");
        bll.insert(bank);
        // Both rows start unread (status 1) and carry different dates. Their ids are kept to tell
        // which row remains after the first one is registered.
        int older = sms("برداشت مبلغ 40,000 1403/01/14", "1403/01/14");
        int newer = sms("برداشت مبلغ 75,000 1403/01/15", "1403/01/15");

        Index index = open(Index.class, intent(Index.class)).get();
        index.findViewById(R.id.toolbar_notification_img).performClick();
        Notifications screen = open(Notifications.class, next(index)).get();
        RecyclerView list = screen.findViewById(R.id.bank_notification_recycle);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(0, bll.getCount("SmsBank", "Status=1")); // read now

        // register the newest as a payment
        row(list, 0).findViewById(R.id.notification_template_txtRegister).performClick();
        Intent dialogIntent = next(screen);
        RegisterNotificationDialog dialog = open(RegisterNotificationDialog.class, dialogIntent).get();
        dialog.findViewById(R.id.register_dialog_payment).performClick();
        Intent payIntent = next(dialog);
        // The id travels to the payment form as a string, and the form takes the amount 75,000
        // from the message text.
        assertEquals("" + newer, payIntent.getStringExtra("smsId"));
        PayReceiveMain pay = open(PayReceiveMain.class, payIntent).get();
        assertEquals("75,000", text(pay, R.id.pay_receive_save_txtPrice));
        // the saved form answers with the SMS id
        shadowOf(dialog).receiveResult(payIntent, Activity.RESULT_OK, new Intent().putExtra("id", "" + newer));
        reply(screen, dialogIntent, dialog);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(older, (int) bll.select(SmsBank.class, "").get(0).getID());

        // delete the other
        idle(10);
        row(list, 0).findViewById(R.id.notification_template_txtDelete).performClick();
        Intent confirmIntent = next(screen);
        Confirm confirm = open(Confirm.class, confirmIntent).get();
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        reply(screen, confirmIntent, confirm);
        // Confirming removes the row from the table, and with the list empty the no-messages text
        // is shown.
        assertEquals(0, bll.getCount("SmsBank", null));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bank_notification_txtNo).getVisibility());
    }

    @Test
    public void menuDownloadsTemplatesTakesANewOneAndRecoversInboxSms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new PrefManager().setRegister("c-menu", "Ali", null, null, null);
        // READ_SMS is granted so that the recovery can query the inbox provider.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        Bll bll = Bll.getInstance();
        long now = System.currentTimeMillis();
        Inbox inbox = new Inbox();
        // Times are relative to now: 3600000 ms is one hour, so the four messages are 1 hour, 72
        // hours, 10 minutes and 1 minute old.
        inbox.add("+98700717", "برداشت مبلغ 120,000 1403/01/15", now - 3600000L);
        inbox.add("+98700717", "برداشت مبلغ 70,000 1403/01/12", now - 72 * 3600000L); // older than 48 hours
        inbox.add("+98911000", "کد 12345 6789", now - 600000L); // no bank's
        inbox.add("300012", "واریز مبلغ 9,000,000 1403/01/15", now - 60000L); // a bank's number without +98
        ShadowContentResolver.registerProviderInternal("sms", inbox);

        // the messages page of Index, as the bank SMS notification opens it
        Index index = open(Index.class, intent(Index.class).putExtra("selected", "Notification")).get();
        // before any templates nothing is a bank's
        index.findViewById(R.id.toolbar_more).performClick();
        clickMenu(index.getString(R.string.bank_sms_recovery));
        // The recovery is waited for by polling until its loading view hides, and only then is the
        // empty table checked.
        GeneralTest.waitFor(() -> index.findViewById(R.id.notification_loading).getVisibility() == View.GONE);
        assertEquals(0, bll.getCount("SmsBank", null));

        index.findViewById(R.id.toolbar_more).performClick();
        clickMenu(index.getString(R.string.receive_sms_template));
        // Downloading templates fills BankSmsInfo; waitFor polls until three rows have arrived.
        GeneralTest.waitFor(() -> bll.getCount("BankSmsInfo", null) == 3);

        index.findViewById(R.id.toolbar_more).performClick();
        clickMenu(index.getString(R.string.bank_sms_recovery));
        RecyclerView list = index.findViewById(R.id.bank_notification_recycle);
        // Two of the four messages become bank SMS: the one-hour-old message, and the one from
        // 300012, which matches a bank's number written without +98. The 72-hour-old message is
        // past the 48-hour window, and the code message has no bank sender.
        GeneralTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(1, bll.getCount("SmsBank", "Text LIKE '%120,000%' AND Bank='بانک ملی'"));
        assertEquals(3, bll.getCount("SmsSender", null));

        index.findViewById(R.id.toolbar_more).performClick();
        clickMenu(index.getString(R.string.sms_template));
        // The template screen saves a pattern from the typed name, number and sample text. The
        // customer id comes from the registration above, not from the form.
        SmsPatternSave pattern = open(SmsPatternSave.class, next(index)).get();
        type(pattern, R.id.sms_txtName, "بانک تازه");
        type(pattern, R.id.sms_txtPhone, "+98200555");
        type(pattern, R.id.sms_txtDesc, "برداشت مبلغ ...");
        pattern.findViewById(R.id.sms_btnSend).performClick();
        assertTrue(pattern.isFinishing());
        SmsPattern saved = bll.select(SmsPattern.class, "").get(0);
        assertEquals("+98200555", saved.getPhoneNo());
        assertEquals("c-menu", saved.getCustomerID());
    }

    @Test
    public void systemNoticesOpenTheirLinkAndAreDeleted() {
        new PrefManager().setRegister("c1", "Ali", null, null, null);
        Bll bll = Bll.getInstance();
        // The notice is written with IsNew=1 and a URL that has no scheme.
        bll.executeNonQuery("INSERT INTO Notice(NoticeID,Title,Body,Url,IsNew,Type) VALUES(2,'نسخه جدید','گزارش های تازه','example.com/news',1,'Website')");
        Index index = open(Index.class, intent(Index.class)).get();
        index.findViewById(R.id.toolbar_notification_img).performClick();
        Notifications screen = open(Notifications.class, next(index)).get();
        RecyclerView list = screen.findViewById(R.id.system_notification_recycle);
        // Opening the screen marks every notice as seen.
        assertEquals(0, bll.getCount("Notice", "IsNew=1"));

        row(list, 0).findViewById(R.id.notification_template_txtView).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/news", browser.getDataString());

        row(list, 0).findViewById(R.id.notification_template_txtDelete).performClick();
        Intent confirmIntent = next(screen);
        Confirm confirm = open(Confirm.class, confirmIntent).get();
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        reply(screen, confirmIntent, confirm);
        assertEquals(0, bll.getCount("Notice", null));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.system_notification_txtNo).getVisibility());
    }

    /** Stands in for the phone's SMS inbox (content://sms/inbox): the app's selections run on a table of its own. */
    static class Inbox extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) gives an in-memory database, so each Inbox starts empty and
         * lives only as long as the provider.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        Inbox() {
            // Dates are stored in epoch milliseconds, the same unit as the
            // System.currentTimeMillis offsets the test uses.
            db.execSQL("CREATE TABLE inbox(address TEXT, body TEXT, date INTEGER)");
        }

        void add(String address, String body, long date) {
            db.execSQL("INSERT INTO inbox VALUES(?,?,?)", new Object[]{address, body, date});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The uri is ignored: every query runs on the one table, so the app's projection,
            // selection, arguments and sort order apply to it as SQL.
            return db.query("inbox", projection, selection, args, null, null, sort);
        }

        @Override
        public boolean onCreate() {
            // Nothing needs setting up here, because the table is created in the constructor.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only query is served; this and the other writes below change nothing and report
            // nothing done.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Inserts an unread payment SMS from that bank, with the given text and date at 10:00. It
     * returns the new id, read from InsertedID right after the insert.
     */
    private static int sms(String text, String date) {
        SmsBank sms = new SmsBank();
        sms.setBank("بانک ملت");
        sms.setBankSmsInfoID(1);
        sms.setText(text);
        sms.setCreatedDate(date);
        sms.setCreatedTime("10:00");
        sms.setStatus(1);
        sms.setPayment(true);
        Bll.getInstance().insert(sms);
        return Bll.getInstance().InsertedID;
    }
}
