/*
 * Fetches the recommended-game list, the advertisement list and one game's details from URLs held
 * in properties. Each method first checks connectivity; when offline, it posts the shared toast
 * runnable to the handler and returns null. When online, it adds paging or alias fields to the
 * common UserManager fields, signs them, posts the request under a named tag and parses the JSON
 * reply.
 */
package com.solvemex.gamesdk.manager;

import android.content.Context;
import android.os.Handler;

import com.solvemex.gamesdk.entity.Advertisement;
import com.solvemex.gamesdk.entity.RecommendGame;
import com.solvemex.gamesdk.util.CheckNetUtils;
import com.solvemex.gamesdk.util.HttpUtils;
import com.solvemex.gamesdk.util.Print;
import com.solvemex.gamesdk.util.PropertiesUtils;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.SignUtils;
import com.solvemex.gamesdk.util.StreamUtils;
import com.solvemex.gamesdk.util.Toasts;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏管理类
 */
public class GameManager {
    
    PropertiesUtils mProperties = new PropertiesUtils();
    Context mContext;
    Handler mHandler;
    /**
     * Built once in the constructor and reused for every offline check; posting it makes the toast
     * run on the handler's thread rather than the caller's.
     */
    Runnable mRunnable;
    public static final String GAME_LIST = "gameList";
    public static final String NEXT = "next";
    
    
    public GameManager(final Context context, Handler handler) {
       this.mContext = context;
       this.mHandler = handler;
       this.mRunnable = new Runnable() {
        
            @Override
            public void run() {
                Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_no_net")));
                
            }
        };
    }
    
    /**
     * Returns a map holding gameList, the parsed RecommendGame list, and next, the server's
     * more-pages flag. Returns null when offline or on any error; page and limit are passed
     * through unchanged.
     */
    public  HashMap<String, Object> getGameList(int page, int limit) {
        HashMap<String,Object> params_all = null;
        if(!CheckNetUtils.isNetworkConnected(mContext)){
            // With no handler, the offline case returns null without any message.
            if (mHandler != null) {
                mHandler.post(mRunnable);
            }
        }else{
            try {
                ArrayList<RecommendGame> games = new ArrayList<RecommendGame>();
                String http_url = mProperties.getProerties(mContext, "game_list_url");
                params_all = UserManager.addCommon(mContext);
                params_all.put("page", page);
                params_all.put("limit", limit);
                // The sign is put after page and limit so that it covers them.
                params_all.put("sign", SignUtils.getSign(mContext, params_all));
                
                InputStream is_all = HttpUtils.postByHttp(mContext, "games", http_url,params_all);
                String result = StreamUtils.read(is_all);
                JSONObject json = new JSONObject(result);
                // A missing data field falls back to an empty object, which gives next false. A
                // missing rows field then makes the JSONArray constructor throw, so the method
                // returns null.
                String data = json.optString("data", "{}");
                JSONObject dataJson = new JSONObject(data);
                boolean next = dataJson.optBoolean("next");
                JSONArray array = new JSONArray(dataJson.optString("rows"));
                int len = array.length();
                if (array != null && len > 0) {
                    for (int i = 0; i < len; i++) {
                        JSONObject gameJson = array.getJSONObject(i);
                        RecommendGame recommendGame = new RecommendGame(gameJson);
                        Print.out("recommendGame : " + recommendGame);
                        games.add(recommendGame);
                    }
                }
                // The request map is reused for the result: clearing it removes the request fields
                // so only the two result keys remain.
                params_all.clear();
                params_all.put(GAME_LIST, games);
                params_all.put(NEXT, next);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure before the clear would otherwise return the request fields, so the
                // whole map is dropped.
                params_all = null;
            }
        }
        return params_all;
    }
    
    /**
     * Returns one Advertisement per data element with its game alias and image, or an empty list
     * for an empty array. Returns null when offline or when data is missing or not an array.
     */
    public ArrayList<Advertisement> getAdList() {
        ArrayList<Advertisement> list = null;
        if(!CheckNetUtils.isNetworkConnected(mContext)){
            if (mHandler != null) {
                mHandler.post(mRunnable);
            }
        }else{
            try {
                String http_url = mProperties.getProerties(mContext, "ad_list_url");
                HashMap<String,Object> params_all = UserManager.addCommon(mContext);
                params_all.put("sign", SignUtils.getSign(mContext, params_all));
                
                InputStream is_all = HttpUtils.postByHttp(mContext, "advList", http_url,params_all);
                String result = StreamUtils.read(is_all);
                JSONObject json = new JSONObject(result);
                JSONArray jsonArray = json.getJSONArray("data");
                int len = jsonArray.length();
                // The list exists once data has been read, so if a later element fails to parse,
                // the entries added so far are still returned.
                list = new ArrayList<Advertisement>();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Advertisement advertisement = new Advertisement();
                    advertisement.alias = jsonObject.optString("game");
                    advertisement.image = jsonObject.optString("image");
                    list.add(advertisement);
                }
            } catch (Exception e) {
                e.printStackTrace();
                
            }
        }
        
        return list;
    }
    
    /**
     * Returns null when offline or when the request or parsing throws. Otherwise it builds a
     * RecommendGame from the data object, which optJSONObject gives as null when absent.
     */
    public RecommendGame getGameDetail(String alias) {
        RecommendGame recommendGame = null;
        if(!CheckNetUtils.isNetworkConnected(mContext)){
            if (mHandler != null) {
                mHandler.post(mRunnable);
            }
        }else{
            try {
                String http_url = mProperties.getProerties(mContext, "game_detail_url");
                HashMap<String,Object> params_all = UserManager.addCommon(mContext);
                params_all.put("alias", alias);
                params_all.put("sign", SignUtils.getSign(mContext, params_all));
                InputStream is_all = HttpUtils.postByHttp(mContext, "gameInfo", http_url,params_all);
                String result = StreamUtils.read(is_all);
                JSONObject json = new JSONObject(result);
                JSONObject gameJson = json.optJSONObject("data");
                recommendGame = new RecommendGame(gameJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return recommendGame;
    }
}
