/*
 * Handles the game-config reply. On a zero result it reads the log level and upload flag from
 * "data" and turns logging on in the shared core when the level is positive. It then starts a log
 * catcher that is stored on the core, where onStop later stops it.
 */
package com.velvevo.sdk.standard.core;

import com.solvimex.sdkkit.framework.channel.tools.LogCatcher;
import com.solvimex.sdkkit.framework.util.HLog;

import org.json.JSONException;
import org.json.JSONObject;

final class GameConfigHandler
  implements com.solvimex.sdkkit.framework.channel.http.RequestCallback
{
  GameConfigHandler(SDKKitCore core)
  {
    this.core = core;
  }

  @Override
  public final void onResponse(JSONObject jsonObject)
  {
    try
    {
      HLog.i("HJRFramewokChannel", "getGameConfig[" + jsonObject + "]");
      // A null reply turns logging off. Missing "info" or "data" keys throw JSONException, which
      // is only printed and leaves logEnabled unchanged.
      if ((jsonObject != null) && (jsonObject.getJSONObject("info").getInt("result") == 0))
      {
        if (jsonObject.getJSONObject("info").getInt("result") == 0)
        {
          int logLevel = jsonObject.getJSONObject("data").getInt("logLevel");
          this.core.logEnabled = (logLevel > 0);
          // Upload is true only when the field equals 0, so 0 gives true and 1 gives false.
          boolean uploadLog = jsonObject.getJSONObject("data").getInt("uploadLog") == 0;
          if (this.core.logEnabled)
          {
            HLog.i("HJRFramewokChannel", "LogHandler[level:" + logLevel + ",upload:" + uploadLog + "]");
            this.core.logHandler = LogCatcher.getInstance(logLevel, uploadLog);
            this.core.logHandler.startCatching();
          }
        }
      }
      else
      {
        this.core.logEnabled = false;
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  final SDKKitCore core;
}
