package com.raltator.whlib;

public final class R {
    public static final class array {
        /** 月份列表
         */
        public static final int lib_month_list=0x7f080000;
        /** 原因列表
         */
        public static final int lib_reason_list=0x7f080001;
    }
    public static final class attr {
        /** 输入标签背景
         */
        public static final int lib_btnBg=0x7f010005;
        /** 已输入可清除文字
         */
        public static final int lib_clear=0x7f010007;
        public static final int lib_hit=0x7f010006;
        /** 输入框背景
         */
        public static final int lib_inputBtn=0x7f010004;
        /** 已输入标签背景
         */
        public static final int lib_inputTyped=0x7f010003;
        public static final int lib_length=0x7f010008;
        /** 未选中项样式
         */
        public static final int lib_nomalBg=0x7f010001;
        /** 选中项样式
         */
        public static final int lib_selectBg=0x7f010002;
        /** 文本标签
         */
        public static final int lib_textLabel=0x7f010000;
    }
    public static final class color {
        /**
         * 默认字体颜色
         */
        public static final int lib_default_color=0x7f040007;
        /**高亮的蓝色字体*/
        public static final int lib_high_blue=0x7f040005;
        /**
         * 深灰色
         */
        public static final int lib_gray_666=0x7f040006;
        /** 主页背景
         */
        public static final int lib_page_back_color=0x7f040004;
        public static final int lib_white=0x7f040003;

        /** 微博分享里的字体颜色*/
        public static final int weibosdk_dialog_title_blue = 0x7f040002;
        public static final int weibosdk_text_num_gray = 0x7f040001;
        public static final int weibosdk_transparent = 0x7f040000;

        public static final int lib_orange = 0x7f040008;

        public static final int lib_item_blue = 0x7f040009;

        public static final int lib_gray = 0x7f04000a;

        public static final int lib_link_blue = 0x7f04000b;

    }

    public static final class dimen {
        public static final int weibosdk_dialog_left_margin = 0x7f050000;
        public static final int weibosdk_dialog_top_margin = 0x7f050001;
        public static final int weibosdk_dialog_right_margin = 0x7f050002;
        public static final int weibosdk_dialog_bottom_margin = 0x7f050003;
        public static final int weibosdk_dialog_btn_close_right_margin = 0x7f050004;
        public static final int weibosdk_dialog_btn_close_top_margin = 0x7f050005;
        public static final int weibosdk_dialog_title_logo_left_margin = 0x7f050006;
        public static final int weibosdk_dialog_title_height = 0x7f050007;
    }

    public static final class drawable {
        public static final int weibosdk_title_logo = 0x7f020066;
        public static final int weibosdk_bg_title = 0x7f02005e;

