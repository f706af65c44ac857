/*
 * A small dialog with no title bar that offers two caller-given choices and returns the tapped
 * one. Each choice view sends back its own text and its position; closing the dialog any other way
 * sets no result.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import tools.BaseActivity;
import tools.Common;

/**
 * Two-choice twin of ThreeItem: same extras ("title", "items") and the same result shape.
 */
public class TwoItem extends BaseActivity {

    private GheyasView txtItem1, txtItem2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The feature must be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.two_item);

        String title = getIntent().getStringExtra("title");
        // Must hold at least two entries; indexes 0 and 1 are read.
        String[] items = getIntent().getStringArrayExtra("items");

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog takes the full width and
        // wraps its height.
        getWindow().setLayout(-1, -2);

        GheyasView headerTitle = (GheyasView) findViewById(R.id.two_item_title);
        txtItem1 = (GheyasView) findViewById(R.id.two_item_txtItem1);
        txtItem2 = (GheyasView) findViewById(R.id.two_item_txtItem2);

        Common.changeFont(txtItem1);
        Common.changeFont(txtItem2);

        // The header takes its text from the "title" extra.
        headerTitle.setText(title);
        txtItem1.setText(items[0]);
        txtItem2.setText(items[1]);

        txtItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Result "item" is {text, choice number}, numbered 1 and 2 in screen order.
                intent.putExtra("item", new String[]{txtItem1.getText().toString(), "1"});
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        txtItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Same result shape as the first choice, numbered 2. The text is read from the
                // view at tap time, not from the items array.
                intent.putExtra("item", new String[]{txtItem2.getText().toString(), "2"});
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
