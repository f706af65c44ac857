package tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import controls.CustomSpan;
import db.Bll;
import forms.LockActivity;
import forms.Register;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import model.ExcelRowModel;
import model.ReportListModel;
import model.SmsBank;

/**
 * App-wide helpers: fonts, number text, dates, files, permissions and bank-SMS parsing.
 */
public class Common {

    private static Common instance;
    private static Typeface typeface;

    /**
     * The key sent with every request to the maker's service. It is not part of the source; a run
     * sets it with -Dgheyas.apiKey=...
     */
    private static final String API_KEY = System.getProperty("gheyas.apiKey", "YOUR_API_KEY");

    /**
     * The size the FontSize preference (ChangeFontSize) is measured from: a stored "15" shows
     * every text 2sp larger than its layout size.
     */
    private static final int DEFAULT_FONT_SIZE = 13;

    private static final String[] letterColors = {"#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5",
            "#2196F3", "#009688", "#4CAF50", "#FF9800", "#795548"};

    public static Common getInstance() {
        if (instance == null)
            instance = new Common();
        return instance;
    }

    public String getApiKey() {
        return API_KEY;
    }

    // ======================= fonts =======================

    public static Typeface getTypeface() {
        return getTypeface(BaseApplication.getContext());
    }

    private static Typeface getTypeface(Context context) {
        if (typeface == null)
            typeface = Typeface.createFromAsset(context.getAssets(), Settings.fontFamily);
        return typeface;
    }

    /**
     * App font at the size the user chose.
     */
    public static void changeFont(View v) {
        changeFont(v, DEFAULT_FONT_SIZE);
    }

    /**
     * App font at sp, moved by the user's choice of size.
     */
    public static void changeFont(View v, int sp) {
        changeFont(v, sp, true);
    }

    /**
     * With userSize false the size is sp exactly, as ChangeFontSize previews it.
     */
    public static void changeFont(View v, int sp, boolean userSize) {
        if (userSize)
            sp += Integer.parseInt(new PrefManager().getFontSize()) - DEFAULT_FONT_SIZE;
        applyFont(v, getTypeface(v.getContext()), sp);
    }

    public static void changeFont(View v, String fontAsset, int sp) {
        applyFont(v, Typeface.createFromAsset(v.getContext().getAssets(), fontAsset), sp);
    }