        public static final int ic_launcher = 0x7f020000;
        public static final int lib_activit_activity_bg=0x7f020001;
        public static final int lib_activit_input_n=0x7f020002;
        public static final int lib_activit_input_p=0x7f020003;
        public static final int lib_activit_note_img=0x7f020004;
        public static final int lib_balance_logo=0x7f020005;
        public static final int lib_blue_item_bg=0x7f020006;
        public static final int lib_blue_title_radius_top=0x7f020007;
        public static final int lib_btn_get_vcode_bg=0x7f020008;
        public static final int lib_btn_get_vcode_dis=0x7f020009;
        public static final int lib_btn_get_vcode_n=0x7f02000a;
        public static final int lib_btn_get_vcode_p=0x7f02000b;
        /**
         * 收银台顶部背景
         */
        public static final int lib_caseier_top_bg=0x7f02000c;
        /**
         * 未选中
         */
        public static final int lib_check_box=0x7f02000d;
        /**
         * 已经选中
         */
        public static final int lib_check_box_checked=0x7f02000e;
        public static final int lib_clear_btn=0x7f02000f;
        public static final int lib_clock=0x7f020010;
        public static final int lib_collection_bg=0x7f020011;
        public static final int lib_contact_fram=0x7f020012;
        public static final int lib_fold_arrow=0x7f020013;
        public static final int lib_form_blue_btn_bg=0x7f020014;
        public static final int lib_form_blue_btn_n=0x7f020015;
        public static final int lib_form_blue_btn_p=0x7f020016;
        public static final int lib_form_bottom_bg=0x7f020017;
        public static final int lib_form_gray_btn_bg=0x7f020018;
        public static final int lib_form_gray_btn_n=0x7f020019;
        public static final int lib_form_gray_btn_p=0x7f02001a;
        public static final int lib_get_pvc_w=0x7f02001b;
        /**
         * 实名验证成功标识
         */
        public static final int lib_indentify_name_succ_flg=0x7f02001c;
        public static final int lib_input_bg=0x7f02001d;
        public static final int lib_input_bg_dis=0x7f02001e;
        public static final int lib_input_select_bg=0x7f02001f;
        public static final int lib_jaggies_bg=0x7f020020;
        /**
         * 链接图标箭头
         */
        public static final int lib_link_arrow=0x7f020021;
        public static final int lib_man_flg=0x7f020022;
        public static final int lib_pay_remain_bg=0x7f020023;
        public static final int lib_payment_infor_bg=0x7f020024;
        public static final int lib_phone_bank_logo=0x7f020025;
        public static final int lib_phone_book_bg=0x7f020026;
        public static final int lib_phone_book_n=0x7f020027;
        public static final int lib_phone_book_p=0x7f020028;
        public static final int lib_pre_nickname_bg=0x7f020029;
        public static final int lib_preauth_flg=0x7f02002a;
        public static final int lib_progress_bg=0x7f02002b;
        public static final int lib_progress_layout_bg=0x7f02002c;
        public static final int lib_progress_slot_bg=0x7f02002d;
        public static final int lib_progressbar_mini=0x7f02002e;
        /**
         * 更多选项下拉设置
         */
        public static final int lib_pull_down_bg=0x7f02002f;
        public static final int lib_pull_down_n=0x7f020030;
        public static final int lib_pull_down_p=0x7f020031;
        public static final int lib_quick_card_subfield_flg=0x7f020032;
        public static final int lib_quik_pay_binding_n=0x7f020033;
        public static final int lib_quik_pay_binding_s=0x7f020034;
        public static final int lib_quik_pay_logo=0x7f020035;
        public static final int lib_select_bg=0x7f020036;
        public static final int lib_select_n=0x7f020037;
        public static final int lib_select_p=0x7f020038;
        public static final int lib_share_weibo_input=0x7f020039;
        public static final int lib_skip_check=0x7f02003a;
        public static final int lib_skip_checked=0x7f02003b;
        public static final int lib_submit_btn_bg=0x7f02003c;
        public static final int lib_submit_dis=0x7f02003d;
        public static final int lib_submit_n=0x7f02003e;
        public static final int lib_submit_p=0x7f02003f;
        public static final int lib_t_blue_v=0x7f020040;
        public static final int lib_t_red_v=0x7f020041;
        public static final int lib_t_yellow_v=0x7f020042;
        public static final int lib_title_bg=0x7f020043;
        public static final int lib_title_icon_bg=0x7f020044;
        public static final int lib_title_right_btn_bg=0x7f020045;
        public static final int lib_title_right_btn_n=0x7f020046;
        public static final int lib_title_right_btn_p=0x7f020047;
        public static final int lib_top_radius_arrow_bg=0x7f020048;
        public static final int lib_top_radius_arrow_n=0x7f020049;
        public static final int lib_top_radius_arrow_p=0x7f02004a;
        public static final int lib_unfold_arrow=0x7f02004b;
        public static final int lib_unionpay_logo=0x7f02004c;
        public static final int lib_upgrade_stop_bg=0x7f02004d;
        public static final int lib_user_info_bg=0x7f02004e;
        public static final int lib_waitting=0x7f02004f;
        public static final int lib_wheel_bg=0x7f020050;
        public static final int lib_wheel_val=0x7f020051;
        public static final int lib_white_item_bg=0x7f020052;
        public static final int lib_white_item_n=0x7f020053;
        public static final int lib_white_item_p=0x7f020054;
        public static final int lib_white_title_radius_down_bg=0x7f020055;
        public static final int lib_white_title_radius_down_n=0x7f020056;
        public static final int lib_white_title_radius_down_p=0x7f020057;
        public static final int lib_woman_flg=0x7f020058;

        public static final int weibosdk_bg_btn = 0x7f020059;
        public static final int weibosdk_bg_content = 0x7f02005a;
        public static final int weibosdk_bg_delwords = 0x7f02005b;
        public static final int weibosdk_bg_delwords_nor = 0x7f02005c;
        public static final int weibosdk_bg_delwords_sel = 0x7f02005d;
        public static final int weibosdk_close_normal = 0x7f02005f;
        public static final int weibosdk_close_press = 0x7f020060;
        public static final int weibosdk_close_selector = 0x7f020061;
        public static final int weibosdk_del_pic = 0x7f020062;
        public static final int weibosdk_icon_delwords = 0x7f020064;
        public static final int weibosdk_image_background = 0x7f020065;
        public static final int weibosdk_dialog_bg = 0x7f020063;
    }

