/*
 * Lists stored notices in a fragment and marks them all as read when it opens. Initialize runs
 * from onActivityCreated, once the fragment's view exists. It resets the IsNew flag in the Notice
 * table, refreshes the notification count through Events, and binds the list. onActivityResult
 * deletes a notice when a child screen reports success, then rebinds the list.
 */
package forms;

import adapter.NotificationListAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import db.Bll;

import java.util.List;

import model.Notice;

import tools.BaseFragment;
import tools.Common;
import tools.Events;
import tools.MessageBox;

/**
 * A simple {@link BaseFragment} subclass.
 *
 */
public class SystemNotification
        extends BaseFragment {
    private GheyasView txtNo;
    private RecyclerView listView;
    private Bll dal;
    private Activity context;

    public SystemNotification() {
        // Required empty public constructor
    }

    public static SystemNotification newInstance() {
        return new SystemNotification();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.system_notification, container, false);
    }

    /**
     * Uses getView(), so it must run after onCreateView has returned a view; that is why it is
     * called from onActivityCreated.
     */
    private void Initialize() {
        context = getActivity();
        dal = Bll.getInstance();
        txtNo=(GheyasView)getView().findViewById(R.id.system_notification_txtNo);
        Common.changeFont(txtNo);
        listView = getView().findViewById(R.id.system_notification_recycle);
        listView.setLayoutManager(new LinearLayoutManager(listView.getContext(), LinearLayoutManager.VERTICAL, false));
        // The flags are cleared before UpdateNotificationCount runs, so the refreshed count
        // already excludes these notices.
        dal.executeNonQuery("update Notice set IsNew=0");
        Events.UpdateNotificationCount();
        bindData();
    }

    private void bindData() {

        List<Notice> notices = dal.select(Notice.class, "");
        listView.setAdapter(new NotificationListAdapter(notices,getContext()));
        // The empty-state text is shown when select returns null or an empty list, and hidden
        // otherwise.
        txtNo.setVisibility(notices!=null&&notices.size()>0?View.GONE:View.VISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Initialize();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        String id = null;
        // A result of 200 is accepted along with RESULT_OK.
        if ((resultCode == Activity.RESULT_OK) || (resultCode == 200)) {
            // Only request code 1 builds an ID condition; for any other code, id stays null and is
            // passed to delete unchanged. A non-numeric "id" extra makes parseLong throw.
            if (requestCode == 1)
                id = "ID=" + Long.parseLong(data.getStringExtra("id").trim());
            if (dal.delete("Notice", id)) {
                MessageBox.Toast(context, getString(R.string.information_deleted_successfully));
                bindData();
            }
        }
    }


}
