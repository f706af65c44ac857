/*
 * Dialog-style screen with three choices; tapping one returns RESULT_OK with an "item" extra,
 * {shown text, index}, where the index is "0", "1" or "2", and closes.
 */
package forms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import tools.BaseActivity;
import tools.Common;

public class AccCustomerNature extends BaseActivity{

    private GheyasView txtItem1;
    private GheyasView txtItem2;
    private GheyasView txtItem3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the title bar is removed
        // first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.acc_customer_nature);
        // Full width and height wrapped to its content, so the window fits the three rows.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtItem1 = (GheyasView) findViewById(R.id.two_item_txtItem1);
        txtItem2 = (GheyasView) findViewById(R.id.two_item_txtItem2);
        txtItem3 = (GheyasView) findViewById(R.id.two_item_txtItem3);
        Common.changeFont(txtItem1);
        Common.changeFont(txtItem2);
        Common.changeFont(txtItem3);
        txtItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Index "0" marks the first choice; the other two send "1" and "2".
                intent.putExtra("item", new String[]{txtItem1.getText().toString(), "0"});
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        txtItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("item", new String[]{txtItem2.getText().toString(), "1"});
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        txtItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("item", new String[]{txtItem3.getText().toString(), "2"});
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
