/*
 * Drives the camera screen under Robolectric, with a shadow camera that returns a real 400×300
 * JPEG and can be told to refuse opening. Each test registers cameras by facing and opens the
 * screen. It then fires surfaceCreated by hand and presses buttons by their position in the
 * layout. Finally it checks which camera was chosen, the rotation, the result code and the
 * returned picture. Native graphics mode is used so that the JPEG is actually encoded and decoded.
 */
package com.brinetec.android.plugin.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Base64;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = BrinetecCameraActivityTest.TestCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrinetecCameraActivityTest
{
	/** ShadowCamera that hands out a real JPEG and can refuse to open. */
	@Implements(Camera.class)
	public static class TestCamera extends ShadowCamera
	{
		/**
		 * Static so tests can set it without a handle to the shadow. Each test sets it first
		 * instead of relying on the value an earlier test left.
		 */
		static boolean busy;

		@Implementation
		protected static Camera open(int id)
		{
			if (busy)
			{
				throw new RuntimeException("Fail to connect to camera service");
			}
			return ShadowCamera.open(id);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The JPEG goes straight to the jpeg callback. The shutter and raw callbacks are never
			// called.
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), null);
		}
	}

	private static void addCamera(int id, int facing)
	{
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	/**
	 * The screen's root view. Its child 0 is the preview SurfaceView and its child 1 the button
	 * row, as open and click rely on.
	 */
	private static ViewGroup main(Activity activity)
	{
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static BrinetecCameraActivity open()
	{
		BrinetecCameraActivity activity = Robolectric.setupActivity(BrinetecCameraActivity.class);
		// The surface callback is fired by hand with the shadow's fake holder, and the preview
		// checks below depend on it.
		activity.surfaceCreated(shadowOf((SurfaceView) main(activity).getChildAt(0)).getFakeSurfaceHolder());
		return activity;
	}

	private static void click(BrinetecCameraActivity activity, int button)
	{
		((ViewGroup) main(activity).getChildAt(1)).getChildAt(button).performClick();
	}

	@Test
	public void takePictureReturnsBase64()
	{
		TestCamera.busy = false;
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		BrinetecCameraActivity activity = open();
		// With both a back and a front camera present, camera 1, the front one, is opened, and its
		// rotation parameter is 270.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertFalse(activity.fallbackCamera);
		assertEquals("270", activity.camera.getParameters().get("rotation"));
		assertTrue(shadowOf(activity.camera).isPreviewing());

		click(activity, 0);
		// Completing autofocus triggers the picture. The 300-pixel-tall frame comes back 100
		// pixels tall after Base64 decoding.
		shadowOf(activity.camera).invokeAutoFocusCallback(true, activity.camera);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("brinetecCamer", result.getStringExtra("type"));
		byte[] jpeg = Base64.decode(result.getStringExtra("data"), Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(100, bitmap.getHeight());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fallbackCancelAndRefusedCamera()
	{
		TestCamera.busy = false;
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		BrinetecCameraActivity activity = open();
		assertTrue(activity.fallbackCamera);
		// With only a back camera registered, the screen falls back to it and sets rotation 90.
		// Button 1 then ends the screen with result code 2.
		assertEquals("90", activity.camera.getParameters().get("rotation"));
		click(activity, 1);
		assertEquals(2, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());

		TestCamera.busy = true;
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		activity = open();
		// With every open refused, no camera is kept and the screen finishes at once with result
		// code 1.
		assertNull(activity.camera);
		assertEquals(1, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
