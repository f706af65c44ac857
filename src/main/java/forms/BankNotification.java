/*
 * Lists the stored SmsBank rows newest first in a vertical RecyclerView. Each row offers a
 * register action that opens RegisterNotificationDialog with request code 2 and a delete action
 * that opens Confirm with request code 1, both started through the host activity. When the
 * activity is created, Initialize finds the views, calls Events.UpdateNotificationCount, binds the
 * list and only then sets every row's Status to 0. onActivityResult turns the returned result
 * codes into deletes through the shared Bll and rebinds the list after each change.
 */
package forms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

import db.Bll;

import java.util.List;

import model.SmsBank;
import model.Wallet;

import tools.AccountUtils;
import tools.BaseActivity;
import tools.BaseFragment;
import tools.Common;
import tools.Events;
import tools.MessageBox;
import tools.PrefManager;

public class BankNotification extends BaseFragment {

    private GheyasView txtNo;
    private RecyclerView listView;
    /**
     * Shared Bll singleton used for every select, update and delete in the fragment and its
     * adapter.
     */
    private Bll bll = Bll.getInstance();

    public static BankNotification newInstance() {
        return new BankNotification();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bank_notification, container, false/*attachToRoot*/);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Initialize calls getView(), which is only non-null once onCreateView has returned the
        // inflated layout, so it must run here and not earlier.
        Initialize();
    }

    private void Initialize() {

        txtNo = (GheyasView) getView().findViewById(R.id.bank_notification_txtNo);
        Common.changeFont(txtNo);

        listView = (RecyclerView) getView().findViewById(R.id.bank_notification_recycle);
        listView.setLayoutManager(new LinearLayoutManager(listView.getContext(), LinearLayoutManager.VERTICAL, false));

        Events.UpdateNotificationCount();

        // The list is bound before the Status update below, so rows that were unread (Status 1)
        // get the highlighted style and new badge on this first display; any later bindData sees
        // them all as read.
        bindData();
        // mark all bank messages as read
        bll.executeNonQuery("update SmsBank set Status=0");
    }


    private void bindData() {

        // The empty where clause selects all rows, sorted by CreatedDate and then CreatedTime,
        // both descending.
        List<SmsBank> smses = bll.select(SmsBank.class, "", "CreatedDate Desc, CreatedTime Desc");

        BankAdapter adapter = new BankAdapter(smses);
        listView.setAdapter(adapter);
        // txtNo is the empty-state view: it is hidden when at least one message exists and shown
        // for an empty or null result.
        if (smses != null && smses.size() > 0)
            txtNo.setVisibility(View.GONE);
        else
            txtNo.setVisibility(View.VISIBLE);
    }


    /**
     * A new adapter is built on every bindData, holding the list it is given; rows are not added
     * or removed in place.
     */
    public class BankAdapter extends RecyclerView.Adapter<BankAdapter.ViewHolder> {

        private List<SmsBank> container;

        BankAdapter(List<SmsBank> container) {
            this.container = container;
        }

        @Override
        public BankAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.bank_notification_template, parent, false/*attachToRoot*/);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            int iconId;
            // A stored icon name is resolved through the host BaseActivity's getImageId; without
            // one, payments get bank_logo_199 and other messages get bank_logo_198.
            if (container.get(position).getIcon() != null)
                iconId = ((BaseActivity) getContext()).getImageId(container.get(position).getIcon());
            else if (container.get(position).isPayment())
                iconId = R.drawable.bank_logo_199;
            else if (!container.get(position).isPayment())
                iconId = R.drawable.bank_logo_198;
            else iconId = 0;

            holder.img.setImageResource(iconId);
            holder.txtTitle.setText(container.get(position).getBank());
            holder.txtBody.setText(container.get(position).getText());
            // The buttons carry their data in view tags (the ID for delete, the whole SmsBank for
            // register), and the click handlers read it back from the clicked view.
            holder.txtDelete.setTag(container.get(position).getID());
            holder.txtRegister.setTag(container.get(position));

            // Status 1 marks an unread message, drawn in black with the new badge; any other
            // status is drawn in the dimmed colour without the badge.
            if (container.get(position).getStatus() == 1) {
                holder.txtTitle.setTextColor(getResources().getColor(R.color.black));
                holder.txtBody.setTextColor(getResources().getColor(R.color.black));
                holder.imgNew.setVisibility(View.VISIBLE);
            } else {
                holder.txtTitle.setTextColor(getResources().getColor(R.color.bb_inActiveBottomBarItemColor));
                holder.txtBody.setTextColor(getResources().getColor(R.color.bb_inActiveBottomBarItemColor));
                holder.imgNew.setVisibility(View.GONE);
            }

            holder.txtRegister.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        SmsBank bank = (SmsBank) v.getTag();

                        // The amount is taken from the message; null becomes an empty "price"
                        // extra, otherwise it is rounded, e.g. 1250.6 becomes "1251".
                        Double price = Common.getCurrencyPriceFromSmsBank(bank);

                        Intent dialog = new Intent(getActivity(), RegisterNotificationDialog.class);
                        dialog.putExtra("smsId", bank.getID() + "");
                        dialog.putExtra("price", price != null ? Math.round(price) + "" : "");
                        dialog.putExtra("date", bank.getCreatedDate());
                        dialog.putExtra("time", bank.getCreatedTime());
                        dialog.putExtra("isPay", bank.isPayment());

                        // walletId is only added when the message's account number maps to a
                        // wallet.
                        Wallet wallet = AccountUtils.getWalletFromAccountNumber(bank);
                        if (wallet != null)
                            dialog.putExtra("walletId", wallet.getID());

                        getActivity().startActivityForResult(dialog, 2);

                    } catch (Exception ex) {
                        MessageBox.Show(getActivity(), "ERROR", "\u062f\u0631 \u062b\u0628\u062a \u067e\u06cc\u0627\u0645\u06a9 \u0628\u0627\u0646\u06a9\u06cc \u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f.");
                    }
                }
            });

            holder.txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent confirmDelete = new Intent(getActivity(), Confirm.class);
                    confirmDelete.putExtra("title", "\u062d\u0630\u0641");
                    confirmDelete.putExtra("message", "\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u0627\u06cc\u0646 \u067e\u06cc\u0627\u0645 \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f \u061f");
                    // The ID travels as a string; onActivityResult reads an "id" extra from the
                    // returned data to limit the delete to that row.
                    confirmDelete.putExtra("id", view.getTag().toString());
                    getActivity().startActivityForResult(confirmDelete, 1);
                }
            });
        }

        @Override
        public int getItemCount() {
            return container.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private GheyasView txtTitle;
            private GheyasView txtBody;
            private GheyasView txtDelete;
            private GheyasView txtRegister;
            private ImageView img;
            private ImageView imgNew;

            public ViewHolder(ViewGroup itemView) {

                super(itemView);

                txtTitle = (GheyasView) itemView.findViewById(R.id.notification_template_txtTitle);
                txtBody = (GheyasView) itemView.findViewById(R.id.notification_template_txtBody);
                txtDelete = (GheyasView) itemView.findViewById(R.id.notification_template_txtDelete);
                txtRegister = (GheyasView) itemView.findViewById(R.id.notification_template_txtRegister);
                img = (ImageView) itemView.findViewById(R.id.notification_template_img);
                imgNew = (ImageView) itemView.findViewById(R.id.notification_new_img);

                Common.changeFont(txtTitle);
                Common.changeFont(txtRegister, 12);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both RESULT_OK (-1) and the custom code 200 lead to a delete.
        if (resultCode == Activity.RESULT_OK || resultCode == 200)
        {
            // without an id all bank messages are deleted
            String where = null;
            // The ID is run through parseLong, so only a number reaches the where clause; a
            // non-numeric ID returns without deleting anything.
            if (data != null && data.getStringExtra("id") != null) {
                try {
                    where = "ID=" + Long.parseLong(data.getStringExtra("id"));
                } catch (NumberFormatException e) {
                    return;
                }
            }
            if (bll.delete("SmsBank", where)) {
                // A toast appears for the confirm dialog (request 1) or a whole-table delete; for
                // example, when the register dialog (request 2) returns id "42", row 42 is deleted
                // silently and the list is rebound.
                if (requestCode == 1 || (data == null || data.getStringExtra("id") == null)) {
                    if (data == null || data.getStringExtra("id") == null) {
                        // Clearing all messages records the current time as the last SMS read
                        // time.
                        new PrefManager().setLastDateSmsRead(System.currentTimeMillis());
                    }
                    MessageBox.Toast(getActivity(), getString(R.string.information_deleted_successfully));
                }
                // The list is rebound only when the delete reports success.
                bindData();
            }
        } else if (resultCode == 500) {
            MessageBox.Toast(getActivity(), getString(R.string.successful_recovery));
            bindData();
        }
    }
}
