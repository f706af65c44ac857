/*
 * Previews and saves the app text size, offering the four sizes 11, 13, 14 and 15 as the four
 * steps of a seek bar. The seek bar's tag holds the current size as a string. The progress
 * listener turns each step into a size, stores it in the tag and reapplies it to six sample views.
 * The smaller and larger labels only move the bar one step, so the listener does the rest. Only
 * save writes the tag to PrefManager.
 */
package forms;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import tools.BaseActivity;
import tools.Common;
import tools.PrefManager;

public class ChangeFontSize extends BaseActivity {

    private PrefManager prefManager;

    /**
     * Sample views that changeFont restyles so the user sees the chosen size before saving.
     */
    private GheyasView txtSample, txtPrice, txtWalletRemained, txtWalletName, txtType, txtFrom;
    private SeekBar seekBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_font_size);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
        prefManager = new PrefManager();

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        GheyasView txtCaption = toolbar.findViewById(R.id.toolbar_savecancel_txtCaption);
        GheyasView btnSave = toolbar.findViewById(R.id.toolbar_savecancel_btnSave);
        ImageView btnCancel = toolbar.findViewById(R.id.toolbar_savecancel_btnCancel);
        GheyasView txtFontSmall = findViewById(R.id.change_font_font_small);
        GheyasView txtFontLarge = findViewById(R.id.change_font_font_large);
        seekBar = findViewById(R.id.change_font_seekbar);
        txtSample = findViewById(R.id.change_font_txtSample);
        txtWalletName = findViewById(R.id.change_font_txtWalletName);
        txtType = findViewById(R.id.change_font_txtType);
        txtFrom = findViewById(R.id.change_font_txtFrom);
        txtWalletRemained = findViewById(R.id.change_font_txtWalletRemained);
        txtPrice = findViewById(R.id.change_font_txtPrice);

        Common.changeFont(btnSave);
        txtCaption.setText(getString(R.string.font_changing));
        String fontSize = prefManager.getFontSize();
        // Seeding the tag from the stored value means saving without moving the bar keeps the
        // current size.
        seekBar.setTag(fontSize);
        // Integer.valueOf throws NumberFormatException if the stored size is not numeric.
        changeFont(Integer.valueOf(fontSize));
        // The preview is applied directly above because the listener is attached only later, so
        // these setProgress calls do not reach it; a stored size outside the four cases leaves the
        // bar at its layout position while the tag and preview keep the stored size.
        switch (fontSize) {
            case "11":
                seekBar.setProgress(0);
                break;
            case "13":
                seekBar.setProgress(1);
                break;
            case "14":
                seekBar.setProgress(2);
                break;
            case "15":
                seekBar.setProgress(3);
                break;
        }

        txtFontSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps one size down by moving the bar. setProgress fires the listener, which
                // updates the tag and preview. Example: tag "14" sets progress 1, and the listener
                // applies 13 and sets tag "13". At "11" nothing happens.
                if (seekBar.getTag().equals("13")) {
                    seekBar.setProgress(0);
                } else if (seekBar.getTag().equals("14")) {
                    seekBar.setProgress(1);
                } else if (seekBar.getTag().equals("15")) {
                    seekBar.setProgress(2);
                }
            }
        });

        txtFontLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps one size up the same way; at "15" the tag matches no branch and nothing
                // happens.
                if (seekBar.getTag().equals("11")) {
                    seekBar.setProgress(1);
                } else if (seekBar.getTag().equals("13")) {
                    seekBar.setProgress(2);
                } else if (seekBar.getTag().equals("14")) {
                    seekBar.setProgress(3);
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Maps progress 0..3 to 11, 13, 14, 15; any other progress leaves the tag and
                // preview unchanged.
                if (i == 0) {
                    changeFont(11);
                    seekBar.setTag("11");
                } else if (i == 1) {
                    changeFont(13);
                    seekBar.setTag("13");
                } else if (i == 2) {
                    changeFont(14);
                    seekBar.setTag("14");
                } else if (i == 3) {
                    changeFont(15);
                    seekBar.setTag("15");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel never reaches this, so only save persists the tag's size.
                prefManager.setFontSize(seekBar.getTag().toString());
                setResult(RESULT_OK);
                onBackPressed();
            }
        });
    }

    /**
     * Applies the same size to all six preview views.
     */
    private void changeFont(int fontSize) {
        Common.changeFont(txtSample, fontSize, false);
        Common.changeFont(txtPrice, fontSize, false);
        Common.changeFont(txtWalletRemained, fontSize, false);
        Common.changeFont(txtWalletName, fontSize, false);
        Common.changeFont(txtType, fontSize, false);
        Common.changeFont(txtFrom, fontSize, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

}
