/*
 * Lists named server operations, each pairing an operation type string with a readable Chinese
 * label. Callers read these through getOperationType and getName. Both fields have setters, and
 * because each enum constant is a single shared instance, any change is seen by every user in the
 * process.
 */
package com.raltator.whlib.network;

/**
 * 记录参数名称
 * 
 * 
 */
public enum RequestInfo {
	/**
	 * The strings are not unique: DEPOSIT_BINDED_KUAI_JIE and DEPOSIT_BINDED_KUAIJIE share the
	 * operation type depositBindedKuaijie. Some labels also repeat, such as DEPOSIT_UNIONPAY and
	 * PAY_UNION_PAY, and RESEND_SECURITY_PRODUCT_CODE and GET_PVC. So looking up a constant by
	 * either string needs care, and valueOf matches only the constant names.
	 */
	ACTIVATE_MEMBER("activateMember", "激活账号"), VALID_SMS_CODE("validSmsCode",
			"验证短信验证码（激活）"), RESEND_VALID_SMS_CODE("resendValidSmsCode",
			"重新获取短信验证码（激活）"), REQUEST_DEPOSIT_CHANNEL_LIST(
			"requestDepositPayChannelList", "全部渠道列表"), DEPOSIT_PAY_CHANNEL_SELECTED(
			"depositPayChannelSelected", "获取渠道信息"), DEPOSIT_BINDED_KUAI_JIE(
			"depositBindedKuaijie", "绑定快捷充值"), DEPOSIT_NET_BANK(
			"depositNetBank", "网上银行充值"), MOBILE_CARD_DEPOSIT(
			"mobileCardDeposit", "手机卡充值"), DEPOSIT_BINDED_KUAIJIE(
			"depositBindedKuaijie", "绑好卡大快捷充值"), RECV_MERCHANT_INFO(
			"recvMerchantInfo", "接收商户请求"), LOGIN("memberLogin", "登录"), PAY_BINDED_KUAI_JIE(
			"payBindedKuaijie", "快捷支付"), PAY_BALANCE("payBalance", "余额支付"), PAY_NET_BANK(
			"payNetBank", "手机网银支付"), PLACE_VCARD_ORDER("placeVcardOrder",
			"根据二维码下单"), PAY_CHANNEL_LIST_OTHER("payChannelListOther",
			"商户收单其它支付渠道列表"), RECV_APP_INFO("recvAppInfo", "应用收单"), PAY_NET_BANK_RESULT(
			"payNetBankResult", "取网银结果"), CHECK_VPOS_TOKEN(
			"checkVposToken", "验证收款方二维码"), SEND_UNIONPAY_VODE(
			"sendUnionPayVcode", "发送银联小快捷验证码"), PAY_UNION_PAY_EXPRESS(
			"payUnionPayExpress", "进行银联小快捷支付"), GET_DEPOSIT_PAY_CHANNE_LIST(
			"getDepositPayChannelList", "充值，刷新加的快捷卡"), DEPOSIT_UNIONPAY(
			"depositUnionPay", "银联支付请求"), VERSION_CHECK("versionCheck",
		"版本check"), GET_SALT("getSalt",
		"获取盐"), CREATE_AND_ACTIVATE_MEMBER("createAndActivateMember",
		"创建并激活"), VALID_SECURITY_PRODUCT("validSecurityProduct", "验证安全产品  "), RESEND_SECURITY_PRODUCT_CODE(
		"resendSecurityProductCode", "重新获取安全码")
		, GET_SIGN("getSign", "取签名商户订单信息")
		, GET_PVC("getPvc", "重新获取安全码")
		, OPEN_SKIP_PAY_PASS("openSkipPayPass", "打开免输支付密码") 
		, COLSE_SKIP_PAY_PASS("colseSkipPayPass", "关闭免输支付密码")
		, PAY_UNION_PAY("payUnionPay", "银联支付请求")
		, GET_UNIONPAY_SDK("getUnionPaySdk", "获取银联sdk url") 
		, PAY_LKL("payLkl", "拉卡支付 ")
		, DEPOSIT_LKL("depositLkl", "拉卡充值")
		, UPLOD_LOG("uploadLog", "上传日志")
		, GET_PATCHS("getPatchs", "获取patch列表")
		, CHECK_MEMBER_STATUS("checkMemberStatus", "取会员状态")
		, SEND_BIND_MOBILE_VALID_SMS_CODE("sendBindMobileValidSmsCode", "发送手机验证码")
		, BIND_MOBILE("bindMobile", "被其他手机绑定， 确定要绑定")
		, REAL_NAME("realName", "实名")
		, REAL_NAME_AND_VALID_SMS_CODE("realNameAndValidSmsCode", "实名并绑定手机")
		, PAY_DIRECT("payDirect", "大快捷支付")
		, SEND_DIRECT_VALID_SMS_CODE("sendDirectValidSmsCode", "绑定快捷支付，大快捷")
		, SEND_KUAI_JIE_VALID_SMS_CODE("sendKuaijieValidSmsCode", "绑定快捷支付，借记卡发送短信验证码") 
		, CHECK_ORDER("checkOrder",	"异步请求订单支付状态")
		,	GET_TRANSFER_BALANCE("getTransferBalance", "获取余额信息")
		, GET_TRANSFER_INFO("getTransferInfo", "获取转账信息") 
		,		REQUEST_TRANSFER("requestTransfer", "请求转账")
		,		GET_PAY_QUOTA_INFO("getPayQuotaInfo", "取转账额度") 
		, PAY_CREDIT("payCredit", "信用支付 ")
		, CREATE_BLOG("createBlog", "分享微博")
		,		GET_CREDIT_ORDER_INFO("getCreditOrderInfo", "获取信用支付订单相关信息") 
		,		PAY_CHANNEL_SELECTED("payChannelSelected", "收银台中选择渠道") 
		,  RECEIVE_CREDIT_AND_PAY("receiveCreditAndPay", "领用信用并进行支付") 
		,  COMBINE_CREDIT_AND_PAY("combineCreditAndPay", "组合信用加其他方式支付") 
		,SEND_RECEV_CREDIT_SMS_CODE("sendRecvCreditSmsCode", "获取领用信用支付验证码")
		
		
		  
		;

	/**
	 * Not final, so the value given in the constant list can be replaced at runtime through
	 * setOperationType.
	 */
	private String operationType;

	private String name;

	/**
	 * Enum constructors run once per constant when the class is initialized, so these values hold
	 * until a setter changes them.
	 */
	RequestInfo(String operationType, String name) {
		this.operationType = operationType;
		this.name = name;
	}

	public String getOperationType() {
		return operationType;
	}

	/**
	 * Changes the value for the one shared constant, which affects every later caller of
	 * getOperationType.
	 */
	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	public String getName() {
		return name;
	}

	/**
	 * Same shared-instance effect as setOperationType, applied to the display label.
	 */
	public void setName(String name) {
		this.name = name;
	}

	
}
