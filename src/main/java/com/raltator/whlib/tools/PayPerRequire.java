/*
 * Gates a payment on the session state held in App.instance().getEntryInfo(). Each method checks
 * login, mobile verification, pay password and password skip in a fixed order. At the first
 * condition that is not met, it starts the matching activity for result and returns false. Request
 * codes 6000, 6001, 6003 and 6004 say which step was launched, so the caller's onActivityResult
 * can tell them apart. loginPayPer, verifyCodePayPer and setPassWdPayPer start the chain later and
 * skip the steps already done. They only check anything when the pay mode code is "BALANCE"; any
 * other mode returns true at once.
 */
package com.raltator.whlib.tools;

import android.content.Intent;

import com.raltator.whlib.App;
import com.raltator.whlib.BaseActivity;
import com.raltator.whlib.LibLoginActivity;
import com.raltator.whlib.LibSetPayPasswordActivity;
import com.raltator.whlib.LibSkipPasswordActivity;
import com.raltator.whlib.LibVerifyCodeActivity;

public class PayPerRequire {
  
  /**
   * Launches at most one activity per call, so the caller calls again after each result until it
   * gets true. A UID equal to the empty string counts as not logged in. The member status check is
   * reached only once the login and mobile checks pass.
   */
  public static boolean isReady(BaseActivity context){
    boolean ready = false;
    Intent intent;
    if("".equals(App.instance().getEntryInfo().getUid())){//登陆
      intent = new Intent(context,LibLoginActivity.class);
      context.startActivityForResult(intent, 6000);
    }else if(App.instance().getEntryInfo().needValidMobile == 1){//需要验证手机
      intent = new Intent(context,LibVerifyCodeActivity.class);
      intent.putExtra("bindedMobile", App.instance().getEntryInfo().getBindedMobilePhoneNo());
      context.startActivityForResult(intent, 6001);
    }else{
      int memStatus = App.instance().getEntryInfo().getMemberStatus();
      if(memStatus == 0){//未设置支付密码
        intent = new Intent(context, LibSetPayPasswordActivity.class);
        context.startActivityForResult(intent, 6003);
      }else if(App.instance().getEntryInfo().skipPayPassType == -1){//启动免密码
        intent = new Intent(context, LibSkipPasswordActivity.class);
        // The skip-password quota goes to LibSkipPasswordActivity under the "quota" key.
        intent.putExtra("quota", App.instance().getEntryInfo().getSkipPayPassQuote());
        context.startActivityForResult(intent, 6004);
      }else{//无安全认证问题
        ready = true;
      }
    }
    return ready;
  }
  /**
   * Same test with no side effects: true only when every condition holds. Unlike the activity
   * version, it also rejects a member status of -1.
   */
  public static boolean isReady(){
    return  !"".equals(App.instance().getEntryInfo().getUid()) &&
            App.instance().getEntryInfo().getMemberStatus() != -1 &&
            App.instance().getEntryInfo().getMemberStatus() != 0 &&
            App.instance().getEntryInfo().needValidMobile != 1 &&
            App.instance().getEntryInfo().skipPayPassType != -1;
  }
  /**
   * Run after login, so the login step is left out; the mobile check still comes before the member
   * status check, as in isReady.
   */
  public static boolean loginPayPer(BaseActivity context){
    boolean ready = true;
    String payModeCode = App.instance().getEntryInfo().getPayModeCode();
    if("BALANCE".equals(payModeCode)){//余额
      int memStatus = App.instance().getEntryInfo().getMemberStatus();
      if(App.instance().getEntryInfo().needValidMobile == 1){//需要验证手机
        Intent intent = new Intent(context,LibVerifyCodeActivity.class);
        intent.putExtra("bindedMobile", App.instance().getEntryInfo().getBindedMobilePhoneNo());
        context.startActivityForResult(intent, 6001);
        ready = false;
      }else if(memStatus == 0){//未设置支付密码
        Intent intent = new Intent(context, LibSetPayPasswordActivity.class);
        context.startActivityForResult(intent, 6003);
        ready = false;
      }else if(App.instance().getEntryInfo().skipPayPassType == -1){//启动免密码
        Intent intent = new Intent(context, LibSkipPasswordActivity.class);
        intent.putExtra("quota", App.instance().getEntryInfo().getSkipPayPassQuote());
        context.startActivityForResult(intent, 6004);
        ready = false;
      }
    }
    return ready;
  }
  
  /**
   * Run after mobile verification, so the chain begins at the pay-password check.
   */
  public static boolean verifyCodePayPer(BaseActivity context){
    boolean ready = true;
    String payModeCode = App.instance().getEntryInfo().getPayModeCode();
    if("BALANCE".equals(payModeCode)){//余额
      int memStatus = App.instance().getEntryInfo().getMemberStatus();
      if(memStatus == 0){//未设置支付密码
        Intent intent = new Intent(context, LibSetPayPasswordActivity.class);
        context.startActivityForResult(intent, 6003);
        ready = false;
      }else if(App.instance().getEntryInfo().skipPayPassType == -1){//启动免密码
        Intent intent = new Intent(context, LibSkipPasswordActivity.class);
        intent.putExtra("quota", App.instance().getEntryInfo().getSkipPayPassQuote());
        context.startActivityForResult(intent, 6004);
        ready = false;
      }
    }
    return ready;
  }
  /*
   * 设置支付密码
   * */
  public static boolean setPassWdPayPer(BaseActivity context){
    // Once a pay password is set, only the skip-password step can remain.
    boolean ready = true;
    String payModeCode = App.instance().getEntryInfo().getPayModeCode();
    if("BALANCE".equals(payModeCode)){//余额
      if(App.instance().getEntryInfo().skipPayPassType == -1){//启动免密码
        Intent intent = new Intent(context, LibSkipPasswordActivity.class);
        intent.putExtra("quota", App.instance().getEntryInfo().getSkipPayPassQuote());
        context.startActivityForResult(intent, 6004);
        ready = false;
      }
    }
    return ready;
  }
}
