package controls.stepper.style;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import controls.stepper.AbstractStep;
import controls.stepper.adapter.PageAdapter;
import controls.stepper.adapter.PageChangeAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A wizard: the title, one tab per step (number, or a tick once done, and name), the steps in a
 * pager, and previous/next buttons. Next asks the step's nextIf() before moving on. Subclasses add
 * their steps and settings before calling onCreate.
 */
public class TabStepper extends AppCompatActivity implements View.OnClickListener {
    /**
     * Below the aapt id range, and fixed so the pager's fragments are found again after a restart.
     */
    private static final int PAGER_ID = 0x00fe0001;
    private static final int ACCENT_COLOR = 0xFF1565C0;
    private static final int DONE_COLOR = 0xFF43A047;
    private static final int ERROR_COLOR = 0xFFE53935;

    protected final Steps mSteps = new Steps();
    private final Set<Integer> done = new HashSet<>();
    private int errorTimeout = 1500;
    private boolean linear = true;
    private boolean alternativeTab;
    private boolean disabledTouch;
    private boolean previousVisible;
    private ViewPager pager;
    private HorizontalScrollView tabsScroll;
    private LinearLayout tabs;
    private final List<TextView> tabNumbers = new ArrayList<>();
    private final List<TextView> tabNames = new ArrayList<>();
    private Button btnPrevious, btnNext;

    /**
     * How long (ms) a step's error() stays in its tab.
     */
    public void setErrorTimeout(int errorTimeout) {
        this.errorTimeout = errorTimeout;
    }

    /**
     * When linear, a tab can't be tapped past the first step not yet done.
     */
    public void setLinear(boolean linear) {
        this.linear = linear;
    }

    /**
     * The alternative tab puts the name under the number instead of beside it.
     */
    public void setAlternativeTab(boolean alternativeTab) {
        this.alternativeTab = alternativeTab;
    }

    /**
     * Steps can then be changed only by the buttons: no swiping, no tab taps.
     */
    public void setDisabledTouch() {
        disabledTouch = true;
    }

    public void setPreviousVisible() {
        previousVisible = true;
    }

