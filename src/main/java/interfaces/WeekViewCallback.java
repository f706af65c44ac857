/*
 * Callback invoked with the Android View that received a click for a day.
 */
package interfaces;

import android.view.View;

public interface WeekViewCallback {
    void onDayClicked(View view);
}
