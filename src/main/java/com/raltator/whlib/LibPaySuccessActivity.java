/*
 * Builds the payment success page from the SuccessPageInfo extra: title, one or two lines, an
 * optional share box, a list of links and an optional countdown for returning to the merchant.
 * Every exit calls notifyQuit with code 100000: the OK button, any key, the end of the countdown
 * and the reply to a share. A link chosen in GotoList arrives on the handler as GO_TO_VALUE, and
 * its page string goes along with the quit. Sharing runs createBlog, which posts to the server,
 * and the reply is handled in netRequestRes.
 */
package com.raltator.whlib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltator.whlib.data.BaseResult;
import com.raltator.whlib.data.PayChannelSelectedRes;
import com.raltator.whlib.myview.GotoList;
import com.raltator.whlib.myview.ShareWeiBo;
import com.raltator.whlib.network.RequestInfo;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.raltator.whlib.network.SNetworkProxy;
import com.raltator.whlib.tools.CountDown;
import com.raltator.whlib.utils.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class LibPaySuccessActivity extends BaseActivity implements View.OnClickListener, CountDown.OnCountDownListener{
	private GotoList payList;
	private Display display;
	private TextView aoutBack;          // 自动返回商家 
	private TextView titleText;
	private TextView succTitle; 
	private TextView succNote; 
	private RelativeLayout textViewR; 
	private PayChannelSelectedRes.SuccessPageInfo successPageInfo; //支付成功页信息
	private ArrayList<PayChannelSelectedRes.Links> links; // 跳转界面
	private CountDown countDown;			// 返回商家倒计时
	public static final int GO_TO_VALUE=1;
	private ShareWeiBo shareWeiBo;
	private Button okBtn;
	
	/**
	 * Given to GotoList. For GO_TO_VALUE the message object is read as a String; an empty string
	 * is ignored, and any other value is passed to notifyQuit.
	 */
	private Handler handler=new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GO_TO_VALUE:
				    String succssPage=(String)msg.obj;
				    if(!"".equals(succssPage)){
                        notifyQuit(100000, succssPage);
				    }
					break;
				default:
					break;
			}
		};
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_pay_success_activity);
		payList=(GotoList)this.findViewById(R.id.payList);
		okBtn=(Button)this.findViewById(R.id.okBtn);
		okBtn.setOnClickListener(this);
		textViewR=(RelativeLayout)this.findViewById(R.id.textViewR);
		// This extra is required, because its fields are read directly below without a null check.
		successPageInfo=(PayChannelSelectedRes.SuccessPageInfo)getIntent().getSerializableExtra("successPageInfo");
		
		titleText=(TextView)this.findViewById(R.id.titleText);
		titleText.setText(successPageInfo.getTitle());
		
		succTitle=(TextView)this.findViewById(R.id.succTitle);
		succTitle.setText(successPageInfo.getLine());
		succNote=(TextView)this.findViewById(R.id.succNote);
		// An empty second line is made INVISIBLE rather than GONE, so the layout keeps its space.
		if(!"".equals(successPageInfo.getLine2())){
		    succNote.setVisibility(View.VISIBLE);
		    succNote.setText(successPageInfo.getLine2());
		}else{
		    succNote.setVisibility(View.INVISIBLE);
		}
        
		// The share box appears only when the blog text is not empty. Otherwise shareWeiBo stays
		// null, and onClick checks the same condition before touching it.
		if(!"".equals(successPageInfo.getBlog())){
		    findViewById(R.id.shareLayout).setVisibility(View.VISIBLE);
		    shareWeiBo=(ShareWeiBo) findViewById(R.id.shareWeiBo);
		    shareWeiBo.setShareContent(successPageInfo.getBlog());
		}
		links=successPageInfo.getLinks();
		// An empty link list hides both the heading and the list.
		if(links.size()<=0){
			findViewById(R.id.goTo).setVisibility(View.GONE);
			findViewById(R.id.payList).setVisibility(View.GONE);
		}else {
			payList.showGotoInfo(this, links,handler);
		}
        
		// The sleep value is parsed as an integer, so any non-empty text that is not a number
		// throws NumberFormatException. For example, "5" shows "5" followed by the return note and
		// builds CountDown(5) with runTime(1000).
		if(!"".equals(successPageInfo.getSleep())){
			aoutBack=(TextView)this.findViewById(R.id.aoutBack);
			aoutBack.setText(successPageInfo.getSleep()+this.getString(R.string.lib_aout_back_merchant));
			findViewById(R.id.aoutBack).setVisibility(View.VISIBLE);
			countDown=new CountDown(Integer.parseInt(successPageInfo.getSleep()));
			countDown.setListener(this);
			countDown.runTime(1000);
		}
	}
	
    /**
     * Converts dp to pixels with the screen density, adding 0.5 before truncation to round. For
     * example, 10 dp at density 1.5 gives 15.5, which becomes 15.
     */
    public  int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
   }
	
	private void createBlog(String content){
	    // The wait dialog is hidden again in netRequestRes, which receives the reply through this
	    // activity's handler.
	    showWaitDialog(getResources().getString(R.string.lib_shareing));
	    SNetworkProxy proxy = new SNetworkProxy(this.getHandler());
        HashMap<String, String> postParams = App.instance().getBaseHashMap(this);
        postParams.put("operationType",RequestInfo.CREATE_BLOG.getOperationType());
        postParams.put("content", content);
        proxy.postRequest(this,AppConfig.getServicePlatform(),RequestInfo.CREATE_BLOG.getOperationType(),postParams, BaseResult.class);
	}

	/**
	 * Success and failure only change the toast text; either way the page then quits with 100000.
	 */
	public void netRequestRes(String operationType, Object baseVO) {
	    hideWaitDialog();
	    if(RequestInfo.CREATE_BLOG.getOperationType().equals(operationType)){
	        BaseResult result=(BaseResult)baseVO;
	        if(result.head.code==ResultNetworkInfo.RESULT_SUCCESS.getValue()){
	            Toast.makeText(this, getString(R.string.lib_share_success), Toast.LENGTH_LONG).show();
	        }else {
	            Toast.makeText(this, getString(R.string.lib_share_fail), Toast.LENGTH_LONG).show();
            }
	        notifyQuit(100000, null);
	        
	    }
	}

	public void onClick(View v) {
	    int id = v.getId();
        if (id == R.id.okBtn) {
            // Sharing happens only when a blog text exists and the box is checked. The content
            // must be non-empty and at most 140 characters; for example, 141 characters shows the
            // length dialog and stays on the page. Every other case quits at once.
            if(!"".equals(successPageInfo.getBlog())){
                if(shareWeiBo.isChecked()){
                    if("".equals(shareWeiBo.getShareContent())){
                        showDialogNoteB(null, getResources().getString(R.string.lib_share_conte_not_empty));
                    }else {
                        if(shareWeiBo.getShareContent().length()>140){
                            showDialogNoteB(null, getResources().getString(R.string.lib_faset_length));
                        }else {
                            createBlog(shareWeiBo.getShareContent());
                        }
                    }
                }else {
                    notifyQuit(100000, null);
                }
            }else {
                notifyQuit(100000, null);
            }
        }
    }

    /**
     * Any key, not only back, quits with 100000 before the default handling runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		notifyQuit(100000, null);
		return super.onKeyDown(keyCode, event);
	}
	

	/**
	 * The countdown ran out, so the page returns to the merchant.
	 */
	public void onCountDownFinished() {
	    notifyQuit(100000, null);
	}

	@Override
	protected void onDestroy() {
	    // 页面关闭时返回商家的倒计时一并停止
	    if (countDown != null)
	        countDown.cancel();
	    super.onDestroy();
	}


	/**
	 * aoutBack is set in onCreate under the same non-empty sleep check that creates countDown, so
	 * it exists whenever this runs from that countdown. For example, 3 remaining shows "3"
	 * followed by the return note.
	 */
	public void onCountDownRun(int maxNum, int remainNum) {
	    aoutBack.setText(remainNum+getString(R.string.lib_aout_back_merchant));
	}

}