    public static final class id {
        public static final int agreame_ment=0x7f0900b4;
        public static final int agreeVisibleChk=0x7f0900b3;
        /**
         * 协议服务复选框
         */
        public static final int agreementChk=0x7f09000f;
        /** 协议区域
         */
        public static final int agreementL=0x7f09000e;
        public static final int agreementNote=0x7f09004c;
        public static final int agreementQuickPay=0x7f090037;
        public static final int agreementSelectL=0x7f09004a;
        /**
         * 协议服务名称
         */
        public static final int agreementServe=0x7f090035;
        /**
         * 协议服务全文
         */
        public static final int agreementView=0x7f09004d;
        public static final int agreevisibleTxt=0x7f0900b5;
        public static final int amount=0x7f0900bf;
        public static final int amountLabel=0x7f0900d5;
        public static final int amountMonkey=0x7f0900a9;
        public static final int amountNote=0x7f0900c0;
        public static final int anhaoNction=0x7f0900dc;
        public static final int anhaoNote=0x7f0900e0;
        /** 返回按钮
         */
        public static final int aoutBack=0x7f09009a;
        public static final int arrow=0x7f090056;
        public static final int attentionChk=0x7f090034;
        public static final int attentionNumber=0x7f0900a7;
        public static final int attentionTxt=0x7f090036;
        public static final int attentionWeiBoL=0x7f090033;
        public static final int attention_weibo=0x7f0900b6;
        public static final int balance=0x7f090074;
        public static final int balanceL=0x7f090073;
        public static final int bankIfo=0x7f090087;
        public static final int bankInfoBottomL=0x7f090039;
        public static final int bankInfoCancelBtn=0x7f09003b;
        public static final int bankInfoOkBtn=0x7f09003a;
        public static final int bankInfoSelectL=0x7f090038;
        public static final int bankL=0x7f090086;
        public static final int bankNameWhl=0x7f09003d;
        public static final int bankPhoneL=0x7f090077;
        public static final int binding_phone_activity=0x7f09001b;
        public static final int binding_quick_pay_card_activity=0x7f09001d;
        /** 底部
         */
        public static final int bottomL=0x7f09005b;
        public static final int bottomView=0x7f090082;
        public static final int btn=0x7f090068;
        public static final int cardNumInput=0x7f090022;
        public static final int cardType=0x7f090021;
        /**
         * 卡类型
         */
        public static final int cardTypeSelect=0x7f090020;
        public static final int cardTypeWhl=0x7f09003c;
        /**
         * 收银台底部
         */
        public static final int caseierBottom=0x7f090050;
        public static final int caseierTop=0x7f09004f;
        public static final int cerNum=0x7f090065;
        public static final int cerNumInput=0x7f09002a;
        public static final int channel=0x7f090057;
        public static final int channelList=0x7f09006e;
        public static final int channelParentL=0x7f090055;
        public static final int checkBox=0x7f0900dd;
        public static final int checkBoxPhone=0x7f0900e2;
        public static final int checkBtn=0x7f09005a;
        public static final int checkPhoneNote=0x7f09002b;
        public static final int childL=0x7f090058;
        public static final int clearbtn=0x7f090069;
        /** 完成或者打开
         */
        public static final int completeBtn=0x7f09005c;
        public static final int content=0x7f090062;
        public static final int contentLayout=0x7f090095;
        /** 倒计时
         */
        public static final int countDownL=0x7f090018;
        public static final int countDownNumber=0x7f09007c;
        public static final int countNum=0x7f090019;
        public static final int countNumber=0x7f09007d;
        public static final int creditNoteL=0x7f09007e;
        public static final int creditOpenChk=0x7f090080;
        public static final int creditOpenNote=0x7f09007f;
        public static final int cvvInput=0x7f090026;
        public static final int cvvNote=0x7f090027;
        public static final int dataNote=0x7f090025;
        public static final int date=0x7f090024;
        public static final int dateBottomL=0x7f09003f;
        public static final int dateCancelBtn=0x7f090041;
        public static final int dateMonthWhl=0x7f090042;
        public static final int dateOkBtn=0x7f090040;
        public static final int dateSelectL=0x7f09003e;
        public static final int dateYearWhl=0x7f090043;
        public static final int editText=0x7f09006a;
        public static final int extraSetA=0x7f0900b2;
        public static final int extraSetL=0x7f09000a;
        public static final int fansNumber=0x7f0900a8;
        public static final int fee=0x7f0900d7;
        public static final int feeLabel=0x7f0900d6;
        public static final int feed_back_activity=0x7f09005f;
        /**
         * 分割线
         */
        public static final int fenge=0x7f09009d;
        public static final int fens=0x7f0900d0;
        public static final int framImg=0x7f0900c8;
        public static final int fullScreenWait=0x7f09004e;
        /**
         * 男女标志
         */
        public static final int genderFlg=0x7f0900ce;
        public static final int genderL=0x7f0900cd;
        /** 获取验证码
         */
        public static final int getCodeBtn=0x7f090016;
        public static final int getCodeBtnNumber=0x7f09007a;
        public static final int goTo=0x7f09009b;
        public static final int goodsName=0x7f09008b;
        public static final int helpList=0x7f090060;
        public static final int identify_name_activity=0x7f090063;
        public static final int inPutCodeL=0x7f090015;
        public static final int inPutCodeNumber=0x7f090079;
        public static final int labe=0x7f0900bb;
        /** 标签
         */
        public static final int label=0x7f090067;
        public static final int label1=0x7f09008a;
        /** 公用标签
         */
        public static final int label2=0x7f09008d;
        public static final int label3=0x7f09008f;
        public static final int layout=0x7f090066;
        public static final int lib_activate_account_activity=0x7f090002;
        public static final int lib_activate_verfiy_code_activity=0x7f090012;
        public static final int limitNum=0x7f0900ad;
        public static final int linkName=0x7f09006b;
        public static final int locale=0x7f0900cf;
        public static final int logo=0x7f090059;
        public static final int manageNote=0x7f0900bd;
        public static final int merchantName=0x7f09008e;
        public static final int merchantNameL=0x7f09008c;
        public static final int merchant_pay_activity=0x7f090070;
        public static final int mobileNumber=0x7f090078;
        public static final int mobile_net_silver_activity=0x7f090085;
        public static final int monkeyEditext=0x7f0900aa;
        public static final int month=0x7f090045;
        public static final int moreChannelNote=0x7f090083;
        /**
         * 用户名
         */
        public static final int nameL=0x7f0900c9;
        /** 功能
         */
        public static final int nction=0x7f0900a0;
        public static final int nctionRelativeLayout=0x7f0900db;
        public static final int nickName=0x7f0900be;
        /**
         * 用户姓名
         */
        public static final int nickeName=0x7f0900a5;
        /**
         * 用户昵称
         */
        public static final int nickname=0x7f0900ca;
        public static final int noDataNote=0x7f090084;
        public static final int note=0x7f090013;
        public static final int note1=0x7f0900ac;
        /** 提示
         */
        public static final int note1L=0x7f090007;
        public static final int note2L=0x7f0900b1;
        public static final int noteL=0x7f090003;
        public static final int noteLeft=0x7f090004;
        public static final int noteName=0x7f090005;
        public static final int noteRight=0x7f090006;
        public static final int okBtn=0x7f09001a;
        /** 订单信息
         */
        public static final int orderInfo=0x7f09001e;
        public static final int orderInfoL=0x7f0900c5;
        public static final int otherPhone=0x7f0900e3;
        /** 密码
         */
        public static final int passWdNote=0x7f090031;
        public static final int passwdVisibleL=0x7f090032;
        public static final int password=0x7f09001c;
        public static final int passwordNote=0x7f090009;
        public static final int payList=0x7f09009f;
        /**密码框 */
        public static final int payPassword=0x7f090008;
        /**支付密码*/
        public static final int payPasswordInput=0x7f090049;
        public static final int payRemaintime=0x7f09006d;
        public static final int payWay=0x7f090076;
        public static final int payWayL=0x7f090075;
        public static final int pay_nction_time=0x7f090092;
        public static final int phoneInput=0x7f09002c;
        public static final int phoneNction=0x7f0900e1;
        public static final int phoneNote=0x7f09002d;
        public static final int phoneNum=0x7f090014;
        /** 手机号码输入框
         */
        public static final int phoneNumInput=0x7f090048;
        public static final int phoneNumLabel=0x7f0900da;
        public static final int portraitImg=0x7f0900c7;
        public static final int post=0x7f0900d1;
        public static final int preNickname=0x7f0900d4;
        public static final int preNicknameL=0x7f0900d2;
        public static final int preNicknameLabel=0x7f0900d3;
        public static final int preauthL=0x7f090089;
        public static final int progress=0x7f0900e4;
        public static final int progressL=0x7f090052;
        public static final int progressNum=0x7f090054;
        public static final int qaWeb=0x7f09005e;
        public static final int quik_pay_activity=0x7f0900ab;
        public static final int realName=0x7f090064;
        public static final int realNameInput=0x7f090029;
        public static final int real_name_phone_bingding_acriviry=0x7f0900ae;
        public static final int reason=0x7f0900c1;
        public static final int reasonL=0x7f0900d8;
        public static final int reasonLabel=0x7f0900d9;
        public static final int receivableAnhao=0x7f0900df;
        /** 关联
         */
        public static final int relationL=0x7f0900b7;
        public static final int remaintimeL=0x7f09006c;
        public static final int remark=0x7f0900cc;
        public static final int safety_phone_check_activity=0x7f0900af;
        public static final int seeAgreement=0x7f090010;
        public static final int seeCreditAgreement=0x7f090081;
        public static final int selectFlg=0x7f09004b;
        /**
         * 支付按钮
         */
        public static final int selectPayBtn=0x7f09005d;
        public static final int set_pay_password_activity=0x7f0900b0;
        public static final int shareLayout=0x7f09009c;
        public static final int shareWeiBo=0x7f09009e;
        public static final int showInfo=0x7f090094;
        public static final int skipCheck=0x7f0900bc;
        public static final int skip_password_activity=0x7f0900b9;
        public static final int smsCodeEit=0x7f090017;
        public static final int smsCodeInput=0x7f09002e;
        public static final int smsCodeInputNumber=0x7f09007b;
        public static final int smsInformChk=0x7f0900c3;
        public static final int smsInformL=0x7f0900c2;
        public static final int smsInformTxt=0x7f0900c4;
        /** 终止继续
         */
        public static final int stopUpdate=0x7f090053;
        public static final int subfield1L=0x7f09001f;
        public static final int subfield2L=0x7f090028;
        public static final int subfield3L=0x7f09002f;
        public static final int subfield3Title=0x7f090030;
        /** 确认或者下一步
         */
        public static final int submitBtn=0x7f090011;
        /**
         * 实名验证成功标识
         */
        public static final int succFlg=0x7f090096;
        public static final int succNote=0x7f090099;
        public static final int succTitle=0x7f090098;
        public static final int sum=0x7f090090;
        public static final int sumEdit=0x7f090088;
        public static final int switchL=0x7f0900ba;
        /** 切换用户
         */
        public static final int switchUser=0x7f09006f;
        public static final int textViewR=0x7f090097;
        public static final int title=0x7f090061;
        public static final int titleIcon=0x7f0900a3;
        public static final int titleL=0x7f090000;
        /** 标题
         */
        public static final int titleText=0x7f090093;
        public static final int titleTxt=0x7f090001;
        public static final int titleiconLayout=0x7f0900a2;
        public static final int unfoldArrow=0x7f090091;
        public static final int updateL=0x7f090051;
        public static final int useAnhao=0x7f0900de;
        public static final int userAddress=0x7f0900a6;
        public static final int userInfoL=0x7f0900c6;
        /** 用户信息面板
         */
        public static final int userInfor=0x7f0900a1;
        public static final int userL=0x7f090071;
        /** 用户名称
         */
        public static final int userName=0x7f090072;
        public static final int userValue=0x7f0900a4;
        public static final int validityDateL=0x7f090023;
        /**
         * 生效月 下拉菜单
         */
        public static final int validityMonth=0x7f090044;
        /**
         * 生效年 下拉菜单
         */
        public static final int validityYear=0x7f090046;
        public static final int vipFlg=0x7f0900cb;
        public static final int visibleChA=0x7f0900b8;
        public static final int visibleChk=0x7f09000c;
        public static final int visibleL=0x7f09000b;
        public static final int visibleTxt=0x7f09000d;
        public static final int year=0x7f090047;
    }

