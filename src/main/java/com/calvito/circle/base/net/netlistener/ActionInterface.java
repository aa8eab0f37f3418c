/*
 * Callback for a network request that reports a failure as a message string.
 */
package com.calvito.circle.base.net.netlistener;

public interface ActionInterface {
    void onNetError(String error);
}
