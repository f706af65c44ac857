/*
 * Reconciles a wallet that holds one 1,000,000 receipt to a real balance through ConflictSave,
 * then edits the reconciliation from its home-tab row. Saving records the real balance in a
 * Conflict row. The gap is saved as a PayReceive row with SourceName Conflict and behalf 2, and
 * whether it is a payment follows the sign of the gap.
 */
package forms;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gheyas.account.R;

import org.junit.Test;

import db.Bll;
import model.Conflict;
import model.PayReceive;
import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConflictSaveTest extends AppTest {

    @Test
    public void walletReconciledToItsRealBalanceThenEdited() {
        Bll bll = Bll.getInstance();
        PayReceive receipt = new PayReceive();
        receipt.setWalletID(1);
        receipt.setBehalfID(21);
        receipt.setPrice(1000000);
        receipt.setTransactDate("1400/01/01");
        receipt.setTransactTime("08:00");
        receipt.setTransactStatus(1);
        receipt.setIsView(true);
        bll.insert(receipt);

        Index index = open(Index.class, intent(Index.class)).get();
        Intent started = fab(index, R.id.activity_main_transact_toggleConflict);
        ConflictSave conflict = open(ConflictSave.class, started).get();
        pick(conflict, conflict.findViewById(R.id.conflict_save_txtWallet), "صندوق", 1);
        // The balance before reconciling, coming from the one receipt.
        assertEquals("مانده جاری: 1,000,000", text(conflict, R.id.conflict_save_txtRemind));
        ((TextView) conflict.findViewById(R.id.conflict_save_txtPrice)).setText("800000");
        conflict.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        assertTrue(conflict.isFinishing());
        PayReceive difference = bll.select(PayReceive.class, "SourceName='Conflict'").get(0);
        // 1,000,000 − 800,000 = 200,000 leaves the wallet, so the gap is saved as a payment.
        assertEquals(2, (int) difference.getBehalfID());
        assertEquals(200000, difference.getPrice(), 0);
        assertTrue(difference.getIsPayment());
        assertEquals(800000, bll.select(Conflict.class, "1=1").get(0).getPrice(), 0);

        // the home tab shows the reconciled balance; the row's menu edits it to a higher real balance
        reply(index, started, conflict);
        assertTrue(text(index, R.id.activity_main_transact_txtAcc), text(index, R.id.activity_main_transact_txtAcc).contains("800,000"));
        View item = homeRow(index, "مغایرت حساب");
        item.findViewById(R.id.item_pay_receive_imgMore).performClick();
        clickMenu("ویرایش");
        started = next(index);
        ConflictSave edit = open(ConflictSave.class, started).get();
        // The edit screen shows the balance without the existing adjustment, which is still
        // 1,000,000.
        assertEquals("مانده جاری: 1,000,000", text(edit, R.id.conflict_save_txtRemind));
        ((TextView) edit.findViewById(R.id.conflict_save_txtPrice)).setText("1200000");
        edit.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        assertTrue(edit.isFinishing());
        difference = bll.select(PayReceive.class, "SourceName='Conflict'").get(0);
        // 1,200,000 − 1,000,000 = 200,000 now enters the wallet: the same amount, but saved as a
        // receipt.
        assertEquals(200000, difference.getPrice(), 0);
        assertFalse(difference.getIsPayment());
        reply(index, started, edit);
        assertTrue(text(index, R.id.activity_main_transact_txtAcc).contains("1,200,000"));
    }
}
