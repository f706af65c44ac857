package controls.PersianCalendar.core.interfaces;

/**
 * Told when a calendar note was saved or deleted.
 */
public interface OnNoteUpdateListener {
    void updateNote();
}
