/*
 * Offers three balance reports as tappable entries, each opening a list screen with the "remained"
 * extra set to true and its own title. The screens are started with startActivity, so nothing
 * comes back here, and leaving plays the reverse slide animation.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import tools.BaseActivity;
import tools.Common;

public class ReportRemained extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_remained);
        // Slides in from the right; onBackPressed plays the matching reverse animation.
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        // The toolbar's built-in title is turned off because the layout's own title view is used
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Title and back button are looked up inside the toolbar layout rather than across the
        // whole screen.
        GheyasView txtTitle = (GheyasView) mToolbar.findViewById(R.id.toolbar_title);
        ImageView btnReturn = (ImageView) mToolbar.findViewById(R.id.toolbar_back);

        GheyasView txtWallet = (GheyasView) findViewById(R.id.report_remained_wallet);
        GheyasView txtPayReceive = (GheyasView) findViewById(R.id.report_remained_payrec);
        GheyasView txtAcc = (GheyasView) findViewById(R.id.report_remained_acc);

        Common.changeFont(txtWallet);
        Common.changeFont(txtPayReceive);
        Common.changeFont(txtAcc);
        Common.changeFont(txtTitle);

        txtTitle.setText(getString(R.string.account_balance));

        // back
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // click on wallet
        txtWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportRemained.this, WalletExpandableList.class);
                intent.putExtra("title", "نقد و بانک");
                intent.putExtra("remained", true);
                startActivity(intent);
            }
        });

        // click on account
        txtAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportRemained.this, AccCustomerExpandableList.class);
                intent.putExtra("title", "اشخاص");
                intent.putExtra("remained", true);
                startActivity(intent);
            }
        });

        // click on payreceive
        txtPayReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportRemained.this, BehalfExpandableList.class);
                intent.putExtra("title", "حساب ها");
                // Only this entry also passes "click" as false, alongside the shared "remained"
                // flag.
                intent.putExtra("click", false);
                intent.putExtra("remained", true);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishing first and then calling overridePendingTransition lets the slide-out animation
        // replace the default exit transition.
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
