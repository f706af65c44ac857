/*
 * Hosts a single card-list fragment in a ViewPager under a custom toolbar, with the tab strip
 * hidden. The fragment is created once and kept in a field, so that activity results can be
 * forwarded straight to it.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.gheyas.account.R;
import com.google.android.material.tabs.TabLayout;

import controls.ViewPagerAdapter;
import controls.gheyas.GheyasView;

import tools.BaseActivity;
import tools.Common;

public class ReportAccount extends BaseActivity {

    private ViewPagerAdapter adapter;
    private CardFrag cardFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.report_account);

        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        Toolbar mToolbar = (Toolbar) findViewById(R.id.report_account_toolbar);
        setSupportActionBar(mToolbar);
        // The default action-bar title is turned off because the toolbar's own title view shows
        // the text instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        GheyasView title = mToolbar.findViewById(R.id.toolbar_title);
        ImageView back = findViewById(R.id.toolbar_back);

        ViewPager reportAccountPager = findViewById(R.id.report_account_pager);
        TabLayout reportAccountTab = findViewById(R.id.report_account_tab);

        Common.changeFont(title);
        // A fixed literal title is set directly rather than from a string resource.
        title.setText("کارت ها");

        setupViewPager();

        // Keeps one page on each side of the current page alive; with a single page this has no
        // visible effect.
        reportAccountPager.setOffscreenPageLimit(1);
        reportAccountPager.setAdapter(adapter);
        reportAccountTab.setupWithViewPager(reportAccountPager);
        // The tabs are linked to the pager but hidden, since only one page exists.
        reportAccountTab.setVisibility(View.GONE);

        Common.setTabLayoutFont(reportAccountTab);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupViewPager() {
        // Keeping the fragment in a field lets onActivityResult reach it. It is assigned during
        // onCreate, before any result can arrive.
        cardFrag = CardFrag.newInstance();
        adapter.addFrag(cardFrag, getString(R.string.carts));
    }

    @Override
    public void onBackPressed() {
        // Uses the reverse of the slide animation applied in onCreate.
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so that the card fragment can react to screens started from this
        // activity.
        cardFrag.onActivityResult(requestCode, resultCode, data);
    }
}
