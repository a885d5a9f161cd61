/*
 * Callbacks a caller implements to hear when a scan starts and stops.
 */
package app.listener;

public interface ScanListener {

    void onStart();

    void onStop();
}
