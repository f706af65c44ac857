/*
 * Holds one row of a transaction report as flat columns: nullable Integer and String values
 * alongside primitive double and boolean ones. It also supplies the column layout for exporting
 * such rows to a spreadsheet. getListExcelModel builds the default column list, where each entry
 * names a property of this class, carries a Persian header label and starts with its showing flag
 * set to true. Callers can switch entries off and then pass the same list to
 * getLengthShowingFields to learn how many columns remain. The two static helpers share no state
 * with instances or with each other beyond the list the caller hands along.
 */
package model;

import java.util.ArrayList;
import java.util.List;

public class ReportListModel {

    /**
     * Integer columns stay null until set, so unboxing a getter result such as getID() into an int
     * throws NullPointerException for a row that never received that value.
     */
    private Integer ID;
    private Integer AttachmentID;
    /**
     * Price and PonyPrice are primitive doubles that start at 0.0, so a missing amount cannot be
     * told apart from a real zero, and binary floating point can show rounding when many amounts
     * are summed.
     */
    private double Price;
    private double PonyPrice;
    private String Description;
    /**
     * Dates and times are kept as strings exactly as given; nothing here parses or checks their
     * format, so sorting or comparing them depends on whoever fills them.
     */
    private String TransactDate;
    private String TransactTime;
    private String AccCustomerName;
    private String BeforeName;
    private String BehalfName;
    private boolean IsPayment;
    private String WalletName;
    private String WalletNameTo;
    private String WalletNameFrom;
    private boolean IsCheque;
    private String Bank;
    private String Serial;
    private String OwnerName;
    private Integer SourceID;
    private String SourceName;
    /**
     * State, TransactStatus and TrackingStatus are nullable Integer codes; this class defines no
     * values for them and checks no range.
     */
    private Integer State;
    private Integer TransactStatus;
    private String WalletTo;
    private String Icon;
    private String IconColor;
    private String WalletIcon;
    private Integer BeforeID;
    private Integer ParentBehalfID;
    private Integer BehalfID;
    private double WalletRemainedPrice;
    private Integer WalletID;
    private String Name;
    private String DocType;
    private String TrackingDate;
    private String TrackingCode;
    private String TrackingName;
    private Integer TrackingStatus;
    private boolean IsLock;
    private Integer TrackingNumber;
    private String RecordType;
    private boolean IsLastPaid;
    private Integer InstallmentID;
    private String ProjectName;
    private String CostName;
    private String ThirdPartyName;

    /**
     * Returns a new list on every call, so toggling setShowing on one caller's entries never
     * changes another caller's. Entry order is the export column order: index 0 is Name, index 4
     * is Price and index 10 is TrackingDate.
     */
    public static List<ExcelRowModel> getListExcelModel(){

        // Each name here is the exact name of a field in this class. Position i of this array
        // pairs with position i of the label array below, so reordering one without the other puts
        // the wrong header over a column.
        String[] arFieldNames = {"Name", "TransactDate", "WalletNameTo", "WalletNameFrom", "Price", "AccCustomerName", "WalletTo", "Description","TrackingNumber", "TrackingCode", "TrackingDate"};
        // Header labels, one per field name above and in the same order.
        String[] arPersianNames = {"نام", "تاریخ", "برداشت از", "واریز به", "مبلغ", "نام طرف حساب", "پرداخت به", "توضیحات", "شماره قسط", "سریال چک", "تاریخ سررسید چک"};

        List<ExcelRowModel> list = new ArrayList<ExcelRowModel>();
        // The bound 11 equals the length of both arrays. Adding a column means growing both arrays
        // and this bound together; otherwise the loop either leaves out the new column or throws
        // ArrayIndexOutOfBoundsException.
        for(int i=0;i<11;i++){

            ExcelRowModel model = new ExcelRowModel();
            model.setFieldName(arFieldNames[i]);
            model.setPersianName(arPersianNames[i]);
            // Every column starts visible, so getLengthShowingFields on an untouched list returns
            // 11.
            model.setShowing(true);
            list.add(model);

        }

        return list;

    }

