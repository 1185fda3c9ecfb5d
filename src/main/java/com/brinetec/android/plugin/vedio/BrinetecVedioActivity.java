/*
 * Records a short camera video into a fixed file in the app's external files directory and returns
 * a result code to the caller. A surface callback owns the preview camera: startRecording releases
 * it so the MediaRecorder can take the device, and stopRecording reopens it for preview. Apart
 * from onDestroy, a recording ends only through timerTask, which the handler reposts every second
 * and which calls stopRecording once the count passes maxSeconds. Buttons are switched on and off
 * so the user records first, then may play back or confirm, and cannot cancel mid-recording.
 */
package com.brinetec.android.plugin.vedio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetec.android.plugin.pub.AppConfig;
import com.brinetec.android.plugin.util.ResourceUtil;

import java.io.File;
import java.io.IOException;

/**
 * 视频录制插件
 */
public class BrinetecVedioActivity extends Activity {

    /**
     * Null whenever released; opened by surfaceCreated or stopRecording, and released by
     * releaseCamera before recording and when the surface goes away.
     */
    public Camera camera;
    /**
     * Non-null only while a recording is being set up or running; stopRecording and the failure
     * paths set it back to null.
     */
    public MediaRecorder recorder;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;

    /**
     * readConfig always overwrites this in onCreate, and a missing extra gives 0.
     */
    public int maxSeconds = 3;	// 最长3秒
    /**
     * Kept when the configured VedioWidth or VedioHeight value is missing or not an integer.
     */
    public int videoWidth = 320;
    public int videoHeight = 240;

    /**
     * Counts timer ticks, and the first tick fires at once, so it runs one ahead of real seconds;
     * stopRecording resets it to 0.
     */
    public int elapsedSeconds; 	// 记录时长
    public boolean recording;		// 录制状态
    /**
     * Set true by a completed stopRecording and false on any failure; the confirm button turns it
     * into the result code.
     */
    public boolean success;		// 录制成功

    public TextView timeView;		// 录制时长View
    public Button recordButton;	// 录制按钮
    public Button playButton;		// 播放按钮
    public Button confirmButton;	// 确定按钮
    public Button cancelButton;	// 取消按钮
    public Handler handler;
    /**
     * With maxSeconds 3, ticks at about 0, 1, 2 and 3 s set the count to 1, 2, 3 and 4, and the
     * fourth tick stops recording. The repost comes before stopRecording so that its
     * removeCallbacks cancels it; reversed, the task would be queued again after the removal and
     * keep ticking.
     */
    public Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            elapsedSeconds++;
            timeView.setText(elapsedSeconds + "秒");

            int delay = 1000; //milliseconds
            handler.postDelayed(timerTask, delay);
            if (elapsedSeconds > maxSeconds) {
                stopRecording();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
        setContentView(ResourceUtil.getLayoutId(this, "brinetec_plugin_vedio"));
        // readConfig must run before initViews and before any recording, since it sets the limits
        // the timer and recorder use.
        this.readConfig();
        this.initViews();
    }

    /**
     * 按名称查找组件
     */
    private <T extends View> T findView(final String idString) {
        return (T) findViewById(ResourceUtil.getId(this, idString));
    }

