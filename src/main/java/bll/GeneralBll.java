package bll;

import db.Bll;

import java.util.List;

import model.Customer;
import model.CustomerModel;
import model.ReportListModel;
import model.WebUserIdentityModel;

import tools.Common;
import tools.PrefManager;
import tools.Settings;

public class GeneralBll {

    /**
     * Returns null when PrefManager holds no customer ID. Otherwise it returns a CustomerModel
     * that carries the API key. Email and RelatedID are set only when their stored values are
     * non-null.
     */
    public static CustomerModel getCustomerCode(int appVersionCode) {
        PrefManager pm = new PrefManager();
        CustomerModel customerModel= new CustomerModel();
        if (pm.getCustomerID()!=null) {
            Customer customer = new Customer();
            customer.setCustomerID(pm.getCustomerID());
            customer.setName(pm.getName());
            customer.setTelNo(pm.getTelNo());
            if(pm.getEmail()!=null)
                customer.setEmail(pm.getEmail());
            if(pm.getRelatedID()!=null)
                customer.setRelatedID(pm.getRelatedID());

            // The phone model joins the device name, SDK and the given version code with " | ".
            // For example, device "X", SDK 30 and version 12 give "X | 30 | 12".
            customer.setPhoneModel(Settings.deviceName + " | " + Settings.sdkAndroid+" | "+appVersionCode);

            customerModel.setCustomer(customer);
            customerModel.setKey(Common.getInstance().getApiKey());
            return customerModel;
        }
        return null;
    }

    /**
     * Builds a request from the API key and the web user ID that PrefManager holds.
     */
    public static WebUserIdentityModel getIdentityWebUserRequest() {
        WebUserIdentityModel webUserIdentityModel= new WebUserIdentityModel();
        webUserIdentityModel.setKey(Common.getInstance().getApiKey());
        webUserIdentityModel.setWebUserId( new PrefManager().getWebUserID());
        return webUserIdentityModel;
    }


    /**
     * Same as the four-argument overload, with iq set to false.
     */
    public static List<ReportListModel> readReportList(String whereCmd, String orderType, boolean getInstallments)  throws Exception {
        return readReportList(whereCmd, orderType, getInstallments,false);
    }

