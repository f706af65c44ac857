package service;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Constructor;
import java.util.TimeZone;
import java.util.TimerTask;

import db.Bll;
import forms.Alarm;
import forms.CalendarActivity;
import forms.LockActivity;
import model.BannerModel;
import model.Cheque;
import model.Notice;
import model.Offer;
import model.SmsPattern;
import standin.WebService;
import testing.AppTest;
import tools.PrefManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GeneralTest extends AppTest {

    /**
     * Captured when the test instance is built, before any test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ServiceController<General> service;
    private NotificationManager manager;
    private PrefManager pref;
    private Bll bll;

    @Before
    public void prefs() {
        pref = new PrefManager();
        pref.setRegister("c-general", "Ali", "09120000000", null, null);
        manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        bll = Bll.getInstance();
    }

    @After
    public void stopService() {
        if (service != null)
            service.destroy();
        TimeZone.setDefault(zone);
    }

    @Test
    public void halfHourlyWorkShowsTheDateRemindsAndSends() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a zone where it is now 21:xx, after the 20:00 reminder time
        long utcHour = System.currentTimeMillis() / 3600000 % 24;
        // Picks the GMT offset that makes the local hour 21: at UTC hour 5, (21 - 5 + 36) % 24 -
        // 12 = -8, and 5 - 8 wraps to 21; adding 36 keeps the remainder non-negative, and the
        // offset stays within -12..+11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (21 - utcHour + 36) % 24 - 12)));
        pref.setNoTransactionShowing(true);
        pref.setPassword("1234");
        // The dates are in the past, so the cheque's and the installment's reminders are already
        // due when the task runs.
        bll.executeNonQuery("INSERT INTO Cheque(Serial,GreOccureDate,ReminderDate) VALUES('5501','2000-01-02','2000-01-01 08:00')");
        bll.executeNonQuery("INSERT INTO Loan(BehalfID) VALUES(13)");
        bll.executeNonQuery("INSERT INTO Installment(RowIndex,LoanID,GreOccureDate,ReminderDate,IsAlarm) VALUES(3,1,'2000-01-02','2000-01-01 08:00',1)");
        Offer offer = new Offer();
        offer.setSubject("پیشنهاد");
        offer.setDescriptions("گزارش ماهانه");
        bll.insert(offer);
        SmsPattern pattern = new SmsPattern();
        pattern.setName("بانک تازه");
        pattern.setPhoneNo("9999");
        bll.insert(pattern);
        bll.delete("SmsPattern", null);
        bll.insert(pattern); // local ID 2, not the server's
        // The WebService lists are static, so they carry over between tests in this JVM; their
        // growth is measured against these counts.
        int feedBacks = WebService.feedBacks.size(), patterns = WebService.smsPatterns.size();

        service = Robolectric.buildService(General.class).create();
        // the date notification is the foreground one, and it opens the calendar
        Notification date = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(manager.getNotificationChannel(date.getChannelId()));
        BootServiceTest.assertImmutable(date.contentIntent);
        assertEquals(CalendarActivity.class.getName(), shadowOf(date.contentIntent).getSavedIntent().getComponent().getClassName());

        // DefaultTask runs one second after the start, on the timer's thread
        waitFor(() -> bll.getCount("SmsPattern", null) == 0 && WebService.customers.stream().anyMatch(c -> "c-general".equals(c.get("CustomerID").getAsString()))
                && bll.getCount("Notice", null) == 1 && bll.getCount("Offer", "IsSend=1") == 1
                && pref.getLastDateNoTransactionNotificationShown() != null); // the task's last step
        // Exactly one feedback and one pattern reached the server, and the due cheque is flagged
        // as notified.
        assertEquals(feedBacks + 1, WebService.feedBacks.size());
        assertEquals(patterns + 1, WebService.smsPatterns.size());
        assertEquals(1, bll.getCount("Cheque", "IsNotified=1"));

        Notice notice = bll.select(Notice.class, "").get(0);
        assertTrue(notice.getBody().contains("5501"));
        Notification reminder = notification("یادآوری سررسید");
        BootServiceTest.assertImmutable(reminder.contentIntent);
        assertEquals(LockActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        Notification noTransaction = notification("سلام، وقت بخیر");
        assertNotNull(manager.getNotificationChannel(noTransaction.getChannelId()));
        // The installment marked IsAlarm starts the Alarm screen, whose description names
        // installment 3.
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(Alarm.class.getName(), alarm.getComponent().getClassName());
        assertTrue(alarm.getStringExtra("desc").contains("قسط شماره 3"));
    }

    @Test
    public void dailyWorkFetchesNoticesTemplatesAndTheBanner() throws Exception {
        // The banner image is saved to external storage, so writing there is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the date notification off, no notification should remain once the service leaves
        // the foreground.
        pref.setCalendarNotificationActive(false);
        service = Robolectric.buildService(General.class).create();
        // started in the foreground as startForegroundService requires, and out of it once DefaultTask has run
        assertEquals(4449, shadowOf(service.get()).getLastForegroundNotificationId());
        waitFor(() -> shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        run("NotificationTask"); // every 36 hours
        // NotificationTask stores a notice, brings the bank list to three rows and saves the
        // banner.
        waitFor(() -> bll.getCount("Notice", null) == 1 && bll.getCount("BankSmsInfo", null) == 3 && pref.getLastBanner() != null);
        Notice notice = bll.select(Notice.class, "").get(0);
        // Id 2 is both the stored notice's id and the saved last website notify id.
        assertEquals(2, (long) notice.getNoticeID());
        assertEquals(2, pref.getLastWebsiteNotifyID());
        assertEquals(notice.getBody(), String.valueOf(shadowOf(notification(notice.getTitle())).getContentText()));
        BannerModel banner = pref.getLastBanner();
        assertEquals(3, (long) banner.getNotify().getID());
        assertTrue(new java.io.File(tools.Common.pathAddress() + "Banner/" + banner.getFileName()).isFile());

        // the banner expires after the day it came
        run("DefaultTask");
        assertFalse(pref.isBannerExpired());
        // Yesterday's Iranian date is put on the saved banner, so the next DefaultTask finds it
        // expired.
        tools.CalendarTool yesterday = new tools.CalendarTool();
        yesterday.nextDay(-1);
        banner.setDate(yesterday.getIranianDate());
        pref.setLastBanner(banner);
        run("DefaultTask");
        assertTrue(pref.isBannerExpired());
    }

    /**
     * Builds the named inner TimerTask of General through reflection, passing the service as the
     * enclosing instance, and runs it at once on the test thread.
     */
    private void run(String task) throws Exception {
        Constructor<?> constructor = Class.forName(General.class.getName() + "$" + task).getDeclaredConstructor(General.class);
        constructor.setAccessible(true);
        ((TimerTask) constructor.newInstance(service.get())).run();
    }

    private Notification notification(String title) {
        // Matches the content title exactly; when nothing matches, the error lists every
        // notification shown.
        for (Notification n : shadowOf(manager).getAllNotifications())
            if (title.equals(String.valueOf(shadowOf(n).getContentTitle())))
                return n;
        throw new AssertionError("no notification " + title + " in " + shadowOf(manager).getAllNotifications());
    }

    /**
     * Up to 200 rounds, each sleeping 50 ms for the timer thread and then running 50 ms of
     * main-thread work; the final check fails the test if the condition never held.
     */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
