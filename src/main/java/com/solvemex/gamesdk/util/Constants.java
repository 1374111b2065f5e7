/*
 * Holds constants only, with no state or methods: int request, result and failure codes, and
 * string literals used as parameter names, action values and configuration key names. Because they
 * are static final primitives and strings, they are compile-time constants that the Java compiler
 * copies into every class that uses them. A changed value therefore takes effect only after those
 * classes are recompiled.
 */
package com.solvemex.gamesdk.util;

public class Constants {
	
	/**
	 * 常量数据
	 */
	public static final String intentFilter = "com.xunle.action.broadcast";
	
	/**
	 * 请求实名登记
	 */
	public static final int DETAIL_REQUEST_CODE = 10020;
	/**
	 * 返回实名登记
	 */
	public static final int DETAIL_RESULT_CODE = 10021;
	/**
	 * 返回绑定成功
	 */
	public static final int BINDING_RESULT_CODE = 10022;
	
	/**
	 * Failure codes run one after another from 4001 to 4006, so a new code needs an unused value
	 * if callers are to tell codes apart.
	 */
	public static final int ACTION_FAIL = 4001;
	public static final int OID_FAIL = 4002;
	public static final int AOID_FAIL = 4003;
	public static final int MONEY_FAIL = 4004;
	public static final int SDK_GAME_FAIL = 4005;
	
	public static final int SDK_GAME_SCALE_FAIL = 4006;

	
	/**
	 * GAME_LIST_SUCCESS_CODE, LOADING_DIALOG and SUCCESS hold 16, 1 and 4, outside the 4001-4006
	 * and 10020-10022 ranges, so they cannot collide with those codes.
	 */
	public static final int GAME_LIST_SUCCESS_CODE = 16;
	
	public static final int LOADING_DIALOG = 1;
	
	public static final int SUCCESS = 4;
	
	public static final String SID = "sid";//渠道编号
	public static final String OID = "oid";//游戏编号
	public static final String KEY = "key";
	public static final String MID = "mid";
	
	public static final String ACTION = "action";
	/**
	 * OPENID_VALUE further down holds this same text, so comparing a value with either constant
	 * gives the same result.
	 */
	public static final String FACEBOOK = "facebook";
	public static final String MOBILE = "mobile";
	public static final String EMAIL = "email";
	public static final String GAME = "game";
	public static final String GAMEACTIVITY = "gameactivity";
	/**
	 * The constant's name and its value are spelled differently, so any lookup goes by the value
	 * "signtrue", not by the name.
	 */
	public static final String SIGNTRE = "signtrue";
	public static final String AMOUNT = "amount";
	public static final String SEX = "sex";
	public static final String NICKNAME = "nickname";
	
	public static final String ANDROID = "android";
	public static final String CODE = "code";
	public static final String ROWS = "rows";
	public static final String DATA = "data";
	
	public static final String SKU = "sku";
	public static final String GOLD = "gold";
	public static final String DESCRIPTION = "description";
	public static final String INSTRUCT = "instruct";
	public static final String SIGN = "sign";
	
	
	public static final String SERVER = "server";
	public static final String ROLE = "role";
	
	public static final String NEXT = "next";
	public static final String PAYTIME = "payTime";
	public static final String AGENTMONEY = "agentMoney";//提交总价
	public static final String ISSUBMIT = "isSubmit";//是否向游戏方提交订单状态
	
	public static final String RETCODE = "retcode";
    public static final String RETMSG = "retmsg";
    
    public static final String OPENID = "openid";
    public static final String FBIDS = "fbids";
    public static final String SIGNTRUE_DATA = "signtrue_data";
    public static final String TIME = "time";//验证时效性

    public static final String ITEMTYPE = "itemType";//商品类型
    /**
     * CREATETIME and TIMESTAMP both hold "timestamp", so they name the same key and cannot be told
     * apart once used.
     */
    public static final String CREATETIME = "timestamp";//创建时间
    
    public static final String VERIFYKEY = "verifykey";//验证密钥
    
    public static final String CURRENCY ="currency";
    
//  提交的时候需要的值
  	public static final String AGENTORDER ="agentOrder";	
  	public static final String CALLBACKINFO ="callbackInfo";
  	
