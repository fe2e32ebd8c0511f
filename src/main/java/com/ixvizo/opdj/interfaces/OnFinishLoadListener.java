/*
 * Callback with no arguments that signals a load has finished; it carries no result data.
 */
package com.ixvizo.opdj.interfaces;

public interface OnFinishLoadListener {

    void onFinished();
}
