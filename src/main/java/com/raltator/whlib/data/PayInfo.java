package com.raltator.whlib.data;

import java.io.Serializable;

/**
 * 调用方传入的支付信息(payInfo)
 *
 */
public class PayInfo implements Serializable {

	private static final long serialVersionUID = -2630818045627941530L;

	public int type; // 2:商户支付 3:应用免密支付 4:转账 5、1:充值 6:扫码支付
	public String signMsg; // 签名信息
	public String payeeMemberId; // 收款方会员号
	public String amount; // 金额
	public String fee; // 手续费
	public String bizId; // 业务流水号
	public String aMinVer; // 最低版本号
	public String appToken;
	public String token;
	public String uid; // 转账时为收款方uid
	public String nickname; // 收款方昵称
}
