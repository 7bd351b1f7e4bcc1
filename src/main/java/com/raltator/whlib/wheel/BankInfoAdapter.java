package com.raltator.whlib.wheel;

import com.raltator.whlib.data.PayChannelDetail;

import java.util.ArrayList;

public class BankInfoAdapter implements WheelAdapter
{
    /** Credit card type label */
    public static final String                  CREDIT         = "信用卡";

    /** Debit card type label */
    public static final String                  DEBIT          = "储蓄卡";

    /** Default maximum length (unlimited) */
    public static final int                     DEFAULT_LENGTH = -1;

    // Items
    private ArrayList<PayChannelDetail> items;

    /**
     * Constructor
     * 
     * @param items
     *        the items
     */
    public BankInfoAdapter(ArrayList<PayChannelDetail> items)
    {
        this.items = items;
    }

    @Override
    public int getItemsCount()
    {
        // A null list counts as empty, but getItem and cardType still index it directly.
        return items != null ? items.size() : 0;
    }

    @Override
    public String getItem(int index)
    {
        return items.get(index).getChannelName();
    }

    @Override
    public int getMaximumLength()
    {
        // The value -1 means the length is unlimited.
        return DEFAULT_LENGTH;
    }

    /**
     * Gets the card types supported by the item
     * 
     * @param index the item index
     * @return the supported card type labels
     */
    public String[] cardType(int index)
    {
        ArrayList<String> list=new ArrayList<String>();
        // Only the exact string "1" enables a type; credit comes before debit, and a channel with
        // neither gives an empty array.
        if(items.get(index).getCredit().equals("1"))
        {
            list.add(CREDIT);
        }
        
        if(items.get(index).getDebit().equals("1"))
        {
            list.add(DEBIT);
        }
        
        return list.toArray(new String[0]);
    }
}
