/*
 * Callback whose generic method receives the result model of a successful request.
 */
package api;

public interface SuccessListener
{
    public <T> void onSuccess(T model);
}
