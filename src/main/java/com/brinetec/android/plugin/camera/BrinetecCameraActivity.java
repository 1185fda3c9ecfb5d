/*
 * Shows a full-screen camera preview with a shutter button and a cancel button, and returns the
 * captured photo to the calling activity as a Base64 string in the result intent. surfaceCreated
 * opens a camera and prefers a front-facing one. configureCamera then sets rotation and focus, and
 * on one platform level also sets preview size and JPEG settings, before it starts the preview.
 * surfaceChanged repeats that setup and surfaceDestroyed releases the camera. The shutter button
 * chains autoFocus into takePicture, and the JPEG callback encodes the image, sets RESULT_OK and
 * finishes. Result code 1 marks a setup failure and 2 the cancel button.
 */
package com.brinetec.android.plugin.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brinetec.android.plugin.util.BitmapUtil;
import com.brinetec.android.plugin.util.DeviceUtils;
import com.brinetec.android.plugin.util.Logger;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public class BrinetecCameraActivity extends Activity implements
    SurfaceHolder.Callback
{
    
    /**
     * Opened in surfaceCreated, then released and cleared in surfaceDestroyed. The button
     * callbacks read it through getCamera, so it must be non-null whenever the shutter button can
     * be pressed.
     */
    public Camera camera = null;
    /**
     * These two are set only on the ICE_CREAM_SANDWICH_MR1 path in configureCamera. They hold the
     * screen size in pixels, replaced by 640x480 when the camera lists that preview size.
     */
    public int previewWidth;
    public int previewHeight;
    /**
     * True when no front camera was opened and Camera.open() supplied the camera. It selects the
     * 90-degree picture rotation instead of 270, and it is never reset.
     */
    public boolean fallbackCamera = false;
    /**
     * Set after startPreview and cleared in surfaceDestroyed. While true, surfaceCreated skips
     * opening another camera.
     */
    public boolean previewStarted = false;

    /**
     * Static accessor used by the anonymous click and focus callbacks. It returns whatever camera
     * the activity holds at call time, possibly null.
     */
    public static Camera getCamera(BrinetecCameraActivity activity)
    {
        return activity.camera;
    }

    /**
     * Applies parameters to the held camera and starts the preview, doing nothing when camera is
     * null. Called from surfaceCreated and again from each surfaceChanged.
     */
    private void configureCamera(SurfaceHolder holder)
    {
        Camera.Parameters param = null;
        if ( camera != null )
        {
            try
            {
                param = camera.getParameters();

                // Rotation tells the camera how to rotate saved JPEGs: 90 for the Camera.open()
                // camera and 270 for the front camera. The on-screen preview is always turned 90
                // degrees.
                if ( fallbackCamera )
                {
                    param.setRotation(90);

                }
                else
                {
                    param.setRotation(270);
                }
                camera.setDisplayOrientation(90);

                // Auto focus is set only when the camera lists it, since setParameters throws on
                // an unsupported mode. The shutter button calls autoFocus either way.
                if ( param.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_AUTO) )
                {
                    param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
                // The extra preview, frame-rate and JPEG settings apply on API level 15 only.
                // Other levels keep the camera's defaults for these.
                if ( Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 )
                {
                    Display display = getWindowManager().getDefaultDisplay();
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getMetrics(metrics);
                    previewWidth = metrics.widthPixels;
                    previewHeight = metrics.heightPixels;
                    
                    List<Camera.Size> previewSizeList = param.getSupportedPreviewSizes();

                    // Every supported size is logged. If 640x480 is among them it becomes the
                    // preview size; otherwise the preview size is left unchanged and only the
                    // fields hold the screen size.
                    for ( int i = 0; i < previewSizeList.size(); i++ )
                    {
                        Log.v("getSupportedPreviewSizes(width)",
                            String.valueOf(previewSizeList.get(i).width));
                        Log.v("getSupportedPreviewSizes(height)",
                            String.valueOf(previewSizeList.get(i).height));
                        if ( previewSizeList.get(i).width == 640
                            && previewSizeList.get(i).height == 480 )
                        {
                            previewWidth = 640;
                            previewHeight = 480;
                            param.setPreviewSize(640, 480);
                        }
                    }

                    // The range is in frames per second times 1000, so 4000 to 10000 asks for 4 to
                    // 10 fps.
                    param.setPreviewFpsRange(4000, 10000);
                    param.setPictureFormat(ImageFormat.JPEG);
                    // Set through the raw string key rather than a typed setter; 85 is on the 1 to
                    // 100 quality scale.
                    param.set("jpeg-quality", 85);
                }

                // Only IOException from setPreviewDisplay is caught here. A runtime exception from
                // setParameters propagates to the caller, and surfaceCreated turns that into
                // result code 1.
                camera.setParameters(param);
                camera.setPreviewDisplay(holder);
            }
            catch (IOException e)
            {
                camera.release();
            }
            // Runs after the try block on every call that has a camera. It marks the preview as
            // started so later surfaceCreated calls do not open another camera.
            camera.startPreview();
            previewStarted = true;
        }
    }

    /**
     * Calls Camera.setDisplayOrientation through reflection with the given degrees. A missing
     * method or a failed call is logged and otherwise ignored.
     */
    public void setCameraDisplayOrientation(Camera camera, int degrees)
    {
        try
        {
            Method setDisplayOrientationMethod = camera.getClass().getMethod(
                "setDisplayOrientation", int.class);
            if ( setDisplayOrientationMethod != null )
            {
                setDisplayOrientationMethod.invoke(camera, degrees);
            }
        }
        catch (Exception e)
        {
            Logger.error(DeviceUtils.getStackTraceString(e));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try
        {
            LinearLayout mainLayout = new LinearLayout(this);
            LinearLayout.LayoutParams mainLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
            mainLayout.setLayoutParams(mainLayoutParam);
            mainLayout.setOrientation(LinearLayout.VERTICAL);

            SurfaceView surfaceView = new SurfaceView(this);
            // Height WRAP_CONTENT with weight 1 lets the preview take all the vertical space left
            // after the button row.
            LinearLayout.LayoutParams cameraViewParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            surfaceView.setLayoutParams(cameraViewParam);

            LinearLayout bottomLayout = new LinearLayout(this);
            bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
            final Button takeButton = new Button(this);
            // Both buttons carry weight 1, so they split the bottom row's width equally.
            LinearLayout.LayoutParams takeButtonParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            takeButton.setLayoutParams(takeButtonParam);
            takeButton.setText("拍照");
            takeButton.setOnClickListener(new Button.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tells the user focusing is in progress. The button then stays disabled until
                    // the focus callback has issued takePicture, so a second press cannot start
                    // another capture in between.
                    Toast.makeText(
                        BrinetecCameraActivity.this.getApplicationContext(),
                        "正在聚焦,请稍等...", Toast.LENGTH_LONG).show();

                    takeButton.setEnabled(false);
                    BrinetecCameraActivity.getCamera(BrinetecCameraActivity.this)
                        .autoFocus(new Camera.AutoFocusCallback()
                        {
                            // The picture is taken whether or not focusing succeeded; the success
                            // flag is not read.
                            @Override
                            public void onAutoFocus(boolean success,
                                Camera camera)
                            {
                                // Only the third callback, which receives the JPEG data, does any
                                // work. The shutter and raw callbacks are empty.
                                BrinetecCameraActivity
                                    .getCamera(BrinetecCameraActivity.this)
                                    .takePicture(
                                        new Camera.ShutterCallback()
                                        {
                                            @Override
                                            public void onShutter()
                                            {
                                            }
                                        },

                                        new Camera.PictureCallback()
                                        {
                                            @Override
                                            public void onPictureTaken(
                                                byte[] data, Camera camera)
                                            {
                                            }
                                        }, new Camera.PictureCallback()
                                        {
                                            @Override
                                            public void onPictureTaken(
                                                byte[] data, Camera camera)
                                            {
                                                try
                                                {
                                                    // Decodes the JPEG through BitmapUtil with targets
                                                    // 100 and 100, then Base64-encodes it. The result
                                                    // intent carries the string under "data" and a fixed
                                                    // tag under "type".
                                                    Bitmap bitmap = BitmapUtil
                                                        .decodeSampledBitmap(
                                                            data, 100, 100);
                                                    String fileBase64 = BitmapUtil
                                                        .bitmapToBase64(bitmap);

                                                    Intent intent = new Intent();
                                                    intent.putExtra("data",
                                                        fileBase64);
                                                    intent.putExtra("type",
                                                        "brinetecCamer");
                                                    setResult(Activity.RESULT_OK,
                                                        intent);
                                                }
                                                catch (Exception e)
                                                {
                                                    // On a decode or encode failure no result is set
                                                    // here. The caller then gets whatever result was set
                                                    // earlier, or RESULT_CANCELED if none was.
                                                    Logger.error(DeviceUtils
                                                        .getStackTraceString(e));
                                                }
                                                finally
                                                {
                                                    // finally ends the activity after every picture
                                                    // callback, whether or not a result was produced.
                                                    BrinetecCameraActivity.this
                                                        .finish();
                                                }
                                            }
                                        });
                                // Re-enabled as soon as takePicture returns, which is before the
                                // picture callback arrives.
                                takeButton.setEnabled(true);
                            }
                        });
                }
            });
            final Button cancelButton = new Button(this);
            LinearLayout.LayoutParams cancelButtonParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            cancelButton.setLayoutParams(cancelButtonParam);
            cancelButton.setText("取消");
            cancelButton.setOnClickListener(new Button.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Result code 2 marks a user cancel, distinct from code 1 used when the camera
                    // cannot be set up.
                    setResult(2);
                    BrinetecCameraActivity.this.finish();
                }
            });
            bottomLayout.addView(takeButton);
            bottomLayout.addView(cancelButton);
            mainLayout.addView(surfaceView);
            mainLayout.addView(bottomLayout);

            setContentView(mainLayout);

            SurfaceHolder holder = surfaceView.getHolder();
            holder.addCallback(this);
            // PUSH_BUFFERS is required for camera preview surfaces on older platform versions and
            // ignored on newer ones.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        catch (Exception e)
        {
            // Any exception while building the layout shows a toast, returns result code 1 and
            // closes the activity.
            Toast.makeText(this, "无法开启相机！", Toast.LENGTH_LONG).show();
            setResult(1);
            BrinetecCameraActivity.this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Consumes every key press without calling super, so the default Back handling never runs
        // and the on-screen buttons are the way to leave.
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // Re-runs the whole parameter setup and startPreview on each size or format change while a
        // camera is held.
        if ( null != camera )
        {
            configureCamera(holder);
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        try
        {
            // Uses the front camera when one exists; with several, the last one is kept and the
            // earlier ones are released.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && !previewStarted )
            {
                // Camera.getNumberOfCameras and CameraInfo exist from API 9, hence the version
                // check. The previewStarted test keeps a second camera from opening while one is
                // previewing.
                int cameraCount = Camera.getNumberOfCameras();

                for ( int camIdx = 0; camIdx < cameraCount; camIdx++ )
                {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(camIdx, cameraInfo);
                    if ( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT )
                    {
                        if ( camera != null )
                        {
                            camera.release();
                        }
                        camera = Camera.open(camIdx);
                    }
                }
            }

            // With no front camera, Camera.open() gives the first back-facing camera, or null if
            // there is none. In the null case configureCamera does nothing.
            if ( camera == null && !previewStarted )
            {
                camera = Camera.open();
                fallbackCamera = true;
            }
            configureCamera(holder);

        }
        catch (Exception e)
        {
            // Any failure opening or configuring the camera ends the activity with result code 1;
            // this includes the runtime exception Camera.open throws when the camera is in use.
            setResult(1);
            BrinetecCameraActivity.this.finish();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Stopping and releasing frees the camera for other apps. Clearing the field and
        // previewStarted makes the next surfaceCreated open a fresh camera.
        if ( null != camera )
        {
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        if ( previewStarted )
        {
            previewStarted = false;
        }

    }

}
