/*
 * Tests the avatar jobs the game hands to Unity, with each job's outcome read from UnityPlayer log
 * lines. TakePhotoActivity starts camera, gallery or crop intents, and the test answers them by
 * writing picture files where the intents point. BosController uploads pictures under role keys
 * and downloads them again; a local folder set through bos.dir holds the stored objects.
 * GameActivity is set up first in each test, because the avatar code reaches it through
 * GameActivity.This.
 */
package com.velvato.game;

import static com.velvato.game.TestRuns.logged;
import static com.velvato.game.TestRuns.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Unity's avatar jobs: choosing a picture (camera, gallery, crop apps answered as they would) and BOS upload/download. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes a solid-colour JPEG of the given size and returns the same file.
	 */
	static File picture(File file, int width, int height, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/**
	 * Besides the size, only the centre pixel's red and blue are checked, within a total of 20,
	 * because JPEG compression shifts colours slightly.
	 */
	static void assertPicture(File file, int width, int height, int color) throws Exception {
		Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
		assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
		int pixel = bitmap.getPixel(width / 2, height / 2);
		assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.blue(pixel) - Color.blue(color)) < 20);
	}

	/**
	 * Builds the same intent the game would send, with the type, role, size, target path and a
	 * quality of 80, and drives the activity to resumed.
	 */
	static Activity choose(String type, String roleID, int size, String path) {
		Intent intent = new Intent(GameActivity.This, TakePhotoActivity.class).putExtra("type", type)
				.putExtra("roleID", roleID).putExtra("size", size).putExtra("path", path).putExtra("quality", 80);
		return Robolectric.buildActivity(TakePhotoActivity.class, intent).create().start().resume().get();
	}

	@Test
	public void chosenPictureIsSavedForTheRoleAndSentToUnity() throws Exception {
		Robolectric.buildActivity(GameActivity.class).setup();
		String path = folder.getRoot() + "/avatars";

		Activity camera = choose("takeCamera", "photoRole1", 96, path);
		// The capture intent's EXTRA_OUTPUT names the file the camera should fill; the test writes
		// a 300x200 red picture there.
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		picture(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 300, 200, Color.RED);
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = shadowOf(camera).getNextStartedActivityForResult().intent;
		Bitmap taken = BitmapFactory.decodeStream(new FileInputStream(crop.getData().getPath()));
		// The crop app is answered with the centred square: (300 − 200) / 2 = 50 pixels in from
		// the left, 200 wide, scaled to the intent's outputX by outputY. The result goes to the
		// file named by its "output" extra.
		Bitmap square = Bitmap.createScaledBitmap(Bitmap.createBitmap(taken, 50, 0, 200, 200), crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), true);
		try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra("output")).getPath())) {
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(camera).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// The avatar is saved as <roleID>.png under the given path, and Unity is told that path;
		// role 1's file is 96x96 and still red.
		until("camera avatar", () -> logged("UnityPlayer", "driver.OnSelectAvatarComplete(" + path + "/photoRole1.png)"));
		assertPicture(new File(path, "photoRole1.png"), 96, 96, Color.RED);
		assertTrue(camera.isFinishing());

		// With size 0 no crop step is answered, and a 600x1200 pick is saved as 250x500, keeping
		// its 1:2 shape.
		Activity gallery = choose("gallery", "photoRole2", 0, path);
		Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.fromFile(picture(folder.newFile("picked.jpg"), 600, 1200, Color.BLUE));
		shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		until("gallery avatar", () -> logged("UnityPlayer", "driver.OnSelectAvatarComplete(" + path + "/photoRole2.png)"));
		assertPicture(new File(path, "photoRole2.png"), 250, 500, Color.BLUE);

		// A cancelled capture only finishes the activity, once it also gets window focus: no Unity
		// message and no file for role 3.
		Activity cancelled = choose("takeCamera", "photoRole3", 96, path);
		shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		cancelled.onWindowFocusChanged(true);
		until("cancel finishes", cancelled::isFinishing);
		assertFalse(logged("UnityPlayer", "photoRole3"));
		assertFalse(new File(path, "photoRole3.png").exists());
	}

	@Test
	public void uploadedAvatarsDownloadForTheirRoles() throws Exception {
		// bos.dir points the uploads at a fresh folder for this test only.
		System.setProperty("bos.dir", folder.newFolder("bos").getPath());
		Robolectric.buildActivity(GameActivity.class).setup();
		byte[] one = Files.readAllBytes(picture(folder.newFile("one.jpg"), 64, 64, Color.RED).toPath());
		byte[] two = Files.readAllBytes(picture(folder.newFile("two.jpg"), 32, 48, Color.BLUE).toPath());
		BosController.Instance.Init("ak", "sk");
		BosController.Instance.UploadImage("bosRole1", folder.getRoot() + "/one.jpg");
		BosController.Instance.UploadImage("bosRole2", folder.getRoot() + "/two.jpg");
		// Each upload reports the MD5 hex of the uploaded bytes.
		until("uploads", () -> logged("UnityPlayer", "driver.OnUploadAvatarResult(" + DigestUtils.md5Hex(one) + ")")
				&& logged("UnityPlayer", "driver.OnUploadAvatarResult(" + DigestUtils.md5Hex(two) + ")"));

		File dir = folder.newFolder("downloads");
		BosController.Instance.DownLoadImage("bosRole1", dir.getPath());
		BosController.Instance.DownLoadImage("bosRole2", dir.getPath());
		BosController.Instance.DownLoadImage("bosNeverUploaded", dir.getPath());
		// Downloads report "role#md5" and write <role>.png into the folder, while an unknown key
		// logs NoSuchKey under the Unity tag.
		until("downloads", () -> logged("UnityPlayer", "driver.OnDownloadAvatarResult(bosRole1#" + DigestUtils.md5Hex(one) + ")")
				&& logged("UnityPlayer", "driver.OnDownloadAvatarResult(bosRole2#" + DigestUtils.md5Hex(two) + ")")
				&& logged("Unity", "ErrorCode: NoSuchKey"));
		assertArrayEquals(one, Files.readAllBytes(new File(dir, "bosRole1.png").toPath()));
		assertArrayEquals(two, Files.readAllBytes(new File(dir, "bosRole2.png").toPath()));
		// Idling the main looper runs any posted callback, so that a late message naming the
		// unknown role would be caught by the next check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(logged("UnityPlayer", "bosNeverUploaded"));
	}
}