    /**
     * Counts entries whose showing flag is true in a single pass. An empty list gives 0, and a
     * null list throws NullPointerException from the for-each loop. Example: the default list of
     * 11 with Description and TrackingCode switched off gives 9.
     */
    public static int getLengthShowingFields(List<ExcelRowModel> listFields){

        int length=0;
        for(ExcelRowModel model: listFields){

            if(model.isShowing()){
                length++;
            }

        }

        return length;

    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public Integer getInstallmentID() {
        return InstallmentID;
    }

    public void setInstallmentID(Integer installmentID) {
        InstallmentID = installmentID;
    }

    public Integer getWalletID() {
        return WalletID;
    }

    public void setWalletID(Integer walletID) {
        WalletID = walletID;
    }

    public double getWalletRemainedPrice() {
        return WalletRemainedPrice;
    }

    public void setWalletRemainedPrice(double walletRemainedPrice) {
        WalletRemainedPrice = walletRemainedPrice;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public double getPonyPrice() {
        return PonyPrice;
    }

    public void setPonyPrice(double ponyPrice) {
        PonyPrice = ponyPrice;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * The boolean columns are read through getIsPayment, getIsCheque, getIsLock and getIsLastPaid
     * rather than isPayment-style names, so callers must use these exact accessor names.
     */
    public boolean getIsPayment() {
        return IsPayment;
    }

    public void setIsPayment(boolean isPayment) {
        IsPayment = isPayment;
    }

    public String getTransactDate() {
        return TransactDate;
    }

    public void setTransactDate(String transactDate) {
        TransactDate = transactDate;
    }

    public String getTransactTime() {
        return TransactTime;
    }

    public void setTransactTime(String transactTime) {
        TransactTime = transactTime;
    }

    public String getAccCustomerName() {
        return AccCustomerName;
    }

    public void setAccCustomerName(String accCustomerName) {
        AccCustomerName = accCustomerName;
    }

    public Integer getBeforeID() {
        return BeforeID;
    }

    public void setBeforeID(Integer beforeID) {
        BeforeID = beforeID;
    }

    public Integer getParentBehalfID() {
        return ParentBehalfID;
    }

    public void setParentBehalfID(Integer parentBehalfID) {
        ParentBehalfID = parentBehalfID;
    }

    public Integer getBehalfID() {
        return BehalfID;
    }

    public void setBehalfID(Integer behalfID) {
        BehalfID = behalfID;
    }

    public String getBeforeName() {
        return BeforeName;
    }

    public void setBeforeName(String beforeName) {
        BeforeName = beforeName;
    }

    public String getBehalfName() {
        return BehalfName;
    }

    public void setBehalfName(String behalfName) {
        BehalfName = behalfName;
    }

    public String getWalletName() {
        return WalletName;
    }

    public void setWalletName(String walletName) {
        WalletName = walletName;
    }

    public String getWalletNameTo() {
        return WalletNameTo;
    }

    public void setWalletNameTo(String walletNameTo) {
        WalletNameTo = walletNameTo;
    }

    public String getWalletNameFrom() {
        return WalletNameFrom;
    }

    public void setWalletNameFrom(String walletNameFrom) {
        WalletNameFrom = walletNameFrom;
    }

    public boolean getIsCheque() {
        return IsCheque;
    }

    public void setIsCheque(boolean isCheque) {
        IsCheque = isCheque;
    }

    public String getBank() {
        return Bank;
    }

    public void setBank(String bank) {
        Bank = bank;
    }

    public String getSerial() {
        return Serial;
    }

    public void setSerial(String serial) {
        Serial = serial;
    }

    public String getOwnerName() {
        return OwnerName;
    }

    public void setOwnerName(String ownerName) {
        OwnerName = ownerName;
    }

    public Integer getSourceID() {
        return SourceID;
    }

    public void setSourceID(Integer sourceID) {
        SourceID = sourceID;
    }

    public String getSourceName() {
        return SourceName;
    }

    public void setSourceName(String sourceName) {
        SourceName = sourceName;
    }

    public Integer getState() {
        return State;
    }

    public void setState(Integer state) {
        State = state;
    }

    public Integer getTransactStatus() {
        return TransactStatus;
    }

    public void setTransactStatus(Integer transactStatus) {
        TransactStatus = transactStatus;
    }

    public String getWalletTo() {
        return WalletTo;
    }

    public void setWalletTo(String walletTo) {
        WalletTo = walletTo;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getIconColor() {
        return IconColor;
    }

    public void setIconColor(String iconColor) {
        IconColor = iconColor;
    }

    public String getWalletIcon() {
        return WalletIcon;
    }

    public void setWalletIcon(String walletIcon) {
        WalletIcon = walletIcon;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDocType() {
        return DocType;
    }

    public void setDocType(String docType) {
        DocType = docType;
    }

    public String getTrackingDate() {
        return TrackingDate;
    }

    public void setTrackingDate(String trackingDate) {
        TrackingDate = trackingDate;
    }

    public String getTrackingCode() {
        return TrackingCode;
    }

    public void setTrackingCode(String trackingCode) {
        TrackingCode = trackingCode;
    }

    public String getTrackingName() {
        return TrackingName;
    }

    public void setTrackingName(String trackingName) {
        TrackingName = trackingName;
    }

    public Integer getTrackingStatus() {
        return TrackingStatus;
    }

    public void setTrackingStatus(Integer trackingStatus) {
        TrackingStatus = trackingStatus;
    }

    public boolean getIsLock() {
        return IsLock;
    }

    public void setIsLock(boolean isLock) {
        IsLock = isLock;
    }

    public Integer getTrackingNumber() {
        return TrackingNumber;
    }

    public void setTrackingNumber(Integer trackingNumber) {
        TrackingNumber = trackingNumber;
    }

    public String getRecordType() {
        return RecordType;
    }

    public void setRecordType(String recordType) {
        RecordType = recordType;
    }

    public boolean getIsLastPaid() {
        return IsLastPaid;
    }

    public void setIsLastPaid(boolean isLastPaid) {
        IsLastPaid = isLastPaid;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public String getCostName() {
        return CostName;
    }

    public void setCostName(String costName) {
        CostName = costName;
    }

    public String getThirdPartyName() {
        return ThirdPartyName;
    }

    public void setThirdPartyName(String thirdPartyName) {
        ThirdPartyName = thirdPartyName;
    }

    /**
     * AttachmentID has only a getter here; no method of this class assigns it, so it reads null
     * unless it is filled from outside the declared setters.
     */
    public Integer getAttachmentID() {
        return AttachmentID;
    }
}
