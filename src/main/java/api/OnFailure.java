/*
 * Callback that receives an error message text when a request fails.
 */
package api;

public interface OnFailure
{
    void failure(String errText);
}
