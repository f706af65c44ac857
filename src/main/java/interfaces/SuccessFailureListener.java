/*
 * Callback with separate no-argument methods for reporting a success and a failure.
 */
package interfaces;

public interface SuccessFailureListener {
        <T> void onSuccess();
        void failure();

}
