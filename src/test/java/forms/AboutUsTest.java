/*
 * Drives the About screen, reached from Settings. Each site or social link must start a view
 * intent to its address. The version text opens a database console after seven taps. The console
 * runs a typed SQL query into its RecyclerView. On a bad query it shows the error in a toast and
 * keeps the rows it already had.
 */
package forms;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import testing.AppTest;

import static org.junit.Assert.*;

public class AboutUsTest extends AppTest {

    @Test
    public void versionLinksAndTheDatabaseConsoleAfterSevenTaps() {
        ActivityMainSettings settings = ActivityMainSettingsTest.settings();
        settings.findViewById(R.id.activity_main_settings_linearAbout).performClick();
        AboutUs about = open(AboutUs.class, next(settings)).get();
        TextView version = about.findViewById(R.id.about_txtVersion);
        assertEquals("5.9", version.getText().toString());
        // links and urls are parallel arrays: the i-th view must open the i-th address. Reordering
        // one without the other breaks the loop's assertions.
        int[] links = {R.id.about_txtWebsite, R.id.about_txtBlog, R.id.about_imgTwitter, R.id.about_imgLinkedin,
                R.id.about_imgFacebook, R.id.about_imgTelegram, R.id.about_imgInstagram, R.id.about_imgAparat};
        String[] urls = {"https://www.exampleco.example", "https://www.exampleco.example/blog", "https://twitter.com/exampleco",
                "https://linkedin.com/company/exampleco", "https://facebook.com/exampleco", "https://telegram.me/exampleco",
                "https://instagram.com/exampleco", "http://aparat.com/exampleco"};
        for (int i = 0; i < links.length; i++) {
            about.findViewById(links[i]).performClick();
            Intent view = next(about);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }

        // Six taps leave one to go. The toast counts down to 1 and no activity has started yet,
        // and the seventh tap below opens the console.
        for (int i = 0; i < 6; i++)
            version.performClick();
        assertEquals("1 Clicks more", ShadowToast.getTextOfLatestToast());
        assertNull(next(about));
        version.performClick();
        SqliteQueryActivity console = open(SqliteQueryActivity.class, next(about)).get();
        TextView query = console.findViewById(R.id.sqlite_query_txtQuery);
        RecyclerView rows = console.findViewById(R.id.sqlite_query_recycleritems);
        query.setText("select ID, Name from Wallet");
        console.findViewById(R.id.sqlite_query_register).performClick();
        // Lets posted work run, so the single wallet row is laid out before the child count is
        // read.
        idle(0);
        assertEquals(1, rows.getChildCount());
        assertEquals("صندوق", ((TextView) rows.getChildAt(0).findViewById(R.id.year_listitem_template_txtName)).getText().toString());
        // a faulty query: its error shows, the rows stay
        query.setText("select Name from NoSuchTable");
        console.findViewById(R.id.sqlite_query_register).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("NoSuchTable"));
        // The adapter still holds the one wallet row from the earlier query.
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
