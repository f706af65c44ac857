/*
 * Shared helpers for an Android accounting app's screens. They read the app version, refresh the
 * home-screen widget, check for updates and import bank SMS messages into the SmsBank table. Most
 * of the code saves and deletes PayReceive transactions together with their linked rows (cheque,
 * loan, installment, debt mirror and "before" waiting-list records) and recomputes installment and
 * loan states. It also wires Persian date and time pickers to GheyasDropDown fields, posts
 * notifications with downloaded images, and binds cheque and installment lists. State is shared
 * through the lazily created Events singleton, the Bll database singleton and PrefManager values
 * such as the last SMS read time and the current wallet. A record's open amount is Price minus
 * PonyPrice, and TransactStatus is set to 1 when the two are equal and to 0 when an amount is
 * still open.
 */
package tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.FragmentManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.GheyasDropDown;
import controls.gheyas.GheyasText;
import controls.gheyas.GheyasView;
import controls.persianpicker.date.DatePickerDialog;
import controls.persianpicker.time.RadialPickerLayout;
import controls.persianpicker.time.TimePickerDialog;
import controls.persianpicker.utils.LanguageUtils;

import db.Bll;

import forms.ChequeTransact;
import forms.CollectionWidgetProvider;
import forms.Index;
import forms.PayReceiveMain;
import forms.ReportTransact;
import forms.WidgetBackup;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import model.AccCustomer;
import model.BankSmsInfo;
import model.Behalf;
import model.Cheque;
import model.Installment;
import model.InstallmentPayment;
import model.Loan;
import model.Notice;
import model.PayReceive;
import model.ReportListModel;
import model.SmsBank;
import model.SmsSender;
import model.Wallet;

/**
 * Stateless apart from the singleton field; instance methods may be called on a new Events or on
 * getInstance(), with the same effect.
 */
public class Events {
    /**
     * Behalf IDs that setDebt checks: a PayReceive with BehalfID DebtGet or DebtGive gets a linked
     * mirror row carrying the paired b_ ID.
     */
    public static final int DebtGet = 82;
    /**
     * setDebt pairs DebtGive with b_DebtGet for the mirror row.
     */
    public static final int DebtGive = 80;
    /**
     * Set on a mirror row when the main row's BehalfID is DebtGet.
     */
    public static final int b_DebtGet = 83;
    /**
     * Set on a mirror row when the main row's BehalfID is DebtGive.
     */
    public static final int b_DebtGive = 81;
    /**
     * Holds the instance returned by getInstance; it is created on the first call and reused
     * afterwards.
     */
    private static Events eventInstance;

    public Events() {
    }

