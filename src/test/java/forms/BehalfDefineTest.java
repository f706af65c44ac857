package forms;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import org.junit.Test;

import java.util.List;

import db.Bll;
import model.Behalf;

import static org.junit.Assert.*;

/** Job: categories, the revenue / cost / estate / debt tree (More → "حساب ها", and the forms' pickers). */
public class BehalfDefineTest extends DefinitionsBase {

    private static Behalf behalf(String name) {
        List<Behalf> found = Bll.getInstance().select(Behalf.class, "Name='" + name + "'");
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** The list of categories under the given top group (revenue, cost, ...), laid out. */
    private static ExpandableListView parents(ExpandableListView tree, int group, boolean withAddRow) {
        return (ExpandableListView) child(tree, group, withAddRow ? 1 : 0);
    }

    private static BehalfExpandableList tree() {
        return open(BehalfExpandableList.class, intent(BehalfExpandableList.class)
                .putExtra("title", "حساب ها").putExtra("click", false)).get();
    }

    @Test
    public void addCategoryAndSubCategoryFromMore() {
        Index index = more();
        index.findViewById(R.id.activity_main_more_linearPayrec).performClick();
        BehalfExpandableList list = follow(index, BehalfExpandableList.class);
        ExpandableListView tree = list.findViewById(R.id.behalf_expandable_list_listview);
        assertEquals(4, tree.getExpandableListAdapter().getGroupCount());
        assertEquals("هزینه", text(tree.getExpandableListAdapter().getGroupView(1, false, null, tree), R.id.behalf_expandable_first_text));

        tapGroup(tree, 1);
        tapChild(tree, 1, 0);   // "add" a cost category
        BehalfDefine define = follow(list, BehalfDefine.class);
        type(define, R.id.behalf_define_txtName, "تفریح");
        define.findViewById(R.id.behalf_define_imgIcon).performClick();
        IconList icons = follow(define, IconList.class);
        ((LinearLayout) icons.findViewById(R.id.icon_list_colors)).getChildAt(2).performClick();   // #16a085
        RecyclerView grid = icons.findViewById(R.id.icon_list_recycler);
        relayout(grid);
        ((ViewGroup) grid.getChildAt(4)).getChildAt(0).performClick();
        handBack(define, icons);
        define.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        handBack(list, define);

        Behalf parent = behalf("تفریح");
        assertNull(parent.getParentID());
        assertEquals("Cost", parent.getDocType());
        assertEquals("Pay", parent.getNature());
        assertEquals("ico_5", parent.getIcon());
        assertEquals("#16a085", parent.getIconColor());

        ExpandableListView costs = parents(tree, 1, true);
        int last = costs.getExpandableListAdapter().getGroupCount() - 1;
        assertEquals("تفریح", text(costs.getExpandableListAdapter().getGroupView(last, false, null, costs), R.id.behalf_expandable_second_text));
        tapGroup(costs, last);
        tapChild(costs, last, 0);   // "add" a sub-category
        define = follow(list, BehalfDefine.class);
        type(define, R.id.behalf_define_txtName, "سینما");
        define.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        handBack(list, define);

        Behalf sub = behalf("سینما");
        assertEquals(parent.getID(), sub.getParentID());
        assertEquals("Cost", sub.getDocType());
        assertEquals("Pay", sub.getNature());
        costs = parents(tree, 1, true);
        assertEquals("سینما", text(child(costs, last, 1), R.id.behalf_expandable_third_text));
    }

    @Test
    public void editDeleteAndGuards() {
        BehalfExpandableList list = tree();
        ExpandableListView tree = list.findViewById(R.id.behalf_expandable_list_listview);
        tapGroup(tree, 1);
        ExpandableListView costs = parents(tree, 1, true);
        // costs by name: حمل و نقل, خوراک, سلامت, مسکن, هزینه های بانکی (basic, no menu)
        assertEquals(View.INVISIBLE, costs.getExpandableListAdapter().getGroupView(4, false, null, costs)
                .findViewById(R.id.behalf_expandable_second_more).getVisibility());
        tapGroup(costs, 4);
        assertEquals(View.INVISIBLE, child(costs, 4, 1).findViewById(R.id.behalf_expandable_third_more).getVisibility());
        tapGroup(costs, 1);   // خوراک: add row, خرید روزانه, رستوران

        View restaurant = child(costs, 1, 2);
        assertEquals("رستوران", text(restaurant, R.id.behalf_expandable_third_text));
        restaurant.findViewById(R.id.behalf_expandable_third_more).performClick();
        tapMenu(0);   // edit
        BehalfDefine define = follow(list, BehalfDefine.class);
        assertEquals("رستوران", text(define.getWindow().getDecorView(), R.id.behalf_define_txtName));
        type(define, R.id.behalf_define_txtName, "کافه");
        define.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        handBack(list, define);
        assertEquals(32, (int) behalf("کافه").getID());
        costs = parents(tree, 1, true);
        assertEquals("کافه", text(child(costs, 1, 2), R.id.behalf_expandable_third_text));

        // deleting a category takes its sub-categories with it
        View food = costs.getChildAt(costs.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)) - costs.getFirstVisiblePosition());
        assertEquals("خوراک", text(food, R.id.behalf_expandable_second_text));
        food.findViewById(R.id.behalf_expandable_second_more).performClick();
        tapMenu(1);
        Confirm confirm = follow(list, Confirm.class);
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        handBack(list, confirm);
        assertTrue(Bll.getInstance().select(Behalf.class, "ID IN (30,31,32)").isEmpty());
        costs = parents(tree, 1, true);
        assertEquals("سلامت", text(costs.getExpandableListAdapter().getGroupView(1, false, null, costs), R.id.behalf_expandable_second_text));

