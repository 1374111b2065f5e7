/*
 * Posts analytics records as JSON and retries the ones lost to network failures. Each record
 * method copies Store.getAppBaseData() into its request type, adds its own fields and wraps the
 * JSON in an ApiPostRequestDetail with a fresh UUID. It then hands the detail to sendPostRequest,
 * which runs a TecApiPostHandler and calls the listener only for HTTP 200 replies. A null reply
 * queues the detail in the shared ApiWaitingPlace; later callbacks, each under its own condition,
 * call goReSend, and reSendApi drains the queue one entry per "0000" reply. A saved error record
 * is sent after the next activity record gets its reply.
 */
package com.bravovia;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

public class ApiFunction{

    /**
     * Shared by every send: sendPostRequest adds failed details to it, and the callbacks ask it to
     * resend.
     */
    private ApiWaitingPlace apiWaitingPlace;
    private Context mContext;
    private Gson gson = new Gson();

    public ApiFunction(Context context){
        mContext = context;
        apiWaitingPlace = new ApiWaitingPlace(mContext);
    }

    public void userRegisterRecord(final String userId, final String userRegisterPlatform, String registerDate){

        // Round-trips the base data through JSON so Gson copies each field whose name matches into
        // a new RegisterRecord; fields the base data lacks stay null until set below.
        ApiDataCollectionRequest.RegisterRecord registerRecord = gson.fromJson(gson.toJson(Store.getAppBaseData()), ApiDataCollectionRequest.RegisterRecord.class);

        // A null Calendar marks an unparseable date; the record is then only logged, never sent or
        // queued.
        if(DateUtility.getCalendarFromISODate(registerDate) == null){
            Log.e("ContentValues", "registerRecord: 註冊日期格式錯誤，請遵循ISO 8601 ( yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ ) 格式");
        }else{
            registerRecord.ipAddress = Utility.getIPAddress();
            registerRecord.registerDate = registerDate;
            registerRecord.userId = userId;
            registerRecord.userRegisterType = userRegisterPlatform;

            sendPostRequest(
                    makePostRequestDetail(
                            HttpUtils.getAbsoluteUrl("dataCollection", "registerRecord"),
                            gson.toJson(registerRecord),
                            TecApiResponse.class.getSimpleName())
                    , TecApiResponse.class, new OnTecManagerResult<TecApiResponse>() {
                @Override
                public void onTecManagerResult(TecApiResponse response) {
                    Log.e("registerRecord", "ResultCode: " + response.ResultCode + ", ResultMessage: " + response.ResultMessage);
                    // Any 200 reply, whatever its ResultCode, counts as a working connection and
                    // triggers a resend of queued requests.
                    if(apiWaitingPlace.checkWaiting()){
                        apiWaitingPlace.goReSend(ApiFunction.this);
                    }
                }
            });
        }
    }

    void installRecord() {

        ApiDataCollectionRequest.InstallRecord installRecord = gson.fromJson(gson.toJson(Store.getAppBaseData()), ApiDataCollectionRequest.InstallRecord.class);
        // The IP address is read at send time here, while activityRecord uses the one stored when
        // the visit began.
        installRecord.ipAddress = Utility.getIPAddress();

        sendPostRequest(
                makePostRequestDetail(
                        HttpUtils.getAbsoluteUrl("dataCollection", "installRecord"),
                        gson.toJson(installRecord),
                        TecApiResponse.class.getSimpleName())
                , TecApiResponse.class, new OnTecManagerResult<TecApiResponse>() {
            @Override
            public void onTecManagerResult(TecApiResponse response) {
                Log.e("installRecord", "ResultCode: " + response.ResultCode + ", ResultMessage: " + response.ResultMessage);

                // Only a "0000" result clears the first-install flag; on other codes the flag
                // stays set and the queue is not resent.
                if(response.getResultCode().equals("0000")){
                    Store.setFirstInstall(mContext, false);
                    if(apiWaitingPlace.checkWaiting()){
                        apiWaitingPlace.goReSend(ApiFunction.this);
                    }
                }
            }
        });
    }

