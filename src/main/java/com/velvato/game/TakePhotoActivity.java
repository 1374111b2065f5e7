/*
 * Lets the player take a photo or pick one from the gallery, optionally crops it square, scales
 * it, saves it as a PNG named after the role ID and reports the saved path to Unity. The launching
 * intent supplies the mode, role ID, crop size, target directory and quality. onCreate starts the
 * camera or picker, and onActivityResult routes each returned request code either straight to
 * SaveBitmap or through startPhotoZoom, whose result comes back under another request code.
 * SaveBitmap writes on a worker thread and reports through the handler, which closes the dialog
 * and either notifies Unity or just finishes. A focus timer finishes the activity when it regains
 * focus and nothing else follows.
 */
package com.velvato.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;

import com.solvemex.gamesdk.util.RealFilePath;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * ClassName: TakePhotoActivity <br/>
 * Function: 拍照/从相册获取拍照 <br/>
 */
public class TakePhotoActivity extends Activity{

    /**
     * Compared with resultCode, not used as a request code; its value 0 equals
     * Activity.RESULT_CANCELED.
     */
    public static final int NONE = 0;
    /**
     * Request codes for the camera, the gallery picker and the crop step; onActivityResult
     * dispatches on them.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 相册
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final String FILE_TYPE = ".png";
    ProgressDialog dialog;

    /**
     * 从其它Activity获取的参数
     */
    private String roleID;// 角色ID
    /**
     * Content URI of the camera's output file, kept so the crop step on API 24+ can reuse the same
     * URI.
     */
    private Uri mImageCaptureUri = null; //拍照临时图片
    public String PhotoPath ="";//图片保存路径
    /**
     * Side length in pixels for crop and scale; 0 means skip cropping and only cap the size in
     * SaveBitmap.
     */
    public int ClipSize = 128;
    public int quality = 80;

    /**
     * 头像剪切位置
     **/
    Uri uritempFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //获取调用Activity参数
        Intent intent = this.getIntent();
        // Any value other than "takeCamera" opens the gallery picker.
        String type = intent.getStringExtra("type");
        roleID = intent.getStringExtra("roleID");
        // Defaults of 128 for size and 80 for quality apply when these extras are absent.
        ClipSize = intent.getIntExtra("size", 128);
        PhotoPath = intent.getStringExtra("path");
        Log.e("Unity","PhotoPath:" + PhotoPath + "," + ClipSize);
        quality = intent.getIntExtra("quality",80);

