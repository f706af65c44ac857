/*
 * Builds report figures for wallets, behalf categories and customers by composing raw SQL over
 * payreceive and running it through Bll, either as Items lists or as single totals. Each aggregate
 * query appends getCriteria(), which reads the static ReportFilter.reportFilterModel, so one
 * screen filter narrows lists and totals alike; the model must be set, or left null for no filter,
 * before these calls. Wallet figures sum signed prices of tracked rows, while behalf and customer
 * figures use Price minus PonyPrice and add rows linked back through SourceID with SourceName
 * 'PayReceive'. Also turns the filter into display chips and matches SMS text to a wallet by
 * account number.
 */
package tools;

import static forms.ReportFilter.reportFilterModel;

import com.gheyas.account.R;

import db.Bll;

import java.util.ArrayList;
import java.util.List;

import model.FilterItem;
import model.Items;
import model.SmsBank;
import model.Wallet;

public class AccountUtils {
    /**
     * Returns one Items row per visible wallet of the given nature, ordered by name. V_Price adds
     * receipts and subtracts payments, counting only rows whose trackingstatus is null or 3: a
     * 1000 receipt and a 300 payment give 700. Count covers the same rows, and wallets without
     * rows get 0 from Ifnull.
     */
    public static List<Items> getWalletList(int nature) {
        String criteria = getCriteria();
        String sql = " SELECT ID, Name," +
                "'Wallet' as Type, " +
                "     Ifnull((SELECT Sum(CASE ispayment " +
                "                            WHEN 1 THEN -1 * price " +
                "                            ELSE price " +
                "                          END)  " +
                "              FROM   payreceive  " +
                "              WHERE  walletid = wl.id " +
                "                     AND ( trackingstatus IS NULL " +
                "                            OR trackingstatus = 3 ) " + criteria + "), 0) AS V_Price," +
                "      Ifnull((SELECT Count(*) " +
                "             FROM   payreceive  " +
                "              WHERE  walletid = wl.id " +
                "                     AND ( trackingstatus IS NULL " +
                "                            OR trackingstatus = 3 ) " + criteria + "), 0) as Count " +
                " FROM   wallet AS wl " +
                " WHERE  isvisible = 1 " +
                "        AND nature = " + nature +
                " ORDER  BY NAME ";
        List<Items> walletList;
        walletList = Bll.getInstance().select(Items.class, sql, 0);

        return walletList;
    }
    /**
     * Lists the direct children of parentId, with masterType copied into MasterType. V_Price sums
     * Price minus PonyPrice with payments positive and receipts negative, skipping cheque rows
     * unless TrackingStatus is 0. It then adds the rows linked through SourceID with SourceName
     * 'PayReceive'. abs is applied unless masterType is Estate: a 200 payment and a 500 receipt
     * give 300, or -300 for Estate. Count includes every row of the behalf under the filter,
     * cheques too.
     */
    public static List<Items> getBehalfListItem(Integer parentId, String masterType) {
        List<Items> walletList;
        String criteria = getCriteria();
        String sql = " SELECT ID, Name, 'ReportBehalf' as Type," +
                "'" + masterType + "' as MasterType, " +
                "     Ifnull((SELECT " +
                (masterType.equals("Estate") ? "" : "abs") +
                "(Sum(CASE pr.ispayment " +
                "                            WHEN 1 THEN  pr.price-pr.PonyPrice " +
                "                            ELSE -1 * (pr.price-pr.PonyPrice) end))+ " +
                "                           Ifnull((SELECT " +
                (masterType.equals("Estate") ? "" : "abs") +
                "(Sum(CASE ispayment " +
                "                            WHEN 1 THEN  price-PonyPrice " +
                "                            ELSE -1 * (price-PonyPrice) end)) " +
                " from payreceive " +
                "   WHERE  BehalfID = bh.id " + criteria + " AND (SourceID=pr.id AND SourceName='PayReceive')), 0) " +
                "                from payreceive as pr " +
                " WHERE  BehalfID = bh.id " + criteria + " AND (SourceName Is Null OR SourceName<>'Cheque' OR (SourceName='Cheque' AND TrackingStatus=0))), 0) AS V_Price, " +

                "      Ifnull((SELECT Count(*) " +
                "             FROM   payreceive " +
                "              WHERE  BehalfID = bh.id " + criteria + "), 0) AS Count " +
                " FROM   behalf AS bh " +
                " WHERE  ParentID=" + parentId;
        walletList = Bll.getInstance().select(Items.class, sql, 0);

        return walletList;
    }
    /**
     * Returns every customer with the opposite sign to behalf figures: receipts add and payments
     * subtract Price minus PonyPrice, over rows with transactstatus 0 only. Linked rows found
     * through SourceID and SourceName 'PayReceive' are added without the transactstatus test.
     * Count counts the transactstatus 0 rows.
     */
    public static List<Items> getCustomerList() {
        String criteria = getCriteria();
        List<Items> customerList;
        String sql = " SELECT ID, Name, 'AccCustomer' as Type, " +
                "   Ifnull((SELECT Sum(case pr.IsPayment when 1 then -1 * (pr.Price-pr.PonyPrice) else (pr.Price-pr.PonyPrice) end)+ " +
                "                          Ifnull((SELECT Sum(CASE ispayment " +
                "                            WHEN 1 THEN  -1 * (price-PonyPrice) " +
                "                            ELSE (price-PonyPrice) end) " +
                " from payreceive " +
                " WHERE acccustomerid=acc.id " + criteria + " AND (SourceID=pr.id AND SourceName='PayReceive')), 0) " +
                "  FROM   payreceive pr " +
                "   WHERE  acccustomerid = acc.id " +
                "  AND transactstatus = 0 " + criteria + "), 0) AS V_Price, " +
                "      Ifnull((SELECT Count(*) " +
                "             FROM   payreceive " +
                "              WHERE  acccustomerid = acc.id AND transactstatus = 0 " + criteria + "), 0) AS Count " +
                "   FROM   acccustomer AS acc";
        customerList = Bll.getInstance().select(Items.class, sql, 0);

        return customerList;
    }
    /**
     * Totals V_Price, computed as in getWalletList, over visible wallets of the given nature. A
     * non-empty filter is appended as an id, so "7" adds AND id=7 and sums just that wallet.
     */
    public static double getWalletPriceAll(int nature, String filter) {
        double total;
        String criteria = getCriteria();
        String sql = " SELECT Sum(v_price) " +
                " FROM   (SELECT *, " +
                "              Ifnull((SELECT Sum(CASE ispayment " +
                "                                    WHEN 1 THEN -1 * price " +
                "                                    ELSE price " +
                "                                  END) " +
                "                       FROM   payreceive " +
                "                       WHERE  walletid = wl.id " +
                "                              AND ( trackingstatus IS NULL " +
                "                                     OR trackingstatus = 3 ) " + criteria + "), 0) AS V_Price " +
                "       FROM   wallet AS wl " +
                "       WHERE  isvisible = 1 " +
                "              AND nature = " + nature + (filter.isEmpty() ? "" : " AND id=" + filter) + ")";
        total = (double) Bll.getInstance().executeScalar(sql, double.class);
        return total;
    }
    public static double getWalletPriceAll(int nature) {
        return getWalletPriceAll(nature, "");
    }
    /**
     * Sums receipts minus payments of Price minus PonyPrice, plus linked SourceID rows, over all
     * customer rows with transactstatus 0. A non-empty filter narrows this to one acccustomerid,
     * and the outer Ifnull turns an empty set into 0.
     */
    public static double getCustomerPriceAll(String filter) {
        double total;
        String criteria = getCriteria();
        String sql = " SELECT Ifnull((SELECT Sum(case pr.IsPayment " +
                "                           when 1 then -1 * (pr.Price-pr.PonyPrice) else (pr.Price-pr.PonyPrice) end)+ " +
                "                           Ifnull((SELECT Sum(CASE ispayment " +
                "                           WHEN 1 THEN  -1 * (price-PonyPrice) " +
                "                           ELSE (price-PonyPrice) end) " +
                " from payreceive " +
                " WHERE acccustomerid IS NOT NULL " + criteria + " AND (SourceID=pr.id AND SourceName='PayReceive')), 0) " +
                "              FROM   payreceive pr " +
                "               WHERE  acccustomerid IS NOT NULL " +
                "                      AND transactstatus = 0 " + criteria + (filter.isEmpty() ? "" : " AND acccustomerid=" + filter) + "), 0) AS price ";
        total = (double) Bll.getInstance().executeScalar(sql, double.class);
        return total;
    }
    public static double getCustomerPriceAll() {
        return getCustomerPriceAll("");
    }
    /**
     * Sums V_Price, computed as in getBehalfListItem, over every behalf of the given docType at
     * any level, or only the one whose id matches a non-empty filter.
     */
    public static double getBehalfPriceAll(String docType, String filter) {
        double total;
        String criteria = getCriteria();

        String sql = " SELECT Sum(v_price) " +
                " FROM   (SELECT Ifnull((SELECT " + (docType.equals("Estate") ? "" : "abs") + "(Sum(CASE pr.ispayment " +
                "                                    WHEN 1 THEN  pr.price-pr.PonyPrice " +
                "                                    ELSE -1 * (pr.price-pr.PonyPrice) " +
                "                                  END))+ " +
                "                           Ifnull((SELECT " + (docType.equals("Estate") ? "" : "abs") +
                "(Sum(CASE ispayment " +
                "                           WHEN 1 THEN  price-PonyPrice " +
                "                           ELSE -1 * (price-PonyPrice) end)) " +
                " from payreceive " +
                "   WHERE  BehalfID = bh.id " + criteria + " AND (SourceID=pr.id AND SourceName='PayReceive')), 0) " +
                "                      FROM   payreceive pr " +
                "                       WHERE  behalfid = bh.id " + criteria +
                " AND (SourceName Is Null OR SourceName<>'Cheque' OR (SourceName='Cheque' AND TrackingStatus=0) )), 0) AS V_Price " +
                "        FROM   behalf AS bh " +
                "        WHERE  doctype = '" + docType + "'" +
                (filter.isEmpty() ? "" : " AND id=" + filter) + ") ";

        total = (double) Bll.getInstance().executeScalar(sql, double.class);
        // A total of zero or below returns 0, so an Estate balance of -300 is reported as 0 here
        // and in getWholeEstatePriceAll.
        return (total > 0 ? total : 0);
    }
    public static double getBehalfPriceAll(String docType) {
        return getBehalfPriceAll(docType, "");
    }
    /**
     * Each clause starts with AND so it can follow an existing WHERE condition. Columns are
     * unqualified, so they bind to the payreceive table of whichever subquery the text is appended
     * to. Returns an empty string when no filter model is set.
     */
    private static String getCriteria() {
        if (reportFilterModel == null)
            return "";
        String dateFilter = "";
        if (reportFilterModel.getDateF() != null && !reportFilterModel.getDateF().isEmpty())
            dateFilter += " AND TransactDate >= '" + reportFilterModel.getDateF() + "'";
        if (reportFilterModel.getDateT() != null && !reportFilterModel.getDateT().isEmpty())
            dateFilter += " AND TransactDate <= '" + reportFilterModel.getDateT() + "'";
        // Filter arrays hold a display name at index 0 and the value at index 1. A value of "1"
        // restricts to Revenue behalves, and any other non-empty value restricts to Cost.
        if (reportFilterModel.getCostType() != null && !reportFilterModel.getCostType()[1].isEmpty())
            dateFilter += " AND BehalfID IN (SELECT ID FROM Behalf WHERE DocType=" + (reportFilterModel.getCostType()[1].equals("1") ? "'Revenue')" : "'Cost')");
        // Project, cost center and third-party values are inserted as bare numbers, so index 1
        // must hold a numeric ID.
        if (reportFilterModel.getProject() != null && !reportFilterModel.getProject()[1].isEmpty())
            dateFilter += " AND ProjectID=" + reportFilterModel.getProject()[1];
        if (reportFilterModel.getCostCenter() != null && !reportFilterModel.getCostCenter()[1].isEmpty())
            dateFilter += " AND CostID=" + reportFilterModel.getCostCenter()[1];
        if (reportFilterModel.getThirdParty() != null && !reportFilterModel.getThirdParty()[1].isEmpty())
            dateFilter += " AND ThirdPartyID=" + reportFilterModel.getThirdParty()[1];
        return dateFilter;
    }
    /**
     * Adds the Estate behalf total (clamped at 0), all customer balances and the wallet totals of
     * natures 1 and 2, all under the current filter.
     */
    public static double getWholeEstatePriceAll() {
        return getBehalfPriceAll("Estate") + getCustomerPriceAll() + getWalletPriceAll(1) + getWalletPriceAll(2);
    }
    /**
     * Lists the top-level behalves of masterType. Each V_Price and Count aggregates the rows of
     * that behalf's direct children, not the group's own rows, with the same sign, abs and cheque
     * rules as getBehalfListItem.
     */
    public static List<Items> getGroupBehalfList(String masterType) {
        List<Items> walletList;
        String criteria = getCriteria();
        String sql = " SELECT ID, Name, 'ReportBehalf' as Type, '" + masterType + "' as MasterType, " +
                "     Ifnull((SELECT " + (masterType.equals("Estate") ? "" : "abs") + "(Sum(CASE pr.ispayment " +
                "                      WHEN 1 THEN  pr.price-pr.PonyPrice " +
                "                      ELSE -1 * (pr.price-pr.PonyPrice) " +
                "                    END))+ " +
                "                      Ifnull((SELECT " + (masterType.equals("Estate") ? "" : "abs") + "(Sum(CASE ispayment " +
                "                      WHEN 1 THEN  price-PonyPrice " +
                "                      ELSE -1 * (price-PonyPrice) end))  " +
                " from payreceive " +
                "   WHERE  BehalfID in (Select Id From Behalf Where ParentID= bh.id) " + criteria + " AND (SourceID=pr.id AND SourceName='PayReceive')), 0) " +
                "              FROM   payreceive pr " +
                "              WHERE  behalfid in (Select Id From Behalf Where ParentID= bh.id) " + criteria + " AND (SourceName Is Null OR SourceName<>'Cheque' OR (SourceName='Cheque' AND TrackingStatus=0))), 0) AS V_Price, " +
                "      Ifnull((SELECT count(*) " +
                "             FROM   payreceive " +
                "              WHERE  behalfid in (Select Id From Behalf Where ParentID= bh.id)" + criteria + "), 0) AS Count " +
                " FROM   behalf AS bh " +
                " WHERE  doctype = '" + masterType + "' AND ParentID Is Null ";

        walletList = Bll.getInstance().select(Items.class, sql, 0);

        return walletList;
    }
    /**
     * Builds one chip for each non-null filter field, in the order from date, to date, third
     * party, cost center, project, using the name at index 0. Cost type gets no chip, and an unset
     * model gives an empty list.
     */
    public static List<FilterItem> getFilterItemList() {
        List<FilterItem> filterItems = new ArrayList<>();
        if (reportFilterModel == null)
            return filterItems;
        if (reportFilterModel.getDateF() != null) {
            FilterItem filterItem = new FilterItem();
            filterItem.setName(reportFilterModel.getDateF());
            filterItem.setResourceId(R.drawable.date_forward);
            filterItems.add(filterItem);
        }
        if (reportFilterModel.getDateT() != null) {
            FilterItem filterItem = new FilterItem();
            filterItem.setName(reportFilterModel.getDateT());
            filterItem.setResourceId(R.drawable.date_tomorrow);
            filterItems.add(filterItem);
        }
        if (reportFilterModel.getThirdParty() != null) {
            FilterItem filterItem = new FilterItem();
            filterItem.setName(reportFilterModel.getThirdParty()[0]);
            filterItem.setResourceId(R.drawable.people);
            filterItems.add(filterItem);
        }
        if (reportFilterModel.getCostCenter() != null) {
            FilterItem filterItem = new FilterItem();
            filterItem.setName(reportFilterModel.getCostCenter()[0]);
            filterItem.setResourceId(R.drawable.cost);
            filterItems.add(filterItem);
        }
        if (reportFilterModel.getProject() != null) {
            FilterItem filterItem = new FilterItem();
            filterItem.setName(reportFilterModel.getProject()[0]);
            filterItem.setResourceId(R.drawable.project);
            filterItems.add(filterItem);
        }
        return filterItems;
    }
    /**
     * Adds the V_Price of each item; a null or empty list gives 0.
     */
    public static double getPriceAll(List<Items> itemList) {
        double total = 0;
        if (itemList != null)
            for (Items item: itemList)
                total += item.getV_Price();
        return total;
    }
    /**
     * The id must exist, since an empty result makes get(0) throw.
     */
    public static int getNatureFromId(String id) {
        String sql = "id=" + id;
        List<Wallet> wallets = Bll.getInstance().select(Wallet.class, sql);
        return wallets.get(0).getNature();
    }
    public static List<Wallet> getWallet(Integer id) {
        String sql = "ID=" + String.valueOf(id);
        return Bll.getInstance().select(Wallet.class, sql);
    }
    /**
     * Scans wallets with a non-empty AccNo and returns the first whose number occurs in the SMS
     * text once its digits are converted to Latin. Returns null when none matches or smsBank is
     * null. Matching is by substring in list order, so AccNo 1234 also matches a text containing
     * 5512345.
     */
    public static Wallet getWalletFromAccountNumber(SmsBank smsBank) {
        if (smsBank == null)
            return null;
        Wallet wallet = null;
        List<Wallet> walletList = Bll.getInstance().select(Wallet.class, "AccNo IS NOT NULL AND AccNo<>''");
        String smsText = Common.toNumberLatin(smsBank.getText());
        for (Wallet current: walletList) {
            if (smsText.contains(current.getAccNo()))
                return current;
        }
        return wallet;
    }
}
