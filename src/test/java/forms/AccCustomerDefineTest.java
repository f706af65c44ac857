/*
 * Exercises the people screens end to end. It covers adding a person from the More tab and the
 * opening-balance PayReceive row that each state produces. It also covers closing, reopening and
 * deleting people, and picking them from the payment and cheque forms. Helpers open the list, add
 * a person through the define form, choose a state in the three-choice dialog and read the first
 * person's balance from the balances report. Each screen change goes through follow and handBack,
 * so a result is checked only after it has been handed back to the calling screen.
 */
package forms;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.viewpager.widget.ViewPager;

import com.gheyas.account.R;

import org.junit.Test;

import java.util.List;

import db.Bll;
import model.AccCustomer;
import model.PayReceive;

import static org.junit.Assert.*;

/** Job: people (More → "اشخاص", and the person picker of the forms). */
public class AccCustomerDefineTest extends DefinitionsBase {

    /**
     * Opening-balance rows are the PayReceive rows whose SourceName is AccCustomer and whose
     * SourceID is the person's ID. The tests expect one such row in states 2 and 3 and none in
     * state 1.
     */
    private static List<PayReceive> openingRows(int personId) {
        return Bll.getInstance().select(PayReceive.class, "SourceName='AccCustomer' AND SourceID=" + personId);
    }

