/*
 * Shows system notices and bank SMS messages as two tabs inside this fragment and offers an
 * overflow menu of actions on them. Initialize wires the toolbar, counts Notice rows with IsNew=1
 * and SmsBank rows with Status=1, builds the pager with those counts, and chooses the starting
 * tab. The overflow menu's items depend on which tab is showing. They open other screens, download
 * bank SMS templates from the server into the BankSmsInfo table, or rescan the phone's SMS on a
 * background thread. Results from launched activities come back through onActivityResult, which
 * handles the connection retry itself and passes every other result to the visible tab's fragment.
 */
package forms;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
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

import tools.BaseFragment;
import tools.Common;
import tools.Events;
import tools.MessageBox;
import tools.PrefManager;

public class Notification extends BaseFragment {

    //region Fields
    private PrefManager prefManager = new PrefManager();
    /**
     * Shared singletons: the same Bll and Events instances serve every screen that calls
     * getInstance.
     */
    private Bll bll = Bll.getInstance();
    private Events event = Events.getInstance();
    private ViewPager viewPager;
    private Toolbar toolbar;
    private ImageView back;
    private ImageView more;
    private GheyasView toolbarTitle;
    private RelativeLayout relativloading;
    private ViewPagerAdapter adapter;
    /**
     * Set in Initialize and then used by the menu and network callbacks, so it stays null until
     * onActivityCreated has run.
     */
    private FragmentActivity context;
    //endregion

