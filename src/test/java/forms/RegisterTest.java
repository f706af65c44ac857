/*
 * Tests registration. A named user with a valid phone is sent to SMS verification, where a code
 * read back from the WebService class's sentSms list must be typed before the web user is stored
 * in PrefManager and Index opens. A second test checks the form's name and phone errors, and that
 * a name with an empty phone and a related code goes straight to WelcomeSlide.
 */
package forms;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gheyas.account.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.WebService;
import testing.AppTest;
import tools.PrefManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTest {

    /** The web service's answers come on the main thread: runs it until the condition holds. */
    private static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Gives up after 500 rounds of a 20 ms sleep plus 20 idled, so a slow answer fails the
        // assertion below rather than hanging the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The code in the n-th SMS the web service was asked to send, to the phone given. */
    private static String sentCode(int n) throws InterruptedException {
        // Entry n exists only once the list holds more than n entries.
        idleUntil(() -> WebService.sentSms.size() > n);
        JsonObject message = WebService.sentSms.get(n);
        assertEquals("09121234567", message.get("MobileNo").getAsString());
        String text = message.get("Message").getAsString();
        // The code is taken as the message's last five characters, so a text ending in 48213 gives
        // 48213.
        return text.substring(text.length() - 5);
    }

    @Test
    public void aPhoneIsVerifiedByTheSentCodeThenTheWebUserIsSavedAndIndexOpens() throws Exception {
        Register register = open(Register.class, intent(Register.class)).get();
        type(register, R.id.register_txtName, "سارا");
        type(register, R.id.register_txtTel, "09121234567");
        register.findViewById(R.id.register_txtAccept).performClick();
        Intent next = next(register);
        assertEquals(RegisterSms.class.getName(), next.getComponent().getClassName());

        RegisterSms sms = open(RegisterSms.class, next).get();
        // Remembers how many messages were already recorded, so sentCode(sent) reads this screen's
        // first SMS and sentCode(sent + 1) the resent one.
        int sent = WebService.sentSms.size();
        // a wrong number typed over the stored one is refused, and forward stays usable for the right one
        sms.findViewById(R.id.register_sms_activate_number).performClick();
        type(sms, R.id.register_sms_edittext_phone, "0912");
        sms.findViewById(R.id.register_sms_navigation_forward_linear).performClick();
        assertEquals(sms.getString(R.string.bad_phone), ShadowToast.getTextOfLatestToast());
        assertTrue(sms.findViewById(R.id.register_sms_navigation_forward_linear).isEnabled());
        type(sms, R.id.register_sms_edittext_phone, "09121234567");
        sms.findViewById(R.id.register_sms_navigation_forward_linear).performClick();
        String code = sentCode(sent);
        // a wrong code is refused: nothing is saved, and a new code must be asked for
        type(sms, R.id.register_sms_edittext_sms, code.substring(0, 4) + (code.endsWith("1") ? "2" : "1"));
        sms.findViewById(R.id.register_sms_navigation_forward_linear).performClick();
        // Lets the refused check's answer arrive before asserting that no screen opened.
        idle(200);
        assertNull(next(sms));
        assertNull(new PrefManager().getWebUserID());
        // Tapping the countdown title asks for a fresh code, which arrives as SMS number sent + 1.
        sms.findViewById(R.id.register_sms_countdown_title).performClick();
        type(sms, R.id.register_sms_edittext_sms, sentCode(sent + 1));
        sms.findViewById(R.id.register_sms_navigation_forward_linear).performClick();
        // Both must hold, because checking the started activity alone could assert before the key
        // is saved.
        idleUntil(() -> shadowOf(sms).peekNextStartedActivity() != null && new PrefManager().getIdentityWebUserKey() != null);

        assertEquals(Index.class.getName(), next(sms).getComponent().getClassName());
        PrefManager prefs = new PrefManager();
        // The newest recorded web user is the one this registration created.
        JsonObject webUser = WebService.webUsers.get(WebService.webUsers.size() - 1);
        assertEquals(webUser.get("ID").getAsString(), prefs.getWebUserID());
        assertEquals(webUser.get("TrackingCode").getAsString(), prefs.getIdentityWebUserKey());
        assertEquals("سارا", prefs.getName());
        assertEquals("09121234567", prefs.getTelNo());
        // the web password is no code that the app's source gives away
        assertNotEquals("1234", webUser.get("PassWord").getAsString());
    }

    @Test
    public void nameIsRequiredAPhoneMustBeElevenDigitsFrom09() throws Exception {
        Register register = open(Register.class, intent(Register.class)).get();
        // Seven digits and no name: both error texts must show, and nothing is saved or opened.
        type(register, R.id.register_txtTel, "0912123");
        register.findViewById(R.id.register_txtAccept).performClick();
        assertNull(next(register));
        assertNull(new PrefManager().getCustomerID());
        assertEquals(View.VISIBLE, register.findViewById(R.id.register_txtNameError).getVisibility());
        assertEquals(register.getString(R.string.entering_name), text(register, R.id.register_txtNameError));
        assertEquals(register.getString(R.string.invalid_phone_number),
                ((TextView) register.findViewById(R.id.register_txtTelError)).getText().toString());

        type(register, R.id.register_txtName, "سارا");
        // An empty phone is accepted here, so the second attempt passes with only the name and the
        // related code r7.
        type(register, R.id.register_txtTel, "");
        type(register, R.id.register_txtCode, "r7");
        register.findViewById(R.id.register_txtAccept).performClick();
        assertEquals(WelcomeSlide.class.getName(), next(register).getComponent().getClassName());
        assertNotNull(new PrefManager().getCustomerID());
        assertEquals("r7", new PrefManager().getRelatedID());

    }
}
