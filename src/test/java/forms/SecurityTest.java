/*
 * Exercises the app-lock settings: setting, changing and removing a password, the fingerprint row,
 * and what the Password and Passcode screens refuse. securityRow walks from Index's toolbar
 * through settings to the security row. It returns the intent that row starts: Security while no
 * password is stored, Passcode once one is. savePassword types a new code and its repeat, taps
 * save and returns the screen, so callers can check whether it finished. After each step, stored
 * state is read back through a new PrefManager.
 */
package forms;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import testing.AppTest;
import tools.PrefManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SecurityTest extends AppTest {


    /** Settings from the home tab's toolbar, then its security row. */
    private static Intent securityRow() {
        Index index = open(Index.class, intent(Index.class)).get();
        index.findViewById(R.id.toolbar_more).performClick();
        ActivityMainSettings settings = open(ActivityMainSettings.class, next(index)).get();
        settings.findViewById(R.id.activity_main_settings_linearSecurity).performClick();
        // The caller inspects this intent to see whether the row led to Security or to Passcode.
        return next(settings);
    }

    /** Password screen: new code, its repeat, save; answers the screen. */
    private static Password savePassword(Intent intent, String code, String repeat) {
        Password password = open(Password.class, intent).get();
        type(password, R.id.password_txtNewPass, code);
        type(password, R.id.password_txtNewPassRpt, repeat);
        password.findViewById(R.id.toolbar_savecancel_btnSave).performClick();
        return password;
    }

    @Test
    public void passwordSetThenChangedBehindThePasscodeThenRemovedAndTheFingerprintSwitch() {
        // A registered user is set up, and the fingerprint shadow reports hardware with one
        // enrolled print with USE_FINGERPRINT granted; with this setup the fingerprint row shows
        // once a password exists.
        new PrefManager().setRegister("c1", "سارا", "", null, null);
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);

        Intent intent = securityRow();
        assertEquals(Security.class.getName(), intent.getComponent().getClassName());
        Security security = open(Security.class, intent).get();
        // Change-password stays disabled while no password is stored.
        assertFalse(security.findViewById(R.id.security_chgPass).isEnabled());
        security.findViewById(R.id.security_pass_linearlayout).performClick();
        Intent started = next(security);
        Password password = savePassword(started, "2468", "2468");
        // Matching four-digit codes let Password finish and store the code at once, before
        // Security receives any result.
        assertTrue(password.isFinishing());
        assertEquals("2468", new PrefManager().getPassword());
        // Once Password's result reaches Security, change-password enables and the fingerprint row
        // becomes visible.
        reply(security, started, password);
        assertTrue(security.findViewById(R.id.security_chgPass).isEnabled());
        assertEquals(View.VISIBLE, security.findViewById(R.id.security_linearfinger).getVisibility());
        security.findViewById(R.id.security_linearfinger).performClick();
        // Tapping the fingerprint row leaves the finger lock preference off.
        assertFalse(new PrefManager().isFingerLock());

        // with a password, the security row asks for it first
        intent = securityRow();
        assertEquals(Passcode.class.getName(), intent.getComponent().getClassName());
        Passcode passcode = open(Passcode.class, intent).get();
        // Typing the correct code is enough to move on to Security, with no extra tap.
        type(passcode, R.id.passcode_txtPass, "2468");
        security = open(Security.class, next(passcode)).get();
        assertTrue(((SwitchCompat) security.findViewById(R.id.security_swcPass)).isChecked());
        assertFalse(((SwitchCompat) security.findViewById(R.id.security_swcFinger)).isChecked());
        // Changing the code reuses the Password screen, and the new code is stored without any
        // reply to Security.
        security.findViewById(R.id.security_chgPass).performClick();
        savePassword(next(security), "1357", "1357");
        assertEquals("1357", new PrefManager().getPassword());

        // Tapping the password row while a code is set removes it: getPassword returns null,
        // change-password disables and the fingerprint row is hidden.
        security.findViewById(R.id.security_pass_linearlayout).performClick();
        assertNull(new PrefManager().getPassword());
        assertFalse(security.findViewById(R.id.security_chgPass).isEnabled());
        assertEquals(View.GONE, security.findViewById(R.id.security_linearfinger).getVisibility());
    }

    @Test
    public void aMismatchOrAShortCodeIsRefusedACancelTurnsTheSwitchBackAndAWrongPasscodeStays() {
        // Opened directly, with no stored password.
        Security security = open(Security.class, intent(Security.class)).get();
        security.findViewById(R.id.security_pass_linearlayout).performClick();
        Intent started = next(security);
        // Codes that differ in the last digit keep the screen open and show the no-match error
        // under the repeat field.
        Password password = savePassword(started, "2468", "2469");
        assertFalse(password.isFinishing());
        assertEquals(password.getString(R.string.no_match_password),
                ((TextView) password.findViewById(R.id.password_txtNewPassRptError)).getText().toString());
        // The same started intent opens a fresh Password screen; a three-digit code is refused
        // with the four-character error under the new-code field, and nothing is stored.
        password = savePassword(started, "246", "246");
        assertFalse(password.isFinishing());
        assertEquals(password.getString(R.string.four_character_password),
                ((TextView) password.findViewById(R.id.password_txtNewPassError)).getText().toString());
        assertNull(new PrefManager().getPassword());
        // Cancel leaves no password, and once Security receives the result its switch is back off.
        password.findViewById(R.id.toolbar_savecancel_btnCancel).performClick();
        reply(security, started, password);
        assertFalse(((SwitchCompat) security.findViewById(R.id.security_swcPass)).isChecked());
        assertNull(new PrefManager().getPassword());

        new PrefManager().setPassword("2468");
        // With a stored code, a wrong entry starts nothing, shows the wrong-password label and
        // clears the field.
        Passcode passcode = open(Passcode.class, intent(Passcode.class)).get();
        type(passcode, R.id.passcode_txtPass, "2469");
        assertNull(next(passcode));
        assertEquals(passcode.getString(R.string.wrong_password),
                ((TextView) passcode.findViewById(R.id.passcode_lblEnter)).getText().toString());
        assertEquals("", ((TextView) passcode.findViewById(R.id.passcode_txtPass)).getText().toString());
    }
}
