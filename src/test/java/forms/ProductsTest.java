/*
 * Checks that the settings screen's product row opens the products page, whose shop and company
 * buttons each start a view intent for a different category web page.
 */
package forms;

import android.content.Intent;

import com.gheyas.account.R;

import org.junit.Test;

import testing.AppTest;

import static org.junit.Assert.*;

public class ProductsTest extends AppTest {

    @Test
    public void productPages() {
        ActivityMainSettings settings = ActivityMainSettingsTest.settings();
        settings.findViewById(R.id.activity_main_settings_linearProduct).performClick();
        Products products = open(Products.class, next(settings)).get();
        products.findViewById(R.id.products_shop).performClick();
        // Only this link's address is checked, while the company link's intent action is checked
        // as well.
        assertEquals("https://www.vendor.example/Category/1/نرم-افزار-حسابداری-فروشگاهی", next(products).getData().toString());
        products.findViewById(R.id.products_compony).performClick();
        Intent view = next(products);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.vendor.example/Category/2/نرم-افزار-حسابداری-شرکتی", view.getData().toString());
    }
}