    public static Notification newInstance() {
        return new Notification();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager adds the
        // returned view to the container itself.
        return inflater.inflate(R.layout.notification, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initialize must run here rather than in onCreateView, because it uses getView() and
        // casts getActivity() to AppCompatActivity, and both are available only once the view
        // exists and the activity is created.
        Initialize();
    }


    //region Methods
    private void Initialize() {

        context = getActivity();
        // The child fragment manager makes the tab fragments children of this fragment, so their
        // lifecycle follows this fragment's.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        toolbar = getView().findViewById(R.id.notification_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = getView().findViewById(R.id.toolbar_title);
        more = getView().findViewById(R.id.toolbar_more);
        back = getView().findViewById(R.id.toolbar_back);
        back.setVisibility(View.VISIBLE);
        relativloading = getView().findViewById(R.id.notification_loading);

        // title and toolbarTitle both look up R.id.toolbar_title, so they refer to the same view.
        GheyasView title = getView().findViewById(R.id.toolbar_title);
        viewPager = getView().findViewById(R.id.notification_pager);
        TabLayout tabLayout = getView().findViewById(R.id.notification_tab);

        Common.changeFont(title);
        Common.changeFont(toolbarTitle);

        toolbarTitle.setText(getString(R.string.messages));

        int countNotifications = bll.getCount("Notice", "IsNew=1");
        int countSms = bll.getCount("SmsBank", "Status=1");

        // This must come before setAdapter, because it is what adds the two pages to the adapter.
        setupViewPager(countNotifications, countSms);

        // With two pages, an offscreen limit of 1 keeps the page that is not showing alive while
        // the user swipes.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Example: countSms 0 and countNotifications 3 opens tab 0, the system tab. Every other
        // combination opens tab 1, the bank tab, including the case where both counts are 0.
        if (countSms == 0 && countNotifications != 0)
            viewPager.setCurrentItem(0);
        else
            viewPager.setCurrentItem(1);

        Common.setTabLayoutFont(tabLayout);
        more.setOnClickListener(view -> openPopupMessage(view));
        back.setOnClickListener(view -> getActivity().onBackPressed());
    }

    private void openPopupMessage(View view) {

        PopupMenu popupMenu = new PopupMenu(view.getContext(), view);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // Item ids 1 to 4 match the ids given to the menu entries added below the
                // listener.
                if (menuItem.getItemId() == 1) {//Sms templates
                    Intent intent = new Intent(getContext(), SmsPatternSave.class);
                    startActivity(intent);
                    return true;
                } else if (menuItem.getItemId() == 2) {

                    // When offline, InternetError is started from the host activity with request
                    // code 4, the code that onActivityResult treats as a connection check and
                    // retries on RESULT_OK.
                    if (Common.isNetworkAvailable()) {
                        relativloading.setVisibility(View.VISIBLE);
                        getSmsPatterns();
                    }
                    else {
                        Intent intent = new Intent(context, InternetError.class);
                        context.startActivityForResult(intent, 4);
                    }

                    return true;
                } else if (menuItem.getItemId() == 3) {

                    // Rescanning needs the READ_SMS runtime permission. Without it, the user gets
                    // a toast instead.
                    if (Common.hasPermission(context, Manifest.permission.READ_SMS))
                        getSmsRead();
                    else
                        MessageBox.Toast(context, getString(R.string.no_message_access));

                } else if (menuItem.getItemId() == 4) {//Delete all messages
                    // Confirm is started with type DELETE_ALL_MESSAGES and request code 20.
                    // onActivityResult passes that result on to the fragment of the current tab.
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

        // Index 1 is the bank tab because setupViewPager adds it second, so the three template and
        // recovery items appear only on that tab.
        if (viewPager.getCurrentItem() == 1) {
            popupMenu.getMenu().add(1, 1, 1, Common.getCustomTitle(getString(R.string.sms_template)));
            popupMenu.getMenu().add(1, 2, 2, Common.getCustomTitle(getString(R.string.receive_sms_template)));
            popupMenu.getMenu().add(1, 3, 3, Common.getCustomTitle(getString(R.string.bank_sms_recovery)));
        }

        // The delete item is added only when the table behind the current tab has rows, as counted
        // by getCount with no condition. Otherwise deleteMessage stays null and the item is left
        // out.
        String deleteMessage = null;
        if (viewPager.getCurrentItem() == 1) {
            if (bll.getCount("SmsBank", null) > 0)
                deleteMessage = "" + getString(R.string.delete_bank_sms);
        } else if (bll.getCount("Notice", null) > 0)
            deleteMessage = getString(R.string.delete_system_message);

        if (deleteMessage != null)
            popupMenu.getMenu().add(1, 4, 4, Common.getCustomTitle(deleteMessage));

        popupMenu.show();
    }

    private void getSmsRead() {

        relativloading.setVisibility(View.VISIBLE);

        // The message scan runs on a new thread, and the UI is updated only through runOnUiThread.
        new Thread() {
            public void run() {

                event.getAllMessagesFromLastDaysOrVisit(true);
                // The fragment may be detached by the time the scan ends. In that case getActivity
                // returns null, and the refresh and loader update are skipped.
                FragmentActivity activity = getActivity();
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The current tab's fragment receives request 1, result 500 and null data,
                        // which is the signal this screen sends it after a rescan.
                        adapter.getItem(viewPager.getCurrentItem()).onActivityResult(1, 500, null);
                        relativloading.setVisibility(View.GONE);
                    }
                });

            }
        }.start();

    }

    private void getSmsPatterns() {

        // The request carries the saved customer ID, the API key and an ID of 0.
        BankSmsInfoModel bankSmsInfoModel = new BankSmsInfoModel();
        bankSmsInfoModel.setCustomerID(prefManager.getCustomerID());
        bankSmsInfoModel.setKey(Common.getInstance().getApiKey());
        bankSmsInfoModel.setID(0);

        new BaseApi().getBankSmsInfo(bankSmsInfoModel, new SuccessListener() {
            @Override
            public <T> void onSuccess(T data) {
                List<BankSmsInfo> bankSmsInfoList = (List<BankSmsInfo>) data;

                // The old templates are deleted, and the table's SQLite autoincrement counter in
                // SQLITE_SEQUENCE is reset, so the downloaded rows are numbered from 1 again.
                bll.delete("BankSmsInfo", "");
                bll.executeNonQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'BankSmsInfo';");

                for (BankSmsInfo bankSmsInfo : bankSmsInfoList)
                    bll.insert(bankSmsInfo);

                // The loader and the success toast are UI work, so they are posted to the
                // activity's main thread.
                context.runOnUiThread(new Runnable() {
                    public void run() {
                        relativloading.setVisibility(View.GONE);
                        MessageBox.Toast(context, context.getString(R.string.template_received_successfully));
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void failure(String message) {
                // On failure the loader is hidden and the message passed to the failure callback
                // is shown as a short toast.
                relativloading.setVisibility(View.GONE);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Adds the pages in a fixed order, system at index 0 and bank at index 1. Initialize,
     * openPopupMessage and onActivityResult all depend on those indexes.
     */
    private void setupViewPager(int countNotifications, int countSms) {

        BankNotification bankNotification = BankNotification.newInstance();
        SystemNotification systemNotification = SystemNotification.newInstance();

        // The system tab shows its count only when the bank tab has new items too
        String count = "";
        // Example: countNotifications 2 and countSms 5 give the tab title the suffix "(2)". If
        // countSms is 0, no suffix is added.
        if (countSms != 0 && countNotifications != 0)
            count = "" + "(" + countNotifications + ")";

        adapter.addFrag(systemNotification, getString(R.string.system) + "" + count);
        adapter.addFrag(bankNotification, getString(R.string.bank_e));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 4 comes back from the InternetError screen. On RESULT_OK the template download
        // is retried, and the early return keeps this result from reaching the tab fragments.
        if (requestCode == 4) {//check connection
            if (resultCode == Activity.RESULT_OK) {
                relativloading.setVisibility(View.VISIBLE);
                getSmsPatterns();
            }
            return;
        }

        // Every other request, including 20 from Confirm, goes to the fragment of the tab that is
        // currently showing.
        adapter.getItem(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    //endregion

}
