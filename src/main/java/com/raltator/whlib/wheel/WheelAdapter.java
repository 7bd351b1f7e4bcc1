/*
 * Supplies a wheel's item count, each item's text and maximum length.
 */
package com.raltator.whlib.wheel;

public interface WheelAdapter
{
    public int getItemsCount();

    public String getItem(int index);

    public int getMaximumLength();
}
