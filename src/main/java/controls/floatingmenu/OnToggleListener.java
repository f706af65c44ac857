/*
 * Package-private callback that receives whether the target is now in its expanded state.
 */
package controls.floatingmenu;

interface OnToggleListener {
    void onToggle(boolean expanded);
}
