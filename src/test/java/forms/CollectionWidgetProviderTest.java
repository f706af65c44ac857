package forms;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;

import db.Bll;
import service.WidgetService;
import testing.AppTest;
import tools.Common;
import tools.Events;
import tools.PrefManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = CollectionWidgetProviderTest.Launcher.class)
public class CollectionWidgetProviderTest extends AppTest {

    /**
     * A launcher's widget host: a whole update replaces the widget (views built anew), a partial one changes only
     * what it names. Robolectric's own manager leaves both of these calls out.
     */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            for (int id : ids)
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
        }
    }

    private static void layoutWidget(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1600);
    }

    @Test
    public void widgetShowsTodayAndItsTapsOpenTheScreens() {
        Application app = RuntimeEnvironment.getApplication();
        PrefManager pref = new PrefManager();
        pref.setRegister("c1", "Ali", null, null, null);
        pref.setFingerLock(false);
        Bll bll = Bll.getInstance();
        bll.executeNonQuery("INSERT INTO Notice(Title,Body,IsNew) VALUES('t','b',1)");
        bll.executeNonQuery("INSERT INTO PayReceive(WalletID,Price,BehalfID,IsPayment,TransactDate,TransactTime,TransactStatus,PonyPrice) VALUES(1,50000,13,1,'"
                + Common.todayDateString() + "','09:30',1,50000)");
        Launcher launcher = Shadow.extract(AppWidgetManager.getInstance(app));
        launcher.setAlwaysRecreateViewsDuringUpdate(true);
        int id = launcher.createWidget(CollectionWidgetProvider.class, R.layout.widget);
        View widget = launcher.getViewFor(id);
        assertNotNull(((ImageView) widget.findViewById(R.id.widget_wallet)).getDrawable());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_notification_textview).getVisibility());
        assertEquals("۱", ((TextView) widget.findViewById(R.id.widget_notification_textview)).getText().toString());

        // a saved transaction refreshes the balance, and the rest of the widget stays
        Events.getInstance().updateWidgetData();
        widget.findViewById(R.id.widget_button_pay).performClick();
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(PayReceiveMain.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("isPay", false));
        widget.findViewById(R.id.widget_button_receive).performClick();
        assertFalse(shadowOf(app).getNextStartedActivity().getBooleanExtra("isPay", true));
        widget.findViewById(R.id.widget_notification_button).performClick();
        assertEquals("Notification", shadowOf(app).getNextStartedActivity().getStringExtra("selected"));
        widget.findViewById(R.id.widget_wallet).performClick();
        assertEquals(WidgetBackup.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // today's row, tapped with a password set, opens its form through the lock screen
        pref.setPassword("1234");
        Intent list = new Intent(app, WidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetService.class, list).create().get().onGetViewFactory(list);
        rows.onCreate();
        assertEquals(1, rows.getCount());
        RemoteViews row = rows.getViewAt(0);
        row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        ListView listView = widget.findViewById(R.id.widget_pay_receive_listview);
        View rowView = row.apply(app, listView);
        listView.setAdapter(new ArrayAdapter<Object>(app, 0, new Object[]{row}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return rowView;
            }
        });
        layoutWidget(widget);
        listView.performItemClick(rowView, 0, 0);
        idle(10);
        Intent locked = shadowOf(app).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), locked.getComponent().getClassName());
        LockActivity lock = open(LockActivity.class, locked).get();
        for (String digit : new String[]{"1", "2", "3", "4"})
            service.BootServiceTest.findText(lock.getWindow().getDecorView(), digit).performClick();
        Intent form = next(lock);
        assertEquals(PayReceiveMain.class.getName(), form.getComponent().getClassName());
        assertEquals("1", form.getStringExtra("id"));
    }
}
