/*
 * Holds one process-wide, mutable year string, starting empty and unsaved.
 */
package tools;

public class StaticManager {

    public static String selectedYear = "";
}
