/*
 * Shows each ExcelRowModel as a row with its getPersianName text and a switch reflecting
 * isShowing. Tapping the row flips isShowing on the model and calls notifyDataSetChanged, so every
 * row rebinds and each switch follows its model. The list is kept by reference, so the toggles are
 * visible through the caller's list.
 */
package controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import java.util.List;

import model.ExcelRowModel;

import tools.Common;

public class RequiredFieldAdapter extends RecyclerView.Adapter<RequiredFieldAdapter.ViewHolder> {

    private List<ExcelRowModel> excelRowModels;

    public RequiredFieldAdapter(List<ExcelRowModel> excelRowModels) {
        this.excelRowModels = excelRowModels;
    }

    @Override
    public int getItemCount() {
        return excelRowModels.size();
    }

    @Override
    public RequiredFieldAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.export_excel_custom_item, parent, false);
        return new RequiredFieldAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RequiredFieldAdapter.ViewHolder holder, int position) {
        // The listener closes over this row's model; each bind sets a new listener, so a recycled
        // holder toggles the model it now shows.
        final ExcelRowModel excelRowModel = excelRowModels.get(position);
        holder.txtItem.setText(excelRowModel.getPersianName());
        holder.switchbtn.setChecked(excelRowModel.isShowing());

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excelRowModel.setShowing(!excelRowModel.isShowing());
                notifyDataSetChanged();
            }
        });
        // The font is applied on every bind, recycled rows included.
        Common.changeFont(holder.txtItem);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private GheyasView txtItem;
        private SwitchCompat switchbtn;
        private LinearLayout itemLayout;

        ViewHolder(View itemView) {
            super(itemView);
            txtItem = itemView.findViewById(R.id.export_excel_custom_txtColumn);
            switchbtn = itemView.findViewById(R.id.security_swcPass);
            itemLayout = itemView.findViewById(R.id.export_excel_custom_itemLayout);
        }
    }
}
