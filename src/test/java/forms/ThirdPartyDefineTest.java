/*
 * Tests adding, renaming, picking and deleting a family member through ThirdPartyExpandableList.
 * named queries ThirdParty rows by exact name. menu opens the more button of a member row in group
 * 0 and taps a menu entry by index: 0 edits, 1 deletes. Child 0 of the group is the add row, so
 * the one new member sits at child 1. Deletion is refused while a payment refers to the member and
 * succeeds once that payment row is removed.
 */
package forms;

import android.app.AlertDialog;
import android.widget.ExpandableListView;

import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import db.Bll;
import model.ThirdParty;

import static org.junit.Assert.*;

/** Job: family members (More → "اعضای خانواده", and the forms' pickers). */
public class ThirdPartyDefineTest extends DefinitionsBase {

    private static List<ThirdParty> named(String name) {
        return Bll.getInstance().select(ThirdParty.class, "Name='" + name + "'");
    }

    private static void menu(ThirdPartyExpandableList list, int row, int entry) {
        child(list.findViewById(R.id.acc_customer_expandable_list_listview), 0, row)
                .findViewById(R.id.acc_customer_expandable_second_more).performClick();
        tapMenu(entry);
    }

    @Test
    public void addRenameDeleteAndPick() {
        ThirdPartyExpandableList list = fromMore(R.id.activity_main_more_linearFamily, ThirdPartyExpandableList.class);
        ExpandableListView rows = list.findViewById(R.id.acc_customer_expandable_list_listview);
        // Child 0 of group 0 is the add row, which opens the define form.
        tapChild(rows, 0, 0);
        ThirdPartyDefine define = follow(list, ThirdPartyDefine.class);
        type(define, R.id.third_party_define_txtName, "مریم");
        define.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        handBack(list, define);
        assertEquals(1, named("مریم").size());
        assertEquals("مریم", text(child(rows, 0, 1), R.id.acc_customer_expandable_second_text));
        tapChild(rows, 0, 1);
        // Tapping a member in the list opened from More does not close the list.
        assertFalse(list.isFinishing());

        // Entry 0 of the row's menu reopens the define form on that member, and saving renames it
        // rather than adding a second row.
        menu(list, 1, 0);
        define = follow(list, ThirdPartyDefine.class);
        type(define, R.id.third_party_define_txtName, "مریم جان");
        define.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        handBack(list, define);
        assertEquals(1, named("مریم جان").size());
        assertEquals("مریم جان", text(child(rows, 0, 1), R.id.acc_customer_expandable_second_text));

        // picked for a payment, then in use: its delete is refused
        PayReceiveMain form = open(PayReceiveMain.class, intent(PayReceiveMain.class).putExtra("isPay", true)).get();
        form.findViewById(R.id.pay_receive_save_txtThirdParty).performClick();
        ThirdPartyExpandableList picker = follow(form, ThirdPartyExpandableList.class);
        // In the picker opened from the payment form, tapping the member passes its name back to
        // the form's third-party field.
        tapChild(picker.findViewById(R.id.acc_customer_expandable_list_listview), 0, 1);
        handBack(form, picker);
        assertEquals("مریم جان", text(form.getWindow().getDecorView(), R.id.pay_receive_save_txtThirdParty));
        // The member's ID, read back from the database, is what the payment row points at.
        int id = named("مریم جان").get(0).getID();
        // A PayReceive row whose ThirdPartyID is the member puts the member in use.
        Bll.getInstance().executeNonQuery("insert into PayReceive(Price,BehalfID,IsPayment,TransactStatus,ThirdPartyID) values(1000,32,1,1," + id + ")");
        menu(list, 1, 1);
        Confirm confirm = follow(list, Confirm.class);
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        handBack(list, confirm);
        assertEquals(1, named("مریم جان").size());
        // The delete is refused: the member is still there and the latest alert dialog is showing.
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());

        // With the payment removed, the same menu path deletes the member.
        Bll.getInstance().delete("PayReceive", "ThirdPartyID=" + id);
        menu(list, 1, 1);
        confirm = follow(list, Confirm.class);
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        handBack(list, confirm);
        assertTrue(named("مریم جان").isEmpty());
        // Only the add row is left in the group.
        assertEquals(1, rows.getExpandableListAdapter().getChildrenCount(0));
    }
}
