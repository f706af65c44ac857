package controls.stepper.interfaces;

import controls.stepper.AbstractStep;

import java.util.List;

/**
 * A pager adapter holding the steps.
 */
public interface Pageable {
    void add(AbstractStep fragment);

    void set(List<AbstractStep> fragments);
}
