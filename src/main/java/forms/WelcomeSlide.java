/*
 * Shows one slide at a time from two string arrays of titles and texts, both read at the same
 * index, so texts needs at least as many entries as titles. Next moves forward until the last
 * slide, where it and Skip both open Index.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import tools.BaseActivity;
import tools.Common;

/**
 * Intro shown once, after the first registration: a few slides, then the main screen.
 */
public class WelcomeSlide extends BaseActivity {

    private String[] titles, texts;
    private int slide = 0;
    private GheyasView txtTitle, txtText, btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_slide);

        titles = getResources().getStringArray(R.array.welcome_slide_titles);
        texts = getResources().getStringArray(R.array.welcome_slide_texts);
        txtTitle = findViewById(R.id.welcome_slide_txtTitle);
        txtText = findViewById(R.id.welcome_slide_txtText);
        btnNext = findViewById(R.id.welcome_slide_next);
        GheyasView btnSkip = findViewById(R.id.welcome_slide_skip);
        Common.changeFont(txtTitle, 18);
        Common.changeFont(txtText);
        Common.changeFont(btnNext);
        Common.changeFont(btnSkip);

        btnNext.setOnClickListener(v -> {
            // On the last slide showSlide has already labelled this button as start.
            if (slide == titles.length - 1) {
                start();
            } else {
                slide++;
                showSlide();
            }
        });
        btnSkip.setOnClickListener(v -> start());
        showSlide();
    }

    private void showSlide() {
        txtTitle.setText(titles[slide]);
        txtText.setText(texts[slide]);
        // With 3 titles, slide 2 shows the start label and the others show next.
        btnNext.setText(slide == titles.length - 1 ? R.string.welcome_slide_start : R.string.welcome_slide_next);
    }

    private void start() {
        startActivity(new Intent(this, Index.class));
        // Closing here keeps Back from returning to the slides.
        finish();
    }
}
