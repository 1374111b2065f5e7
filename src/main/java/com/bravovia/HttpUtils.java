/*
 * Builds endpoint URLs from a group key and an endpoint key, choosing the stage or release base by
 * Store's debug flag.
 */
package com.bravovia;

import java.util.HashMap;

class HttpUtils {

    private static final String DEBUG_URL = "https://stage-api.service.example/api/";

    private static final String RELEASE_URL = "https://api.service.example/api/";

    private final static HashMap<String, String> API_GROUP_HASH = new HashMap<String, String>() {
        {
            put("dataCollection", "DataCollection");
        }
    };

    private final static HashMap<String, String> API_HASH = new HashMap<String, String>() {
        {
            put("registerRecord", "RegisterRecord");
            put("installRecord", "InstallRecord");
            put("activityRecord", "ActivityRecord");
            put("errorRecord", "ErrorRecord");
            put("transactionRecord", "TransactionRecord");
        }
    };

    static String getAbsoluteUrl(String groupHash, String hash) {
        // E.g. ("dataCollection", "errorRecord") gives RELEASE_URL + "DataCollection/ErrorRecord"
        // when not debugging. An unknown key makes get return null, which appears as "null" in the
        // URL.
        return Store.getIsDebug() ?
                DEBUG_URL + API_GROUP_HASH.get(groupHash) + "/" + API_HASH.get(hash)
                :
                RELEASE_URL + API_GROUP_HASH.get(groupHash) + "/" + API_HASH.get(hash);
    }
}
