/*
 * Callback an adapter runs when it has no items to show.
 */
package controls;

interface NothingFoundListener {
    void onNothingFound();
}
