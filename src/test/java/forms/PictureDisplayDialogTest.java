/*
 * Checks that deleting a form's attached photo from the picture dialog takes effect only after the
 * Confirm screen's OK. A payment form gets a photo, and its attachment image opens the dialog. A
 * delete is then tried twice, refused first and accepted second, before the dialog's result is
 * handed back to the form.
 */
package forms;

import android.content.Intent;
import android.view.View;

import com.gheyas.account.R;

import org.junit.Test;

import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PictureDisplayDialogTest extends AppTest {

    @Test
    public void thePhotoOfAFormIsDeletedOnlyWhenConfirmed() {
        PayReceiveMain main = open(PayReceiveMain.class, intent(PayReceiveMain.class).putExtra("isPay", true)).get();
        View form = PayReceiveSaveTest.form(main);
        PayReceiveSaveTest.takePhoto(main, form);
        form.findViewById(R.id.attachment_save_imgAttach).performClick();
        Intent shown = next(main);
        PictureDisplayDialog picture = open(PictureDisplayDialog.class, shown).get();

        deleteAnswering(picture, R.id.delete_confirm_NO);
        assertFalse(picture.isFinishing());
        deleteAnswering(picture, R.id.delete_confirm_OK);
        assertTrue(picture.isFinishing());
        // Only once the finishing dialog's result reaches the form does the form hide the photo
        // card and show the attach row again.
        reply(main, shown, picture);
        assertEquals(View.GONE, form.findViewById(R.id.attachment_cardview).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.attachment_linear).getVisibility());
    }

    private static void deleteAnswering(PictureDisplayDialog picture, int answer) {
        picture.findViewById(R.id.image_dialog_fragment_more).performClick();
        clickMenu("حذف");
        Intent asked = next(picture);
        Confirm confirm = open(Confirm.class, asked).get();
        confirm.findViewById(answer).performClick();
        reply(picture, asked, confirm);
    }
}
