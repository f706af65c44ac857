/*
 * Drives the home list's row actions end to end on a database seeded with a pending payment of
 * 1,000,000 owed to a new person and a paid payment of 250 from wallet 1 that carries a 60×40
 * photo. The single test expands a row, then views and shares its attachment. It pays 400,000
 * against the pending row, lists that payment and settles the remaining 600,000. Finally it
 * deletes the partial payment, checking the database after each step. Each step relies on the
 * state the earlier ones left, for example finding rows again by the amounts they now show.
 */
package adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import db.Bll;
import forms.Confirm;
import forms.Index;
import forms.PayReceiveMain;
import forms.PayReceiveSave;
import forms.PictureDisplayDialog;
import forms.ReportTransact;
import model.AccCustomer;
import model.Attachment;
import model.PayReceive;
import testing.AppTest;
import tools.CalendarTool;
import tools.Common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListAdapterTransactTest extends AppTest {

    @Test
    public void rowActionsOfTheHomeList() {
        Bll bll = Bll.getInstance();
        AccCustomer person = new AccCustomer();
        person.setName("رضا");
        bll.insert(person);
        // bll.InsertedID is read right after insert(person), because the next insert replaces it.
        // The pending row has status 0 and no wallet, and it is owed to that person.
        int pending = payment(34, 1000000, null, bll.InsertedID, 0, "09:00");
        // The paid row's id becomes the attachment's SourceID below, so the photo belongs to this
        // row and not to the pending one.
        int paid = payment(32, 250, 1, null, 1, "09:30");
        byte[] photo = Common.convertBitmapToByteArray(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
        Attachment attachment = new Attachment();
        // SourceName "PayReceive" together with SourceID links the attachment to the paid row,
        // which is why that row is expected to show the attachment icon.
        attachment.setSourceName("PayReceive");
        attachment.setSourceID(paid);
        attachment.setAttachContent(photo);
        bll.insert(attachment);
        Index index = open(Index.class, intent(Index.class)).get();

        // a tap on a row opens and closes its details
        View row = homeRow(index, "رستوران");
        // The details body starts collapsed, and each header tap toggles it, so two taps bring it
        // back to GONE.
        View body = row.findViewById(R.id.item_pay_receive_linearBody);
        assertEquals(View.GONE, body.getVisibility());
        row.findViewById(R.id.item_pay_receive_header).performClick();
        assertEquals(View.VISIBLE, body.getVisibility());
        row.findViewById(R.id.item_pay_receive_header).performClick();
        assertEquals(View.GONE, body.getVisibility());

        // its attachment is shown, without the delete option, and can be shared
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_pay_receive_imgAttach).getVisibility());
        menu(row, "مشاهده پیوست");
        Intent shown = next(index);
        // The viewer must receive exactly the stored bytes, under the extra key as the list spells
        // it.
        assertArrayEquals(photo, shown.getByteArrayExtra("bitamp"));
        PictureDisplayDialog picture = open(PictureDisplayDialog.class, shown).get();
        assertNotNull(((ImageView) picture.findViewById(R.id.image_dialog_fragment_view)).getDrawable());
        assertEquals(View.GONE, picture.findViewById(R.id.image_dialog_fragment_more).getVisibility());
        // the phone's media store takes the shared copy
        Uri copy = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        shadowOf(picture.getContentResolver()).registerOutputStream(copy, stored);
        picture.findViewById(R.id.image_dialog_fragment_share).performClick();
        Intent chooser = next(picture);
        // The share goes out as a chooser wrapping an intent whose EXTRA_STREAM is that
        // media-store URI, and the non-empty stream shows the image was actually written.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(copy, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(stored.size() > 0);

        // paying part of the pending row against it
        menu(homeRow(index, "اجاره"), "پرداخت");
        Intent started = next(index);
        PayReceiveMain main = open(PayReceiveMain.class, started).get();
        // The form's fields live in the PayReceiveSave fragment, so its view is looked up among
        // the screen's fragments; the price is prefilled with the full 1,000,000 owed.
        View form = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof PayReceiveSave) form = f.getView();
        assertEquals("1,000,000", ((TextView) form.findViewById(R.id.pay_receive_save_txtPrice)).getText().toString());
        pick(main, form.findViewById(R.id.pay_receive_save_txtWallet), "صندوق", 1);
        ((TextView) form.findViewById(R.id.pay_receive_save_txtPrice)).setText("400000");
        // Saving 400,000 out of 1,000,000 makes this a partial payment, so afterwards the pending
        // row's PonyPrice records 400,000 as paid.
        main.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        reply(index, started, main);
        assertEquals(400000, bll.select(PayReceive.class, "ID=" + pending).get(0).getPonyPrice(), 0);

        // what was paid against it is listed
        menu(homeRow(index, "اجاره", "600,000"), "پرداخت شده ها");
        ReportTransact settled = open(ReportTransact.class, next(index)).get();
        // idle(0) lets the report build its list before its items are counted. Only the single
        // 400,000 payment is linked to the pending row.
        idle(0);
        RecyclerView list = settled.findViewById(R.id.report_transact_recycle);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("400,000", ((TextView) list.getChildAt(0).findViewById(R.id.item_pay_receive_txtPrice)).getText().toString());

        // the rest is settled without touching any wallet
        menu(homeRow(index, "اجاره", "600,000"), "تسویه شد");
        // Settling marks the pending row done (status 1) with PonyPrice raised to the full
        // 1,000,000. It also inserts a separate 600,000 row whose BeforeID points back at it and
        // whose WalletID is null, so no wallet balance moves.
        confirm(index);
        PayReceive closed = bll.select(PayReceive.class, "ID=" + pending).get(0);
        assertEquals(1, (int) closed.getTransactStatus());
        assertEquals(1000000, closed.getPonyPrice(), 0);
        PayReceive settlement = bll.select(PayReceive.class, "BeforeID=" + pending + " AND Price=600000").get(0);
        assertNull(settlement.getWalletID());
        assertTrue(texts(homeRow(index, "اجاره", "600,000")).contains("تسویه بدون تاثیر در مانده"));

        // deleting the partial payment reopens the pending row for its amount
        menu(homeRow(index, "اجاره", "400,000"), "حذف");
        confirm(index);
        // Deleting it reopens the pending row: status goes back to 0 and PonyPrice drops by
        // 400,000, from 1,000,000 to 600,000. The settlement's 600,000 stays counted, and the
        // 400,000 child row no longer exists.
        assertEquals(index.getString(R.string.information_deleted_successfully), ShadowToast.getTextOfLatestToast());
        closed = bll.select(PayReceive.class, "ID=" + pending).get(0);
        assertEquals(0, (int) closed.getTransactStatus());
        assertEquals(600000, closed.getPonyPrice(), 0);
        assertEquals(0, bll.getCount("PayReceive", "BeforeID=" + pending + " AND Price=400000"));
    }

    /**
     * Opens a row's menu through its "more" icon, then clicks the item with the given title.
     */
    private static void menu(View row, String item) {
        row.findViewById(R.id.item_pay_receive_imgMore).performClick();
        clickMenu(item);
    }

    /** Answers yes in the confirmation the list opened and hands its answer back. */
    private static void confirm(Index index) {
        Intent asked = next(index);
        Confirm confirm = open(Confirm.class, asked).get();
        confirm.findViewById(R.id.delete_confirm_OK).performClick();
        reply(index, asked, confirm);
    }

    /**
     * Collects the text of every TextView under view, depth first, each followed by a space, so a
     * caller can search a whole row with contains. A view that is neither a TextView nor a
     * ViewGroup adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    /** A payment of today, paid (status 1, from a wallet) or pending (status 0, owed to a person). */
    static int payment(int behalf, double price, Integer wallet, Integer person, int status, String time) {
        // IsView true and today's Iranian date put the row on the home list. The returned id is
        // InsertedID, read straight after the insert.
        PayReceive row = new PayReceive();
        row.setBehalfID(behalf);
        row.setPrice(price);
        row.setWalletID(wallet);
        row.setAccCustomerID(person);
        row.setTransactStatus(status);
        row.setIsPayment(true);
        row.setIsView(true);
        row.setTransactDate(new CalendarTool().getIranianDate());
        row.setTransactTime(time);
        Bll.getInstance().insert(row);
        return Bll.getInstance().InsertedID;
    }
}
