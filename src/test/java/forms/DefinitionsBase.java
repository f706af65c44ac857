package forms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gheyas.account.R;

import org.robolectric.RuntimeEnvironment;

import testing.AppTest;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the definition screens' tests share: reaching a list from the More tab, tapping list rows and
 * popup-menu entries, and handing a started screen's result back to its opener.
 */
abstract class DefinitionsBase extends AppTest {

    /** The main screen with its More tab tapped. */
    static Index more() {
        Index index = open(Index.class, intent(Index.class)).get();
        index.findViewById(R.id.index_tab_more).performClick();
        idle(100);
        return index;
    }

    /** Index → More tab → the row with the given id: the list it opens. */
    static <T extends Activity> T fromMore(int rowId, Class<T> list) {
        Index index = more();
        index.findViewById(rowId).performClick();
        return follow(index, list);
    }

    /** Taps a child row of an expandable list, as a finger does; returns the row's view. */
    static View tapChild(ExpandableListView list, int group, int child) {
        View row = child(list, group, child);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(row, flat, list.getAdapter().getItemId(flat));
        idle(100);
        return row;
    }

    /** Taps a group row of an expandable list (opening or closing it). */
    static void tapGroup(ExpandableListView list, int group) {
        relayout(list);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.setSelection(flat);
        relayout(list);
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getAdapter().getItemId(flat));
        idle(100);
    }

    /** The laid-out view of a child row (its group expanded first). */
    static View child(ExpandableListView list, int group, int child) {
        if (!list.isGroupExpanded(group)) list.expandGroup(group);
        relayout(list);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.setSelection(flat);
        relayout(list);
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    static void relayout(View view) {
        idle(10);
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** Taps the entry at the given position of the popup menu shown last. */
    static void tapMenu(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView().findViewById(android.R.id.list);
        if (items == null) items = (ListView) popup.getContentView();
        relayout(items);
        items.performItemClick(items.getChildAt(position), position, position);
        idle(100);
    }

    /** Runs the screen the given activity started last, returning it. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent started = next(from);
        assertNotNull(started);
        org.junit.Assert.assertEquals(type.getName(), started.getComponent().getClassName());
        return open(type, started).get();
    }

    /** Gives the result a closing screen set back to the screen that started it. */
    static void handBack(Activity opener, Activity closed) {
        org.junit.Assert.assertTrue(closed.isFinishing());
        shadowOf(opener).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(),
                shadowOf(closed).getResultIntent());
        idle(100);
    }
}