    public static final class layout {
        public static final int lib_activate_account_activity=0x7f030000;
        public static final int lib_activate_verfiy_code_activity=0x7f030001;
        public static final int lib_binding_phone_activity=0x7f030002;
        public static final int lib_binding_quick_pay_card_activity=0x7f030003;
        public static final int lib_binding_quick_pay_card_last_activity=0x7f030004;
        public static final int lib_cashier_activity=0x7f030005;
        public static final int lib_channel_list_item_mer=0x7f030006;
        public static final int lib_channel_list_item_mer_child=0x7f030007;
        /**
         * 复选框 组件
         */
        public static final int lib_check_box=0x7f030008;
        public static final int lib_form_activity=0x7f030009;
        public static final int lib_help_activity=0x7f03000a;
        public static final int lib_help_list_item=0x7f03000b;
        public static final int lib_identify_name_activity=0x7f03000c;
        public static final int lib_input_text=0x7f03000d;
        public static final int lib_links_item=0x7f03000e;
        public static final int lib_mer_unlogin_pay_activity=0x7f03000f;
        public static final int lib_merchant_pay_activity=0x7f030010;
        public static final int lib_merchant_phone_bank_activity=0x7f030011;
        public static final int lib_mobile_net_silver_activity=0x7f030012;
        public static final int lib_orderinfor_show=0x7f030013;
        public static final int lib_pay_remain_time=0x7f030014;
        public static final int lib_pay_success_activity=0x7f030015;
        public static final int lib_payment_activity=0x7f030016;
        public static final int lib_quick_pay_activity=0x7f030017;
        public static final int lib_real_name_phone_bingding_acriviry=0x7f030018;
        /**安全手机检测*/
        public static final int lib_safety_phone_check_activity=0x7f030019;
        public static final int lib_select_pay_channel_activity=0x7f03001a;
        public static final int lib_set_pay_password_activity=0x7f03001b;
        public static final int lib_share_weibo=0x7f03001c;
        /**
         * 跳过密码设置
         */
        public static final int lib_skip_password_activity=0x7f03001d;
        public static final int lib_transfer_activity=0x7f03001e;
        public static final int lib_transfer_affirm_activity=0x7f03001f;
        public static final int lib_update_apk_activity=0x7f030020;
        public static final int lib_wait_dialog=0x7f030021;
    }

