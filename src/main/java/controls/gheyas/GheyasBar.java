/*
 * Provides a toolbar view built from an inflated layout that holds two toolbars. The main bar
 * carries a title, action text, a back icon, a search icon and two action icons; the search bar
 * has its own back button and edit field. Only one bar is shown at a time: the search icon hides
 * the main bar and shows the search bar with the keyboard forced up. The search back button clears
 * the query, hides the keyboard and swaps the bars back. The context must be an Activity, because
 * back handling and keyboard calls go through it.
 */
package controls.gheyas;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.gheyas.account.R;

public class GheyasBar extends FrameLayout {

    private Toolbar mainToolbar, searchToolbar;
    /**
     * These public view fields are assigned in init and read directly by subclasses, which change
     * their visibility after the base constructor returns.
     */
    public ImageView imgSearch, imgAction1, imgAction2, imgBack, imgBack1, imgCancel;
    public GheyasView txtTitle, txtAction;
    public GheyasText txtSearch;

    private Context context;
    private Activity activity;

    public GheyasBar(Context context) {
        super(context);

        this.context = context;
        // The cast throws ClassCastException unless the context passed in is an Activity; the same
        // holds for the two-argument constructor.
        this.activity = (Activity) context;

        init();
    }

    public GheyasBar(Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.activity = (Activity) context;

        init();
    }

    private void init() {
        // The layout is inflated into this FrameLayout first, and children are then looked up by
        // id. The second group of lookups searches inside a specific toolbar, so each id must live
        // in the toolbar named here.
        inflate(context, R.layout.gheyasbar, this);

        mainToolbar = findViewById(R.id.mainToolbar);
        searchToolbar = findViewById(R.id.searchToolbar);

        txtTitle = mainToolbar.findViewById(R.id.toolbar_title);
        txtAction = mainToolbar.findViewById(R.id.toolbar_action);
        txtSearch = searchToolbar.findViewById(R.id.searchBar_editText);

        imgSearch = mainToolbar.findViewById(R.id.search_button);
        imgBack1 = mainToolbar.findViewById(R.id.toolbar_back);
        imgBack = searchToolbar.findViewById(R.id.searchBar_backbutton);
        imgAction1 = mainToolbar.findViewById(R.id.toolbar_imgAction1);
        imgAction2 = mainToolbar.findViewById(R.id.toolbar_imgAction2);

        // The back icon on the main bar delegates to the Activity's own back handling.
        imgBack1.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });

        // Restores the main bar by clearing the query (which fires any search TextWatcher with
        // empty text), hiding the keyboard and then swapping the toolbars back.
        imgBack.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                emptySearchBar();
                hideKeyboard();
                setDefaultToolbar();
            }
        });
        imgSearch.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                searchOnClick();
                txtSearch.requestFocus();
            }
        });

        // Both action icons and the whole search bar start hidden; the listener setters below
        // reveal the icons on demand.
        imgAction1.setVisibility(GONE);
        imgAction2.setVisibility(GONE);
        searchToolbar.setVisibility(GONE);

        // NORMAL only recolors the items white; the main bar keeps whatever background the layout
        // gives it.
        setTheme(Theme.NORMAL);
    }

    public void setTitleText(String titleText) {
        txtTitle.setText(titleText);
    }

    /**
     * Either action-text method makes the action text visible, and nothing in this class hides it
     * again.
     */
    public void setActionText(String acctionText) {
        txtAction.setVisibility(View.VISIBLE);
        txtAction.setText(acctionText);
    }

    public void setOnActionClickListener(OnClickListener onClickListener) {
        txtAction.setVisibility(View.VISIBLE);
        txtAction.setOnClickListener(onClickListener);
    }

    public ImageView getImageBack() {
        return imgBack;
    }

    /**
     * Registering a listener is what makes an action icon appear, since init leaves both icons
     * hidden.
     */
    public void setOnImageAction1ClickListener(View.OnClickListener onClickListener) {
        imgAction1.setVisibility(View.VISIBLE);
        imgAction1.setOnClickListener(onClickListener);
    }

    public ImageView getImageAction1() {
        return imgAction1;
    }

    public ImageView getImageAction2() {
        return imgAction2;
    }

    public void setOnImageAction2ClickListener(View.OnClickListener onClickListener) {
        imgAction2.setVisibility(View.VISIBLE);
        imgAction2.setOnClickListener(onClickListener);
    }


    /**
     * Watchers are added rather than replaced, so each call stacks another watcher on the search
     * field.
     */
    public void setSearchViewTextWatcher(TextWatcher watcher) {
        txtSearch.addTextChangedListener(watcher);
    }

    /**
     * Also runs from the search icon, whose handler then requests focus on the field. The keyboard
     * is toggled with SHOW_FORCED, using the field's application window token.
     */
    public void searchOnClick() {
        mainToolbar.setVisibility(GONE);
        searchToolbar.setVisibility(VISIBLE);
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInputFromWindow(txtSearch.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    public void emptySearchBar() {
        txtSearch.setText(null);
    }

    /**
     * Hides the keyboard for the view that has focus in the Activity. With nothing focused it
     * falls back to a new detached View, so getWindowToken is still called on a non-null object; a
     * null InputMethodManager is skipped.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void setDefaultToolbar() {
        mainToolbar.setVisibility(VISIBLE);
        searchToolbar.setVisibility(GONE);
    }

    public GheyasText getSearchView() {
        return txtSearch;
    }

    public GheyasView getTextTitle() {
        return txtTitle;
    }

    public enum Theme {
        NORMAL,
        TRANSPARENT
    }

    /**
     * TRANSPARENT clears the main bar background and uses gray items, while NORMAL leaves the
     * background alone and uses white items.
     */
    public void setTheme(Theme theme) {
        switch (theme) {
            case NORMAL:
                int color = Color.WHITE;
                setToolbarItemsColor(color);
                break;
            case TRANSPARENT:
                mainToolbar.setBackgroundColor(Color.TRANSPARENT);
                color = Color.GRAY;
                setToolbarItemsColor(color);
                break;
        }
    }

    /**
     * Tints the search icon, both action icons and the search back icon, plus all three text
     * views; the main-bar back icon is not included.
     */
    private void setToolbarItemsColor(int color) {
        imgSearch.setColorFilter(color);
        imgAction1.setColorFilter(color);
        imgAction2.setColorFilter(color);
        imgBack.setColorFilter(color);
        txtTitle.setTextColor(color);
        txtAction.setTextColor(color);
        txtSearch.setTextColor(color);
    }
}
