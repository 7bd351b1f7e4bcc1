/*
 * Reads each incoming SMS broadcast and, for messages containing a fixed marker phrase, pulls out
 * a 4- or 6-digit code and hands it to the registered listener. The text of all PDUs in one
 * broadcast is joined into one body before scanning.
 */
package com.raltator.whlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

public class LibSmsReceiver extends BroadcastReceiver {

    /**
     * Must be set through setListener before a matching message arrives, since onReceive calls it
     * directly.
     */
    private SmsValueReceive listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        String body = "";
        String address = "";
        Object[] pdus = (Object[]) intent.getExtras().get("pdus"); // 获得接收到的短信
        // Messages split across several PDUs are rebuilt by appending each part's text in order.
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
            body += message.getMessageBody();
            address = message.getOriginatingAddress();
        }
        // Only bodies containing the marker phrase are scanned; all others are ignored.
        if (body.contains("微博钱包信用宝")) {
            int index = 0, flag = 0, first = 0;
            boolean isFirst = true;
            String digits = "";
            char[] strs = body.toCharArray();
            // digits collects every digit seen so far, not just the current run. The value is
            // reported at a non-digit 4 or 6 chars after the last run began, if digits then holds 4
            // or 6 digits. "code 1234." gives 1234; trailing digits are never reported.
            for (int i = 0; i < strs.length; i++) {
                if (Character.isDigit(strs[i])) {
                    if (isFirst) {
                        first = i;
                        isFirst = false;
                    }

                    if (flag == 0) {
                        index = 0;
                    }
                    if (index != flag) {
                        return;
                    } else {
                        flag++;
                        index++;
                        digits += strs[i];
                    }
                } else {
                    // A non-digit ends the current run, so the next digit records a new start
                    // position in first.
                    isFirst = true;
                    if ((i - first == 4 || i - first == 6) &&
                            ((digits.length() == 4 || digits.length() == 6))) {
                        listener.getSmsValue(digits);
                        return;
                    }
                }
            }
        }
    }

    public void setListener(SmsValueReceive listener) {
        this.listener = listener;
    }


    public interface SmsValueReceive {
        public void getSmsValue(String value);
    }
}
