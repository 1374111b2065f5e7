/*
 * Keeps a persistent first-in, first-out queue of unsent POST requests. The queue is stored as one
 * JSON array under the "Waiting" key of the same "Date" preferences file that Store uses. Each
 * method re-reads and parses the whole array, changes it and writes it back, so there is no
 * in-memory copy to keep in sync. The head entry is the one to send: goReSend posts it through
 * ApiFunction, and removeSentWaiting drops it once it has been sent.
 */
package com.bravovia;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ApiWaitingPlace {
    private Context mContext;
    private Gson gson = new Gson();
    ApiWaitingPlace(Context context) {
        mContext = context;
    }

    Boolean checkWaiting() {
        ArrayList<ApiPostRequestDetail> apiPostRequestDetailArrayList = getApiPostRequestDetailArrayList();
        return apiPostRequestDetailArrayList.size() > 0;
    }

    ApiPostRequestDetail getSending() {
        ArrayList<ApiPostRequestDetail> apiPostRequestDetailArrayList = getApiPostRequestDetailArrayList();
        return apiPostRequestDetailArrayList.size() == 0 ? null : apiPostRequestDetailArrayList.get(0);
    }

    void addWaiting(ApiPostRequestDetail apiPostRequestDetail) {
        ArrayList<ApiPostRequestDetail> apiPostRequestDetailArrayList = getApiPostRequestDetailArrayList();
        // Caps the queue at 10 by dropping the oldest entry first, e.g. [A..J] plus K becomes
        // [B..K].
        if (apiPostRequestDetailArrayList.size() == 10)
            apiPostRequestDetailArrayList.remove(0);
        apiPostRequestDetailArrayList.add(apiPostRequestDetail);
        setWaiting(mContext, gson.toJson(apiPostRequestDetailArrayList));
    }

    void removeSentWaiting() {
        ArrayList<ApiPostRequestDetail> apiPostRequestDetailArrayList = getApiPostRequestDetailArrayList();
        if (apiPostRequestDetailArrayList.size() == 0)
            return;
        apiPostRequestDetailArrayList.remove(0);
        setWaiting(mContext, gson.toJson(apiPostRequestDetailArrayList));
    }

    void goReSend(ApiFunction apiFunction) {
        ArrayList<ApiPostRequestDetail> apiPostRequestDetailArrayList = getApiPostRequestDetailArrayList();
        if (apiPostRequestDetailArrayList.size() == 0)
            return;
        // With no active network nothing is sent, and the head stays queued for a later call.
        if (!Utility.checkNetwork(mContext))
            return;
        // Only the head is sent per call and it is not removed here, so it stays first until
        // removeSentWaiting runs.
        ApiPostRequestDetail apiPostRequestDetail = apiPostRequestDetailArrayList.get(0);
        apiFunction.reSendApi(apiPostRequestDetail, TecApiResponse.class);
    }

    private ArrayList<ApiPostRequestDetail> getApiPostRequestDetailArrayList(){
        String apiPostRequestDetailList = getWaiting(mContext);
        ArrayList<ApiPostRequestDetail> apiPostRequestDetailArrayList;
        // An empty string is the preference default, meaning nothing was ever queued. It becomes
        // an empty list, so the size checks in the callers work on a real list.
        if (apiPostRequestDetailList.equals(""))
            apiPostRequestDetailArrayList = new ArrayList<>();
        else
            apiPostRequestDetailArrayList = gson.fromJson(apiPostRequestDetailList, new TypeToken<ArrayList<ApiPostRequestDetail>>(){}.getType());
        return apiPostRequestDetailArrayList;
    }

    private void setWaiting(Context context, String ApiPostRequestDetailJsonList){
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // the next read already sees the new list.
        context.getSharedPreferences("Date", Context.MODE_PRIVATE).edit().putString("Waiting", ApiPostRequestDetailJsonList).apply();
    }

    private String getWaiting(Context context){
        return context.getSharedPreferences("Date", Context.MODE_PRIVATE).getString("Waiting", "");
    }
}
