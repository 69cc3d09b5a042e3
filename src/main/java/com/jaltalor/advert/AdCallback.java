/*
 * Listener for one ad's life: load, show, click, close and load failure. onFinished does nothing
 * unless an implementation overrides it.
 */
package com.jaltalor.advert;

/** Events of one ad. */
public interface AdCallback {
    void onLoaded();

    void onShown();

    void onClosed();

    void onClicked();

    void onError(int code, String msg);

    default void onFinished() {
    }
}
