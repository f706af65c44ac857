/*
 * Binds ReportListModel rows to transaction cards and turns each card's menu taps into screen
 * launches. onBindViewHolder first resets a recycled holder with loadView, then fills its labels,
 * icon, price colour and status text from the row. It can also show a group header taken from a
 * field read by reflection. In selectable mode the select button sends the row's date, id and
 * remaining amount back to the calling activity and closes it. Otherwise the more icon opens a
 * popup whose entries depend on the row's state and start activities for result on the hosting
 * context, which must be an AppCompatActivity (and a BaseActivity for icons).
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gheyas.account.R;

import db.Bll;

import forms.AccCustomerDefine;
import forms.CashTransferSave;
import forms.ChequeTransact;
import forms.Confirm;
import forms.ConflictSave;
import forms.Index;
import forms.LoanMain;
import forms.PayReceiveMain;
import forms.PictureDisplayDialog;
import forms.ReportTransact;
import forms.WalletDefine;

import java.lang.reflect.Field;
import java.util.List;

import model.Attachment;
import model.InstallmentPayment;
import model.ReportListModel;

import tools.BaseActivity;
import tools.Common;

public class ListAdapterTransact extends RecyclerView.Adapter<TransactViewHolder> {
    /**
     * Used by position on every bind; the constructor stores the caller's list reference, so later
     * changes by the caller show up on the next bind.
     */
    private List<ReportListModel> container;
    private Context context;
    /**
     * Text after the first dot names a field declared on the row class, used for group headers. An
     * empty string turns headers off; with no dot, indexOf gives -1 and the whole string is used.
     */
    private String category;
    /**
     * Compared with ChequeTransact's class name to change menu entries, cheque labels and which
     * rows get a menu.
     */
    private String activityName;
    private boolean selectable;
    private RecyclerView listView;

    /**
     * All arguments are stored as given; context is later cast to AppCompatActivity and
     * BaseActivity, so it must be an activity of both kinds.
     */
    public ListAdapterTransact(Context context, RecyclerView listView, List<ReportListModel> container, String category, String activityName, boolean selectable) {
        this.container = container;
        this.category = category;
        this.activityName = activityName;
        this.selectable = selectable;
        this.context = context;
        this.listView = listView;
    }

    @Override
    public TransactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pay_receive, parent, false);
        return new TransactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TransactViewHolder holder, int position) {
        ReportListModel item = container.get(position);
        // Resetting first matters because several later setText and visibility calls run only
        // under conditions; without it, a recycled holder would keep the previous row's text.
        loadView(holder);
        if (item.getAttachmentID() != null)
            holder.imgAttachment.setVisibility(View.VISIBLE);
        else
            holder.imgAttachment.setVisibility(View.INVISIBLE);
        // Three modes: a selectable list shows the select button instead of the menu. In a
        // ChequeTransact host, only the first row keeps its menu. Every other case tags the more
        // icon with the row so more_Click can read it back.
        if (selectable) {
            holder.imgMore.setVisibility(View.GONE);
            holder.select.setVisibility(View.VISIBLE);
            holder.select.setTag(item);
        } else if (activityName.equals(ChequeTransact.class.getName()) && position > 0) {
            holder.imgMore.setVisibility(View.GONE);
        } else {
            holder.imgMore.setTag(item);
            holder.imgMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    more_Click(context, view, activityName, item.getAttachmentID());
                }
            });
        }
        // The listener is set in every mode, but it reads the row from the tag, which is only set
        // in selectable mode. The third element is the remaining amount, e.g. price 500000 with
        // ponyPrice 200000 sends "300000".
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportListModel item = (ReportListModel) view.getTag();
                Intent intent = new Intent();
                intent.putExtra("item", new String[]{item.getTransactDate(), item.getID() + "", item.getPrice() - item.getPonyPrice() + ""});
                ((AppCompatActivity) context).setResult(AppCompatActivity.RESULT_OK, intent);
                ((AppCompatActivity) context).finish();
            }
        });

        // loadView collapses the body on each bind, so an expanded card does not stay expanded
        // after it is recycled. Index.exit is cleared here as in more_Click.
        holder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Index.exit = false;
                if (holder.linearBody.getVisibility() == View.GONE)
                    holder.linearBody.setVisibility(View.VISIBLE);
                else
                    holder.linearBody.setVisibility(View.GONE);
            }
        });
        // Optional lines are hidden when their value is null and otherwise shown with a label
        // prefix.
        if (item.getProjectName() == null)
            holder.txtTransactProject.setVisibility(View.GONE);
        else {
            holder.txtTransactProject.setVisibility(View.VISIBLE);
            holder.txtTransactProject.setText("پروژه: " + item.getProjectName());
        }
        if (item.getCostName() == null)
            holder.txtTransactCostCenter.setVisibility(View.GONE);
        else {
            holder.txtTransactCostCenter.setVisibility(View.VISIBLE);
            holder.txtTransactCostCenter.setText("رویداد: " + item.getCostName());

        }
        if (item.getThirdPartyName() == null)
            holder.txtTransactThirdParty.setVisibility(View.GONE);
        else {
            holder.txtTransactThirdParty.setVisibility(View.VISIBLE);
            holder.txtTransactThirdParty.setText("عضو خانواده: " + item.getThirdPartyName());

        }
        if (item.getDescription() == null)
            holder.txtDescription.setVisibility(View.GONE);
        else {
            holder.txtDescription.setVisibility(View.VISIBLE);
            holder.txtDescription.setText("شرح: " + item.getDescription());
        }

        // The time is prefixed only when present, e.g. time "10:30" and date D give "10:30 D";
        // otherwise only the date follows the label.
        holder.txtTransactDate.setText("تاریخ: " + (item.getTransactTime() != null ? item.getTransactTime() + " " : "") + item.getTransactDate());

        // The wallet line gets a direction word chosen by isPayment. The remaining balance is
        // formatted from its absolute value, with "-" appended after the number when it is
        // negative.
        if (item.getWalletName() != null) {
            holder.txtWalletRemained.setVisibility(View.VISIBLE);
            holder.txtWalletName.setVisibility(View.VISIBLE);
            holder.txtWalletName.setText((item.getIsPayment() ? " از " : " به ") + item.getWalletName());
            holder.txtWalletRemained.setText("مانده: " + Common.toFormatNumber(Math.abs(item.getWalletRemainedPrice())) + (item.getWalletRemainedPrice() >= 0 ? "" : "-"));
        }
        // Group header: value of the category field, shown when it differs from the previous row
        String current = "";
        // Both stay empty if the category is empty or reflection fails, which hides the header.
        String previous = "";
        if (!this.category.isEmpty()) {
            try {
                // For "Be.DocType" the field looked up is "DocType". getDeclaredField only sees
                // fields declared on the row's own class, not inherited ones. A null field value
                // makes toString throw; that is caught and logged, leaving current empty (hiding
                // the header) if it was the current row.
                Field privateStringField = item.getClass().getDeclaredField(this.category.substring(this.category.indexOf(".") + 1));
                privateStringField.setAccessible(true);
                current = privateStringField.get(item).toString();
                // The first row compares against the empty previous value, so it shows a header
                // whenever its own value is non-empty.
                if (position > 0) {
                    previous = privateStringField.get(container.get(position - 1)).toString();
                }

            } catch (Exception ex) {
                Log.e("Error", String.valueOf(ex.getMessage()));
            }
        }
        // The header appears only where the value changes from the row above, so rows with the
        // same value share one header only when they sit next to each other in the list.
        if (!current.isEmpty() && !current.equals(previous))
            holder.txtTitle.setVisibility(View.VISIBLE);
        else
            holder.txtTitle.setVisibility(View.GONE);
        // DocType values are mapped to readable labels; any other category field shows its raw
        // value.
        if (this.category.equals("Be.DocType"))
            holder.txtTitle.setText(getDocTypeTitle(current));
        else
            holder.txtTitle.setText(current);
        // Clears any circle background left by a recycled row; after this, only the first and the
        // behalf-14 branches give the icon a background.
        holder.imgIcon.setBackgroundResource(0);
        // Branches are tried in order: the row's own icon, then the wallet icon for behalf 12,
        // then a person image for behalf 14, else a placeholder.
        if (item.getIcon() != null) {
            holder.imgIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_behalf));
            holder.imgIcon.setImageResource(((BaseActivity) context).getImageId(item.getIcon()));
        } else if (item.getBehalfID() == 12 && item.getWalletIcon() != null) {
            holder.imgIcon.setImageResource(((BaseActivity) context).getImageId(item.getWalletIcon()));
        } else if (item.getBehalfID() == 14) {
            holder.imgIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_behalf));
            holder.imgIcon.setImageResource(R.drawable.person);
        } else {
            holder.imgIcon.setImageResource(R.drawable.ico_nothing);
        }
        // The tint applies only when a background exists, i.e. only in the branches that set
        // circle_behalf; SRC_ATOP colours the circle's drawn pixels.
        if (item.getIconColor() != null) {
            Drawable backImg = holder.imgIcon.getBackground();
            if (backImg != null) {
                backImg.setColorFilter(Color.parseColor(item.getIconColor()), PorterDuff.Mode.SRC_ATOP);
                holder.imgIcon.setBackgroundDrawable(backImg);
            }
        }
        // Collects status fragments joined with " - "; if nothing was added before, a cheque or
        // before-name fragment starts with the separator.
        String state = "";
        // Installment rows: behalf 121 or 122 append the loan's name found by a database lookup;
        // others show the tracking number as the installment number.
        if (item.getSourceName() != null && (item.getSourceName().equals("Installment") || item.getSourceName().equals("V_Installment"))) {
            if (item.getBehalfID() == 121 || item.getBehalfID() == 122)
                holder.txtType.setText(item.getName() + " قسط " + getLoanTitleOfInstallment(item.getSourceID()));
            else
                holder.txtType.setText("قسط شماره " + item.getTrackingNumber() + " " + item.getName());

        } else if ((item.getBehalfID() == 13 || item.getBehalfID() == 121 || this.container.get(position).getBehalfID() == 122) && item.getSourceName() != null) {
            holder.txtType.setText("" + item.getName() + " " + getSourceNameTitle(item.getSourceName()));

        } else if (item.getBehalfID() == 2) {
            holder.txtType.setText(item.getName());
            holder.txtFrom.setText(" / " + item.getWalletName());
        } else {
            holder.txtType.setText(item.getName());
        }
        // Status 0 shows the unpaid remainder. A non-zero status with nothing remaining shows the
        // full price and adds the settled label, e.g. price 1000, ponyPrice 1000, status 1 shows
        // 1000. Otherwise the partial remainder is shown.
        if (item.getTransactStatus() == 0) {
            holder.txtPrice.setText(Common.toFormatNumber(this.container.get(position).getPrice() - item.getPonyPrice()));
        } else if (item.getPrice() - item.getPonyPrice() == 0) {
            holder.txtPrice.setText(Common.toFormatNumber(this.container.get(position).getPrice()));
            state += "" + "تسویه شده";
        } else {
            holder.txtPrice.setText(Common.toFormatNumber(this.container.get(position).getPrice() - item.getPonyPrice()));
        }
        // Colour depends on DocType: red for Cost, green for Revenue, orange for anything else;
        // DocType must be non-null here.
        if (item.getDocType().equals("Cost")) {
            holder.txtPrice.setTextColor(context.getResources().getColor(R.color.red_home));
            holder.imgPrice.setColorFilter(ContextCompat.getColor(context, R.color.red_home), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (item.getDocType().equals("Revenue")) {
            holder.txtPrice.setTextColor(context.getResources().getColor(R.color.green_home));
            holder.imgPrice.setColorFilter(ContextCompat.getColor(context, R.color.green_home), android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            holder.txtPrice.setTextColor(context.getResources().getColor(R.color.orange_home));
            holder.imgPrice.setColorFilter(ContextCompat.getColor(context, R.color.orange_home), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        if (item.getIsPayment())
            holder.imgPrice.setImageResource(R.drawable.arrow_downward);
        else
            holder.imgPrice.setImageResource(R.drawable.arrow_upward);
        // Outside ChequeTransact, the cheque state is prefixed with a cheque word; inside, the
        // label alone is enough.
        if (item.getIsCheque()) {
            if (!activityName.equals(ChequeTransact.class.getName()))
                state += " -  چک " + getChequeState(item.getTrackingStatus());
            else
                state += " - " + getChequeState(item.getTrackingStatus());
        } else {
            if (item.getTransactStatus() == 0) {
                state += "" + (item.getIsPayment() ? "پرداخت نشده" : "دریافت نشده");
            }
        }
        if (item.getBeforeName() != null) {
            state += " - " + item.getBeforeName();
        }
        // Placement of the status text: an open, partly paid row puts it in txtState. The special
        // case of status 1 with no wallet and no paid part instead shows a fixed note in the
        // balance line. Unpaid or fully settled rows show it in the wallet-name line, replacing
        // the wallet name set above.
        if (item.getTransactStatus() != 0 && item.getPrice() - item.getPonyPrice() != 0) {
            if (item.getTransactStatus() == 1 && item.getWalletID() == null && item.getWalletName() == null && item.getPonyPrice() == 0) {
                holder.txtWalletRemained.setVisibility(View.VISIBLE);
                holder.txtWalletRemained.setText("تسویه بدون تاثیر در مانده");
            } else {
                holder.txtState.setText(state);
            }
        } else {
            holder.txtWalletName.setVisibility(View.VISIBLE);
            holder.txtWalletName.setText(state);
        }
        // These stay empty from loadView when absent; the bank name is only shown for receipts.
        if (item.getTrackingCode() != null)
            holder.txtTrackCode.setText("سریال: " + item.getTrackingCode());
        if (item.getTrackingDate() != null)
            holder.txtTrackDate.setText("سررسید: " + item.getTrackingDate());
        if (!item.getIsPayment() && item.getTrackingName() != null)
            holder.txtTrackName.setText("نام بانک: " + item.getTrackingName());
        // Hides the bank/date row when both its texts are empty; the tracking code is not
        // considered. loadView makes the row visible again on the next bind.
        if (holder.txtTrackDate.getText().toString().isEmpty() && holder.txtTrackName.getText().toString().isEmpty()) {
            holder.linearBankDate.setVisibility(View.GONE);
        }
        // Counterparty text: customer name first, else the destination wallet, else empty; the
        // direction word depends on isPayment.
        if (item.getIsPayment()) {
            holder.txtFrom.setText(item.getAccCustomerName() == null ? (this.container.get(position).getWalletTo() == null ? "" : " / به " + item.getWalletTo()) : " / به " + item.getAccCustomerName());
        } else {
            holder.txtFrom.setText(item.getAccCustomerName() == null ? (this.container.get(position).getWalletTo() == null ? "" : " / از " + item.getWalletTo()) : " / از " + item.getAccCustomerName());
        }
        if (item.getBehalfID() == 2)
            holder.txtFrom.setVisibility(View.GONE);
        else
            holder.txtFrom.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return container == null ? 0 : container.size();
    }

    /**
     * Puts every view that onBindViewHolder changes only conditionally into a known default: body
     * collapsed, menu shown, select hidden, status and tracking texts cleared, wallet lines
     * hidden.
     */
    private void loadView(TransactViewHolder holder) {
        holder.imgClock.setVisibility(View.GONE);
        holder.linearBody.setVisibility(View.GONE);
        holder.imgMore.setVisibility(View.VISIBLE);
        holder.linearBankDate.setVisibility(View.VISIBLE);
        holder.select.setVisibility(View.GONE);
        holder.txtState.setText("");
        holder.txtTrackCode.setText("");
        holder.txtTrackDate.setText("");
        holder.txtTrackName.setText("");
        holder.txtWalletRemained.setText("");
        holder.txtWalletName.setText("");
        holder.txtWalletRemained.setVisibility(View.GONE);
        holder.txtWalletName.setVisibility(View.GONE);
    }

    /**
     * Unknown source names map to an empty title.
     */
    private String getSourceNameTitle(String sourceName) {
        String title = "";
        switch (sourceName) {
            case "PayReceive":
                title = "دریافت/پرداخت";
                break;
            case "CashTransfer":
                title = "انتقال موجودی";
                break;
            case "Installment":
                title = "قسط";
                break;
            case "Loan":
                title = "وام";
                break;
        }
        return title;
    }

    /**
     * States without a case, such as 2, give an empty label.
     */
    private String getChequeState(Integer state) {
        String title = "";
        switch (state) {
            case -1:
                title = "برگشت خورد";
                break;
            case -2:
                title = "عودت داده شد";
                break;
            case 0:
                title = "پاس نشده";
                break;
            case 1:
                title = "به حساب خواباندن";
                break;
            case 3:
                title = "پاس شد";
                break;
        }
        return title;
    }

    /**
     * Follows installment to loan to behalf with a join and reads the first column of the cursor,
     * then closes it. It runs on every bind of a matching installment row, so each such row costs
     * one query.
     */
    private String getLoanTitleOfInstallment(Integer id) {
        String title;
        Cursor cursor = Bll.getInstance().select("Select Be.Name From Installment  Im Join Loan Lo On Im.LoanID=Lo.ID Join Behalf Be On Lo.BehalfID=Be.ID Where Im.ID=" + id);
        title = cursor.getString(0);
        cursor.close();
        return title;
    }

    /**
     * Only Cost and Revenue have their own labels; every other value gets the third label.
     */
    private String getDocTypeTitle(String docType) {
        switch (docType) {
            case "Cost":
                return "هزینه";
            case "Revenue":
                return "درآمد";
            default:
                return "سایر";
        }
    }

    /**
     * Builds a new popup on each tap, reading the row from the tag set in onBindViewHolder. Each
     * menu id is also its order value, and results reach the host's onActivityResult with request
     * code 1, 20 or 25.
     */
    private void more_Click(Context context, View view, String activityName, Integer attachmentId) {
        Index.exit = false;
        ReportListModel item = (ReportListModel) view.getTag();
        PopupMenu popup = new PopupMenu(context, view);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case 30:
                        Intent picInt = new Intent(context, PictureDisplayDialog.class);
                        // Loads the attachment row by id and passes its bytes under the key
                        // "bitamp", with deletion turned off in the viewer.
                        byte[] picture=Bll.getInstance().select(Attachment.class,"ID="+attachmentId).get(0).getAttachContent();
                        picInt.putExtra("bitamp",picture);
                        picInt.putExtra("hasDeleteOption",false);
                        context.startActivity(picInt);
                        return true;
                    case 25:
                        // Settle without touching the balance: the confirm screen returns with
                        // request code 25 carrying the row id.
                        Intent done = new Intent(context, Confirm.class);
                        done.putExtra("id", item.getID() + "");
                        done.putExtra("title", "تسویه");
                        done.putExtra("message", "آیا مایل به تسویه تراکنش، بدون تاثیر در مانده هستید ؟");
                        ((AppCompatActivity) context).startActivityForResult(done, 25);
                        return true;
                    // Edit routes by source name to that source's editor. A source name without a
                    // case leaves intent null, so nothing launches. A row with no source opens the
                    // payment editor for itself.
                    case 10:
                        Intent intent = null;
                        if (item.getSourceName() != null) {

                            switch (item.getSourceName()) {
                                case "AccCustomer":
                                    intent = new Intent(context, AccCustomerDefine.class);
                                    intent.putExtra("id", item.getSourceID() + "");
                                    break;
                                case "Wallet":
                                    intent = new Intent(context, WalletDefine.class);
                                    intent.putExtra("id", item.getSourceID() + "");
                                    break;
                                case "CashTransfer":
                                    intent = new Intent(context, CashTransferSave.class);
                                    intent.putExtra("id", item.getSourceID() + "");
                                    break;
                                case "Conflict":
                                    intent = new Intent(context, ConflictSave.class);
                                    intent.putExtra("id", item.getSourceID() + "");
                                    break;
                                case "V_Installment":
                                    // For installment payments, the row id is an
                                    // InstallmentPayment id; its installment id is looked up and
                                    // passed as beforeId.
                                    Integer beforeId = Bll.getInstance().select(InstallmentPayment.class, "ID=" + item.getID()).get(0).getInstallmentID();
                                    intent = new Intent(context, PayReceiveMain.class);
                                    intent.putExtra("id", item.getID() + "");
                                    intent.putExtra("beforeId", beforeId + "");
                                    intent.putExtra("beforeSourceName", item.getSourceName() + "");
                                    intent.putExtra("isPay", item.getIsPayment());
                                    break;
                                case "Cheque":
                                    // For cheques, id is the cheque's source id and payrecId is
                                    // the row's own id.
                                    intent = new Intent(context, PayReceiveMain.class);
                                    intent.putExtra("id", item.getSourceID() + "");
                                    intent.putExtra("payrecId", item.getID() + "");
                                    intent.putExtra("isPay", item.getIsPayment());
                                    intent.putExtra("isCheque", true);
                                    break;
                            }
                        } else {
                            intent = new Intent(context, PayReceiveMain.class);
                            intent.putExtra("id", item.getID() + "");
                            intent.putExtra("isPay", item.getIsPayment());
                        }
                        if (intent != null)
                            ((AppCompatActivity) context).startActivityForResult(intent, 1);
                        return true;
                    case 1:
                        // Records a new payment or receipt against this row, passed as the
                        // "before" record.
                        intent = new Intent(context, PayReceiveMain.class);
                        intent.putExtra("beforeId", item.getID() + "");
                        intent.putExtra("beforeSourceName", item.getSourceName());
                        intent.putExtra("isPay", item.getIsPayment());
                        ((AppCompatActivity) context).startActivityForResult(intent, 1);
                        return true;
                    case 2:
                        // Lists earlier payments recorded against this row, typed "Before".
                        intent = new Intent(context, ReportTransact.class);
                        intent.putExtra("title", menuItem.getTitle().toString());
                        intent.putExtra("type", "Before");
                        intent.putExtra("recordType", item.getRecordType());
                        intent.putExtra("id", item.getID() + "");
                        ((AppCompatActivity) context).startActivityForResult(intent, 1);
                        return true;
                    case 3:
                        intent = new Intent(context, ChequeTransact.class);
                        intent.putExtra("title", menuItem.getTitle().toString());
                        intent.putExtra("type", "PayReceive");
                        intent.putExtra("id", item.getID() + "");
                        ((AppCompatActivity) context).startActivityForResult(intent, 1);
                        return true;
                    case 4:
                        // The loan is opened by the row's source id.
                        intent = new Intent(context, LoanMain.class);
                        intent.putExtra("title", menuItem.getTitle().toString());
                        intent.putExtra("id", item.getSourceID() + "");
                        ((AppCompatActivity) context).startActivityForResult(intent, 1);
                        return true;
                    case 11:
                        // Delete goes through the confirm screen with request code 20, passing the
                        // source name as the type.
                        intent = new Intent(context, Confirm.class);
                        intent.putExtra("id", item.getID() + "");
                        intent.putExtra("title", "تراکنش");
                        intent.putExtra("type", item.getSourceName());
                        ((AppCompatActivity) context).startActivityForResult(intent, 20);
                        return true;
                }
                // Ids without a case are left unhandled.
                return false;
            }
        });
        // The menu reflects the row: pay/receive and settle only while unpaid (settle not for
        // installment payments), and the paid list only when ponyPrice is above zero.
        if (item.getTransactStatus() == 0)
            popup.getMenu().add(1, 1, 1, Common.getCustomTitle(item.getIsPayment() ? "پرداخت" : "دریافت"));
        if (item.getSourceName() == null || !item.getSourceName().equals("V_Installment"))
            if (item.getTransactStatus() == 0)
                popup.getMenu().add(1, 25, 25, Common.getCustomTitle("تسویه شد"));
        if (item.getPonyPrice() > 0)
            popup.getMenu().add(1, 2, 2, Common.getCustomTitle(item.getIsPayment() ? "پرداخت شده ها" : "دریافت شده ها"));
        if (item.getIsCheque()) {
            if (activityName.equals(ChequeTransact.class.getName())) {
                // In the cheque screen, edit is offered only when exactly one PayReceive row
                // refers to this cheque; delete is always offered there.
                if (Bll.getInstance().getCount("PayReceive", "SourceName='Cheque' AND SourceID=" + item.getSourceID()) == 1)
                    popup.getMenu().add(1, 10, 10, Common.getCustomTitle("ویرایش"));
                popup.getMenu().add(1, 11, 11, Common.getCustomTitle("حذف"));
            } else {
                popup.getMenu().add(1, 3, 3, Common.getCustomTitle("عملیات چک"));
            }
        }
        if (item.getSourceName() != null && item.getSourceName().equals("Loan"))
            popup.getMenu().add(1, 4, 4, Common.getCustomTitle("مشاهده وام"));
        if (attachmentId != null)
            popup.getMenu().add(1, 30, 30, Common.getCustomTitle( "مشاهده پیوست"));
        // Unlocked non-cheque rows get delete, and get edit unless their source is Loan, and then
        // only if they have a wallet or are unpaid; the cheque and non-cheque paths never both add
        // ids 10 or 11.
        if (!item.getIsLock()) {
            if (!item.getIsCheque()) {
                if (item.getSourceName() == null || !item.getSourceName().equals("Loan"))
                    if (item.getWalletID() != null || item.getTransactStatus() == 0)
                        popup.getMenu().add(1, 10, 10, Common.getCustomTitle("ویرایش"));
                popup.getMenu().add(1, 11, 11, Common.getCustomTitle("حذف"));
            }
        }
        popup.show();
    }
}
