package com.raltator.whlib.wheel;

import com.raltator.whlib.data.AddDirectCardInfo;

import java.util.ArrayList;

/**
 * Wheel adapter over a list of card infos
 */
public class DirectCardInfoAdapter implements WheelAdapter {
    // items
    private ArrayList<AddDirectCardInfo> items;
    // length
    public  static final int DEFAULT_LENGTH = -1;
    

    /**
     * Constructor
     * @param items the items
     */
    public DirectCardInfoAdapter(ArrayList<AddDirectCardInfo> items) {
        this.items = items;
    }
    @Override
    public int getItemsCount() {
        // A null list counts as zero items.
        return items != null? items.size() : 0;
    }
    

    @Override
    public String getItem(int index) {
        // Index must be within [0, getItemsCount()) and the list must be non-null.
        return items.get(index).info;
    }
    /**
     * This method always returns -1
     * @return default length which is -1
     */
    @Override
    public int getMaximumLength() {
        return DEFAULT_LENGTH;
    }
}
