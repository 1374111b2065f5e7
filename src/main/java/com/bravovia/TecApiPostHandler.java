/*
 * Runs one POST off the main thread with AsyncTask and hands the result back on the main thread
 * through an OnTecResult listener.
 */
package com.bravovia;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

class TecApiPostHandler  extends AsyncTask<String, String, TecApiResponseType> {
    public interface OnTecResult{
        void onTecResult(TecApiResponseType tecApiResponse);
    }

    private OnTecResult listener;
    private URL url;
    private String jsonString;
    private HashMap<String,String> headers;

    TecApiPostHandler(URL url, String jsonString, HashMap<String, String> headers, OnTecResult listener) {
        this.url = url;
        this.jsonString = jsonString;
        this.listener = listener;
        this.headers = headers;
    }

    @Override
    protected TecApiResponseType doInBackground(String... param) {
        // Inputs come from the constructor fields, and the execute arguments are not read. Any
        // IOException, including one thrown for an error status, yields null.
        TecApiResponseType tecApiResponse = null;
        try {
            tecApiResponse = TecApiUtil.Post(url, jsonString, headers, "UTF-8");
        }
        catch ( IOException ex ) {
            ex.printStackTrace();
        }
        return tecApiResponse;
    }

    @Override
    protected void onPostExecute(TecApiResponseType tecApiResponseType) {
        // Runs on the main thread, and the listener receives null when the request failed.
        listener.onTecResult(tecApiResponseType);
    }
}
