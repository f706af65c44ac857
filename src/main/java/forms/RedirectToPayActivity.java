/*
 * Forwards a payment to PayReceiveMain by copying the price, date, time, smsId, walletId and
 * notifyId extras and forcing isPay to true. It then finishes at once and never shows a screen of
 * its own. A non-null smsId makes PayReceiveMain open in its single-page SMS mode.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;

import tools.BaseActivity;

public class RedirectToPayActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String price = getIntent().getStringExtra("price");
        String date = getIntent().getStringExtra("date");
        String time = getIntent().getStringExtra("time");
        String smsId = getIntent().getStringExtra("smsId");
        Integer walletId = getIntent().getIntExtra("walletId", 0);
        int notifyId = getIntent().getIntExtra("notifyId", 0);

        Intent intent = new Intent(this, PayReceiveMain.class);
        intent.putExtra("smsId", smsId);
        intent.putExtra("price", price);
        intent.putExtra("date", date);
        intent.putExtra("time", time);
        intent.putExtra("walletId", walletId);
        intent.putExtra("isPay", true);
        intent.putExtra("notifyId", notifyId);

        startActivity(intent);
        finish();
    }
}