        //打开视图
        if(type.equals("takeCamera"))
        {
            //创建临时文件
            File outPutImage = new File(Environment.getExternalStorageDirectory(),"temp.jpg");

            //调用拍照API
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                mImageCaptureUri = FileProvider.getUriForFile(GameActivity.This.getApplicationContext(), GameActivity.This.getPackageName() + ".fileprovider", outPutImage);
            }
            else
            {
                mImageCaptureUri = Uri.fromFile(outPutImage);
            }
            Intent Takeintent = new Intent("android.media.action.IMAGE_CAPTURE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                Takeintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // With EXTRA_OUTPUT the camera writes the full image to temp.jpg, which
            // onActivityResult reads back by path.
            Takeintent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            startActivityForResult(Takeintent,PHOTOHRAPH);
        }
        else
        {
            /** 从相册获取 */
            Intent photoAlbum = new Intent(Intent.ACTION_PICK, null);
            photoAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
            // The result arrives as PHOTOZOOM with the picked image's URI in data.
            startActivityForResult(photoAlbum, PHOTOZOOM);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    	
    	// A cancelled camera, picker or crop returns here without finishing; the focus timer in
    	// onWindowFocusChanged then closes the activity.
    	if (resultCode == NONE){ 
    		return;
    	}
    	
        Log.e("Unity","onActivityResult:" + requestCode);

        // 拍照
        if (requestCode == PHOTOHRAPH)
        {
        	// This branch does not depend on data, since the image is read from temp.jpg rather
        	// than from the returned intent.
        	try
        	{
        		//ClipSize == 0  ->不需要剪切图片直接保存
        		if(ClipSize == 0)
        		{
        			FileInputStream fis = new FileInputStream(Environment.getExternalStorageDirectory() + "/temp.jpg");
        			Bitmap bmp = BitmapFactory.decodeStream(fis);
        			fis.close();
        			SaveBitmap(bmp);
        		}
        		else
        		{
        			//调用图片缩放剪切
        			File pImage = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");

        			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        startPhotoZoom(mImageCaptureUri);
                    }
                    else
                    {
                        startPhotoZoom(Uri.fromFile(pImage));
                    }
        		}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        
        
        // 读取相册缩放图片
        if (data != null) {
        	// Picker and crop results are handled only when data is non-null, and
        	// super.onActivityResult runs only then; the camera branch above runs regardless.
        	if (requestCode == PHOTOZOOM) {
        		Log.e("Unity","读取相册缩放图片");
				try {
					
					//ClipSize == 0  ->不需要剪切图片直接保存
	        		if(ClipSize == 0)
	        		{
	        			FileInputStream fis = new FileInputStream(RealFilePath.getImageAbsolutePath(GameActivity.This.getApplicationContext(), data.getData()));
						Bitmap bmp = BitmapFactory.decodeStream(fis);
						fis.close();
						SaveBitmap(bmp);
	        		}
	        		else
	        		{
	        			// With a crop size set, the picked URI goes to the crop activity, whose
	        			// result returns as PHOTORESOULT.
	        			startPhotoZoom(data.getData());
	        		}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
            }

            // 处理结果
            if (requestCode == PHOTORESOULT) {
            	
            	Log.e("Unity","处理结果");
                try {
                    // uritempFile is assigned only in startPhotoZoom, so this reads the small.jpg
                    // written by the crop this instance launched.
                    InputStream in = getContentResolver().openInputStream(uritempFile);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    SaveBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                	e.printStackTrace();
				}
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 缩放
     * @param uri	  
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", ClipSize);
        intent.putExtra("outputY", ClipSize);

        // The crop writes its result to small.jpg in external storage; the field keeps this URI so
        // the PHOTORESOULT branch can open it.
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        intent.putExtra("output", uritempFile);

        // Crop output is JPEG; SaveBitmap later re-encodes it as PNG.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTORESOULT);
    }
    
	
	/**
	 * Shows the progress dialog on the caller's thread, then scales and writes the image on a
	 * worker thread. Every path ends with a handler message that closes the dialog: 0 reports the
	 * path to Unity, 1 (after an error) only finishes.
	 */
	public void SaveBitmap(final Bitmap bitmap)  throws  IOException 
	{
		showDialog();

		Thread workThread = new Thread(new Runnable()
        {
	        public void run()
	        {			
	            try
	            {	         
			       	//图片剪切
	            	int getWidth = bitmap.getWidth();
	            	int getHeight = bitmap.getHeight();
	            	Bitmap _bitmap = bitmap;
	            	Log.e("Unity", "getWidth :" + getWidth + "  getHeight:" + getHeight);
			       	// Scales only when a side exceeds ClipSize. With ClipSize > 0 each axis gets
			       	// its own factor, so the result is ClipSize by ClipSize; e.g. 1024x768 at 128
			       	// gives factors 0.125 and about 0.167, both sides 128.
			       	if(getWidth >ClipSize || getHeight > ClipSize)
					{				
						float scaleHeight = 1;  
						float scaleWidth = 1;
						Log.e("Unity", "ClipSize:" + ClipSize);
						// With ClipSize 0 the factors stay 1 and only the 500-pixel cap below
						// shrinks the image; any non-empty bitmap passes the check above in that
						// case.
						if(ClipSize > 0)
						{
							scaleWidth = ((float) ClipSize) / getWidth; // 按固定大小缩放
					        scaleHeight = ((float) ClipSize) / getHeight;
						}
						
						
				        // 根据缩放的比例缩放图像   
				        float tempWidth = getWidth * scaleWidth;  
				        float tempHeight =  getHeight * scaleHeight;
				        // Caps the longer side at 500 and recomputes both factors from the source
				        // ratio. E.g. 2000x1500 with ClipSize 0 gives 500x375 (factor 0.25);
				        // 1500x2000 fails this test and takes the branch below, giving 375x500.
				        // With ClipSize 600, 1200x900 first becomes 600x600, then 500x375, so the
				        // square shape is lost.
				        if(tempWidth > 500 && tempWidth >= tempHeight)
				        {
				        	tempWidth = 500;
				        	tempHeight =  ( (float)getHeight  / (float)getWidth  ) * tempWidth; 
				        	scaleWidth = tempWidth/getWidth ;  
					        scaleHeight = tempHeight/getHeight ;
				        }
				        else if(tempHeight > 500)
				        {				        	
				        	tempHeight = 500;
				        	tempWidth = ((float)getWidth  / (float)getHeight) *  tempHeight; 
				        	scaleWidth = tempWidth/getWidth ;  
					        scaleHeight = tempHeight/getHeight ;
				        }
				        Log.e("Unity", "保存图片->sW:" + scaleWidth + ",sH:" + scaleHeight );
				        Matrix matrix = new Matrix();  
				        matrix.postScale(scaleWidth, scaleHeight);  
				        
				        // The matrix is applied to the whole source area with filtering; when no
				        // scaling is needed _bitmap stays the original bitmap.
				        _bitmap = Bitmap.createBitmap(bitmap, 0, 0, getWidth, getHeight, matrix, true);
				        
				        Log.e("Unity", "scale Image scaleWidth:" + scaleWidth + "  scaleHeight:" + scaleHeight);	

					}

			       	//未创建路径自动创建
			       	File destDir = new File(PhotoPath);
			       	// mkdirs also creates missing parents; if the directory still cannot be made,
			       	// opening the output stream below throws FileNotFoundException.
			       	if (!destDir.exists()) 
		            {
			       		Log.e("Unity", "路径不存在，创建路径->" + destDir);
		                destDir.mkdirs();
		            }

			       	//保存至本地路径
			       	Log.e("Unity", "------------");
			       	// The file name comes from GetImageFilePath, the same path ReturnUnity later
			       	// reports, so the two stay in step.
			       	FileOutputStream fOut = new FileOutputStream(GetImageFilePath(PhotoPath,roleID));
			       	Log.e("Unity", "将Bitmap对象写入本地路径中,quality:" + quality);
			        _bitmap.compress(Bitmap.CompressFormat.PNG, quality, fOut);
			        fOut.flush();
			        fOut.close();
		        	//保存完成后执行后续处理
		        	handler.sendEmptyMessage(0);
	            } 
	            catch (FileNotFoundException e) 
	            {
	            	Log.e("Unity", "FileNotFoundException");
	                e.printStackTrace();
	                // Both failure branches send 1, so the handler still closes the dialog but
	                // finishes without notifying Unity.
	                handler.sendEmptyMessage(1);
	            } catch (Exception e){
	            	Log.e("Unity", "Exception");
	                e.printStackTrace();
	                handler.sendEmptyMessage(1);
	            }
	        }
        });
		workThread.start();
	}

	 /**
     *  ##################返回##################
     **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity on its first press; held-key repeats are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    //线程相关
    private volatile boolean isRun = true;  
    private Thread finishThread ;
    
    /**
     * Called from the focus timer thread to close the activity without notifying Unity.
     */
    private  void ReturnUnityFinish()
    {  
    	Log.e("Unity", "TakePhoto 结束");
    	finish();  
    } 
    
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.e("Unity", "onWindowFocusChanged:" + hasFocus);
        
        // Focus returns when the camera, picker or crop activity closes; it is lost when one of
        // those starts or the progress dialog shows, which cancels the timer.
        if(hasFocus) {
        	
        	 Log.e("Unity", "TakePhoto 中途返回 1秒后结束:" + hasFocus);
           	 //开启线程
           	 isRun = true;
           	 // The thread is only created when finishThread is null, so one timer is pending at a
           	 // time; losing focus clears it so a later focus gain can start a new one, and a
           	 // replaced timer does not finish.
           	 if(finishThread == null)
           	 {
           		finishThread = new Thread(new Runnable() {
             		@Override  
   		            public void run() {  
   		                    try {  
   		                        // The 800 ms wait lets onActivityResult start a crop or show the
   		                        // dialog, either of which takes focus and cancels this finish.
   		                        Thread.sleep(800);  
   		                        Log.e("Unity", "拍照Activity Finish:" + isRun);
   		                        if(isRun && finishThread == Thread.currentThread())  { 
   		                        	isRun = false;
   		                        	ReturnUnityFinish();  
   		                        }
   		                    } catch (InterruptedException e) {  
   		                    	Log.e("Unity", "拍照ActivityFinish线程报错：" + e.getMessage());
   		                    	ReturnUnityFinish();
   		                    } catch (Exception e) {
   								e.printStackTrace();
   		                    }  
   		             }
             });
           	 finishThread.start();
           	 }
        } else{  
           if(finishThread != null)
           {
           	isRun = false;
           	finishThread = null;
           }
        }   
    }  
    

    
    /**
     * 返回Unity头像路径
     */
    private void ReturnUnity()
    {
    	//返回Unity头像路径
        final String finalPath = GetImageFilePath(PhotoPath,roleID);     
        Log.e("Unity", "TakePhoto finalPath:" + finalPath);
        
        //调用Unity
        GameActivity.This.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Calls OnSelectAvatarComplete on the "driver" GameObject with the saved file
				// path.
				UnityPlayer.UnitySendMessage("driver","OnSelectAvatarComplete", finalPath);
			}
		});
        finish();
    }
    
    /**
     * 获取本地图片保存路径
     * @param path	  目录路径
     * @param roleID  角色ID
     */
    public static String GetImageFilePath(String path ,String roleID)
    {
    	// E.g. path "/sdcard/avatars" and roleID "7" give "/sdcard/avatars/7.png"; a trailing
    	// slash in path is kept, giving a double slash.
    	return path + "/" + roleID + FILE_TYPE;
    }
    
    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so handleMessage runs there, where the dialog and finish calls belong.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                //关闭进度条
                closeDialog();

                //返回Unity
                if (msg.what == 0) {
                    // what 0 is sent only after the PNG was written and closed.
                    ReturnUnity();
                } else {
                    finish();
                }
            }
    };
	
	private void showDialog(){
		dialog = new ProgressDialog(this);
		dialog.setMessage("请稍后...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so back cannot dismiss the spinner while the worker thread is still
		// writing.
		dialog.setCancelable(false);
		dialog.show();
	}
	private void closeDialog(){
		// Dismisses the dialog from the latest showDialog; the handler calls this once per
		// SaveBitmap.
		dialog.dismiss();
	}
}
