/*
 * Builds and posts the app's status-bar notifications: a reminder when no transaction was recorded
 * today, and a bank-SMS notification with pay, receive and transfer actions. It also maps today's
 * Iranian calendar day to a numbered icon and builds a Persian date line. Every method gets its
 * Context from BaseApplication.getContext(). showSmsNotification keeps the notification it built
 * in a static field, so updateSmsNotification can repost it later. Each action button launches an
 * Intent built by one of the private intent methods; these share one set of extras, which the
 * target screens read.
 */
package tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.gheyas.account.R;

import forms.CashTransferSave;
import forms.Index;
import forms.PayReceiveMain;
import forms.RedirectToPayActivity;

import java.util.ArrayList;
import java.util.List;

import model.SmsBank;
import model.Wallet;

public class NotificationUtils {

    /**
     * Last SMS notification built in this process; null until showSmsNotification runs, and lost
     * when the process dies.
     */
    private static Notification smsNotification;

    private static final int DATE_NOTIFICATION_ID = 4449;
    private static final int SMS_NOTIFICATION_ID = 8877;
    private static final int NO_TRANSACTION_ID = 8752;
    /**
     * Holds the same string as SMS_CHANNEL_ID, so both constants name one channel.
     */
    private static final String DATE_CHANNEL_ID = "SMS_CHANNEL_ID";
    private static final String SMS_CHANNEL_ID = "SMS_CHANNEL_ID";
    private static final String NO_TRANSACTION_CHANNEL_ID = "NO_TRANSACTION_CHANNEL_ID";
    /**
     * Request codes are distinct, so each action keeps its own PendingIntent: intents that differ
     * only in extras count as equal, and FLAG_UPDATE_CURRENT would otherwise overwrite one
     * action's extras with another's.
     */
    private static final int INTENT_BANK_REQ = 437;
    private static final int INTENT_PAY_REQ = 600;
    private static final int INTENT_REC_REQ = 295;
    private static final int INTENT_TRANSFER_REQ = 146;

    private NotificationUtils() {
    }

    /**
     * Uses the day as a 1-based index into the 31-entry icon list: day 1 gives index 0
     * (m_number_01) and day 31 gives index 30 (m_number_31). A day outside 1..31 makes list.get
     * throw IndexOutOfBoundsException.
     */
    public static int getTodayDrawableResource() {
        List<Integer> list = getDateIconDrawable();
        int index = new CalendarTool().getIranianDay() - 1;
        return list.get(index);
    }

    /**
     * Joins the weekday name, day number, month name and year with single spaces, in that order,
     * all from one CalendarTool instance.
     */
    public static String getNotificationTextPersian() {
        CalendarTool cal = new CalendarTool();
        String dayOfWeekFull = cal.getDayOfWeekFull();
        int day = cal.getIranianDay();
        String month = cal.getIranianMonthFull();
        int year = cal.getIranianYear();
        return dayOfWeekFull + " " + day + " " + month + " " + year;
    }

    /**
     * The order matters: position i holds the icon for day i+1, which getTodayDrawableResource
     * relies on.
     */
    public static List<Integer> getDateIconDrawable() {
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.m_number_01);
        list.add(R.drawable.m_number_02);
        list.add(R.drawable.m_number_03);
        list.add(R.drawable.m_number_04);
        list.add(R.drawable.m_number_05);
        list.add(R.drawable.m_number_06);
        list.add(R.drawable.m_number_07);
        list.add(R.drawable.m_number_08);
        list.add(R.drawable.m_number_09);

        list.add(R.drawable.m_number_10);
        list.add(R.drawable.m_number_11);
        list.add(R.drawable.m_number_12);
        list.add(R.drawable.m_number_13);
        list.add(R.drawable.m_number_14);
        list.add(R.drawable.m_number_15);
        list.add(R.drawable.m_number_16);
        list.add(R.drawable.m_number_17);
        list.add(R.drawable.m_number_18);
        list.add(R.drawable.m_number_19);

        list.add(R.drawable.m_number_20);
        list.add(R.drawable.m_number_21);
        list.add(R.drawable.m_number_22);
        list.add(R.drawable.m_number_23);
        list.add(R.drawable.m_number_24);
        list.add(R.drawable.m_number_25);
        list.add(R.drawable.m_number_26);
        list.add(R.drawable.m_number_27);
        list.add(R.drawable.m_number_28);
        list.add(R.drawable.m_number_29);