    public static final class string {
        /** 软件名称*/
        public static final int app_name=0x7f060108;
        public static final int lib_Welcome_use_Wallet=0x7f0600af;
        public static final int lib_account_label=0x7f0600bd;
        public static final int lib_account_recharge=0x7f06002f;
        public static final int lib_activate_account_name_empty=0x7f060065;
        /** 开通微钱包
         */
        public static final int lib_activate_title=0x7f0600ac;
        public static final int lib_affirm_transfer_note=0x7f0600d2;
        public static final int lib_agree_user_agreement=0x7f0600c3;
        public static final int lib_agreement=0x7f0600fc;
        public static final int lib_agreement_and_pay=0x7f060075;
        public static final int lib_agreement_note=0x7f060073;
        public static final int lib_agreement_view=0x7f060074;
        public static final int lib_amount_format_err=0x7f06001e;
        public static final int lib_amount_less_zero=0x7f06001d;
        public static final int lib_amount_more_limit=0x7f06001f;
        public static final int lib_amount_note=0x7f060103;
        public static final int lib_and=0x7f0600fe;
        public static final int lib_anhao_20=0x7f0600e0;
        public static final int lib_anhao_note=0x7f060104;
        public static final int lib_anhao_punctuation=0x7f0600df;
        public static final int lib_aout_back_merchant=0x7f0600ea;
        public static final int lib_app_name=0x7f06000e;
        public static final int lib_attention_number=0x7f0600ad;
        public static final int lib_attention_weibo_txt=0x7f0600f2;
        public static final int lib_balance_label=0x7f0600be;
        public static final int lib_balance_not_enough=0x7f060044;
        public static final int lib_bank_card_number=0x7f060069;
        /** 卡信息
         */
        public static final int lib_bank_card_type=0x7f060048;
        public static final int lib_bank_leave_number=0x7f060106;
        public static final int lib_bank_name=0x7f060049;
        public static final int lib_bank_pay_not_show=0x7f060046;
        public static final int lib_bank_phone_num=0x7f06006e;
        public static final int lib_bind_regular_mobile_number=0x7f06004e;
        public static final int lib_binding_phone_err=0x7f06007b;
        public static final int lib_binding_phone_note=0x7f060077;
        public static final int lib_binding_phone_wait=0x7f060013;
        public static final int lib_binding_real_note=0x7f060076;
        public static final int lib_cancel=0x7f060056;
        public static final int lib_card_num_empty=0x7f06007e;
        public static final int lib_card_num_err=0x7f06007f;
        public static final int lib_cardholder_name=0x7f06004a;
        public static final int lib_cer_num_err=0x7f060068;
        public static final int lib_check_order_back=0x7f06008f;
        public static final int lib_check_order_refresh=0x7f060090;
        public static final int lib_check_order_res=0x7f06008e;
        public static final int lib_check_phone_note=0x7f0600f1;
        /** 收银台
         */
        public static final int lib_checkstand=0x7f060027;
        public static final int lib_china_mobile=0x7f0600a5;
        public static final int lib_china_telecom=0x7f0600a7;
        public static final int lib_china_unicom=0x7f0600a6;
        public static final int lib_choice_payment_method=0x7f06008c;
        public static final int lib_complete_payment=0x7f060059;
        public static final int lib_complete_recharge=0x7f06009d;
        public static final int lib_confirmation=0x7f06008b;
        public static final int lib_confirmation_infor=0x7f0600d4;
        /** 恭喜您微钱包支付成功
         */
        public static final int lib_congratulations_pay_success=0x7f06002c;
        public static final int lib_create_account_note=0x7f060010;
        public static final int lib_credit_agree_note=0x7f0600e7;
        public static final int lib_credit_card=0x7f060042;
        public static final int lib_credit_open_agree=0x7f0600e5;
        public static final int lib_credit_open_note=0x7f0600e4;
        public static final int lib_credit_see_agree=0x7f0600e6;
        public static final int lib_cvv_code=0x7f06006c;
        public static final int lib_cvv_empty=0x7f060085;
        public static final int lib_cvv_err=0x7f060086;
        public static final int lib_cvv_note=0x7f06006d;
        public static final int lib_download=0x7f060093;
        public static final int lib_ensure_safety_8_20_password=0x7f0600c4;
        public static final int lib_enter_mobile_number=0x7f060054;
        public static final int lib_enter_payment_amount=0x7f0600d3;
        public static final int lib_enter_verification_code=0x7f060051;
        public static final int lib_enter_your_id_number=0x7f060067;
        public static final int lib_fans_number=0x7f0600ae;
        public static final int lib_faset_length=0x7f0600ec;
        public static final int lib_fee_label=0x7f0600d6;
        public static final int lib_form_pay_note=0x7f0600ba;
        public static final int lib_free_sms_notice=0x7f060105;
        public static final int lib_give_up=0x7f06008a;
        public static final int lib_give_up_deposit=0x7f060089;
        public static final int lib_goto=0x7f060100;
        public static final int lib_help_center=0x7f0600bb;
        public static final int lib_id_card=0x7f06004b;
        public static final int lib_identifying_code_empty=0x7f060023;
        public static final int lib_identifying_code_format=0x7f060024;
        public static final int lib_identity_card_number=0x7f060064;
        public static final int lib_input_ver_code_note=0x7f0600b5;
        public static final int lib_lkl_pay_note=0x7f060019;
        public static final int lib_login_wait_note=0x7f060012;
        public static final int lib_loginfail_plealselogin=0x7f060092;
        public static final int lib_lose_payment_password_function=0x7f060060;
        public static final int lib_mobile_phone_verfiy_title=0x7f0600b4;
        public static final int lib_modify_bank_phone=0x7f060087;
        public static final int lib_month=0x7f0600b8;
        public static final int lib_more_channel_note=0x7f060045;
        public static final int lib_name_error_please_input_again=0x7f060066;
        public static final int lib_nction=0x7f06000d;
        public static final int lib_net_bank_wait_note=0x7f060016;
        public static final int lib_net_err=0x7f06001a;
        public static final int lib_net_recharge=0x7f06009f;
        public static final int lib_next_step=0x7f0600d5;
        public static final int lib_nickname_label=0x7f0600cd;
        public static final int lib_num_1=0x7f0600f5;
        public static final int lib_num_2=0x7f0600f6;
        public static final int lib_num_3=0x7f0600f7;
        public static final int lib_number_binding_repeat_note=0x7f060055;
        public static final int lib_operate_not_finish=0x7f06002b;
        /** 订单已超时,请重新下单
         */
        public static final int lib_order_expire=0x7f06003b;
        public static final int lib_order_unknown=0x7f0600db;
        public static final int lib_other_modes_payment=0x7f06005a;
        public static final int lib_other_phone_number=0x7f0600e1;
        public static final int lib_other_way_recharge=0x7f06009e;
        /** 页面加载中
         */
        public static final int lib_page_load_wait=0x7f060028;
        public static final int lib_passwd_note=0x7f0600f3;
        public static final int lib_password_rule=0x7f0600b0;
        public static final int lib_password_set_successfully=0x7f06005c;
        public static final int lib_pay_affirm=0x7f0600c0;
        public static final int lib_pay_bank_label=0x7f06009a;
        /** 支付完成
         */
        public static final int lib_pay_completion=0x7f060026;
        /** 支付失败,请稍候重试
         */
        public static final int lib_pay_fail_please_other=0x7f06002e;
        public static final int lib_pay_failed=0x7f06005d;
        public static final int lib_pay_method=0x7f0600bf;
        public static final int lib_pay_password_empty=0x7f06001b;
        public static final int lib_pay_password_weibo=0x7f0600fa;
        public static final int lib_pay_succ=0x7f06005e;
        /** 微钱包支付成功
         */
        public static final int lib_pay_success=0x7f06002d;
        public static final int lib_pay_success_sign_failure=0x7f060057;
        public static final int lib_pay_wait_note=0x7f060014;
        public static final int lib_payment_month=0x7f0600aa;
        /** 请输入支付密码
         */
        public static final int lib_payment_password=0x7f06003d;
        public static final int lib_payment_password_easey=0x7f060041;
        public static final int lib_payment_password_exceed_20=0x7f06003f;
        public static final int lib_payment_password_less_8=0x7f06003e;
        public static final int lib_payment_password_rule_note=0x7f060040;
        public static final int lib_paymet_cash=0x7f0600e8;
        public static final int lib_period_validity=0x7f06006a;
        public static final int lib_period_validity_note=0x7f06006b;
        public static final int lib_phone_binding_label=0x7f06007d;
        public static final int lib_phone_binding_title=0x7f0600b6;
        public static final int lib_phone_err=0x7f060020;
        public static final int lib_phone_number=0x7f06004f;
        public static final int lib_phone_number_bank=0x7f060050;
        public static final int lib_phone_repeat=0x7f06007c;
        public static final int lib_please_entry=0x7f060039;
        public static final int lib_please_entry_error_please_entry=0x7f06003a;
        public static final int lib_please_id=0x7f060037;
        public static final int lib_please_id_error_plealseentry=0x7f060038;
        public static final int lib_please_input_amount=0x7f060102;
        public static final int lib_please_input_anhao=0x7f0600de;
        public static final int lib_preauth_note=0x7f060091;
        /** 消息
         */
        public static final int lib_prompt=0x7f060031;
        public static final int lib_qick_pay_note=0x7f060047;
        public static final int lib_qiuck_pay_agreement=0x7f0600fd;
        public static final int lib_quik_card_info=0x7f0600f0;
        public static final int lib_quik_card_phone_change=0x7f060101;
        public static final int lib_quik_card_submit=0x7f0600b7;
        public static final int lib_quik_pay_agreement=0x7f0600f4;
        public static final int lib_quik_pay_agreement_title=0x7f060088;
        public static final int lib_quik_pay_open=0x7f060072;
        public static final int lib_real_binging_err=0x7f060078;
        public static final int lib_real_err_phone_repeat=0x7f06007a;
        public static final int lib_real_name=0x7f060063;
        public static final int lib_real_name_err=0x7f060079;
        public static final int lib_real_name_note=0x7f060062;
        public static final int lib_real_name_note_aft=0x7f06004d;
        public static final int lib_real_name_note_per=0x7f06004c;
        public static final int lib_real_name_phone_title=0x7f0600da;
        public static final int lib_real_name_title=0x7f0600bc;
        public static final int lib_real_name_wait=0x7f060015;
        public static final int lib_receivable_anhao=0x7f0600dd;
        public static final int lib_recharge_account_label=0x7f060098;
        public static final int lib_recharge_amount_empty=0x7f06001c;
        public static final int lib_recharge_amount_label=0x7f06009b;
        public static final int lib_recharge_amount_less_than=0x7f060097;
        public static final int lib_recharge_by_net_note=0x7f0600ca;
        public static final int lib_recharge_by_net_title=0x7f0600c9;
        public static final int lib_recharge_limit_note_1=0x7f060099;
        public static final int lib_recharge_limit_note_2=0x7f06009c;
        public static final int lib_recharge_not_succ_note=0x7f0600a2;
        public static final int lib_recharge_ok=0x7f0600cb;
        /** 充值结果
         */
        public static final int lib_recharge_result=0x7f060095;
        public static final int lib_recharge_succ=0x7f0600a0;
        public static final int lib_recharge_succ_note=0x7f0600a1;
        public static final int lib_regain_verification_code=0x7f060070;
        public static final int lib_safe_auth=0x7f0600c5;
        public static final int lib_save_pay=0x7f06002a;
        public static final int lib_saving_deposit_card=0x7f060043;
        public static final int lib_sdk_not_space=0x7f060094;
        public static final int lib_second_60=0x7f06006f;
        public static final int lib_seconds=0x7f060053;
        public static final int lib_secure_payment_service=0x7f060058;
        public static final int lib_serve_agreement=0x7f0600ff;
        public static final int lib_session_time_out=0x7f060029;
        public static final int lib_set_infos_wait=0x7f060017;
        public static final int lib_set_password_activation=0x7f060022;
        public static final int lib_set_pay_passwd_note=0x7f0600c2;
        public static final int lib_share_conte_not_empty=0x7f0600eb;
        public static final int lib_share_fail=0x7f0600ef;
        public static final int lib_share_sina_weibo=0x7f0600e9;
        public static final int lib_share_success=0x7f0600ee;
        public static final int lib_shareing=0x7f0600ed;
        public static final int lib_show_name=0x7f060035;
        public static final int lib_show_name_error_plealseentry=0x7f060036;
        public static final int lib_show_protocol=0x7f0600b2;
        /** 跳过密码管理
         */
        public static final int lib_skip_passwd_manage=0x7f0600e3;
        public static final int lib_skip_password_per_note=0x7f060061;
        public static final int lib_skip_pay_passwd=0x7f0600c6;
        public static final int lib_sms_code_wait=0x7f060011;
        public static final int lib_sms_format_err=0x7f060021;
        public static final int lib_sms_inform_label=0x7f0600cf;
        public static final int lib_sorry_find_matching_content=0x7f06008d;
        public static final int lib_subfield_2=0x7f0600f8;
        public static final int lib_subfield_3=0x7f0600f9;
        public static final int lib_subfield_3_1=0x7f0600fb;
        public static final int lib_submit=0x7f060052;
        public static final int lib_sure=0x7f06003c;
        /** 系统繁忙，请稍后再试
         */
        public static final int lib_system_busy=0x7f060033;
        public static final int lib_to_open=0x7f0600b3;
        public static final int lib_total_consumption=0x7f06005f;
        public static final int lib_transfer_affirm_title=0x7f0600d1;
        public static final int lib_transfer_amount_empty=0x7f0600a3;
        public static final int lib_transfer_amount_label=0x7f0600ce;
        public static final int lib_transfer_balance_left=0x7f0600d9;
        public static final int lib_transfer_balance_less=0x7f0600d8;
        public static final int lib_transfer_phone_err=0x7f0600a4;
        public static final int lib_transfer_phone_label=0x7f0600d0;
        public static final int lib_transfer_reason_label=0x7f0600d7;
        public static final int lib_transfer_title=0x7f0600cc;
        public static final int lib_union_pay_note=0x7f060018;
        public static final int lib_unionpay_install=0x7f0600c8;
        public static final int lib_unknown=0x7f0600a8;
        public static final int lib_use_cash_anhao=0x7f0600dc;
        public static final int lib_user_exit_pay=0x7f060032;
        public static final int lib_valid_date_empty=0x7f060082;
        public static final int lib_valid_date_out=0x7f060083;
        public static final int lib_valid_month_err=0x7f060080;
        public static final int lib_valid_period_error=0x7f060084;
        public static final int lib_valid_year_err=0x7f060081;
        public static final int lib_ver_code_input_note=0x7f0600c1;
        public static final int lib_ver_low_note=0x7f0600c7;
        public static final int lib_visible_password=0x7f0600b1;
        public static final int lib_wait_note=0x7f06000f;
        public static final int lib_wallet_created_false=0x7f0600e2;
        /** 微钱包支付密码
         */
        public static final int lib_wallet_pay_password=0x7f060071;
        /** 微钱包支付支付协议
         */
        public static final int lib_wbp_pay_agreement=0x7f060034;
        /** 微钱包用户服务协议
         */
        public static final int lib_wbp_user_service=0x7f060025;
        public static final int lib_weibo_tranfer=0x7f0600a9;
        /** 使用微钱包支付
         */
        public static final int lib_raltator_pay=0x7f060030;
        public static final int lib_year=0x7f0600b9;
        public static final int lib_yuan=0x7f06005b;
        public static final int lib_yuan_please_input_again=0x7f060096;
        public static final int libpayment_sure=0x7f0600ab;
        public static final int uuid_path=0x7f060107;
        public static final int weibosdk_app_name=0x7f060005;
        public static final int weibosdk_attention=0x7f060000;
        public static final int weibosdk_cancel=0x7f060003;
        public static final int weibosdk_close=0x7f060007;
        public static final int weibosdk_del_pic=0x7f06000c;
        public static final int weibosdk_delete_all=0x7f060001;
        public static final int weibosdk_hello=0x7f060004;
        public static final int weibosdk_ok=0x7f060002;
        public static final int weibosdk_please_login=0x7f060009;
        public static final int weibosdk_send=0x7f060006;
        public static final int weibosdk_send_failed=0x7f06000b;
        public static final int weibosdk_send_sucess=0x7f06000a;
        public static final int weibosdk_share_dialog_title=0x7f060008;
    }

