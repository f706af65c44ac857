/*
 * Callback that receives the clicked item typed as Object, so implementers cast it themselves.
 */
package interfaces;

public interface OnObjectClickListener {
    void onClick(Object object);
}
