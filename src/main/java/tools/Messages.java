/*
 * Holds the app's Persian, user-facing message texts as public static strings, read by field name
 * without creating an instance. They cover the outcomes of saving, editing and deleting records,
 * loan receipts and installment payments, cheque state changes, syncing, sharing, password setup,
 * backup and restore. The class extends AppCompatActivity and carries a Context field, but defines
 * no lifecycle methods of its own.
 */
package tools;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class Messages extends AppCompatActivity {

    /**
     * No code in this class assigns this field, so it stays null until some caller sets it.
     */
    public Context context;

    /**
     * These fields are static but not final, so any code can reassign a text at runtime, and every
     * later reader sees the new value.
     */
    public static String saveTitleError = "s";
    public static String restoreTitleError = "خطای مدیریت نشده";
    /**
     * Tells the user the item has payment or receipt transactions and so cannot be deleted.
     */
    public static String beforeError = "این آیتم دارای تراکنش هایی (پرداختی/دریافتی) می باشد. لذا نمی توان آن را حذف نمود.";
    /**
     * Tells the user the item was created by another transaction, so deleting or editing it must
     * go through that original transaction.
     */
    public static String debtError = "این آیتم توسط تراکنش دیگری ایجاد شده است. لذا برای حذف یا ویرایش آن بایستی به تراکنش اصلی رجوع نمایید.";
    public static String deleteError = "حذف اطلاعات با خطا مواجه گردید. این آیتم در تراکنش ها استفاده شده است.";
    public static String deleteLoanError = "بدلیل پرداخت اقساط، امکان حذف وجود ندارد.";
    public static String deleteReceiveError = "حذف اطلاعات با خطا مواجه گردید، لطفا مجددا سعی نمایید.";
    public static String deleteReceiveSuccess = "حذف دریافت وام با موفقیت انجام شد.";
    /**
     * Several error fields share this exact "saving failed, please retry" text, but each is a
     * separate field, so reassigning one leaves the others unchanged.
     */
    public static String installmentReturnError = "ثبت اطلاعات با خطا مواجه گردید، لطفا مجددا سعی نمایید.";
    public static String installmentReturnSuccess = "وضعیت قسط به پرداخت نشده تغییر کرد.";
    /**
     * Reports that the cheque serial was already used and that cheque has been spent.
     */
    public static String installmentSerialError = "سریال ثبت شده برای چک، قبلا مورد استفاده قرار گرفته و چک خرج شده است.";
    public static String installmentPaySuccess = "پرداخت قسط با موفقیت ثبت شد.";
    public static String installmentPayError = "ثبت اطلاعات با خطا مواجه گردید، لطفا مجددا سعی نمایید.";
    public static String chequePassSuccess = "عملیات پاس شدن چک با موفقیت انجام شد.";
    public static String chequeStateError = "تغییر وضعیت چک با خطا مواجه گردید، لطفا مجددا سعی نمایید.";
    public static String chequeSuccess = "عملیات تغییر وضعیت چک با موفقیت انجام شد.";
    public static String loanReceiveSuccess = "دریافت وام با موفقیت ثبت شد.";
    public static String saveError = "ثبت اطلاعات با مشکل مواجه شد، لطفا مجددا تلاش کنید.";
    public static String saveSuccess = "ثبت اطلاعات با موفقیت انجام شد.";
    public static String deleteSuccess = "اطلاعات با موفقیت حذف شد.";
    public static String saveEditSuccess = "ویرایش اطلاعات با موفقیت انجام شد.";
    public static String syncError = "همگام سازی با مشکل مواجه شد.";
    public static String syncSuccess = "همگام سازی با موفقیت انجام شد.";
    /**
     * Despite the sync name, this text reports a successful retrieval.
     */
    public static String syncSuccessSms = "بازیابی با موفقیت انجام شد.";
    public static String walletError = "ثبت اطلاعات با خطا مواجه گردید، لطفا مجددا سعی نمایید.";
    public static String walletSuccess = "اطلاعات با موفقیت ثبت شد.";
    public static String accCustomerError = "ثبت اطلاعات با خطا مواجه گردید، لطفا مجددا سعی نمایید.";
    public static String transferError = "ثبت اطلاعات با خطا مواجه گردید، لطفا مجددا سعی نمایید.";
    public static String transferSuccess = "اطلاعات با موفقیت ثبت شد.";
    public static String shareError = "در اشتراک گذاری، خطا رخ داد مجددا تلاش نمایید.";
    public static String shareSuccess = "اشتراک گذاری با موفقیت انجام شد.";
    public static String restoreError = "در بازگردانی اطلاعات، خطا رخ داد مجددا تلاش نمایید.";
    public static String restoreSuccess = "بازگردانی اطلاعات با موفقیت انجام شد.";
    public static String passwordError = "ثبت رمز ورود با خطا مواجه گردید، لطفا مجدد تلاش نمایید.";
    public static String backupError = "تهیه فایل پشتیبان با خطا مواجه گردید، لطفا مجدد تلاش نمایید.";
    /**
     * Tells the user the chosen backup file name already exists.
     */
    public static String backupDuplicate = "نام فایل تکراری است.";
    public static String backupSuccess = "فایل پشتیبان با موفقیت ساخته شد.";

}
