/*
 * Downloads one URL into a file on external storage on a background thread and records the outcome
 * in state. doInBackground takes params[0] as the URL and params[1] as the file name, and returns
 * the target File, or null when storage is unavailable. When state ends as FINISH, onPostExecute
 * passes the file name to CustomIconManager.updateStamp. cancelTask stops the copy loop through
 * the running flag and also cancels the AsyncTask.
 */
package com.valmefen.util;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, File> {

	private static final int START = -1;

	private static final int FINISH = 0;

	private static final int NET_ERROR = 1;

	private static final int FILE_ERROR = 2;

	private static final int SYS_ERROR = 3;

	/**
	 * Starts as START in doInBackground and is settled there; only FINISH makes onPostExecute call
	 * updateStamp.
	 */
	private int state;

	private boolean running = true;

	private String fileName;
	
	private int length;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected File doInBackground(String... params) {
		fileName = params[1];
		File tempFile = null;
		state = START;
		String sdState = Environment.getExternalStorageState();
		// If external storage is not mounted, or the API level is below 8, no file is made and
		// null is returned.
		if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
			state = FILE_ERROR;
		} else if (Build.VERSION.SDK_INT < 8) {
			state = SYS_ERROR;
		} else {
			File picfile = null;
			picfile = new File(Environment.getExternalStorageDirectory()
					+ "/.JobHelper");// 创建路径
			if (!(picfile.exists())) {
				picfile.mkdir();
			}
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/.JobHelper" + fileName);
			tempFile = file;
			HttpURLConnection connection = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(params[0]);
				// An existing file is deleted and recreated, so the download never appends to old
				// content.
				if (!file.exists())
					file.createNewFile();
				else {
					file.delete();
					file.createNewFile();
				}
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(6000);
				connection.setDoInput(true);
				connection.setDoOutput(true);
				is = connection.getInputStream();
				length = connection.getContentLength();
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[256];
				connection.connect();

				// Any status below 400 is copied; for 400 and above the file stays empty, and
				// state still becomes FINISH.
				if (connection.getResponseCode() < 400) {
					while (true) {
						 int numRead =is.read(buffer);
						 // running is checked after each read, so cancelTask ends the copy within
						 // one 256-byte chunk and the partial file remains.
						 if (numRead <0||!running) {
							break;
						 }
						 fos.write(buffer, 0, numRead);
					}
				} else {
					Logger.LogD("DownloadTask", "连接超时");
				}
				state = FINISH;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				state = NET_ERROR;
			} catch (IOException e) {
				e.printStackTrace();
				state = NET_ERROR;
				// An I/O failure deletes the partly written file, but the File object is still
				// returned.
				file.delete();
			} finally {
				if (connection != null)
					connection.disconnect();
				try {
					if (fos != null)
						fos.close();
					if (is != null)
						is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return tempFile;
	}

	@Override
	protected void onPostExecute(File result) {
		// 停止下载更新UI
		super.onPostExecute(result);
		if (state == FINISH) {
			CustomIconManager.getInstance().updateStamp(fileName);
		}
	}

	public void cancelTask() {
		// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so updateStamp
		// is skipped.
		running = false;
		cancel(true);
	}

}
