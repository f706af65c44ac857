/*
 * Verifies a mobile number by sending a random five-digit code by SMS and checking the code the
 * user types back, then registers a web user for that number. updateViewsToState switches the one
 * screen between three states: number entry, code entry with a 60-second countdown, and retry,
 * where resending is enabled. trySendSms picks the typed or stored number, creates the code and
 * hands it to sendSmsToPhoneNumber, which posts it through BaseApi and moves the screen to code
 * entry. validateSMS compares the typed code with the stored randomNumber. On a match it calls
 * saveWebUser, which stores the returned ids in preferences and then navigates according to the
 * ActivityClassName extra. mobileNo and randomNumber are the state shared between sending and
 * validating.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import api.BaseApi;
import api.SuccessListener;

import bll.GeneralBll;

import com.gheyas.account.R;

import controls.ClearEditText;
import controls.gheyas.GheyasView;

import java.security.SecureRandom;

import model.SmsModel;
import model.WebUser;
import model.WebUserModel;

import tools.BaseActivity;
import tools.Common;
import tools.Events;
import tools.MessageBox;
import tools.PrefManager;

public class RegisterSms extends BaseActivity {

    private ImageView toolbarBack;

    private GheyasView title;
    private GheyasView description;

    private LinearLayout phoneLinear;
    private LinearLayout smsLinear;

    private ClearEditText phoneTitle;
    private ClearEditText smsTitle;

    private LinearLayout countdownLinear;
    private GheyasView countdownTime;
    private GheyasView countdownTitle;

    private LinearLayout navigationForwardLinear;
    private ImageView navigationForwardIcon;
    private GheyasView navigationForwardTitle;

    private LinearLayout navigationBackwardLinear;
    private GheyasView navigationBackwardTitle;
    private ImageView navigationBackwardIcon;

    private GheyasView activateNumber;

    private PrefManager prefManager = new PrefManager();

    /**
     * The number the latest code was sent to. After validation it serves as both the email and the
     * phone of the web user.
     */
    private String mobileNo = "";
    /**
     * The last code sent, already passed through Common.PurText. It stays null until a send
     * happens, so any typed code fails the comparison before then.
     */
    private String randomNumber;
    /**
     * The stored number from preferences, replaced by a "phone" extra when one is present. It is
     * shown masked and used whenever the phone field is disabled.
     */
    private String oldPhoneNumber;

    private CountDownTimer countDownTimer;

    /**
     * Arbitrary distinct values; they are only compared with each other.
     */
    private static final int STATE_ENTER_NUMBER = 229;
    private static final int STATE_VALIDATE_SMS = 335;
    private static final int STATE_RETRY = 963;
    /**
     * A typed number must have exactly this many characters to pass hasPhoneNumberError.
     */
    private static final int PHONE_LENGTH = 11;
    private static final long COUNTDOWN_SECONDS = 60;

    private BaseApi baseApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register_sms);

        baseApi = new BaseApi();

        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        initView();

        // Read before the extra check so that a "phone" extra passed by the caller takes
        // precedence.
        oldPhoneNumber = prefManager.getTelNo();

        String phone = getIntent().getStringExtra("phone");
        if (phone != null)
            oldPhoneNumber = phone;

        // set countdown timer
        countDownTimer = new CountDownTimer(COUNTDOWN_SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millis) {
                // Ticks once a second. For example, 59000 ms left shows as "00:59".
                countdownTime.setText(formatToMinuteSecond(millis));
            }

            @Override
            public void onFinish() {
                // When the countdown runs out, the screen switches to the retry state, which
                // enables the resend link.
                updateViewsToState(STATE_RETRY);
            }
        };

        // The timer has to exist before the first updateViewsToState, because that method cancels
        // it and the code-entry state starts it.
        initEvent();

        updateViewsToState(STATE_ENTER_NUMBER);
    }

    private void initEvent() {

        toolbarBack.setOnClickListener(v -> onBackPressed());

        // The countdown title acts as the resend link and is only enabled in the retry state.
        // Switching to code entry first restarts the countdown; trySendSms then moves to code
        // entry again after it sends.
        countdownTitle.setOnClickListener(v -> {

            if (Common.isNetworkAvailable()) {
                updateViewsToState(STATE_VALIDATE_SMS);
                trySendSms();
            } else {
                MessageBox.Toast(this, getString(R.string.turn_on_internet));
            }

        });

        // Lets the user replace the masked stored number with a typed one. Enabling the field is
        // what makes trySendSms read the typed text instead of oldPhoneNumber.
        activateNumber.setOnClickListener(v -> {
            phoneTitle.setInputType(InputType.TYPE_CLASS_NUMBER);
            phoneTitle.setEnabled(true);
            phoneTitle.setHint(getString(R.string.mobile_number));

            activateNumber.setVisibility(View.INVISIBLE);
            phoneLinear.setVisibility(View.VISIBLE);
        });

        smsTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Forward becomes clickable only when exactly five characters are present, which
                // matches the length of the generated code.
                if (editable.length() == 5)
                    setNextStatus(true);
                else
                    setNextStatus(false);
            }
        });

    }

    private void initView() {
        toolbarBack = findViewById(R.id.toolbar_back);

        title = findViewById(R.id.register_sms_title);

        description = findViewById(R.id.register_sms_description);

        phoneLinear = findViewById(R.id.register_sms_phone_linear);
        smsLinear = findViewById(R.id.register_sms_sms_linear);

        phoneTitle = findViewById(R.id.register_sms_edittext_phone);
        smsTitle = findViewById(R.id.register_sms_edittext_sms);

        countdownLinear = findViewById(R.id.register_sms_countdown_linear);
        countdownTime = findViewById(R.id.register_sms_countdown_time);
        countdownTitle = findViewById(R.id.register_sms_countdown_title);

        navigationForwardLinear = findViewById(R.id.register_sms_navigation_forward_linear);
        navigationForwardIcon = findViewById(R.id.register_sms_navigation_forward_icon);
        navigationForwardTitle = findViewById(R.id.register_sms_navigation_forward_title);

        navigationBackwardLinear = findViewById(R.id.register_sms_navigation_backward_linear);
        navigationBackwardTitle = findViewById(R.id.register_sms_navigation_backward_title);
        navigationBackwardIcon = findViewById(R.id.register_sms_navigation_backward_icon);

        activateNumber = findViewById(R.id.register_sms_activate_number);
    }

    // update views
    private void updateViewsToState(int state) {

        // Each call first makes every view visible and then hides views per state, so anything not
        // hidden below stays visible.
        makeAllViewsVisible();

        // The forward listener is replaced on every call and captures the current state. In the
        // retry state neither branch matches, so a tap does nothing.
        navigationForwardLinear.setOnClickListener(v -> {

            if (state == STATE_ENTER_NUMBER) {
                // After a send starts, forward stays disabled until the code field reaches five
                // characters.
                if (trySendSms())
                    setNextStatus(false);
            } else if (state == STATE_VALIDATE_SMS) {
                validateSMS();
            }

        });

        // Stops any running countdown, so that only the code-entry branch below starts a fresh 60
        // seconds.
        if (countDownTimer != null)
            countDownTimer.cancel();

        switch (state) {

            case STATE_ENTER_NUMBER:
                // Only used to test whether a stored number exists.
                String number = getFormattedNumber(oldPhoneNumber);

                navigationBackwardLinear.setVisibility(View.INVISIBLE);

                countdownLinear.setVisibility(View.VISIBLE);
                phoneLinear.setVisibility(View.INVISIBLE);
                activateNumber.setVisibility(View.VISIBLE);

                countdownTitle.setVisibility(View.INVISIBLE);

                title.setText(R.string.entering_number_validation_title);
                description.setText(R.string.entering_number_validation_description);

                phoneTitle.setInputType(InputType.TYPE_CLASS_NUMBER);

                // With no stored number the field is editable and shown. Otherwise it stays
                // disabled, which makes trySendSms fall back to oldPhoneNumber.
                if (number.isEmpty()) {
                    phoneTitle.setEnabled(true);
                    phoneTitle.setHint(getString(R.string.mobile));

                    phoneLinear.setVisibility(View.VISIBLE);
                    activateNumber.setVisibility(View.VISIBLE);
                } else {
                    phoneTitle.setEnabled(false);
                    activateNumber.setVisibility(View.VISIBLE);
                }

                navigationForwardTitle.setText(getString(R.string.ms_continue));
                countdownTitle.setEnabled(false);

                smsLinear.setVisibility(View.INVISIBLE);
                break;

            case STATE_VALIDATE_SMS:
            case STATE_RETRY:

                title.setText(R.string.enter_validation_sms_title);
                description.setText(R.string.enter_validation_sms_desciption);

                phoneLinear.setVisibility(View.INVISIBLE);
                activateNumber.setVisibility(View.INVISIBLE);
                // Code entry restarts the countdown and disables the resend link. Retry clears the
                // time display and enables resending instead.
                if (state == STATE_VALIDATE_SMS) {
                    countDownTimer.start();
                    countdownTitle.setEnabled(false);
                    countdownTitle.setText(getString(R.string.delivery_time));
                    navigationBackwardLinear.setVisibility(View.INVISIBLE);
                } else {
                    countdownTime.setEnabled(false);
                    countdownTitle.setText(getString(R.string.resend_sms));
                    countdownTitle.setEnabled(true);
                    countdownTime.setText("");
                }
                // Backward returns to number entry. It is hidden during code entry but stays
                // visible in retry, because makeAllViewsVisible showed it.
                navigationBackwardLinear.setOnClickListener(v -> updateViewsToState(STATE_ENTER_NUMBER));
                break;
        }
    }

    /**
     * Returns false without sending when there is no network or the typed number is malformed.
     * Returns true once a send has been started.
     */
    private boolean trySendSms() {

        if (!Common.isNetworkAvailable()) {
            MessageBox.Toast(this, getString(R.string.turn_on_internet));
            return false;
        }

        if (phoneTitle.isEnabled()) {
            if (hasPhoneNumberError()) {
                MessageBox.Toast(this, getString(R.string.bad_phone));
                return false;
            }

            mobileNo = phoneTitle.getText().toString();
        } else {
            mobileNo = oldPhoneNumber;
        }

        // create random number to send to user
        SecureRandom random = new SecureRandom();
        // nextInt(99999) yields a value from 0 to 99998, which is padded to five digits; for
        // example, 42 becomes "00042". PurText is the same step validateSMS applies to the typed
        // code, so both are compared in the same form.
        randomNumber = String.format("%05d", random.nextInt(99999));
        randomNumber = Common.PurText(randomNumber);

        MessageBox.Toast(this, getString(R.string.sending_sms));

        // The message is the activation label resource, a fixed literal and then the code.
        sendSmsToPhoneNumber(mobileNo, getString(R.string.activation_code) + "حسابداری شخصی دفترک :\n" + randomNumber);
        return true;
    }

    private boolean hasPhoneNumberError() {
        // Requires exactly eleven characters; the empty check is already covered by the length
        // check.
        return phoneTitle.getText().toString().isEmpty() || phoneTitle.getText().toString().length() != PHONE_LENGTH;
    }

    private String formatToMinuteSecond(long millis) {

        // Splits the remaining time into whole minutes and leftover seconds. For example, 75000 ms
        // gives minutes 1 and seconds (75000 - 60000) / 1000 = 15, which is shown as "01:15".
        long minutes = (millis / 1000) / 60;

        long secondsLeft = (millis - (minutes * 1000 * 60)) / 1000;

        String secondsStr = null;

        String minutesString = (minutes < 10) ? "0" + minutes : "" + minutes;

        if (secondsLeft < 10)
            secondsStr = "0" + secondsLeft;
        else
            secondsStr = "" + secondsLeft;

        return minutesString + ":" + secondsStr;
    }

    private String getFormattedNumber(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.isEmpty())
            return "";
        // Keeps the first four characters and everything from index 7, so "09123456789" becomes
        // "0912***6789". The number needs at least seven characters for this.
        return phoneNumber.substring(0, 4) + "***" + phoneNumber.substring(7);
    }

    /**
     * The screen moves to code entry in every case, even when the network check here fails. A send
     * error only appears as a toast, posted back to the UI thread.
     */
    private void sendSmsToPhoneNumber(String number, String message) {

        showWait(true);

        if (Common.isNetworkAvailable()) {

            SmsModel sms = new SmsModel();
            // Each SMS request carries the shared API key from Common.
            sms.setKey(Common.getInstance().getApiKey());
            sms.setMobileNo(number);
            sms.setMessage(message);
            baseApi.sendSms(sms, new SuccessListener() {
                @Override
                public <T> void onSuccess(T response) {

                }
            }, error -> runOnUiThread(() ->
                    Toast.makeText(this, error, Toast.LENGTH_SHORT).show()));
        }

        showWait(false);

        updateViewsToState(STATE_VALIDATE_SMS);
    }

    /**
     * An empty code, a code shorter than five characters, or a mismatch each shows its own toast.
     * Any of them switches to the retry state, and that switch cancels the countdown. Only a match
     * goes on to register the web user.
     */
    private void validateSMS() {
        boolean hasError = false;

        if (smsTitle.getText().toString().isEmpty()) {
            MessageBox.Toast(this, getString(R.string.fill_validation_code));
            hasError = true;
            countDownTimer.start();
        } else {

            String smsCode = Common.PurText(smsTitle.getText().toString());

            // The length is checked after PurText, so it counts the normalised form.
            if (smsCode.length() < 5) {
                MessageBox.Toast(this, getString(R.string.fill_five_digit_validation_code));
                hasError = true;
            } else if (!smsCode.equals(randomNumber)) {
                MessageBox.Toast(this, getString(R.string.incorrect_validate_code));
                hasError = true;
            }
        }

        if (hasError)
            updateViewsToState(STATE_RETRY);
        else {

            // The name and related id come from preferences. The verified number fills both the
            // email and the phone slots of the WebUser.
            String relatedId = prefManager.getRelatedID();
            String name = prefManager.getName();
            String email = mobileNo;
            String telNo = mobileNo;
            // A random web password: the app itself is known to the site by its web user id.
            String password = Long.toHexString(new SecureRandom().nextLong());

            saveWebUser(new WebUser(name, email, password, telNo, relatedId));
        }
    }

    /**
     * Toggles clickability together with the green or disabled colour of both the forward title
     * and its arrow, so they always look consistent.
     */
    private void setNextStatus(boolean isEnable) {

        if (isEnable) {
            navigationForwardLinear.setEnabled(true);
            navigationForwardTitle.setTextColor(getResources().getColor(R.color.green_gheyas));
            navigationForwardIcon.setImageDrawable(setDrawableColor(getResources().getDrawable(R.drawable.arrow_left), R.color.green_gheyas));
        } else {
            navigationForwardLinear.setEnabled(false);
            navigationForwardTitle.setTextColor(getResources().getColor(R.color.disable_color));
            navigationForwardIcon.setImageDrawable(setDrawableColor(getResources().getDrawable(R.drawable.arrow_left), R.color.disable_color));
        }

    }

    private void saveWebUser(WebUser customer) {

        showWait(true);

        // The customer record is registered at most once. The preference flag is set only on
        // success, so a failure is retried on a later validation. saveWebUser below runs without
        // waiting for it.
        if (!prefManager.isRegisterInWebsite()) {
            baseApi.saveCustomer(GeneralBll.getCustomerCode(Events.getVersionName(this)), new SuccessListener() {
                @Override
                public <T> void onSuccess(T response) {
                    prefManager.setRegisterInWebsite();
                }
            }, error -> Toast.makeText(this, error, Toast.LENGTH_SHORT).show());
        }

        WebUserModel webUserModel = new WebUserModel();
        webUserModel.setCustomer(customer);
        webUserModel.setKey(Common.getInstance().getApiKey());
        baseApi.saveWebUser(webUserModel, new SuccessListener() {
            @Override
            public <T> void onSuccess(T response) {
                // The response's string form is stored as the web user id before the identity key
                // is requested.
                prefManager.setWebUserID(response.toString());

                baseApi.getIdentityWebUser(GeneralBll.getIdentityWebUserRequest(), new SuccessListener() {
                    @Override
                    public <R> void onSuccess(R identityResponse) {
                        prefManager.setIdentityWebUserKey(identityResponse.toString());
                    }
                }, null);

                showWait(false);

                // With no ActivityClassName extra the offer screen opens. The settings screen gets
                // RESULT_OK, Index is reopened, and any other value just closes this screen.
                String string = getIntent().getStringExtra("ActivityClassName");
                if (string == null) {
                    startActivity(new Intent(RegisterSms.this, OfferSave.class));
                } else {
                    if (string.equals(ActivityMainSettings.class.getSimpleName()))
                        setResult(RESULT_OK);
                    else if (string.equals(Index.class.getSimpleName()))
                        startActivity(new Intent(RegisterSms.this, Index.class));
                }
                // Finishes this screen with the reverse slide animation after any of the
                // navigation choices above.
                onBackPressed();

            }
        }, error -> runOnUiThread(() -> {
            // On failure the wait indicator is hidden and the screen stays open, so the user can
            // try again.
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            showWait(false);
        }));
    }

    /**
     * Resets every view to visible. updateViewsToState relies on this before hiding the views that
     * the new state does not use.
     */
    private void makeAllViewsVisible() {
        toolbarBack.setVisibility(View.VISIBLE);

        title.setVisibility(View.VISIBLE);
        description.setVisibility(View.VISIBLE);

        phoneLinear.setVisibility(View.VISIBLE);
        smsLinear.setVisibility(View.VISIBLE);

        phoneTitle.setVisibility(View.VISIBLE);
        smsTitle.setVisibility(View.VISIBLE);

        countdownLinear.setVisibility(View.VISIBLE);
        countdownTime.setVisibility(View.VISIBLE);
        countdownTitle.setVisibility(View.VISIBLE);

        navigationForwardLinear.setVisibility(View.VISIBLE);
        navigationForwardIcon.setVisibility(View.VISIBLE);
        navigationForwardTitle.setVisibility(View.VISIBLE);

        navigationBackwardLinear.setVisibility(View.VISIBLE);
        navigationBackwardTitle.setVisibility(View.VISIBLE);
        navigationBackwardIcon.setVisibility(View.VISIBLE);

        activateNumber.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that its ticks and finish do not update views after the activity
        // is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Pairs with the slide-in animation from onCreate. It is also the exit path after a
        // successful registration.
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
