/*
 * Runs as a long-lived Android service whose one Timer drives three repeating jobs. DefaultTask
 * runs every 30 minutes: it refreshes or removes the calendar notification, syncs pending offers
 * and SMS patterns, raises due cheque and installment reminders, expires the stored banner and
 * shows the evening no-transaction notice. NotificationTask runs every 36 hours and downloads
 * banners, website notices and the bank SMS table. BackupTask runs only when backup settings allow
 * it. onCreate must read those settings from Config rows before startService schedules anything,
 * and all tasks share the same preferences and database helpers. onDestroy cancels the Timer.
 */
package service;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import api.BaseApi;
import api.OnFailure;
import api.SuccessListener;

import bll.GeneralBll;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;
import com.gheyas.account.R;

import controls.PersianCalendar.CalendarUtils;

import db.Bll;

import forms.Alarm;
import forms.BackupUtils;
import forms.CalendarActivity;
import forms.Index;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import model.BankSmsInfo;
import model.BankSmsInfoModel;
import model.BannerModel;
import model.Behalf;
import model.Cheque;
import model.CloudFile;
import model.Config;
import model.CustomerIdentityModel;
import model.CustomerModel;
import model.FeedBack;
import model.FeedBackModel;
import model.Installment;
import model.Notify;
import model.Offer;
import model.PayReceive;
import model.Reminder;
import model.SmsPattern;
import model.SmsPatternModel;

import tools.BaseApplication;
import tools.CalendarTool;
import tools.Common;
import tools.Events;
import tools.MessageBox;
import tools.NotificationUtils;
import tools.PrefManager;
import tools.Settings;
import tools.TextToBitmapUtils;

public class General extends Service {

    /**
     * Timer runs every task on one background thread, so tasks never overlap; a slow backup or
     * download delays the next run of the others.
     */
    private Timer timerNotify = new Timer();
    private Bll bll = Bll.getInstance();
    private Events event = Events.getInstance();
    private PrefManager prefManager = new PrefManager();
    private CalendarTool ct = new CalendarTool();
    private Context context = this;
    /**
     * Used as the PendingIntent request code, the notify and cancel ID and the startForeground ID,
     * so showing and removing always address the same notification.
     */
    private int DATE_NOTIFICATION_ID = 4449;
    private final String DATE_CHANNEL_ID = "SMS_CHANNEL_ID";
    public static final String autoBackUpPeriod = "autoBackUpPeriod";
    public static final String autoBackupPeriodType = "autoBackupPeriodType";
    public static final String autoRemoveBackup = "autoRemoveBackup";//حذف بک اپ های قدیمی‌تر از n روز
    public static final String autoBackUpDropBox = "autoBackUpDropBox";
    /**
     * These values stay 0 when no matching Config row exists, and 0 means off: no backup task, no
     * removal of old backups and no Dropbox upload.
     */
    private long autoBackUpPeriodValue = 0L;
    private long autoBackupPeriodTypeValue = 0L;
    private long autoBackUpDropBoxValue = 0L;
    private long autoRemoveBackupValue = 0L;

