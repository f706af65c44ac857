/*
 * Shows the banner last saved in PrefManager, with a button that opens its link and a button that
 * expires it. Expiring marks the model expired, saves it back to PrefManager, sets RESULT_OK and
 * closes with a slide transition.
 */
package forms;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gheyas.account.R;

import controls.gheyas.GheyasBarNoAction;
import controls.gheyas.GheyasView;

import model.BannerModel;

import tools.BaseActivity;
import tools.Common;
import tools.PrefManager;

public class BannerActivity extends BaseActivity {

    private PrefManager prefManager = new PrefManager();
    /**
     * Field initializers run when the activity is constructed, before onCreate, so the banner is
     * loaded once; it and its getNotify() must be non-null.
     */
    private BannerModel bannerModel = prefManager.getLastBanner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);

        GheyasBarNoAction gheyasbar = findViewById(R.id.gheyasbar);
        ImageView bannerImage = findViewById(R.id.banner_image);
        GheyasView expire = findViewById(R.id.banner_expire);
        GheyasView show = findViewById(R.id.banner_show);

        gheyasbar.setTitleText(getString(R.string.display_ads));
        bannerImage.setImageBitmap(Common.getBitmapBanner(bannerModel.getFileName()));

        // The link button is hidden when the URL is null or empty.
        if (bannerModel.getNotify().getUrl() == null || bannerModel.getNotify().getUrl().isEmpty())
            show.setVisibility(View.GONE);

        expire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expireBanner();
                setResult(RESULT_OK);
                onBackPressed();
            }
        });

        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(bannerModel.getNotify().getUrl());
            }
        });
    }

    private void expireBanner() {
        // The expired model is written back to preferences, so the next getLastBanner returns it
        // already expired.
        bannerModel.setExpired();
        prefManager.setLastBanner(bannerModel);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
