/*
 * Sends one HTTP POST with HttpURLConnection and returns the status code with the body text, or
 * throws IOException.
 */
package com.bravovia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

class TecApiUtil {
    static TecApiResponseType Post(URL url, String jsonString, HashMap<String,String> headers, String charsetName)throws IOException {
        HttpURLConnection connection =
                (HttpURLConnection) url.openConnection();
        // A null header map sends no extra headers; otherwise each entry becomes one request
        // property.
        if (headers != null) {
            for( String key: headers.keySet() ) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);

        // A null or empty body is not written. Otherwise the text is encoded with charsetName, and
        // closing the writer flushes it fully before the response is read.
        if (jsonString != null && !jsonString.equals("")) {
            DataOutputStream printout = new DataOutputStream(connection.getOutputStream());
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(printout, charsetName));
            writer.write(jsonString);
            writer.close();
            printout.close();
        }

        // connect() has no effect once getOutputStream has opened the connection, so it only
        // matters when no body was written.
        connection.connect();
        try {
            int statuCode = connection.getResponseCode();

            // For a status of 400 or above, HttpURLConnection throws IOException here instead of
            // returning, so a result is only built for non-error statuses.
            InputStream is = connection.getInputStream();
            String jsonStrContent = TecApiUtil.readIt(is, charsetName);
            is.close();

            return new TecApiResponseType(statuCode, jsonStrContent);
        } finally {
            // Also on an error status or a failed read, the stream and socket are let go.
            connection.disconnect();
        }
    }

    private static String readIt(InputStream stream, String charsetName)
            throws IOException {

        // readLine drops line breaks, so a body "{\n}" comes back as "{}".
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charsetName));
        StringBuilder stringBuilder = new StringBuilder();
        String nextLine = "";
        while ((nextLine = reader.readLine()) != null) {
            stringBuilder.append(nextLine);
        }

        return stringBuilder.toString();
    }
}
