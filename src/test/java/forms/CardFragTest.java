/*
 * Exercises the bank-card list reached from the reports tab. A bank wallet with a card number is
 * inserted straight into the database. The test then uses the card's overflow menu to share the
 * card, edit the wallet's owner, and set the card colour and the text colour. Menu items are
 * chosen by position, and after each return the list is laid out again and the card view read
 * afresh before checking. pickRed drives the colour dialog by touching the picker view found in
 * the dialog's view tree.
 */
package forms;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import controls.colorpicker.ColorPickerView;
import db.Bll;
import model.Wallet;

import static org.junit.Assert.*;

/** Job: bank cards (Reports tab → "کارت ها"): share a card, edit its wallet, recolour card and text. */
public class CardFragTest extends DefinitionsBase {

    /**
     * Searches a view tree depth-first and returns the first ColorPickerView found. A child's
     * result is passed up as soon as it is non-null; null is returned when the tree holds none.
     */
    private static ColorPickerView picker(View view) {
        if (view instanceof ColorPickerView) return (ColorPickerView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorPickerView found = picker(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Picks red (the outer dot at three o'clock, at the initial colour's lightness) on the shown colour picker
     * and presses "choose".
     */
    private static void pickRed() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView wheel = picker(dialog.getWindow().getDecorView());
        // A draw pass onto an off-screen bitmap of the wheel's size runs before the touch events
        // are dispatched.
        wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)));
        // The touch point is two pixels in from the right edge and half the width down. The down
        // and up events share one timestamp.
        float x = wheel.getWidth() - 2, y = wheel.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Choose closes the dialog; idle(100) then runs the queued work before the saved colour is
        // read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    @Test
    public void cardsShareEditAndRecolour() {
        Wallet bank = new Wallet();
        bank.setName("ملت");
        bank.setNature(2);
        bank.setVisible(true);
        bank.setCardNo("6104337812345678");
        bank.setCardOwner("علی");
        bank.setCreatedDate("1403/01/01");
        // InsertedID is read right after the insert, so it is this wallet's id.
        assertTrue(Bll.getInstance().insert(bank));
        int id = Bll.getInstance().InsertedID;

        Index index = open(Index.class, intent(Index.class)).get();
        index.findViewById(R.id.index_tab_reports).performClick();
        idle(100);
        index.findViewById(R.id.activity_main_reports_linearAccount).performClick();
        ReportAccount cards = follow(index, ReportAccount.class);
        RecyclerView list = cards.findViewById(R.id.card_frag_recycle);
        relayout(list);
        assertEquals(1, list.getAdapter().getItemCount());   // the cash box has no card
        View card = list.getChildAt(0);
        assertEquals("ملت", text(card, R.id.card_frag_template_txtBankName));
        // The list shows the sixteen digits in groups of four separated by three spaces; the edit
        // form below uses single spaces.
        assertEquals("6104   3378   1234   5678", text(card, R.id.card_frag_template_txtCardNo));
        assertEquals("علی", text(card, R.id.card_frag_template_txtOwnerName));

        card.findViewById(R.id.card_frag_template_imgMore).performClick();
        tapMenu(0);   // share
        // Share goes through a chooser whose EXTRA_INTENT text holds the unspaced card number and
        // the owner.
        Intent chooser = next(cards);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("6104337812345678"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("علی"));

        card.findViewById(R.id.card_frag_template_imgMore).performClick();
        tapMenu(1);   // edit its wallet
        WalletDefine define = follow(cards, WalletDefine.class);
        assertEquals("6104 3378 1234 5678", text(define.getWindow().getDecorView(), R.id.wallet_define_txtCardNo));
        type(define, R.id.wallet_define_txtCardOwner, "زهرا");
        define.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        // After save, the result is handed back to the list. The list is laid out again and the
        // card view fetched anew before the new owner is checked.
        handBack(cards, define);
        relayout(list);
        card = list.getChildAt(0);
        assertEquals("زهرا", text(card, R.id.card_frag_template_txtOwnerName));

        card.findViewById(R.id.card_frag_template_imgMore).performClick();
        tapMenu(2);   // card colour
        pickRed();
        // The chosen colour is stored on the wallet as a lower-case hex string and applied to the
        // card's background. The text-colour step below does the same for the card number's text.
        assertEquals("#f3ec0000", ((Wallet) Bll.getInstance().select(Wallet.class, "ID=" + id).get(0)).getCardColor());
        assertEquals(0xf3ec0000, ((ColorDrawable) card.findViewById(R.id.card_frag_template_cv_linear).getBackground()).getColor());

        card.findViewById(R.id.card_frag_template_imgMore).performClick();
        tapMenu(3);   // text colour
        pickRed();
        assertEquals("#f3ec0000", ((Wallet) Bll.getInstance().select(Wallet.class, "ID=" + id).get(0)).getCardTextColor());
        assertEquals(0xf3ec0000, ((TextView) card.findViewById(R.id.card_frag_template_txtCardNo)).getCurrentTextColor());
    }
}
