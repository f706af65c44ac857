package controls.persianpicker.utils;

public class LanguageUtils {

    /**
     * The text with each Latin digit 0-9 replaced by its Persian digit.
     */
    public static String getPersianNumbers(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray())
            sb.append(c >= '0' && c <= '9' ? (char) ('۰' + c - '0') : c);
        return sb.toString();
    }

    public static String getPersianNumbers(int number) {
        return getPersianNumbers(String.valueOf(number));
    }
}
