/*
 * Reports an ad-tracking proof string to the address stored under the ads_url property, along with
 * the common request fields from UserManager. Nothing is returned: the reply is only printed, and
 * any failure is caught and logged.
 */
package com.solvemex.gamesdk.manager;

import android.content.Context;

import com.solvemex.gamesdk.util.HttpUtils;
import com.solvemex.gamesdk.util.Print;
import com.solvemex.gamesdk.util.PropertiesUtils;
import com.solvemex.gamesdk.util.StreamUtils;

import java.io.InputStream;
import java.util.HashMap;

/**
 * APP推广管理类
 * 
 */
public class ADSManager {


	/**
	* 提交
	* @param context
	* @param proof
	*/
	public void submit(Context context, String proof) {
		// A null or empty proof sends nothing.
		if (proof!=null && !proof.equals("")) {
		    String http_url = new PropertiesUtils().getProerties(context, "ads_url");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.putAll(UserManager.addCommon(context));
            params.put("proof", proof);
            try {
            	InputStream is = HttpUtils.postByHttp(context,"adTracking", http_url, params);
        	    String result_str = StreamUtils.read(is);
        	    if (result_str != null && !result_str.equals("")) {
					Print.out(result_str);
        		}
            } catch (Exception e) {
                e.printStackTrace();
            } 
	    
		}
	  
	}
    


}
