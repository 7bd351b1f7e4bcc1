/*
 * Builds colored SpannableStrings for amount text. getSpannableCtr splits a string marked with
 * <amount>...</amount> tags into SpannableCtr pieces: tagged text gets one color and the rest
 * another. orderMeonyMf joins those pieces back together and colors each range. meonyModify colors
 * a plain amount followed by the currency suffix from resources.
 */
package com.raltator.whlib.tools;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.raltator.whlib.R;

import java.util.ArrayList;

public class SpannableTool {
  /**
   * One colored piece: getSpannableCtr fills ss, color and length, and orderMeonyMf writes start
   * and end as offsets in the joined string.
   */
  static public class SpannableCtr{
    public int   color;
    public int   start;
    public int   end;
    public int   length;
    public String  ss;
  }
  
  public static SpannableString meonyModify(String meony,Context context){
    SpannableString ss = new SpannableString(meony
        + context.getString(R.string.lib_yuan));
    ss.setSpan(new ForegroundColorSpan(0xffeca723), 0, meony.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Only the first character after the amount gets this color; any further suffix characters
    // have no span.
    ss.setSpan(new ForegroundColorSpan(0xff323232), meony.length(),
        meony.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return ss;
  }
  public static SpannableString orderMeonyMf(ArrayList<SpannableCtr> ctrList){
    String totalSS = "";
    for(int i = 0; i < ctrList.size(); ++i) {
      // Offsets are cumulative: pieces "Pay ", "12.00" and " now" get the ranges 0-4, 4-9 and
      // 9-13.
      ctrList.get(i).start = totalSS.length();
      totalSS += ctrList.get(i).ss;
      ctrList.get(i).end = totalSS.length();
    }
    SpannableString ss = new SpannableString(totalSS);
    for(int i = 0; i < ctrList.size(); ++i) {

      ss.setSpan(new ForegroundColorSpan(ctrList.get(i).color), ctrList.get(i).start, ctrList.get(i).end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    }
    return ss;
  } 
  public static ArrayList<SpannableCtr> getSpannableCtr(String meonyMf)
  {
    ArrayList<SpannableCtr> ctrList = new ArrayList<SpannableCtr>();
    // For "Pay <amount>12.00</amount> now" this yields "Pay " (plain), then "12.00" (amount
    // color), then " now" as the tag-free remainder before breaking. Input with no tags gives one
    // plain piece, and an empty input gives an empty list.
    while(meonyMf.length() > 0){
      int startIndex = meonyMf.indexOf("<amount>");
      int endIndex   = meonyMf.indexOf("</amount>");
      if(startIndex > 0){
        {
          SpannableCtr ctrTmp = new SpannableCtr();
          ctrTmp.color = 0xff323232;
          ctrTmp.ss  = String.valueOf(meonyMf.subSequence(0, startIndex));
          ctrTmp.length = ctrTmp.ss.length();
          ctrList.add(ctrTmp);
        }
        {
          startIndex += "<amount>".length();
          SpannableCtr ctrTmp = new SpannableCtr();
          ctrTmp.color = 0xffeca723;
          ctrTmp.ss  = String.valueOf(meonyMf.subSequence(startIndex, endIndex));
          ctrTmp.length = ctrTmp.ss.length();
          ctrList.add(ctrTmp);   
          meonyMf = meonyMf.substring(endIndex + "</amount>".length());
        }
      }
      else if(startIndex == 0){
        {
          startIndex += "<amount>".length();
          SpannableCtr ctrTmp = new SpannableCtr();
          ctrTmp.color = 0xffeca723;
          ctrTmp.ss  = String.valueOf(meonyMf.subSequence(startIndex, endIndex));
          ctrTmp.length = ctrTmp.ss.length();
          ctrList.add(ctrTmp);   
          meonyMf = meonyMf.substring(endIndex + "</amount>".length());
        }
      }else{
        SpannableCtr ctrTmp = new SpannableCtr();
        ctrTmp.color = 0xff323232;
        ctrTmp.ss  = meonyMf;
        ctrTmp.length = ctrTmp.ss.length();
        ctrList.add(ctrTmp);   
        break;
      }
    }
    return ctrList;
  }
}
