/*
 * Supplies the rows of a home-screen collection widget listing today's transactions. onCreate and
 * onDataSetChanged reload the list with one SQL query over PayReceive joined to Behalf for
 * Common.todayDateString(). getViewAt turns each ReportListModel into a RemoteViews row whose
 * name, status, amount and time are drawn as bitmaps by TextToBitmapUtils rather than set as text.
 * Each row also gets an icon, a background color and a fill-in intent carrying the transaction's
 * identifiers. getItemId exposes the database ID so the host can match rows across reloads.
 */
package service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.gheyas.account.R;

import controls.persianpicker.utils.LanguageUtils;

import db.Bll;

import java.util.ArrayList;
import java.util.List;

import model.ReportListModel;

import tools.Common;
import tools.PrefManager;
import tools.TextToBitmapUtils;

public class WidgetDataProvider implements RemoteViewsService.RemoteViewsFactory {
    /**
     * Replaced wholesale by each reload; the host's position arguments index into whatever list
     * the last reload produced.
     */
    private List<ReportListModel> listPayReceiveToday = new ArrayList<>();
    private Context mContext;

    WidgetDataProvider(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate() {
        initData();
    }

    @Override
    public void onDataSetChanged() {
        initData();
    }

    @Override
    public void onDestroy() {
        listPayReceiveToday.clear();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (listPayReceiveToday != null)
            count = listPayReceiveToday.size();
        return count;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        String behalfName;
        String transactTime;
        String behalfIconName;
        String behalfIconColor;

        ReportListModel payReceive = listPayReceiveToday.get(position);
        RemoteViews remoteView = new RemoteViews(
                mContext.getPackageName(), R.layout.widget_item_template);

        //Bitmap
        behalfName = payReceive.getBehalfName();
        remoteView.setImageViewBitmap(R.id.pay_recieve_list_template_txtName,
                TextToBitmapUtils.drawText(mContext,
                        behalfName,
                        12,
                        Color.BLACK,
                        false,
                        true));

        // The variable is reused; here it holds the status label from getItemText, which can be
        // empty.
        behalfName = getItemText(payReceive);
        remoteView.setImageViewBitmap(R.id.pay_recieve_list_template_txtStatus,
                TextToBitmapUtils.drawText(mContext,
                        behalfName,
                        10,
                        Color.GRAY,
                        false,
                        true));

        // Shows Price when PonyPrice equals it, otherwise the difference: Price 500 with PonyPrice
        // 200 gives 300, while both at 500 give 500 rather than 0.
        behalfName = getCurrencyText((payReceive.getPonyPrice() == payReceive.getPrice() ? payReceive.getPrice() : payReceive.getPrice() - payReceive.getPonyPrice()));
        //Convert to persian numbers
        behalfName = LanguageUtils.getPersianNumbers(behalfName);
        int strColor;
        // Revenue amounts are green, Cost amounts red, and any other DocType orange.
        switch (payReceive.getDocType()) {
            case "Revenue":
                strColor = mContext.getResources().getColor(R.color.green_home);
                break;
            case "Cost":
                strColor = mContext.getResources().getColor(R.color.red_home);
                break;
            default:
                strColor = mContext.getResources().getColor(R.color.orange_home);
                break;
        }

        remoteView.setImageViewBitmap(R.id.pay_recieve_list_template_txtPrice,
                TextToBitmapUtils.drawText(mContext,
                        behalfName,
                        12,
                        strColor,
                        false,
                        true));


        //Icon
        behalfIconName = payReceive.getIcon();
        // The icon is resolved by drawable name through getImageId; only a null name falls back to
        // ico_81.
        if (behalfIconName != null)
            remoteView.setInt(R.id.pay_recieve_list_template_imageIcon, "setImageResource", getImageId(behalfIconName));
        else
            remoteView.setImageViewResource(R.id.pay_recieve_list_template_imageIcon, R.drawable.ico_81);
        behalfIconColor = payReceive.getIconColor();
        if (behalfIconColor != null)
            remoteView.setInt(R.id.pay_recieve_list_template_imageIcon, "setBackgroundColor", Color.parseColor(behalfIconColor));

        //Date
        transactTime = payReceive.getTransactTime();
        remoteView.setImageViewBitmap(R.id.pay_recieve_list_template_img_date,
                TextToBitmapUtils.drawText(mContext,
                        transactTime,
                        10,
                        Color.GRAY,
                        false,
                        true));

        // Next, set a fill-intent, which will be used to fill in the pending intent template
        // that is set on the collection view.
        Bundle extras = new Bundle();

        extras.putInt("id", payReceive.getID());
        extras.putBoolean("isPay", payReceive.getIsPayment());
        if (payReceive.getSourceID() != null)
            extras.putInt("sourceId", payReceive.getSourceID());
        extras.putString("sourceName", payReceive.getSourceName());
        Intent fillInIntent = new Intent();
        fillInIntent.putExtras(extras);
        // Make it possible to distinguish the individual on-click
        // action of a given item
        remoteView.setOnClickFillInIntent(R.id.widget_item, fillInIntent);

        return remoteView;
    }

    @Override
    public RemoteViews getLoadingView() {
        // You can create a custom loading view (for instance when getViewAt() is slow.) If you
        // return null here, you will get the default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The transaction's ID serves as the item id.
        return listPayReceiveToday.get(position).getID();
    }

    @Override
    public boolean hasStableIds() {
        // Stable because getItemId returns each row's database ID, which does not change when the
        // list is reloaded and reordered.
        return true;
    }

    public int getImageId(String behalfIconName) {

        // Looks up a drawable by name within this package through getIdentifier, which returns 0
        // when no such drawable exists.
        return mContext.getResources().getIdentifier("drawable/" + behalfIconName, null, mContext.getPackageName());
    }

    private void initData() {
        getTodayTransactions();
    }

    void getTodayTransactions() {
        String dateFilter = Common.todayDateString();
        // Today's date string is read on every reload, so a refresh after midnight switches to the
        // new day's rows.
        listPayReceiveToday = getListPayReceiveToday(dateFilter);
    }

    private List<ReportListModel> getListPayReceiveToday(String dateFilter) {
        List<ReportListModel> payReceiveList;
        // The LEFT JOIN to the parent Behalf lets ifnull fall back to the parent's Icon and
        // IconColor when the row's own are null. The INNER JOIN keeps only payments whose BehalfID
        // matches a Behalf, and rows come newest first by TransactTime.
        String sql = " SELECT PayReceive.ID AS ID, PayReceive.IsPayment AS IsPayment, "
                + " PayReceive.TransactStatus AS TransactStatus,"
                + " Behalf.DocType AS DocType, "
                + " Behalf.Name AS BehalfName, "
                + " ifnull(Behalf.Icon,ParentBF.Icon) as Icon, "
                + " PayReceive.Price AS Price, "
                + " PayReceive.PonyPrice AS PonyPrice, "
                + " PayReceive.TransactTime AS TransactTime, "
                + " ifnull(Behalf.IconColor,ParentBF.IconColor) AS IconColor, PayReceive.SourceID, PayReceive.SourceName "
                + " FROM PayReceive "
                + " INNER JOIN Behalf ON PayReceive.BehalfID = Behalf.Id "
                + " LEFT JOIN Behalf ParentBF ON Behalf.ParentID=ParentBF.ID "
                + " WHERE TransactDate='" + dateFilter + "' ORDER BY TransactTime DESC";
        payReceiveList = Bll.getInstance().select(ReportListModel.class, sql, 0);
        return payReceiveList;
    }

    private String getCurrencyText(double price) {
        String currency;
        // The sign is placed after the number: -1200 is formatted from 1200, then gets a trailing
        // minus, a space and the currency label.
        String strPrice = Common.toFormatNumber(Math.abs(price));
        strPrice += (price < 0 ? "-" : "");
        strPrice += " ";
        currency = strPrice;
        // The toman label is used only when the preference equals it exactly; any other value gets
        // the rial label.
        if (new PrefManager().getCurrency().equals("تومان"))
            currency += "تومان";
        else
            currency += "ریال";
        return currency;
    }

    private String getItemText(ReportListModel item) {
        String text = "";
        // True when PonyPrice equals Price, the same test getViewAt uses to choose which amount to
        // show.
        boolean isPonyPrice = item.getPonyPrice() == item.getPrice();

        // The settled label needs status 1 and matching amounts. Otherwise a non-1 status shows
        // unpaid for payments and not received for receipts. Status 1 with Price 500 and PonyPrice
        // 200 gives an empty label.
        if (item.getTransactStatus() == 1 && isPonyPrice)
            text = "(تسویه شده)";
        else if (item.getIsPayment()) {
            if (item.getTransactStatus() != 1)
                text = "(پرداخت نشده)";
        } else if (item.getTransactStatus() != 1)
            text = "(دریافت نشده)";
        return text;
    }

}
