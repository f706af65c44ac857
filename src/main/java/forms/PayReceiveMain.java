/*
 * Hosts the payment or receipt entry screen as a ViewPager of fragments chosen from the launching
 * intent. A new entry, with neither id nor smsId, gets two tabs: cheque at index 0 and cash/bank
 * at index 1, opening on index 1. Editing an entry or starting from an SMS gets one page with the
 * tabs hidden. The toolbar save button forwards to Save_Click on whichever fragment is showing,
 * and activity results are passed on to that same fragment.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.gheyas.account.R;
import com.google.android.material.tabs.TabLayout;

import controls.ViewPagerAdapter;
import controls.gheyas.GheyasView;

import tools.BaseActivity;
import tools.Common;
import tools.NotificationUtils;

public class PayReceiveMain extends BaseActivity
{
    private boolean isPay = false;
    private String id = null;
    private String payrecId = null;
    private String price = null;
    private String date = null;
    private String time = null;
    private String beforeId = null;
    private Integer walletId = null;
    private String smsId = null;
    private String beforeSourceName = null;
    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    private boolean fromWidget = false;
    private boolean isCheque = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_receive_main);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // All values come from the intent; walletId falls back to 0, and isPay, fromWidget and
        // isCheque fall back to false when absent.
        isPay = getIntent().getBooleanExtra("isPay", false);
        fromWidget = getIntent().getBooleanExtra("fromWidget", false);
        isCheque = getIntent().getBooleanExtra("isCheque", false);
        id = getIntent().getStringExtra("id");
        payrecId = getIntent().getStringExtra("payrecId");
        price = getIntent().getStringExtra("price");
        date = getIntent().getStringExtra("date");
        time = getIntent().getStringExtra("time");
        beforeId = getIntent().getStringExtra("beforeId");
        smsId = getIntent().getStringExtra("smsId");
        beforeSourceName = getIntent().getStringExtra("beforeSourceName");
        walletId = getIntent().getIntExtra("walletId", 0);
        // The notification that launched this screen, if any, is removed; notifyId is 0 when the
        // intent carries none.
        Integer notifyId = getIntent().getIntExtra("notifyId", 0);
        NotificationUtils.removeSmsNotification(notifyId);

        Toolbar toolbar = findViewById(R.id.pay_receive_main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        GheyasView toolbar_caption = (GheyasView) findViewById(R.id.toolbar_savecancel_txtCaption);
        ImageView toolbar_cancel = (ImageView) findViewById(R.id.toolbar_savecancel_btnCancel);
        GheyasView toolbar_save = (GheyasView) findViewById(R.id.toolbar_savecancel_btnSave);

        viewPager = (ViewPager) findViewById(R.id.pay_receive_main_pager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.pay_receive_main_tab);

        if (isPay)
        {
            toolbar_caption.setText("پرداخت");
        }
        else
        {
            toolbar_caption.setText("دریافت");
        }

        // The more button is kept only when an existing entry is being edited.
        if (id == null)
        {
            ImageView toolbarMore = (ImageView) findViewById(R.id.toolbar_savecancel_btnMore);
            toolbarMore.setVisibility(View.GONE);
        }

        // Page 1 is the cash/bank fragment added second in setupViewPager, so new entries open on
        // it; an offscreen limit of 1 keeps the neighbouring cheque page alive.
        if (id == null && smsId == null)
        {
            setupViewPager(viewPager);
            viewPager.setOffscreenPageLimit(1);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setCurrentItem(1);
        }
        else
        {
            // The tab strip is hidden yet still linked to the pager, so it holds one tab for the
            // single page.
            tabLayout.setVisibility(View.GONE);
            setupViewPager(viewPager);
            tabLayout.setupWithViewPager(viewPager);
        }

        Common.changeFont(toolbar_caption);
        Common.changeFont(toolbar_save, 12);

        // The tab layout's first child is the strip holding one view per tab; every TextView
        // inside each tab gets the custom font at size 12.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();

        for (int j = 0; j < tabsCount; j++)
        {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();

            for (int i = 0; i < tabChildsCount; i++)
            {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView)
                {
                    Common.changeFont(tabViewChild, 12);
                }
            }
        }

        toolbar_cancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        toolbar_save.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The page type follows the same flags setupViewPager used. A non-cheque edit or
                // an SMS entry has a single PayReceiveSave page, and a new entry has
                // PayReceiveSave only at index 1. So a new entry on index 0, or any isCheque edit,
                // takes the ChequeSave branch.
                if (!isCheque && (id != null || smsId != null || viewPager.getCurrentItem() != 0))
                {
                    PayReceiveSave payRecieve = (PayReceiveSave) adapter.getItem(viewPager.getCurrentItem());
                    payRecieve.Save_Click();
                }
                else
                {
                    ChequeSave cheque = (ChequeSave) adapter.getItem(viewPager.getCurrentItem());
                    cheque.Save_Click();
                }
            }
        });
    }

    /**
     * Builds the fragments from the intent values, and the same Bundle instance is set as
     * arguments on both fragments in the new-entry case. In the single-page case, the title tells
     * an SMS-started entry (cash_bank) from an edit (transact_edit).
     */
    private void setupViewPager(ViewPager viewPager)
    {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("payrecId", payrecId);
        bundle.putString("date", date);
        bundle.putString("time", time);
        bundle.putString("price", price);
        bundle.putString("beforeId", beforeId);
        bundle.putString("smsId", smsId);
        bundle.putString("beforeSourceName", beforeSourceName);
        // walletId is unboxed here and relies on the intent fallback of 0 having replaced a
        // missing value.
        bundle.putInt("walletId", walletId);
        bundle.putBoolean("isPay", isPay);
        bundle.putBoolean("fromWidget", fromWidget);


        if (id == null && smsId == null)
        {
            ChequeSave checkFragment = new ChequeSave();
            checkFragment.setArguments(bundle);
            adapter.addFrag(checkFragment, getString(R.string.cheque));

            PayReceiveSave payRecieveFragment = new PayReceiveSave();
            payRecieveFragment.setArguments(bundle);
            adapter.addFrag(payRecieveFragment, getString(R.string.cash_bank));

            viewPager.setAdapter(adapter);
        }
        else
        {
            if (isCheque)
            {
                ChequeSave checkFragment = new ChequeSave();
                checkFragment.setArguments(bundle);
                adapter.addFrag(checkFragment, getString(R.string.cheque_edit));
            }
            else
            {
                PayReceiveSave payRecieveFragment = new PayReceiveSave();
                payRecieveFragment.setArguments(bundle);

                if (smsId != null)
                    adapter.addFrag(payRecieveFragment, getString(R.string.cash_bank));
                else
                    adapter.addFrag(payRecieveFragment, getString(R.string.transact_edit));
            }
            viewPager.setAdapter(adapter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the fragment on the current page, so only the visible fragment sees them.
        adapter.getItem(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // Finishes with the reverse slide animation, mirroring the entry animation set in
        // onCreate.
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