    void activityRecord(String activeStartTime, String activeStopTime, String ipAddress) {

        ApiDataCollectionRequest.ActivityRecord activityRecord = gson.fromJson(gson.toJson(Store.getAppBaseData()), ApiDataCollectionRequest.ActivityRecord.class);
        activityRecord.activeStartTime = activeStartTime;
        activityRecord.activeStopTime = activeStopTime;
        // ipAddress comes from the caller's stored visit record and overrides whatever the base
        // data held.
        activityRecord.ipAddress = ipAddress;

        sendPostRequest(
                makePostRequestDetail(
                        HttpUtils.getAbsoluteUrl("dataCollection", "activityRecord"),
                        gson.toJson(activityRecord),
                        TecApiResponse.class.getSimpleName())
                , TecApiResponse.class, new OnTecManagerResult<TecApiResponse>() {
            @Override
            public void onTecManagerResult(TecApiResponse response) {
                Log.e("activityRecord", "ResultCode: " + response.ResultCode + ", ResultMessage: " + response.ResultMessage);

                // A saved error is sent now and its own callback resends the queue. This branch
                // therefore skips goReSend, so the queue is resent once either way, given a 200
                // reply to the error.
                String savedErrorString = Store.getExceptionMessage(mContext);
                if(!savedErrorString.equals("")){
                    Gson gson = new Gson();
                    ApiDataCollectionRequest.ErrorRecord errorRecord = gson.fromJson(savedErrorString, ApiDataCollectionRequest.ErrorRecord.class);
                    errorRecord(errorRecord.errorMessage, errorRecord.errorStackTrace, errorRecord.errorTime);
                }else{
                    if(apiWaitingPlace.checkWaiting()){
                        apiWaitingPlace.goReSend(ApiFunction.this);
                    }
                }

            }
        });
    }

    void errorRecord(String errorMessage, String errorStackTrace, String errorTime) {

        ApiDataCollectionRequest.ErrorRecord errorRecord = gson.fromJson(gson.toJson(Store.getAppBaseData()), ApiDataCollectionRequest.ErrorRecord.class);
        errorRecord.errorMessage = errorMessage;
        errorRecord.errorStackTrace = errorStackTrace;
        errorRecord.errorTime = errorTime;
        errorRecord.ipAddress = Utility.getIPAddress();

        sendPostRequest(
                makePostRequestDetail(
                        HttpUtils.getAbsoluteUrl("dataCollection", "errorRecord"),
                        gson.toJson(errorRecord),
                        TecApiResponse.class.getSimpleName())
                , TecApiResponse.class, new OnTecManagerResult<TecApiResponse>() {
            @Override
            public void onTecManagerResult(TecApiResponse response) {
                Log.e("errorRecord", "ResultCode: " + response.ResultCode + ", ResultMessage: " + response.ResultMessage);

                // Clearing the saved error only on "0000" keeps it for the next activity-record
                // reply to send again.
                if(response.ResultCode.equals("0000")){
                    Store.setExceptionMessage(mContext, "");
                }

                // Runs on every 200 reply, even when the error record was rejected.
                if(apiWaitingPlace.checkWaiting()){
                    apiWaitingPlace.goReSend(ApiFunction.this);
                }
            }
        });
    }

    public void transactionRecord(String userId, String userRegisterPlatform, String transactionID, double amount, String currency, String transactionDate, String transactionType, String transactionRemark){

        ApiDataCollectionRequest.TransactionRecord transactionRecord = gson.fromJson(gson.toJson(Store.getAppBaseData()), ApiDataCollectionRequest.TransactionRecord.class);

        // Validated the same way as registerRecord: a null Calendar means nothing is sent.
        if(DateUtility.getCalendarFromISODate(transactionDate) == null){
            Log.e("ContentValues", "transactionRecord: 註冊日期格式錯誤，請遵循ISO 8601 ( yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ ) 格式");
        }else{
            transactionRecord.transactionId = transactionID;
            transactionRecord.transactionAmount = amount;
            transactionRecord.transactionCurrency = currency;
            transactionRecord.transactionDate = transactionDate;
            transactionRecord.transactionType = transactionType;
            transactionRecord.transactionRemark = transactionRemark;
            transactionRecord.userId = userId;
            transactionRecord.userRegisterType = userRegisterPlatform;
            transactionRecord.ipAddress = Utility.getIPAddress();

            sendPostRequest(
                    makePostRequestDetail(
                            HttpUtils.getAbsoluteUrl("dataCollection", "transactionRecord"),
                            gson.toJson(transactionRecord),
                            TecApiResponse.class.getSimpleName())
                    , TecApiResponse.class, new OnTecManagerResult<TecApiResponse>() {
                @Override
                public void onTecManagerResult(TecApiResponse response) {
                    Log.e("transactionRecord", "ResultCode: " + response.ResultCode + ", ResultMessage: " + response.ResultMessage);
                    if(apiWaitingPlace.checkWaiting()){
                        apiWaitingPlace.goReSend(ApiFunction.this);
                    }
                }
            });
        }
    }

