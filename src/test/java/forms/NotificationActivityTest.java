/*
 * Reaches the notification settings screen through the index toolbar and the settings list, then
 * checks each switch by its effect. The SMS switch decides whether a bank SMS broadcast posts a
 * system notification. The transaction switch sets the stored preference. The date switch stores
 * its state and starts the General service again. The bank row inserted first is what lets
 * messages from that sender count as a bank's.
 */
package forms;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Telephony;

import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import db.Bll;
import model.BankSmsInfo;
import service.BootServiceTest;
import service.General;
import testing.AppTest;
import tools.PrefManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NotificationActivityTest extends AppTest {

    @Test
    public void switchesTakeEffect() {
        Application app = RuntimeEnvironment.getApplication();
        PrefManager pref = new PrefManager();
        pref.setRegister("c1", "Ali", null, null, null);
        BankSmsInfo bank = new BankSmsInfo();
        bank.setName("بانک ملی");
        bank.setPhoneNo("+98700717");
        bank.setPriceKey("مبلغ");
        Bll.getInstance().insert(bank);
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        Index index = open(Index.class, intent(Index.class)).get();
        index.findViewById(R.id.toolbar_more).performClick();
        ActivityMainSettings settings = open(ActivityMainSettings.class, next(index)).get();
        settings.findViewById(R.id.activity_main_settings_linearNotification).performClick();
        NotificationActivity screen = open(NotificationActivity.class, next(settings)).get();

        // bank SMS notification: off at first, on after the switch
        sms("برداشت مبلغ 20,000 1403/01/15");
        assertEquals(1, Bll.getInstance().getCount("SmsBank", null));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // Turning the switch on affects only messages that arrive afterwards, so the second
        // broadcast posts exactly one notification.
        screen.findViewById(R.id.notification_sms_switch).performClick();
        sms("برداشت مبلغ 30,000 1403/01/15");
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        screen.findViewById(R.id.notification_transaction_switch).performClick();
        assertTrue(pref.isNoTransactionShowing());

        // the date notification: the service starts again and reads the switch
        shadowOf(app).clearStartedServices();
        screen.findViewById(R.id.notification_date_switch).performClick();
        assertFalse(pref.getCalendarNotificationActive());
        assertEquals(General.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Wraps one PDU from the bank's number in an SMS_RECEIVED broadcast under the "pdus" extra, as
     * the platform delivers it. It then idles so the receiver's work is done before the caller
     * asserts.
     */
    private static void sms(String text) {
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        sms.putExtra("pdus", new Object[]{BootServiceTest.deliverPdu("+98700717", text)});
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        idle(100);
    }
}
