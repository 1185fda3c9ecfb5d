/*
 * Shows the update prompt, downloads the update package on a background thread and hands the file
 * to the system installer. startUpdate builds a dialog that cannot be cancelled. Choosing later
 * dismisses it and reports activation, while choosing update hides the buttons, shows the progress
 * bar and calls download. download posts progress and the finished file back through
 * PaymentCenterInstance.mHandler, and there install closes the dialog and then either launches the
 * installer or shows a failure toast.
 */
package com.pelvodex.paymentmain.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.down.service.DownService;
import com.pelvodex.paymentmain.util.DownloadUtil;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.view.MyDialogContentView;
import com.pelvodex.paymentmain.view.ProgressBarWithText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 升级：提示更新包大小，下载并显示进度，完成后启动安装；不更新则统计激活
 */
public class PaymentCenterDownLoadService {
	public static PaymentCenterDownLoadService instance;
	/**
	 * There is a single worker thread, so a second download waits until the first one ends.
	 */
	public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
	public Context context;
	public Dialog dialog;
	public MyDialogContentView dialogView;
	public ProgressBarWithText progressBar;

	public static PaymentCenterDownLoadService getInstance(Context context) {
		if (instance == null) {
			instance = new PaymentCenterDownLoadService();
		}
		// The context is replaced on every call, so the dialogs and the installer intent use the
		// most recent caller's context.
		instance.context = context;
		return instance;
	}

	public void startUpdate() {
		final PaymentCenterInstance center = PaymentCenterInstance.getInstance(context);
		dialogView = new MyDialogContentView(context);
		dialogView.setTitle("发现新版本");
		TextView sizeView = new TextView(context);
		sizeView.setText("更新包大小：" + center.getUpdateFileSize() + "M");
		dialogView.addView(sizeView);
		progressBar = new ProgressBarWithText(context, null, android.R.attr.progressBarStyleHorizontal);
		// Stays hidden until the user chooses to update.
		progressBar.setVisibility(View.GONE);
		dialogView.addView(progressBar);
		dialogView.setButton_1("以后再说", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				center.countActivation();
			}
		});
		dialogView.setButton_3("立即更新", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the buttons hidden, the dialog that cannot be cancelled stays open until
				// install dismisses it.
				dialogView.setAllButtonVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				download(center.getUpdateUrl());
			}
		});
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogView);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 在后台下载更新包（登记到 DownService，finish 时可取消），进度以百分比显示，完成后启动安装
	 */
	public void download(final String url) {
		if (PaymentCenterInstance.downService == null) {
			PaymentCenterInstance.downService = new DownService();
		}
		// The future is registered so that DownService.cancelDownAll can interrupt this download.
		PaymentCenterInstance.downService.downloads.add(EXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
				File file = new File(DownloadUtil.getDownloadDir(), "update.apk");
				// Creates the download directory if needed; an existing update.apk is overwritten.
				file.getParentFile().mkdirs();
				try {
					URLConnection connection = new URL(url).openConnection();
					int length = connection.getContentLength();
					try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] buffer = new byte[8192];
						int read;
						long done = 0;
						while ((read = in.read(buffer)) != -1) {
							out.write(buffer, 0, read);
							done += read;
							// Example: with 2,000,000 bytes expected and 500,000 read, progress is
							// 25; an unknown length of -1 keeps the bar at 0.
							final int progress = length > 0 ? (int) (done * 100 / length) : 0;
							// The progress bar is updated only on the handler's thread, once for
							// each chunk read.
							PaymentCenterInstance.mHandler.post(new Runnable() {
								@Override
								public void run() {
									progressBar.setProgress(progress);
								}
							});
						}
					}
				} catch (Exception e) {
					PaymentLog.getInstance().E("PaymentCenterDownLoadService", e);
					// A null file tells install that the download failed.
					file = null;
				}
				final File apk = file;
				PaymentCenterInstance.mHandler.post(new Runnable() {
					@Override
					public void run() {
						install(apk);
					}
				});
			}
		}));
	}

	public void install(File file) {
		// The dialog is dismissed in both the success and the failure case.
		dialog.dismiss();
		if (file == null) {
			Toast.makeText(context, "更新包下载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive type sends the file to the installer, and FLAG_ACTIVITY_NEW_TASK
		// lets it start from a context that is not an activity.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
