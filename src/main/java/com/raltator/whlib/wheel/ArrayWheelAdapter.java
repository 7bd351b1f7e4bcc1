package com.raltator.whlib.wheel;

/**
 * Wheel adapter over an array; each item shows as its toString()
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    // items
    private T[] items;
    // length
    public static final int DEFAULT_LENGTH = -1;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items != null ? items.length : 0;
    }

    @Override
    public String getItem(int index) {
        return items[index].toString();
    }

    @Override
    public int getMaximumLength() {
        return DEFAULT_LENGTH;
    }
}
