/*
 * Shows a grid of drawables found by name prefix and returns the tapped one, optionally paired
 * with a chosen colour. Subclasses change the offered set, the title and whether a colour applies
 * by overriding prefix(), title() and withColor(). onCreate, the adapter and select() all consult
 * these. The colour lives in the color field: tapping a swatch changes it and rebinds the grid so
 * every circle is redrawn, and select() reads it when an icon is tapped.
 */
package forms;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.gheyas.GheyasBarNoAction;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.IconItems;

import tools.BaseActivity;

/**
 * Icon picker for a behalf: a colour row and a grid of the numbered "ico_" drawables on a circle of
 * that colour. Returns RESULT_OK with "item" = {drawable name, "#colour"}.
 */
public class IconList extends BaseActivity {

    /**
     * Each entry is a "#rrggbb" string, parsed by Color.parseColor for drawing and returned as is
     * in the result.
     */
    private static final String[] COLORS = {"#184e78", "#2980b9", "#16a085", "#27ae60", "#f39c12", "#d35400", "#c0392b", "#664675", "#8e44ad", "#7f8c8d"};
    /**
     * This first colour is used until a swatch is tapped.
     */
    private String color = COLORS[0];
    private List<IconItems> icons;
    private RecyclerView recycler;

    /** Drawable-name prefix of the icons offered; the rest of each name is a number. */
    protected String prefix() {
        return "ico_";
    }

    protected int title() {
        return R.string.icon_list_title;
    }

    /** A colour is chosen (and returned) only when true. */
    protected boolean withColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icon_list);

        GheyasBarNoAction bar = findViewById(R.id.icon_list_bar);
        bar.setTitleText(getString(title()));
        LinearLayout colors = findViewById(R.id.icon_list_colors);
        recycler = findViewById(R.id.icon_list_recycler);

        if (withColor()) {
            int size = getResources().getDimensionPixelSize(R.dimen.toolbar_icon);
            for (String c : COLORS) {
                View view = new View(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                // The margin is a quarter of the swatch size on every side, e.g. a 48 px swatch
                // gets 12 px margins.
                params.setMargins(size / 4, size / 4, size / 4, size / 4);
                view.setBackground(circle(c));
                view.setOnClickListener(v -> {
                    color = c;
                    // Every item is rebound, because each circle is built from color at bind time.
                    recycler.getAdapter().notifyDataSetChanged();
                });
                colors.addView(view, params);
            }
        } else {
            // The swatch row is hidden when no colour applies, as in IconBankList.
            colors.setVisibility(View.GONE);
        }

        icons = iconNames(prefix());
        // Five icons per row.
        recycler.setLayoutManager(new GridLayoutManager(this, 5));
        recycler.setAdapter(new IconAdapter());
    }

    private Drawable circle(String c) {
        // mutate() gives this drawable its own state, so the colour filter does not spread to
        // other drawables loaded from the same resource. Each call builds a new one.
        Drawable d = getResources().getDrawable(R.drawable.circle_behalf).mutate();
        d.setColorFilter(Color.parseColor(c), PorterDuff.Mode.SRC_ATOP);
        return d;
    }

    /**
     * The app's drawables named prefix + number, in number order.
     */
    private static List<IconItems> iconNames(String prefix) {
        List<String> names = new ArrayList<>();
        // Reflection over the public fields of R.drawable; each field name is a drawable resource
        // name.
        for (Field field : R.drawable.class.getFields()) {
            // Only the prefix followed by digits and nothing else matches, e.g. "ico_12" but not
            // "ico_12_dark".
            if (field.getName().matches(prefix + "\\d+"))
                names.add(field.getName());
        }
        // Ordering by length and then alphabetically gives numeric order when there are no leading
        // zeros, e.g. "ico_9" (5 chars) comes before "ico_10" (6 chars).
        Collections.sort(names, (a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
        List<IconItems> items = new ArrayList<>();
        for (String name : names) {
            IconItems item = new IconItems();
            item.setName(name);
            items.add(item);
        }
        return items;
    }

    /**
     * With a colour the extra is a String[]{name, colour}, otherwise a plain String, so the caller
     * must read the matching extra type.
     */
    private void select(String name) {
        Intent intent = new Intent();
        if (withColor())
            intent.putExtra("item", new String[]{name, color});
        else
            intent.putExtra("item", name);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class IconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A fixed square centred in the cell, so the circle keeps its shape.
            int size = getResources().getDimensionPixelSize(R.dimen.toolbar_icon);
            FrameLayout cell = new FrameLayout(parent.getContext());
            // Each cell is as wide as its column and 1.5 times the icon size tall, e.g. 72 px for
            // a 48 px icon.
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size * 3 / 2));
            ImageView image = new ImageView(parent.getContext());
            // The padding is a sixth of the size on each side (8 px at 48), so the icon sits
            // inside its circle.
            image.setPadding(size / 6, size / 6, size / 6, size / 6);
            cell.addView(image, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String name = icons.get(position).getName();
            ImageView image = (ImageView) ((FrameLayout) holder.itemView).getChildAt(0);
            image.setImageResource(getImageId(name));
            // Set on every bind, so a recycled view never keeps a stale circle.
            image.setBackground(withColor() ? circle(color) : null);
            // The listener is on the image only, so taps on the empty part of the cell are
            // ignored.
            image.setOnClickListener(v -> select(name));
        }

        @Override
        public int getItemCount() {
            return icons.size();
        }
    }
}
