/*
 * Pairs an HTTP status code with the response body text read by TecApiUtil.Post.
 */
package com.bravovia;

/**
 * 上傳資料後回覆內容
 */

class TecApiResponseType {

    TecApiResponseType(int statusCode, String responseData) {
        this.StatusCode = statusCode;
        this.ResponseData = responseData;
    }

    Integer StatusCode;
    String ResponseData;
}
