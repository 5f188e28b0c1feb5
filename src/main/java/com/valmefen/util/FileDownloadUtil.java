/*
 * Downloads a file over HTTP into a Jobhelper folder on external storage and reports progress to a
 * FileDownloadListener. DownFile runs the whole transfer on the calling thread and posts WHAT_*
 * messages to a Handler. The Handler reads the shared fields fileLength, downedFileLength and
 * savePathString and calls the matching listener method on the thread whose Looper it was built
 * with. The object therefore has to be constructed on a thread with a Looper, usually the UI
 * thread. A non-200 response or any I/O error sends WHAT_FAILURE.
 */
package com.valmefen.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloadUtil {

		protected static final String TAG = FileDownloadUtil.class.getSimpleName();
		public static final int WHAT_INIT_PROGRESS = 0;
		public static final int WHAT_REFRESH_PROGRESS = 1;
		public static final int WHAT_FINISH = 2;
		public static final int WHAT_FAILURE = 3;
		//最终保存在sd卡上路径，
		private StringBuilder savePathString =new StringBuilder();
		private HttpURLConnection connection;
		private InputStream inputStream;
		private OutputStream outputStream;
		//文件总大小
		private int fileLength;
		//已经下载的大小
		private int downedFileLength;
		//客户端注册的下载情况监听器
		private FileDownloadListener fileDownloadListener;
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case WHAT_INIT_PROGRESS://初始化界面
						fileDownloadListener.setMax(fileLength);
						Logger.LogI(TAG, "fileLength:"+fileLength);
						break;
					case WHAT_REFRESH_PROGRESS://更新界面
						Logger.LogI(TAG, "downedFileLength:"+downedFileLength);
						fileDownloadListener.refreshProgress(downedFileLength,
								fileLength);
						break;
					case WHAT_FINISH://下载完毕
						fileDownloadListener.finish(savePathString.toString());
						break;
					case WHAT_FAILURE://下载失败
						fileDownloadListener.failure();
						break;
					default:
						break;
					}
				}
			}
			
		};
		
		/**
		 * @param listener 下载情况监听器
		 */
		public FileDownloadUtil( FileDownloadListener listener) {
			super();
			// Null is rejected here because handleMessage calls the listener without checking it.
			if (listener == null) {
				throw new NullPointerException();
			}
			fileDownloadListener = listener;
		}

		/**
		 * Blocks until the transfer ends, so it must run off the main thread. apkName gets an .apk
		 * suffix: "app" gives <external storage>/Jobhelper/app.apk.
		 */
		public void DownFile(String urlpath, String apkName) {
			try {
				URL url = new URL(urlpath);
				connection = (HttpURLConnection) url.openConnection();
				// Only status 200 proceeds; any other code sends WHAT_FAILURE without creating a
				// file.
				if (connection.getResponseCode() == 200) {
					inputStream = connection.getInputStream();
					//获取sdcard路径  getAbsolutePath  获取文件绝对路径
					String savePAth = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Jobhelper";
					File saveDir = new File(savePAth);
					if (!saveDir.exists()) {
						saveDir.mkdirs();
					}
					savePathString.append(savePAth).append("/").append(apkName).append(".apk");
					File tempFile = new File(savePathString.toString());
					// An existing file is deleted here; the FileOutputStream below creates it
					// again, empty.
					if (!tempFile.exists()) {
						tempFile.createNewFile();
					}else{
						tempFile.delete();
					}
					Message message = new Message();
					outputStream = new FileOutputStream(tempFile);
					
					byte[]buffer =new byte[1024];
					int len = 0;
					// getContentLength returns -1 when the server sends no length, and that value
					// is what setMax receives.
					fileLength = connection.getContentLength();
					message.what = WHAT_INIT_PROGRESS;
					handler.sendMessage(message);
					while ((len = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, len);
						outputStream.flush();
						// downedFileLength counts the bytes written, and one refresh message is
						// posted per read of up to 1024 bytes, so a 10,240-byte file posts at
						// least 10.
						downedFileLength += len;
						message = new Message();
						message.what = WHAT_REFRESH_PROGRESS;
						handler.sendMessage(message);
					}
					// WHAT_FINISH is sent only after the stream reports end of data; the listener
					// then gets the full save path.
					message = new Message();
					message.what = WHAT_FINISH;
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(WHAT_FAILURE);
				}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(WHAT_FAILURE);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(WHAT_FAILURE);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(WHAT_FAILURE);
				} finally {
					// Streams are closed and the connection is dropped on every path, including
					// failures.
					Utils.closeStream(inputStream);
					Utils.closeStream(outputStream);
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		public interface FileDownloadListener {
			//设置下载进度条最大值
			public void setMax(int max);
			//刷新下载进度条
			public void refreshProgress(int downedFileLength, int fileLength);
			//通知下载完毕
			public void finish(String downFilePathString);
			//通知下载失败
			public void failure();
		}
}
