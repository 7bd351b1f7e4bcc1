/*
 * Callbacks marking when a WheelView begins and ends a scroll.
 */
package com.raltator.whlib.wheel;

public interface OnWheelScrollListener
{
    public void onScrollingStarted(WheelView wheel);

    public void onScrollingFinished(WheelView wheel);
}
