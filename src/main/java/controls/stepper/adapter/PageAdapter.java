/*
 * FragmentPagerAdapter backed by its own list of AbstractStep pages, filled through the Pageable
 * add and set calls. Each change calls notifyDataSetChanged so the pager rereads getCount, and
 * getItem returns the stored instance at that position.
 */
package controls.stepper.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import controls.stepper.AbstractStep;
import controls.stepper.interfaces.Pageable;

import java.util.ArrayList;
import java.util.List;

public class PageAdapter extends FragmentPagerAdapter implements Pageable {

    private ArrayList<AbstractStep> fragments;

    public PageAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
    }

    @Override
    public void add(AbstractStep fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    @Override
    public void set(List<AbstractStep> fragments) {
        this.fragments.clear();
        // The given elements are copied into the adapter's own list, so later additions to or
        // removals from the caller's list do not change the pages.
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public AbstractStep getItem(int position) {
        // Position must be between 0 and getCount() - 1; anything else makes the list throw
        // IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
