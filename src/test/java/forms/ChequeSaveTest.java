package forms;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import db.Bll;
import model.Cheque;
import model.PayReceive;
import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ChequeSaveTest extends AppTest {

    @Test
    public void receivedChequeWithReminderSavedThenEditedFromItsTracking() {
        Bll bll = Bll.getInstance();
        int bank = wallet("ملت", 2);
        Index index = open(Index.class, intent(Index.class)).get();
        Intent started = fab(index, R.id.activity_main_transact_toggleReceive);
        PayReceiveMain main = open(PayReceiveMain.class, started).get();
        ((TabLayout) main.findViewById(R.id.pay_receive_main_tab)).getTabAt(0).view.performClick();
        View form = form(main);
        pick(main, form.findViewById(R.id.cheque_save_txtBehalf), "حقوق", 21);
        pick(main, form.findViewById(R.id.cheque_save_txtWallet), "ملت", bank);
        ((TextView) form.findViewById(R.id.cheque_save_txtPrice)).setText("5000000");
        ((TextView) form.findViewById(R.id.cheque_save_txtSerial)).setText("123456");
        ((TextView) form.findViewById(R.id.cheque_save_txtBank)).setText("ملی");
        pickDateTime(form.findViewById(R.id.cheque_save_txtOccureDate), "1405/10/20");
        form.findViewById(R.id.cheque_save_txtAlarmType).performClick();
        Intent alarm = next(main);
        ThreeItem type = open(ThreeItem.class, alarm).get();
        type.findViewById(R.id.three_item_txtItem2).performClick();
        reply(main, alarm, type);
        ((TextView) form.findViewById(R.id.cheque_save_txtAlarmDay)).setText("3");
        pickDateTime(form.findViewById(R.id.cheque_save_txtAlarmTime), "09:00");
        main.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        assertTrue(main.isFinishing());

        Cheque cheque = bll.select(Cheque.class, "1=1").get(0);
        assertEquals("123456", cheque.getSerial());
        assertEquals("ملی", cheque.getBank());
        assertEquals(5000000, cheque.getPrice(), 0);
        assertEquals("1405/10/20", cheque.getOccureDate());
        assertEquals("2027-01-10", cheque.getGreOccureDate());
        assertEquals("2027-01-07 09:00", cheque.getReminderDate());
        assertEquals(3, (int) cheque.getNotifyDay());
        assertFalse(cheque.getIsAlarm());
        assertFalse(cheque.getIsPayment());
        PayReceive row = bll.select(PayReceive.class, "SourceName='Cheque' AND SourceID=" + cheque.getID()).get(0);
        assertEquals(0, (int) row.getTrackingStatus());
        assertEquals(1, (int) row.getIsLastTracking());
        assertEquals(bank, (int) row.getWalletID());
        assertEquals("123456", row.getTrackingCode());

        // edited from the cheque's own tracking screen, reached from its row on the home tab
        reply(index, started, main);
        View item = homeRow(index, "حقوق");
        item.findViewById(R.id.item_pay_receive_imgMore).performClick();
        clickMenu("عملیات چک");
        Intent tracking = next(index);
        ChequeTransact transact = open(ChequeTransact.class, tracking).get();
        RecyclerView history = transact.findViewById(R.id.cheque_transact_recycle);
        idle(0);
        history.getChildAt(0).findViewById(R.id.item_pay_receive_imgMore).performClick();
        clickMenu("ویرایش");
        Intent editing = next(transact);
        PayReceiveMain edit = open(PayReceiveMain.class, editing).get();
        form = form(edit);
        assertEquals("3", ((TextView) form.findViewById(R.id.cheque_save_txtAlarmDay)).getText().toString());
        ((TextView) form.findViewById(R.id.cheque_save_txtPrice)).setText("6000000");
        edit.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        assertTrue(edit.isFinishing());
        cheque = bll.select(Cheque.class, "ID=" + cheque.getID()).get(0);
        assertEquals(6000000, cheque.getPrice(), 0);
        assertEquals("2027-01-07 09:00", cheque.getReminderDate());
        assertEquals(1, bll.getCount("PayReceive", "SourceName='Cheque' AND Price=6000000"));
        // the tracking screen shows the new amount
        reply(transact, editing, edit);
        idle(0);
        TextView price = history.getChildAt(0).findViewById(R.id.item_pay_receive_txtPrice);
        assertEquals("6,000,000", price.getText().toString());
    }

    static View form(PayReceiveMain main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ChequeSave) return f.getView();
        throw new AssertionError();
    }
}
