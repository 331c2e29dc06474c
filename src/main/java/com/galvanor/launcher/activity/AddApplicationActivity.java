/*
 * Offers buttons that queue APK downloads into a ThirdApk folder on external storage, and one that
 * deletes that folder through FileUtils. Each download click passes a fixed URL and file name to
 * downSwf. downSwf creates the folder if needed and hands a Wi-Fi-only, non-roaming request to the
 * system DownloadManager, so the transfer carries on outside this activity. showDialog wraps the
 * same call in a non-cancelable dialog where the negative button starts the download and the
 * positive one only dismisses.
 */
package com.galvanor.launcher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.galvanor.launcher.CommUtil.FileUtils;
import com.galvanor.launcher.R;

import java.io.File;

public class AddApplicationActivity extends Activity {
	private static final String TAG = AddApplicationActivity.class
			.getSimpleName();
	private Button lexueButton, zizhuButton,delete;
	String url = "http://app.lexue.com/apk/Zhiyuan.apk";
	String urls = "http://count.liqucn.com/d.php?id=328627&urlos=android&from_type=web";
	/**
	 * The path ends with a slash because downSwf appends the file name directly to it, e.g. path +
	 * "zizhu.apk".
	 */
	String path = Environment.getExternalStorageDirectory().toString()
			+ "/ThirdApk/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_app);
		lexueButton = (Button) findViewById(R.id.btn_add_lx);
		zizhuButton = (Button) findViewById(R.id.btn_add_zz);
		delete = (Button)findViewById(R.id.btn_add_delete);
		lexueButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				final Context context = AddApplicationActivity.this;
				downSwf(context, url, "lexuezy.apk", path);
			}
		});
		zizhuButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				final Context context = AddApplicationActivity.this;
				downSwf(context, urls, "zizhu.apk", path);
			}
		});
		
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FileUtils.deletePath(path);
			}
		});

	}

	public void showDialog(final Context context, String title,
			final String message, String negText, String posText,
			final String downPath, final String fileName,
			final String localPath) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message)
				.setNegativeButton(negText, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						downSwf(context, downPath, fileName, localPath);
					}
				}).setCancelable(false)
				.setPositiveButton(posText, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alerDialog = alert.create();
		alerDialog.show();
	}

	@SuppressLint("NewApi")
	public void downSwf(Context context, String downPath, String fileName,
			String localPath) {
		// A download is queued only when external storage is mounted; otherwise a toast is shown
		// and nothing is queued.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(localPath);
			if (!file.exists()) {
				// mkdir creates only the last directory level, which is enough here because the
				// parent is the external storage root.
				file.mkdir();
			}

			DownloadManager.Request request = new DownloadManager.Request(
					Uri.parse(downPath));
			// With only NETWORK_WIFI allowed, the download waits for Wi-Fi instead of using mobile
			// data.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

			request.setTitle("正在下载资源");
			request.setDescription(fileName + " 正在下载中...");

			request.setAllowedOverRoaming(false);
			// The destination is localPath + fileName, so for the two buttons it becomes the
			// ThirdApk folder plus lexuezy.apk or zizhu.apk.
			request.setDestinationUri(Uri.fromFile(new File(localPath
					+ fileName)));
			DownloadManager downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			// enqueue returns at once, and the returned id is not kept, so progress and the
			// completion notification are left to the system.
			downloadManager.enqueue(request);
		} else {
			Toast.makeText(this, "SD搭载失败或内存已满", Toast.LENGTH_SHORT).show();
		}
	}

}
