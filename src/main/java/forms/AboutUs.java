/*
 * Shows the app's about screen: it styles and fills the text views, shows the numeric version as a
 * dotted string, and wires each link view and social icon to open a fixed web address through the
 * inherited openUrl. Tapping the version text counts down a per-instance counter and, once it
 * reaches zero, opens SqliteQueryActivity. Entering and leaving use paired slide animations, so
 * the screen moves in from one side and out the other.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import tools.BaseActivity;
import tools.Common;
import tools.Events;

public class AboutUs extends BaseActivity {

    /**
     * Countdown for the hidden entry on the version label. It lives in the activity instance, so a
     * recreated screen starts again from 6. It stops at zero, so after that every tap opens the
     * query screen.
     */
    private int developerOptionsNumber = 6;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);

        // Called right after setContentView so the slide-in pair replaces the default animation
        // for this launch; onBackPressed plays the mirror pair.
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

        // The toolbar's own title is hidden, so the custom toolbar_title view filled below is the
        // only caption shown.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ImageView toolbar_back = (ImageView) toolbar.findViewById(R.id.toolbar_back);

        final GheyasView txtName = (GheyasView) findViewById(R.id.about_txtName);
        final GheyasView txtVersion = (GheyasView) findViewById(R.id.about_txtVersion);
        final GheyasView txtWebsite = (GheyasView) findViewById(R.id.about_txtWebsite);
        final GheyasView txtBlog = (GheyasView) findViewById(R.id.about_txtBlog);
        final GheyasView txtCompany = (GheyasView) findViewById(R.id.about_txtCompany);
        final GheyasView lblCompany = (GheyasView) findViewById(R.id.about_lblCompany);
        final GheyasView lblVersion = (GheyasView) findViewById(R.id.about_lblVersion);
        final GheyasView lblWebsite = (GheyasView) findViewById(R.id.about_lblWebsite);
        final GheyasView lblBlog = (GheyasView) findViewById(R.id.about_lblBlog);

        final GheyasView toolbar_title = (GheyasView) findViewById(R.id.toolbar_title);

        ImageView imgTwitter = (ImageView) findViewById(R.id.about_imgTwitter);
        ImageView imgLinkedin = (ImageView) findViewById(R.id.about_imgLinkedin);
        ImageView imgFacebook = (ImageView) findViewById(R.id.about_imgFacebook);
        ImageView imgTelegram = (ImageView) findViewById(R.id.about_imgTelegram);
        ImageView imgInstagram = (ImageView) findViewById(R.id.about_imgInstagram);
        ImageView imgAparat = (ImageView) findViewById(R.id.about_imgAparat);

        Common.changeFont(toolbar_title);
        Common.changeFont(txtName, 17);
        Common.changeFont(txtVersion);
        Common.changeFont(txtWebsite);
        Common.changeFont(txtBlog);
        Common.changeFont(txtCompany);
        Common.changeFont(lblCompany);
        Common.changeFont(lblVersion);
        Common.changeFont(lblWebsite);
        Common.changeFont(lblBlog);

        toolbar_title.setText(getString(R.string.about_app));

        // The version arrives as a whole number, and a dot is inserted before its last digit: 123
        // becomes "12" + "." + "3", giving 12.3. A one-digit value such as 5 yields ".5" because
        // the leading part is empty.
        Integer version = Events.getVersionName(this);
        txtVersion.setText(version.toString().substring(0, version.toString().length() - 1) + "." + version.toString().substring(version.toString().length() - 1));

        // The back icon reuses onBackPressed, so it closes with the same animation as the hardware
        // back key.
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Each link view below opens its own fixed address through openUrl; none of them closes
        // this screen.
        txtWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl("https://www.exampleco.example");
            }
        });
        txtBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl("https://www.exampleco.example/blog");
            }
        });
        imgTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl("https://twitter.com/exampleco");
            }
        });


        imgLinkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl("https://linkedin.com/company/exampleco");
            }
        });


        imgFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl("https://facebook.com/exampleco");
            }
        });


        imgTelegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl("https://telegram.me/exampleco");
            }
        });


        imgInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl("https://instagram.com/exampleco");
            }
        });


        imgAparat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl("http://aparat.com/exampleco");
            }
        });


        // Tapping the version repeatedly opens the database manager
        txtVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace from the start value 6: taps one to three lower it to 3 silently. Taps
                // four to six show "3", "2" and "1 Clicks more" and lower it to 0. The seventh tap
                // starts SqliteQueryActivity.
                if (developerOptionsNumber == 0) {
                    Intent i = new Intent(AboutUs.this, SqliteQueryActivity.class);
                    startActivity(i);
                }
                else {
                    // The hint appears only from 3 downwards and is shown before the decrement, so
                    // the number equals the taps still needed.
                    if (developerOptionsNumber < 4)
                        Toast.makeText(AboutUs.this, developerOptionsNumber + " Clicks more", Toast.LENGTH_SHORT).show();
                    developerOptionsNumber--;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        // overridePendingTransition must follow finish to apply to this exit; the pair mirrors the
        // one used in onCreate.
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
