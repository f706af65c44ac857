package controls.stepper;

import androidx.fragment.app.Fragment;

/**
 * One page of a TabStepper. nextIf() says whether the stepper may leave the step forward; the on*
 * hooks are told when the step is shown or left.
 */
public abstract class AbstractStep extends Fragment {

    /**
     * The tab title.
     */
    public abstract String name();

    public boolean nextIf() {
        return true;
    }

    /**
     * Shown in the tab while nextIf() is false.
     */
    public String error() {
        return "";
    }

    public boolean isOptional() {
        return false;
    }

    /**
     * Shown under the name of an optional step.
     */
    public String optional() {
        return "";
    }

    public void onStepVisible() {
    }

    public void onNext() {
    }

    public void onPrevious() {
    }
}
