/*
 * Gathers everything about one purchase as strings, which the purchase code fills through setters
 * before submitting it. Some fields, game, key, sid, userName and agent_name, have only a setter,
 * so outside this class their values can be read back only through toString. toString writes 22
 * fields in a fixed order; verifykey is not among them.
 */
package com.solvemex.gamesdk.entity;

import android.content.Context;

import java.io.Serializable;

/**
 * A Google Play order on its way to the billing server. toString writes it in the form
 * OrderLose.parseOrder reads back, so a pending order can be kept in the database.
 */
public class Order implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Amounts, times and ids are all strings, stored exactly as the caller passes them, with no
	 * parsing, range or format checks.
	 */
	private String agentMoney;
	private String agentOrder;
	private String amount;
	private String callbackInfo;
	private String creatTime;
	private String currency;
	private String description;
	private String game;
	private String glod;
	private String itemType;
	private String key;
	private String oid;
	private String payTime;
	private String verifykey;
	private String role;
	private String server;
	private String sid;
	/**
	 * signature and signedData hold the purchase signature and the signed purchase data as given;
	 * nothing in this class checks either one.
	 */
	private String signature;
	private String signedData;
	private String sku;
	private String userName;
	private String agent_name;
	private String billitem;

	/**
	 * Every field starts null, and callers must fill the order through the setters before toString
	 * or submission are useful.
	 */
	public Order(Context context) {
	}

	public String getAgentMoney() {
		return agentMoney;
	}

	public void setAgentMoney(String agentMoney) {
		this.agentMoney = agentMoney;
	}

	public String getAgentOrder() {
		return agentOrder;
	}

	public void setAgentOrder(String agentOrder) {
		this.agentOrder = agentOrder;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCallbackInfo() {
		return callbackInfo;
	}

	public void setCallbackInfo(String callbackInfo) {
		this.callbackInfo = callbackInfo;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getGlod() {
		return glod;
	}

	public void setGlod(String glod) {
		this.glod = glod;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getVerifykey() {
		return verifykey;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSignedData() {
		return signedData;
	}

	public void setSignedData(String signedData) {
		this.signedData = signedData;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setAgent_name(String agent_name) {
		this.agent_name = agent_name;
	}

	public String getBillitem() {
		return billitem;
	}

	public void setBillitem(String billitem) {
		this.billitem = billitem;
	}

	@Override
	public String toString() {
		// Each field is written as name===value and joined by ,,, in this fixed order, for example
		// amount===0.99,,,callbackInfo===abc. A null field becomes the text null. Values must not
		// contain ,,, or === for the string to split back into the same fields. Changing the order
		// or the separators breaks strings already stored.
		return "agentMoney===" + agentMoney + ",,,"
				+ "agentOrder===" + agentOrder + ",,,"
				+ "amount===" + amount + ",,,"
				+ "callbackInfo===" + callbackInfo + ",,,"
				+ "creatTime===" + creatTime + ",,,"
				+ "currency===" + currency + ",,,"
				+ "description===" + description + ",,,"
				+ "game===" + game + ",,,"
				+ "glod===" + glod + ",,,"
				+ "itemType===" + itemType + ",,,"
				+ "key===" + key + ",,,"
				+ "oid===" + oid + ",,,"
				+ "payTime===" + payTime + ",,,"
				+ "role===" + role + ",,,"
				+ "server===" + server + ",,,"
				+ "sid===" + sid + ",,,"
				+ "signature===" + signature + ",,,"
				+ "signedData===" + signedData + ",,,"
				+ "sku===" + sku + ",,,"
				+ "userName===" + userName + ",,,"
				+ "agent_name===" + agent_name + ",,,"
				+ "billitem===" + billitem;
	}
}
