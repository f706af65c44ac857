/*
 * An activity that shows system notices and bank SMS messages as two tabs, with an overflow menu
 * of actions on them. Initialize builds the adapter, then InitView fills the pager from the counts
 * of Notice rows with IsNew=1 and SmsBank rows with Status=1, SetFont styles the title, and
 * InitEvent wires the buttons. Menu choices open other screens, download SMS templates into the
 * BankSmsInfo table, or rescan the phone's SMS on a background thread. Activity results are either
 * a connection retry handled here or are passed to the visible tab's fragment.
 */
package forms;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import api.BaseApi;
import api.OnFailure;
import api.SuccessListener;

import com.gheyas.account.R;
import com.google.android.material.tabs.TabLayout;

import controls.ViewPagerAdapter;
import controls.gheyas.GheyasView;

import db.Bll;

import java.util.List;

import model.BankSmsInfo;
import model.BankSmsInfoModel;

import tools.BaseActivity;
import tools.Common;
import tools.Events;
import tools.MessageBox;
import tools.PrefManager;

public class Notifications extends BaseActivity
{

    //region Fields
    Context context;
    private PrefManager prefManager = new PrefManager();
    /**
     * Shared singletons: the same Bll and Events instances are returned to every caller of
     * getInstance.
     */
    private Bll bll = Bll.getInstance();
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView back;
    private ImageView more;
    private GheyasView toolbarTitle;
    private RelativeLayout relativloading;
    private ViewPagerAdapter adapter;
    private Events event = Events.getInstance();
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification);

        Initialize();
        // context is assigned after Initialize, but the listeners set there read it only when
        // tapped, and by then this line has run.
        context = this;
    }

    //region Methods

    private void Initialize() {

        // The adapter must exist before InitView, because setupViewPager adds the pages to it.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        InitView();
        SetFont();
        InitEvent();

    }

    private void InitView() {

        back = findViewById(R.id.toolbar_back);
        more = findViewById(R.id.toolbar_more);
        toolbar = findViewById(R.id.notification_toolbar);
        viewPager = findViewById(R.id.notification_pager);
        toolbarTitle = findViewById(R.id.toolbar_title);
        tabLayout = findViewById(R.id.notification_tab);
        relativloading = findViewById(R.id.notification_loading);

        int countNotifications = bll.getCount("Notice","IsNew=1");
        int countSms = bll.getCount("SmsBank","Status=1");

        setupViewPager(countNotifications, countSms);

        // With two pages, an offscreen limit of 1 keeps the page that is not showing alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Example: countSms 0 and countNotifications 4 opens tab 0, the system tab. Any other pair
        // opens tab 1, the bank tab, including the case where both counts are 0.
        if(countSms == 0 && countNotifications != 0)
            viewPager.setCurrentItem(0);
        else
            viewPager.setCurrentItem(1);

        Common.setTabLayoutFont(tabLayout);
    }

    private void SetFont() {

        Common.changeFont(toolbarTitle);
        toolbarTitle.setText(R.string.messages);
    }

    private void InitEvent() {

        more.setOnClickListener(view -> openPopupMessage(view));
        back.setOnClickListener(view -> onBackPressed());

    }

    /**
     * Adds system at index 0 and bank at index 1. The tab choice, the popup items and the
     * forwarding in onActivityResult all depend on those indexes.
     */
    private void setupViewPager(int countNotifications, int countSms) {

        BankNotification bankNotification = BankNotification.newInstance();
        SystemNotification systemNotification = SystemNotification.newInstance();

        // The system tab shows its count only when the bank tab has new items too
        String count = "";
        // Example: countNotifications 3 and countSms 1 give the system tab the suffix "(3)". If
        // either count is 0, no suffix is added.
        if(countSms != 0 && countNotifications != 0)
            count = "" + "(" + countNotifications + ")";

        adapter.addFrag(systemNotification, getString(R.string.system) + "" + count);
        adapter.addFrag(bankNotification, getString(R.string.bank_e));

    }

    private void openPopupMessage(View view) {

        PopupMenu popupMenu = new PopupMenu(view.getContext(), view);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // Item ids 1 to 4 match the ids given to the menu entries added below the
                // listener.
                if (menuItem.getItemId() == 1) {//Sms templates
                    Intent intent = new Intent(context, SmsPatternSave.class);
                    startActivity(intent);
                    return true;
                } else if (menuItem.getItemId() == 2) {

                    if (Common.isNetworkAvailable()) {
                        relativloading.setVisibility(View.VISIBLE);
                        getSmsPatterns();
                    }
                    else {
                        Intent intent = new Intent(context, InternetError.class);
                        // Request code 4 marks the connection check. onActivityResult retries the
                        // download when this screen returns RESULT_OK.
                        startActivityForResult(intent, 4);
                    }

                    return true;
                } else if (menuItem.getItemId() == 3) {

                    // Rescanning needs the READ_SMS runtime permission. Without it, the user gets
                    // a toast.
                    if (Common.hasPermission(context, Manifest.permission.READ_SMS))
                        getSmsRead();
                    else
                        MessageBox.Toast(context, getString(R.string.no_message_access));

                } else if (menuItem.getItemId() == 4) {//Delete all messages
                    // Confirm gets type DELETE_ALL_MESSAGES with request code 20. Its result is
                    // passed to the current tab's fragment.
                    Intent intent = new Intent(context, Confirm.class);
                    intent.putExtra("title", "\u062d\u0630\u0641 \u0647\u0645\u0647");
                    intent.putExtra("message", "\u0622\u06cc\u0627 \u0645\u0627\u06cc\u0644 \u0628\u0647 \u062d\u0630\u0641 \u0647\u0645\u0647 \u067e\u06cc\u0627\u0645 \u0647\u0627 \u0647\u0633\u062a\u06cc\u062f \u061f");
                    intent.putExtra("type", "DELETE_ALL_MESSAGES");
                    startActivityForResult(intent, 20);
                    return true;
                }

                return false;
            }
        });

        // Index 1 is the bank tab, so the template and recovery items appear only on that tab.
        if (viewPager.getCurrentItem() == 1) {
            popupMenu.getMenu().add(1, 1, 1, Common.getCustomTitle(getString(R.string.sms_template)));
            popupMenu.getMenu().add(1, 2, 2, Common.getCustomTitle(getString(R.string.receive_sms_template)));
            popupMenu.getMenu().add(1, 3, 3, Common.getCustomTitle(getString(R.string.bank_sms_recovery)));
        }

        String deleteMessage = null;
        // The delete item is added only when the current tab's table has rows, as counted by
        // getCount with no condition. Otherwise deleteMessage stays null and the item is left out.
        if (viewPager.getCurrentItem() == 1) {
            if (bll.getCount("SmsBank", null) > 0)
                deleteMessage = "" + getString(R.string.delete_bank_sms);
        } else if (bll.getCount("Notice", null) > 0)
            deleteMessage = getString(R.string.delete_system_message);

        if (deleteMessage != null)
            popupMenu.getMenu().add(1, 4, 4, Common.getCustomTitle(deleteMessage));

        popupMenu.show();
    }

    private void getSmsPatterns() {

        BankSmsInfoModel bankSmsInfoModel = new BankSmsInfoModel();
        bankSmsInfoModel.setCustomerID(prefManager.getCustomerID());
        bankSmsInfoModel.setKey(Common.getInstance().getApiKey());
        bankSmsInfoModel.setID(0);

        new BaseApi().getBankSmsInfo(bankSmsInfoModel, new SuccessListener() {
            @Override
            public <T> void onSuccess(T data) {
                List<BankSmsInfo> bankSmsInfoList = (List<BankSmsInfo>) data;

                // The existing templates are deleted and the SQLite autoincrement counter for
                // BankSmsInfo is reset, so the downloaded rows are numbered from 1 again.
                bll.delete("BankSmsInfo","");
                bll.executeNonQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'BankSmsInfo';");

                for (BankSmsInfo bankSmsInfo : bankSmsInfoList)
                    bll.insert(bankSmsInfo);

                // The success and failure paths both post their view updates to the UI thread with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        relativloading.setVisibility(View.GONE);
                        MessageBox.Toast(context, getString(R.string.template_received_successfully));
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void failure(String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        relativloading.setVisibility(View.GONE);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }

    private void getSmsRead() {

        relativloading.setVisibility(View.VISIBLE);

        new Thread() {
            public void run() {

                // The scan runs on a new thread. The refresh and loader changes are posted back to
                // the UI thread afterward.
                event.getAllMessagesFromLastDaysOrVisit(true);

                runOnUiThread(new Runnable() {
                    public void run() {
                        // The current tab's fragment receives request 1, result 500 and null data
                        // as the signal that a rescan has finished.
                        adapter.getItem(viewPager.getCurrentItem()).onActivityResult(1, 500, null);
                        relativloading.setVisibility(View.GONE);
                    }
                });

            }
        }.start();

    }

    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 4 comes from InternetError. On RESULT_OK the download is retried, and the return
        // keeps this result away from the tab fragments.
        if (requestCode == 4) {//check connection
            if (resultCode == RESULT_OK) {
                relativloading.setVisibility(View.VISIBLE);
                getSmsPatterns();
            }
            return;
        }


        // Any other request, such as 20 from Confirm, goes to the fragment of the tab currently
        // showing.
        adapter.getItem(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK to whichever activity started this one.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

}
