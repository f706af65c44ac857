/*
 * Lists stored notices as cards with an image, title, body and two actions. The image is decoded
 * from a file under a common path when the notice names one. Otherwise it comes from a type
 * drawable for Installment and Cheque notices, and failing that from a placeholder chosen by
 * storage write permission. The view action opens the notice's link in a browser. The delete
 * action starts a confirmation screen for result with request code 1, passing the notice id.
 */
package adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import forms.Confirm;

import java.util.List;

import model.Notice;

import tools.Common;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationViewHolder> {
    private List<Notice> container;
    private Context context;
    /**
     * Read once when the adapter is built. Every big-icon file name is appended to this path as
     * is.
     */
    private String path = Common.pathAddress();

    public NotificationListAdapter(List<Notice> container, Context context) {
        this.container = container;
        this.context = context;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.system_notification_template, parent, false);
        NotificationViewHolder vh = new NotificationViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        Bitmap bitmapBigIcon;
        // For example, a Cheque notice with no big icon gets the cheque drawable. A named file
        // that cannot be decoded makes decodeFile return null, so that notice falls back to the
        // placeholder.
        if (container.get(position).getBigIcon() != null)
            bitmapBigIcon = BitmapFactory.decodeFile(path + container.get(position).getBigIcon());
        else if (container.get(position).getType().equals("Installment"))
            bitmapBigIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.installment_notify);
        else if (container.get(position).getType().equals("Cheque"))
            bitmapBigIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.cheque_notify);
        else
            bitmapBigIcon = null;
        if (bitmapBigIcon == null) {
            Bitmap img = null;
            // The placeholder depends on whether the app holds storage write permission.
            if (Common.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                img = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_image);
            else
                img = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_no_sdcard);
            holder.img.setImageBitmap(img);
        } else
            holder.img.setImageBitmap(bitmapBigIcon);

        holder.txtTitle.setText(container.get(position).getTitle());

        holder.txtBody.setText(container.get(position).getBody().trim());
        if (container.get(position).getUrl() != null) {
            holder.txtView.setVisibility(View.VISIBLE);
            // The normalised link is stored in the tag, and the click listener reads it back from
            // the clicked view.
            holder.txtView.setTag(Common.setHttpAddress(container.get(position).getUrl()));
        } else
            holder.txtView.setVisibility(View.GONE);
        // The notice id also travels in a tag, and the delete click turns it into a string extra.
        holder.txtDelete.setTag(container.get(position).getID());
        holder.txtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(v.getTag().toString()));
                // NEW_TASK lets the browser start even when the context is not an activity.
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(browserIntent);
            }
        });
        holder.txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This path casts the context to Activity, so the adapter must be built with one.
                // The confirmation result returns to that activity with request code 1.
                Intent intent = new Intent(context, Confirm.class);
                intent.putExtra("title", "حذف");
                intent.putExtra("id", view.getTag().toString());
                ((Activity) context).startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return container.size();
    }
}
