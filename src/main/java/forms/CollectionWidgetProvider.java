/*
 * Puts an accounting widget on the home screen and handles taps on its rows. For each widget id,
 * onUpdate builds a RemoteViews layout: the logo, pay, receive and notification controls get
 * activity PendingIntents, and the list is filled by WidgetService. The list also gets a broadcast
 * template aimed back at this class with the Item_Click action. When a row is tapped, onReceive
 * reads the extras that row merged into the template and opens either the conflict editor or the
 * pay/receive editor. onUpdate stores the Context in a field before updateAppWidget reads it, so
 * that order must hold.
 */
package forms;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.gheyas.account.R;

import controls.persianpicker.utils.PersianCalendar;

import service.WidgetService;

import tools.Common;
import tools.Events;
import tools.TextToBitmapUtils;

public class CollectionWidgetProvider extends AppWidgetProvider {

    /**
     * Action string shared by the list's broadcast template in updateAppWidget and the check in
     * onReceive; both must use the same value or row taps are ignored.
     */
    private static final String Item_Click = "Item_Click";
    /**
     * Assigned only in onUpdate and read by updateAppWidget and reqCreateBackUp, so it is null on
     * any instance where onUpdate has not run.
     */
    private Context context;

    //set remoteAdapter common compatible
    @SuppressLint("NewApi")
    private static void setRemoteAdapter(Context context, final RemoteViews views) {
        views.setRemoteAdapter(R.id.widget_pay_receive_listview, new Intent(context, WidgetService.class));
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Row taps arrive here as broadcasts through the template PendingIntent, carrying the
        // extras each list row supplied.
        if (intent.getAction().equals(Item_Click)) {

            boolean isPay = intent.getBooleanExtra("isPay", false);
            // Missing extras fall back to -1, which is forwarded unchanged as the record id.
            int PayReceiveId = intent.getIntExtra("id", -1);
            int sourceId = intent.getIntExtra("sourceId", -1);
            String sourceName = intent.getStringExtra("sourceName");

            String id = "";
            String activity = "";
            Class<?> _class = null;

            // A row created by an inventory reconciliation is identified by its source fields and
            // opens the conflict editor keyed by sourceId. Every other row opens the pay/receive
            // editor keyed by its own id.
            if (sourceName != null && sourceName.equals("Conflict")) {
                id = sourceId + "";
                activity = ConflictSave.class.getSimpleName();
                _class = Common.getNextClass(ConflictSave.class);
            } else {
                id = PayReceiveId + "";
                activity = PayReceiveMain.class.getSimpleName();
                _class = Common.getNextClass(PayReceiveMain.class);
            }

            Intent payReceiveIntent = new Intent(context, _class);
            payReceiveIntent.putExtra("activity", activity);
            payReceiveIntent.putExtra("id", id);
            payReceiveIntent.putExtra("isPay", isPay);
            payReceiveIntent.putExtra("fromWidget", true);
            payReceiveIntent.putExtra("sourceId", sourceId);
            // A broadcast receiver's context is not an Activity, so the activity has to be
            // launched in a new task.
            payReceiveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(payReceiveIntent);

        } else if (intent.getAction().equals("Backup_Click")) {
        }
        // Passes every intent to the base class so the standard widget actions still reach
        // onUpdate and the other callbacks.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;

        // Each widget id gets its own RemoteViews, so several widgets of this type are built
        // independently.
        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            updateAppWidget(appWidgetManager, appWidgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private void updateAppWidget(AppWidgetManager appWidgetManager, int appWidgetId) {

        RemoteViews remoteViews;

        remoteViews = new RemoteViews(
                context.getPackageName(), R.layout.widget);

        // Selects the adapter call that matches the running API level. The adapter set again
        // further down, with the widget id extra, is applied after this one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            setRemoteAdapter(context, remoteViews);
        else
            setRemoteAdapterV11(context, remoteViews);

        //set section logo
        Class<?> indexClass = Common.getNextClass(Index.class);
        Class<?> nextClassPayReceive = Common.getNextClass(PayReceiveMain.class);

        Intent appintent = null;
        appintent = new Intent(context, indexClass);
        appintent.putExtra("activity", Index.class.getSimpleName());
        // Request codes 0 to 4 are all different. PendingIntent matching ignores extras, so with
        // FLAG_UPDATE_CURRENT the pay and receive intents (same target class) would otherwise
        // replace each other's isPay value.
        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 0, appintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.widget_logo_imageview, pendingIntent1);

        //set section paybutton
        Intent payIntent = null;
        payIntent = new Intent(context, nextClassPayReceive);
        payIntent.putExtra("activity", PayReceiveMain.class.getSimpleName());
        payIntent.putExtra("isPay", true);
        payIntent.putExtra("fromWidget", true);
        // The date is read when the widget updates, not when it is tapped, so the date passed on
        // is the one from the last update.
        payIntent.putExtra("date", Common.todayDateString());
        PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 1, payIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.widget_button_pay, pendingIntent2);

        //set section recievebutton
        Intent receiveIntent = null;
        receiveIntent = new Intent(context, nextClassPayReceive);
        receiveIntent.putExtra("activity", PayReceiveMain.class.getSimpleName());
        receiveIntent.putExtra("isPay", false);
        receiveIntent.putExtra("fromWidget", true);
        receiveIntent.putExtra("date", Common.todayDateString());
        PendingIntent pendingIntent3 = PendingIntent.getActivity(context, 2, receiveIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.widget_button_receive, pendingIntent3);

        //set section Notification
        Intent NotificationIntent = null;
        NotificationIntent = new Intent(context, indexClass);
        NotificationIntent.putExtra("activity", forms.Notification.class.getSimpleName());
        NotificationIntent.putExtra("selected", "Notification");
        PendingIntent pendingIntent4 = PendingIntent.getActivity(context, 3, NotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.widget_notification_textview, pendingIntent4);
        remoteViews.setOnClickPendingIntent(R.id.widget_notification_button, pendingIntent4);

        // The image starts hidden, and setEmptyView then shows it only while the list adapter has
        // no rows.
        remoteViews.setViewVisibility(R.id.widget_empty_notify_imageview, View.INVISIBLE);
        remoteViews.setEmptyView(R.id.widget_pay_receive_listview, R.id.widget_empty_notify_imageview);

        String noTransaction = context.getString(R.string.no_transaction_in_day);


        // The empty-list text is drawn into a bitmap at size 12 in gray and shown as an image.
        remoteViews.setImageViewBitmap(R.id.widget_empty_notify_imageview, TextToBitmapUtils.drawText(context, noTransaction, 12, Color.GRAY, true, true));

        //set list
        Intent intent = new Intent(context, service.WidgetService.class);
        // Carrying the widget id lets WidgetService tell which widget instance is asking for rows.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        remoteViews.setRemoteAdapter(R.id.widget_pay_receive_listview, intent);

        Intent toastIntent = new Intent(context, CollectionWidgetProvider.class);
        toastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        toastIntent.setAction(Item_Click);
        // Each row's fill-in intent is merged into this template before it is broadcast back to
        // onReceive, so it must stay mutable.
        PendingIntent toastPendingIntent = PendingIntent.getBroadcast(context, 4, toastIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        remoteViews.setPendingIntentTemplate(R.id.widget_pay_receive_listview, toastPendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        // balance and badge are partial updates, so they come after the whole widget
        getRemainedOfWallet();
        Events.UpdateNotificationCount();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private static void setRemoteAdapterV11(Context context, final RemoteViews views) {
        views.setRemoteAdapter(0, R.id.widget_pay_receive_listview, new Intent(context, WidgetService.class));
    }

    private void getRemainedOfWallet() {
        //set wallet remained
        Events event = Events.getInstance();
        // Delegates the wallet balance refresh to the shared Events instance.
        event.updateWidgetData();
    }

    private void reqCreateBackUp() {
        Intent intent = new Intent();
        // The id extra is the current Persian date and time text followed by the suffix "fast".
        intent.putExtra("id", new PersianCalendar().getPersianLongDateAndTime() + "fast");
        intent.putExtra("key", "fastBackUp");
        context.startActivity(intent);
    }
}
