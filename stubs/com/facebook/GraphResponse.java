/* Stand-in for the Facebook Android SDK's GraphResponse (not served on Maven Central): the JSON body
   that the stand-in GraphRequest computed from the signed-in account. toString() gives that body. */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    final JSONObject body;

    GraphResponse(JSONObject body) {
        this.body = body;
    }

    boolean isError() {
        return body.has("error");
    }

    @Override
    public String toString() {
        return body.toString();
    }
}
