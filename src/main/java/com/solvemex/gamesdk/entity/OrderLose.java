/*
 * Holds an unprocessed order as an id and a serialized string, and rebuilds an Order from such a
 * string. parseOrder splits the text on ",,," into name===value entries and passes the part after
 * "===" to each Order setter in a fixed order.
 */
package com.solvemex.gamesdk.entity;

import android.content.Context;

import java.io.Serializable;

/**
 * 
 * @discribe 未处理的订单
 *
 */
public class OrderLose implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String order;
	
	public static Order parseOrder(String data,Context context){
		Order order = null;
		// Null or empty input returns null.
		if(data == null || "".equals(data)){
			return order;
		}
		order = new Order(context);
		String[] strs = data.split(",,,");
		// With fewer than 20 entries, an Order with no fields set is returned rather than null, so
		// a null check alone cannot tell a short record from a parsed one.
		if(strs.length < 20){
			return order;
		}
		// Fields are read by position, so the producer's order must match exactly; an entry
		// without "===" throws ArrayIndexOutOfBoundsException, an empty value reads as "".
		order.setAgentMoney(strs[0].split("===", -1)[1]);
		order.setAgentOrder(strs[1].split("===", -1)[1]);
		order.setAmount(strs[2].split("===", -1)[1]);
		order.setCallbackInfo(strs[3].split("===", -1)[1]);
		order.setCreatTime(strs[4].split("===", -1)[1]);
		order.setCurrency(strs[5].split("===", -1)[1]);
		order.setDescription(strs[6].split("===", -1)[1]);
		order.setGame(strs[7].split("===", -1)[1]);
		order.setGlod(strs[8].split("===", -1)[1]);
		order.setItemType(strs[9].split("===", -1)[1]);
		order.setKey(strs[10].split("===", -1)[1]);
		order.setOid(strs[11].split("===", -1)[1]);
		order.setPayTime(strs[12].split("===", -1)[1]);
		order.setRole(strs[13].split("===", -1)[1]);
		order.setServer(strs[14].split("===", -1)[1]);
		order.setSid(strs[15].split("===", -1)[1]);
		order.setSignature(strs[16].split("===", -1)[1]);
		order.setSignedData(strs[17].split("===", -1)[1]);
		order.setSku(strs[18].split("===", -1)[1]);
		order.setUserName(strs[19].split("===", -1)[1]);
		// Entries 21 and 22 are optional; with exactly 21 entries, only the agent name is set.
		if(strs.length > 20){
			order.setAgent_name(strs[20].split("===", -1)[1]);
		}
		if(strs.length > 21){
			order.setBillitem(strs[21].split("===", -1)[1]);
		}
		return order;
	} 

}