    /**
     * تابع خواندن ورژن برنامه
     */
    @SuppressWarnings("deprecation")
    public static Integer getVersionName(Context context) {

        // Stays 0 when the package lookup or the parse fails, so callers see 0 rather than an
        // exception.
        Integer versionName = 0;
        try {
            // Dots are removed and the rest is parsed as one integer, so versionName "2.3.1" gives
            // 231; any non-digit left over, such as a suffix, makes parseInt throw and the method
            // returns 0.
            String versionNameStr = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName.replace(".", "");
            versionName = Integer.parseInt(versionNameStr);
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e.getMessage()));
        }

        return versionName;
    }

    /**
     * تابع خواندن ورژن کد برنامه
     */
    public static Integer getVersionCode(Context context) {

        // Reads the integer versionCode of the installed package and returns 0 if the lookup
        // throws.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e.getMessage()));
        }
        return versionCode;
    }

    /**
     * ابزاری برای نمایش صفحه کنترل تلفن همراه در برنامه
     */
    public static void openPhoneSettings(Activity activity) {
        // Opens the system app-details settings screen for this package; the package Uri scheme is
        // what that screen expects.
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * Refreshes only the notification badge of every CollectionWidgetProvider instance, leaving
     * the widget's other views as they were.
     */
    public static void UpdateNotificationCount() {
        Context c = BaseApplication.getContext();

        Bll db = Bll.getInstance();
        RemoteViews remoteViews;
        ComponentName watchWidget;

        // Built fresh from R.layout.widget, but only the views set below are applied because
        // partiallyUpdateAppWidget is used.
        remoteViews = new RemoteViews(c.getPackageName(), R.layout.widget);

        // get count of latest notice and sms
        int number = db.getCount("Notice", "IsNew=1");
        // The badge is the sum of both counts, so 2 new Notice rows and 3 SmsBank rows with
        // Status=1 show 5.
        number += db.getCount("SmsBank", "Status=1");

        // The count is turned into Persian digits before it is shown.
        if (number > 0) {
            String n = LanguageUtils.getPersianNumbers(number);
            remoteViews.setViewVisibility(R.id.widget_notification_textview, View.VISIBLE);
            remoteViews.setTextViewText(R.id.widget_notification_textview, n);
        } else
            remoteViews.setViewVisibility(R.id.widget_notification_textview, View.INVISIBLE);

        // Used to find the IDs of every placed widget of this provider; with none placed the
        // update reaches nothing.
        watchWidget = new ComponentName(c, CollectionWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(c);
        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(watchWidget), remoteViews);
    }

    /**
     * if network is available, read the latest app version and its new features from the website
     */
    public static void checkUpdate() {

        // The thread is started only when Common reports a network; the caller gets no result and
        // the outcome lands later in Settings' static fields.
        if (Common.isNetworkAvailable()) {
            Thread background = new Thread() {
                public void run() {
                    try {
                        // چک کردن ورژن جدید
                        URL Url = new URL(Settings.url("https://www.acme.example/Download/App/android.txt?id=") + UUID.randomUUID().toString());
                        BufferedReader in = new BufferedReader(new InputStreamReader(Url.openStream()));
                        URL feature = new URL(Settings.url("https://www.acme.example/Download/App/feature.txt?id=") + UUID.randomUUID().toString());
                        BufferedReader inFeature = new BufferedReader(new InputStreamReader(feature.openStream()));

                        // ورژن سایت
                        String version = in.readLine();
                        // Keeps only the digits of the first line, so "v2.3.1" becomes 231, the
                        // same dot-stripped form getVersionName returns.
                        StringBuilder versionNo = new StringBuilder();
                        for (int i = 0; i < version.length(); i++) {
                            String temp = "0123456789";
                            if (temp.contains(String.valueOf(version.charAt(i))))
                                versionNo.append(version.charAt(i));
                        }
                        // websiteVersion is set before the description list is replaced, so a
                        // failure reading features leaves the new version with a partly filled
                        // list.
                        Settings.websiteVersion = Integer.valueOf(versionNo.toString());

                        // A new list replaces the old one, so each successful run starts the
                        // feature lines from empty.
                        Settings.websiteVersionDesc = new ArrayList<>();
                        // ویژگی های جدید
                        String str = inFeature.readLine();
                        // The readLine just above discards the first line of the feature file, and
                        // this loop collects every line after it.
                        while ((str = inFeature.readLine()) != null) {
                            Settings.websiteVersionDesc.add(str);
                        }
                        in.close();
                        inFeature.close();
                    } catch (Exception e) {
                        // A missing first line (null version), a parse error or a network failure
                        // is only logged; nothing is retried.
                        Log.e("Error", String.valueOf(e.getMessage()));
                    }
                }
            };
            background.start();
        }
    }

    /**
     * ابزاری برای چک کردن وضعیت سرویس
     */
    public static boolean isServiceRunning(Class<?> serviceClass) {

        // Uses the application context, so it can be called without an Activity.
        Context context = BaseApplication.getContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Integer.MAX_VALUE asks for every running service; on newer platforms this call may
            // list only the app's own services.
            List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo service : runningServices) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    // A match counts only when the service runs in the process named exactly as
                    // the package, so the same class running in a separate named process returns
                    // false.
                    if (service.process != null && service.process.equals(context.getPackageName()))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * On every text change the field's background is tinted green and the error view is hidden;
     * nothing runs before or after the change.
     */
    public static void addEventClearErrorField(final GheyasText edit, final GheyasView error) {
        final Context context = BaseApplication.getContext();
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The existing background drawable is tinted in place and set back, so the change
                // stays on the view's current drawable.
                Drawable d = edit.getBackground();
                d.setColorFilter(ContextCompat.getColor(context, R.color.green_gheyas), PorterDuff.Mode.SRC_ATOP);
                edit.setBackgroundDrawable(d);
                error.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * دریافت پیامهای بانکی از آخرین بازدید یا دو روز اخیر
     */
    public void getAllMessagesFromLastDaysOrVisit(boolean isVisit) {
        // Imports bank SMS messages from the inbox into SmsBank, refills SmsSender with every
        // recent sender and records the read time in PrefManager.
        Context context = BaseApplication.getContext();
        Bll db = Bll.getInstance();

        // Three IN lists cover the forms a sender address may take: the full stored number, the
        // number without its first character and the number without its first three.
        StringBuilder phoneNo = new StringBuilder();
        StringBuilder phoneNo2 = new StringBuilder();
        StringBuilder phoneNo3 = new StringBuilder();
        StringBuilder strText = new StringBuilder();

        // دریافت اطلاعات نگهداری شده بانکی
        List<BankSmsInfo> bankSmsInfoList = db.select(BankSmsInfo.class, "");

        for (int i = 0; i < bankSmsInfoList.size(); i++) {
            // For a stored number 12345678 the lists get '12345678', '2345678' and '45678'; a
            // comma follows every entry except the last, and each stored number needs at least
            // three characters or substring throws.
            phoneNo.append("'").append(bankSmsInfoList.get(i).getPhoneNo()).append("'").append(i < bankSmsInfoList.size() - 1 ? "," : "");
            phoneNo2.append("'").append(bankSmsInfoList.get(i).getPhoneNo().substring(1)).append("'").append(i < bankSmsInfoList.size() - 1 ? "," : "");
            phoneNo3.append("'").append(bankSmsInfoList.get(i).getPhoneNo().substring(3)).append("'").append(i < bankSmsInfoList.size() - 1 ? "," : "");
        }

        // stored message texts are quoted as SQL literals
        List<SmsBank> smsBanks = db.select(SmsBank.class, "");
        // Doubling quotes keeps a text such as it's as the single literal 'it''s'; the list then
        // excludes bodies already stored in SmsBank, so a message is not imported twice.
        for (int i = 0; i < smsBanks.size(); i++)
            strText.append("'").append(String.valueOf(smsBanks.get(i).getText()).replace("'", "''")).append("'").append(i < smsBanks.size() - 1 ? "," : "");

        // get last messages
        PrefManager prefManager = new PrefManager();
        long lastMessage;
        // With isVisit, or when nothing was read before (0), the window is the last 48 hours:
        // 48*60*60*1000 = 172,800,000 ms, which still fits in an int.
        if (isVisit || prefManager.getLastDateSmsRead() == 0)
            lastMessage = new Date(System.currentTimeMillis() - 48 * 60 * 60 * 1000).getTime();
        else
            lastMessage = prefManager.getLastDateSmsRead();

        // Every inbox message newer than the window, oldest first, whatever its sender.
        Cursor senders = context.getContentResolver().query(Uri.parse("content://sms/inbox"), null, "date>" + lastMessage, null, "date");

        // delete all senders and insert new
        db.delete("SmsSender", "");

        // SmsSender was emptied just before, so after this loop it holds one row per message in
        // the window; a sender with several messages appears several times.
        if (senders != null && senders.moveToFirst()) {
            while (!senders.isAfterLast()) {
                // insert sender
                SmsSender smsSender = new SmsSender();
                smsSender.setSender(senders.getString(senders.getColumnIndex("address")));
                db.insert(smsSender);

                senders.moveToNext();
            }
        }

        // fetch messages of date from last visit.
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"), null,
                "(address in (" + phoneNo + ") OR address in (" + phoneNo2 + ") OR address in (" + phoneNo3 + ")) AND " +
                        "body not in (" + strText + ") AND date>" + lastMessage, null, "date");
        // One CalendarTool is reused for every message; setGregorianDate below resets it each
        // time.
        CalendarTool calendarTool = new CalendarTool();

        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Column indexes are looked up by name on every row, which keeps the loop
                // independent of the provider's column order.
                String message = cursor.getString(cursor.getColumnIndex("body"));
                String phone = cursor.getString(cursor.getColumnIndex("address"));
                long date = cursor.getLong(cursor.getColumnIndex("date"));

                // check if the message is standard.
                if (!Common.isNumberInTextPercent(message)) {
                    // Messages that fail Common.isNumberInTextPercent are skipped, and the cursor
                    // must move before continue or the loop would read the same row forever.
                    cursor.moveToNext();
                    continue;
                }

                SmsBank smsBank = new SmsBank();
                // Banks are tried in list order and the first whose number matches in any of the
                // three forms wins; the break stops further matches.
                for (int i = 0; i < bankSmsInfoList.size(); i++) {

                    // The same three forms as the IN lists above, so any row the query returned
                    // matches at least one bank here.
                    String bankPhoneNo = bankSmsInfoList.get(i).getPhoneNo();

                    // if message belongs to selected bank
                    if (phone.equals(bankPhoneNo) || phone.equals(bankPhoneNo.substring(1)) || phone.equals(bankPhoneNo.substring(3))) {

                        // get message date and time
                        Calendar calendar = Calendar.getInstance();
                        // The SMS provider stores the date as epoch milliseconds, which Calendar
                        // takes directly.
                        calendar.setTimeInMillis(date);
                        int year = calendar.get(Calendar.YEAR);
                        // Calendar.MONTH counts from 0, so 1 is added before the Gregorian date
                        // goes to CalendarTool.
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int minute = calendar.get(Calendar.MINUTE);

                        // convert date to persian
                        calendarTool.setGregorianDate(year, month, day);

                        // a number longer than 10 digits in text is kept as account no
                        String maxNumber = null;
                        // Only a number longer than 10 digits is kept, so a 13-digit run becomes
                        // the account number and a 10-digit one leaves it null.
                        if (Common.getMaxNumberFromText(message).length() > 10)
                            maxNumber = Common.getMaxNumberFromText(message);

                        // insert to db
                        smsBank.setBank(bankSmsInfoList.get(i).getName());
                        smsBank.setIcon(bankSmsInfoList.get(i).getIcon());
                        // The stored date is the Iranian date from CalendarTool; the time is built
                        // separately below.
                        smsBank.setCreatedDate(calendarTool.getIranianDate());
                        // Hour and minute are zero-padded, so 9:05 is stored as "09:05".
                        smsBank.setCreatedTime((hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute);
                        smsBank.setPayment(true);
                        smsBank.setBankSmsInfoID(bankSmsInfoList.get(i).getID());
                        smsBank.setText(message);
                        // Status 1 is what UpdateNotificationCount counts, so only messages
                        // imported without isVisit raise the widget badge.
                        smsBank.setStatus(!isVisit ? 1 : 0);
                        smsBank.setAccountNo(maxNumber);
                        // The same SmsBank object is filled only once per message, because of the
                        // break that follows.
                        db.insert(smsBank);
                        // Stops at the first matching bank so one message yields at most one row.
                        break;
                    }
                }
                // Advances for both matched and unmatched messages; unmatched ones are simply not
                // stored.
                cursor.moveToNext();
            }
            cursor.close();
        }

        // update last sms read date
        prefManager.setLastDateSmsRead(Calendar.getInstance().getTimeInMillis());
    }

    /**
     *
     * @param isPayment: if IsPay-Pay else Rec
     **/
    public void setBefore(final boolean isPayment, GheyasView behalfTag, final GheyasView before, final LinearLayout linearBefore, GheyasView beforeTag) {
        // Decides whether the "before" picker row is shown and which hint it gets, based on the
        // selected behalf and on open waiting-list records.
        final Bll db = Bll.getInstance();

        // behalfTag holds the selected Behalf ID as its tag; with no selection the picker is
        // cleared and hidden.
        if (behalfTag.getTag() != null) {
            // check if has before for this behalf
            String behalfID = behalfTag.getTag().toString();
            // The Behalf row must exist, or get(0) throws; only its ParentID is used.
            Integer behalfParent = (db.select(Behalf.class, "ID=" + behalfID)).get(0).getParentID();
            // For a payment under parent 7, open records are PayReceive rows of installments whose
            // loan uses this behalf; any other case looks at PayReceive rows with this behalf and
            // the same direction.
            if (isPayment && behalfParent != null && behalfParent == 7) {
                // behalf stands on installment
                before.setHint("اقساط در انتظار پرداخت");
                int count = db.getCount("PayReceive", "IsPayment=1 AND SourceName='Installment' AND " +
                        "SourceID IN (Select ID From Installment Where LoanID IN (Select ID From Loan Where BehalfID=" + behalfTag.getTag().toString() + ")) " +
                        "AND TransactStatus=0 AND Price-PonyPrice>0");
                // The row is shown only when at least one record still has Price-PonyPrice>0 and
                // beforeTag's tag is "1"; that tag must not be null whenever count is positive.
                if (count > 0 && beforeTag.getTag().toString().equals("1"))
                    linearBefore.setVisibility(View.VISIBLE);
                else {
                    before.setTag(null);
                    before.setText("");
                    linearBefore.setVisibility(View.GONE);
                }
            } else {
                // The hint ends with the payment or the receipt word depending on isPayment.
                before.setHint("لیست در انتظار " + (isPayment ? "پرداخت" : "دریافت"));
                int count = db.getCount("PayReceive", "IsPayment=" + (isPayment ? 1 : 0) + " AND BehalfID=" + behalfTag.getTag().toString() + " AND TransactStatus=0 AND Price-PonyPrice>0");
                if (count > 0 && beforeTag.getTag().toString().equals("1"))
                    linearBefore.setVisibility(View.VISIBLE);
                else {
                    // Clearing tag and text means no previously chosen before record stays
                    // attached while the row is hidden.
                    before.setTag(null);
                    before.setText("");
                    linearBefore.setVisibility(View.GONE);
                }
            }
        } else {
            // No behalf selected: same reset as the other hidden branches.
            before.setTag(null);
            before.setText("");
            linearBefore.setVisibility(View.GONE);
        }
    }

    /**
     * هنگام کلیک بر روی آی کن جهت نمایش منوی پاپ اپ قسط
     */
    private void more_Installment_Click(final Context context, View view) {
        // The ReportListModel was stored as the view's tag by ListAdapterInstallment; context must
        // be an Activity because results are started with startActivityForResult.
        final ReportListModel reportItem = (ReportListModel) view.getTag();

        PopupMenu popup = new PopupMenu(context, view);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // Item IDs match the add calls below: 1 creates a payment against this
                // installment, 2 lists payments already made for it.
                if (item.getItemId() == 1) {
                    // ایجاد پرداخت
                    Intent intent = new Intent(context, PayReceiveMain.class);
                    // PayReceiveMain receives the installment ID as its before record with source
                    // V_Installment and starts as a payment.
                    intent.putExtra("beforeId", "" + reportItem.getID());
                    intent.putExtra("beforeSourceName", "V_Installment");
                    intent.putExtra("isPay", true);
                    ((Activity) context).startActivityForResult(intent, 1);
                    return true;
                } else if (item.getItemId() == 2) {
                    // پرداخت های ایجاد شده برای قسط
                    Intent o = new Intent(context, ReportTransact.class);
                    o.putExtra("title", item.getTitle().toString());
                    o.putExtra("type", "Before");
                    o.putExtra("recordType", "Installment");
                    o.putExtra("id", "" + reportItem.getID());
                    ((Activity) context).startActivityForResult(o, 1);
                    return true;
                }

                return false;
            }
        });

        // A fully paid last row gets no items, and item 2 appears only when something is already
        // paid (PonyPrice>0).
        if (!reportItem.getIsLastPaid()) {

            // pay
            popup.getMenu().add(1, 1, 1, Common.getCustomTitle("پرداخت"));

            // installment is paid
            if (reportItem.getPonyPrice() > 0)
                popup.getMenu().add(1, 2, 2, Common.getCustomTitle("پرداخت شده ها"));
        }
        // Shown even with no items added.
        popup.show();
    }

    /**
     * هنگام کلیک بر روی آی کن جهت نمایش منوی پاپ اپ چک
     */
    private void more_Cheque_Click(final Context context, View view) {
        // The tag is the cheque's ReportListModel set by ListAdapterCheque.
        final ReportListModel reportItem = (ReportListModel) view.getTag();

        PopupMenu popup = new PopupMenu(context, view);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // Item 3 is the only item; it opens ChequeTransact for this cheque with the item
                // title.
                if (item.getItemId() == 3) {
                    Intent chequeTrack = new Intent(context, ChequeTransact.class);
                    chequeTrack.putExtra("title", item.getTitle().toString());
                    chequeTrack.putExtra("id", "" + reportItem.getID());
                    chequeTrack.putExtra("type", "Cheque");
                    ((Activity) context).startActivityForResult(chequeTrack, 1);
                    return true;
                }

                return false;
            }
        });

        // عملیات چک
        popup.getMenu().add(1, 3, 3, Common.getCustomTitle("عملیات چک"));
        popup.show();
    }

    /**
     * Appended after RemainedWallet's "Where 1=1", so it begins with AND; it keeps only rows with
     * a wallet whose TrackingStatus is null or 3, the same filter updateWidgetData builds inline.
     */
    public final String RemainedOfWallet = " AND Pr.WalletID Is Not Null AND (Pr.TrackingStatus Is Null Or Pr.TrackingStatus=3)";

    /**
     * deletes a transaction with its linked records; installment payments are deleted by deleteInstallmentPay
     */
    public boolean deleteTransaction(String id, String sourceName) throws Exception {

        // Deletes a PayReceive with its source and linked rows in one database transaction and
        // gives back any amount it held on its before record; failures are thrown, never returned
        // as false.
        final Bll db = Bll.getInstance();

        // Installment payments are handled entirely by deleteInstallmentPay, which also uses the
        // id as an InstallmentPayment ID.
        if (sourceName != null && sourceName.equals("V_Installment"))
            return deleteInstallmentPay(id);

        // The guards run before db.transaction, so throwing here needs no rollback; locked rows
        // (IsLock=1), such as debt mirrors and cheque charges, are refused.
        int count = db.getCount("PayReceive", "ID=" + id + " AND IsLock=1");
        if (count > 0)
            throw new Exception(Messages.debtError);

        // Refused when another record uses this one as its before, because deleting it would leave
        // that link pointing at nothing.
        count = db.getCount("PayReceive", "BeforeID=" + id);
        if (count > 0)
            throw new Exception(Messages.beforeError);

        // Also refused when a record uses as its before the child row created from this one
        // (SourceName 'PayReceive', SourceID = id), for example a debt mirror that already has
        // payments.
        count = db.getCount("PayReceive", "BeforeID=(Select ID from PayReceive Where SourceID=" + id + " and SourceName='PayReceive')");
        if (count > 0)
            throw new Exception(Messages.beforeError);

        // A loan that already has installment payments cannot be deleted.
        if (sourceName != null && sourceName.equals("Loan")) {

            count = db.getCount("InstallmentPayment", "InstallmentID In (select ID From Installment Where LoanID=" +
                    "(Select SourceID from PayReceive Where ID='" + id + "'))");

            if (count > 0)
                throw new Exception(Messages.deleteLoanError);
        }
        // The record must exist; its before link, source and price are read before anything is
        // deleted.
        List<PayReceive> payReceives = db.select(PayReceive.class, "ID=" + id);
        Integer beforeId = payReceives.get(0).getBeforeID();
        Integer sourceId = payReceives.get(0).getSourceID();
        String sourceSName = payReceives.get(0).getSourceName();
        boolean result = true;

        // From here on every step feeds result, and a single false rolls all of them back at the
        // end.
        db.transaction();

        // Captured now because the row is gone by the time the before record is adjusted.
        double price = payReceives.get(0).getPrice();
        // The switch below chooses by SourceName; with none, only the row and its child rows are
        // removed.
        if (sourceSName != null) {
            switch (payReceives.get(0).getSourceName()) {
                case "Cheque":

                    // Several PayReceive rows can share one cheque. With just this one, the
                    // cheque, this row's child rows and every row for the cheque (this row
                    // included) are deleted.
                    int chequeCount = db.getCount("PayReceive", "SourceName='" + sourceSName + "' And SourceID=" + sourceId);
                    // The cheque row is deleted first, and the PayReceive deletes run only if it
                    // succeeded.
                    if (chequeCount == 1) {
                        if ((result = db.delete(sourceSName, "ID=" + sourceId))) {
                            result = db.delete("PayReceive", "SourceName='PayReceive' AND SourceID=" + id);
                            if (result)
                                result = db.delete("PayReceive", "SourceName='" + sourceSName + "' And SourceID=" + sourceId);
                        }
                    } else {

                        // Other rows remain for the cheque, so only this row and its child rows go
                        // and the cheque is kept.
                        result = db.delete("PayReceive", "SourceName='PayReceive' AND SourceID=" + id);
                        if (result)
                            result = db.delete("PayReceive", "ID=" + id);
                        if (result) {

                            // get last tracking
                            PayReceive payReceive = db.select(PayReceive.class, null, "SourceName='" + sourceSName + "' And SourceID=" + sourceId, "ID Desc", 1).get(0);
                            // The remaining row with the highest ID becomes the last tracking; if
                            // rows 10, 11 and 12 share a cheque and 12 is deleted, row 11 is
                            // marked.
                            payReceive.setIsLastTracking(1);
                            db.update(payReceive, "ID=" + payReceive.getID());

                            // update cheque state to last tracking
                            Cheque c = db.select(Cheque.class, "ID=" + sourceId).get(0);
                            // The cheque's state is copied from that row's TrackingStatus.
                            c.setState(payReceive.getTrackingStatus());
                            result = db.update(c, "ID=" + sourceId);
                        }
                    }
                    break;
                case "AccCustomer":

                    // Every row created from this customer goes, while the AccCustomer row stays
                    // with its price reset to 0.
                    if ((result = db.delete("PayReceive", "SourceName='" + sourceSName + "' And SourceID=" + sourceId))) {

                        AccCustomer accCustomer = (db.select(AccCustomer.class, "ID=" + sourceId)).get(0);
                        // Only the price is reset; the rest of the customer row is left untouched.
                        accCustomer.setPrice(0.0);
                        result = db.update(accCustomer, "ID=" + sourceId);
                    }
                    break;
                case "Wallet":

                    // Same pattern for a wallet: its rows are deleted and PricePrimitive is set to
                    // 0 instead of deleting the wallet.
                    if ((result = db.delete("PayReceive", "SourceName='" + sourceSName + "' And SourceID=" + sourceId))) {

                        Wallet wallet = (db.select(Wallet.class, "ID=" + sourceId)).get(0);
                        // The wallet row itself is kept.
                        wallet.setPricePrimitive(0.0);
                        result = db.update(wallet, "ID=" + sourceId);
                    }
                    break;
                // Loan deletion goes outward in: the loan's PayReceive rows, the installments'
                // PayReceive rows, the Installment rows, then the Loan.
                case "Loan":

                    // The installment rows are deleted only if the loan rows were, and each later
                    // step runs only while result stays true.
                    if ((result = db.delete("PayReceive", "SourceName='" + sourceSName + "' And SourceID=" + sourceId))) {
                        result = db.delete("PayReceive", "SourceName='Installment' AND SourceID IN (Select ID from Installment Where LoanID='" + sourceId + "')");
                    }
                    // Installments go after their PayReceive rows are gone.
                    if (result) {
                        result = db.delete("Installment", "LoanID=" + sourceId);
                    }
                    if (result) {
                        result = db.delete("Loan", "ID=" + sourceId);
                    }
                    break;
                default:
                    // Any other source table: its source row, every PayReceive pointing to it,
                    // then this row's child rows.
                    if ((result = db.delete(sourceSName, "ID=" + sourceId)))
                        result = db.delete("PayReceive", "SourceName='" + sourceSName + "' And SourceID=" + sourceId);
                    if (result) {
                        // drop pay receive
                        result = db.delete("PayReceive", "SourceName='PayReceive' And SourceID=" + id);
                    }
                    break;
            }
        } else {
            // No source: the row itself, then its child rows created with SourceName 'PayReceive'.
            if ((result = db.delete("PayReceive", "ID=" + id)))
                result = db.delete("PayReceive", "SourceName='PayReceive' And SourceID=" + id);
        }
        // Gives the amount back to the before record: Price 1000, PonyPrice 600 and a deleted
        // price of 400 leave PonyPrice 200, and the status returns to 0.
        if (result && beforeId != null) {
            PayReceive before = (db.select(PayReceive.class, "ID=" + beforeId)).get(0);
            // The before record must still exist, or get(0) throws inside the open transaction.
            before.setPonyPrice(before.getPonyPrice() - price);
            before.setTransactStatus(0);
            result = db.update(before, "ID=" + beforeId);
        }
        // Any false result undoes every delete and update since db.transaction and reports
        // deleteError.
        if (!result) {
            db.rollback();
            throw new Exception(Messages.deleteError);
        } else {
            db.commit();
        }
        // Reached only after commit.
        return true;
    }

    /**
     * Undoes one InstallmentPayment: it takes its amounts off the installment's main PayReceive
     * rows, deletes its own rows and recomputes installment and loan state, all in one
     * transaction.
     */
    private boolean deleteInstallmentPay(String id) throws Exception {

        // Used only for the success toast.
        BaseApplication context = BaseApplication.getContext();
        final Bll db = Bll.getInstance();

        boolean result;

        // Payment, installment and loan are loaded before the transaction; each must exist or
        // get(0) throws.
        InstallmentPayment installmentPayment = (db.select(InstallmentPayment.class, "ID=" + id)).get(0);
        Installment installment = (db.select(Installment.class, "ID=" + installmentPayment.getInstallmentID())).get(0);
        Loan loan = (db.select(Loan.class, "ID=" + installment.getLoanID())).get(0);

        // Every step below feeds result, and the last block commits or rolls back all of them.
        db.transaction();

        PayReceive paymentButNotPony = null;
        // The installment's main row with BehalfID 121 and no before link is optional; it is kept
        // only when exactly one exists.
        List<PayReceive> payReceives = db.select(PayReceive.class, "SourceName='Installment' AND " +
                "SourceID=" + installmentPayment.getInstallmentID() + " " +
                "AND BehalfID=121 AND BeforeID Is Null");
        if (payReceives.size() == 1) {
            paymentButNotPony = payReceives.get(0);
        }
        // The installment's main row with any other behalf and no before link must exist.
        PayReceive paymentAndPony = (db.select(PayReceive.class, "SourceName='Installment' AND " +
                "SourceID=" + installmentPayment.getInstallmentID() + " " +
                "AND BehalfID<>121 AND BehalfID<>'122' AND BeforeID Is Null")).get(0);

        // Rows created by this payment with BehalfID 121; they point at a main row through
        // BeforeID.
        List<PayReceive> payReceivePaymentHeader = db.select(PayReceive.class, "SourceName='Installment' AND " +
                "BeforeID Is Not Null AND " +
                "InstallmentPaymentID=" + id + " AND BehalfID=121");

        // Rows created by this payment with any other behalf except 122.
        List<PayReceive> payReceivePayment = db.select(PayReceive.class, "SourceName='Installment' AND " +
                "BeforeID Is Not Null AND " +
                "InstallmentPaymentID=" + id + " " +
                "AND BehalfID<>121 AND BehalfID<>122");

        // When this payment has a 121 row, its price is taken off the 121 main row and that row is
        // reopened (status 0).
        if (payReceivePaymentHeader.size() == 1) {
            paymentButNotPony.setPonyPrice(paymentButNotPony.getPonyPrice() - payReceivePaymentHeader.get(0).getPrice());
            paymentButNotPony.setTransactStatus(0);
            result = db.update(paymentButNotPony, "ID=" + paymentButNotPony.getID());
        } else
            result = true;

        // The other main row is always reopened, but only the first matching payment row's price
        // is subtracted from its PonyPrice.
        if (result) {
            if (payReceivePayment.size() > 0)
                paymentAndPony.setPonyPrice(paymentAndPony.getPonyPrice() - payReceivePayment.get(0).getPrice());
            paymentAndPony.setTransactStatus(0);
            result = db.update(paymentAndPony, "ID=" + paymentAndPony.getID());
        }

        // Deletes every PayReceive tagged with this InstallmentPaymentID, including both kinds
        // above.
        if (result)
            result = db.delete("PayReceive", "InstallmentPaymentID=" + id);

        if (result)
            result = db.delete("InstallmentPayment", "ID=" + id);

        // The installment state is recomputed after the payment row is gone, so the sums no longer
        // include it.
        if (result) {
            installment.setState(GetInstallmentState(installment.getID()));
            result = db.update(installment, "ID=" + installment.getID());
        }

        // Loan state comes after installment state because GetLoanState reads the installments'
        // stored State.
        if (result) {
            loan.setState(GetLoanState(loan.getID()));
            result = db.update(loan, "ID=" + loan.getID());
        }

        // On any failure the transaction is rolled back and deleteError is thrown; on success a
        // toast is shown.
        if (!result) {
            db.rollback();
            throw new Exception(Messages.deleteError);
        } else {
            db.commit();
            MessageBox.Toast(context, Messages.deleteSuccess);
        }
        return true;
    }

    /**
     * determine if installment is pony return installment state.
     */
    public Integer GetInstallmentState(Integer installmentID) {
        // Returns 3 when payments cover Price+Profit, 1 when there are some payments, and 0 when
        // there are none.
        Bll db = Bll.getInstance();
        Installment installment = (db.select(Installment.class, "ID=" + installmentID)).get(0);
        // With Price 900 and Profit 100, payments of 600 give 1 and payments of 1000 give 3.
        if (IsInstallmentPony(installment.getID())) {
            return 3;
        } else if (db.getCount("InstallmentPayment", "InstallmentID=" + installment.getID()) > 0)
            return 1;
        else
            return 0;
    }

    /**
     * determine if loan is pony return loan state.
     */
    public Integer GetLoanState(Integer loanID) {
        // Returns 3 when every installment is in state 3, 1 when any is in state 1 or 3, and 0
        // otherwise.
        Bll db = Bll.getInstance();
        Loan loan = (db.select(Loan.class, "ID=" + loanID)).get(0);
        // IsLoanPony also holds for a loan with no installments, so such a loan gets state 3.
        if (IsLoanPony(loan.getID())) {
            return 3;
        } else if (db.getCount("Installment", "LoanID=" + loan.getID() + " AND (" +
                "State=3 OR State=1)") > 0)
            return 1;
        else
            return 0;
    }

    /**
     * check if installment is pony
     */
    private boolean IsInstallmentPony(Integer installmentId) {
        Bll db = Bll.getInstance();
        // The installment counts when Price+Profit is at most the sum of its payments; with no
        // payments the sum is NULL, the comparison fails and the count is 0.
        int count = db.getCount("Installment", "ID=" + installmentId + " AND " +
                "(Price+Profit)<=" +
                "(Select sum(Price) From InstallmentPayment Where InstallmentID=" + installmentId + ")");

        return count == 1;
    }

    /**
     * تشخیص پرداخت شدن کلیه اقساط وام
     */
    private boolean IsLoanPony(Integer loanId) {

        Bll db = Bll.getInstance();

        // The parentheses only join the strings; the query counts this loan's installments whose
        // State is not 3.
        int count = db.getCount("Installment", "LoanID=" + (loanId + " AND State<>3"));

        return count == 0;
    }

    /**
     * گرفتن وضعیت چک
     */
    public String getChequeState(Integer state) {
        // Maps cheque state codes to their display labels; any other code gives an empty string,
        // and a null state fails when it is unboxed for the switch.
        switch (state) {
            case -1:
                return "برگشت خورد";
            case 0:
                return "پاس نشده";
            case -2:
                return "عودت داده شد";
            case 1:
                return "به حساب خواباندن";
            case 3:
                return "پاس شد";
            default:
                return "";
        }
    }

    /**
     * Loads installments matching filter, binds them to listView through ListAdapterInstallment
     * and returns the same list.
     */
    public List<ReportListModel> loadInstallment(final Context context, RecyclerView listView, String filter, boolean selectable) {

        Bll db = Bll.getInstance();

        // For the last-paid row, PonyPrice is the full Price+Profit and TransactDate is its
        // OccureDate; for other rows they are the sum of payments (0 when none) and the latest
        // payment date.
        String query = "Select Pr.ID as ID,Pr.IsLastPaid as IsLastPaid,Case When Pr.IsLastPaid=1 then Pr.Price+Pr.Profit else ifnull((Select Sum(Price) From InstallmentPayment Where InstallmentID=Pr.ID),0) end as PonyPrice," +
                "Case When Pr.IsLastPaid=1 then Pr.OccureDate else (Select TransactDate From InstallmentPayment Where InstallmentID=Pr.ID order by TransactDate desc limit 1) end TransactDate, " +
                "(Price+Profit) as Price,Pr.OccureDate as TrackingDate,Pr.State as State,Pr.RowIndex as TrackingNumber " +
                "From Installment Pr ";

        // filter is pasted after Where as is, so it must be a non-empty SQL condition on alias Pr.
        query += " Where " + filter;

        // Ordered by state first, then by the installment's row index within each state.
        query += " Order by Pr.State,Pr.RowIndex";

        List<ReportListModel> myObjects = db.select(ReportListModel.class, query, 0);
        // The list and the adapter share the same List object.
        listView.setAdapter(new ListAdapterInstallment(context, myObjects, selectable));

        return myObjects;
    }

    public List<ReportListModel> loadCheque(final Context context, RecyclerView listView, String filter) {

        Bll db = Bll.getInstance();

        // Bank goes into WalletNameTo for payments and into WalletNameFrom for receipts; the icon
        // and its color come from the parent of the cheque's behalf.
        String query = "Select Pr.ID as ID,Pr.IsPayment as IsPayment,Pr.Serial as TrackingCode,Pr.Bank as TrackingName,'چک' Name,(case when Pr.IsPayment=1 then Pr.Bank else null end) WalletNameTo," +
                "(case when Pr.IsPayment=0 then Pr.Bank else null end) WalletNameFrom," +
                "BeParent.ID as ParentBehalfID,BeParent.Icon as Icon,BeParent.IconColor as IconColor,Acc.Name as AccCustomerName," +
                "Pr.BehalfID as BehalfID,Pr.Price as Price,Pr.TransactDate as TransactDate,Pr.OccureDate as TrackingDate,Pr.State as TrackingStatus " +
                "From Cheque Pr " +
                " Left Join AccCustomer Acc On Pr.AccCustomerID=Acc.ID" +
                " Left Join Behalf Be On Pr.BehalfID=Be.ID" +
                " Left Join Behalf BeParent On Be.ParentID=BeParent.ID" +
                " Left Join Wallet We On Pr.WalletID=We.ID ";


        // filter must be a non-empty condition on the aliases Pr, Acc, Be, BeParent or We.
        query += " Where " + filter;

        // Newest cheques first, with ID breaking ties within the same date and time.
        query += " Order by Pr.TransactDate Desc,Pr.TransactTime Desc,Pr.ID Desc";

        List<ReportListModel> myObjects = db.select(ReportListModel.class, query, 0);
        listView.setAdapter(new ListAdapterCheque(context, myObjects));

        return myObjects;
    }

    /**
     * پیدا کردن فیلد های برای غیر فعال کردن کنترل چایلد ها
     */
    public void disableView(View view) {
        // Disables the view and then every descendant, depth first through nested ViewGroups.
        view.setEnabled(false);
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            // Each child is handled recursively, so nested groups are disabled at every level.
            for (int index = 0; index < g.getChildCount(); index++)
                disableView(g.getChildAt(index));
        }
    }

    /**
     * Opens a time picker on tap, writes the chosen time as "HH:mm", shows the close icon and
     * hides the error view.
     */
    public void setTimePicker(final FragmentManager fragmentManager, final GheyasDropDown txtTime, final GheyasView txtTimeError) {
        final Events events = Events.getInstance();

        // The field's text must be empty or in "HH:mm" form, otherwise parseInt throws when the
        // field is tapped.
        txtTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Supplies the current hour and minute when the field is empty.
                CalendarTool calendarTool = new CalendarTool();

                // get current Hour value from selected item
                int hour = txtTime.getText().toString().isEmpty() ? calendarTool.getHour() : Integer.parseInt(txtTime.getText().toString().substring(0, 2));
                // get current Minute value from selected item
                int minute = txtTime.getText().toString().isEmpty() ? calendarTool.getMinute() : Integer.parseInt(txtTime.getText().toString().substring(3));

                // "07:45" gives hour 7 from substring(0,2) and minute 45 from substring(3).
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int h, int m) {
                        // Both parts are zero-padded, so 7 and 5 become "07:05".
                        txtTime.setText((h < 10 ? "0" + h : h) + ":" + (m < 10 ? "0" + m : m));
                        fillDown(txtTime);
                        if (txtTimeError != null)
                            events.clearErrorField(txtTime, txtTimeError);
                    }
                }, hour, minute, false);

                // The last argument of newInstance is false.
                timePickerDialog.setThemeDark(false);
                timePickerDialog.show(fragmentManager, "TimePickerDialog");
            }
        });
        // Makes the left drawable act as open (empty field) or clear (filled field).
        drawableLeft_Click(txtTime, false);
    }

    public static Events getInstance() {
        // Created on the first call and returned on every later one.
        if (eventInstance == null) {
            eventInstance = new Events();
        }
        return eventInstance;
    }

    public void fillDown(GheyasDropDown before) {
        // Puts the close icon on the left, where drawableLeft_Click treats a tap as clear.
        before.setCompoundDrawablesWithIntrinsicBounds(R.drawable.close, 0, 0, 0);
    }

    public void clearErrorField(TextView textBox, GheyasView error) {
        // Only the error view is hidden; the background read here is left unchanged.
        Context context = BaseApplication.getContext();
        Drawable d = textBox.getBackground();
        error.setVisibility(View.INVISIBLE);
    }

    public void drawableLeft_Click(final GheyasDropDown txt, final boolean ic_showlist) {
        // Only taps on the LEFT drawable are handled; all other positions are ignored.
        txt.setDrawableClickListener(new GheyasDropDown.DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                // On a disabled field the tap does nothing.
                switch (target) {
                    case LEFT:
                        if (txt.isEnabled())
                            if (txt.getText().toString().isEmpty()) {
                                txt.performClick();
                            } else {
                                // A filled field is cleared, so the same icon position opens the
                                // picker when empty and clears it when filled.
                                clearDown(txt, ic_showlist);
                            }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void clearDown(GheyasDropDown field, boolean ic_showList) {
        // Restores the dropdown arrow when ic_showList is true and an empty icon otherwise, then
        // clears the text and tag.
        field.setCompoundDrawablesWithIntrinsicBounds(ic_showList ? R.drawable.arrow_drop_down : R.drawable.ic_empty, 0, 0, 0);
        field.setText("");
        field.setTag(null);
    }

    public void setDatePicker(final FragmentManager fragmentManager, final GheyasDropDown selectedField, final GheyasView selectedFieldError, final boolean pickerYearOnly) {
        // The public form always passes shortPersian=false.
        setDatePicker(fragmentManager, selectedField, selectedFieldError, pickerYearOnly, false);
    }

    private void setDatePicker(final FragmentManager fragmentManager, final GheyasDropDown selectedField, final GheyasView selectedFieldError, final boolean pickerYearOnly, final boolean shortPersian) {
        // On tap, the current value is parsed as "yyyy/MM/dd": year from characters 0-4, month
        // from 5-7 and day from position 8 on.
        selectedField.setOnClickListener(view -> {

            CalendarTool calendarTool = new CalendarTool();

            // An empty field falls back to today's Iranian date.
            int year = selectedField.getText().toString().isEmpty() ? calendarTool.getIranianYear() : Integer.parseInt(selectedField.getText().toString().substring(0, 4));
            // In year-only mode month and day are fixed at 1, so a four-character text such as a
            // bare year parses without reading month or day.
            int month = pickerYearOnly ? 1 : (selectedField.getText().toString().isEmpty() ? calendarTool.getIranianMonth() : Integer.parseInt(selectedField.getText().toString().substring(5, 7)));
            // Same fallback for the day; in year-only mode it is also 1.
            int day = pickerYearOnly ? 1 : selectedField.getText().toString().isEmpty() ? calendarTool.getIranianDay() : Integer.parseInt(selectedField.getText().toString().substring(8));

            // The picker counts months from 0, so month-1 is passed here and monthOfYear+1 is
            // written back.
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                    (view2, year2, monthOfYear, dayOfMonth) -> {

                        // Month and day are zero-padded, so picker month 6 and day 5 become
                        // "/07/05".
                        String persianDate = "";

                        // year and month
                        persianDate = year2 + "/" + ((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : String.valueOf((monthOfYear + 1))) + "/" +
                                // day
                                (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
                        // shortPersian keeps characters 2-6, the last two year digits, the slash
                        // and the month.
                        if (shortPersian)
                            persianDate = persianDate.substring(2, 7);
                        // Year-only mode keeps just the four-digit year.
                        persianDate = pickerYearOnly ? persianDate.substring(0, 4) : persianDate;

                        // set date fields
                        selectedField.setText(persianDate);
                        fillDown(selectedField);

                        // if error text box attached
                        if (selectedFieldError != null) {
                            // clear error field
                            Events.getInstance().clearErrorField(selectedField, selectedFieldError);
                        }
                    }, year, month - 1, day, pickerYearOnly);

            datePickerDialog.setThemeDark(false);
            datePickerDialog.show(fragmentManager, "DatePickerDialog");

        });
        // Same open/clear behaviour of the left icon as for the time picker.
        drawableLeft_Click(selectedField, false);
    }

    public void fillDown(GheyasDropDown field, boolean showClose) {
        // Shows the close icon when showClose is true and an empty icon otherwise.
        if (showClose)
            field.setCompoundDrawablesWithIntrinsicBounds(R.drawable.close, 0, 0, 0);
        else
            field.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_empty, 0, 0, 0);
    }

    /**
     * contains one control and parent scrollview
     */
    public void setKeyboardFocus(GheyasText obj, ScrollView parent) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        // The 10 ms delay lets the pending layout run before the fake tap is sent.
        handler.postDelayed(() -> {

            // A DOWN followed by an UP at (0,0) acts as a tap on the field, which gives it focus
            // the way a user touch would.
            MotionEvent touch1 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                    0, 0, 0);
            obj.dispatchTouchEvent(touch1);

            MotionEvent touch2 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                    0, 0, 0);
            obj.dispatchTouchEvent(touch2);

            // The parent scroll is optional; when given it returns to the top after the tap.
            if (parent != null)
                parent.smoothScrollTo(0, 0);

        }, 10);
    }

    /**
     * contains one control and parent scrollview
     */
    public void setScrollTo(ScrollView parent) {
        Handler handler = new Handler();
        // Same 10 ms delay as setKeyboardFocus, but it only scrolls to the top.
        handler.postDelayed(() -> {
            if (parent != null)
                parent.smoothScrollTo(0, 0);
        }, 10);
    }

    /**
     * فرستادن پیغام نوتیفیکشن
     */
    public void setNotify(PrefManager pref, Long noticeId, String smallIconUrl, String bigIconUrl, String title, String detail, Intent intent, String url, String type) {
        // Everything runs on a new thread: image downloads, posting the notification and storing a
        // Notice row.
        Thread background = new Thread(() -> {
            Context context = BaseApplication.getContext();
            // چک کردن اجازه ذخیره سازی
            Bitmap bitImageSmall = null, bitImageBig = null;
            String smallIcon = null;
            String bigIcon = null;
            // Images are downloaded and saved only with storage permission; without it the
            // notification is posted with no images and the Notice stores null icon names.
            if (Common.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                String path = Common.pathAddress();
                File directory = new File(path);

                // check directory
                if (!directory.exists())
                    directory.mkdirs();

                // A null or empty URL skips the download; a failed download is only logged and the
                // notification goes ahead without that image.
                if (smallIconUrl != null && !smallIconUrl.isEmpty()) {
                    try {
                        // get url
                        URL smallIconURL;

                        // get connection
                        URLConnection connection;

                        // get stream
                        InputStream strImageSmall;
                        // Opens the connection, decodes the stream into a Bitmap and writes it as
                        // a PNG under a random file name in Common.pathAddress().
                        smallIconURL = new URL(smallIconUrl);
                        connection = smallIconURL.openConnection();
                        connection.connect();
                        strImageSmall = connection.getInputStream();

                        // The decoded Bitmap becomes the notification's large icon below.
                        bitImageSmall = BitmapFactory.decodeStream(new BufferedInputStream(strImageSmall, 2048576));
                        strImageSmall.close();
                        // A random UUID name keeps each saved file separate; the name is stored in
                        // Notice.Icon.
                        smallIcon = UUID.randomUUID().toString() + ".png";
                        File file = new File(path + smallIcon);
                        FileOutputStream outputStream = new FileOutputStream(file);
                        BufferedOutputStream output = new BufferedOutputStream(outputStream);
                        // PNG is lossless, so the quality value 60 has no effect.
                        bitImageSmall.compress(Bitmap.CompressFormat.PNG, 60, output);
                        output.flush();
                        output.close();
                    } catch (Exception e) {
                        Log.e("Exception", String.valueOf(e.getMessage()));
                    }
                }

                // The big image follows the same steps; it is shown with BigPictureStyle and its
                // name goes to Notice.BigIcon.
                if (bigIconUrl != null && !bigIconUrl.isEmpty()) {
                    try {
                        // get url
                        URL bigIconURL;

                        // get connection
                        URLConnection connection;

                        // get stream
                        InputStream strImageBig;
                        bigIconURL = new URL(bigIconUrl);
                        connection = bigIconURL.openConnection();
                        connection.connect();
                        strImageBig = connection.getInputStream();
                        bitImageBig = BitmapFactory.decodeStream(new BufferedInputStream(strImageBig, 512000));
                        strImageBig.close();

                        bigIcon = UUID.randomUUID().toString() + ".png";
                        File file = new File(path + bigIcon);
                        FileOutputStream outputStream = new FileOutputStream(file);
                        BufferedOutputStream output = new BufferedOutputStream(outputStream);
                        bitImageBig.compress(Bitmap.CompressFormat.PNG, 60, output);
                        output.flush();
                        output.close();
                    } catch (Exception e) {
                        Log.e("Error", String.valueOf(e.getMessage()));
                    }
                }
            }

            // The random value serves both as the notification ID and as the channel ID, so each
            // notification gets its own channel on Android O and later.
            Random r = new Random();
            // nextInt() can be negative, which both uses accept.
            int notifyID = r.nextInt();

            // The channel ID string must match the channel created below on Android O and later.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "" + notifyID)
                    .setSmallIcon(R.drawable.logo_notify)
                    .setContentTitle(title)
                    .setContentText(detail);

            // Small and big images are each optional and are added only when decoded.
            if (bitImageSmall != null)
                notificationBuilder.setLargeIcon(bitImageSmall);
            // The big picture is shown only when the big image was decoded.
            if (bitImageBig != null)
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitImageBig));

            Intent modifiedIntent;
            // A non-empty url wins and opens with ACTION_VIEW; otherwise the given intent is used;
            // with neither, tapping the notification opens nothing.
            if (url != null && !url.isEmpty())
                modifiedIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            else if (intent != null)
                modifiedIntent = intent;
            else
                modifiedIntent = null;

            // Request code 0 with FLAG_UPDATE_CURRENT means a later notification's intent replaces
            // the extras of an earlier pending intent with the same match; FLAG_IMMUTABLE is
            // required on newer platforms.
            if (modifiedIntent != null)
                notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, modifiedIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from Android O, so the channel is created only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel("" + notifyID, "Acme Alarm", NotificationManager.IMPORTANCE_DEFAULT));
            }
            // Default sound and vibration are requested on the builder.
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

            // The notification is posted before the Notice row is written, so it appears even if
            // the insert fails.
            notificationManager.notify(notifyID, notificationBuilder.build());

            Bll db = Bll.getInstance();

            // A Notice row is stored only when pref is given; Notice.IsNew=true is what
            // UpdateNotificationCount counts.
            if (pref != null) {
                Notice notice = new Notice();
                if (noticeId != null)
                    notice.setNoticeID(noticeId);
                notice.setTitle(title);
                notice.setBody(detail);
                notice.setIcon(smallIcon);
                notice.setBigIcon(bigIcon);
                notice.setUrl(url);
                notice.setIsNew(true);
                notice.setType(type);
                // The last website notice ID is saved only after a successful insert and only when
                // a noticeId was passed.
                if (db.insert(notice)) {
                    if (noticeId != null)
                        pref.setLastWebsiteNotifyID(noticeId);
                }
            }
        });
        background.start();
    }

    /**
     * kill the application process
     */
    public void clearApplicationData() {

        // Stays 0 if no running process carries the package name.
        int ID = 0;

        Context context = BaseApplication.getContext();
        // Looks up this app's process among the running processes by name and kills it.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningAppProcessInfo> procInfos = null;
        if (activityManager != null)
            procInfos = (ArrayList<ActivityManager.RunningAppProcessInfo>) activityManager.getRunningAppProcesses();

        // The last process whose name equals the package name, ignoring case, provides the PID.
        for (int i = 0; i < procInfos.size(); i++) {
            if (procInfos.get(i).processName.equalsIgnoreCase(context.getPackageName()))
                ID = procInfos.get(i).pid;
        }
        // Killing this process ends the app immediately; code after this call is not expected to
        // run.
        android.os.Process.killProcess(ID);

    }

    public void setErrorField(View field, GheyasView error) {

        // The background drawable is tinted in place and set back on the field.
        Drawable d = field.getBackground();

        // 0xFFFF0000 is opaque red in ARGB.
        d.setColorFilter(0xFFFF0000,
                PorterDuff.Mode.SRC_ATOP);
        field.setBackgroundDrawable(d);
        error.setVisibility(View.VISIBLE);
    }

    /**
     * ذخیره سازی دریافت و پرداخت
     */
    public boolean savePayRec(Context context, String editId, Integer tempBeforeId, Integer editingBeforeID, double editingBeforePrice, PayReceive payReceive, boolean isPayment, String chequeChargePrice, String transactDate, String resultID, boolean goMain) throws Exception {

        // Saves or updates a PayReceive and then, in order, its linked rows, the cheque charge
        // row, the debt mirror and the before balances; it ends with a toast, a widget refresh and
        // the Activity result.
        CalendarTool calendarCommonTool = new CalendarTool();
        Bll db = Bll.getInstance();
        boolean result = true;

        // Only for edits: the new price cannot drop below what other records already settled, so
        // PonyPrice 500 with a new Price of 400 throws.
        if (editId != null) {
            // check if price changed. but before changed to lower price
            if (payReceive.getPrice() < payReceive.getPonyPrice())
                throw new Exception("به دلیل پرداخت مبلغ " + Common.toFormatNumber(payReceive.getPonyPrice()) + " توسط سایر تراکنش ها بابت" +
                        " این تراکنش، مبلغ وارد شده معتبر نیست");
        }

        // With editId set, the row is updated by that ID; otherwise creation date and time are
        // stamped and a new row is inserted.
        if (editId != null) {
            result = db.update(payReceive, "ID=" + editId);
        } else {
            payReceive.setCreatedDate(calendarCommonTool.getIranianDate());
            payReceive.setCreatedTime(calendarCommonTool.getTime());
            result = db.insert(payReceive);
            // InsertedID is read right after the insert so the new ID is available to the
            // linked-row steps below.
            payReceive.setID(db.InsertedID);
        }

        // A failed insert or update stops here, before any linked row is touched.
        if (!result)
            throw new Exception(Messages.saveError);

        // find other transacts that wants to link with me. clone values
        List<PayReceive> linkedArray = db.select(PayReceive.class, "BeforeID=" + payReceive.getID());
        for (PayReceive pay : linkedArray) {
            pay.setAccCustomerID(payReceive.getAccCustomerID());
            pay.setProjectID(payReceive.getProjectID());
            pay.setCostID(payReceive.getCostID());
            pay.setThirdPartyID(payReceive.getThirdPartyID());
            // The first failed update ends the loop with result false.
            result = db.update(pay, "ID=" + pay.getID());
            if (!result)
                break;
        }

        // هزینه صدور چک بانکی
        if (result) {
            // The charge row is handled only for payments, and then chequeChargePrice must not be
            // null.
            if (isPayment) {
                // Finds the BehalfID=13 row created from this payment, if any.
                List<PayReceive> chequeFee = db.select(PayReceive.class, "SourceID=" + payReceive.getID() + " AND SourceName='PayReceive' AND BehalfID=13");

                // A non-empty value other than "0" creates or updates the charge row; "0" or empty
                // deletes an existing one.
                if (!chequeChargePrice.isEmpty() && !chequeChargePrice.equals("0")) {

                    // An existing single charge row is reused, otherwise a new one is built.
                    PayReceive pay = chequeFee.size() == 1 ? chequeFee.get(0) : new PayReceive();
                    pay.setWalletID(payReceive.getWalletID());
                    pay.setBehalfID(13);
                    // Thousands separators are removed before parsing, so "1,500" becomes 1500.0.
                    pay.setPrice(Double.valueOf(chequeChargePrice.replace(",", "")));
                    pay.setTransactDate(payReceive.getTransactDate());
                    pay.setTransactTime(payReceive.getTransactTime());
                    pay.setCreatedDate(payReceive.getCreatedDate());
                    pay.setCreatedTime(payReceive.getCreatedTime());
                    pay.setIsPayment(true);
                    pay.setTransactStatus(1); // we don't do before
                    pay.setIsView(true);
                    pay.setIsLock(true);

                    pay.setThirdPartyID(payReceive.getThirdPartyID());
                    pay.setCostID(payReceive.getCostID());
                    pay.setProjectID(payReceive.getProjectID());

                    // link cheque charge to main payment
                    pay.setSourceID(payReceive.getID());
                    // The SourceName 'PayReceive' with SourceID link lets deleteTransaction remove
                    // this row together with the payment.
                    pay.setSourceName("PayReceive");

                    // Updated in place when it already existed, inserted otherwise.
                    result = chequeFee.size() == 1 ? db.update(pay, "ID=" + pay.getID()) : db.insert(pay);
                } else {
                    // remove cheque charge from db
                    if (chequeFee.size() == 1)
                        result = db.delete("PayReceive", "ID=" + chequeFee.get(0).getID());
                }
            }
        }

        // setDebt returns 1 on success and 0 on failure; its exceptions are rethrown with the same
        // message.
        if (result) {
            try {
                // set debt
                if (setDebt(payReceive, tempBeforeId, transactDate.isEmpty() ? null : transactDate) == 1)
                    result = true;
                else
                    result = false;
            } catch (Exception ex) {
                throw new Exception(ex.getMessage());
            }
        }

        if (result) {
            try {

                // The before link after the edit, against editingBeforeID, the link before it; the
                // four branches below move the amount between before records.
                Integer beforeId = payReceive.getBeforeID(); // before id for new state
                // The full price of this record is what gets added to the new before record.
                double beforePrice = payReceive.getPrice();

                // The new before record must exist, or get(0) throws.
                if (beforeId != null) {

                    PayReceive beforePayRec = (db.select(PayReceive.class, "ID=" + beforeId)).get(0);

                    // Editing a record that already had a before link.
                    if (editingBeforeID != null) {
                        // Same before as before: the old amount is swapped for the new one on the
                        // same record.
                        if (beforeId.equals(editingBeforeID)) {

                            PayReceive beforeStartPayment = (db.select(PayReceive.class, "ID=" + editingBeforeID)).get(0);


                            // Price 1000, PonyPrice 700 of which the old 300 is this record's
                            // share, new amount 500: 1000-(700-300)=600 is at least 500, so it
                            // passes.
                            if (beforeStartPayment.getPrice() - (beforeStartPayment.getPonyPrice() - editingBeforePrice) < beforePrice)
                                throw new Exception((isPayment ? "پرداختی " : "دریافتی ") + "شما از مبلغ لیست انتظار بیشتر است");


                            // Continuing that example, PonyPrice becomes 700-300+500=900.
                            beforeStartPayment.setPonyPrice(beforeStartPayment.getPonyPrice() - editingBeforePrice + beforePrice);


                            // The record is closed (1) only when fully covered; 900 of 1000 stays
                            // open (0).
                            if (beforeStartPayment.getPonyPrice() == beforeStartPayment.getPrice())
                                beforeStartPayment.setTransactStatus(1);
                            else
                                beforeStartPayment.setTransactStatus(0);

                            result = db.update(beforeStartPayment, "ID=" + beforeStartPayment.getID());

                        } else {

                            // Moved to a different before: the new record must have room for the
                            // whole amount.
                            if (beforePayRec.getPrice() - beforePayRec.getPonyPrice() < beforePrice)
                                throw new Exception((isPayment ? "پرداختی " : "دریافتی ") + "شما از مبلغ لیست انتظار بیشتر است");


                            // The full amount is added to the new before record.
                            beforePayRec.setPonyPrice(beforePayRec.getPonyPrice() + beforePrice);


                            // Only closed when full; otherwise its status is left as it was.
                            if (beforePayRec.getPonyPrice() == beforePayRec.getPrice())
                                beforePayRec.setTransactStatus(1);

                            result = db.update(beforePayRec, "ID=" + beforePayRec.getID());

                            if (result) {
                                // The old before record gives back the amount it held and is
                                // reopened.
                                PayReceive beforeStartPayment = (db.select(PayReceive.class, "ID=" + editingBeforeID)).get(0);
                                beforeStartPayment.setPonyPrice(beforeStartPayment.getPonyPrice() - editingBeforePrice);
                                beforeStartPayment.setTransactStatus(0);

                                result = db.update(beforeStartPayment, "ID=" + beforeStartPayment.getID());
                            }

                        }

                    } else {

                        // A new before link on a record that had none: room is checked, the amount
                        // is added and the status set.
                        if (beforePayRec.getPrice() - beforePayRec.getPonyPrice() < beforePrice)
                            throw new Exception((isPayment ? "پرداختی " : "دریافتی ") + "شما از مبلغ لیست انتظار بیشتر است");

                        beforePayRec.setPonyPrice(beforePayRec.getPonyPrice() + beforePrice);

                        if (beforePayRec.getPonyPrice() == beforePayRec.getPrice())
                            beforePayRec.setTransactStatus(1);
                        else
                            beforePayRec.setTransactStatus(0);

                        result = db.update(beforePayRec, "ID=" + beforePayRec.getID());

                    }
                } else {

                    // The link was removed: the old before record gives back its amount and is
                    // reopened.
                    if (editingBeforeID != null) {
                        PayReceive beforePayRec = (db.select(PayReceive.class, "ID=" + editingBeforeID)).get(0);
                        beforePayRec.setPonyPrice(beforePayRec.getPonyPrice() - editingBeforePrice);
                        beforePayRec.setTransactStatus(0);
                        result = db.update(beforePayRec, "ID=" + beforePayRec.getID());
                    }
                }
            } catch (Exception ex) {
                throw new Exception(ex.getMessage());
            }
        }

        // Any false result from the steps after the save reports saveError; the earlier writes are
        // not undone here.
        if (!result) {
            throw new Exception(Messages.saveError);
        } else {
            if (editId != null)
                MessageBox.Toast(context, Messages.saveEditSuccess);
            else
                MessageBox.Toast(context, Messages.saveSuccess);
        }

        // resultID is the bank SMS the form was filled from: registered now, its row goes, also when the form
        // was opened from the SMS notification rather than from the messages list
        if (resultID != null)
            db.getWritableDatabase().delete("SmsBank", "ID=?", new String[]{resultID});

        // Refreshes the widget balance and its list so they include this save.
        updateWidgetData();

        // return resultID to the caller
        if (resultID != null) {
            // The SMS row ID goes back to the calling screen under the extra "id"; otherwise
            // RESULT_OK is set without data.
            Intent intent = new Intent();
            intent.putExtra("id", resultID);
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
        } else
            ((Activity) context).setResult(Activity.RESULT_OK);

        // goMain opens Index after the result is set.
        if (goMain)
            ((Activity) context).startActivity(new Intent(context, Index.class));

        // Failures are thrown, so callers only ever see true.
        return true;
    }

    public int setDebt(PayReceive pay, Integer newDebtBehalfId, String transactDate) throws Exception {

        // Stays 1 when neither branch applies, which savePayRec counts as success.
        int result = 1;

        // For a debt record, keeps exactly one mirror row linked by SourceName 'PayReceive' and
        // SourceID = the record's ID.
        if (pay.getBehalfID() == DebtGet || pay.getBehalfID() == DebtGive) {

            Bll db = Bll.getInstance();
            // Looks up the existing mirror row, whichever of the two mirror behalfs it has.
            List<PayReceive> debtPayment = db.select(PayReceive.class, "SourceID=" + pay.getID() + " AND SourceName='PayReceive' AND (BehalfID=" + b_DebtGive + " OR BehalfID=" + b_DebtGet + ")");
            PayReceive paydebt;

            // An existing mirror cannot go below what was already settled against it.
            if (debtPayment.size() == 1) {
                paydebt = debtPayment.get(0);
                // With mirror PonyPrice 300, a new price of 200 throws; 300 closes the mirror
                // (status 1) and 500 leaves it open (0).
                if (pay.getPrice() < paydebt.getPonyPrice())
                    throw new Exception("به دلیل پرداخت مبلغ " + Common.toFormatNumber(paydebt.getPonyPrice()) + " توسط سایر تراکنش ها برای این تراکنش، مبلغ وارد شده معتبر نیست.");

                // The mirror is closed only when the new price exactly equals what was already
                // settled on it.
                if (pay.getPrice() == paydebt.getPonyPrice())
                    paydebt.setTransactStatus(1);
                else
                    paydebt.setTransactStatus(0);

                // Once the mirror has settled amounts, rows that use it as their before get the
                // new party fields; any failed update returns 0 at once.
                if (paydebt.getPonyPrice() > 0) {
                    // clear old before and start with new values
                    List<PayReceive> linkedArray = db.select(PayReceive.class, "BeforeID=" + paydebt.getID());
                    for (PayReceive p : linkedArray) {
                        p.setAccCustomerID(pay.getAccCustomerID());
                        p.setThirdPartyID(pay.getThirdPartyID());
                        p.setProjectID(pay.getProjectID());
                        p.setCostID(pay.getCostID());
                        if (!db.update(p, "ID=" + p.getID()))
                            return 0;
                    }
                }

            } else {
                // A new mirror starts with nothing settled and open.
                paydebt = new PayReceive();
                paydebt.setPonyPrice(0.0);
                paydebt.setTransactStatus(0);
            }

            // The mirror takes the paired behalf: DebtGive gives b_DebtGet and DebtGet gives
            // b_DebtGive.
            if (pay.getBehalfID() == DebtGive)
                paydebt.setBehalfID(b_DebtGet);
            else
                paydebt.setBehalfID(b_DebtGive);
            // The mirror has no wallet, which keeps it out of RemainedWallet's wallet filter.
            paydebt.setWalletID(null);
            paydebt.setAccCustomerID(pay.getAccCustomerID());
            paydebt.setThirdPartyID(pay.getThirdPartyID());
            paydebt.setProjectID(pay.getProjectID());
            paydebt.setCostID(pay.getCostID());
            paydebt.setPrice(pay.getPrice());
            // A non-null transactDate replaces the record's own date on the mirror.
            paydebt.setTransactDate(transactDate == null ? pay.getTransactDate() : transactDate);
            paydebt.setTransactTime(pay.getTransactTime());
            paydebt.setCreatedDate(pay.getCreatedDate());
            paydebt.setCreatedTime(pay.getCreatedTime());
            // The mirror runs the opposite direction: a payment gets a receipt mirror and the
            // other way round.
            paydebt.setIsPayment(!pay.getIsPayment());
            paydebt.setIsView(true);
            paydebt.setIsLock(true);
            paydebt.setSourceID(pay.getID());
            paydebt.setSourceName("PayReceive");

            // Update when a mirror existed, insert otherwise, with the boolean turned into 1 or 0.
            result = debtPayment.size() == 1 ? (db.update(paydebt, "ID=" + paydebt.getID()) ? 1 : 0) : (db.insert(paydebt) ? 1 : 0);

        } else if (newDebtBehalfId != null && (newDebtBehalfId == DebtGive || newDebtBehalfId == DebtGet)) {

            Bll db = Bll.getInstance();
            List<PayReceive> debtPayment = db.select(PayReceive.class, "SourceID=" + pay.getID() + " AND SourceName='PayReceive' AND (BehalfID=" + b_DebtGive + " OR BehalfID=" + b_DebtGet + ")");
            PayReceive paydebt;

            // The record left the debt behalfs, so its old mirror is removed.
            if (debtPayment.size() == 1) {
                paydebt = debtPayment.get(0);
                // Refused once anything was settled against the mirror.
                if (paydebt.getPonyPrice() > 0)
                    throw new Exception("بدلیل پرداخت مبلغ " + Common.toFormatNumber(paydebt.getPonyPrice()) + " توسط سایر تراکنش ها برای این تراکنش، تغییر بابت، امکان پذیر نیست");

                // Returns 1 when the delete succeeded and 0 when it failed.
                result = Bll.getInstance().delete("PayReceive", "ID=" + paydebt.getID()) ? 1 : 0;
            }
        }
        // 1 when nothing needed to change.
        return result;
    }

    public void updateWidgetData() {
        // The public form always pushes the update to the widget.
        updateWidgetData(false);
    }

    /**
     * Builds the balance image and click action; with isDisable true everything is built but
     * nothing is sent to the widget.
     */
    private void updateWidgetData(boolean isDisable) {
        BaseApplication context = BaseApplication.getContext();
        PrefManager pref = new PrefManager();

        // Same condition as RemainedOfWallet: rows with a wallet whose TrackingStatus is null or
        // 3.
        String filter = " AND Pr.WalletID Is Not Null AND (Pr.TrackingStatus Is Null Or Pr.TrackingStatus=3)";
        // A current wallet ID of -1 means all wallets; any other value limits the balance to that
        // wallet.
        filter += pref.getCurrentWalletID() == -1 ? "" : " AND Pr.WalletID=" + pref.getCurrentWalletID();
        double remained = RemainedWallet(filter);

        String walletName = "";
        // The wallet row must exist for a set ID; a null name falls back to the default label.
        if (pref.getCurrentWalletID() != -1) {
            Bll db = Bll.getInstance();
            Wallet wallet = (db.select(Wallet.class, "ID=" + pref.getCurrentWalletID())).get(0);
            walletName = wallet.getName() != null ? wallet.getName() : "مانده کنونی";
        } else
            walletName = "مانده کنونی";

        // The absolute value is formatted and a minus sign is appended after it, so -2500 shows as
        // the formatted 2500 followed by "-"; any currency setting other than the exact toman word
        // gets the rial suffix.
        walletName += ": " + Common.toFormatNumber(Math.abs(remained)) + (remained < 0 ? "-" : "") + (pref.getCurrency().equals("تومان") ? " تومان" : " ریال");

        walletName = LanguageUtils.getPersianNumbers(walletName);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, CollectionWidgetProvider.class);

        // Drawn as a bitmap at size 13 in dark gray, after the digits are converted to Persian.
        Bitmap bitmap = TextToBitmapUtils.drawText(context, walletName, 13, Color.DKGRAY, false, true);

        // Construct the RemoteViews object
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
        remoteViews.setImageViewBitmap(R.id.widget_wallet, bitmap);
        // Tapping the balance opens WidgetBackup; request code 10 keeps this pending intent
        // separate from the app's others.
        remoteViews.setOnClickPendingIntent(R.id.widget_wallet, PendingIntent.getActivity(context, 10, new Intent(context, WidgetBackup.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // The partial update leaves the widget's other views as they are.
        if (!isDisable) {
            // Instruct the widget manager to update the widget
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), remoteViews);

            // Tells each widget's list view to reload its data, so changed transactions show up.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(thisWidget), R.id.widget_pay_receive_listview);
        }
    }

    public double RemainedWallet(String extra) {

        Bll db = Bll.getInstance();

        // Each row adds its open amount Price-PonyPrice, negative for payments; a receipt of 1000
        // with nothing settled and a payment of 400 with 100 settled give 1000-300=700.
        String query = "select sum(case Pr.IsPayment when 1  then -1 * (Pr.Price-Pr.PonyPrice)  else (Pr.Price-Pr.PonyPrice) end) as Remained From PayReceive Pr Where 1=1" + extra;

        Object result = db.executeScalar(query, double.class);
        // SUM over no rows is NULL, which is returned as 0.
        return result == null ? 0 : (double) result;
    }

    /**
     * Binds cheque rows with a collapsible body and a more icon that opens the cheque popup.
     */
    public class ListAdapterCheque extends RecyclerView.Adapter<ListAdapterCheque.ViewHolder> {

        /**
         * The same list object that loadCheque returns.
         */
        private List<ReportListModel> container;
        private Context context;
        private boolean selectable;

        public ListAdapterCheque(Context context, List<ReportListModel> container) {
            this.container = container;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row uses report_cheque_list_template; the holder looks up its views once.
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.report_cheque_list_template, parent, false);
            // Return a new holder instance
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Holders are recycled, so every bind starts collapsed with the clock icon hidden.
            holder.imgClock.setVisibility(View.GONE);
            holder.linearBody.setVisibility(View.GONE);
            // When selectable is true the more icon is hidden; otherwise the row model is stored
            // as its tag for more_Cheque_Click.
            if (selectable)
                holder.imgMore.setVisibility(View.GONE);
            else {
                holder.imgMore.setTag(container.get(position));
                holder.imgMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        more_Cheque_Click(context, v);
                    }
                });
            }

            // Tapping the header sets Index.exit to false and toggles the body between shown and
            // hidden.
            holder.header.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Index.exit = false;

                    if (holder.linearBody.getVisibility() == View.GONE) {
                        holder.linearBody.setVisibility(View.VISIBLE);
                    } else {
                        holder.linearBody.setVisibility(View.GONE);
                    }
                }
            });

            // The background is cleared first so a recycled holder does not keep the previous
            // row's circle.
            holder.imgIcon.setBackgroundResource(0);
            if (container.get(position).getIcon() != null) {

                holder.imgIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_behalf));
                // context must be a BaseActivity, because getImageId maps the stored icon name to
                // a drawable.
                holder.imgIcon.setImageResource(((BaseActivity) context).getImageId(container.get(position).getIcon()));

            } else
                holder.imgIcon.setImageResource(R.drawable.ico_nothing);

            // The tint needs both a color and a background; IconColor must be a string
            // Color.parseColor accepts, such as "#RRGGBB".
            if (container.get(position).getIconColor() != null && holder.imgIcon.getBackground() != null) {
                Drawable d = holder.imgIcon.getBackground();
                d.setColorFilter(Color.parseColor(container.get(position).getIconColor()), PorterDuff.Mode.SRC_ATOP);
                holder.imgIcon.setBackgroundDrawable(d);
            }


            holder.txtOccureDate.setText("سررسید: " + container.get(position).getTrackingDate());
            holder.txtPrice.setText("مبلغ: " + Common.toFormatNumber(container.get(position).getPrice()));
            holder.txtAcc.setText((container.get(position).getIsPayment() ? "پرداخت به: " : "دریافت از: ") +
                    (container.get(position).getAccCustomerName() == null ? "--" : container.get(position).getAccCustomerName()));
            holder.txtDate.setText("تاریخ: " + container.get(position).getTransactDate());
            holder.txtSerial.setText("سریال: " + container.get(position).getTrackingCode());
            holder.txtBank.setText(container.get(position).getTrackingName());

            // An unknown state code leaves just the " - " prefix, since getChequeState returns "".
            holder.txtState.setText(" - " + getChequeState(container.get(position).getTrackingStatus()));
        }

        @Override
        public int getItemCount() {
            // One row per model in the list.
            return container.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * The text views get fixed font sizes in the constructor.
             */
            private GheyasView txtPrice, txtAcc, txtDate, txtBank, txtSerial, txtState;
            private ImageView imgIcon, imgMore, imgClock;
            private RelativeLayout header;
            private LinearLayout linearBody;
            private GheyasView txtOccureDate;

            /**
             * Views are found once per holder and fonts set, so binding only fills values.
             */
            public ViewHolder(ViewGroup view) {
                super(view);
                header = view.findViewById(R.id.report_cheque_list_template_header);

                imgClock = view.findViewById(R.id.report_cheque_list_template_imgClock);
                imgMore = view.findViewById(R.id.report_cheque_list_template_imgMore);
                imgIcon = view.findViewById(R.id.report_cheque_list_template_imgIcon);

                txtPrice = view.findViewById(R.id.report_cheque_list_template_txtPrice);
                txtAcc = view.findViewById(R.id.report_cheque_list_template_txtAcc);
                txtDate = view.findViewById(R.id.report_cheque_list_template_txtDate);
                txtSerial = view.findViewById(R.id.report_cheque_list_template_txtSerial);
                txtBank = view.findViewById(R.id.report_cheque_list_template_txtBank);
                linearBody = view.findViewById(R.id.report_cheque_list_template_linearBody);

                linearBody = view.findViewById(R.id.report_cheque_list_template_linearBody);
                txtOccureDate = view.findViewById(R.id.report_cheque_list_template_txtOccureDate);
                txtState = view.findViewById(R.id.report_cheque_list_template_txtState);

                Common.changeFont(txtPrice, 12);
                Common.changeFont(txtAcc, 12);
                Common.changeFont(txtDate, 12);
                Common.changeFont(txtSerial, 12);
                Common.changeFont(txtBank, 12);
                Common.changeFont(txtOccureDate, 12);
                Common.changeFont(txtState, 10);
            }
        }
    }

    /**
     * Binds installment rows: in selectable mode a select button returns the row to the calling
     * screen; otherwise the more icon opens the installment popup, except on the last-paid row.
     */
    public class ListAdapterInstallment extends RecyclerView.Adapter<ListAdapterInstallment.ViewHolder> {

        private List<ReportListModel> container;
        private Context context;
        private boolean selectable;

        /**
         * Unlike the cheque adapter, this one takes selectable from its caller.
         */
        public ListAdapterInstallment(Context context, List<ReportListModel> container, boolean selectable) {
            this.container = container;
            this.context = context;
            this.selectable = selectable;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.report_installment_list_template, parent, false);
            // Return a new holder instance
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Reset on each bind because holders are recycled, and the more icon is made visible
            // again before the branches below.
            holder.imgClock.setVisibility(View.GONE);
            holder.linearBody.setVisibility(View.GONE);
            holder.imgMore.setVisibility(View.VISIBLE);

            // Selectable mode shows the select button and tags it with the row; the more icon
            // stays visible but gets no new listener here.
            if (selectable) {
                // انتخاب قسط
                holder.select.setVisibility(View.VISIBLE);
                holder.select.setTag(container.get(position));
            } else if (container.get(position).getIsLastPaid())
                holder.imgMore.setVisibility(View.GONE);
            else {

                holder.imgMore.setTag(container.get(position));
                holder.imgMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        more_Installment_Click(context, v);
                    }
                });
            }

            // The listener reads the tag set in selectable mode, so it returns a row only when the
            // button was tagged.
            holder.select.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    ReportListModel selectedItem = (ReportListModel) v.getTag();
                    Intent intent = new Intent();
                    // The result array holds, in order, the due date, the ID, the remaining amount
                    // Price-PonyPrice, a label with the row number, and the ID again; the screen
                    // then closes through onBackPressed.
                    intent.putExtra("item", new String[]{
                            selectedItem.getTrackingDate(), "" + selectedItem.getID(),
                            "" + (selectedItem.getPrice() - selectedItem.getPonyPrice()), "قسط شماره " + selectedItem.getTrackingNumber(), "" + selectedItem.getID()
                    });
                    ((AppCompatActivity) context).setResult(Activity.RESULT_OK, intent);
                    ((AppCompatActivity) context).onBackPressed();
                }
            });

            holder.header.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Index.exit = false;

                    if (holder.linearBody.getVisibility() == View.GONE) {
                        holder.linearBody.setVisibility(View.VISIBLE);
                    } else {
                        holder.linearBody.setVisibility(View.GONE);
                    }
                }
            });

            // wait. pony. cancel
            int color = container.get(position).getState() == 1 ? R.color.yellow_wait : container.get(position).getState() == 3 ? R.color.green_gheyas : container.get(position).getState() == -1 ? R.color.red_Last : R.color.gray_normal;

            // The number badge is tinted by State: 1 yellow, 3 green, -1 red, anything else gray.
            Drawable d = holder.txtIcon.getBackground();
            d.setColorFilter(context.getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
            holder.txtIcon.setBackgroundDrawable(d);
            holder.txtIcon.setText("" + container.get(position).getTrackingNumber());

            holder.txtOccureDate.setText("سررسید: " + (container.get(position).getTrackingDate()));
            holder.txtPrice.setText("مبلغ قسط: " + Common.toFormatNumber(container.get(position).getPrice()));
            holder.txtPayment.setText("پرداخت شده: " + Common.toFormatNumber(container.get(position).getPonyPrice()));

            // An overpaid row shows 0 remaining, so Price 1000 with PonyPrice 1200 shows 0 rather
            // than -200.
            if (container.get(position).getPonyPrice() > container.get(position).getPrice()) {
                holder.txtRemained.setText("مانده: " + 0);
            } else
                holder.txtRemained.setText("مانده: " + Common.toFormatNumber(container.get(position).getPrice() - container.get(position).getPonyPrice()));

            holder.txtDate.setText("تاریخ پرداخت: " + (container.get(position).getTransactDate() == null ? "--" : container.get(position).getTransactDate()));
        }

        @Override
        public int getItemCount() {
            return container.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private GheyasView txtIcon, txtPrice, txtPayment, txtDate, txtRemained;
            private ImageView imgMore, imgClock;
            private RelativeLayout header;
            private LinearLayout linearBody;
            private GheyasView select;
            private GheyasView txtOccureDate;

            /**
             * Finds each view once and sets every text view to font size 11.
             */
            public ViewHolder(ViewGroup view) {
                super(view);
                header = view.findViewById(R.id.report_installment_list_template_header);

                imgClock = view.findViewById(R.id.report_installment_list_template_imgClock);
                imgMore = view.findViewById(R.id.report_installment_list_template_imgMore);
                txtIcon = view.findViewById(R.id.report_installment_list_template_imgIcon);

                txtPrice = view.findViewById(R.id.report_installment_list_template_txtPrice);
                txtPayment = view.findViewById(R.id.report_installment_list_template_txtPayment);
                txtDate = view.findViewById(R.id.report_installment_list_template_txtDate);
                txtRemained = view.findViewById(R.id.report_installment_list_template_txtRemained);
                linearBody = view.findViewById(R.id.report_installment_list_template_linearBody);

                select = view.findViewById(R.id.report_installment_list_template_select);

                linearBody = view.findViewById(R.id.report_installment_list_template_linearBody);
                txtOccureDate = view.findViewById(R.id.report_installment_list_template_txtOccureDate);

                Common.changeFont(txtPrice, 11);
                Common.changeFont(txtPayment, 11);
                Common.changeFont(select, 11);
                Common.changeFont(txtRemained, 11);
                Common.changeFont(txtDate, 11);
                Common.changeFont(txtIcon, 11);
                Common.changeFont(txtOccureDate, 11);
            }
        }
    }
}
