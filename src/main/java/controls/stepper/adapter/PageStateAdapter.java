/*
 * List-backed Pageable adapter like PageAdapter, but built on FragmentStatePagerAdapter, which
 * saves the state of pages that leave the screen and removes their fragments.
 */
package controls.stepper.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import controls.stepper.AbstractStep;
import controls.stepper.interfaces.Pageable;

import java.util.ArrayList;
import java.util.List;

public class PageStateAdapter extends FragmentStatePagerAdapter implements Pageable {
    private ArrayList<AbstractStep> fragments;

    public PageStateAdapter(FragmentManager fm) {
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
        // The elements are copied in, so the caller's list can change afterwards without changing
        // the pages.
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
