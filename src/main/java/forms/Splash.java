/*
 * Shows a splash screen for about three seconds and then opens the next screen. onCreate picks one
 * of two layouts: the normal splash image with a slide-up bottom image, or a stored ad banner. The
 * ad banner is shown only while it has not expired and has not been shown before. A
 * java.util.Timer ticks every 10 ms, and secondTask advances a circular progress bar on the UI
 * thread. Either the last tick or a tap on the timer frame calls startApplication, which guards
 * against running twice once the timer is cancelled and nulled.
 */
package forms;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gheyas.account.R;

import controls.CircleProgressBar;

import java.util.Timer;
import java.util.TimerTask;

import model.BannerModel;

import tools.BaseActivity;
import tools.Common;
import tools.Events;
import tools.PrefManager;
import tools.Settings;

public class Splash extends BaseActivity {
    /**
     * Total splash length in milliseconds; the progress percentage is measured against it.
     */
    private static final int TIME_SPLASH = 3000;
    /**
     * Timer period in milliseconds; each tick also adds this amount to progress.
     */
    private static final int TIME_PERIOD = 10;
    private Timer timerProgress = new Timer();
    private CircleProgressBar progressBar;
    private PrefManager prefManager = new PrefManager();
    private FrameLayout timerFrame;
    /**
     * Milliseconds counted so far; it is only read and written inside the UI-thread runnable, so
     * ticks never update it concurrently.
     */
    private int progress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        ImageView imgSplashNormal = findViewById(R.id.splash_image_normal);
        final ImageView imgSplashAds = findViewById(R.id.splash_image_ads);
        final ImageView imgSplashBottom = findViewById(R.id.splash_image_bottom);
        progressBar = findViewById(R.id.splash_progressbar);
        timerFrame = findViewById(R.id.splash_timer_frame);
        Events.checkUpdate();
        //showAnimation
        final Animation animBottomUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        animBottomUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // This listener is attached only to animBottomUp, which starts only in the
            // normal-banner branch, so deviceName and sdkAndroid are set only when no ad banner is
            // shown.
            @Override
            public void onAnimationEnd(Animation animation) {
                Animation animFade = AnimationUtils.loadAnimation(Splash.this, R.anim.fade_in);
                imgSplashBottom.startAnimation(animFade);
                imgSplashBottom.setVisibility(View.VISIBLE);
                Settings.deviceName = getDeviceName();
                Settings.sdkAndroid = Build.VERSION.SDK_INT;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The ad branch runs only when the banner is unexpired and not yet shown; marking it shown
        // and saving it back makes the next launch take the normal branch.
        if (prefManager.isBannerExpired() || prefManager.getLastBanner().isSplashShown()) {
            // show normal banner
            imgSplashBottom.startAnimation(animBottomUp);
            imgSplashBottom.setVisibility(View.VISIBLE);
            imgSplashNormal.setVisibility(View.VISIBLE);
            imgSplashAds.setVisibility(View.GONE);
        } else {
            // show ads banner
            BannerModel banner = prefManager.getLastBanner();
            Bitmap bitmap = Common.getBitmapBanner(banner.getFileName());
            banner.setSplashShown();
            imgSplashAds.setImageBitmap(bitmap);
            prefManager.setLastBanner(banner);
            imgSplashAds.setVisibility(View.VISIBLE);
            imgSplashNormal.setVisibility(View.GONE);
            imgSplashBottom.setVisibility(View.GONE);
        }
        // Starting the timer after choosing the layout means the roughly three-second countdown
        // covers both branches.
        startTimer();
        // Tapping the timer frame skips the wait; startApplication cancels the timer, so later
        // ticks do nothing.
        timerFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerFrame.setVisibility(View.GONE);
                startApplication();
            }
        });
    }

    /**
     * If the model already begins with the manufacturer, only the model is used, to avoid
     * repeating it. For example, manufacturer "abc" and model "abc x1" give "Abc X1", while "abc"
     * and "Q5" give "Abc Q5".
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private void startTimer() {
        timerProgress.scheduleAtFixedRate(new secondTask(), 0, TIME_PERIOD);
    }

    /**
     * Runs on the Timer's background thread and only hands work to the UI thread, because views
     * must be touched there.
     */
    class secondTask extends TimerTask {

        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress = progress + TIME_PERIOD;

                    // Integer division happens before the float conversion, so per rises by whole
                    // steps. It stays at 100 through progress 3020 (302000/3000) and first exceeds
                    // 100 at 3030, after 303 ticks.
                    float per = (progress * 100) / TIME_SPLASH;
                    if (per <= 100)
                        progressBar.setProgress((int) per);
                    else {
                        timerFrame.setVisibility(View.GONE);
                        // Inside the Runnable, cancel() resolves to the enclosing secondTask's
                        // TimerTask.cancel, so it stops this task only; startApplication then
                        // cancels the whole Timer.
                        cancel();
                        startApplication();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling the timer after cancelling it makes startApplication return early for any tick
        // already queued on the UI thread.
        if (timerProgress != null) {
            timerProgress.cancel();
            timerProgress = null;
        }
        super.onDestroy();
    }

    private void startApplication() {
        // A tick queued before the skip tap, the last tick or destroy would open the next screen again.
        if (isFinishing() || timerProgress == null) return;
        timerProgress.cancel();
        // Common.getNextClass receives Index as its default target, and the extra below always
        // names Index, whatever class is chosen.
        Class<?> classDestination = Common.getNextClass(Index.class);
        Intent intent = new Intent(Splash.this, classDestination);
        intent.putExtra("activity", Index.class.getSimpleName());
        startActivity(intent);
        finish();
    }

    /**
     * Uppercases the first letter after the start or after any whitespace and copies every other
     * character unchanged. For example, "my  phone" becomes "My  Phone", and a null or empty
     * string is returned as is.
     */
    private String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }
}
