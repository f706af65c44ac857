package forms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import org.junit.Test;

import db.Bll;
import model.Cheque;
import model.PayReceive;
import testing.AppTest;
import tools.CalendarTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChequeTransactTest extends AppTest {

    @Test
    public void depositBounceAndPassThenReturnOfAnother() {
        Bll bll = Bll.getInstance();
        int bank = wallet("ملت", 2);
        int first = cheque(bank, 21, 4000);
        int second = cheque(bank, 22, 9000);
        Index index = open(Index.class, intent(Index.class)).get();

        track(index, "حقوق", "به حساب خواباندن", "10:00");
        track(index, "حقوق", "برگشت خورد", "11:00");
        track(index, "حقوق", "پاس شد", "12:00");
        track(index, "پاداش", "عودت داده شد", "10:30");

        assertEquals(3, (int) bll.select(Cheque.class, "ID=" + first).get(0).getState());
        assertEquals(-2, (int) bll.select(Cheque.class, "ID=" + second).get(0).getState());
        assertEquals(1, bll.getCount("PayReceive", "SourceName='Cheque' AND SourceID=" + first + " AND IsLastTracking=1 AND TrackingStatus=3"));
        // only the passed step counts in the wallet
        assertEquals(4000, tools.Events.getInstance().RemainedWallet(" AND Pr.WalletID=" + bank
                + tools.Events.getInstance().RemainedOfWallet), 0);

        // the history lists every step, newest first, and a passed cheque offers no further step
        ChequeTransact history = openTracking(index, "حقوق");
        RecyclerView list = history.findViewById(R.id.cheque_transact_recycle);
        String[] steps = {"پاس شد", "برگشت خورد", "به حساب خواباندن", "پاس نشده"};
        assertEquals(steps.length, list.getAdapter().getItemCount());
        for (int i = 0; i < steps.length; i++)
            assertTrue(texts(list.getChildAt(i)), texts(list.getChildAt(i)).contains(steps[i]));
        assertEquals(View.GONE, history.findViewById(R.id.toolbar_more).getVisibility());
    }

    /** Moves the cheque listed on the home tab under the given title to a new state at the given time today. */
    private static void track(Index index, String title, String state, String time) {
        ChequeTransact transact = openTracking(index, title);
        Intent tracking = lastTracking;
        transact.findViewById(R.id.toolbar_more).performClick();
        clickMenu(state);
        Intent asked = next(transact);
        DialogDateTime dialog = open(DialogDateTime.class, asked).get();
        assertEquals(state, ((TextView) dialog.findViewById(R.id.dialog_date_time_title)).getText().toString());
        pickDateTime(dialog.findViewById(R.id.dialog_date_time_txtTime), time);
        dialog.findViewById(R.id.dialog_date_time_OK).performClick();
        reply(transact, asked, dialog);
        assertTrue(state, transact.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(transact).getResultCode());
        reply(index, tracking, transact);
    }

    private static Intent lastTracking;

    private static ChequeTransact openTracking(Index index, String title) {
        View item = homeRow(index, title);
        item.findViewById(R.id.item_pay_receive_imgMore).performClick();
        clickMenu("عملیات چک");
        lastTracking = next(index);
        ChequeTransact transact = open(ChequeTransact.class, lastTracking).get();
        idle(0);
        return transact;
    }

    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    /** A received cheque dated today at 08:00, as ChequeSave writes it: the cheque and its first tracking row. */
    static int cheque(int wallet, int behalf, double price) {
        Bll bll = Bll.getInstance();
        String today = new CalendarTool().getIranianDate();
        Cheque cheque = new Cheque();
        cheque.setWalletID(wallet);
        cheque.setBehalfID(behalf);
        cheque.setPrice(price);
        cheque.setSerial("77");
        cheque.setOccureDate(today);
        cheque.setTransactDate(today);
        cheque.setTransactTime("08:00");
        cheque.setState(0);
        bll.insert(cheque);
        int id = bll.InsertedID;
        PayReceive row = new PayReceive();
        row.setWalletID(wallet);
        row.setBehalfID(behalf);
        row.setPrice(price);
        row.setTransactDate(today);
        row.setTransactTime("08:00");
        row.setTransactStatus(1);
        row.setIsView(true);
        row.setSourceID(id);
        row.setSourceName("Cheque");
        row.setTrackingDate(today);
        row.setTrackingCode("77");
        row.setTrackingStatus(0);
        row.setIsLastTracking(1);
        bll.insert(row);
        return id;
    }
}
