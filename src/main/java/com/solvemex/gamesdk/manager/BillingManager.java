/*
 * Sends payment confirmations and order cancellations to billing endpoints and turns each JSON
 * reply into a PayResult. The two confirm methods put the order's fields into one JSON string
 * under order_data, place it in an outer map of common user fields, and then sign the outer map.
 * Cancellation signs only the common fields, the user name and the order id. Each network method
 * returns null for a null order, an empty response stream or any exception. saveData separately
 * fills an Order from a comma-separated key:value string.
 */
package com.solvemex.gamesdk.manager;

import android.content.Context;

import com.solvemex.gamesdk.entity.Order;
import com.solvemex.gamesdk.entity.PayResult;
import com.solvemex.gamesdk.util.HttpUtils;
import com.solvemex.gamesdk.util.Print;
import com.solvemex.gamesdk.util.SignUtils;
import com.solvemex.gamesdk.util.WebUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager {
    /**
     * Property key for the confirm URL used by submit; BILLING_DAGEDA_URL is the key submitDaGeDa
     * uses.
     */
    public static final String BILLING_URL = "billing_url";
    public static final String BILLING_DAGEDA_URL = "billing_dageda_url";

    /**
     * Confirms a store purchase under the billingOrderComfirm request tag, sending the store
     * signature and signed data with the order.
     */
    public PayResult submit(Context context, Order order, String callbackInfo) {
        PayResult pay = null;
        if (order==null) {
            return pay;
        }
        try {
            HashMap<String, Object> params_first = new HashMap<String, Object>() ;
	        WebUtil webUtil = new WebUtil();
	        String http_url = webUtil.getProperties(context).getProperty(BILLING_URL); 
            // Writes callbackInfo onto the caller's Order, so the object keeps it after this call,
            // and order_data picks it up below.
            order.setCallbackInfo(callbackInfo);
            params_first.putAll(UserManager.addCommon(context));
            params_first.put("username", UserManager.getCurrentName(context));
            params_first.put("signtrue", order.getSignature());
            params_first.put("signtrue_data", order.getSignedData());
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("oid", order.getOid());
            params.put("action", "callback");
            params.put("timestamp", order.getCreatTime());
            params.put("role", order.getRole());
            params.put("server", order.getServer());
            params.put("currency", order.getCurrency());
            params.put("amount", order.getAmount());
            params.put("gold", order.getGlod());
            params.put("agentOrder", order.getAgentOrder());
            params.put("agentMoney", order.getAgentMoney());
            params.put("sku", order.getSku());
            params.put("itemType", order.getItemType());
            params.put("description", order.getDescription());
            params.put("payTime", order.getPayTime());
            params.put("callbackInfo", order.getCallbackInfo());
            params.put("verifykey", order.getVerifykey());
            // The inner map is sent as one JSON string, so every order value reaches the server as
            // a quoted string.
            params_first.put("order_data", mapToJSON(params));
            // The sign is put in last because it is computed over everything already in
            // params_first, including order_data; a field added after this line would not be
            // covered.
            params_first.put("sign", SignUtils.getSign(context, params_first));
            InputStream is = HttpUtils.postByHttp(context,"billingOrderComfirm", http_url, params_first);
			if (is != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int i = -1;
				// Reads one byte at a time until the end of the stream; toString then decodes the
				// bytes with the platform default charset.
				while ((i = is.read()) != -1) {
					baos.write(i);
				}
				String result = baos.toString();
				pay = parseSumbitResult(result);
				baos.close();
			} else {
				Print.out("返回信息为空");
			}
        } catch (Exception e) {
            e.printStackTrace();
        } 
        
        return pay;
    }
    
    /**
     * Follows the same confirmation flow for another channel, with four differences: sku,
     * description and verifykey are sent empty, itemType is fixed to inapp, and no store signature
     * fields are sent. Billitem is added to the outer map before signing, so the sign covers it.
     */
    public PayResult submitDaGeDa(Context context, Order order, String callbackInfo) {
        PayResult pay = null;
        if (order==null) {
            return pay;
        }
        try {
            HashMap<String, Object> params_first = new HashMap<String, Object>() ;
	        WebUtil webUtil = new WebUtil();
	        String http_url = webUtil.getProperties(context).getProperty(BILLING_DAGEDA_URL); 
            order.setCallbackInfo(callbackInfo);
            params_first.putAll(UserManager.addCommon(context));
            params_first.put("username", UserManager.getCurrentName(context));
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("oid", order.getOid());
            params.put("action", "callback");
            params.put("timestamp", order.getCreatTime());
            params.put("role", order.getRole());
            params.put("server", order.getServer());
            params.put("currency", order.getCurrency());
            params.put("amount", order.getAmount());
            params.put("gold", order.getGlod());
            params.put("agentOrder", order.getAgentOrder());
            params.put("agentMoney", order.getAgentMoney());
            params.put("sku", "");
            params.put("itemType", "inapp");
            params.put("description", "");
            params.put("payTime", order.getPayTime());
            params.put("callbackInfo", order.getCallbackInfo());
            params.put("verifykey", "");
            params_first.put("order_data", mapToJSON(params));
            params_first.put("billitem", order.getBillitem());
            params_first.put("sign", SignUtils.getSign(context, params_first));
            InputStream is = HttpUtils.postByHttp(context,"twmgamecashOrderComfirm", http_url, params_first);
			if (is != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int i = -1;
				while ((i = is.read()) != -1) {
					baos.write(i);
				}
				String result = baos.toString();
				pay = parseSumbitResult(result);
				baos.close();
			} else {
				Print.out("返回信息为空");
			}
        } catch (Exception e) {
            e.printStackTrace();
        } 
        
        return pay;
    }
    
    /**
     * Builds a flat JSON object by string concatenation and quotes every value, so 5 becomes "5"
     * and a null value becomes "null". Keys follow HashMap iteration order, so {oid=A1,
     * amount=1.99} gives {"oid":"A1","amount":"1.99"}, possibly with the pairs swapped.
     */
    private String mapToJSON(HashMap<String, Object> params) {
    	String json = null;
    	if (params != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("{");
			Set<Map.Entry<String, Object>> set = params.entrySet();
			for (Iterator<Map.Entry<String, Object>> it = set.iterator(); it
					.hasNext();) {
				Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
				sb.append("\"" + (String) entry.getKey() + "\":" + "\""
						+ entry.getValue() + "\",");
			}
			// Drops the comma left after the last pair.
			sb.deleteCharAt(sb.length() - 1);
			sb.append("}");
			json = sb.toString();
		}
    	return json;
    }
    
    /**
     * Returns null only for null input. The PayResult is created before parsing, so malformed JSON
     * still returns a non-null result with nothing set. A missing code reads as 0, and missing
     * strings read as empty.
     */
    private PayResult parseSumbitResult(String result) {
    	PayResult pay = null;
    	if (result != null) {
    		try {
    			pay = new PayResult();
    			JSONObject json = new JSONObject(result);
    			pay.setA(json.optString("a"));
    			pay.setCode(json.optInt("code"));
    			pay.setMessage(json.optString("message"));
    		} catch (JSONException e) {

				e.printStackTrace();
			}
    	}
    	return pay;
    }
    
    /**
     * Expects at least nine comma-separated key:value fields, in the order oid, creation time,
     * user name, role, game, server, currency, amount, gold. Fewer fields throw
     * ArrayIndexOutOfBoundsException. Only the text between the first and second colon is kept, so
     * time:12:30 stores 12, and a field with no colon stores an empty string. The raw field array
     * is returned.
     */
    public String[] saveData(String orderInfo, Order order) {
        String[] orders = orderInfo.split(",");
        String[] temp0 = orders[0].split(":");
        order.setOid(temp0.length > 1 ? temp0[1] : "");
        String[] temp1 = orders[1].split(":");
        order.setCreatTime(temp1.length > 1 ? temp1[1] : "");
        String[] temp2 = orders[2].split(":");
        order.setUserName(temp2.length > 1 ? temp2[1] : "");
        String[] temp3 = orders[3].split(":");
        order.setRole(temp3.length > 1 ? temp3[1] : "");
        String[] temp4 = orders[4].split(":");
        order.setGame(temp4.length > 1 ? temp4[1] : "");
        String[] temp5 = orders[5].split(":");
        order.setServer(temp5.length > 1 ? temp5[1] : "");
        String[] temp6 = orders[6].split(":");
        order.setCurrency(temp6.length > 1 ? temp6[1] : "");
        String[] temp7 = orders[7].split(":");
        order.setAmount(temp7.length > 1 ? temp7[1] : "");
        String[] temp8 = orders[8].split(":");
        order.setGlod(temp8.length > 1 ? temp8[1] : "");
        return orders;
    }
    
	/**
	 * Cancels the order by its oid, signing the common fields plus user name and oid, and parses
	 * the reply the same way as the confirm methods.
	 */
	public PayResult billingCancelOrder(Context context, Order order) {
		PayResult pay = null;
		if (order == null) {
			return pay;
		}
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			WebUtil webUtil = new WebUtil();
			String http_url = webUtil.getProperties(context).getProperty(
					"billingCancelOrder_url");
			params.putAll(UserManager.addCommon(context));
			params.put("username", UserManager.getCurrentName(context));
			params.put("oid", order.getOid());
			params.put("sign", SignUtils.getSign(context, params));
			InputStream is = HttpUtils.postByHttp(context,
					"billingCancelOrder", http_url, params);
			if (is != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int i = -1;
				while ((i = is.read()) != -1) {
					baos.write(i);
				}
				String result = baos.toString();
				pay = parseSumbitResult(result);
				baos.close();
			} else {
				Print.out("返回信息为空");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return pay;
	}
}
