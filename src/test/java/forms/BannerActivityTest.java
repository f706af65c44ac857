/*
 * Checks the banner flow. A PNG is written under Banner/ and a BannerModel dated today is saved
 * through PrefManager; then the home toolbar's banner icon must show. Tapping the icon opens
 * BannerActivity with the picture. Its show button starts a view intent for the notice's url, and
 * its expire button marks the banner expired and finishes. Once that result reaches Index, the
 * icon is hidden.
 */
package forms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.gheyas.account.R;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import model.BannerModel;
import model.Notify;
import testing.AppTest;
import tools.Common;
import tools.PrefManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BannerActivityTest extends AppTest {

    @Test
    public void storedBannerShownOpenedAndExpired() throws Exception {
        // a banner as service.General stores it: its picture under Banner/ and its notice
        File picture = new File(Common.pathAddress() + "Banner/b.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 80×40 picture, so its width of 80 can identify it on the banner screen.
            Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 60, out);
        }
        Notify notify = new Notify();
        notify.setID(3);
        notify.setUrl("https://www.vendor.example/offer");
        BannerModel banner = new BannerModel();
        banner.setFileName("b.png");
        // Dated today so the banner counts as current when Index opens.
        banner.setDate(Common.todayDateString());
        banner.setNotify(notify);
        new PrefManager().setLastBanner(banner);

        Index index = open(Index.class, intent(Index.class)).get();
        View icon = index.findViewById(R.id.toolbar_banner);
        assertTrue(icon.isShown());
        icon.performClick();
        Intent toBanner = next(index);
        BannerActivity shown = open(BannerActivity.class, toBanner).get();
        ImageView image = shown.findViewById(R.id.banner_image);
        assertEquals(80, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        shown.findViewById(R.id.banner_show).performClick();
        Intent link = next(shown);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.vendor.example/offer", link.getDataString());

        shown.findViewById(R.id.banner_expire).performClick();
        assertTrue(shown.isFinishing());
        assertTrue(new PrefManager().isBannerExpired());
        // Index refreshes only once the banner's result is handed back; the result carries no
        // data.
        shadowOf(index).receiveResult(toBanner, shadowOf(shown).getResultCode(), null);
        assertFalse(icon.isShown());
    }
}
