/*
 * Follows a font size change from the home screen through Settings to the font screen and back.
 * Sizes are checked in pixels against the display's scaledDensity. The default of 13 grows to 15
 * with two taps and is saved as the string "15". After Settings restarts itself, the home screen
 * is told by hand to rebuild, and it then shows the new size.
 */
package forms;

import android.content.Intent;
import android.widget.TextView;

import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import testing.AppTest;
import tools.PrefManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChangeFontSizeTest extends AppTest {

    @Test
    public void largerFontInTheScreensAfterTheRestart() {
        Index index = open(Index.class, intent(Index.class)).get();
        TextView balance = index.findViewById(R.id.activity_main_transact_txtAcc);
        float density = index.getResources().getDisplayMetrics().scaledDensity;
        // getTextSize returns pixels, so sp values are multiplied by scaledDensity; the 0.01
        // tolerance allows for float error.
        assertEquals(13 * density, balance.getTextSize(), 0.01);
        index.findViewById(R.id.toolbar_more).performClick();
        // The request code is kept because it is passed back by hand below.
        ShadowActivity.IntentForResult toSettings = shadowOf(index).getNextStartedActivityForResult();
        ActivityMainSettings settings = open(ActivityMainSettings.class, toSettings.intent).get();
        settings.findViewById(R.id.activity_main_settings_linearFont).performClick();
        Intent toFont = next(settings);
        ChangeFontSize font = open(ChangeFontSize.class, toFont).get();
        TextView sample = font.findViewById(R.id.change_font_txtSample);
        font.findViewById(R.id.change_font_font_large).performClick();
        // Two taps on large take the sample from 13 to 15.
        font.findViewById(R.id.change_font_font_large).performClick();
        assertEquals(15 * density, sample.getTextSize(), 0.01);
        font.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        assertEquals("15", new PrefManager().getFontSize());

        // Settings opens itself again and tells the home screen to rebuild
        shadowOf(settings).receiveResult(toFont, shadowOf(font).getResultCode(), null);
        assertTrue(settings.isFinishing());
        ActivityMainSettings again = open(ActivityMainSettings.class, next(settings)).get();
        assertEquals(15 * density, ((TextView) again.findViewById(R.id.activity_main_settings_fontsize)).getTextSize(), 0.01);
        // (Settings' new start has the same intent, so its request code is handed back by hand)
        index.onActivityResult(toSettings.requestCode, shadowOf(settings).getResultCode(), null);
        // The balance view is looked up again because the home screen rebuilds after the result.
        balance = index.findViewById(R.id.activity_main_transact_txtAcc);
        assertEquals(15 * density, balance.getTextSize(), 0.01);
    }
}
