package com.solvimex.sdkkit.framework.mw.entity;

import java.util.HashMap;

/**
 * The game's parameters for a call, by name: String, Integer, Boolean or Float values (ParamsConverter
 * turns them into a Bundle; other types go as their text).
 */
public class ParamsContainer extends HashMap<String, Object> {
}
