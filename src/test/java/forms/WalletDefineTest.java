package forms;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import org.junit.Test;

import java.util.List;

import db.Bll;
import model.PayReceive;
import model.Wallet;

import static org.junit.Assert.*;

/** Job: cash boxes and bank accounts (More → "نقد و بانک", and the wallet picker of the forms). */
public class WalletDefineTest extends DefinitionsBase {

    private static List<PayReceive> openingRows(int walletId) {
        return Bll.getInstance().select(PayReceive.class, "SourceName='Wallet' AND SourceID=" + walletId);
    }

    private static Wallet wallet(String name) {
        List<Wallet> found = Bll.getInstance().select(Wallet.class, "Name='" + name + "'");
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** Adds a wallet through the list's add row of the given group. */
    private static void add(WalletExpandableList list, int group, String name, String amount) {
        tapChild(list.findViewById(R.id.wallet_expandable_list_listview), group, 0);
        WalletDefine define = follow(list, WalletDefine.class);
        type(define, R.id.wallet_define_txtName, name);
        type(define, R.id.wallet_define_txtPrice, amount);
        define.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        handBack(list, define);
    }

    @Test
    public void addBankAccountFromMore() {
        Index index = more();
        index.findViewById(R.id.activity_main_more_linearWallet).performClick();
        WalletExpandableList list = follow(index, WalletExpandableList.class);
        ExpandableListView rows = list.findViewById(R.id.wallet_expandable_list_listview);
        tapChild(rows, 1, 0);   // "add" in the bank group
        WalletDefine define = follow(list, WalletDefine.class);
        assertEquals(View.VISIBLE, define.findViewById(R.id.wallet_define_linearIBAN).getVisibility());
        type(define, R.id.wallet_define_txtName, "ملت");
        type(define, R.id.wallet_define_txtPrice, "500000");
        type(define, R.id.wallet_define_txtBranch, "مرکزی");
        type(define, R.id.wallet_define_txtAccNo, "12345678");
        type(define, R.id.wallet_define_txtIBAN, "IR120000000000000000000001");
        type(define, R.id.wallet_define_txtCardNo, "6104337812345678");
        type(define, R.id.wallet_define_txtCardOwner, "علی");
        assertEquals("6104 3378 1234 5678", text(define.getWindow().getDecorView(), R.id.wallet_define_txtCardNo));

        define.findViewById(R.id.wallet_define_imgIcon).performClick();
        IconBankList icons = follow(define, IconBankList.class);
        RecyclerView grid = icons.findViewById(R.id.icon_list_recycler);
        relayout(grid);
        ((ViewGroup) grid.getChildAt(1)).getChildAt(0).performClick();
        handBack(define, icons);

        ((SwitchCompat) define.findViewById(R.id.wallet_define_swich)).setChecked(true);
        define.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        handBack(list, define);

        Wallet w = wallet("ملت");
        assertEquals(2, (int) w.getNature());
        assertEquals("6104337812345678", w.getCardNo());
        assertEquals("12345678", w.getAccNo());
        assertEquals("IR120000000000000000000001", w.getIBAN());
        assertEquals("مرکزی", w.getBranch());
        assertEquals("علی", w.getCardOwner());
        assertEquals("bank_logo_199", w.getIcon());
        assertTrue(w.isDefault());
        List<PayReceive> opening = openingRows(w.getID());
        assertEquals(1, opening.size());
        assertEquals(500000, opening.get(0).getPrice(), 0);
        assertEquals(12, (int) opening.get(0).getBehalfID());
        assertFalse(opening.get(0).getIsPayment());
        assertEquals(w.getID(), opening.get(0).getWalletID());
        assertEquals("ملت", text(child(rows, 1, 1), R.id.wallet_expandable_second_text));

        // back on the home tab the balance counts the opening amount
        list.onBackPressed();
        index.onBackPressed();
        idle(100);
        assertTrue(text(index.getWindow().getDecorView(), R.id.activity_main_transact_txtAcc).contains("500,000"));
    }

    @Test
    public void openingRowFollowsTheAmount() {
        WalletExpandableList list = open(WalletExpandableList.class, intent(WalletExpandableList.class)
                .putExtra("title", "نقد و بانک").putExtra("click", false)).get();
        add(list, 0, "جیب", "1,000");   // cash group: no bank fields
        int id = wallet("جیب").getID();
        assertEquals(1000, openingRows(id).get(0).getPrice(), 0);

        ExpandableListView rows = list.findViewById(R.id.wallet_expandable_list_listview);
        View row = child(rows, 0, 2);   // add row, صندوق, جیب (in name order after the add)
        assertEquals("جیب", text(row, R.id.wallet_expandable_second_text));
        row.findViewById(R.id.wallet_expandable_second_more).performClick();
        tapMenu(0);   // edit
        WalletDefine define = follow(list, WalletDefine.class);
        assertEquals(View.GONE, define.findViewById(R.id.wallet_define_linearCardNo).getVisibility());
        assertEquals("1,000", text(define.getWindow().getDecorView(), R.id.wallet_define_txtPrice));
        type(define, R.id.wallet_define_txtPrice, "2,500");
        define.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        handBack(list, define);
        assertEquals(1, openingRows(id).size());
        assertEquals(2500, openingRows(id).get(0).getPrice(), 0);

        child(rows, 0, 2).findViewById(R.id.wallet_expandable_second_more).performClick();
        tapMenu(0);
        define = follow(list, WalletDefine.class);
        type(define, R.id.wallet_define_txtPrice, "");
        define.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        handBack(list, define);
        assertEquals(0, openingRows(id).size());
        assertEquals(0, wallet("جیب").getPricePrimitive(), 0);
    }

    @Test
    public void defaultSwitchAsksBeforeTakingOver() {
        WalletExpandableList list = open(WalletExpandableList.class, intent(WalletExpandableList.class)
                .putExtra("title", "نقد و بانک").putExtra("click", false)).get();
        for (String name : new String[]{"الف", "ب"}) {
            tapChild(list.findViewById(R.id.wallet_expandable_list_listview), 0, 0);
            WalletDefine define = follow(list, WalletDefine.class);
            type(define, R.id.wallet_define_txtName, name);
            SwitchCompat isDefault = define.findViewById(R.id.wallet_define_swich);
            isDefault.setChecked(true);
            define.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
            if (name.equals("ب")) {
                // another wallet is the default: asked first; "no" leaves the form unsaved, switch off
                Confirm confirm = follow(define, Confirm.class);
                assertTrue(text(confirm.getWindow().getDecorView(), R.id.delete_confirm_txtMessage).contains("الف"));
                confirm.findViewById(R.id.delete_confirm_NO).performClick();
                handBack(define, confirm);
                assertFalse(isDefault.isChecked());
                assertFalse(define.isFinishing());
                assertTrue(Bll.getInstance().select(Wallet.class, "Name='ب'").isEmpty());
                isDefault.setChecked(true);
                define.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
                confirm = follow(define, Confirm.class);
                confirm.findViewById(R.id.delete_confirm_OK).performClick();
                handBack(define, confirm);
            }
            handBack(list, define);
        }
        assertTrue(wallet("ب").isDefault());
        assertFalse(wallet("الف").isDefault());
    }

    @Test
    public void closeReopenAndDelete() {
        WalletExpandableList list = open(WalletExpandableList.class, intent(WalletExpandableList.class)
                .putExtra("title", "نقد و بانک").putExtra("click", false)).get();
        add(list, 1, "ملت", "700");
        int id = wallet("ملت").getID();
        ExpandableListView rows = list.findViewById(R.id.wallet_expandable_list_listview);

        // the basic cash box can't be changed: it has no menu
        assertEquals("صندوق", text(child(rows, 0, 1), R.id.wallet_expandable_second_text));
        assertEquals(View.GONE, child(rows, 0, 1).findViewById(R.id.wallet_expandable_second_more).getVisibility());

        child(rows, 1, 1).findViewById(R.id.wallet_expandable_second_more).performClick();
        tapMenu(2);   // close
        Confirm confirm = follow(list, Confirm.class);
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        handBack(list, confirm);
        assertFalse(wallet("ملت").isVisible());
        assertEquals("ملت (بسته شده)", text(child(rows, 1, 1), R.id.wallet_expandable_second_text));

        // a form's wallet picker leaves closed wallets out
        ConflictSave form = open(ConflictSave.class, intent(ConflictSave.class)).get();
        form.findViewById(R.id.conflict_save_txtWallet).performClick();
        WalletExpandableList picker = follow(form, WalletExpandableList.class);
        assertEquals(1, ((ExpandableListView) picker.findViewById(R.id.wallet_expandable_list_listview))
                .getExpandableListAdapter().getChildrenCount(1));   // the add row only

        child(rows, 1, 1).findViewById(R.id.wallet_expandable_second_more).performClick();
        tapMenu(2);   // reopen
        confirm = follow(list, Confirm.class);
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        handBack(list, confirm);
        assertTrue(wallet("ملت").isVisible());

        child(rows, 1, 1).findViewById(R.id.wallet_expandable_second_more).performClick();
        tapMenu(1);   // delete
        confirm = follow(list, Confirm.class);
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        handBack(list, confirm);
        assertTrue(Bll.getInstance().select(Wallet.class, "ID=" + id).isEmpty());
        assertTrue(openingRows(id).isEmpty());
        assertEquals(1, rows.getExpandableListAdapter().getChildrenCount(1));
    }

    @Test
    public void pickFromAForm() {
        ConflictSave form = open(ConflictSave.class, intent(ConflictSave.class)).get();
        form.findViewById(R.id.conflict_save_txtWallet).performClick();
        WalletExpandableList picker = follow(form, WalletExpandableList.class);
        // a wallet added inside the picker, then backing out: no choice reaches the form
        add(picker, 1, "ملت", "");
        picker.onBackPressed();
        handBack(form, picker);
        assertEquals("", text(form.getWindow().getDecorView(), R.id.conflict_save_txtWallet));

        form.findViewById(R.id.conflict_save_txtWallet).performClick();
        picker = follow(form, WalletExpandableList.class);
        tapChild(picker.findViewById(R.id.wallet_expandable_list_listview), 1, 1);
        handBack(form, picker);
        assertEquals("ملت", text(form.getWindow().getDecorView(), R.id.conflict_save_txtWallet));
    }
}
