package controls.floatingmenu;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gheyas.account.R;

import org.junit.Test;

import forms.CashTransferSave;
import forms.Index;
import forms.PayReceiveMain;
import testing.AppTest;

import static org.junit.Assert.*;

/** The home tab's floating menu (Index → home): it opens and closes its labelled buttons and reports the chosen one. */
public class FloatingActionMenuTest extends AppTest {

    @Test
    public void homeMenuOpensAndReportsTheChosenButton() {
        Index index = open(Index.class, intent(Index.class)).get();
        FloatingActionMenu menu = index.findViewById(R.id.fam);
        View pay = index.findViewById(R.id.activity_main_transact_togglePay);
        View fading = index.findViewById(R.id.fading);
        assertFalse(pay.isShown());
        assertEquals(View.GONE, fading.getVisibility());

        index.findViewById(R.id.activity_main_transact_toggle).performClick();
        idle(300);
        assertTrue(pay.isShown());
        assertEquals(View.VISIBLE, fading.getVisibility());
        assertEquals("    دریافت", ((TextView) menu.getLabel(1)).getText().toString());
        assertTrue(menu.getLabel(1).isShown());

        // the chosen button: pay opens a payment and the menu closes
        pay.performClick();
        Intent started = next(index);
        assertEquals(PayReceiveMain.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isPay", false));
        idle(800);
        assertFalse(pay.isShown());
        assertEquals(View.GONE, fading.getVisibility());

        // a label does what its button does
        index.findViewById(R.id.activity_main_transact_toggle).performClick();
        idle(300);
        menu.getLabel(3).performClick();
        assertEquals(CashTransferSave.class.getName(), next(index).getComponent().getClassName());
        idle(800);

        // a tap on the faded background closes the menu without choosing
        index.findViewById(R.id.activity_main_transact_toggle).performClick();
        idle(300);
        fading.performClick();
        idle(300);
        assertFalse(pay.isShown());
        assertNull(next(index));
    }
}
