package service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import db.Bll;
import forms.CashTransferSave;
import forms.LockActivity;
import forms.PayReceiveMain;
import forms.RedirectToPayActivity;
import model.BankSmsInfo;
import model.SmsBank;
import model.Wallet;
import testing.AppTest;
import tools.PrefManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BootServiceTest extends AppTest {

    private static final String SMS = "برداشت\nمبلغ 1,250,000\nحساب 0101234567890\n1403/01/15";

    @Test
    public void bootStartsTheBackgroundService() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(100);
        assertEquals(General.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bankSmsIsStoredAndNotifiedAndItsActionsOpenTheFilledForms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefManager pref = new PrefManager();
        pref.setRegister("c1", "Ali", null, null, null);
        pref.setSmsNotificationActive(true);
        pref.setCurrency("تومان");
        pref.setFingerLock(false);
        Bll bll = Bll.getInstance();
        BankSmsInfo bank = new BankSmsInfo();
        bank.setName("بانک ملی");
        bank.setPhoneNo("+98700717");
        bank.setPriceKey("مبلغ");
        bank.setIcon("bank_logo_198");
        bll.insert(bank);
        Wallet wallet = new Wallet();
        wallet.setName("ملی من");
        wallet.setNature(2);
        wallet.setAccNo("0101234567890");
        bll.insert(wallet);
        int walletId = bll.InsertedID;

        receiveSms("+98911000", SMS); // no bank's number
        assertEquals(0, bll.getCount("SmsBank", null));
        receiveSms("+98700717", SMS);
        SmsBank row = bll.select(SmsBank.class, "").get(0);
        assertEquals(1250000, row.getPrice(), 0);
        assertEquals(1, (int) row.getStatus());
        assertEquals("0101234567890", row.getAccountNo());

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertTrue(shadowOf(notification).getContentText().toString().startsWith("ملی من"));
        assertEquals(3, notification.actions.length);
        for (Notification.Action action : notification.actions)
            assertImmutable(action.actionIntent);

        // pay: a screen without a window passes the SMS on to the payment form
        notification.actions[0].actionIntent.send();
        RedirectToPayActivity redirect = Robolectric.buildActivity(RedirectToPayActivity.class, shadowOf(app).getNextStartedActivity()).create().get();
        PayReceiveMain pay = open(PayReceiveMain.class, next(redirect)).get();
        assertEquals("125,000", text(pay, R.id.pay_receive_save_txtPrice));
        assertEquals("ملی من", text(pay, R.id.pay_receive_save_txtWallet));
        assertEquals(View.GONE, pay.findViewById(R.id.pay_receive_main_tab).getVisibility()); // SMS form: one page
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // with a password, transfer goes through the lock screen
        pref.setPassword("1234");
        receiveSms("700717", SMS.replace("1,250,000", "80,000")); // the bank's number without +98
        notification = shadowOf(manager).getAllNotifications().get(0);
        notification.actions[2].actionIntent.send();
        LockActivity lock = open(LockActivity.class, shadowOf(app).getNextStartedActivity()).get();
        for (String digit : new String[]{"1", "2", "3", "4"})
            findText(lock.getWindow().getDecorView(), digit).performClick();
        Intent transfer = next(lock);
        assertEquals(CashTransferSave.class.getName(), transfer.getComponent().getClassName());
        assertEquals("" + bll.InsertedID, transfer.getStringExtra("smsId"));
        assertEquals(walletId, transfer.getIntExtra("walletId", 0));
        CashTransferSave form = open(CashTransferSave.class, transfer).get();
        assertEquals("8,000", text(form, R.id.cash_transfer_save_txtPrice));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    private void receiveSms(String from, String body) {
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        sms.putExtra("pdus", new Object[]{deliverPdu(from, body)});
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        idle(100);
    }

    public static void assertImmutable(PendingIntent intent) {
        assertNotEquals(0, shadowOf(intent).getFlags() & PendingIntent.FLAG_IMMUTABLE);
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** An SMS-DELIVER PDU in UCS-2 (one part: up to 70 characters). */
    static byte[] deliverPdu(String from, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean international = from.startsWith("+");
        String digits = international ? from.substring(1) : from;
        out.write(0x00); // no service centre
        out.write(0x04); // SMS-DELIVER
        out.write(digits.length());
        out.write(international ? 0x91 : 0x81);
        String padded = digits.length() % 2 == 1 ? digits + "F" : digits;
        for (int i = 0; i < padded.length(); i += 2)
            out.write(Character.digit(padded.charAt(i + 1), 16) << 4 | Character.digit(padded.charAt(i), 16));
        out.write(0x00); // protocol
        out.write(0x08); // UCS-2
        out.writeBytes(new byte[]{0x42, 0x10, 0x51, 0x01, 0x02, 0x03, 0x00}); // 2024-01-15 10:20:30
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        out.write(text.length);
        out.writeBytes(text);
        return out.toByteArray();
    }
}
