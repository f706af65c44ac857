/*
 * Tests the Settings screen, reached from the home toolbar. It covers the user's name and a
 * picture taken by camera or from the gallery. It also covers getting a tracking code by
 * confirming a phone through RegisterSms, the help and share links, and the suggestion row while
 * offline. Work that runs on other threads, such as saving the picture or the WebService calls, is
 * awaited with waitFor, which pumps the main looper until a condition holds. AboutUsTest also
 * reaches Settings through settings().
 */
package forms;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gheyas.account.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;

import testing.AppTest;
import tools.Common;
import tools.PrefManager;
import standin.WebService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ActivityMainSettingsTest extends AppTest {

    /** Index → home toolbar "more" → Settings, as the user reaches it. */
    static ActivityMainSettings settings() {
        Index index = open(Index.class, intent(Index.class)).get();
        index.findViewById(R.id.toolbar_more).performClick();
        return open(ActivityMainSettings.class, next(index)).get();
    }

    @Test
    public void nameAndPictureFromCameraAndGallery() throws Exception {
        new PrefManager().setRegister("settings-1", "Sara", "09121234567", null, null);
        // Storage permission is granted so the picture can be written under Common.pathAddress().
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityMainSettings settings = settings();
        assertEquals("Sara", ((TextView) settings.findViewById(R.id.activity_main_settings_user_name)).getText().toString());

        settings.findViewById(R.id.activity_main_settings_user_pic).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = next(settings);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries a 40 by 30 bitmap in its data extra. The loading view stays
        // visible while it is saved.
        shadowOf(settings).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        View loading = settings.findViewById(R.id.activity_main_settings_loading);
        waitFor(() -> loading.getVisibility() == View.GONE);

        String picture = new PrefManager().getPictureUser();
        File file = new File(Common.pathAddress() + picture);
        // The stored picture name joined to Common.pathAddress() gives the file, which must now
        // hold data.
        assertTrue(file.length() > 0);

        // then one from the gallery, written over the same file
        File chosen = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chosen.png");
        try (FileOutputStream out = new FileOutputStream(chosen)) {
            // A 300 by 200 PNG in the cache directory serves as the picked image. Its width of 300
            // later proves that the gallery picture replaced the camera one.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        settings.findViewById(R.id.activity_main_settings_user_pic).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent gallery = next(settings);
        // The pick intent is wrapped in a chooser, so its action is read from EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(settings).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals(300, BitmapFactory.decodeFile(file.getPath()).getWidth());
        // The stored file name stays the same; only the file's contents change.
        assertEquals(picture, new PrefManager().getPictureUser());
        // shown when Settings opens again
        assertEquals(300, ((BitmapDrawable) ((ImageView) settings().findViewById(R.id.activity_main_settings_user_pic)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void trackingCodeFromItsRow() throws Exception {
        new PrefManager().setRegister("settings-2", "Reza", "09121112233", null, null);
        ActivityMainSettings settings = settings();
        TextView userCode = settings.findViewById(R.id.activity_main_settings_user_code);
        // A phone is already stored, so confirmPhone gets null and keeps that phone.
        userCode.performClick();
        // the customer is registered on a worker thread, which then opens RegisterSms
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent register = next(settings);
        RegisterSms sms = confirmPhone(open(RegisterSms.class, register).get(), null);
        // RegisterSms's result code is handed to Settings as the result of the registration
        // intent.
        shadowOf(settings).receiveResult(register, shadowOf(sms).getResultCode(), null);
        waitFor(() -> userCode.getText().toString().startsWith("کد: "));

        assertEquals("کد: " + trackingCode("09121112233"), userCode.getText().toString());
        // Once a code is shown, its row is disabled.
        assertFalse(userCode.isEnabled());
        // WebService.customers must hold the customer id given to setRegister.
        assertTrue(WebService.customers.stream().anyMatch(c -> "settings-2".equals(c.get("CustomerID").getAsString())));
    }

    @Test
    public void trackingCodeFromItsExplanationWithANewPhone() throws Exception {
        // No phone is stored, so the phone typed in RegisterSms becomes the one registered.
        new PrefManager().setRegister("settings-3", "Mina", null, null, null);
        ActivityMainSettings settings = settings();
        settings.findViewById(R.id.activity_main_settings_user_code_detail).performClick();
        Intent explanation = next(settings);
        IdentifyCodeDialog dialog = open(IdentifyCodeDialog.class, explanation).get();
        dialog.findViewById(R.id.identify_code_dialog_OK).performClick();
        Intent register = next(dialog);
        RegisterSms sms = confirmPhone(open(RegisterSms.class, register).get(), "09351234567");
        shadowOf(dialog).receiveResult(register, shadowOf(sms).getResultCode(), null);
        // After registration the explanation dialog answers 200, and Settings is given that 200 so
        // it loads the code.
        assertEquals(200, shadowOf(dialog).getResultCode());
        shadowOf(settings).receiveResult(explanation, 200, null);
        TextView userCode = settings.findViewById(R.id.activity_main_settings_user_code);
        waitFor(() -> userCode.getText().toString().startsWith("کد: "));

        assertEquals("کد: " + trackingCode("09351234567"), userCode.getText().toString());
        // The tracking code is also saved as the identity web user key.
        assertEquals(trackingCode("09351234567"), new PrefManager().getIdentityWebUserKey());
    }

    @Test
    public void linksAndShare() {
        // The share text must end with this key on its own last line.
        new PrefManager().setIdentityWebUserKey("123456");
        ActivityMainSettings settings = settings();
        int[] rows = {R.id.activity_main_settings_linearGuidance, R.id.activity_main_settings_linearSiteGuidance,
                R.id.activity_main_settings_linearAparatGuidance, R.id.activity_main_settings_linearTelOffer};
        String[] links = {"https://telegram.me/ExampleApp", "https://www.vendor.example/blog/category/guide/",
                "https://www.aparat.com/exampleplus/", "https://telegram.me/ExampleAppSupport"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent view = next(settings);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[i], view.getDataString());
        }
        settings.findViewById(R.id.activity_main_settings_linearShare).performClick();
        // Share also goes through a chooser, so the send intent is its EXTRA_INTENT.
        Intent send = next(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n123456"));
    }

    @Test
    public void suggestionRowOfflineOpensTheSuggestionOnRetry() {
        new PrefManager().setWebUserID("5");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the suggestion row starts InternetError instead of the suggestion
        // form.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityMainSettings settings = settings();
        settings.findViewById(R.id.activity_main_settings_linearAppOffer).performClick();
        Intent error = next(settings);
        assertEquals(InternetError.class.getName(), error.getComponent().getClassName());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the network restored, an OK result from InternetError retries and opens OfferSave.
        shadowOf(settings).receiveResult(error, Activity.RESULT_OK, null);
        assertEquals(OfferSave.class.getName(), next(settings).getComponent().getClassName());
    }

    /** RegisterSms: a typed phone (or the stored one), the code the stand-in was asked to send, forward. */
    static RegisterSms confirmPhone(RegisterSms sms, String phone) throws Exception {
        // Counts the messages sent so far, so the wait below sees the new one and reads it at
        // index sent.
        int sent = WebService.sentSms.size();
        if (phone != null)
            ((TextView) sms.findViewById(R.id.register_sms_edittext_phone)).setText(phone);
        sms.findViewById(R.id.register_sms_navigation_forward_linear).performClick();
        waitFor(() -> WebService.sentSms.size() > sent);
        // The code is the last line of the sent message.
        String[] message = WebService.sentSms.get(sent).get("Message").getAsString().split("\n");
        ((TextView) sms.findViewById(R.id.register_sms_edittext_sms)).setText(message[message.length - 1]);
        sms.findViewById(R.id.register_sms_navigation_forward_linear).performClick();
        // RegisterSms finishes once the code is accepted, and the caller then reads its result
        // code.
        waitFor(sms::isFinishing);
        return sms;
    }

    /** The code the stand-in gave the web user this phone registered (as the app stored that user's id). */
    private static String trackingCode(String phone) {
        // Finds the web user whose ID matches the one the app stored and checks that it registered
        // this phone. It returns that user's tracking code and fails when none matches.
        for (JsonObject user : WebService.webUsers)
            if (user.get("ID").getAsString().equals(new PrefManager().getWebUserID())) {
                assertEquals(phone, user.get("UserName").getAsString());
                return user.get("TrackingCode").getAsString();
            }
        throw new AssertionError("no web user " + phone);
    }

    /** Runs the main looper until the condition holds (answers of the stand-ins come on other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 250 rounds, sleeping 20 ms and then running due main-looper tasks, about
        // five seconds in all. The assert after the loop fails if the condition never held.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertTrue(condition.getAsBoolean());
    }
}
