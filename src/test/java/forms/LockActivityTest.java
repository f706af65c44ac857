/*
 * Drives the lock screen through Robolectric by tapping its on-screen keypad, then checks which
 * screen it starts and with what extras. The key lookup walks the window's view tree, and tap
 * turns a string into clicks, with '<' standing for the back key. The tests cover three paths:
 * reaching the lock from the splash screen, typing a wrong code and then the right one while
 * widget extras carry through to the target, and the fingerprint dialog answering when the sensor
 * recognises a finger or when the fingerprint lock is off. Each test stores the password before it
 * opens the lock.
 */
package forms;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;

import testing.AppTest;
import tools.PrefManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LockActivityTest extends AppTest {

    /** The keypad's key with that label (a digit, or "" for the back key). */
    private static View key(View view, String label) {
        // The search is depth-first. A view matches when it has a click listener and its text
        // equals the label. A view that is not a TextView counts as having empty text, which is
        // how the label "" finds the back key. Children are searched in order and the first match
        // wins.
        if (view.hasOnClickListeners() && (view instanceof TextView ? ((TextView) view).getText().toString() : "").equals(label))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = key(((ViewGroup) view).getChildAt(i), label);
                if (found != null)
                    return found;
            }
        // Null means nothing in this branch matched, so the caller's search moves on to the next
        // sibling.
        return null;
    }

    private static void tap(Activity lock, String keys) {
        // Each character is one tap: for "139<57" the keys 1, 3, 9, back, 5 and 7 are pressed,
        // which leaves 1357 typed. A character with no matching key gives null, and the click then
        // throws a NullPointerException.
        for (char c : keys.toCharArray())
            key(lock.getWindow().getDecorView(), c == '<' ? "" : String.valueOf(c)).performClick();
    }


    @Test
    public void withAPasswordTheStartOpensTheLockAndTheRightCodeOpensIndex() {
        // With a user registered and a password stored, tapping the splash frame is expected to
        // hand over to the lock screen rather than to the index.
        new PrefManager().setRegister("c1", "سارا", "", null, null);
        new PrefManager().setPassword("1357");
        Splash splash = open(Splash.class, intent(Splash.class)).get();
        splash.findViewById(R.id.splash_timer_frame).performClick();
        LockActivity lock = open(LockActivity.class, next(splash)).get();
        // the fingerprint lock is on until turned off: its dialog is asked for, and closes at once without a sensor
        Intent finger = next(lock);
        assertEquals(FingerPrintDialog.class.getName(), finger.getComponent().getClassName());
        assertTrue(open(FingerPrintDialog.class, finger).get().isFinishing());

        // No confirm key is pressed: the fourth right digit on its own starts the index screen and
        // finishes the lock.
        tap(lock, "1357");
        assertEquals(Index.class.getName(), next(lock).getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aWrongCodeIsRefusedAndTheRightOneOpensTheTargetWithItsExtras() {
        new PrefManager().setPassword("1357");
        // With the fingerprint lock switched off, opening the lock starts nothing of its own,
        // which the null check below relies on.
        new PrefManager().setFingerLock(false);
        Intent fromWidget = intent(LockActivity.class).putExtra("activity", "PayReceiveMain").putExtra("isPay", false)
                .putExtra("date", "1403/02/05").putExtra("price", "25000").putExtra("walletId", 2);
        LockActivity lock = open(LockActivity.class, fromWidget).get();
        assertNull(next(lock));
        // 1358 differs only in its last digit. Nothing is started, the prompt shows the
        // incorrect-password text, and the typed field is emptied, so the next attempt starts from
        // no digits.
        tap(lock, "1358");
        assertNull(next(lock));
        assertEquals(lock.getString(R.string.incorrect_password), text(lock, R.id.lock_txtEnter));
        assertEquals("", text(lock, R.id.lock_txtPass));
        // the back key takes off the last digit
        tap(lock, "139<57");
        // Every extra from the widget intent reaches the target unchanged, and fromWidget is added
        // as true.
        Intent pay = next(lock);
        assertEquals(PayReceiveMain.class.getName(), pay.getComponent().getClassName());
        assertFalse(pay.getBooleanExtra("isPay", true));
        assertEquals("1403/02/05", pay.getStringExtra("date"));
        assertEquals("25000", pay.getStringExtra("price"));
        assertEquals(2, pay.getIntExtra("walletId", 0));
        assertTrue(pay.getBooleanExtra("fromWidget", false));

        // The name Notification does not start a screen of its own: the index screen opens with
        // selected set to that name.
        lock = open(LockActivity.class, intent(LockActivity.class).putExtra("activity", "Notification")).get();
        tap(lock, "1357");
        Intent index = next(lock);
        assertEquals(Index.class.getName(), index.getComponent().getClassName());
        assertEquals("Notification", index.getStringExtra("selected"));
    }

    @Test
    public void aRecognisedFingerOpensTheTargetWhenTheFingerprintLockIsOn() {
        new PrefManager().setPassword("1357");
        // Robolectric's shadow of the fingerprint service reports hardware and one enrolled
        // finger, so the dialog stays open instead of closing at once as in the first test.
        ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        LockActivity lock = open(LockActivity.class, intent(LockActivity.class).putExtra("activity", "Index")).get();
        Intent started = next(lock);
        FingerPrintDialog dialog = open(FingerPrintDialog.class, started).get();
        assertFalse(dialog.isFinishing());
        // A reported match finishes the dialog. Reply then passes the dialog's result back to the
        // lock, which starts the target.
        sensor.authenticationSucceeds();
        assertTrue(dialog.isFinishing());
        reply(lock, started, dialog);
        assertEquals(Index.class.getName(), next(lock).getComponent().getClassName());

        // With the fingerprint lock switched off, no dialog is asked for and the lock starts
        // nothing until a code is typed.
        new PrefManager().setFingerLock(false);
        lock = open(LockActivity.class, intent(LockActivity.class).putExtra("activity", "Index")).get();
        assertNull(next(lock));
    }
}
