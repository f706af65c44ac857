/*
 * Binds monthly budget entries to rows showing name, icon, spent amount, budget, a shortage or
 * surplus figure and a progress bar with colored end caps. onCreateViewHolder caches the context
 * and stores each row's default shortage colors and progress drawable in view tags, which binds
 * restore because they recolor and swap these on reused rows. Cost entries count spending past
 * budget as a shortage, while revenue entries count income below budget as one. Each row's
 * overflow menu starts edit or delete screens for result on the host BaseActivity.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import forms.BudgetNewActivity;
import forms.Confirm;

import java.util.List;

import model.BudgetViewModel;

import tools.BaseActivity;
import tools.Common;
import tools.EnumManager;

public class BudgetAdapter extends RecyclerView.Adapter<BudgetMonthViewHolder> {
    /**
     * Request codes for the edit and delete screens; the hosting activity tells their results
     * apart by these values.
     */
    private static final int REQ_EDIT_BUDGET = 250;
    private static final int REQ_DEL_BUDGET = 501;
    private List<BudgetViewModel> budgetViewModelList;
    /**
     * Set from the parent in onCreateViewHolder, so it exists before any bind; it is cast to
     * BaseActivity for icons, tinting and starting activities.
     */
    private Context context;


    public BudgetAdapter(List<BudgetViewModel> budgetViewModelList) {
        this.budgetViewModelList = budgetViewModelList;
    }

    public BudgetMonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the custom layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.budget_month_item, parent, false);
        context = parent.getContext();
        BudgetMonthViewHolder holder = new BudgetMonthViewHolder(view);
        // Taken before any bind changes them, so these tags hold the layout defaults.
        holder.viewShortage.setTag(holder.viewShortage.getTextColors());
        holder.viewProgress.setTag(holder.viewProgress.getProgressDrawable());
        return holder;

    }

    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(BudgetMonthViewHolder holder, int position) {
        // Set item views based on your views and data model
        BudgetViewModel viewModel = budgetViewModelList.get(position);

        holder.viewName.setText(viewModel.getName());
        holder.txtSpent.setText(Common.toFormatNumber(viewModel.getTransactPrice()));

        // set background image color
        Drawable drawable = context.getResources().getDrawable(R.drawable.circle_bg);
        if (viewModel.getIconColor() != null) {
            drawable.setColorFilter(Color.parseColor(viewModel.getIconColor() != null
                    ? viewModel.getIconColor() : "#2980b9"), PorterDuff.Mode.SRC_ATOP);
        }
        holder.imgItem.setBackgroundDrawable(drawable);
        // set image
        holder.imgItem.setImageResource(viewModel.getIcon() == null ? R.drawable.ico_81 : ((BaseActivity) context).getImageId(viewModel.getIcon()));

        int minProgress = 0;

        // Percentage of budget used, truncated to int. For example, 750 spent of 1000 gives 75,
        // and 1500 of 1000 gives 150, which the bar clamps to 100 while the cap colors still read
        // it as over budget.
        int myProgress = viewModel.getTransactPrice() == 0 ? 0 : (int) (viewModel.getTransactPrice() * 100 / viewModel.getPrice());
        holder.viewAmountMax.setText(Common.toFormatNumber(viewModel.getPrice()));

        // Set on every bind so a reused row opens the menu for its current entry, not the one it
        // showed before.
        holder.imgMore.setOnClickListener(v -> moreClick(v, viewModel));

        // Budget minus transactions; for cost rows a negative value means overspending, and for
        // revenue rows a positive value means income below target.
        double negativeProgress = viewModel.getPrice() - viewModel.getTransactPrice();
        // Doc types other than Cost and Revenue leave the shortage and surplus views as they were.
        if (viewModel.getDocType().equals("Cost")) {
            // For example, a budget of 1000 with 1200 spent gives -200, shown in red as the
            // shortage with a surplus of 0.
            if (negativeProgress < minProgress) {
                holder.viewShortage.setText(Common.toFormatNumber((Double) negativeProgress));
                holder.viewShortage.setTextColor(context.getResources().getColor(R.color.red_normal));
                holder.viewExtra.setText("0");
            } else {
                holder.viewShortage.setText("0");
                holder.viewShortage.setTextColor((ColorStateList) holder.viewShortage.getTag());
                holder.viewExtra.setText(Common.toFormatNumber((Double) negativeProgress));
            }
        } else if (viewModel.getDocType().equals("Revenue")) {
            // revenue falls short when less than the budget came in
            if (negativeProgress > minProgress) {
                holder.viewShortage.setText(Common.toFormatNumber((Double) negativeProgress));
                holder.viewShortage.setTextColor(context.getResources().getColor(R.color.red_normal));
                holder.viewExtra.setText("0");
            } else {
                holder.viewShortage.setText("0");
                holder.viewShortage.setTextColor((ColorStateList) holder.viewShortage.getTag());
                // For example, a budget of 1000 with income of 1300 gives -300, shown as a surplus
                // of 300.
                holder.viewExtra.setText(Common.toFormatNumber((Double) Math.abs(negativeProgress)));
            }
        }

        // Any row whose doc type is not Cost gets the revenue styling of the bar and caps.
        setProgressColor(holder, myProgress, viewModel.getDocType().equals("Cost"));
    }

    /**
     * Both menu choices start activities for result on the host, so their outcomes are handled in
     * its onActivityResult, not here.
     */
    private void moreClick(View v, BudgetViewModel viewModel) {
        PopupMenu popup = new PopupMenu(context, v);
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.three_more_edit) {
                // start edit activity
                Intent intent = new Intent(context, BudgetNewActivity.class);
                intent.putExtra("BudgetViewModel", viewModel);
                ((BaseActivity) context).startActivityForResult(intent, REQ_EDIT_BUDGET);
            } else if (item.getItemId() == R.id.three_more_delete) {
                // start delete activity
                Intent intent = new Intent(context, Confirm.class);
                intent.putExtra("id", viewModel.getID().toString());
                intent.putExtra("title", context.getResources().getString(R.string.delete_budget));
                intent.putExtra("message", context.getString(R.string.delete_month_budget));
                ((BaseActivity) context).startActivityForResult(intent, REQ_DEL_BUDGET);
            }
            return true;
        });
        popup.getMenuInflater().inflate(R.menu.menu_two_more, popup.getMenu());
        // Titles are rewritten through Common.getCustomTitle after inflating and before show, so
        // the popup displays the adjusted text.
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            item.setTitle(Common.getCustomTitle(item.getTitle().toString()));
        }
        popup.show();
    }

    @SuppressLint("WrongConstant")
    private void setProgressColor(BudgetMonthViewHolder holder, int progress, boolean isCost) {
        // set progress item
        if (!isCost) {
            // Without restoring the tagged default for cost rows, a holder reused after a revenue
            // row would keep the red drawable.
            holder.viewProgress.setProgressDrawable(context.getResources().getDrawable(R.drawable.custom_progress_horizontal_red));
        } else {
            holder.viewProgress.setProgressDrawable((Drawable) holder.viewProgress.getTag());
        }
        // The bar stops at 100 while the cap colors below receive the raw value.
        holder.viewProgress.setProgress(progress > 100 ? 100 : progress);

        holder.txtProgressStart.setBackground(((BaseActivity) context)
                .setDrawableColor(context.getResources().getDrawable(R.drawable.button_clicked_left),
                        progressColor(progress, EnumManager.progressPosition.start, isCost)));
        holder.txtProgressEnd.setBackground(((BaseActivity) context)
                .setDrawableColor(context.getResources().getDrawable(R.drawable.button_clicked_right),
                        progressColor(progress, EnumManager.progressPosition.end, isCost)));

        // At or past budget the drawable is tinted red for cost or teal for revenue; below that
        // the filter is cleared so a reused row loses an earlier tint.
        if (progress >= 100) {
            Drawable progressDrawable = holder.viewProgress.getProgressDrawable();
            progressDrawable.setColorFilter(context.getResources().getColor(isCost ? R.color.md_red_700 : R.color.md_teal_700), PorterDuff.Mode.SRC_IN);
        } else {
            holder.viewProgress.getProgressDrawable().clearColorFilter();
        }

        // set text color
        holder.txtSpent.setTextColor(context.getResources().getColor(progress < 50 ? R.color.black : R.color.white));
    }

    @Override
    public int getItemCount() {
        return budgetViewModelList == null ? 0 : budgetViewModelList.size();
    }

    /**
     * Cost: the start cap is teal from 1 to 99 and red from 100, and the end cap is red only from
     * 100. Revenue: the start cap is red from 1 to 99 and teal from 100, and the end cap is teal
     * only from 100. Zero or negative values give the neutral line color, and middle acts like
     * end. For example, cost at 75 gives a teal start and a neutral end.
     */
    private int progressColor(int progress, EnumManager.progressPosition position, boolean isCost) {
        if (isCost) {
            return position == EnumManager.progressPosition.start && progress != 0 ?
                    (progress > 0 && progress < 100 ?
                            R.color.md_teal_700 :
                            (progress >= 100 ? R.color.md_red_700 : R.color.mdtp_line_background)) :
                    ((position == EnumManager.progressPosition.end || position == EnumManager.progressPosition.middle) && progress >= 100 ?
                            R.color.md_red_700 : R.color.mdtp_line_background);

        } else {
            return position == EnumManager.progressPosition.end || position == EnumManager.progressPosition.middle ?
                    (progress == 0 || (progress > 0 && progress < 100) ?
                            R.color.mdtp_line_background :
                            (progress >= 100 ? R.color.md_teal_700 : R.color.mdtp_line_background)) :
                    (position == EnumManager.progressPosition.start && progress != 0 ?
                            (progress > 0 && progress < 100 ?
                                    R.color.md_red_700 :
                                    (progress >= 100 ? R.color.md_teal_700 : R.color.mdtp_line_background)) : R.color.mdtp_line_background);
        }
    }
}
