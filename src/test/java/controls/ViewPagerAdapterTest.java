package controls;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.gheyas.account.R;

import org.junit.Test;

import forms.PayReceiveMain;
import testing.AppTest;

import static org.junit.Assert.*;

/**
 * The payment screen's pages (a new payment: cheque, then cash/bank): the adapter gives back the very fragment it
 * shows, so a picker's answer that the screen forwards to getItem(current) lands on the page on screen.
 */
public class ViewPagerAdapterTest extends AppTest {

    @Test
    public void paymentFormForwardsAPickToTheShownPage() {
        PayReceiveMain form = open(PayReceiveMain.class, intent(PayReceiveMain.class).putExtra("isPay", true)).get();
        ViewPager pager = form.findViewById(R.id.pay_receive_main_pager);
        ViewPagerAdapter adapter = (ViewPagerAdapter) pager.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("چک", adapter.getPageTitle(0).toString());
        assertEquals(1, pager.getCurrentItem());
        View field = form.findViewById(R.id.pay_receive_save_txtThirdParty);
        assertSame(adapter.getItem(1), FragmentManager.findFragment(field));
        assertSame(adapter.getItem(0), FragmentManager.findFragment(form.findViewById(R.id.cheque_save_txtThirdParty)));

        pick(form, field, "مریم", 5);   // the family-member picker answers {name, id}
        idle(100);
        assertEquals("مریم", text(form, R.id.pay_receive_save_txtThirdParty));
        assertEquals("5", field.getTag());
    }
}
