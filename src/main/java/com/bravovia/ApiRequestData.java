/*
 * Request body shapes: BaseRequest carries app, device and product fields, and RequestWithSession
 * adds a session id.
 */
package com.bravovia;

class ApiRequestData {
    static class BaseRequest {
        String appId;
        String productToken;
        String appVersion;
        String osType;
        String osVersion;
        String deviceModel;
        String ipAddress;
    }
    static class RequestWithSession extends BaseRequest {
        String sessionId;
    }
}
