/*
 * Shows the tracking history of one cheque and lets the user move it to a new status. A cheque ID
 * is resolved from the launch extras, either directly or through a PayReceive row. bindData then
 * loads that cheque's PayReceive rows and treats the first row as the current state. The toolbar
 * menu offers the statuses reachable from that state and opens DialogDateTime to pick a time. The
 * dialog's result feeds savePayReceive, which appends a new tracking row, retires the old one and
 * updates the cheque's State in one transaction.
 */
package forms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bll.GeneralBll;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import db.Bll;

import java.util.List;

import model.Cheque;
import model.PayReceive;
import model.ReportListModel;

import tools.BaseActivity;
import tools.CalendarTool;
import tools.Common;
import tools.Events;
import tools.MessageBox;

public class ChequeTransact extends BaseActivity {

    private RecyclerView listView;
    private ImageView more;
    /**
     * Request code for DialogDateTime; its result carries the chosen target status in the "id"
     * extra.
     */
    private static final int REQ_DIALOG_DATE_TIME = 1245;

    private Context context;
    private Events event;
    private Bll dal;
    private List<ReportListModel> list;
    /**
     * Starts as the ID from the intent; after bindData it holds the ID of the first report row,
     * the PayReceive that savePayReceive copies.
     */
    private String id;
    /**
     * ID of the cheque whose PayReceive rows are listed.
     */
    private Integer sourceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cheque_transact);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
        context = this;
        event = Events.getInstance();
        dal = Bll.getInstance();
        String title = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
        String type = getIntent().getStringExtra("type");
        listView = findViewById(R.id.cheque_transact_recycle);
        listView.setLayoutManager(new LinearLayoutManager(listView.getContext(), LinearLayoutManager.VERTICAL, false));

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ImageView btnBack = toolbar.findViewById(R.id.toolbar_back);
        more = toolbar.findViewById(R.id.toolbar_more);
        GheyasView txt = (GheyasView) findViewById(R.id.toolbar_title);
        txt.setText(title);
        Common.changeFont(txt);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(ChequeTransact.this, view);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        Intent intent = new Intent(ChequeTransact.this, DialogDateTime.class);
                        intent.putExtra("id", menuItem.getItemId());
                        startActivityForResult(intent, REQ_DIALOG_DATE_TIME);
                        // The dialog is started on any item tap; the menu's item id, which equals
                        // the target status, is passed through as "id".
                        return false;
                    }
                });

                // Choices depend on the first row's status. From 0 the targets are 1, 3, -1 and
                // -2; from -1 they are 3 and -2; from 1 they are 3 and -1. Any other status adds
                // no items.
                if (list.get(0).getTrackingStatus() == 0) {
                    popupMenu.getMenu().add(1, 1, 1, Common.getCustomTitle(event.getChequeState(1)));
                    popupMenu.getMenu().add(1, 3, 2, Common.getCustomTitle(event.getChequeState(3)));
                    popupMenu.getMenu().add(1, -1, 3, Common.getCustomTitle(event.getChequeState(-1)));
                    popupMenu.getMenu().add(1, -2, 4, Common.getCustomTitle(event.getChequeState(-2)));
                } else if (list.get(0).getTrackingStatus() == -1) {
                    popupMenu.getMenu().add(1, 3, 1, Common.getCustomTitle(event.getChequeState(3)));
                    popupMenu.getMenu().add(1, -2, 2, Common.getCustomTitle(event.getChequeState(-2)));
                } else if (list.get(0).getTrackingStatus() == 1) {
                    popupMenu.getMenu().add(1, 3, 1, Common.getCustomTitle(event.getChequeState(3)));
                    popupMenu.getMenu().add(1, -1, 2, Common.getCustomTitle(event.getChequeState(-1)));
                }

                popupMenu.show();
            }
        });


        // For type "Cheque" the id extra is the cheque ID itself; otherwise it is a PayReceive ID
        // whose SourceID names the cheque, and get(0) throws if no such row exists.
        if (type != null && type.equals("Cheque")) {
            sourceId = Integer.parseInt(id);
        } else {
            sourceId = ((PayReceive) dal.select(PayReceive.class, "ID=" + this.id).get(0)).getSourceID();
        }
        bindData();
    }

    private void bindData() {
        // Selects every PayReceive row attached to this cheque.
        String condition = "(Pr.SourceName='Cheque' AND Pr.SourceID=" + sourceId + ")";
        try {
            list = GeneralBll.readReportList(condition, "", false);
            loadTransaction(list, listView, "", ChequeTransact.class.getName(), false);
        } catch (Exception ex) {
            MessageBox.Show(context, getString(R.string.error), ex.getMessage());
        }
        // An empty list, for example after its last row was deleted, closes the screen.
        if (list.size() == 0) {
            onBackPressed();
            return;
        } else if (list.get(0).getTrackingStatus() == -2 || list.get(0).getTrackingStatus() == 3) {
            more.setVisibility(View.GONE);
        } else {
            more.setVisibility(View.VISIBLE);
        }
        id = list.get(0).getID() + "";
    }

    /**
     * trackingStatus is the new status chosen in the menu; time and date come from the dialog.
     */
    private void savePayReceive(Integer trackingStatus, String time, String date) {
        PayReceive payReceive = (PayReceive) dal.select(PayReceive.class, "ID=" + id).get(0);
        CalendarTool calendarTool = new CalendarTool();
        PayReceive payReceiveNew = new PayReceive();
        payReceiveNew.setCreatedDate(calendarTool.getIranianDate());
        payReceiveNew.setCreatedTime(calendarTool.getTime());

        // A missing or empty time or date from the dialog defaults to the current time and Iranian
        // date.
        if (time == null || time.isEmpty())
            time = calendarTool.getTime();

        if (date == null || date.isEmpty())
            date = calendarTool.getIranianDate();

        payReceiveNew.setTransactTime(time);
        payReceiveNew.setTransactDate(date);

        payReceiveNew.setWalletID(payReceive.getWalletID());
        payReceiveNew.setAccCustomerID(payReceive.getAccCustomerID());
        payReceiveNew.setBehalfID(payReceive.getBehalfID());
        payReceiveNew.setPrice(payReceive.getPrice());
        payReceiveNew.setIsPayment(payReceive.getIsPayment());
        payReceiveNew.setTransactStatus(1);
        payReceiveNew.setIsView(true);

        // Source and tracking fields are copied so the new row matches bindData's condition
        // (SourceName 'Cheque', same SourceID) and appears in this cheque's history.
        payReceiveNew.setBeforeID(payReceive.getBeforeID());
        payReceiveNew.setSourceID(payReceive.getSourceID());
        payReceiveNew.setSourceName("Cheque");

        payReceiveNew.setTrackingDate(payReceive.getTrackingDate());
        payReceiveNew.setTrackingCode(payReceive.getTrackingCode());
        payReceiveNew.setTrackingName(payReceive.getTrackingName());
        payReceiveNew.setTrackingStatus(trackingStatus);
        // The new row becomes the last tracking entry; the old row is cleared below within the
        // same transaction, so only one row carries the flag.
        payReceiveNew.setIsLastTracking(1);

        // The three writes (retire old row, insert new row, update cheque) are chained; the first
        // failure skips the rest and rolls everything back.
        dal.transaction();

        payReceive.setIsLastTracking(0);
        boolean flag = dal.update(payReceive, "ID=" + payReceive.getID());

        if (flag)
            flag = dal.insert(payReceiveNew);

        if (flag) {
            // The cheque's State mirrors its newest tracking status.
            Cheque cheque = (Cheque) dal.select(Cheque.class, "ID=" + payReceive.getSourceID()).get(0);
            cheque.setState(trackingStatus);
            flag = dal.update(cheque, "ID=" + cheque.getID());
        }
        if (flag) {
            dal.commit();
            MessageBox.Toast(ChequeTransact.this, getString(R.string.cheque_status_completed));
            event.updateWidgetData();
            setResult(RESULT_OK);
            onBackPressed();
        } else {
            dal.rollback();
            MessageBox.Show(ChequeTransact.this, getString(R.string.error), getString(R.string.error_cheque_status));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results are handled for RESULT_OK or the custom code 200; anything else is ignored.
        if (resultCode == RESULT_OK || resultCode == 200) {

            int requestCode_Delete = 20;
            if (requestCode == requestCode_Delete) {
                try {
                    // Deletes through Events, passes the same result code up so the caller
                    // refreshes, and reloads the list, which may close the screen if it is now
                    // empty.
                    event.deleteTransaction(data.getStringExtra("id"), data.getStringExtra("type"));
                    setResult(resultCode);
                    bindData();
                    MessageBox.Toast(context, getString(R.string.information_deleted_successfully));
                } catch (Exception ex) {
                    MessageBox.Show(context, getString(R.string.error), ex.getMessage());
                }
            } else if (requestCode == REQ_DIALOG_DATE_TIME) {
                // -1 (bounced) is a target status too; 0 is never one.
                int id = data.getIntExtra("id", 0);
                String time = data.getStringExtra("time");
                String date = data.getStringExtra("date");
                // 0 is the default when the extra is missing and matches no menu item, so nothing
                // is saved.
                if (id != 0) {
                    savePayReceive(id, time, date);
                }
            } else if (requestCode == 1) {
                // the cheque was edited (the list opens the edit with code 1)
                setResult(resultCode);
                bindData();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Calls finish directly, then plays the reverse slide animation.
        finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
}
