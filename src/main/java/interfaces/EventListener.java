/*
 * Callback contract with one no-argument method, called when some event happens.
 */
package interfaces;

public interface EventListener {
    void onEvent();
}