    /**
     * Looks people up by exact name and asserts exactly one match, so a test must not add two
     * people with the same name.
     */
    private static AccCustomer person(String name) {
        List<AccCustomer> found = Bll.getInstance().select(AccCustomer.class, "Name='" + name + "'");
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** Picks the opening state (1 none, 2 I owe, 3 owed to me) through the three-choice dialog. */
    private static void state(AccCustomerDefine define, int choice) {
        // Choice 1 to 3 maps to the dialog's items through index choice - 1; for example, choice 3
        // taps txtItem3.
        define.findViewById(R.id.acc_customer_define_txtType).performClick();
        ThreeItem three = follow(define, ThreeItem.class);
        int[] items = {R.id.three_item_txtItem1, R.id.three_item_txtItem2, R.id.three_item_txtItem3};
        three.findViewById(items[choice - 1]).performClick();
        // The asserts that follow state() rely on the form having received ThreeItem's result
        // here.
        handBack(define, three);
    }

    private static AccCustomerExpandableList list() {
        // Opens the list directly, with a title and click set to false, rather than through the
        // More tab.
        return open(AccCustomerExpandableList.class, intent(AccCustomerExpandableList.class)
                .putExtra("title", "اشخاص").putExtra("click", false)).get();
    }

    private static void add(AccCustomerExpandableList list, String name, int state, String amount) {
        // Child 0 of group 0 starts a new person; existing people are read from child 1 onward.
        tapChild(list.findViewById(R.id.acc_customer_expandable_list_listview), 0, 0);
        AccCustomerDefine define = follow(list, AccCustomerDefine.class);
        type(define, R.id.acc_customer_define_txtName, name);
        // State 1 keeps the price row hidden, so an amount is typed only for states 2 and 3, and
        // amount may be null for state 1.
        if (state != 1) {
            state(define, state);
            type(define, R.id.acc_customer_define_txtPrice, amount);
        }
        define.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        handBack(list, define);
    }

    /** The balance the balances screen shows for the first person. */
    private static String balance() {
        // Opens the report anew on each call, so the figure reflects the database at that moment.
        // It reads child 0 of group 0.
        ReportRemained balances = open(ReportRemained.class, intent(ReportRemained.class)).get();
        balances.findViewById(R.id.report_remained_acc).performClick();
        AccCustomerExpandableList remained = follow(balances, AccCustomerExpandableList.class);
        return text(child(remained.findViewById(R.id.acc_customer_expandable_list_listview), 0, 0),
                R.id.acc_customer_expandable_second_acc);
    }

    @Test
    public void addPersonOwedToMeFromMore() {
        Index index = more();
        index.findViewById(R.id.activity_main_more_linearAcc).performClick();
        AccCustomerExpandableList list = follow(index, AccCustomerExpandableList.class);
        ExpandableListView rows = list.findViewById(R.id.acc_customer_expandable_list_listview);
        tapChild(rows, 0, 0);
        AccCustomerDefine define = follow(list, AccCustomerDefine.class);
        assertEquals(View.GONE, define.findViewById(R.id.acc_customer_define_linearPrice).getVisibility());
        type(define, R.id.acc_customer_define_txtName, "رضا");
        state(define, 3);   // "طلبکارم"
        assertEquals("طلبکارم", text(define.getWindow().getDecorView(), R.id.acc_customer_define_txtType));
        assertEquals(View.VISIBLE, define.findViewById(R.id.acc_customer_define_linearPrice).getVisibility());
        type(define, R.id.acc_customer_define_txtPrice, "250000");
        // The amount is formatted as it is typed: 250000 shows as 250,000.
        assertEquals("250,000", text(define.getWindow().getDecorView(), R.id.acc_customer_define_txtPrice));
        define.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        handBack(list, define);

        assertEquals("رضا", text(child(rows, 0, 1), R.id.acc_customer_expandable_second_text));
        AccCustomer p = person("رضا");
        assertEquals(3, (int) p.getState());
        assertEquals(250000, p.getPrice(), 0);
        List<PayReceive> opening = openingRows(p.getID());
        assertEquals(1, opening.size());
        // Owed to me gives a receipt row (IsPayment false) with behalf 83 and status 0, tied to
        // the person by AccCustomerID. The balance then reads 250,000.
        assertEquals(83, (int) opening.get(0).getBehalfID());
        assertFalse(opening.get(0).getIsPayment());
        assertEquals(0, (int) opening.get(0).getTransactStatus());
        assertEquals(p.getID(), opening.get(0).getAccCustomerID());
        assertEquals("250,000", balance());
    }

    @Test
    public void openingRowFollowsTheState() {
        AccCustomerExpandableList list = list();
        // a balance state needs an amount
        tapChild(list.findViewById(R.id.acc_customer_expandable_list_listview), 0, 0);
        AccCustomerDefine define = follow(list, AccCustomerDefine.class);
        type(define, R.id.acc_customer_define_txtName, "مینا");
        state(define, 2);
        define.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        // Saving state 2 with no amount keeps the form open. Only the second save, with 40000
        // typed, lets it finish.
        assertFalse(define.isFinishing());
        type(define, R.id.acc_customer_define_txtPrice, "40000");
        define.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        handBack(list, define);
        int id = person("مینا").getID();
        assertEquals(81, (int) openingRows(id).get(0).getBehalfID());   // I owe: a payment
        assertTrue(openingRows(id).get(0).getIsPayment());
        assertEquals("-40,000", balance());

        // edit: owed to me, then no balance
        ExpandableListView rows = list.findViewById(R.id.acc_customer_expandable_list_listview);
        // The row's more button followed by menu item 0 reopens the define form for editing,
        // prefilled with the saved 40,000.
        child(rows, 0, 1).findViewById(R.id.acc_customer_expandable_second_more).performClick();
        tapMenu(0);
        define = follow(list, AccCustomerDefine.class);
        assertEquals("40,000", text(define.getWindow().getDecorView(), R.id.acc_customer_define_txtPrice));
        state(define, 3);
        type(define, R.id.acc_customer_define_txtPrice, "15000");
        define.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        handBack(list, define);
        // Changing the state rewrites the single opening row: there is still one row, now with
        // behalf 83 and price 15000.
        assertEquals(1, openingRows(id).size());
        assertEquals(83, (int) openingRows(id).get(0).getBehalfID());
        assertEquals(15000, openingRows(id).get(0).getPrice(), 0);

        child(rows, 0, 1).findViewById(R.id.acc_customer_expandable_second_more).performClick();
        tapMenu(0);
        define = follow(list, AccCustomerDefine.class);
        state(define, 1);
        define.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        handBack(list, define);
        // State 1 removes the opening row and resets the person's price to 0.
        assertTrue(openingRows(id).isEmpty());
        assertEquals(0, person("مینا").getPrice(), 0);

        // a balance again: its date row shows with the amount
        child(rows, 0, 1).findViewById(R.id.acc_customer_expandable_second_more).performClick();
        tapMenu(0);
        define = follow(list, AccCustomerDefine.class);
        // The date row is hidden in state 1 and shown once a balance state is picked.
        assertEquals(View.GONE, define.findViewById(R.id.acc_customer_define_linearDate).getVisibility());
        state(define, 2);
        assertEquals(View.VISIBLE, define.findViewById(R.id.acc_customer_define_linearDate).getVisibility());
    }

    @Test
    public void closeReopenDeleteAndPick() {
        AccCustomerExpandableList list = list();
        add(list, "رضا", 3, "1000");
        int id = person("رضا").getID();
        ExpandableListView rows = list.findViewById(R.id.acc_customer_expandable_list_listview);

        child(rows, 0, 1).findViewById(R.id.acc_customer_expandable_second_more).performClick();
        // Menu item 2 closes an open person after Confirm, and the same item reopens a closed one
        // further down. A closed person stays listed with a closed suffix and isVisible false.
        tapMenu(2);   // close
        Confirm confirm = follow(list, Confirm.class);
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        handBack(list, confirm);
        assertFalse(person("رضا").isVisible());
        assertEquals("رضا (بسته شده)", text(child(rows, 0, 1), R.id.acc_customer_expandable_second_text));

        // the payment form's person picker leaves closed people out; a cheque's picker after an add
        // and a back gives the form nothing (it used to crash on the missing choice)
        PayReceiveMain form = open(PayReceiveMain.class, intent(PayReceiveMain.class).putExtra("isPay", true)).get();
        form.findViewById(R.id.pay_receive_save_txtAccCustomer).performClick();
        AccCustomerExpandableList picker = follow(form, AccCustomerExpandableList.class);
        // Group 0 holds only the add row, so the closed person is left out of the picker.
        assertEquals(1, ((ExpandableListView) picker.findViewById(R.id.acc_customer_expandable_list_listview))
                .getExpandableListAdapter().getChildrenCount(0));
        ((ViewPager) form.findViewById(R.id.pay_receive_main_pager)).setCurrentItem(0);
        form.findViewById(R.id.cheque_save_txtAccCustomer).performClick();
        picker = follow(form, AccCustomerExpandableList.class);
        // Adding a person inside the picker and then pressing back hands back no choice, so the
        // cheque's person field stays empty.
        add(picker, "سارا", 1, null);
        picker.onBackPressed();
        handBack(form, picker);
        assertEquals("", text(form.getWindow().getDecorView(), R.id.cheque_save_txtAccCustomer));

        child(rows, 0, 1).findViewById(R.id.acc_customer_expandable_second_more).performClick();
        tapMenu(2);   // reopen
        confirm = follow(list, Confirm.class);
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        handBack(list, confirm);
        assertTrue(person("رضا").isVisible());

        ((ViewPager) form.findViewById(R.id.pay_receive_main_pager)).setCurrentItem(1);
        form.findViewById(R.id.pay_receive_save_txtAccCustomer).performClick();
        picker = follow(form, AccCustomerExpandableList.class);
        View row = child(picker.findViewById(R.id.acc_customer_expandable_list_listview), 0, 1);
        assertEquals("رضا", text(row, R.id.acc_customer_expandable_second_text));
        tapChild(picker.findViewById(R.id.acc_customer_expandable_list_listview), 0, 1);
        handBack(form, picker);
        assertEquals("رضا", text(form.getWindow().getDecorView(), R.id.pay_receive_save_txtAccCustomer));

        child(rows, 0, 1).findViewById(R.id.acc_customer_expandable_second_more).performClick();
        // Menu item 1 deletes the person after Confirm, and the person's opening rows go with it.
        tapMenu(1);   // delete
        confirm = follow(list, Confirm.class);
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        handBack(list, confirm);
        assertTrue(Bll.getInstance().select(AccCustomer.class, "ID=" + id).isEmpty());
        assertTrue(openingRows(id).isEmpty());
    }
}