    public void addStep(AbstractStep step) {
        mSteps.steps.add(step);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int dp = Math.round(getResources().getDisplayMetrics().density);

        TextView title = new TextView(this);
        title.setText(getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(ACCENT_COLOR);
        title.setPadding(16 * dp, 12 * dp, 16 * dp, 12 * dp);

        tabs = new LinearLayout(this);
        for (int i = 0; i < mSteps.total(); i++)
            tabs.addView(tab(i, dp));
        tabsScroll = new HorizontalScrollView(this);
        tabsScroll.setHorizontalScrollBarEnabled(false);
        tabsScroll.addView(tabs);

        pager = new ViewPager(this) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return !disabledTouch && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return !disabledTouch && super.onTouchEvent(ev);
            }
        };
        pager.setId(PAGER_ID);
        // Every step stays alive, so a step keeps its input while the others are shown.
        pager.setOffscreenPageLimit(Math.max(1, mSteps.total() - 1));
        PageAdapter adapter = new PageAdapter(getSupportFragmentManager()) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a restart the pager shows the steps it restored, so those are the ones
                // Next asks.
                AbstractStep step = (AbstractStep) super.instantiateItem(container, position);
                mSteps.steps.set(position, step);
                return step;
            }
        };
        adapter.set(mSteps.steps);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new PageChangeAdapter() {
            @Override
            public void onPageSelected(int i) {
                updateViews();
                mSteps.getCurrent().onStepVisible();
            }
        });
        // The pager reports no selection for its first page, so the shown step is told here.
        pager.post(() -> mSteps.getCurrent().onStepVisible());

        btnPrevious = new Button(this);
        btnPrevious.setText("قبلی");
        btnPrevious.setOnClickListener(v -> onPrevious());
        btnNext = new Button(this);
        btnNext.setOnClickListener(this);
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(btnPrevious, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(btnNext, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(tabsScroll);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttons);
        setContentView(root);
        updateViews();
    }

    private View tab(int position, int dp) {
        TextView number = new TextView(this);
        number.setGravity(Gravity.CENTER);
        number.setTextColor(Color.WHITE);
        TextView name = new TextView(this);
        name.setGravity(Gravity.CENTER);
        name.setPadding(4 * dp, 0, 4 * dp, 0);
        tabNumbers.add(number);
        tabNames.add(name);

        LinearLayout tab = new LinearLayout(this);
        tab.setOrientation(alternativeTab ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
        tab.addView(number, new LinearLayout.LayoutParams(24 * dp, 24 * dp));
        tab.addView(name);
        tab.setOnClickListener(v -> {
            int first = 0;
            while (done.contains(first))
                first++;
            if (!disabledTouch && (!linear || position <= first)) {
                mSteps.current(position);
                updateScrolling(position);
            }
        });
        return tab;
    }

    /**
     * Redraws the tabs and buttons for the current step.
     */
    private void updateViews() {
        int current = mSteps.current();
        for (int i = 0; i < mSteps.total(); i++) {
            AbstractStep step = mSteps.steps.get(i);
            TextView number = tabNumbers.get(i);
            number.setText(done.contains(i) ? "✓" : String.valueOf(i + 1));
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(done.contains(i) ? DONE_COLOR : i == current ? ACCENT_COLOR : Color.GRAY);
            number.setBackground(circle);
            TextView name = tabNames.get(i);
            String optional = step.isOptional() ? step.optional() : "";
            name.setText(optional == null || optional.isEmpty() ? step.name() : step.name() + "\n" + optional);
            name.setTextColor(i == current ? Color.BLACK : Color.GRAY);
            name.setTypeface(null, i == current ? Typeface.BOLD : Typeface.NORMAL);
        }
        btnPrevious.setVisibility(previousVisible && current > 0 ? View.VISIBLE : View.INVISIBLE);
        btnNext.setText(current == mSteps.total() - 1 ? "ثبت" : "بعدی");
    }

    /**
     * Next: moves on when the step's nextIf() allows it, else shows its error(). On the last step
     * nothing more happens here; the step's nextIf() does the finishing work.
     */
    @Override
    public void onClick(View v) {
        AbstractStep step = mSteps.getCurrent();
        if (!step.nextIf()) {
            String error = step.error();
            if (error != null && !error.isEmpty()) {
                TextView name = tabNames.get(mSteps.current());
                name.setText(error);
                name.setTextColor(ERROR_COLOR);
                name.postDelayed(this::updateViews, errorTimeout);
            }
            return;
        }
        updateDoneCurrent();
        if (mSteps.current() < mSteps.total() - 1) {
            mSteps.current(mSteps.current() + 1);
            updateScrolling(mSteps.current());
        }
    }

    public void onPrevious() {
        if (mSteps.current() > 0) {
            mSteps.current(mSteps.current() - 1);
            updateScrolling(mSteps.current());
        }
    }

    /**
     * Marks the current step done (its tab shows a tick). It does not ask nextIf() again.
     */
    protected void updateDoneCurrent() {
        done.add(mSteps.current());
        updateViews();
    }

    /**
     * Scrolls the tab strip so the tab at newPosition (kept in range) is centred.
     */
    protected void updateScrolling(int newPosition) {
        View tab = tabs.getChildAt(Math.max(0, Math.min(mSteps.total() - 1, newPosition)));
        if (tab != null)
            tabsScroll.smoothScrollTo(tab.getLeft() - (tabsScroll.getWidth() - tab.getWidth()) / 2, 0);
        updateViews();
    }

    /**
     * The steps and the pager's position.
     */
    public class Steps {
        private final List<AbstractStep> steps = new ArrayList<>();

        public AbstractStep getCurrent() {
            return steps.get(current());
        }

        public int current() {
            return pager == null ? 0 : pager.getCurrentItem();
        }

        /**
         * Shows the step at position; the step left is told onNext() or onPrevious().
         */
        public void current(int position) {
            int from = current();
            if (position > from)
                getCurrent().onNext();
            else if (position < from)
                getCurrent().onPrevious();
            pager.setCurrentItem(position);
        }

        public int total() {
            return steps.size();
        }
    }
}
