/*
 * Callback receiving a WheelView together with its old and new values.
 */
package com.raltator.whlib.wheel;

public interface OnWheelChangedListener
{
    public void onChanged(WheelView wheel, int oldValue, int newValue);
}
