/*
 * Single-method callback receiving a boolean visibility flag.
 */
package com.syvotix.app.ui.controls;

public interface OnKeyboardVisibilityListener {
    void onVisibilityChanged(boolean visible);
}
