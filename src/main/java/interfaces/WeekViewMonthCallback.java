package interfaces;

import android.view.View;

public interface WeekViewMonthCallback {
    /**
     * Receives the clicked arrow, so the new month must be read from the week view.
     */
    void onMonthClicked(View view);
}