    /**
     * removeOldBackups deletes only files with this prefix, so backup files without it are never
     * removed here.
     */
    private static final String AUTO_BACKUP_START = "AUTOBACKUP_";

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before startService, which reads the period fields to decide whether to
        // schedule BackupTask and how often.
        readAutoBackUpConfig();
        // BootService starts this with startForegroundService, which needs startForeground soon
        // even when the date notification is off (DefaultTask then takes it away again).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            showDateNotification();
        startService();
    }

    private void readAutoBackUpConfig() {
        // An empty where clause selects every Config row; unknown keys are skipped, and if a key
        // appears twice the later row wins.
        List<Config> configList = Bll.getInstance().select(Config.class, "");
        for (Config config : configList) {
            if (config.getKey() != null) {
                switch (config.getKey()) {
                    case autoRemoveBackup:
                        autoRemoveBackupValue = config.getState();
                        break;
                    case autoBackUpPeriod:
                        autoBackUpPeriodValue = config.getState();
                        break;
                    case autoBackUpDropBox:
                        autoBackUpDropBoxValue = config.getState();
                        break;
                    case autoBackupPeriodType:
                        autoBackupPeriodTypeValue = config.getState();
                        break;
                }
            }
        }
    }

    private void startService() {
        //start immediately
        timerNotify.scheduleAtFixedRate(new DefaultTask(), 1000, 1000 * 60 * 30);//half hour
        // The first run comes after 50 seconds; 36 hours is 129,600,000 ms, which still fits in
        // int arithmetic.
        timerNotify.scheduleAtFixedRate(new NotificationTask(), 50000, 1000 * 60 * 60 * 36);//36 hour

        //do backup depending on user setting
        if (!(autoBackUpPeriodValue == 0 || autoBackupPeriodTypeValue == -1)) {
            // The first backup comes after 100 seconds; for example, period 2 with type 1 repeats
            // every 14 days.
            timerNotify.scheduleAtFixedRate(new BackupTask(), 100000, getAutoBackupTime());
        }
    }

    /**
     * Sets a one-shot RTC_WAKEUP alarm about a day ahead that starts this service again and shows
     * a toast confirming it.
     */
    public void onReceive() {

        // 24 × 60 × 60 × 1000 = 86,400,000 ms is added to the current time.
        Long currentTime = new GregorianCalendar().getTimeInMillis() + 24L * 60L * 60L * 1000L;//tommorow
        Intent intent = new Intent(context, General.class);

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // On API 26 and later the alarm must start the service as a foreground service, which
        // onCreate satisfies by calling startForeground. Request code 1 with FLAG_UPDATE_CURRENT
        // reuses the same PendingIntent, so a new call replaces the earlier alarm.
        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                : PendingIntent.getService(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.set(AlarmManager.RTC_WAKEUP, currentTime, pendingIntent);
        MessageBox.Toast(this, "Alarm Scheduled for Tommrrow", Toast.LENGTH_LONG);
    }

    /**
     * Runs on every DefaultTask pass, so a change to the preference takes effect within 30 minutes
     * and the shown date rolls over after midnight.
     */
    private void makeCalendarNotification() {
        if (prefManager.getCalendarNotificationActive())
            showDateNotification();
        else
            removeDateNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops all three scheduled tasks; a task already running finishes its current pass.
        timerNotify.cancel();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class DefaultTask extends TimerTask {
        @Override
        public void run() {
            ct = new CalendarTool();
            makeCalendarNotification();
            remindMe();
            removeExpiredBanner();
            makeNoTransactionNotification();
        }

        /**
         * The server calls happen only when a network is available, but the due-date reminders
         * further down run on every pass.
         */
        private void remindMe() {
            if (Common.isNetworkAvailable()) {
                // The flag is set only in the success callback, so a failed registration is tried
                // again on the next pass.
                if (!prefManager.isRegisterInWebsite()) {
                    CustomerModel customerModel = GeneralBll.getCustomerCode(Events.getVersionName(context));
                    new BaseApi().saveCustomer(customerModel, new SuccessListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            prefManager.setRegisterInWebsite();
                        }
                    }, null);
                }

                //send offer
                final List<Offer> offer = bll.select(Offer.class, "IsSend=0");
                // Only the first unsent offer is sent per pass, so a backlog drains one offer each
                // 30 minutes. It is marked IsSend only on success, so failures are retried.
                if (offer != null && !offer.isEmpty()) {
                    FeedBack feedBack = new FeedBack();
                    feedBack.setCustomerID(prefManager.getCustomerID());
                    feedBack.setSubject(offer.get(0).getSubject());
                    feedBack.setDescriptions(offer.get(0).getDescriptions());
                    FeedBackModel feedBackModel = new FeedBackModel();
                    feedBackModel.setfeedback(feedBack);
                    feedBackModel.setKey(Common.getInstance().getApiKey());
                    new BaseApi().saveFeedBack(feedBackModel, new SuccessListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            offer.get(0).setIsSend(true);
                            bll.update(offer.get(0), "ID=" + offer.get(0).getID());
                        }
                    }, null);
                }

                List<SmsPattern> smsPattern = bll.select(SmsPattern.class, "");
                // As with offers, only one pattern goes out per pass.
                if (smsPattern != null && !smsPattern.isEmpty()) {
                    SmsPatternModel smsPatternModel = new SmsPatternModel();
                    // Captured before the ID is cleared below, because the callback runs later and
                    // needs the local row ID to delete it.
                    final int localId = smsPattern.get(0).getID();
                    smsPatternModel.setPattern(smsPattern.get(0));
                    smsPatternModel.setKey(Common.getInstance().getApiKey());
                    // The ID is cleared on the object being sent. The local row is deleted, only
                    // when the save succeeds.
                    smsPatternModel.getPattern().setID(null);
                    new BaseApi().saveSmsPattern(smsPatternModel, new SuccessListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            bll.delete(SmsPattern.class.getSimpleName(), "ID=" + localId);
                        }
                    }, null);
                }


            }


            //cheque
            List<Cheque> cheques = bll.select(Cheque.class, "ReminderDate is not null AND GreOccureDate is not null AND IsNotified=0 and DateTime('now','localtime')>=ReminderDate");

            //installment
            List<Installment> installments = bll.select(Installment.class, "ReminderDate is not null AND GreOccureDate is not null AND IsNotified=0 and DateTime('now','localtime')>=ReminderDate");

            // The queries pick rows whose ReminderDate is at or before SQLite's local-time now and
            // that are not yet notified. This text comparison orders correctly only when
            // ReminderDate is stored in the same YYYY-MM-DD HH:MM:SS form.
            if (cheques != null && (!cheques.isEmpty() || !installments.isEmpty())) {
                StringBuilder alarmInstallmentSb = new StringBuilder();
                StringBuilder notifyInstallmentSb = new StringBuilder();
                StringBuilder alarmChequeSb = new StringBuilder();
                StringBuilder notifyChequeSb = new StringBuilder();
                String desc = "";
                String alarmDesc = "";
                List<Integer> alarmChequeIds = new ArrayList<>();
                List<Integer> notifyChequeIds = new ArrayList<>();
                List<Integer> alarmInstallmentIds = new ArrayList<>();
                List<Integer> notifyInstallmentIds = new ArrayList<>();

                // Each due cheque goes either to the alarm screen (IsAlarm) or to the plain
                // notification, and its ID is kept in the matching list.
                for (int i = 0; i < cheques.size(); i++) {
                    String chequeStr = "یادآوری سررسید چک شماره " + cheques.get(i).getSerial() + "\n";
                    if (cheques.get(i).getIsAlarm()) {
                        alarmChequeSb.append(chequeStr);
                        alarmChequeIds.add(cheques.get(i).getID());
                    } else {
                        notifyChequeSb.append(chequeStr);
                        notifyChequeIds.add(cheques.get(i).getID());
                    }
                }

                for (int i = 0; i < installments.size(); i++) {
                    // The name comes through the installment's loan; get(0) requires that loan to
                    // have a Behalf row.
                    String behalfName = bll.select(Behalf.class, "ID=(Select BehalfID From Loan where ID=" + installments.get(i).getLoanID() + ")").get(0).getName();
                    String installmentStr = "یادآوری سررسید قسط شماره " + installments.get(i).getRowIndex() + " " + behalfName + "\n";
                    if (installments.get(i).getIsAlarm()) {
                        alarmInstallmentSb.append(installmentStr);
                        alarmInstallmentIds.add(installments.get(i).getID());
                    } else {
                        notifyInstallmentSb.append(installmentStr);
                        notifyInstallmentIds.add(installments.get(i).getID());
                    }
                }

                // Cheque lines always come before installment lines in both texts.
                if (alarmChequeSb.length() > 0)
                    alarmDesc += alarmChequeSb;
                if (alarmInstallmentSb.length() > 0) {
                    alarmDesc += alarmInstallmentSb;
                }
                if (notifyChequeSb.length() > 0)
                    desc += notifyChequeSb;
                if (notifyInstallmentSb.length() > 0) {
                    desc += notifyInstallmentSb;
                }

                // Only the alarm screen is started here; this method does not set IsNotified on
                // these rows, unlike the notification rows below.
                if (!alarmDesc.isEmpty()) {
                    Reminder reminder = new Reminder(
                            alarmChequeIds.toArray(new Integer[alarmChequeIds.size()]),
                            alarmInstallmentIds.toArray(new Integer[alarmInstallmentIds.size()])
                    );
                    Intent dialogIntent = new Intent(General.this, Alarm.class);
                    // An activity started from a Service context needs FLAG_ACTIVITY_NEW_TASK.
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dialogIntent.putExtra("param", reminder);
                    dialogIntent.putExtra("desc", alarmDesc);
                    startActivity(dialogIntent);
                }

                if (!desc.isEmpty()) {
                    // The tag is Installment when any installment line is in the notification,
                    // otherwise Cheque. Tapping it opens the class returned by Common.getNextClass
                    // with Index named in the extra.
                    event.setNotify(prefManager, null, null, null, "یادآوری سررسید", desc, new Intent(General.this, Common.getNextClass(Index.class)).putExtra("activity", Index.class.getSimpleName()), null, (notifyInstallmentSb.length() > 0 ? Installment.class.getSimpleName() : Cheque.class.getSimpleName()));
                    // Each row is reloaded by ID and flagged IsNotified, so it no longer matches
                    // the due query on the next 30-minute pass.
                    for (int i = 0; i < notifyChequeIds.size(); i++) {
                        Cheque cheque = bll.select(Cheque.class, "ID=" + notifyChequeIds.get(i)).get(0);
                        cheque.setIsNotified(true);
                        bll.update(cheque, "ID=" + cheque.getID());
                    }
                    for (int i = 0; i < notifyInstallmentIds.size(); i++) {
                        Installment installment = bll.select(Installment.class, "ID=" + notifyInstallmentIds.get(i)).get(0);
                        installment.setIsNotified(true);
                        bll.update(installment, "ID=" + installment.getID());
                    }
                }

            }
        }

        /**
         * The banner's date is the day it was downloaded, so a banner saved on day D is marked
         * expired on the first pass of a later day.
         */
        private void removeExpiredBanner() {
            BannerModel currentBanner = prefManager.getLastBanner();
            if (currentBanner == null || currentBanner.isExpired())
                return;
            String today = ct.getIranianDate();
            // The comparison is strict, so the banner stays active for the whole day it was saved.
            if (isBiggerDate(today, currentBanner.getDate()))
                prefManager.setBannerExpired();

        }

        private void makeNoTransactionNotification() {
            String today = ct.getIranianDate();
            String nowTime = ct.getTime();
            // The notice is shown at most once per day: only from 20:00 on, only with no
            // PayReceive row dated today, and only if today differs from the stored last-shown
            // date. The time check is a string comparison, which orders correctly only for
            // zero-padded 24-hour HH:mm text, e.g. 19:59 < 20:00 <= 20:30.
            if (Bll.getInstance().getCount(PayReceive.class.getSimpleName(), "CreatedDate='" + today + "'") == 0 && prefManager.isNoTransactionShowing() && nowTime.compareTo("20:00") >= 0 && !today.equals(prefManager.getLastDateNoTransactionNotificationShown())) {
                NotificationUtils.showNoTransactionNotification();
                prefManager.setLastDateNoTransactionNotificationShown(today);
            }
        }

        /**
         * The two dates are only ordered against each other, so the calendar system does not
         * matter while both use yyyy/MM/dd. Unparseable input logs and returns false, which leaves
         * the banner active.
         */
        private Boolean isBiggerDate(String date1, String date2) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                Date d1 = sdf.parse(date1);
                Date d2 = sdf.parse(date2);
                return d1.compareTo(d2) > 0;
            } catch (ParseException e) {
                Log.e(General.class.getSimpleName(), e.toString());
            }
            return false;
        }

    }

    /**
     * Type 0 is days, 1 is weeks and 2 is 30-day months. For example, period 3 with type 2 gives 3
     * × 30 × 86,400,000 = 7,776,000,000 ms; the 1000L keeps the product in long arithmetic.
     */
    private long getAutoBackupTime() {
        int multiplyFactor = 1;
        if (autoBackupPeriodTypeValue == 1) {
            multiplyFactor = 7;
        } else if (autoBackupPeriodTypeValue == 2) {
            multiplyFactor = 30;
        }
        return autoBackUpPeriodValue * multiplyFactor * 1000L * 60L * 60L * 24L;
    }

    /**
     * Uploads one backup file to the Dropbox root under its own name, using the access token
     * stored in preferences.
     */
    static class UploadDropBox extends AsyncTask<String, Void, String> {
        private File file;
        private PrefManager prefManager = new PrefManager();

        UploadDropBox(File file) {
            this.file = file;
        }

        @Override
        protected String doInBackground(String... values) {
            String result = null;
            // try-with-resources closes the file stream on every path; any exception leaves result
            // null, so onPostExecute does nothing.
            try (InputStream inputStream = new FileInputStream(file)) {
                String token = prefManager.getDropBoxAccessToken();
                DbxRequestConfig dbxRequestConfig = Settings.dropboxConfig("AcmeApp");
                DbxClientV2 dbxClient = new DbxClientV2(dbxRequestConfig, token);
                dbxClient.files().uploadBuilder("/" + file.getName()).uploadAndFinish(inputStream);
                result = "OK";
            } catch (Exception e) {
                Log.e(General.class.getSimpleName(), e.toString());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // After a successful upload a CloudFile row records it and the local copy is deleted,
            // so that backup then exists only in the cloud.
            if ("OK".equals(result)) {
                CloudFile cloudFile = getCloudFile();
                Bll.getInstance().insert(cloudFile);
                file.delete();
            }
        }

        private CloudFile getCloudFile() {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            CloudFile cloudFile = new CloudFile();
            cloudFile.setName(file.getName());
            cloudFile.setLastModified(currentTime);
            cloudFile.setCreatedDate(Common.convertLongToIranianTime(currentTime));
            cloudFile.setCloudStatus(1);
            return cloudFile;
        }
    }

    private class BackupTask extends TimerTask {

        @Override
        public void run() {
            // Catching everything matters because an exception escaping a TimerTask ends the Timer
            // thread and cancels the other tasks too.
            try {
                boolean removeOldBackups = autoRemoveBackupValue != 0;
                if (removeOldBackups) {
                    removeOldBackups();
                }
                createBackup();
            } catch (Exception e) {
                Log.e(General.class.getSimpleName(), String.valueOf(e.getMessage()));
            }
        }

        private void removeOldBackups() {
            String path = Common.pathAddress();
            File directory = new File(path);
            File[] fList = directory.listFiles();
            // Before the first backup there is no folder and nothing to remove.
            if (fList == null)
                return;
            for (File file : fList) {
                if (file.getName().startsWith(AUTO_BACKUP_START)) {
                    long lastModified = file.lastModified();
                    long now = Calendar.getInstance().getTimeInMillis();
                    long offset = now - lastModified;
                    // The age is measured from the file's last-modified time; for example, a
                    // setting of 7 removes prefixed files older than 604,800,000 ms.
                    boolean fileIsOld = offset > autoRemoveBackupValue * 1000 * 60 * 60 * 24;
                    if (fileIsOld) {
                        file.delete();
                    }
                }
            }
        }

        private void createBackup() {
            // At most one automatic backup is taken per day, even after a restart reschedules the
            // task. The date is stored before the backup is made, so a failed backup is not
            // retried that day.
            boolean hasTakenBackupToday = prefManager.getLastAutoBackupDate().equals(ct.getIranianDate());
            if (!hasTakenBackupToday) {
                prefManager.setLastAutoBackupDate(ct.getIranianDate());
                // Slashes and colons cannot appear in file names, so the date and time parts are
                // joined with dashes after the prefix.
                String allowedDate = ct.getIranianDate().replace("/", "-");
                String allowedTime = ct.getTime().replace(":", "-");
                String fileName = AUTO_BACKUP_START + allowedDate + "-" + allowedTime;
                BackupUtils.createLocalBackup(fileName);
                String filePath = Common.pathAddress() + fileName + ".bak";
                File file = new File(filePath);
                boolean forceUploadToDropBox = autoBackUpDropBoxValue != 0;
                if (Common.isNetworkAvailable() && forceUploadToDropBox) {
                    String dropBoxToken = prefManager.getDropBoxAccessToken();
                    // A stored token of "0" is treated as no linked Dropbox account, and the
                    // upload is skipped.
                    if (!dropBoxToken.equals("0")) {
                        new UploadDropBox(file).execute();
                    }
                }
            }
        }
    }

    private class NotificationTask extends TimerTask {

        @Override
        public void run() {
            getBanners();
            getPushNotification();
            getSmsPatterns();
        }

        /**
         * ID 0 requests the whole table. A non-empty answer replaces every local row, and
         * resetting SQLITE_SEQUENCE restarts AUTOINCREMENT IDs at 1. An empty or null answer keeps
         * the old rows.
         */
        private void getSmsPatterns() {
            BankSmsInfoModel bankSmsInfoModel = new BankSmsInfoModel();
            bankSmsInfoModel.setCustomerID(prefManager.getCustomerID());
            bankSmsInfoModel.setKey(Common.getInstance().getApiKey());
            bankSmsInfoModel.setID(0);

            BaseApi baseApi = new BaseApi();
            baseApi.getBankSmsInfo(bankSmsInfoModel, new SuccessListener() {
                @Override
                public <T> void onSuccess(T response) {
                    List<BankSmsInfo> bankSmsInfoList = (List<BankSmsInfo>) response;
                    if (bankSmsInfoList == null || bankSmsInfoList.isEmpty())
                        return;

                    bll.delete(BankSmsInfo.class.getSimpleName(), "");
                    bll.executeNonQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'BankSmsInfo';");

                    for (BankSmsInfo bankSmsInfo : bankSmsInfoList) {
                        bll.insert(bankSmsInfo);
                    }
                }
            }, new OnFailure() {
                // Failures are ignored; the next 36-hour pass asks again.
                @Override
                public void failure(String if_failed) {
                }
            });
        }

        private void getPushNotification() {
            if (!Common.isNetworkAvailable())
                return;
            CustomerIdentityModel model = getCustomerIdentityModel(false);

            // When any transaction exists, the date and time of the newest one are sent with the
            // request.
            List<PayReceive> lastTransactionList = getLastTransactionList();
            if (!lastTransactionList.isEmpty()) {
                String lastTransactionDate = getLastUsedDate(lastTransactionList);
                model.setLastUsedDate(lastTransactionDate);
            }
            new BaseApi().notification(model, new SuccessListener() {
                @Override
                public <T> void onSuccess(T response) {
                    Notify notify = (Notify) response;
                    if (notify != null)
                        if (prefManager.getLastWebsiteNotifyID() < notify.getID()) {
                            event.setNotify(prefManager, notify.getID(), notify.getIcon(), notify.getBigIcon(), notify.getTitle(), notify.getBody(), null, notify.getUrl(), "Website");
                        }
                }
            }, null);

            String version = null;
            String payload = Settings.url("https://www.acme.example/Download/App/sms.txt?id=");
            try {
                // A random UUID in the query makes each request URL different, so no cache can
                // answer it; only the first line is read as the version.
                URL oracle = new URL(payload + UUID.randomUUID().toString());
                try (BufferedReader in = new BufferedReader(new InputStreamReader(oracle.openStream()))) {
                    version = in.readLine();
                }
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
            }

            List<BankSmsInfo> data = bll.select(BankSmsInfo.class, "", "ID Desc");
            final BankSmsInfoModel bankSmsInfoModel = new BankSmsInfoModel();
            bankSmsInfoModel.setCustomerID(prefManager.getCustomerID());
            bankSmsInfoModel.setKey(Common.getInstance().getApiKey());

            // When the stored version matches the remote one, only rows after the highest local ID
            // are requested. Otherwise ID 0 asks for a full reload; a failed version download
            // leaves version null, which also leads to a full reload.
            if (prefManager.getSmsTableVersion().equals(version)) {
                bankSmsInfoModel.setID(data.isEmpty() ? 0 : data.get(0).getID());
            } else
                bankSmsInfoModel.setID(0);

            BaseApi baseApi = new BaseApi();
            baseApi.getBankSmsInfo(bankSmsInfoModel, new SuccessListener() {
                @Override
                public <T> void onSuccess(T response) {
                    List<BankSmsInfo> bankSmsInfoList = (List<BankSmsInfo>) response;
                    if (bankSmsInfoList == null || bankSmsInfoList.isEmpty())
                        return;

                    // Only a full reload wipes the table first; an incremental answer is appended
                    // to the existing rows.
                    if (bankSmsInfoModel.getID() == 0) {
                        bll.delete(BankSmsInfo.class.getSimpleName(), "");
                        bll.executeNonQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'BankSmsInfo';");
                    }
                    for (BankSmsInfo bankSmsInfo : bankSmsInfoList) {
                        bll.insert(bankSmsInfo);
                    }
                }
            }, null);
        }

        private String getLastUsedDate(List<PayReceive> lastTransactionList) {
            // Relies on getLastTransactionList sorting newest first and returning at least one
            // row.
            return lastTransactionList.get(0).getCreatedDate() + " " + lastTransactionList.get(0).getCreatedTime();
        }

        private List<PayReceive> getLastTransactionList() {
            String createdDate = "CreatedDate";
            // Only the two date columns of the single newest row are loaded (limit 1, descending
            // date then time).
            return bll.select(PayReceive.class, new String[]{createdDate, "CreatedTime"}, null, createdDate + " Desc, CreatedTime Desc", 1);
        }


        private void getBanners() {
            if (!Common.isNetworkAvailable())
                return;
            // The same notification endpoint serves banners when the banner flag is true.
            CustomerIdentityModel model = getCustomerIdentityModel(true);
            new BaseApi().notification(model, new SuccessListener() {
                @Override
                public <T> void onSuccess(T response) {
                    Notify notify = (Notify) response;
                    // the answer comes on the main thread, where no download may run
                    if (notify != null) {
                        new Thread(() -> setBitmapToPrefManager(notify)).start();
                    }
                }
            }, null);

        }

        private void setBitmapToPrefManager(Notify notify) {
            // Skips the download when the stored banner's notice ID is the same or newer, so an
            // unchanged banner is not fetched again every 36 hours.
            if (prefManager.getLastBanner() != null && prefManager.getLastBanner().getNotify() != null && prefManager.getLastBanner().getNotify().getID() >= notify.getID())
                return;

            if (Common.hasPermission(BaseApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String path = Common.pathAddress() + "/" + "Banner" + "/";
                File file = new File(path);
                File[] oldBanners = file.listFiles();
                if (oldBanners != null)
                    for (File oldBanner : oldBanners)
                        oldBanner.delete();
                // File.delete removes only empty directories, so the folder is emptied first and
                // then recreated, leaving at most one banner image.
                if (file.exists())
                    file.delete();
                file.mkdirs();
                if (notify != null && !notify.getBigIcon().isEmpty()) {
                    try {
                        URL url = new URL(notify.getBigIcon());
                        URLConnection urlConnection = url.openConnection();
                        urlConnection.connect();
                        Bitmap bitmap;
                        try (InputStream inputStream = urlConnection.getInputStream()) {
                            BufferedInputStream bufferedInputStream = new BufferedInputStream(
                                    inputStream, 2048576);
                            bitmap = BitmapFactory.decodeStream(bufferedInputStream);
                        }
                        String name = UUID.randomUUID().toString() + ".png";
                        File myFile = new File(path + name);
                        try (FileOutputStream fileOutputStream = new FileOutputStream(myFile)) {
                            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
                                    fileOutputStream);
                            // PNG is lossless, so the quality argument has no effect. If
                            // decodeStream returned null for undecodable data, this call throws
                            // into the catch below and no BannerModel is saved.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 60, bufferedOutputStream);
                            bufferedOutputStream.flush();
                            bufferedOutputStream.close();
                        }
                        BannerModel bannerModel = new BannerModel();
                        // This download date is what removeExpiredBanner compares against today's
                        // date.
                        bannerModel.setDate(new CalendarTool().getIranianDate());
                        bannerModel.setFileName(name);
                        bannerModel.setNotify(notify);
                        prefManager.setLastBanner(bannerModel);
                    } catch (Exception e) {
                        Log.e("Exception", String.valueOf(e.getMessage()));
                    }
                }
            }
        }

        /**
         * The banner and push-notice requests differ only in the banner flag; both send the last
         * notice ID already shown.
         */
        private CustomerIdentityModel getCustomerIdentityModel(boolean forBanner) {
            CustomerIdentityModel model = new CustomerIdentityModel();
            model.setKey(Common.getInstance().getApiKey());
            model.setBanner(forBanner);
            model.setCustomerID(prefManager.getCustomerID());
            model.setLastNoticeId(prefManager.getLastWebsiteNotifyID());
            return model;
        }
    }

    /**
     * On API 26 and later the notification was posted through startForeground, so
     * stopForeground(true) both leaves foreground state and removes it. Older versions just cancel
     * it by ID.
     */
    public void removeDateNotification() {
        if (Build.VERSION.SDK_INT >= 26) {
            stopForeground(true);
        } else {
            NotificationManager managerCompat = (NotificationManager) BaseApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            managerCompat.cancel(DATE_NOTIFICATION_ID);
        }
    }

    public void showDateNotification() {
        Intent activityIntent = new Intent(BaseApplication.getContext(), CalendarActivity.class);
        activityIntent.putExtra("activity", Index.class.getSimpleName());
        // FLAG_UPDATE_CURRENT keeps a single PendingIntent for this request code, and its extras
        // are refreshed on each call.
        PendingIntent contentIntent = PendingIntent.getActivity(context, DATE_NOTIFICATION_ID, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        RemoteViews contentViews = new RemoteViews(context.getPackageName(), R.layout.date_notification);
        int resImageNumberResource = NotificationUtils.getTodayDrawableResource();
        contentViews.setImageViewResource(R.id.image, resImageNumberResource);

        String notificationTextPersian = NotificationUtils.getNotificationTextPersian();

        // Each text line is drawn into a bitmap and set as an image in the custom layout, with the
        // Persian line at size 13 and the others at 12.
        contentViews.setImageViewBitmap(R.id.notification_text_persian_top, TextToBitmapUtils.drawText(context, notificationTextPersian, 13, Color.BLACK, true, true));
        CalendarTool ct = new CalendarTool();
        String englishDate = ct.getEnglishDate();
        contentViews.setImageViewBitmap(R.id.notification_text_english, TextToBitmapUtils.drawText(context, englishDate, 12, Color.BLACK, false, true));
        CalendarUtils cu = new CalendarUtils();
        String ghamariDate = cu.getGhamariDate();
        contentViews.setImageViewBitmap(R.id.notification_text_arabic, TextToBitmapUtils.drawText(context, ghamariDate, 12, Color.BLACK, false, true));


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, DATE_CHANNEL_ID).
                setContent(contentViews).
                setContentIntent(contentIntent).
                setSmallIcon(NotificationUtils.getTodayDrawableResource());

        Notification notification = mBuilder.build();
        if (notification != null) {
            // Ongoing and no-clear flags keep the user from swiping the date notification away.
            notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists does not make a duplicate, so repeating
                // this on every refresh is harmless. Low importance keeps the notification silent.
                NotificationChannel channel = new NotificationChannel(DATE_CHANNEL_ID,
                        "Acme Calendar",
                        NotificationManager.IMPORTANCE_LOW);
                mNotificationManager.createNotificationChannel(channel);
                // Each DefaultTask pass calls this again with the same ID, which updates the
                // foreground notification in place.
                startForeground(DATE_NOTIFICATION_ID, notification);
            } else {
                mNotificationManager.notify(DATE_NOTIFICATION_ID, notification);
            }
        }
    }
}
