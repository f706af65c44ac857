/*
 * Data holder for one row of the Cheque table, with a Key_ constant naming the column of every
 * field. Besides amount, serial, bank and owner, it holds Integer ids named for a customer,
 * wallet, behalf, third party, cost and project, plus a SourceID and SourceName pair and a
 * BeforeID. Date fields are Strings, so their format is set by whoever writes them. Boolean
 * getters use a get prefix, and all accessors simply store and return values.
 */
package model;

public class Cheque {
    public static final String tablename = "Cheque";

    /**
     * Identity and Key_ID both hold "ID", the key column.
     */
    public static final String Identity = "ID";
    public static final String Key_ID = "ID";
    private Integer ID;

    public static final String Key_AccCustomerID = "AccCustomerID";
    /**
     * Customer and wallet ids are Integer wrappers, so an unset id is null rather than 0.
     */
    private Integer AccCustomerID;
    public static final String Key_WalletID = "WalletID";
    private Integer WalletID;
    public static final String Key_OccureDate = "OccureDate";
    private String OccureDate;
    public static final String Key_GreOccureDate = "GreOccureDate";
    /**
     * OccureDate and GreOccureDate are two independent strings; setting one leaves the other as it
     * was.
     */
    private String GreOccureDate;
    public static final String Key_ReminderDate = "ReminderDate";
    /**
     * ReminderDate is stored apart from NotifyDay and NotifyTime below, and no field is derived
     * from another.
     */
    private String ReminderDate;
    public static final String Key_Price = "Price";
    /**
     * Primitive double, so an unset price reads 0.0 and cannot be told apart from a zero amount.
     */
    private double Price;
    public static final String Key_OwnerName = "OwnerName";
    /**
     * OwnerName and Description are plain strings; null is allowed and is returned as it was
     * stored.
     */
    private String OwnerName;
    public static final String Key_Description = "Description";
    private String Description;
    public static final String Key_Serial = "Serial";
    /**
     * Serial and Bank are free-text strings with no length or format limit in this class.
     */
    private String Serial;
    public static final String Key_Bank = "Bank";
    private String Bank;
    public static final String Key_BehalfID = "BehalfID";
    /**
     * BehalfID is a nullable Integer id, stored without any lookup against another table.
     */
    private Integer BehalfID;
    public static final String Key_IsPayment = "IsPayment";
    /**
     * IsPayment, IsNotified and IsAlarm are primitives that default to false, and JavaBeans
     * introspection sees getIsPayment as a property named isPayment.
     */
    private boolean IsPayment;
    public static final String Key_CreatedDate = "CreatedDate";
    private String CreatedDate;
    public static final String Key_CreatedTime = "CreatedTime";
    /**
     * CreatedDate and CreatedTime are separate strings set by callers; nothing fills them
     * automatically.
     */
    private String CreatedTime;
    public static final String Key_IsNotified = "IsNotified";
    private boolean IsNotified;
    public static final String Key_IsAlarm = "IsAlarm";
    private boolean IsAlarm;
    public static final String Key_State = "State";
    /**
     * State is a nullable Integer, and this class gives its numbers no meaning or range check.
     */
    private Integer State;
    public static final String Key_TransactDate = "TransactDate";
    /**
     * TransactDate and TransactTime are separate strings, independent of the CreatedDate and
     * CreatedTime stamps above.
     */
    private String TransactDate;
    public static final String Key_TransactTime = "TransactTime";
    private String TransactTime;
    public static final String Key_NotifyDay = "NotifyDay";
    /**
     * NotifyDay is an Integer and NotifyTime a String, so the two halves of the notification
     * setting use different types.
     */
    private Integer NotifyDay;
    public static final String Key_NotifyTime = "NotifyTime";
    private String NotifyTime;
    public static final String Key_SourceID = "SourceID";
    private Integer SourceID;
    public static final String Key_SourceName = "SourceName";
    /**
     * SourceID and SourceName form a pair like the same fields in Attachment, but each is set
     * separately.
     */
    private String SourceName;
    public static final String Key_BeforeID = "BeforeID";
    /**
     * BeforeID, ThirdPartyID, CostID and ProjectID are further nullable Integer ids, and unboxing
     * any unset one throws NullPointerException.
     */
    private Integer BeforeID;
    public static final String Key_ThirdPartyID = "ThirdPartyID";
    private Integer ThirdPartyID;
    public static final String Key_CostID = "CostID";
    private Integer CostID;
    public static final String Key_ProjectID = "ProjectID";
    private Integer ProjectID;

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public Integer getAccCustomerID() {
        return AccCustomerID;
    }

    public void setAccCustomerID(Integer accCustomerID) {
        AccCustomerID = accCustomerID;
    }

    public Integer getWalletID() {
        return WalletID;
    }

    public void setWalletID(Integer walletID) {
        WalletID = walletID;
    }

    public String getOccureDate() {
        return OccureDate;
    }

    public void setOccureDate(String occureDate) {
        OccureDate = occureDate;
    }

    public String getGreOccureDate() {
        return GreOccureDate;
    }

    public void setGreOccureDate(String greOccureDate) {
        GreOccureDate = greOccureDate;
    }

    public String getReminderDate() {
        return ReminderDate;
    }

    public void setReminderDate(String reminderDate) {
        ReminderDate = reminderDate;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public String getOwnerName() {
        return OwnerName;
    }

    public void setOwnerName(String ownerName) {
        OwnerName = ownerName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getSerial() {
        return Serial;
    }

    public void setSerial(String serial) {
        Serial = serial;
    }

    public String getBank() {
        return Bank;
    }

    public void setBank(String bank) {
        Bank = bank;
    }

    public Integer getBehalfID() {
        return BehalfID;
    }

    public void setBehalfID(Integer behalfID) {
        BehalfID = behalfID;
    }

    public boolean getIsPayment() {
        return IsPayment;
    }

    public void setIsPayment(boolean isPayment) {
        IsPayment = isPayment;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public boolean getIsNotified() {
        return IsNotified;
    }

    public void setIsNotified(boolean isNotified) {
        IsNotified = isNotified;
    }


    public boolean getIsAlarm() {
        return IsAlarm;
    }

    public void setIsAlarm(boolean isAlarm) {
        IsAlarm = isAlarm;
    }

    public Integer getState() {
        return State;
    }

    public void setState(Integer state) {
        State = state;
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

    public Integer getNotifyDay() {
        return NotifyDay;
    }

    public void setNotifyDay(Integer notifyDay) {
        NotifyDay = notifyDay;
    }

    public String getNotifyTime() {
        return NotifyTime;
    }

    public void setNotifyTime(String notifyTime) {
        NotifyTime = notifyTime;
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

    public Integer getBeforeID() {
        return BeforeID;
    }

    public void setBeforeID(Integer beforeID) {
        BeforeID = beforeID;
    }

    public Integer getThirdPartyID() {
        return ThirdPartyID;
    }

    public void setThirdPartyID(Integer thirdPartyID) {
        ThirdPartyID = thirdPartyID;
    }

    public Integer getCostID() {
        return CostID;
    }

    public void setCostID(Integer costID) {
        CostID = costID;
    }

    public Integer getProjectID() {
        return ProjectID;
    }

    public void setProjectID(Integer projectID) {
        ProjectID = projectID;
    }
}
