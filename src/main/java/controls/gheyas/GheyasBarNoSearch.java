/*
 * Toolbar variant that hides the search icon right after the base bar is built, so tapping cannot
 * open the search bar.
 */
package controls.gheyas;

import android.content.Context;
import android.util.AttributeSet;

public class GheyasBarNoSearch extends GheyasBar{
    public GheyasBarNoSearch(Context context) {
        super(context);
        imgSearch.setVisibility(GONE);
    }
    public GheyasBarNoSearch(Context context, final AttributeSet attrs){
        super(context,attrs);
        imgSearch.setVisibility(GONE);
    }
}
