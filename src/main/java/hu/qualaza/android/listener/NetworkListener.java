/*
 * A single boolean callback: true when a connection is present, false when it is lost.
 */
package hu.qualaza.android.listener;

/**
 * Told when the device goes on or off line.
 */
public interface NetworkListener {

    void onNetworkStateChanged(boolean connected);
}
