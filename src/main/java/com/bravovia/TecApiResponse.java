/*
 * Response body whose ResultCode and ResultMessage fields are named to match the JSON keys Gson
 * maps by field name.
 */
package com.bravovia;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class TecApiResponse {

    String getResultCode() {
        return ResultCode;
    }

    void setResultCode(String resultCode) {
        ResultCode = resultCode;
    }

    void setResultMessage(String resultMessage) {
        ResultMessage = resultMessage;
    }

    ArrayList<TecApiErrorMessage> getResultMessage() {
        // ResultMessage holds a JSON array string that is parsed again on every call and kept in
        // the list field. A null ResultMessage gives null.
        tecApiErrorMessageList = new Gson().fromJson(ResultMessage, new TypeToken<ArrayList<TecApiErrorMessage>>() {}.getType());
        return tecApiErrorMessageList;
    }

    /**
     * 爲了ResultCode 與 PostHandler 反序列化的名稱一致
     */
    String ResultCode;
    private ArrayList<TecApiErrorMessage> tecApiErrorMessageList;
    String ResultMessage;
}
