package forms;

import android.content.Intent;
import android.widget.TextView;

import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import db.Bll;
import model.CashTransfer;
import model.PayReceive;
import testing.AppTest;
import tools.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CashTransferSaveTest extends AppTest {

    @Test
    public void transferFromABankWithAWage() {
        Bll bll = Bll.getInstance();
        int bank = wallet("ملت", 2);
        Index index = open(Index.class, intent(Index.class)).get();
        Intent started = fab(index, R.id.activity_main_transact_toggleTransfer);
        CashTransferSave transfer = open(CashTransferSave.class, started).get();
        TextView wage = transfer.findViewById(R.id.cash_transfer_save_txtWage);
        assertFalse(wage.isEnabled());
        pick(transfer, transfer.findViewById(R.id.cash_transfer_save_txtWalletfrom), "ملت", bank);
        assertTrue(wage.isEnabled());
        pick(transfer, transfer.findViewById(R.id.cash_transfer_save_txtWalletTo), "صندوق", 1);
        ((TextView) transfer.findViewById(R.id.cash_transfer_save_txtPrice)).setText("2000000");
        wage.setText("5000");
        pickDateTime(transfer.findViewById(R.id.cash_transfer_save_txtTime), "07:15");
        ((TextView) transfer.findViewById(R.id.cash_transfer_save_txtDescription)).setText("برای خرید");
        transfer.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        assertTrue(transfer.isFinishing());
        assertEquals(transfer.getString(R.string.data_recorded_successfully), ShadowToast.getTextOfLatestToast());

        CashTransfer row = bll.select(CashTransfer.class, "1=1").get(0);
        assertEquals(bank, (int) row.getWalletIDFrom());
        assertEquals(1, (int) row.getWalletIDTo());
        assertEquals(2000000, row.getPrice(), 0);
        assertEquals(5000, row.getWage(), 0);
        assertEquals("07:15", row.getTransactTime());
        PayReceive out = bll.select(PayReceive.class, "SourceName='CashTransfer' AND BehalfID=6 AND IsPayment=1").get(0);
        PayReceive in = bll.select(PayReceive.class, "SourceName='CashTransfer' AND BehalfID=6 AND IsPayment=0").get(0);
        PayReceive fee = bll.select(PayReceive.class, "SourceName='CashTransfer' AND BehalfID=13").get(0);
        assertEquals(bank, (int) out.getWalletID());
        assertEquals(1, (int) in.getWalletID());
        assertEquals(bank, (int) fee.getWalletID());
        assertEquals(5000, fee.getPrice(), 0);
        assertTrue(fee.getIsLock());
        Events events = Events.getInstance();
        assertEquals(-2005000, events.RemainedWallet(events.RemainedOfWallet + " AND Pr.WalletID=" + bank), 0);
        assertEquals(2000000, events.RemainedWallet(events.RemainedOfWallet + " AND Pr.WalletID=1"), 0);

        // the home tab lists the transfer and its wage
        reply(index, started, transfer);
        homeRow(index, "انتقال وجه");
        homeRow(index, "کارمزد بانکی");
    }
}
