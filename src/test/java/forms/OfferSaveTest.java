/*
 * Sends a suggestion from the settings screen and follows it all the way to the web service. A
 * form left empty stays open with an error under each field. A filled form finishes and stores an
 * unsent Offer row, and the General service the app starts then posts it as feedback and marks it
 * sent. Without a web user id, the settings entry first asks for phone confirmation through
 * RegisterSms, and the suggestion form follows after that.
 */
package forms;

import android.content.Intent;
import android.widget.TextView;

import com.gheyas.account.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import db.Bll;
import model.Offer;
import service.General;
import standin.WebService;
import testing.AppTest;
import tools.PrefManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OfferSaveTest extends AppTest {

    @Test
    public void suggestionStoredThenSentAsFeedback() throws Exception {
        PrefManager prefs = new PrefManager();
        prefs.setRegister("settings-5", "Omid", "09121230000", null, null);
        // A web user id already set is what lets the settings entry open the form directly; in the
        // second test it is missing.
        prefs.setWebUserID("5");
        ActivityMainSettings settings = ActivityMainSettingsTest.settings();
        settings.findViewById(R.id.activity_main_settings_linearAppOffer).performClick();
        OfferSave offer = open(OfferSave.class, next(settings)).get();
        // an empty suggestion is refused, each field telling what it needs
        offer.findViewById(R.id.offer_save_btnSend).performClick();
        assertFalse(offer.isFinishing());
        assertEquals(offer.getString(R.string.title_error), text(offer, R.id.offer_save_txtSubjectError));
        assertEquals(offer.getString(R.string.mandatory_entering_text), text(offer, R.id.offer_save_txtDescError));
        ((TextView) offer.findViewById(R.id.offer_save_txtSubject)).setText("Reports");
        ((TextView) offer.findViewById(R.id.offer_save_txtDesc)).setText("A yearly report, please");
        offer.findViewById(R.id.offer_save_btnSend).performClick();

        assertTrue(offer.isFinishing());
        List<Offer> stored = Bll.getInstance().select(Offer.class, "IsSend=0");
        // The row stays at IsSend=0 until the service has posted it.
        assertEquals(1, stored.size());
        assertEquals("A yearly report, please", stored.get(0).getDescriptions());

        // the background service the app starts sends it on its next round
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(General.class.getName(), service.getComponent().getClassName());
        // The service is built from the intent the app started, so it runs as the app asked. Its
        // feedback arrives asynchronously, hence the polling below.
        ServiceController<General> general = Robolectric.buildService(General.class, service).create();
        try {
            // Filtering by customer id picks this test's entry out of the list of received
            // feedback.
            ActivityMainSettingsTest.waitFor(() -> WebService.feedBacks.stream().anyMatch(f -> "settings-5".equals(text(f, "CustomerID"))));
            JsonObject feedback = WebService.feedBacks.stream().filter(f -> "settings-5".equals(text(f, "CustomerID"))).findFirst().get();
            assertEquals("Reports", text(feedback, "Subject"));
            assertEquals("A yearly report, please", text(feedback, "Descriptions"));
            // Only after the post does the stored row turn to IsSend=1, which is why this check
            // waits as well.
            ActivityMainSettingsTest.waitFor(() -> Bll.getInstance().select(Offer.class, "IsSend=1").size() == 1);
        } finally {
            // Destroyed in finally, so the service stops even when an assertion fails.
            general.destroy();
        }
    }

    private static String text(JsonObject json, String member) {
        // Returns null for an absent member or a JSON null, and otherwise the member as a string.
        return json.has(member) && !json.get(member).isJsonNull() ? json.get(member).getAsString() : null;
    }

    @Test
    public void suggestionAfterConfirmingThePhone() throws Exception {
        new PrefManager().setRegister("settings-6", "Nima", "09121239999", null, null);
        ActivityMainSettings settings = ActivityMainSettingsTest.settings();
        settings.findViewById(R.id.activity_main_settings_linearAppOffer).performClick();
        // confirmPhone completes the RegisterSms step. A web user id is then stored and the
        // suggestion form is started next.
        RegisterSms sms = ActivityMainSettingsTest.confirmPhone(open(RegisterSms.class, next(settings)).get(), null);
        assertNotNull(new PrefManager().getWebUserID());
        assertEquals(OfferSave.class.getName(), next(sms).getComponent().getClassName());
    }
}
