/*
 * Turns the init reply into an SDKKitResponse for the game's callback, always with code 0. A zero
 * result gives status 1. Any other result gives status -1 through onResult, and an exception gives
 * status -1 through onError with the exception's message.
 */
package com.velvevo.sdk.standard.core;

import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.solvimex.sdkkit.framework.channel.http.HttpChannel;
import com.solvimex.sdkkit.framework.channel.tools.LogUploader;

import org.json.JSONObject;

final class InitResultHandler
  implements com.solvimex.sdkkit.framework.channel.http.RequestCallback
{
  InitResultHandler(SDKKitCore core)
  {
    this.core = core;
  }

  @Override
  public final void onResponse(JSONObject jsonObject)
  {
    SDKKitResponse response = new SDKKitResponse();
    ResponseHead head = new ResponseHead();
    response.setHead(head);
    try
    {
      if ((jsonObject != null) && (jsonObject.getJSONObject("info").getInt("result") == 0))
      {
        head.setStatus(1);
        head.setErrorMsg("初始化成功");
        this.core.callback.onResult(response, 0);

        // The game config is fetched and stored logs are uploaded only after a successful init. A
        // throw from these steps, or from the callback above, also reaches the catch, so onError
        // can follow an onResult.
        this.core.channelManager.sendRequest(HttpChannel.gameConfigPath, new GameConfigHandler(this.core));
        LogUploader uploader = new LogUploader(this.core.activity);
        uploader.uploadLogFiles();
      }
      else
      {
        head.setStatus(-1);
        head.setErrorMsg("初始化失败");
        this.core.callback.onResult(response, 0);
      }
    }
    catch (Exception e)
    {
      head.setStatus(-1);
      head.setErrorMsg(e.getMessage());
      this.core.callback.onError(response, 0);
    }
  }

  final SDKKitCore core;
}