    /**
     * 加载组件
     * @return void
     */
    private void initViews() {
        timeView = findView("time");

        //录制
        recordButton = findView("luXiang_bt");
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecording();
            }
        });

        //播放
        playButton = findView("bofang_bt");
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });
        playButton.setEnabled(false);

        //确定提交
        confirmButton = findView("queren");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to result code 1 when success is false.
                setResult(success ? Activity.RESULT_OK : 1);
                finish();
            }
        });
        confirmButton.setEnabled(false);

        //取消录制
        cancelButton = findView("cancel");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        handler = new Handler();
        surfaceView = findView("surfaceview");
        // Push-buffer surfaces are what camera preview needs on older Android versions; newer ones
        // ignore the type.
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().setFixedSize(800, 480);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Skips opening when stopRecording already reopened the camera, so a recreated
                // surface does not open it twice.
                if(camera == null) {
                    camera = Camera.open();
                    try {
                        camera.setPreviewDisplay(holder);
                    } catch (IOException exception) {
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Relies on surfaceCreated, which always comes first, having opened the camera.
                camera.startPreview();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The camera must not outlive the surface it previews into.
                releaseCamera();
            }
        });
    }

    /**
     * 读取参数
     * @return void
     */
    private void readConfig() {
        // A missing vedioTime key gives 0, so the first tick (count 1) stops recording and reports
        // 0 seconds.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        maxSeconds = bundle.getInt("vedioTime");

        // Parse failures and missing config values are swallowed, leaving the 320x240 defaults.
        try {
            videoWidth = Integer.parseInt(AppConfig.getValue("VedioWidth"));
        } catch (Exception e) {
        }
        try {
            videoHeight = Integer.parseInt(AppConfig.getValue("VedioHeight"));
        } catch (Exception e) {
        }
    }

    /**
     * 播放视频
     * @return void
     */
    private void playVideo() {
    	// Any failure to start a viewer, such as no app handling video/mp4, ends in a toast
    	// instead of a crash.
    	try {
    		// Same file that startRecording writes to.
    		Uri uri= Uri.fromFile(new File(getExternalFilesDir(null), "brinetecVedio.mp4"));
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		intent.setDataAndType(uri, "video/mp4");
    		startActivity(intent);
    	} catch (Exception e) {
    		Toast.makeText(this, "视频播放失败！", Toast.LENGTH_LONG).show();
    	}
    }

    /**
     * 开始录像
     * @return void
     */
    private void startRecording() {
        if (recording) {
            return;
        }
        recording = true;
        // All buttons stay disabled until stopRecording or the failure path below re-enables them.
        recordButton.setEnabled(false);
        cancelButton.setEnabled(false);
        playButton.setEnabled(false);
        confirmButton.setEnabled(false);
        try {
            // The preview camera must be released so the MediaRecorder, using VideoSource.CAMERA,
            // can open the device itself.
            releaseCamera();

            File videoFile = new File(getExternalFilesDir(null), "brinetecVedio.mp4");
            videoFile.createNewFile();
            recorder = new MediaRecorder();
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            // MediaRecorder needs this order: sources, then output format, then encoders, size,
            // rate and output file, then prepare and start; a call out of order throws
            // IllegalStateException.
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoSize(videoWidth, videoHeight);
            recorder.setVideoFrameRate(4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // A 30-minute cap, far above the seconds-long limit the timer enforces.
            recorder.setMaxDuration(1000 * 60 * 30);// 最长30分钟
            recorder.setOutputFile(videoFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();

            timeView.setVisibility(View.VISIBLE);
            // post runs the first tick right away, showing 1秒 at once.
            handler.post(timerTask);

        } catch (Exception e) {
            success = false;
            recording = false;
            // Releases a recorder left by a failed prepare or start; play and confirm stay
            // disabled because no usable file was produced.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            recordButton.setEnabled(true);
            cancelButton.setEnabled(true);
            Toast.makeText(this, "视频录制失败...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 停止录像
     * @return void
     */
    private void stopRecording() {
        try {
            // When not recording, skips straight to restoring the preview and the buttons.
            if (recording) {
                recorder.stop();
                recorder.release();
                // 已释放，避免onDestroy再次停止
                recorder = null;

                handler.removeCallbacks(timerTask);
                timeView.setVisibility(View.GONE);
                // The tick that crossed maxSeconds counts one too many, so with maxSeconds 3 the
                // count 4 is reported as 3.
                int seconds = elapsedSeconds - 1;
                elapsedSeconds = 0;
                recording = false;
                Toast.makeText(this, "您录制了 "+ seconds +" 秒钟的视频", Toast.LENGTH_LONG).show();
            }
            // The camera was released in startRecording, so the preview needs it reopened here.
            if (camera == null) {
                camera = Camera.open();
                try {
                    camera.setPreviewDisplay(surfaceHolder);
                } catch (IOException exception) {
                }
            }
            camera.startPreview();
            recordButton.setEnabled(true);
            cancelButton.setEnabled(true);
            playButton.setEnabled(true);
            confirmButton.setEnabled(true);
            success = true;
        } catch(Exception ex) {
            // Any failure above, including stop on a recorder that captured no data, lands here
            // and leaves play and confirm disabled.
            handler.removeCallbacks(timerTask);
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            recording = false;
            recordButton.setEnabled(true);
            cancelButton.setEnabled(true);
            success = false;
            Toast.makeText(this, "视频停止失败...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 关闭摄像头
     * @return void
     */
    private void releaseCamera() {
        // The null check makes repeated calls harmless, as surfaceDestroyed, startRecording and
        // onDestroy may each call it.
        if(camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the timer so it cannot touch views or the recorder after destruction.
        handler.removeCallbacks(timerTask);
        releaseCamera();
        // Still non-null only when the activity is destroyed mid-recording.
        if (recorder != null) {
            recorder.stop();
            recorder.release();
        }
        super.onDestroy();
    }
}
