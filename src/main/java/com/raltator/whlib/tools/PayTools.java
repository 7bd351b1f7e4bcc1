/*
 * Builds the flat list of payment choices from a list of PayChannel modes and keeps the input
 * order. KUAIJIE and SHOUJIYINHANG each become one PayChannelDetail whose channel code and name
 * copy the mode's own. UNIONPAY, BALANCE and BINDEDKUAIJIE are expanded by channelDetail into
 * their sub-channels. Any other mode code is dropped from the result.
 */
package com.raltator.whlib.tools;

import android.util.TypedValue;
import android.widget.TextView;

import com.raltator.whlib.data.PayChannel;
import com.raltator.whlib.data.PayChannelDetail;

import java.util.ArrayList;

public class PayTools {
  /**
   * 获取支付列表
   * */
  public static ArrayList<PayChannelDetail> getPayChannelDetail(ArrayList<PayChannel> payChannelList){
    ArrayList<PayChannelDetail> payChannelDtlList = new ArrayList<PayChannelDetail>();
    for(int i = 0;i < payChannelList.size(); ++i ){
      if( "KUAIJIE".equals(payChannelList.get(i).getPayModeCode())
          ){
        PayChannelDetail payDetail = new PayChannelDetail();
        payDetail.setPayModeCode( payChannelList.get(i).getPayModeCode() );
        payDetail.setPayModeName( payChannelList.get(i).getPayModeName() );
        payDetail.setChannelCode( payChannelList.get(i).getPayModeCode() );
        payDetail.setChannelName( payChannelList.get(i).getPayModeName() );

        payChannelDtlList.add(payDetail);
      }
      else if( "SHOUJIYINHANG".equals(payChannelList.get(i).getPayModeCode()) 
          ){
        PayChannelDetail payDetail = new PayChannelDetail();
        payDetail.setPayModeCode( payChannelList.get(i).getPayModeCode() );
        payDetail.setPayModeName( payChannelList.get(i).getPayModeName() );
        payDetail.setChannelCode( payChannelList.get(i).getPayModeCode() );
        payDetail.setChannelName( payChannelList.get(i).getPayModeName() );
        payChannelDtlList.add(payDetail);        
      }
      else if( (   "UNIONPAY".equals(payChannelList.get(i).getPayModeCode())
       || "BALANCE".equals(payChannelList.get(i).getPayModeCode()) 
       || "BINDEDKUAIJIE".equals(payChannelList.get(i).getPayModeCode())) 
          ){
        // channelDetail appends to the list it is given and returns that same list, so this
        // assignment leaves the reference unchanged.
        payChannelDtlList = channelDetail(payChannelDtlList,payChannelList,i);
      }
    }
    return payChannelDtlList;
  }
  /**
   * 提示文本框字体大小
   * */
  public static void setNoteSize(ArrayList<TextView> tvList){
    // Sets every given TextView to 14 sp; an empty list does nothing.
    for(int i = 0;i < tvList.size(); ++i )
    {
      tvList.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }
  }
  /**
   * Returns a list holding only the first SHOUJIYINHANG channel, or an empty list when there is
   * none; the loop stops at the first match.
   */
  public static ArrayList<PayChannel> getPhoneBankChannels(ArrayList<PayChannel> payChannelList){
    ArrayList<PayChannel>  phoneBankChannels = new ArrayList<PayChannel>();
    for(int i = 0;i < payChannelList.size(); ++i )
    {
      if( "SHOUJIYINHANG".equals(payChannelList.get(i).getPayModeCode())
      )
      {
        phoneBankChannels = new ArrayList<PayChannel>();
        phoneBankChannels.add(payChannelList.get(i));
        break;
      }
    }
    return phoneBankChannels;
  }
  /**
   * Appends the entries for the mode at index i. A mode with a null or empty detail list becomes
   * one entry built from its own code and name. Otherwise each existing detail object is added
   * itself, so the result shares those objects with the input PayChannel.
   */
  public static ArrayList<PayChannelDetail> channelDetail(
      ArrayList<PayChannelDetail> payChannelDtlList,ArrayList<PayChannel> payChannelList,
      int i){   
      //没有渠道细节时，以支付方式本身作为一项
      if( payChannelList.get(i).payChannelDtlList == null
        || payChannelList.get(i).payChannelDtlList.size() == 0
        ){
        PayChannelDetail payDetail = new PayChannelDetail();
        payDetail.setPayModeCode( payChannelList.get(i).getPayModeCode() );
        payDetail.setPayModeName( payChannelList.get(i).getPayModeName() );
        payDetail.setChannelCode( payChannelList.get(i).getPayModeCode() );
        payDetail.setChannelName( payChannelList.get(i).getPayModeName() );
        payChannelDtlList.add(payDetail);
      }
      else {
        for(int j = 0 ; j < payChannelList.get(i).payChannelDtlList.size(); ++j)
        {
          // Writes into the input's detail objects in place, overwriting any pay mode code and
          // name they already carried.
          payChannelList.get(i).payChannelDtlList.get(j).setPayModeCode(payChannelList.get(i).getPayModeCode());
          payChannelList.get(i).payChannelDtlList.get(j).setPayModeName(payChannelList.get(i).getPayModeName());
          payChannelDtlList.add(payChannelList.get(i).payChannelDtlList.get(j));
        }
      }
    return payChannelDtlList;
  }
  
  
}
