/*
 * Runs a three-step tabbed wizard that creates or edits one loan. The wizard's loan is held in a
 * static field, and the step fragments read and write that field directly. onCreate picks that
 * loan and registers the steps. onClick moves forward only when the current step's nextIf accepts
 * its input.
 */
package forms;

import android.os.Bundle;
import android.view.View;

import controls.stepper.AbstractStep;
import controls.stepper.style.TabStepper;

import db.Bll;

import model.Loan;

public class LoanMain extends TabStepper {
    /**
     * Position given to the next step created; it starts at 1, so the three steps receive 1, 2 and
     * 3.
     */
    private int i = 1;
    /**
     * Static, so every step reads and writes the same instance as LoanMain.loan; it outlives a
     * rebuilt activity, which lets a restore keep using it.
     */
    public static Loan loan;
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setErrorTimeout(1500);
        this.setLinear(false);
        this.setTitle("وام");
        this.setAlternativeTab(false);
        this.setDisabledTouch();
        this.setPreviousVisible();

        String loanId = getIntent().getStringExtra("id");
        date = getIntent().getStringExtra("date");
        Bll dal = Bll.getInstance();
        if (savedInstanceState != null && loan != null) {
            // Rebuilt, e.g. after a rotation: the steps go on with the loan they have filled so far.
        } else if (loanId != null) {
            String id = getIntent().getStringExtra("id");
            // The "id" extra is parsed as a long and used in the select condition; the first
            // returned row becomes the loan being edited.
            loan = (Loan) dal.select(Loan.class, "ID=" + Long.parseLong(id)).get(0);
        } else
            loan = new Loan();
        this.addStep(createFragment(new LoanInfo()));
        this.addStep(createFragment(new LoanPeriod()));
        this.addStep(createFragment(new LoanInstallment()));
        super.onCreate(savedInstanceState);
    }

    private AbstractStep createFragment(AbstractStep step) {
        Bundle args = new Bundle();
        args.putInt("position", i++);
        args.putString("date", date);
        step.setArguments(args);
        return step;
    }

    @Override
    public void onClick(View v) {
        if (mSteps.getCurrent().nextIf()) {
            updateDoneCurrent();
            // On the last step (index total - 1, e.g. 2 of 3) the click only marks it done and
            // does not advance.
            if (mSteps.current() == mSteps.total() - 1)
                return;
            else if (mSteps.current() > mSteps.total() - 1)
                return;
            else {
                mSteps.current(mSteps.current() + 1);

                // the installment step builds its list from the data entered in the earlier steps
                if(mSteps.current()==2)
                    ((LoanInstallment)mSteps.getCurrent()).bindData();

                // Receives the 1-based position of the step just moved to.
                updateScrolling(mSteps.current() + 1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On the first step Back leaves the wizard; on any later step it goes one step back.
        if (mSteps.current() == 0)
            super.onBackPressed();
        else
            onPrevious();
    }
}
