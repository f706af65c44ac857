/*
 * No-op ViewPager.OnPageChangeListener; subclasses override only the page callbacks they need and
 * inherit empty bodies for the rest.
 */
package controls.stepper.adapter;

import androidx.viewpager.widget.ViewPager;

public class PageChangeAdapter implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

}