        list.add(R.drawable.m_number_30);
        list.add(R.drawable.m_number_31);
        return list;
    }

    /**
     * Cancels whatever notification has this ID, so it also works for IDs other than the SMS one.
     */
    public static void removeSmsNotification(int notifyId) {
        NotificationManager mNotificationManager = (NotificationManager) BaseApplication.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notifyId);
    }

    public static void showNoTransactionNotification() {

        Context context = BaseApplication.getContext();
        // The class actually launched comes from Common.getNextClass; the "activity" extra still
        // names Index.
        Class<?> cls = Common.getNextClass(Index.class);
        Intent intentStart = new Intent(BaseApplication.getContext(), cls);
        intentStart.putExtra("activity", Index.class.getSimpleName());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NO_TRANSACTION_ID,
                intentStart, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(BaseApplication.getContext(),
                NO_TRANSACTION_CHANNEL_ID).setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_logo_notification)
                .setContentTitle("سلام، وقت بخیر")
                .setContentText("امروز تراکنشی ثبت نکردید. آیا مایل به ثبت تراکنش هستید ؟")
                .build();

        NotificationManager mNotificationManager = (NotificationManager) BaseApplication.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; the channel must exist before notify, or the
        // notification is not shown on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mNotificationManager.createNotificationChannel(new NotificationChannel(NO_TRANSACTION_CHANNEL_ID, "Acme Reminder", NotificationManager.IMPORTANCE_DEFAULT));
        // A fixed ID means a repeat reminder replaces the one already showing rather than
        // stacking.
        mNotificationManager.notify(NO_TRANSACTION_ID, notification);

    }

    public static void showSmsNotification(SmsBank smsBank) {
        // With no matching wallet, or a wallet without a name, the title stays empty and walletID
        // stays null; the null is still put into each action intent as the "walletId" extra.
        Wallet wallet = AccountUtils.getWalletFromAccountNumber(smsBank);

        String title = "";
        Integer walletID = null;
        if (wallet != null && wallet.getName() != null) {
            title = wallet.getName();
            walletID = wallet.getID();
        }

        Intent intentStart = getMainIntent();
        Intent intentPay = getPayIntent(walletID, smsBank, SMS_NOTIFICATION_ID);
        Intent intentRec = getReceiveIntent(walletID, smsBank, SMS_NOTIFICATION_ID);
        Intent intentTransfer = getTransferIntent(walletID, smsBank, SMS_NOTIFICATION_ID);

        // Create the PendingIntents and add them as actions
        PendingIntent pendingIntentStart = PendingIntent.getActivity(BaseApplication.getContext(),
                INTENT_BANK_REQ, intentStart, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pendingIntentPay = PendingIntent.getActivity(BaseApplication.getContext(),
                INTENT_PAY_REQ, intentPay, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pendingIntentRec = PendingIntent.getActivity(BaseApplication.getContext(),
                INTENT_REC_REQ, intentRec, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pendingIntentTransfer = PendingIntent.getActivity(BaseApplication.getContext(),
                INTENT_TRANSFER_REQ, intentTransfer, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // With an empty title and a price of 250000, the body reads " به مبلغ " followed by the
        // formatted 250000 and then " ریال", so it starts with a space.
        String body = title + " به مبلغ " + Common.toFormatNumber(smsBank.getPrice()) + " ریال";

        // Stored in the static field so updateSmsNotification can repost the same object;
        // setOnlyAlertOnce keeps such reposts under the same ID from sounding or vibrating again.
        smsNotification = new NotificationCompat.Builder(BaseApplication.getContext(),
                SMS_CHANNEL_ID).setContentIntent(pendingIntentStart)
                .setSmallIcon(R.drawable.notifications)
                .setAutoCancel(true)
                .setContentTitle("پیامک بانکی")
                .setContentText(body)
                .addAction(R.drawable.pay, "پرداخت", pendingIntentPay)
                .addAction(R.drawable.ic_rec, "دریافت", pendingIntentRec)
                .addAction(R.drawable.trans, "انتقال", pendingIntentTransfer)
                .setOnlyAlertOnce(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(smsBank.getText()))
                .build();

        NotificationManager mNotificationManager = (NotificationManager) BaseApplication.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // the same channel General creates for the date notification, in case General has not run
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mNotificationManager.createNotificationChannel(new NotificationChannel(SMS_CHANNEL_ID, "Acme Calendar", NotificationManager.IMPORTANCE_LOW));
        // Every SMS notification uses the same ID, so a new bank SMS replaces the previous one
        // instead of adding a second notification.
        mNotificationManager.notify(SMS_NOTIFICATION_ID, smsNotification);
    }

    /**
     * Does nothing unless showSmsNotification has run earlier in this process.
     */
    public static void updateSmsNotification() {
        if (smsNotification != null) {
            NotificationManager mNotificationManager = (NotificationManager) BaseApplication.getContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(SMS_NOTIFICATION_ID, smsNotification);
        }
    }

    private static Intent getMainIntent() {
        Class<?> cls = Common.getNextClass(Index.class);
        Intent intent = new Intent(BaseApplication.getContext(), cls);

        // LockActivity opens Index on the notification page for this name, as for the widget's badge.
        intent.putExtra("activity", forms.Notification.class.getSimpleName());
        // Second extra, read alongside "activity", selecting the "Notification" entry.
        intent.putExtra("selected", "Notification");

        return intent;
    }

    /**
     * Launches a class derived from RedirectToPayActivity, but "activity" names PayReceiveMain and
     * isPay is true; smsId travels as a String because of the "" + concatenation.
     */
    private static Intent getPayIntent(Integer walletID, SmsBank smsBank, int notifyId) {
        Context context = BaseApplication.getContext();
        Class<?> cls = Common.getNextClass(RedirectToPayActivity.class);
        Intent intent = new Intent(context, cls);

        intent.putExtra("activity", PayReceiveMain.class.getSimpleName());
        intent.putExtra("smsId", "" + smsBank.getID());
        // Price is sent as a String in the user's currency, e.g. 250000 rials become "25000.0" tomans.
        intent.putExtra("price", "" + Common.getCurrencyPriceFromSmsBank(smsBank));
        intent.putExtra("date", smsBank.getCreatedDate());
        intent.putExtra("time", smsBank.getCreatedTime());
        intent.putExtra("walletId", walletID);
        intent.putExtra("isPay", true);
        intent.putExtra("notifyId", notifyId);

        return intent;
    }

    /**
     * Same extras as getPayIntent, but it targets PayReceiveMain directly and sets isPay to false.
     */
    private static Intent getReceiveIntent(Integer walletID, SmsBank smsBank, int notifyId) {
        Context context = BaseApplication.getContext();
        Class<?> cls = Common.getNextClass(PayReceiveMain.class);
        Intent intent = new Intent(context, cls);

        intent.putExtra("activity", PayReceiveMain.class.getSimpleName());
        intent.putExtra("smsId", "" + smsBank.getID());
        intent.putExtra("price", "" + Common.getCurrencyPriceFromSmsBank(smsBank));
        intent.putExtra("date", smsBank.getCreatedDate());
        intent.putExtra("time", smsBank.getCreatedTime());
        intent.putExtra("walletId", walletID);
        intent.putExtra("isPay", false);
        intent.putExtra("notifyId", notifyId);

        return intent;
    }

    /**
     * Carries the same SMS extras as the pay and receive intents, minus isPay, and opens the
     * cash-transfer screen.
     */
    private static Intent getTransferIntent(Integer walletID, SmsBank smsBank, int notifyId) {
        Context context = BaseApplication.getContext();
        Class<?> cls = Common.getNextClass(CashTransferSave.class);
        Intent intent = new Intent(context, cls);

        intent.putExtra("activity", CashTransferSave.class.getSimpleName());
        intent.putExtra("smsId", "" + smsBank.getID());
        intent.putExtra("price", "" + Common.getCurrencyPriceFromSmsBank(smsBank));
        intent.putExtra("date", smsBank.getCreatedDate());
        intent.putExtra("time", smsBank.getCreatedTime());
        intent.putExtra("walletId", walletID);
        intent.putExtra("notifyId", notifyId);

        return intent;
    }

}