    /**
     * Returns payment and receipt rows, optionally merged with installment rows, newest first.
     * whereCmd goes after " Where " as it is, so it must be a non-empty SQL condition over the
     * aliases used below (Pr, Be, We, Acc and so on). orderType must be non-null. When it is
     * non-empty and not "Pr.TransactDate", it is placed ahead of the default sort keys.
     */
    public static List<ReportListModel> readReportList(String whereCmd, String orderType, boolean getInstallments,boolean iq)  throws Exception {

        Bll helper = Bll.getInstance();


        // WalletRemainedPrice is a running balance. It is the signed sum, with payments negative,
        // of the rows in the same wallet up to and including this row's date and time, counting
        // only rows whose TrackingStatus is null or 3. For example, receipts of 100 and 50
        // followed by a payment of 30 give 120 on the payment row. Rows with an equal date and
        // time are all counted. The attachment lookup treats a null SourceName as 'PayReceive';
        // a cheque row's photo is stored under its cheque (the row's SourceID).
        String columns = "Select " +
                "(select ID From Attachment where SourceName=ifnull(Pr.SourceName,'PayReceive') AND SourceID=(case when Pr.SourceName='Cheque' then Pr.SourceID else Pr.ID end)) AS AttachmentID," +
                "(select sum(case when payRec.IsPayment=1 then -1 * payRec.Price else payRec.Price end) from PayReceive payRec where (payRec.TransactDate<Pr.TransactDate OR (payRec.TransactDate=Pr.TransactDate AND payRec.TransactTime<=Pr.TransactTime))" +
                " AND payRec.WalletID Is Not Null AND (payRec.TrackingStatus Is Null Or payRec.TrackingStatus=3)" +
                " AND payRec.WalletID=Pr.WalletID ) as WalletRemainedPrice," +
                "Pr.WalletID," +
                "Pr.Description as Description," +
                "Pr.RecordType as RecordType," +
                "Pr.IsCheque as IsCheque," +
                "Pr.InstallmentID as InstallmentID," +
                "Pr.ID as ID," +
                "Be.Name as Name," +
                "Pr.IsLock as IsLock," +
                "BeParent.ID as ParentBehalfID," +
                "Ifnull(Be.Icon , BeParent.Icon) as Icon," +
                "We.Icon as WalletIcon," +
                "IfNull(Be.IconColor, BeParent.IconColor) as IconColor," +
                "Pr.BeforeID as BeforeID," +
                "Pr.Price as Price," +
                "Pr.PonyPrice as PonyPrice," +
                "Be.DocType as DocType," +
                "Pr.BehalfID as BehalfID," +
                "'بابت ' || (case when Bf.IsPayment then 'پرداختی' else 'دریافتی' end) || ' مورخ ' || Bf.TransactDate as BeforeName," +
                "Pr.TransactStatus as TransactStatus," +
                "Pr.IsPayment as IsPayment," +
                "Pr.TrackingDate as TrackingDate," +
                "Pr.TrackingCode as TrackingCode," +
                "Pr.TrackingName as TrackingName," +
                "Pr.TrackingStatus as TrackingStatus," +
                "Pr.TrackingNumber as TrackingNumber," +
                "Pr.TransactDate as TransactDate," +
                "Pr.TransactTime as TransactTime," +
                "Be.Name As BehalfName," +
                "Acc.Name as AccCustomerName," +
                "We.Name As WalletName," +
                "(case when Pr.IsPayment=1 then We.Name else null end) WalletNameTo," +
                "(case when Pr.IsPayment=0 then We.Name else null end) WalletNameFrom," +
                "Pr.SourceID as SourceID," +
                "Pr.ThirdPartyID as ThirdPartyID," +
                "Pr.CostID as CostID," +
                "Pr.ProjectID as ProjectID," +
                " Pr.SourceName as SourceName," +
                "CCP.Name as ProjectName," +
                "CCO.Name as CostName," +
                "TP.Name as ThirdPartyName," +
                "Case When Pr.IsPayment=1 Then WT.Name Else WF.Name End as WalletTo ";

        // Every branch of the Pr union lists the same columns in the same order, because union
        // matches columns by position, so a new column must be added to each branch. Without
        // getInstallments only PayReceive rows are read. With it, PayReceive rows sourced from
        // 'Installment' are dropped (iq keeps those with BehalfID 121). They are replaced by
        // installment rows, shown only while Price plus Profit exceeds the amount paid, and by one
        // payment row per InstallmentPayment. For example, price 1000, profit 100 and 600 paid
        // give Price 1100 and PonyPrice 600. Once IsLastPaid is 1, PonyPrice equals the full
        // amount and the row disappears. On a cash transfer's own rows, WalletTo takes the
        // transfer's destination wallet for payments and its origin wallet otherwise.
        String tables =
                " From "+
                " ( select Description, 'PayReceive' as RecordType,null as InstallmentID,ID,IsView,Case When SourceName='Cheque' Then 1 else 0 End as IsCheque,AccCustomerID,WalletID,IsLock,BeforeID,Price,PonyPrice,BehalfID,TransactStatus,IsPayment,SourceName,TrackingDate,TrackingCode,TrackingName ,TrackingStatus,TrackingNumber,TransactDate,TransactTime,SourceID,ThirdPartyID,CostID,ProjectID From PayReceive" +
                (getInstallments ?
                        " Where (SourceName Is Null OR (SourceName<>'Installment'"+(iq?" OR BehalfID=121":"")+")) union " + // iq also keeps the rows with BehalfID 121
                                "select * from " +
                                "(select null as Description ,'Installment' as RecordType,null as InstallmentID,Ins.ID,1 as IsView,0 as IsCheque,Lo.AccCustomerID,null as WalletID,1 as IsLock,null as BeforeID,(Ins.Price + Ins.Profit) as Price," +
                                "case when Ins.IsLastPaid=1 then Ins.Price + Ins.Profit else ifnull((Select sum(Price) From InstallmentPayment Where InstallmentID=Ins.ID),0) end as PonyPrice," +
                                "Lo.BehalfID,0 as TransactStatus,1 as IsPayment,'V_Installment' as SourceName,OccureDate as TrackingDate ,null as TrackingCode,null as TrackingName,null as TrackingStatus," +
                                "Ins.RowIndex as TrackingNumber,OccureDate as TransactDate,null as TransactTime,null as SourceID,null as ThirdPartyID,null as CostID,null as ProjectID from Installment Ins join Loan Lo On Ins.LoanID=Lo.ID) Where Price-PonyPrice>0 union "
                                +
                                "select null as Description, 'InstallmentPayment' as RecordType,pay.InstallmentID as InstallmentID,pay.ID,1 as IsView,0 as IsCheque,Lo.AccCustomerID,pay.WalletID,0 as IsLock,null as BeforeID,pay.Price,0 as PonyPrice,Lo.BehalfID,1 as TransactStatus,1 as IsPayment," +
                                "'V_Installment' as SourceName,null as TrackingDate ,null as TrackingCode,null as TrackingName,null as TrackingStatus,Ins.RowIndex as TrackingNumber,pay.TransactDate,pay.TransactTime,null as SourceID,null as ThirdPartyID,null as CostID,null as ProjectID " +
                                "from InstallmentPayment pay join Installment Ins On pay.InstallmentID=Ins.ID" +
                                " Join Loan Lo On Ins.LoanID=Lo.ID" : "") + " ) as Pr  " +
                "Left Join PayReceive " +
                "     Bf On Pr.BeforeID=Bf.ID  " +
                "Left Join AccCustomer " +
                "     Acc On Pr.AccCustomerID=Acc.ID  " +
                "Left Join Behalf " +
                "     Be On Pr.BehalfID=Be.ID  " +
                "Left Join Behalf " +
                "     BeParent On Be.ParentID=BeParent.ID  " +
                "Left Join Wallet " +
                "     We On Pr.WalletID=We.ID  " +
                "Left Join CashTransfer  CT On (Pr.SourceID=CT.ID And Pr.SourceName='CashTransfer')  " +
                "Left Join Wallet  \tWF On CT.WalletIDFrom=WF.ID  " +
                "Left Join Wallet  \tWT On CT.WalletIDTo=WT.ID  " +
                "Left Join CostCenter  \tCCP On Pr.ProjectID=CCP.ID  " +
                "Left Join CostCenter  \tCCO On Pr.CostID=CCO.ID  " +
                "Left Join ThirdParty  \tTP On Pr.ThirdPartyID=TP.ID ";

        // Date, time and then ID, all descending, give a fixed order even for rows with the same
        // timestamp. An orderType of "Pr.TransactDate" is skipped so that key is not listed twice.
        return helper.select(ReportListModel.class,
                columns + tables +
                        " Where " + whereCmd +
                        " Order by " +
                        ((orderType.isEmpty() || orderType.equals("Pr.TransactDate")) ? "" : orderType + ",") +
                        "Pr.TransactDate Desc,Pr.TransactTime Desc,Pr.ID Desc"
                , 0);
    }

}
