/*
 * Tests the cost-center lists for events and projects. Entries are added through child 0 of the
 * first group, which opens CostCenterDefine, and are renamed or deleted through each row's popup
 * menu. Saved entries appear from child 1 on. A second test checks three things: projects and
 * events are kept apart by the isCost flag, a payment form's picker lists events only, and an
 * event used by a transaction survives a delete while an error is shown.
 */
package forms;

import android.app.AlertDialog;
import android.widget.ExpandableListView;

import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import db.Bll;
import model.CostCenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job: events and projects (More → "رویداد" / "پروژه", and the forms' pickers). */
public class CostCenterDefineTest extends DefinitionsBase {

    private static List<CostCenter> named(String name) {
        // Looks entries up by exact name in the database, apart from what the list shows.
        return Bll.getInstance().select(CostCenter.class, "Name='" + name + "'");
    }

    private static void add(CostCenterExpandableList list, String name) {
        // Child 0 of group 0 is the row that opens the define screen for a new entry.
        tapChild(list.findViewById(R.id.acc_customer_expandable_list_listview), 0, 0);
        CostCenterDefine define = follow(list, CostCenterDefine.class);
        type(define, R.id.cost_center_define_txtName, name);
        define.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        // Returns the define screen's result to the list, so the list shows the new entry before
        // the next assertion.
        handBack(list, define);
    }

    /** Taps a row's ⋮ and the menu entry (0 rename, 1 delete); for delete, confirms. */
    private static void menu(CostCenterExpandableList list, int row, int entry) {
        child(list.findViewById(R.id.acc_customer_expandable_list_listview), 0, row)
                .findViewById(R.id.acc_customer_expandable_second_more).performClick();
        tapMenu(entry);
    }

    @Test
    public void addRenameDeleteAnEventFromMore() {
        CostCenterExpandableList list = fromMore(R.id.activity_main_more_linearCost, CostCenterExpandableList.class);
        ExpandableListView rows = list.findViewById(R.id.acc_customer_expandable_list_listview);
        add(list, "سفر شمال");
        // An entry saved in the list opened from More's cost row is stored as an event, with
        // isCost true.
        assertTrue(named("سفر شمال").get(0).isCost());
        assertEquals("سفر شمال", text(child(rows, 0, 1), R.id.acc_customer_expandable_second_text));

        // a row tap in the list opened from More leaves it open
        tapChild(rows, 0, 1);
        assertFalse(list.isFinishing());

        menu(list, 1, 0);
        CostCenterDefine define = follow(list, CostCenterDefine.class);
        // Rename opens the define screen already filled with the current name.
        assertEquals("سفر شمال", text(define.getWindow().getDecorView(), R.id.cost_center_define_txtName));
        type(define, R.id.cost_center_define_txtName, "سفر جنوب");
        define.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        handBack(list, define);
        // Renaming changes the same entry: the old name is gone and exactly one entry has the new
        // name.
        assertTrue(named("سفر شمال").isEmpty());
        assertEquals(1, named("سفر جنوب").size());
        assertEquals("سفر جنوب", text(child(rows, 0, 1), R.id.acc_customer_expandable_second_text));

        menu(list, 1, 1);
        Confirm confirm = follow(list, Confirm.class);
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        handBack(list, confirm);
        assertTrue(named("سفر جنوب").isEmpty());
        // Only the add row is left in the group.
        assertEquals(1, rows.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void projectsApartPickAndInUseGuard() {
        CostCenterExpandableList projects = fromMore(R.id.activity_main_more_linearProject, CostCenterExpandableList.class);
        add(projects, "بازسازی");
        assertFalse(named("بازسازی").get(0).isCost());
        // Opened directly with a title, isCost true and click false, so this list holds events.
        CostCenterExpandableList events = open(CostCenterExpandableList.class, intent(CostCenterExpandableList.class)
                .putExtra("title", "رویداد").putExtra("isCost", true).putExtra("click", false)).get();
        add(events, "عروسی");

        // the payment form picks an event from events only
        PayReceiveMain form = open(PayReceiveMain.class, intent(PayReceiveMain.class).putExtra("isPay", true)).get();
        form.findViewById(R.id.pay_receive_save_txtCost).performClick();
        CostCenterExpandableList picker = follow(form, CostCenterExpandableList.class);
        ExpandableListView rows = picker.findViewById(R.id.acc_customer_expandable_list_listview);
        // The add row and the single event; the project is not offered.
        assertEquals(2, rows.getExpandableListAdapter().getChildrenCount(0));
        tapChild(rows, 0, 1);
        handBack(form, picker);
        assertEquals("عروسی", text(form.getWindow().getDecorView(), R.id.pay_receive_save_txtCost));

        // an event some transaction uses is not deleted
        int id = named("عروسی").get(0).getID();
        // A transaction that points at the event through CostID puts the event in use.
        assertTrue(Bll.getInstance().executeNonQuery("insert into PayReceive(Price,BehalfID,IsPayment,TransactStatus,CostID) values(1000,32,1,1," + id + ")"));
        menu(events, 1, 1);
        Confirm confirm = follow(events, Confirm.class);
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        handBack(events, confirm);
        // The delete is refused: the event stays, an alert shows the delete error, and the row is
        // still listed.
        assertEquals(1, named("عروسی").size());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals(tools.Messages.deleteError, shadowOf(error).getMessage().toString());
        assertEquals("عروسی", text(child(events.findViewById(R.id.acc_customer_expandable_list_listview), 0, 1),
                R.id.acc_customer_expandable_second_text));
    }
}
