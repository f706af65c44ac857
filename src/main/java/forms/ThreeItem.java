/*
 * Shows a title and three tappable text options and returns the one tapped to the caller. The
 * "items" extra must hold at least three strings, filling the three text views in order. A tap
 * sets RESULT_OK with "item" as {text, position}, for example {"Cash","2"} for the second option,
 * and then finishes.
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

public class ThreeItem extends BaseActivity {

    private GheyasView txtItem1,txtItem2,txtItem3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.three_item);

        String title = getIntent().getStringExtra("title");
        String[] items = getIntent().getStringArrayExtra("items");

        // The window takes the full width and only the height it needs, matching MATCH_PARENT and
        // WRAP_CONTENT.
        getWindow().setLayout(-1, -2);

        GheyasView headerTitle = (GheyasView) findViewById(R.id.three_item_title);
        txtItem1 = (GheyasView) findViewById(R.id.three_item_txtItem1);
        txtItem2 = (GheyasView) findViewById(R.id.three_item_txtItem2);
        txtItem3 =  (GheyasView)findViewById(R.id.three_item_txtItem3);

        Common.changeFont(txtItem1);
        Common.changeFont(txtItem2);
        Common.changeFont(txtItem3);

        headerTitle.setText(title);
        txtItem1.setText(items[0]);
        txtItem2.setText(items[1]);
        txtItem3.setText(items[2]);

        txtItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The second element is the option's 1-based position, returned alongside its
                // text.
                intent.putExtra("item", new String[]{txtItem1.getText().toString(),"1"});
                setResult(RESULT_OK, intent);
                finish();
            }
        });


        txtItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("item", new String[]{txtItem2.getText().toString(),"2"});
                setResult(RESULT_OK, intent);
                finish();
            }
        });


        txtItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("item", new String[]{txtItem3.getText().toString(),"3"});
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
