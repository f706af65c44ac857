/*
 * Holds constant sets: folder name and path pairs, file extension pairs, numeric codes for PDF
 * actions and progress positions, Android intent action strings, and plain price, date and
 * dashboard kinds.
 */
package tools;

public class EnumManager {
    public enum fileFolder {
        /**
         * Each constant takes a short name and then an address; every address begins and ends with
         * a slash.
         */
        Report("Rep_","/Gheyas/Report/"),
        Invoice("Inv_","/Gheyas/Invoice/"),
        Picture("Pic_","/Gheyas/Picture/");
        public final String valueShortName;
        public final String valueAddress;
        fileFolder(String valueShortName,String valueAddress) { this.valueShortName=valueShortName;this.valueAddress = valueAddress; }
        public String getValueAddress() { return valueAddress; }
        public String getValueShortName(){return  valueShortName;}
    }
    public enum  fileFormat{
        /**
         * valueName is the bare extension and valueAddressName adds a leading dot, so Pdf gives
         * "pdf" and ".pdf".
         */
        Pdf("pdf",".pdf"),
        Jpg("jpg",".jpg");
        public final  String valueName;
        public final  String valueAddressName;
        fileFormat(String valueName,String valueAddressName) { this.valueName=valueName;this.valueAddressName=valueAddressName; }
        public String getValueAddressName() { return valueAddressName; }
        public  String getValueName(){return  valueName;}
    }
    public enum pdfFileAction {
        /**
         * Codes are fixed numbers rather than ordinal(), so reordering the constants keeps them;
         * here each equals ordinal()+1.
         */
        printOrShow(1), show(2), share(3);
        public final int value;
        pdfFileAction(int value) { this.value = value; }
        public int getValue() { return value; }}
    public enum progressPosition {
        start(1), middle(2), end(3);
        public final int value;
        progressPosition(int value) { this.value = value; }
        public int getValue() { return value; }
    }
    public enum  IntentMode{
        /**
         * The strings are the standard Android Intent actions ACTION_VIEW, ACTION_SEND and
         * ACTION_SENDTO.
         */
        show("android.intent.action.VIEW"),
        send("android.intent.action.SEND"),
        sendTo("android.intent.action.SENDTO");
        public final String value;
        IntentMode(String value) { this.value = value; }
        public String getValue() { return value; }
    }
    /**
     * These three enums carry no values, only names and ordinals.
     */
    public enum  PriceType {All,Remind,Revenue,Cost}
    public enum DateType {Day,Month,AllMonth}
    public enum DashboardType {RevenueCost,Debt,Pie}
}
