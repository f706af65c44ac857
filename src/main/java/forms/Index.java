package forms;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gheyas.account.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import service.General;

import tools.BaseActivity;
import tools.Common;
import tools.Events;
import tools.MessageBox;

/**
 * The main screen: one tab fragment at a time above a bottom bar. Home (ActivityMainTransact) shows
 * first, or forms.Notification when the extra "selected" is "Notification".
 */
public class Index extends BaseActivity {

    /**
     * Set by the first back press on home; the second press exits. Lists clear it whenever they
     * are used, so a press after that asks again.
     */
    public static boolean exit = false;

    private BottomNavigationView bottomBar;
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index);

        // Notifications, reminders and uploads run in this service; otherwise only boot starts it.
        if (!Events.isServiceRunning(General.class))
            startService(new Intent(this, General.class));

        bottomBar = findViewById(R.id.index_bottom_bar);
        Common.changeFont(bottomBar, 10);
        bottomBar.setOnNavigationItemSelectedListener(item -> {
            showTab(item.getItemId());
            return true;
        });
        // The notification page belongs to no tab, so tapping the checked tab leaves it.
        bottomBar.setOnNavigationItemReselectedListener(item -> {
            if (current instanceof Notification)
                showTab(item.getItemId());
        });

        // After a re-creation the fragment manager has restored the shown tab already.
        current = getSupportFragmentManager().findFragmentById(R.id.index_container);
        if (current == null) {
            if ("Notification".equals(getIntent().getStringExtra("selected")))
                show(Notification.newInstance());
            else
                showTab(R.id.index_tab_home);
        }
    }

    private void showTab(int itemId) {
        if (itemId == R.id.index_tab_dashboard)
            show(ActivityMainDashboard.newInstance());
        else if (itemId == R.id.index_tab_budget)
            show(BudgetFragment.newInstance());
        else if (itemId == R.id.index_tab_reports)
            show(ActivityMainReports.newInstance());
        else if (itemId == R.id.index_tab_more)
            show(ActivityMainMore.newInstance());
        else
            show(ActivityMainTransact.newInstance());
    }

    /**
     * Removes every fragment of the activity, the old tab's pager pages too, so that the new tab
     * is fragment 0 of the fragment manager (BudgetFragmentCost relies on it) and the pagers,
     * which keep their pages in this manager, start empty.
     */
    private void show(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment f : manager.getFragments())
            transaction.remove(f);
        transaction.add(R.id.index_container, fragment).commitNow();
        current = fragment;
        exit = false;
    }

    /**
     * The tabs start activities on this activity, and their request codes repeat from tab to tab,
     * so a result goes to the shown tab only. Results of requests a fragment started itself are
     * delivered to it by the superclass (their codes carry a fragment index above 16 bits).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0 && current != null)
            current.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!(current instanceof ActivityMainTransact)) {
            if (bottomBar.getSelectedItemId() == R.id.index_tab_home)
                showTab(R.id.index_tab_home);
            else
                bottomBar.setSelectedItemId(R.id.index_tab_home);
        } else if (exit) {
            finish();
        } else {
            exit = true;
            MessageBox.Toast(this, getString(R.string.index_exit_again));
        }
    }
}
