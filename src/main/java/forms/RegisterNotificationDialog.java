/*
 * Shows a window with no title and three options for an incoming notification: record it as a
 * payment, record it as a receipt, or record it as a cash transfer. Each option copies the smsId,
 * price, date, time and walletId extras from the launching intent onto an intent for the matching
 * editor screen. It then starts that screen for a result, using its own request code. When the
 * editor returns, a successful result is passed back to this dialog's caller, tagged with the
 * request code, and the dialog closes in every case.
 */
package forms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import tools.BaseActivity;
import tools.Common;

public class RegisterNotificationDialog extends BaseActivity {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature has to be requested before setContentView, because requesting one after
        // the content is set throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.register_dialog);

        context = this;

        // Stretches the window to the full width while its height follows the layout's content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        GheyasView title = findViewById(R.id.register_dialog_title);
        GheyasView payment = findViewById(R.id.register_dialog_payment);
        GheyasView receipt = findViewById(R.id.register_dialog_receipt);
        GheyasView transfer = findViewById(R.id.register_dialog_transfer);

        Common.changeFont(payment);
        Common.changeFont(receipt);
        Common.changeFont(transfer);

        // Payment and receipt open the same screen. The isPay flag and the request code (10 for
        // payment, 15 for receipt) tell that screen and this dialog's caller which one was picked.
        payment.setOnClickListener(v -> {
            Intent intent = new Intent(context, PayReceiveMain.class);
            intent.putExtra("smsId", getIntent().getStringExtra("smsId"));
            intent.putExtra("price", getIntent().getStringExtra("price"));
            intent.putExtra("date", getIntent().getStringExtra("date"));
            intent.putExtra("time", getIntent().getStringExtra("time"));
            // walletId falls back to 0 when the launching intent has no such extra.
            intent.putExtra("walletId", getIntent().getIntExtra("walletId", 0));
            intent.putExtra("isPay", true);
            startActivityForResult(intent, 10);
        });

        receipt.setOnClickListener(v -> {
            Intent intent = new Intent(context, PayReceiveMain.class);
            intent.putExtra("smsId", getIntent().getStringExtra("smsId"));
            intent.putExtra("price", getIntent().getStringExtra("price"));
            intent.putExtra("date", getIntent().getStringExtra("date"));
            intent.putExtra("time", getIntent().getStringExtra("time"));
            intent.putExtra("walletId", getIntent().getIntExtra("walletId", 0));
            intent.putExtra("isPay", false);
            startActivityForResult(intent, 15);
        });

        transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A transfer opens a different screen with no isPay flag, under request code 20.
                Intent intent = new Intent(context, CashTransferSave.class);
                intent.putExtra("smsId", getIntent().getStringExtra("smsId"));
                intent.putExtra("price", getIntent().getStringExtra("price"));
                intent.putExtra("date", getIntent().getStringExtra("date"));
                intent.putExtra("time", getIntent().getStringExtra("time"));
                intent.putExtra("walletId", getIntent().getIntExtra("walletId", 0));
                startActivityForResult(intent, 20);
            }
        });
    }

    /**
     * Any returned result closes the dialog, including a cancel or an unknown request code. Only
     * RESULT_OK for codes 10, 15 or 20 is forwarded; for example, a saved receipt comes back to
     * the caller as RESULT_OK with a requestCode extra of 15. In every other case the dialog
     * leaves its result unset, so the caller sees the default canceled result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == 10 || requestCode == 15 || requestCode == 20) && resultCode == RESULT_OK) {
            // Expects the editor screen to return a data intent together with RESULT_OK. The
            // request code is written into it so the caller can tell which option produced the
            // result.
            data.putExtra("requestCode", requestCode);
            setResult(resultCode, data);
        }
        finish();
    }
}