    public void crashFunc(){
        // Integer.parseInt throws NumberFormatException for this string, so every call throws to
        // its caller.
        int crash = Integer.parseInt("aaaa123");
    }

    <ResponseType extends TecApiResponse> void reSendApi(final ApiPostRequestDetail apiPostRequestDetail, Class<ResponseType> type){
        // Sends an already-built detail again, keeping its requestID. On "0000" the entry is
        // removed and goReSend is called again, so the queue drains one request per reply. Any
        // other code, a non-200 status or a null reply leaves the entry queued and ends this chain
        // of calls.
        sendPostRequest(apiPostRequestDetail, type, new OnTecManagerResult<ResponseType>() {
            @Override
            public void onTecManagerResult(ResponseType response) {
                Log.e("reSendApi", "ResultCode: " + response.ResultCode + ", ResultMessage: " + response.ResultMessage);

                if(response.ResultCode.equals("0000")){
                    apiWaitingPlace.removeSentWaiting();
                    apiWaitingPlace.goReSend(ApiFunction.this);
                }
            }
        });
    }

    private ApiPostRequestDetail makePostRequestDetail(String urlString, String jsonString, String className){
        ApiPostRequestDetail apiPostRequestDetail = new ApiPostRequestDetail();

        // A new random UUID for each request; a resend keeps the same id, which sendPostRequest
        // compares with getSending() so the request is not queued twice.
        apiPostRequestDetail.requestID = UUID.randomUUID().toString();
        apiPostRequestDetail.url = urlString;
        apiPostRequestDetail.dataDetail = jsonString;
        // Records the simple name of the expected response class alongside the body.
        apiPostRequestDetail.className = className;

        return apiPostRequestDetail;
    }

    private <ResponseType extends TecApiResponse> void sendPostRequest(
            final ApiPostRequestDetail apiPostRequestDetail, final Class<ResponseType> type, final OnTecManagerResult<ResponseType> listener) {

        String postUrlString = apiPostRequestDetail.url;
        URL urlConnect = null;

        try {
            urlConnect = new URL(postUrlString);
        }catch (MalformedURLException e){
            e.printStackTrace();
            return;
        }

        HashMap<String, String> headerValues = new HashMap<String, String>();
        headerValues.put("Content-Type","application/json; charset=utf-8");
        // The JSON body goes out with a UTF-8 JSON content type; execute() starts the handler,
        // whose result arrives in onTecResult below.
        new TecApiPostHandler(urlConnect, apiPostRequestDetail.dataDetail, headerValues,
                new TecApiPostHandler.OnTecResult() {
                    @Override
                    public void onTecResult(TecApiResponseType sResponse) {

                        if(sResponse == null){
                            Log.e("API", "API_ERROR");
                            // Only null responses, meaning network failures, are queued; a non-200
                            // reply is logged and dropped. URLs containing "InstallRecord" or
                            // "ErrorRecord" are never queued: the first-install flag and the saved
                            // error already send those again.
                            if(!apiPostRequestDetail.url.contains("InstallRecord") && !apiPostRequestDetail.url.contains("ErrorRecord")
                                    && (apiWaitingPlace.getSending() == null || !apiWaitingPlace.getSending().requestID.equals(apiPostRequestDetail.requestID))){
                                // The requestID test skips a request that failed while being
                                // resent as getSending(), since that request is already in the
                                // queue.
                                apiWaitingPlace.addWaiting(apiPostRequestDetail);
                            }
                        }else if(sResponse.StatusCode!=HttpURLConnection.HTTP_OK){
                            Log.e("API",sResponse.ResponseData);
                        }else{
                            Gson gson = new Gson();

                            // Gson reads the body into the caller's response class; the listener
                            // runs only on this path.
                            ResponseType response = gson.fromJson(sResponse.ResponseData,type);
                            listener.onTecManagerResult(response);
                        }
                    }
                }).execute();
    }

    /**
     * Receives a parsed 200 reply; it never sees failed or non-200 requests.
     */
    public interface OnTecManagerResult<ResponseType extends TecApiResponse>{
        void onTecManagerResult(ResponseType response);
    }
}