    /**
     * Sets the font and size on a TextView (Button and EditText included) and on every TextView
     * inside a ViewGroup.
     */
    private static void applyFont(View v, Typeface font, int sp) {
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            // The style set in the layout (bold) is kept.
            textView.setTypeface(font, textView.getTypeface() != null ? textView.getTypeface().getStyle() : Typeface.NORMAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        } else if (v instanceof ViewGroup) {
            if (v instanceof TextInputLayout)
                ((TextInputLayout) v).setTypeface(font);
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++)
                applyFont(group.getChildAt(i), font, sp);
        }
    }

    /**
     * Tab labels at 10sp. The tab views exist only after the tabs are added.
     */
    public static void setTabLayoutFont(TabLayout tabLayout) {
        changeFont(tabLayout.getChildAt(0), 10);
    }

    public static CharSequence getCustomTitle(String title) {
        return getCustomTitle(title, 0, 0);
    }

    public static CharSequence getCustomTitle(String title, int sizeDp) {
        return getCustomTitle(title, sizeDp, 0);
    }

    /**
     * Title in the app font for menus and dialogs. A size of 0 gives 13dp and a color of 0 keeps
     * the default color.
     */
    public static CharSequence getCustomTitle(String title, int sizeDp, int colorRes) {
        SpannableString text = new SpannableString(title);
        text.setSpan(new CustomSpan(sizeDp, colorRes), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public static float dpToPx(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public String getColorForLetter(String letter) {
        if (letter == null || letter.isEmpty())
            return letterColors[0];
        return letterColors[letter.charAt(0) % letterColors.length];
    }

    // ======================= numbers =======================

    /**
     * Whole number grouped by "," in Latin digits: 1234567.4 gives "1,234,567", -1500 gives
     * "-1,500" and 0 gives "0".
     */
    public static String toFormatNumber(double number) {
        return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(Math.round(number));
    }

    /**
     * The same for a boxed amount that may be missing, which shows as "0": a wallet just returned
     * by WalletDefine (V_Price).
     */
    public static String toFormatNumber(Double number) {
        return toFormatNumber(number == null ? 0 : number.doubleValue());
    }

    public static String toFormatNumber(CharSequence text) {
        return toFormatNumber(text, true);
    }

    /**
     * Formats typed or stored number text ("1234", "1,2345", "300000.0", Persian digits). With
     * showZero false a zero gives "", so typing 0 clears the field. Text that is not a number is
     * returned as it is.
     */
    public static String toFormatNumber(CharSequence text, boolean showZero) {
        try {
            double number = Double.parseDouble(trimCommaOfString(toNumberLatin(text.toString())));
            return number == 0 && !showZero ? "" : toFormatNumber(number);
        } catch (NumberFormatException e) {
            return text.toString();
        }
    }

    /**
     * "1,234" gives 1234 and "" gives 0. Other text throws NumberFormatException.
     */
    public static Long currencyToNumber(String text) {
        text = trimCommaOfString(text);
        return text.isEmpty() ? 0L : Long.valueOf(text);
    }

    public static String trimCommaOfString(String text) {
        return text.replace(",", "");
    }

    /**
     * Lenient: commas and Persian digits are allowed, and empty or other text gives 0.
     */
    public static double getDoubleNumber(String text) {
        try {
            return Double.parseDouble(trimCommaOfString(toNumberLatin(text)).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Persian (U+06F0..9) and Arabic (U+0660..9) digits become Latin, and the Arabic thousands
     * separator becomes ",".
     */
    public static String toNumberLatin(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c >= '\u06f0' && c <= '\u06f9')
                c = (char) ('0' + c - '\u06f0');
            else if (c >= '\u0660' && c <= '\u0669')
                c = (char) ('0' + c - '\u0660');
            else if (c == '\u066c')
                c = ',';
            result.append(c);
        }
        return result.toString();
    }

    /**
     * Typed code text with Latin digits and no surrounding spaces.
     */
    public static String PurText(String text) {
        return toNumberLatin(text).trim();
    }

    // ======================= dates =======================

    public static String todayDateString() {
        return new CalendarTool().getIranianDate();
    }

    public static String createDate(int year, int month, int day) {
        return String.format(Locale.US, "%04d/%02d/%02d", year, month, day);
    }

    public static String monthName(int month) {
        return CalendarTool.monthNames[month - 1];
    }

    /**
     * "yyyy/MM/dd HH:mm" in the Iranian calendar.
     */
    public static String convertLongToIranianTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        CalendarTool calendarTool = new CalendarTool();
        calendarTool.setGregorianDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        return calendarTool.getIranianDate() + String.format(Locale.US, " %02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    // ======================= app, files, permissions =======================

    /**
     * Screen to open before target: the lock when a password is stored, registration when the
     * user has not registered yet (Register leads on to Index), else target itself.
     */
    public static Class<?> getNextClass(Class<?> target) {
        PrefManager prefManager = new PrefManager();
        if (prefManager.getPassword() != null)
            return LockActivity.class;
        if (prefManager.getCustomerID() == null)
            return Register.class;
        return target;
    }

    /**
     * App folder on external storage, ending in "/".
     */
    public static String pathAddress() {
        return Settings.path;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer arrives in onRequestPermissionsResult with request code 1.
     */
    public static void verifyStoragePermissionsWrite(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    public static String setHttpAddress(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        return url;
    }

    public static String getType(File file) {
        return getInstance().findIntentType(file.getName());
    }

    /**
     * MIME type from the file extension, any type when unknown; .bak gives "application/x-trash".
     */
    public String findIntentType(String fileName) {
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "*/*";
    }

    public static byte[] convertBitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    public static Bitmap getBitmapFromByteArray(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The banner picture service.General saved under Banner/.
     */
    public static Bitmap getBitmapBanner(String fileName) {
        return BitmapFactory.decodeFile(pathAddress() + "Banner/" + fileName);
    }

    // ======================= bank SMS =======================

    /**
     * True when at least a quarter of the non-space characters are digits, as in a bank's
     * transaction message (amount, account, balance, date and time).
     */
    public static boolean isNumberInTextPercent(String text) {
        int digits = 0, total = 0;
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c))
                continue;
            total++;
            if (Character.isDigit(c))
                digits++;
        }
        return total > 0 && digits * 4 >= total;
    }

    /**
     * The longest run of digits in the text, "" when there is none.
     */
    public static String getMaxNumberFromText(String text) {
        String max = "";
        Matcher matcher = Pattern.compile("\\d+").matcher(toNumberLatin(text));
        while (matcher.find()) {
            if (matcher.group().length() > max.length())
                max = matcher.group();
        }
        return max;
    }

    /**
     * The amount in the bank's message: the first number after the bank's PriceKey, or without a
     * key the first number grouped by ",". Null when none is found.
     */
    public static Double getPriceFromSmsBank(SmsBank smsBank) {
        String text = toNumberLatin(smsBank.getText());
        String priceKey = null;
        if (smsBank.getBankSmsInfoID() != null) {
            Cursor cursor = Bll.getInstance().getWritableDatabase().rawQuery("SELECT PriceKey FROM BankSmsInfo WHERE ID=?", new String[]{smsBank.getBankSmsInfoID().toString()});
            if (cursor.moveToFirst())
                priceKey = cursor.getString(0);
            cursor.close();
        }
        int keyIndex = priceKey != null && !priceKey.isEmpty() ? text.indexOf(priceKey) : -1;
        Matcher matcher;
        if (keyIndex >= 0) {
            matcher = Pattern.compile("\\d[\\d,]*").matcher(text);
            if (!matcher.find(keyIndex + priceKey.length()))
                return null;
        } else {
            matcher = Pattern.compile("\\d{1,3}(,\\d{3})+").matcher(text);
            if (!matcher.find())
                return null;
        }
        return Double.valueOf(trimCommaOfString(matcher.group()));
    }

    /**
     * The amount in rial as stored (or read from the text), divided by 10 when the user counts in
     * toman.
     */
    public static Double getCurrencyPriceFromSmsBank(SmsBank smsBank) {
        Double price = smsBank.getPrice() != null ? smsBank.getPrice() : getPriceFromSmsBank(smsBank);
        if (price != null && new PrefManager().getCurrency().equals("تومان"))
            price = price / 10;
        return price;
    }

    // ======================= report export =======================

    /**
     * Writes the rows, with the columns marked showing, as a table on A4 landscape pages in
     * Exports/type/fileName.pdf, in the app font. Columns and text run right to left; the header
     * row repeats on each page (an empty report is the header row alone).
     */
    public static void exportPdfReport(List<ReportListModel> list, List<ExcelRowModel> rows, String type, String fileName) {
        List<ExcelRowModel> columns = getShowingColumns(rows);
        Document document = new Document(PageSize.A4.rotate(), 20, 20, 20, 20);
        try (InputStream fontStream = BaseApplication.getContext().getAssets().open(Settings.fontFamily);
             OutputStream stream = new FileOutputStream(getExportFile(type, fileName + ".pdf"))) {
            BaseFont baseFont = BaseFont.createFont(Settings.fontFamily, BaseFont.IDENTITY_H, BaseFont.EMBEDDED,
                    true, readAll(fontStream), null);
            Font font = new Font(baseFont, 8);
            Font headerFont = new Font(baseFont, 8, Font.BOLD);
            PdfWriter.getInstance(document, stream);
            document.open();
            PdfPTable table = new PdfPTable(columns.size());
            table.setWidthPercentage(100);
            table.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            // A table of header rows only is not drawn, and a document without a page can't be closed.
            table.setHeaderRows(list.isEmpty() ? 0 : 1);
            for (ExcelRowModel column : columns) {
                table.addCell(new PdfPCell(new Phrase(column.getPersianName(), headerFont)));
            }
            for (ReportListModel model : list) {
                for (ExcelRowModel column : columns)
                    table.addCell(new Phrase(getCellValue(model, column.getFieldName()), font));
            }
            document.add(table);
            document.close();
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e.getMessage()));
        }
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = stream.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    /**
     * Writes a header row of column names and one row per report row to
     * Exports/type/fileName.xls. Price cells are numbers.
     */
    public static void exportExcelReport(List<ReportListModel> list, List<ExcelRowModel> rows, String type, String fileName) {
        List<ExcelRowModel> columns = getShowingColumns(rows);
        WritableWorkbook workbook = null;
        try {
            workbook = Workbook.createWorkbook(getExportFile(type, fileName + ".xls"));
            WritableSheet sheet = workbook.createSheet(type, 0);
            for (int c = 0; c < columns.size(); c++) {
                sheet.addCell(new Label(c, 0, columns.get(c).getPersianName()));
                for (int r = 0; r < list.size(); r++) {
                    if (columns.get(c).getFieldName().equals("Price"))
                        sheet.addCell(new jxl.write.Number(c, r + 1, list.get(r).getPrice()));
                    else
                        sheet.addCell(new Label(c, r + 1, getCellValue(list.get(r), columns.get(c).getFieldName())));
                }
            }
            workbook.write();
            workbook.close();
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e.getMessage()));
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception ignored) {
                }
                getExportFile(type, fileName + ".xls").delete();
            }
        }
    }

    private static List<ExcelRowModel> getShowingColumns(List<ExcelRowModel> rows) {
        List<ExcelRowModel> columns = new ArrayList<>();
        for (ExcelRowModel row : rows) {
            if (row.isShowing())
                columns.add(row);
        }
        return columns;
    }

    private static File getExportFile(String type, String name) {
        File folder = new File(pathAddress() + "Exports/" + type + "/");
        folder.mkdirs();
        return new File(folder, name);
    }

    /**
     * The ReportListModel field named by an ExcelRowModel FieldName, as text; amounts grouped.
     */
    private static String getCellValue(ReportListModel model, String fieldName) {
        try {
            Field field = ReportListModel.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            Object value = field.get(model);
            if (value == null)
                return "";
            if (value instanceof Double)
                return toFormatNumber((Double) value);
            return value.toString();
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }
}
