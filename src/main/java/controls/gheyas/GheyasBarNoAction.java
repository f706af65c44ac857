/*
 * Toolbar variant that also hides both action icons, the action text and the search edit field
 * once the parent setup finishes. A later call to setActionText or an action listener setter makes
 * the matching view visible again.
 */
package controls.gheyas;

import android.content.Context;
import android.util.AttributeSet;

public class GheyasBarNoAction extends GheyasBarNoSearch {

    public GheyasBarNoAction(Context context) {
        super(context);
        imgAction1.setVisibility(GONE);
        imgAction2.setVisibility(GONE);
        txtAction.setVisibility(GONE);
        txtSearch.setVisibility(GONE);
    }
    public GheyasBarNoAction(Context context, final AttributeSet attrs){
        super(context,attrs);
        imgAction1.setVisibility(GONE);
        imgAction2.setVisibility(GONE);
        txtAction.setVisibility(GONE);
        txtSearch.setVisibility(GONE);
    }
}
