/*
 * Names the kinds of game data events a report can carry.
 */
package com.solvimex.sdkkit.framework.mw.entity;

/**
 *  行为名称枚举
 */
public enum DataTypes {
    DATA_LOGIN,
    DATA_PAY,
    DATA_CREATE_ROLE,
    DATA_ROLE_UPGRADE,
    DATA_BUTTON_CLICK,
    DATA_SERVER_ROLE_INFO
}