    public static final class style {
        public static final int AppBaseTheme=0x7f070012;
        public static final int AppTheme=0x7f070013;
        /** 透明主题
         */
        public static final int Lib_Theme_Translucent=0x7f070002;
        /** 对话框
         */
        public static final int lib_dialog=0x7f070001;
        /** 进度条
         */
        public static final int lib_ProgressBar_Mini=0x7f070011;
        public static final int lib_font_beeter_small_standard=0x7f070005;
        public static final int lib_font_black_middle_bold=0x7f070010;
        public static final int lib_font_black_standard=0x7f07000e;
        public static final int lib_font_black_standard_bold=0x7f07000f;
        public static final int lib_font_btn=0x7f070009;
        public static final int lib_font_green_large_bold=0x7f07000d;
        public static final int lib_font_green_standard_bold=0x7f07000c;
        public static final int lib_font_hit=0x7f070008;
        public static final int lib_font_note=0x7f070006;
        public static final int lib_font_orange=0x7f07000a;
        public static final int lib_font_small_note=0x7f070007;
        public static final int lib_font_small_standard=0x7f070004;
        public static final int lib_font_standard=0x7f070003;
        public static final int lib_font_title=0x7f07000b;
        public static final int weibosdk_ContentOverlay = 0x7f070000;
    }

    public static final class styleable {
        public static final int MyView_lib_btnBg=5;
        public static final int MyView_lib_clear=7;
        public static final int MyView_lib_hit=6;
        public static final int MyView_lib_inputBtn=4;
        public static final int MyView_lib_inputTyped=3;
        public static final int MyView_lib_length=8;
        /** 未选中时的背景
         */
        public static final int MyView_lib_nomalBg=1;
        /** 选中的时候的背景
         */
        public static final int MyView_lib_selectBg=2;
        /** 文本标签
         */
        public static final int MyView_lib_textLabel=0;
        public static final int[] MyView = {
            R.attr.lib_textLabel, R.attr.lib_nomalBg,
            R.attr.lib_selectBg, R.attr.lib_inputTyped,
            R.attr.lib_inputBtn, R.attr.lib_btnBg,
            R.attr.lib_hit, R.attr.lib_clear,
            R.attr.lib_length
        };
    }
}
