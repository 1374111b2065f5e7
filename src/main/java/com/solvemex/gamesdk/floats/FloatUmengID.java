package com.solvemex.gamesdk.floats;

/**
 * 浮窗埋点ID常量
 * 以 float_开头的，是悬浮窗点击事件类
 * user_开头的，是“我的”跳转点击事件类埋点
 * customer_开头的，是客服跳转点击事件类埋点
 * fans_开头的，是粉丝跳转点击事件类埋点
 * game_ad_开头的，是游戏推广点击事件类埋点
 * game_detail_download_开头的，是游戏详情页的下载事件
 * game_ls_download_开头的，是游戏列表页的下载事件
 * game_ls_item_开头的，是游戏列表页的图标点击事件
 *
 */
public class FloatUmengID {
    //用户绑定手机 (“我的”)
    public static final String user_bingding = "user_bingding";
    //邀请好友数 (“我的”)
    public static final String user_invite = "user_invite";
    //存取记录 (“我的”)
    public static final String user_record = "user_record";
    //修改密码 (“我的”)
    public static final String user_password = "user_password";
    //下载暂停/等待/开始 (“我的”)
    public static final String user_download = "user_download";
    //进入完成 (“我的”)
    public static final String user_finish = "user_finish";

    //客服：进入，新建问题，完成 (“客服”)
    public static final String customer_finish = "customer_finish";

    //粉丝：进入新的点赞数，未读消息，完成 (“粉丝”)
    public static final String fans_finish = "fans_finish";

    //，游选特惠，游戏推荐，完成（游戏）
    public static final String game_finish="game_finish";

    //悬浮窗总共的点击（除关闭按钮和窗外点击外）
    public static final String float_onclick="float_onclick";

    //悬浮窗的我的点击
    public static final String float_user_onclick="float_user_onclick";

    //悬浮窗的游戏点击
    public static final String float_game_onclick="float_game_onclick";

    //悬浮窗的客服点击
    public static final String float_customer_onclick="float_customer_onclick";

    //悬浮窗的粉丝点击
    public static final String float_fans_onclick="float_fans_onclick";

    //悬浮窗的关闭点击
    public static final String float_close="float_close";

    //游戏广告
    public static final String game_ad_="game_ad_";

    //游戏广告 fengyuntx 的点击
    public static final String game_ad_fengyuntx="game_ad_fengyuntx";

    //游戏广告游戏中心的点击
    public static final String game_ad_gamecenter="game_ad_gamecenter";

    //游戏广告勇者的点击
    public static final String game_ad_yongzhe="game_ad_yongzhe";

    //游戏广告游戏变态的点击
    public static final String game_ad_youxibt="game_ad_youxibt";

    //游戏详情下载
    public static final String game_detail_download_="game_detail_download_";

    //游戏详情下载 fengyuntx 的下载
    public static final String game_detail_download_fengyuntx="game_detail_download_fengyuntx";

    //游戏详情下载游戏中心的下载
    public static final String game_detail_download_gamecenter="game_detail_download_gamecenter";

    //游戏详情下载游戏变态的下载
    public static final String game_detail_download_youxibt="game_detail_download_youxibt";

    //游戏列表下载
    public static final String game_ls_download_="game_ls_download_";

    //游戏列表下载 fengyuntx 的下载
    public static final String game_ls_download_fengyuntx="game_ls_download_fengyuntx";

    //游戏列表下载游戏中心的下载
    public static final String game_ls_download_gamecenter="game_ls_download_gamecenter";

    //游戏列表下载游戏变态的下载
    public static final String game_ls_download_youxibt="game_ls_download_youxibt";

    //游戏列表图标点击
    public static final String game_ls_item_="game_ls_item_";

    //游戏列表图标|fengyuntx
    public static final String game_ls_item_fengyuntx="game_ls_item_fengyuntx";

    //游戏列表图标|游戏中心
    public static final String game_ls_item_gamecenter="game_ls_item_gamecenter";

    //游戏列表图标|游戏变态
    public static final String game_ls_item_youxibt="game_ls_item_youxibt";

}
