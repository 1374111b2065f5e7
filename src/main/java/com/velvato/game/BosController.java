/*
 * Uploads and downloads avatar images to and from one BOS bucket and reports each outcome to
 * Unity. Init must run first: it builds the shared BosClient from the given key pair, and both
 * transfer methods use that client and the fixed bucket name. Each transfer runs on its own new
 * thread. When it reports a result, it posts a UnitySendMessage call for the "driver" object onto
 * the UI thread of GameActivity.This. The role ID is used as the object key, so each role has one
 * stored image and a new upload under the same ID overwrites it.
 */
package com.velvato.game;

import android.util.Log;

import com.baidubce.BceClientException;
import com.baidubce.BceServiceException;
import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.bos.model.GetObjectRequest;
import com.baidubce.services.bos.model.ObjectMetadata;
import com.baidubce.services.bos.model.PutObjectResponse;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class BosController
{
    /**
     * Single shared instance created at class load, so calling Init on it configures every later
     * transfer made through it.
     */
    public  static  BosController Instance = new BosController();

    /**
     * Bucket used by both upload and download; objects inside it are keyed by role ID alone.
     */
    private String BucketName = "mwygz";
    /**
     * Stays null until Init has run; a transfer started earlier fails inside its thread and lands
     * in the catch-all Exception branch.
     */
    private BosClient client;
    private String 			accessKeyID;
    private String 			secretAccessKey;
    private BosClientConfiguration config;

    /**
     * Stores the key pair, then builds the configuration and the client in that order; any
     * exception is only logged and leaves the previous client in place.
     */
    public void Init(String _accessKeyID,String _secretAccessKey)
    {
        try
        {
            accessKeyID=_accessKeyID;
            secretAccessKey=_secretAccessKey;

            config = new BosClientConfiguration();
            config.setCredentials(new DefaultBceCredentials(accessKeyID,secretAccessKey));
            // The endpoint is fixed here rather than passed in, so every Init targets the same
            // host.
            config.setEndpoint("http://gz.bcebos.com");
            client=new BosClient(config);
            Log.e("Unity","BOS初始化完毕");
        }catch (Exception e)
        {
            Log.e("Unity", "初始化失败   \n" + e.getStackTrace());
        }
    }

    //上传Head图片
    public void UploadImage(final String roleId,final String filePath)
    {
        // putObject is a blocking network call, so it runs on a worker thread instead of the
        // caller's thread.
        Thread workThread = new Thread(new Runnable() {
            public void run() {
                // Counter starts at -1 so the first pass makes it 0; passes 0, 1 and 2 each try
                // the upload, and the pass that reaches 3 gives up, so there are at most three
                // attempts.
                int uploadNum = -1;
                while (true) {
                    uploadNum++;
                    if (uploadNum != 3) {
                        try {
                            Log.e("Unity", "上传图片 id:" + roleId + " path:" + filePath+" uploadNum"+uploadNum);

                            String ObjectKey = roleId;
                            File file = new File(filePath);

                            final PutObjectResponse putObjectFromFileResponse = client.putObject(BucketName,ObjectKey,file);
                            final String ETag = putObjectFromFileResponse.getETag();
                            // A non-empty ETag is sent to Unity as the success result; if it is
                            // empty the loop still ends at the break below and no message is sent.
                            if (!"".equals(ETag))
                            {
                                GameActivity.This.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UnityPlayer.UnitySendMessage("driver","OnUploadAvatarResult", ETag);
                                    }
                                });
                            }
                            // Leaving after any completed putObject keeps a finished upload from
                            // being repeated; only a thrown exception skips this break and starts
                            // the next attempt.
                            break;

                        } catch (BceServiceException bce) {
                            // Each failure is logged and falls through to the next loop pass,
                            // which is the retry.
                            Log.e("Unity","百度云存储 Error ErrorCode: " + bce.getErrorCode());
                            Log.e("Unity","百度云存储 Error RequestId: " + bce.getRequestId());
                            Log.e("Unity","百度云存储 Error StatusCode: " + bce.getStatusCode());
                            Log.e("Unity","百度云存储 Error Message: " + bce.getMessage());
                            Log.e("Unity","百度云存储 Error ErrorType: " + bce.getErrorType());
                        } catch (BceClientException ce) {
                            Log.e("Unity","百度云存储 Error Message: " + ce.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("Unity","百度云存储 " + e.getMessage());
                        }
                    }
                    else {
                        // After three failed attempts Unity gets the same callback with an empty
                        // string, which is how it tells failure apart from an ETag.
                        GameActivity.This.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UnityPlayer.UnitySendMessage("driver","OnUploadAvatarResult", "");
                            }
                        });
                        break;
                    }
                }

            }
        });
        workThread.start();
    }


    //下载Head图片
    public void DownLoadImage(final String roleID,final String imgPath)
    {
        // Downloads on a worker thread with a single attempt and no retry.
        Thread workThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    String objKey = roleID;
                    Log.e("Unity", "下载图片 id:" + roleID + " path:" + imgPath);
                    GetObjectRequest getObjectRequest = new GetObjectRequest(BucketName, roleID);
                    // Writes the object into imgPath under roleID plus ".png", e.g. roleID "42"
                    // and imgPath "/data/x" give "/data/x/42.png".
                    ObjectMetadata objectMetadata = client.getObject(getObjectRequest, new File(imgPath,  objKey +".png"));
                    final String ETag = objectMetadata.getETag();
                    if (!"".equals(ETag))
                    {
                        GameActivity.This.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Unity receives roleID and ETag joined by '#', so the receiver
                                // can tell which role's image arrived when several downloads
                                // overlap.
                                UnityPlayer.UnitySendMessage("driver","OnDownloadAvatarResult", roleID + "#" + ETag);
                            }
                        });
                    }
                } catch (BceServiceException bce) {
                    // On any failure only log entries are written; Unity gets no
                    // OnDownloadAvatarResult call for a failed download.
                    Log.e("Unity","百度云存储 Error ErrorCode: " + bce.getErrorCode());
                    Log.e("Unity","百度云存储 Error RequestId: " + bce.getRequestId());
                    Log.e("Unity","百度云存储 Error StatusCode: " + bce.getStatusCode());
                    Log.e("Unity","百度云存储 Error Message: " + bce.getMessage());
                    Log.e("Unity","百度云存储 Error ErrorType: " + bce.getErrorType());
                } catch (BceClientException ce) {
                    Log.e("Unity","百度云存储ClientException：" + ce.getMessage());
                } catch (Exception e) {
                    Log.e("Unity","百度云存储Exception：" + e.getMessage());
                }
            }
        });
        workThread.start();
    }
}
