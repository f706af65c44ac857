/*
 * An ArrayAdapter for a spinner of strings. getView builds the closed spinner's view from
 * spinner_parent with centred black text and reuses it through a viewHolder held in the view's
 * tag. getDropDownView builds each list row from spinner_item. Both apply Common.changeFont to the
 * title on every call.
 */
package controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import java.util.List;

import tools.Common;

public class SimpleSpinnerAdapter extends ArrayAdapter<String> {
    private LayoutInflater inflater;

    public SimpleSpinnerAdapter(Activity activity, int textViewResourceId, List<String> objects) {
        super(activity, textViewResourceId, objects);
        inflater = activity.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);

        viewHolder holder;
        View rowview;
        if (convertView == null) {
            holder = new viewHolder();
            // The inflater field is replaced here with the system service, and getDropDownView
            // uses whichever instance the field holds at that time.
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // inflate the layout
            rowview = inflater.inflate(R.layout.spinner_parent, null, false);
            holder.txtTitle = rowview.findViewById(R.id.title_parent);
            holder.txtTitle.setGravity(Gravity.CENTER);
            holder.txtTitle.setTextColor(Color.BLACK);

            // save the view to the ViewHolder
            rowview.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
            rowview = convertView;
        }

        holder.txtTitle.setText(item);
        Common.changeFont(holder.txtTitle);
        return rowview;

    }

    // Inflate the view for a row of the drop-down list
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row;
        if (convertView == null) {
            // Drop-down rows reuse convertView but look up the title again on each call, since no
            // holder is kept for them.
            row = inflater.inflate(R.layout.spinner_item, parent, false);
        } else {
            row = convertView;
        }
        String item = getItem(position);
        // The row's view with id title must be a GheyasView, because the result of findViewById is
        // assigned to that type.
        final GheyasView title = row.findViewById(androidx.loader.R.id.title);
        title.setText(item);
        Common.changeFont(title);
        return row;
    }


    // the view holder design pattern
    private class viewHolder {
        private GheyasView txtTitle;

    }
}
