/*
 * Holds the action name strings for SDK operations as interface constants, which are implicitly
 * public, static and final.
 */
package com.solvimex.sdkkit.framework.mw.entity;

/**
 * Action相关常量集合类
 *
 */
public interface ACTIONS {

    /**
     * Action for the initialization step.
     */
    String ACTION_INIT = "android.hjr.framework.ACTION_INIT";
    /** 登录动作 */
    String ACTION_LOGIN = "android.hjr.framework.ACTION_LOGIN";
    /** 购买动作 */
    String ACTION_PAY = "android.hjr.framework.ACTION_PAY";

    /**
     * Action for querying order information.
     */
    String ACTION_ORDER_INFO = "android.hjr.framework.ACTION_ORDER_INFO";
    /** 进入用户中心动作 */
    String ACTION_USERCENTER = "android.hjr.framework.ACTION_USERCENTER";
    /** 登出动作 */
    String ACTION_LOGOUT = "android.hjr.framework.ACTION_LOGOUT";
    /** 退出 */
    String ACTION_EXITGAME = "android.hjr.framework.ACTION_EXITGAME";

    String ACTION_RECONTEXT = "android.hjr.framework.ACTION_RECONTEXT";
    /**提交数据 */
    String ACTION_DATAS = "android.hjr.framework.ACTION_DATAS";

}
