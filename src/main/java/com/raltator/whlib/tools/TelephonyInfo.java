/*
 * Wraps the system TelephonyManager, fetched once in the constructor, and passes most calls
 * straight through to it. The subscriber ID feeds two derived values: an operator code cut from
 * its leading characters, and an operator name chosen by matching its prefix against fixed codes
 * and read from the Context's string resources.
 */
package com.raltator.whlib.tools;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.raltator.whlib.R;

public class TelephonyInfo
{
    /**
     * Obtained from the Context at construction and used by every getter; the cast assumes the
     * service returned is a TelephonyManager.
     */
    private TelephonyManager tm;
    /**
     * Kept only so getOperatorName can resolve its string resources.
     */
    private Context          context;

    public TelephonyInfo(Context context)
    {
        this.context = context;
        this.tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    }

    public String getDeviceId()
    {
        return this.tm.getDeviceId();
    }

    public String getDeviceSoftwareVersion()
    {
        return this.tm.getDeviceSoftwareVersion();
    }

    public int getNetworkType()
    {
        return this.tm.getNetworkType();
    }

    public int getPhoneType()
    {
        return this.tm.getPhoneType();
    }

    public String getSimCountryIso()
    {
        return this.tm.getSimCountryIso();
    }

    public String getSimOperatorName()
    {
        return this.tm.getSimOperatorName();
    }

    public String getSimSerialNumber()
    {
        return this.tm.getSimSerialNumber();
    }

    public int getSimState()
    {
        return this.tm.getSimState();
    }

    public String getNetworkCountryIso()
    {
        return this.tm.getNetworkCountryIso();
    }

    /**
     * Exposes the subscriber ID under this name; callers must allow for null, which the two
     * methods below check before use.
     */
    public String getImsi()
    {
        return this.tm.getSubscriberId();
    }

    public String getSimOperatorCode()
    {
        // Needs a subscriber ID of at least five characters; the first five form the operator
        // code, e.g. "46001..." gives "46001". Without a SIM the code is unknown ("").
        String imsi = this.tm.getSubscriberId();
        return imsi == null ? "" : imsi.substring(0, 5);
    }

    public String getLine1Number()
    {
        return this.tm.getLine1Number();
    }

    public String getOperatorName()
    {
        String name = "";
        String imsi = this.tm.getSubscriberId();

        // A null subscriber ID and an unmatched prefix both end in the unknown label, so the empty
        // initial value is never returned.
        if (imsi != null)
        {
            // Prefixes are tested in order and the first match wins, so an ID starting "46002"
            // gives lib_china_mobile.
            if (imsi.startsWith("46000") || imsi.startsWith("46002"))
            {
                // 中国移动

                name = context.getString(R.string.lib_china_mobile);
            }
            else if (imsi.startsWith("46001"))
            {
                // 中国联通

                name = context.getString(R.string.lib_china_unicom);
            }
            else if (imsi.startsWith("46003"))
            {
                // 中国电信

                name = context.getString(R.string.lib_china_telecom);
            }
            else
            {
                name = context.getString(R.string.lib_unknown);
            }
        }
        else
        {
            name = context.getString(R.string.lib_unknown);
        }

        return name;
    }
}