    public static final String PHONEID = "phoneid";//手机唯一ID
    public static final String TIMESTAMP ="timestamp";//当前时间
    
//  验证的时候需要的值
    public static final String CALLBACK ="callback"; //平台回调的地址
    public static final String OPENUID ="openuid";//一个服务器上同个渠道，相同的uid，只会生成唯一一个

    
    public final static String LOGIN = "login";
    public final static String REGIST = "regist";
    public static final String PASSWORD = "password";
    public static final String newpassword = "newpassword";
    public static final String newemail = "newemail";
   
    /**
     * GAME_USERID and USERNAME share the value "username", just as OPEN_ID and USERID share
     * "userid". Changing one of a pair leaves the other on the old key.
     */
    public static final String GAME_USERID = "username";
    
    
    /**
     * OUTOSERVICE and OUTORECEIVE are plain dotted string literals, not class references, so
     * renaming a class elsewhere does not update them.
     */
    public static final String OUTOSERVICE = "otopgame.sdk.service.OUTOSERVICE";
	public static final String OUTORECEIVE = "otopgame.sdk.receive.OUTORECEIVE";
	public static final String SPECIALGAME = "daojianol";
	
	public static final String LOCK = "xunlecompanylock";
	public static final String SDFileName = "xlcompany";
	public static final String SDUserName = "user";
	public static final String OTOPGAME_FILE = "otopGame";
	/**
	 * SDPath is relative, with no leading separator, so it only becomes a full path when joined to
	 * a root directory.
	 */
	public static final String SDPath = "_7725/tmp";
    
    /**
     * 登录
     * 自动生成账号/密码登录,自动上传设备信息登录
     */
    public static final String LOGIN_AUTO="autoLogin";
    /**
     * 注册
     * 自动生成账号/密码注册
     */
    public static final String REGIST_AUTO="autoRegist";
    
    /**
     * TOKEN and token are two names for the same value "token". Either may be used, but both must
     * change together.
     */
    public static final String TOKEN="token";
    public static final String token = "token";
    
    /**
     * 忘记密码
     */
    public static final String forgetPassword="forgetPassword";
    /**
     * 修改密码
     */
    public static final String changePassword = "changePassword";
    /**
     * 自动登录修改密码
     */
    public static final String changeAutoPassword = "changeAutoPassword";
    
    
    /**
     * 渠道第一次登录的
     * userId 唯一标识
     * */
    public static final String OPENID_VALUE="facebook";
    public static final String OPEN_ACTION_VALUE="openLogin";
    public final static String OPEN_ID="userid";
    public static final String PVC = "pvc";
    
    public static final String OPENIDCHANNEL="openidchannel";
    public static final String OPENIDINFO="openidinfo";
    
    public static final String USERNAME="username";
    public static final String ACCESSTOKEN="accesstoken";
    
    public static final String USERID="userid";
    
    
    
    //======================= url相关key值===================================
	public static final String register_url="register_url";//注册接口
	/**
	 * Each value in this group is a lowercase key name, not an address. Each matches its
	 * constant's name apart from case, except APITIMEURL, whose value is "api_time_url".
	 */
	public static final String login_url="login_url";//登录接口
	public static final String login_auto_url = "login_auto_url";//自动生成账号/密码登录
	public static final String openid_url = "openid_url";//第一次登录的
	public static final String register_quick_url = "register_quick_url";//快速注册
	public static final String change_password_url = "change_password_url";//修改密码
	public static final String change_password_auto_url = "change_password_auto_url";//自动生成密码修改密码
	public static final String forget_password_url = "forget_password_url";//忘记密码
	public static final String AD_LIST_URL = "ad_list_url";//游戏SDK广告列表接口
	public static final String GAME_DETAIL_URL = "game_detail_url";//游戏说明
	public static final String GAME_LIST_URL = "game_list_url";//游戏列表  
	public static final String DEPOSITS_URL = "deposits_url";//充值入口
	public static final String BINDING_ACCOUNT_URL = "binding_account_url";//绑定账号  
	public static final String IGNORE_CHANGE_URL = "ignore_change_url";//忽略换绑  
	public static final String APITIMEURL = "api_time_url";//获取时间戳  
	public static final String AGREEMENT_URL="agreement_url";//SDK用户协议
	public static final String PREFIX_URL="prefix_url";//静态页面地址根目录
}
