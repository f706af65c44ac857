/*
 * Collects the distinct years found in the first four characters of PayReceive.TransactDate,
 * newest first, and makes sure the current Iranian year is among them. The adapter shows the years
 * list and returns the year that was tapped.
 */
package forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.gheyas.GheyasBarNoAction;
import controls.gheyas.GheyasView;

import db.Bll;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.Items;

import tools.BaseActivity;
import tools.CalendarTool;
import tools.Common;

/**
 * Picks the Persian year the main screens show: the current year and every year that has a
 * transaction, newest first. Returns RESULT_OK with "item" = "yyyy".
 */
public class YearListItem extends BaseActivity {

    /**
     * Kept as four-character text sorted in descending order; for four-digit years text order and
     * numeric order agree.
     */
    private final List<String> years = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.year_list_item);

        GheyasBarNoAction bar = findViewById(R.id.year_list_item_bar);
        bar.setTitleText(getString(R.string.year_list_item_title));

        // Turned into text so contains can compare it with the years read from the query.
        String current = "" + new CalendarTool().getIranianYear();
        // The length check keeps shorter dates from adding a partial year.
        List<Items> list = Bll.getInstance().select(Items.class, "select distinct SubStr(TransactDate,1,4) as Name from PayReceive" +
                " where length(TransactDate)>=4 order by Name desc", 0);
        for (Items item : list)
            years.add(item.getName());
        // The query already sorts newest first, so the list is sorted again only when the current
        // year is added.
        if (!years.contains(current)) {
            years.add(current);
            // For example ["1402","1401"] plus "1403" becomes ["1403","1402","1401"].
            Collections.sort(years, Collections.reverseOrder());
        }

        RecyclerView recycler = findViewById(R.id.year_list_item_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(new YearAdapter());
    }

    private class YearAdapter extends RecyclerView.Adapter<YearAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.year_listitem_template, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String year = years.get(position);
            holder.txtName.setText(year);
            // The year is captured at bind time, so a recycled row returns the year it now shows.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.putExtra("item", year);
                setResult(RESULT_OK, intent);
                finish();
            });
        }

        @Override
        public int getItemCount() {
            return years.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private GheyasView txtName;

            ViewHolder(View itemView) {
                super(itemView);
                txtName = itemView.findViewById(R.id.year_listitem_template_txtName);
                // The font is set once, when the holder is made, rather than on every bind.
                Common.changeFont(txtName);
            }
        }
    }
}