        // an estate category carries an amount
        tapGroup(tree, 2);
        tapChild(tree, 2, 0);
        define = follow(list, BehalfDefine.class);
        assertEquals(View.VISIBLE, define.findViewById(R.id.behalf_define_linearPrice).getVisibility());
        type(define, R.id.behalf_define_txtName, "طلا");
        type(define, R.id.behalf_define_txtPrice, "3000000");
        define.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        handBack(list, define);
        assertEquals("Estate", behalf("طلا").getDocType());
        assertEquals(3000000, behalf("طلا").getPrice(), 0);
    }

    @Test
    public void pickForAPaymentByTreeRecentAndSearch() {
        PayReceiveMain form = open(PayReceiveMain.class, intent(PayReceiveMain.class).putExtra("isPay", true)).get();
        form.findViewById(R.id.pay_receive_save_txtBehalf).performClick();
        BehalfExpandableList picker = follow(form, BehalfExpandableList.class);
        ExpandableListView tree = picker.findViewById(R.id.behalf_expandable_list_listview);
        // a payment's category: cost, estate and debt, no revenue
        assertEquals(3, tree.getExpandableListAdapter().getGroupCount());
        assertEquals("هزینه", text(tree.getExpandableListAdapter().getGroupView(0, false, null, tree), R.id.behalf_expandable_first_text));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.behalf_expandable_list_norecent).getVisibility());
        tapGroup(tree, 0);
        ExpandableListView costs = parents(tree, 0, true);
        tapGroup(costs, 1);   // خوراک
        tapChild(costs, 1, 2);   // رستوران
        handBack(form, picker);
        assertEquals("رستوران", text(form.getWindow().getDecorView(), R.id.pay_receive_save_txtBehalf));

        // used once, it shows in the recent strip
        Bll.getInstance().executeNonQuery("insert into PayReceive(Price,BehalfID,IsPayment,TransactStatus,CreatedDate,CreatedTime) values(1000,32,1,1,'1403/01/01','10:00')");
        form.findViewById(R.id.pay_receive_save_txtBehalf).performClick();
        picker = follow(form, BehalfExpandableList.class);
        RecyclerView recent = picker.findViewById(R.id.behalf_expandable_list_recyclerview);
        relayout(recent);
        assertEquals(1, recent.getAdapter().getItemCount());
        recent.getChildAt(0).performClick();
        handBack(form, picker);
        assertEquals("32", form.findViewById(R.id.pay_receive_save_txtBehalf).getTag());

        // search
        form.findViewById(R.id.pay_receive_save_txtBehalf).performClick();
        picker = follow(form, BehalfExpandableList.class);
        picker.findViewById(R.id.toolbar_imgSearch).performClick();
        type(picker, R.id.toolbar_txtSearch, "دارو");
        tree = picker.findViewById(R.id.behalf_expandable_list_listview);
        assertEquals(1, tree.getExpandableListAdapter().getGroupCount());
        costs = parents(tree, 0, false);
        assertEquals("دارو", text(child(costs, 0, 0), R.id.behalf_expandable_third_text));
        tapChild(costs, 0, 0);
        handBack(form, picker);
        assertEquals("دارو", text(form.getWindow().getDecorView(), R.id.pay_receive_save_txtBehalf));

        // a receipt's category picker offers revenue, not cost
        PayReceiveMain receipt = open(PayReceiveMain.class, intent(PayReceiveMain.class).putExtra("isPay", false)).get();
        receipt.findViewById(R.id.pay_receive_save_txtBehalf).performClick();
        picker = follow(receipt, BehalfExpandableList.class);
        tree = picker.findViewById(R.id.behalf_expandable_list_listview);
        assertEquals("درآمد", text(tree.getExpandableListAdapter().getGroupView(0, false, null, tree), R.id.behalf_expandable_first_text));
        assertEquals(3, tree.getExpandableListAdapter().getGroupCount());

        // a category added in a cheque's picker, then back: the cheque gets no choice (it crashed on it)
        ((androidx.viewpager.widget.ViewPager) form.findViewById(R.id.pay_receive_main_pager)).setCurrentItem(0);
        form.findViewById(R.id.cheque_save_txtBehalf).performClick();
        picker = follow(form, BehalfExpandableList.class);
        tree = picker.findViewById(R.id.behalf_expandable_list_listview);
        tapGroup(tree, 0);
        tapChild(tree, 0, 0);
        BehalfDefine define = follow(picker, BehalfDefine.class);
        type(define, R.id.behalf_define_txtName, "تفریح");
        define.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        handBack(picker, define);
        picker.onBackPressed();
        handBack(form, picker);
        assertEquals("", text(form.getWindow().getDecorView(), R.id.cheque_save_txtBehalf));
    }
}
