/*
 * One POST as sent or queued: its UUID, URL, JSON body and response class name.
 */
package com.bravovia;

class ApiPostRequestDetail {
    String requestID;
    String url;
    String dataDetail;
    String className;
}
