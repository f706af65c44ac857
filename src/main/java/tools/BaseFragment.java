/*
 * Fragment base giving subclasses their host cast to BaseActivity.
 */
package tools;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}
