/*
 * Builds the settings screen: it binds the profile header and every settings row, applies the
 * custom font, and wires each row to open another screen, a link, a share sheet or a background
 * job. Background work runs on plain threads or through BaseApi callbacks. It returns to the UI
 * thread to hide the shared loading overlay and to show toasts. Several flows go through
 * onActivityResult by request code: an OK result from the internet-error screen retries the job
 * that opened it (3 for the tracking code, 4 for SMS patterns, 10 for the suggestion row), and an
 * OK result from registration or from the code-description dialog fetches the identity key. For
 * storage access, the backup rows set storageScreen before asking for permission, and
 * onRequestPermissionsResult opens that screen on a grant.
 */
package forms;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import api.BaseApi;
import api.SuccessListener;

import bll.GeneralBll;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import db.Bll;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import model.BankSmsInfo;
import model.BankSmsInfoModel;
import model.CustomerModel;

import tools.BaseActivity;
import tools.BaseApplication;
import tools.Common;
import tools.Events;
import tools.MessageBox;
import tools.PrefManager;
import tools.Settings;

/**
 * Settings hub. Most rows start another activity, and results come back through onActivityResult
 * keyed by the request codes below.
 */
public class ActivityMainSettings extends BaseActivity {
    /**
     * Starts as this activity. The suggestion row's handler replaces it with the application
     * context, so toasts and intents built from it afterwards use whichever value was set last.
     */
    private Context context;
    /**
     * Request code for RegisterSms opened from getCustomerCode. An OK result leads to
     * getIdentityWebUser.
     */
    private static final int REQ_UPDATE_CUSTOMER_ID = 1142;
    /**
     * Request code for IdentifyCodeDialog. It is handled the same way as REQ_UPDATE_CUSTOMER_ID.
     */
    private static final int REQ_IDENTIFY_CODE_DESCRIPTION = 4158;
    /**
     * Request code of the Confirm dialog shown after the storage permission is denied. An OK
     * result opens the phone's settings.
     */
    private static final int REQ_EXTERNAL_PERMISSION = 1208;
    /** The backup screen whose row asked for the storage permission, opened once it is granted. */
    private Class<?> storageScreen;
    private ImageView userPic;
    /**
     * Shows either the stored identity key, disabled, or a clickable label that starts fetching
     * the key.
     */
    private GheyasView userCode;
    private GheyasView userCodeDetail;
    private Bll bll = Bll.getInstance();
    /**
     * Stored profile values, such as name, picture file name, keys and flags. They are read and
     * written from both the UI thread and worker threads.
     */
    private PrefManager prefManager = new PrefManager();
    /**
     * Loading overlay. It is shown before network or disk work, and each completion or error path
     * hides it again.
     */
    private RelativeLayout relativeLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_settings);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        GheyasView toolbarTitle = (GheyasView) toolbar.findViewById(R.id.toolbar_title);
        ImageView toolbarBack = (ImageView) toolbar.findViewById(R.id.toolbar_back);
        userPic = (ImageView) findViewById(R.id.activity_main_settings_user_pic);
        GheyasView userName = (GheyasView) findViewById(R.id.activity_main_settings_user_name);
        userCode = (GheyasView) findViewById(R.id.activity_main_settings_user_code);
        userCodeDetail = (GheyasView) findViewById(R.id.activity_main_settings_user_code_detail);
        GheyasView fontSize = (GheyasView) findViewById(R.id.activity_main_settings_fontsize);
        GheyasView fontSizeTiny = (GheyasView) findViewById(R.id.activity_main_settings_fontsizeTiny);
        GheyasView currency = (GheyasView) findViewById(R.id.activity_main_settings_currency);
        GheyasView currencyTiny = (GheyasView) findViewById(R.id.activity_main_settings_currencyTiny);
        GheyasView security = (GheyasView) findViewById(R.id.activity_main_settings_security);
        GheyasView securityTiny = (GheyasView) findViewById(R.id.activity_main_settings_securityTiny);
        GheyasView backup = (GheyasView) findViewById(R.id.activity_main_settings_backup);
        GheyasView backupTiny = (GheyasView) findViewById(R.id.activity_main_settings_backupTiny);
        GheyasView autoBackup = (GheyasView) findViewById(R.id.activity_main_settings_autobackup);
        GheyasView autoBackupTiny = (GheyasView) findViewById(R.id.activity_main_settings_autobackupTiny);
        GheyasView reset = (GheyasView) findViewById(R.id.activity_main_settings_reset);
        GheyasView resetTiny = (GheyasView) findViewById(R.id.activity_main_settings_resetTiny);
        GheyasView guidance = (GheyasView) findViewById(R.id.activity_main_settings_guidance);
        GheyasView guidanceDesc = (GheyasView) findViewById(R.id.activity_main_settings_guidanceDesc);
        GheyasView siteGuidance = (GheyasView) findViewById(R.id.activity_main_settings_site_guidance);
        GheyasView aparatGuidance = (GheyasView) findViewById(R.id.activity_main_settings_aparat_guidance);
        GheyasView offerTel = (GheyasView) findViewById(R.id.activity_main_settings_offer_tel);
        GheyasView offerApp = (GheyasView) findViewById(R.id.activity_main_settings_offer_app);
        GheyasView offerDesc = (GheyasView) findViewById(R.id.activity_main_settings_offerDesc);
        GheyasView rate = (GheyasView) findViewById(R.id.activity_main_settings_rate);
        GheyasView rateTiny = (GheyasView) findViewById(R.id.activity_main_settings_rateTiny);
        GheyasView product = (GheyasView) findViewById(R.id.activity_main_settings_product);
        GheyasView productTiny = (GheyasView) findViewById(R.id.activity_main_settings_productTiny);
        GheyasView about = (GheyasView) findViewById(R.id.activity_main_settings_about);
        GheyasView aboutTiny = (GheyasView) findViewById(R.id.activity_main_settings_aboutTiny);
        GheyasView share = (GheyasView) findViewById(R.id.activity_main_settings_share);
        GheyasView shareTiny = (GheyasView) findViewById(R.id.activity_main_settings_shareTiny);
        GheyasView sendSms = (GheyasView) findViewById(R.id.activity_main_settings_send_sms);
        GheyasView sendSmsTiny = (GheyasView) findViewById(R.id.activity_main_settings_send_smsTiny);
        GheyasView getSms = (GheyasView) findViewById(R.id.activity_main_settings_get_sms);
        GheyasView getSmsTiny = (GheyasView) findViewById(R.id.activity_main_settings_get_smsTiny);
        GheyasView headerShare = (GheyasView) findViewById(R.id.activity_main_settings_headerShare);
        GheyasView headerSendSms = (GheyasView) findViewById(R.id.activity_main_settings_headerSendSMS);
        GheyasView headerSetting = (GheyasView) findViewById(R.id.activity_main_settings_headerSetting);
        GheyasView headerGuide = (GheyasView) findViewById(R.id.activity_main_settings_headerGuide);
        GheyasView headerComment = (GheyasView) findViewById(R.id.activity_main_settings_headerComment);
        GheyasView headerAbout = (GheyasView) findViewById(R.id.activity_main_settings_headerAbout);
        GheyasView headerTools = (GheyasView) findViewById(R.id.activity_main_settings_headerTools);
        GheyasView notification = (GheyasView) findViewById(R.id.activity_main_settings_notification);
        GheyasView notificationTiny = (GheyasView) findViewById(R.id.activity_main_settings_notificationTiny);
        relativeLoading = (RelativeLayout) findViewById(R.id.activity_main_settings_loading);
        LinearLayout fontLayout = (LinearLayout) findViewById(R.id.activity_main_settings_linearFont);
        LinearLayout currencyLayout = (LinearLayout) findViewById(R.id.activity_main_settings_linearCurrency);
        LinearLayout securityLayout = (LinearLayout) findViewById(R.id.activity_main_settings_linearSecurity);
        LinearLayout backupLayout = (LinearLayout) findViewById(R.id.activity_main_settings_linearBackup);
        LinearLayout autoBackupLayout = (LinearLayout) findViewById(R.id.activity_main_settings_linearAutoBackup);
        LinearLayout resetLayout = (LinearLayout) findViewById(R.id.activity_main_settings_linearReset);
        LinearLayout rateLayout = (LinearLayout) findViewById(R.id.activity_main_settings_linearRate);
        LinearLayout productLayout = (LinearLayout) findViewById(R.id.activity_main_settings_linearProduct);
        LinearLayout telOfferLayout = (LinearLayout) findViewById(R.id.activity_main_settings_linearTelOffer);
        LinearLayout appOfferLayout = (LinearLayout) findViewById(R.id.activity_main_settings_linearAppOffer);
        LinearLayout aboutLayout = (LinearLayout) findViewById(R.id.activity_main_settings_linearAbout);
        LinearLayout shareLayout = (LinearLayout) findViewById(R.id.activity_main_settings_linearShare);
        LinearLayout sendSmsLayout = (LinearLayout) findViewById(R.id.activity_main_settings_linearSendSMS);
        LinearLayout getSmsLayout = (LinearLayout) findViewById(R.id.activity_main_settings_linearGetSMS);
        LinearLayout guidanceLayout = (LinearLayout) findViewById(R.id.activity_main_settings_linearGuidance);
        LinearLayout siteGuidanceLayout = (LinearLayout) findViewById(R.id.activity_main_settings_linearSiteGuidance);
        LinearLayout aparatGuidanceLayout = (LinearLayout) findViewById(R.id.activity_main_settings_linearAparatGuidance);
        LinearLayout notificationLayout = (LinearLayout) findViewById(R.id.activity_main_settings_linearNotification);
        Common.changeFont(userName);
        Common.changeFont(toolbarTitle);
        Common.changeFont(security);
        Common.changeFont(fontSize);
        Common.changeFont(currency);
        Common.changeFont(backup);
        Common.changeFont(autoBackup);
        Common.changeFont(reset);
        Common.changeFont(guidance);
        Common.changeFont(siteGuidance);
        Common.changeFont(aparatGuidance);
        Common.changeFont(offerTel);
        Common.changeFont(offerApp);
        Common.changeFont(rate);
        Common.changeFont(product);
        Common.changeFont(notification);
        Common.changeFont(about);
        Common.changeFont(share);
        Common.changeFont(sendSms);
        Common.changeFont(getSms);
        // Lambdas can only capture effectively final locals, so the picture name and directory sit
        // in AtomicReferences that the picture callback below can update.
        AtomicReference<String> fileOfPic = new AtomicReference<>();
        fileOfPic.set(prefManager.getPictureUser());
        toolbarTitle.setText(getString(R.string.setting));
        AtomicReference<String> path = new AtomicReference<>();
        path.set(Common.pathAddress());
        // Concatenating the AtomicReference uses its toString, which is the held string. The
        // resulting Uri is applied only when a picture name is stored.
        Uri uri = Uri.parse(path.get() + fileOfPic);
        if (fileOfPic.get() != null)
            userPic.setImageURI(uri);
        userName.setText(prefManager.getName());
        rateLayout.setVisibility(View.GONE);
        // With a stored key, the code row becomes a disabled gray label and the detail link is
        // hidden. Without one, the row is green and clickable.
        if (prefManager.getIdentityWebUserKey() != null) {
            userCode.setText("کد: " + prefManager.getIdentityWebUserKey());
            userCode.setEnabled(false);
            userCode.setTextColor(getResources().getColor(R.color.gray_icons));
            userCodeDetail.setVisibility(View.GONE);
        } else {
            userCode.setText(getString(R.string.tracking_code));
            userCode.setTextColor(getResources().getColor(R.color.green_gheyas));
            userCode.setOnClickListener(v -> {
                // Offline, the internet-error screen opens with request code 3, and its OK result
                // reruns getCustomerCode from onActivityResult.
                if (!Common.isNetworkAvailable()) {
                    startActivityForResult(new Intent(this, InternetError.class), 3);
                } else {
                    relativeLoading.setVisibility(View.VISIBLE);
                    getCustomerCode();
                }

            });
        }
        toolbarBack.setOnClickListener(v -> {
            onBackPressed();
        });
        // Opens the code-description dialog, passing this class's simple name. Its OK result
        // triggers getIdentityWebUser.
        userCodeDetail.setOnClickListener(v -> {
            Intent intent = new Intent(context, IdentifyCodeDialog.class);
            intent.putExtra("ActivityClassName", ActivityMainSettings.class.getSimpleName());
            startActivityForResult(intent, REQ_IDENTIFY_CODE_DESCRIPTION);
        });
        // The chosen bitmap is shown at once, then written to the picture directory. A new random
        // name ending in .jpeg is used when none is stored yet.
        userPic.setOnClickListener(v -> choosePicture(bitmap -> {
            userPic.setImageBitmap(bitmap);
            fileOfPic.set(prefManager.getPictureUser());
            String fileName;
            if (fileOfPic.get() != null) {
                fileName = fileOfPic.get();
            } else
                fileName = UUID.randomUUID().toString() + ".jpeg";
            path.set(Common.pathAddress());
            // String.valueOf on the AtomicReference yields the held directory path. Missing
            // directories are created before the write.
            File direct = new File(String.valueOf(path));
            if (!direct.exists())
                direct.mkdirs();
            try {
                FileOutputStream fos = new FileOutputStream(path + fileName);
                // JPEG at quality 60. An exception here is only logged, and the flow continues to
                // saveImage.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
            // saveImage writes the bitmap again on a worker thread, records the file name in
            // preferences and then hides the overlay.
            relativeLoading.setVisibility(View.VISIBLE);
            saveImage(bitmap);
        }
        ));
        // Request code 5. An OK result makes onActivityResult relaunch this screen, return 1000 to
        // its caller and finish.
        fontLayout.setOnClickListener(v -> {
            startActivityForResult(new Intent(this, ChangeFontSize.class), 5);
        });
        // Request code 1 is shared by several rows. In onActivityResult, an OK result under code 1
        // is passed on to this screen's caller through setResult.
        currencyLayout.setOnClickListener(v -> {
            startActivityForResult(new Intent(this, ChangeCurrency.class), 1);
        });
        guidanceLayout.setOnClickListener(v -> {
            openUrl("https://telegram.me/ExampleApp");
        });
        siteGuidanceLayout.setOnClickListener(v -> {
            openUrl("https://www.vendor.example/blog/category/guide/");
        });
        aparatGuidanceLayout.setOnClickListener(v -> {
            openUrl("https://www.aparat.com/exampleplus/");
        });
        securityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a password already set, the passcode screen opens. Otherwise the security
                // setup screen opens.
                if (new PrefManager().getPassword() != null) {
                    Intent intent = new Intent(ActivityMainSettings.this, Passcode.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ActivityMainSettings.this, Security.class);
                    startActivity(intent);
                }
            }
        });
        backupLayout.setOnClickListener(v -> {
            // On API 23 and later without write permission, the target screen is remembered in
            // storageScreen and permission is requested instead. onRequestPermissionsResult opens
            // the screen once the permission is granted.
            if (Build.VERSION.SDK_INT >= 23 && !Common.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                storageScreen = BackupActivity.class;
                Common.verifyStoragePermissionsWrite(this);
            } else {
                startActivityForResult(new Intent(this, BackupActivity.class), 1);
            }
        });
        autoBackupLayout.setOnClickListener(v -> {
            // Same permission gate as the backup row, but it remembers the automatic backup
            // screen.
            if (Build.VERSION.SDK_INT >= 23 && !Common.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                storageScreen = BackupAutoActivity.class;
                Common.verifyStoragePermissionsWrite(this);
            } else {
                startActivityForResult(new Intent(this, BackupAutoActivity.class), 1);
            }
        });

        resetLayout.setOnClickListener(v -> {
            startActivityForResult(new Intent(this, Reset.class), 1);
        });
        telOfferLayout.setOnClickListener(v -> {
            openUrl("https://telegram.me/ExampleAppSupport");
        });
        appOfferLayout.setOnClickListener(v -> {
            // Reassigns the shared context field. Offline, the internet-error screen uses request
            // code 10, and its OK result clicks this row again.
            context = BaseApplication.getContext();
            if (Common.isNetworkAvailable()) {
                // A stored web user ID leads to the suggestion form. Without one, SMS registration
                // opens.
                if (new PrefManager().getWebUserID() != null) {
                    startActivity(new Intent(context, OfferSave.class));
                } else {
                    startActivity(new Intent(context, RegisterSms.class));
                }
            } else {
                startActivityForResult(new Intent(context, InternetError.class), 10);
            }
        });
        // The rate row is hidden earlier in onCreate, so this handler runs only if the row becomes
        // visible.
        rateLayout.setOnClickListener(v -> {
            openScorePage();
        });
        productLayout.setOnClickListener(v -> {
            startActivity(new Intent(this, Products.class));
        });
        aboutLayout.setOnClickListener(v -> {
            startActivity(new Intent(this, AboutUs.class));
        });
        shareLayout.setOnClickListener(v -> {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The share text gets a referral line plus the identity key only when a key is stored.
            // Otherwise an empty string is appended.
            String body = "سلام خوبی؟\n" +
                    "من حسابداری شخصی نمونه رو نصب کردم. حساب کتاب های روزمره رو توی برنامه ثبت می کنم.\n" +
                    "گزارش های جالبی داره و قابلیت پیش بینی درآمد، هزینه، طلب و بدهی کلی کمکم می کنه تا برنامه ریزی درستی برای هزینه و درآمدم داشته باشم و بتونم بیشتر پس انداز کنم.\n"
                    + "پیشنهاد میکنم تو هم نصبش کنی."
                    + (prefManager.getIdentityWebUserKey() != null ? "\n" +
                    "لطفا هنگام ورود به برنامه کد معرف رو با حروف زیر تکمیل کن.\n" +
                    prefManager.getIdentityWebUserKey() : "");
            String subject = "ارسال برنامه";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
            startActivity(Intent.createChooser(sharingIntent, "اشتراک گذاری بوسیله"));

        });
        sendSmsLayout.setOnClickListener(v -> {
            startActivity(new Intent(this, SmsPatternSave.class));
        });
        getSmsLayout.setOnClickListener(v -> {
            // Offline, the internet-error screen uses request code 4, and its OK result reruns
            // getSmsPatterns.
            if (!Common.isNetworkAvailable()) {
                startActivityForResult(new Intent(this, InternetError.class), 4);
            } else {
                relativeLoading.setVisibility(View.VISIBLE);
                getSmsPatterns();
            }
        });
        notificationLayout.setOnClickListener(v -> {
            startActivity(new Intent(context, NotificationActivity.class));
        });
    }

    /**
     * Opens the app's store page through the market scheme, using the package name from context.
     */
    private void openScorePage() {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goScore = new Intent(Intent.ACTION_VIEW, uri);
        // These flags open the store in a separate task and keep it out of this task's history.
        goScore.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goScore);
        } catch (ActivityNotFoundException e) {
            // When no app handles the market scheme, the same details page opens as an ordinary
            // web link.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled here. On a grant the backup screen whose row asked opens.
        if (requestCode == 1) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // storageScreen holds the backup or automatic backup screen set by the row that
                // asked for the permission.
                startActivityForResult(new Intent(this, storageScreen), 1);
            } else {
                // A denial shows a confirmation dialog under request code 1208, which equals
                // REQ_EXTERNAL_PERMISSION. Its OK result opens the phone's settings.
                Intent intent = new Intent(this, Confirm.class);
                intent.putExtra("title", "دسترسی حافظه");
                intent.putExtra("message", "آیا مایل به تایید اعتبار دسترسی به حافظه خارجی هستید ؟");
                startActivityForResult(intent, 1208);
            }
        }
    }

    /**
     * Runs entirely on a worker thread: it downloads the version line, reads and clears the local
     * table, and calls the API. Only UI changes go back through runOnUiThread.
     */
    private void getSmsPatterns() {
        new Thread() {
            public void run() {
                // Stays null when the download fails. A null value never equals the stored
                // version, so a failed download forces a full reload.
                String vs = null;
                try {
                    // Server-side version of the SMS pattern table; the random id avoids cached responses
                    URL url = new URL(Settings.url("https://www.vendor.example/Download/App/sms.txt?id=") + UUID.randomUUID().toString());
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()))) {
                        vs = reader.readLine();
                    }
                } catch (Exception e) {
                    Log.e("Error", String.valueOf(e.getMessage()));
                }
                // Ordered by ID descending, so element 0 holds the highest local ID.
                List<BankSmsInfo> bankSmsInfos = bll.select(BankSmsInfo.class, "", "ID Desc");
                BankSmsInfoModel getDto = new BankSmsInfoModel();
                getDto.setCustomerID(prefManager.getCustomerID());
                getDto.setKey(Common.getInstance().getApiKey());
                int id = 0;
                // Example: stored version "5", downloaded "5" and local IDs 12 and 9, so the
                // request carries ID 12. With downloaded "6" instead, the request carries 0 and
                // the local table is emptied first.
                if (prefManager.getSmsTableVersion().equals(vs)) {
                    if (bankSmsInfos.size() > 0) {
                        id = bankSmsInfos.get(0).getID();
                    }
                    getDto.setID(id);
                } else {
                    getDto.setID(0);
                    bll.delete("BankSmsInfo", "");
                }
                // The server's reply is expected to be a list of BankSmsInfo rows, each of which
                // is inserted locally.
                new BaseApi().getBankSmsInfo(getDto, new SuccessListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        // Unchecked cast. A response of any other type would throw here, on the
                        // callback's thread.
                        ArrayList<BankSmsInfo> receivedInfos = (ArrayList<BankSmsInfo>) response;
                        // The success toast follows only when at least one row arrived; the loading
                        // overlay is hidden either way.
                        if (receivedInfos.size() > 0) {
                            for (BankSmsInfo bankSmsInfo : receivedInfos) {
                                bll.insert(bankSmsInfo);
                            }
                            runOnUiThread(() -> {
                                relativeLoading.setVisibility(View.GONE);
                                MessageBox.Toast(ActivityMainSettings.this, getString(R.string.template_received_successfully));
                            });
                        } else {
                            runOnUiThread(() -> relativeLoading.setVisibility(View.GONE));
                        }
                    }
                }, error -> runOnUiThread(() -> {
                    relativeLoading.setVisibility(View.GONE);
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                }));
            }
        }.start();
    }

    /**
     * Shows the overlay first, so it must be called on the UI thread. Both callers,
     * onActivityResult and getCustomerCode, run it there.
     */
    private void getIdentityWebUser() {
        relativeLoading.setVisibility(View.VISIBLE);
        new BaseApi().getIdentityWebUser(GeneralBll.getIdentityWebUserRequest(), new SuccessListener() {
            @Override
            public <T> void onSuccess(T response) {
                // The key is stored as the response's string form before any UI update, and the UI
                // branch reads it back from preferences.
                prefManager.setIdentityWebUserKey(response.toString());
                runOnUiThread(() -> {
                    if (prefManager.getIdentityWebUserKey() != null) {
                        userCode.setText("کد: " + prefManager.getIdentityWebUserKey());
                        userCodeDetail.setVisibility(View.GONE);
                        userCode.setEnabled(false);
                        userCode.setTextColor(getResources().getColor(R.color.gray_icons));
                        // The nested runOnUiThread calls only queue the success toast after the
                        // current UI task.
                        runOnUiThread(() -> {
                            runOnUiThread(() -> {
                                MessageBox.Toast(ActivityMainSettings.this, getString(R.string.received_successfully));
                            });
                        });
                    } else {
                        runOnUiThread(() -> {
                            MessageBox.Toast(ActivityMainSettings.this, getString(R.string.error_fetching_code));
                        });
                    }
                    // The overlay is hidden in both branches, after the toast has been queued.
                    relativeLoading.setVisibility(View.GONE);
                });
            }
        }, error -> runOnUiThread(() -> {
            relativeLoading.setVisibility(View.GONE);
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();

        }));
    }

    /**
     * Runs on a worker thread. It builds the customer record using the app version name, then
     * decides between registration and fetching the key.
     */
    private void getCustomerCode() {
        new Thread() {
            public void run() {
                CustomerModel customerModel = GeneralBll.getCustomerCode(Events.getVersionName(context));
                // The customer is saved only while the registered flag is unset, and a successful
                // save sets it. The code below does not wait for this call, so the next steps run
                // before its reply arrives.
                if (!prefManager.isRegisterInWebsite()) {
                    new BaseApi().saveCustomer(customerModel, new SuccessListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            prefManager.setRegisterInWebsite();
                        }

                    }, error -> {
                        runOnUiThread(() -> {
                            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        });
                    });
                }
                // The overlay is hidden here. If the key is fetched next, getIdentityWebUser shows
                // it again.
                runOnUiThread(() -> {
                    relativeLoading.setVisibility(View.GONE);
                });
                // Without a web user ID, SMS registration opens under REQ_UPDATE_CUSTOMER_ID, and
                // its OK result fetches the key. With an ID but no key, the key is fetched
                // directly.
                if (prefManager.getWebUserID() == null) {
                    Intent intent = new Intent(context, RegisterSms.class);
                    intent.putExtra("ActivityClassName", ActivityMainSettings.class.getSimpleName());
                    startActivityForResult(intent, REQ_UPDATE_CUSTOMER_ID);
                } else {
                    if (prefManager.getIdentityWebUserKey() == null) {
                        runOnUiThread(() -> getIdentityWebUser());
                    }
                }
            }

        }.start();
    }

    /**
     * Writes the bitmap on a worker thread under the stored picture name, or under a new random
     * .jpeg name when none is stored.
     */
    private void saveImage(Bitmap bitmapImage) {
        new Thread() {
            public void run() {
                String fileName = prefManager.getPictureUser();
                if (fileName == null) fileName = UUID.randomUUID().toString() + ".jpeg";
                String path = Common.pathAddress();
                File direct = new File(path);
                if (!direct.exists())
                    direct.mkdirs();
                try {
                    FileOutputStream fos = new FileOutputStream(path + fileName);
                    bitmapImage.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                    fos.flush();
                    fos.close();
                    // The name is saved only after the write succeeds. On an exception the stored
                    // name keeps its previous value.
                    prefManager.setPictureUser(fileName);
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                }
                // The overlay is hidden whether the write succeeded or failed.
                runOnUiThread(() -> {
                    relativeLoading.setVisibility(View.GONE);
                });
            }
        }.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both RESULT_OK and 200 count as success. Any other result code is ignored for every
        // request.
        if (resultCode == Activity.RESULT_OK || resultCode == 200) {
            switch (requestCode) {
                // The code-description dialog and registration both lead to fetching the identity
                // key.
                case REQ_IDENTIFY_CODE_DESCRIPTION:
                case REQ_UPDATE_CUSTOMER_ID:
                    getIdentityWebUser();
                    break;
                case 3:
                    relativeLoading.setVisibility(View.VISIBLE);
                    getCustomerCode();
                    break;
                case 4:
                    relativeLoading.setVisibility(View.VISIBLE);
                    getSmsPatterns();
                    break;
                // Retry after the internet-error screen opened from the in-app suggestion row.
                case 10:
                    // Clicking the row again reruns its handler, including the network check.
                    findViewById(R.id.activity_main_settings_linearAppOffer).performClick();
                    break;
                case 5:
                    // After a font size change, a fresh instance of this screen starts, this one
                    // returns 1000 to its caller and finishes.
                    Intent intent = new Intent(ActivityMainSettings.this, ActivityMainSettings.class);
                    startActivity(intent);
                    setResult(1000);
                    finish();
                    break;
                case REQ_EXTERNAL_PERMISSION:
                    Events.openPhoneSettings(this);
                    break;
                case 1:
                    // Passes the child screen's result code on unchanged to whoever opened this
                    // screen.
                    setResult(resultCode);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes first, then plays the reverse of the entry animation set in onCreate.
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
