/*
 * Shows the product screen, whose two labels each open a product category page through openUrl and
 * whose back button closes the screen.
 */
package forms;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import tools.BaseActivity;

public class Products extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.products);
        // The slide-in animation here is mirrored by onBackPressed, so entry and exit move in
        // opposite directions.
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        GheyasView toolbar_title = (GheyasView) findViewById(R.id.toolbar_title);
        GheyasView products_shop = (GheyasView) findViewById(R.id.products_shop);
        GheyasView products_compony = (GheyasView) findViewById(R.id.products_compony);

        toolbar_title.setText(getString(R.string.gheyas_product));
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        // The default title is turned off because the toolbar's own title view shows the caption
        // set above.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ImageView toolbar_back = toolbar.findViewById(R.id.toolbar_back);

        toolbar_back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) { onBackPressed(); }
        });

        products_shop.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Both label handlers share openUrl and differ only in the category address
                // passed.
                openUrl("https://www.vendor.example/Category/1/نرم-افزار-حسابداری-فروشگاهی");
            }
        });

        products_compony.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                openUrl("https://www.vendor.example/Category/2/نرم-افزار-حسابداری-شرکتی");
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Back, from the toolbar or the device, finishes with the reverse animation.
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
