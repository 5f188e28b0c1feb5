/*
 * Lets the user take or pick a square avatar image, saves it to external storage and uploads it to
 * the server as a multipart POST. doSelectAvatar opens a choice dialog. The camera path first
 * returns CAMERA_WITH_DATA and then starts a crop that returns PHOTO_PICKED_WITH_DATA, so both
 * paths end in that request code. The host activity must pass its results to handleActivityResult,
 * which keeps the returned bitmap and writes it to a file. executeTask then runs AvatarUploadTask,
 * which sends that file, stores the returned avatar time and URL in AccountCache and, on success,
 * saves the bitmap to the database and shows it. One shared instance carries the activity, photo
 * file and thumbnail between these steps.
 */
package com.valmefen.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.ProgressController;
import com.valmefen.jobexpress.db.AccountCache;
import com.valmefen.jobexpress.db.SQLiteHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 选择/拍摄头像的工具类
 * 
 */
public class PictureUtil {

	/**
	 * Last bitmap taken from the "data" extra of a pick or crop result; the upload task writes it
	 * to the database and image view only when it is non-null.
	 */
	private Bitmap mPhotoThumbnail = null;

	private Activity mActivity;
	/**
	 * Request codes given to startActivityForResult and matched again in handleActivityResult, so
	 * the two must stay distinct.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;

	/**
	 * File the camera writes to, replaced by the saved picked or cropped image; whatever it points
	 * to when the upload runs is the file attached.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Resolved once, when the class loads, from the external storage root plus /DCIM/Camera.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	private static PictureUtil mInstance;

	/**
	 * Creates the shared instance on the first call and rebinds it to the given activity on every
	 * call, so dialogs, toasts and activity results use the activity most recently passed in.
	 */
	public static PictureUtil getInstance(Activity context) {
		if (mInstance == null)
			mInstance = new PictureUtil();
		mInstance.mActivity = context;
		return mInstance;
	}

	public Bitmap getPhoto() {
		return mPhotoThumbnail;
	}

	public File getPhotoFile() {
		return mCurrentPhotoFile;
	}

	/**
	 * 更换头像
	 */
	public void doSelectAvatar() {
		// Items come from the change_avatar string array; index 0 starts the camera and any other
		// index opens the gallery, so the array order must match.
		AlertDialog selectDlg = new AlertDialog.Builder(mActivity)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.change_my_avatar)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setItems(mActivity.getResources().getStringArray(R.array.change_avatar),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									getFromCamera();
								} else {
									doPickPhotoFromGallery();
								}
							}
						}).create();
		selectDlg.show();
	}


	/**
	 * Returns true only when a picked or cropped bitmap was written to disk. A camera result only
	 * starts cropping and returns false, and any result code other than RESULT_OK is ignored.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data, ImageView imageView) {
		boolean gotPhoto = false;

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				// Crop photo
				doCropPhoto(mCurrentPhotoFile);
				break;

			case PHOTO_PICKED_WITH_DATA:
				// Get thumbnail Bitmap and save it to a file
				Bitmap photo = data == null ? null : (Bitmap) data.getParcelableExtra("data");
				// A null intent or a missing "data" extra leaves the stored photo and file
				// unchanged and returns false.
				if (photo == null) {
					break;
				}
				mPhotoThumbnail = photo;
				// getSelectedPicFileName gives a fixed name, so each pick overwrites the previous
				// saved image and replaces the camera file reference.
				mCurrentPhotoFile = new File(PHOTO_DIR, getSelectedPicFileName());
				OutputStream out = null;
				try {
					out = new FileOutputStream(mCurrentPhotoFile);
					// PNG is lossless, so the quality value of 100 is ignored by Bitmap.compress.
					photo.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					Logger.LogI("avatar", "edited image saved");
					gotPhoto = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Runs on every path, so the stream opened above is closed even if compress or
					// flush throws.
					Utils.closeStream(out);
				}
				break;
			}
		}

		return gotPhoto;
	}

	// Get photo from camera
	protected void getFromCamera() {
		// The output file is placed on external storage, so without mounted media only a toast is
		// shown and no camera is launched.
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(mActivity, "没有可用的SD卡", Toast.LENGTH_SHORT).show();
			return;
		} else {
			doTakePhoto();
		}
	}

	private void doTakePhoto() {
		try {
			// Launch camera to take photo
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			// Named IMG_ plus a yyyyMMdd_HHmmss timestamp plus .jpg. Shots taken in different
			// seconds therefore get different files, and the directory is created first so the
			// camera app can write there.
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			mActivity.startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mActivity, "未发现可用的照相设备", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * EXTRA_OUTPUT asks the camera app to write the image into f. The CAMERA_WITH_DATA result is
	 * therefore read from that file rather than from the intent.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	private String getPhotoFileName() {
		// Uses the default locale and time zone of the device.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		return JPEG_FILE_PREFIX + timeStamp + JPEG_FILE_SUFFIX;
	}

	private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";

	// Pick photo from gallery
	protected void doPickPhotoFromGallery() {
		try {
			// Launch picker to choose photo
			PHOTO_DIR.mkdirs();// 创建照片的存储目录

			// The directory is created on this path too, because handleActivityResult writes the
			// picked image into PHOTO_DIR.
			final Intent intent = getPhotoPickIntent();
			mActivity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mActivity, "没有找到相册", Toast.LENGTH_SHORT)
			.show();
		} catch (SecurityException e) {
			// A SecurityException is only logged; the user gets no message.
			e.printStackTrace();
		}
	}

	/**
	 * The extras ask for a 1:1 crop scaled to 80x80 and returned inline as the "data" bitmap,
	 * which handleActivityResult reads; without return-data that extra would be absent.
	 */
	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");

		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	private String getSelectedPicFileName() {
		return "demo.jpg";
	}

	// Crop photo
	protected void doCropPhoto(File f) {
		// Any failure, including no activity handling the crop action, becomes the file-not-found
		// toast, and mCurrentPhotoFile stays the uncropped camera file.
		try {
			final Intent intent = getCropImageIntent(Uri.fromFile(f));
			mActivity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(mActivity, "没有找到文件", Toast.LENGTH_SHORT).show();
		}
	}

	public static Intent getCropImageIntent(Uri photoUri) {
		// Uses the same crop extras as the gallery intent, so both results reach
		// handleActivityResult in the same shape.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	/** 即将上传头像 **/
	public AvatarUploadTask executeTask(ProgressController controller,
			ImageView imageView) {
		// A new task is built on each call, so its form-field list starts empty; an AsyncTask
		// instance can be executed only once.
		AvatarUploadTask task = new AvatarUploadTask(controller, imageView);
		task.execute(new String[] { "http://jobapp.school.example/api/user/avatar" });
		return task;
	}

	/**
	 * Reads the outer instance's mCurrentPhotoFile and mPhotoThumbnail at run time, so replacing
	 * the photo during an upload changes what is sent and saved.
	 */
	class AvatarUploadTask extends AsyncTask<String, Void, Boolean> {

		ProgressController controller;
		String url = "";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		ImageView imageView;
		/**
		 * Set from the response in doInBackground and read in onPostExecute to stamp the database
		 * row.
		 */
		long avatar_time;

		public AvatarUploadTask(ProgressController controller, ImageView imageView) {
			this.controller = controller;
			this.imageView = imageView;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the progress is visible for the
			// whole upload.
			controller.showProgress();
			// 不管是否改变头像，都加上submit
			params.add(new BasicNameValuePair("submit", "true"));
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Inside this method params is the varargs URL array, which shadows the field; the
			// form-field list is reached as this.params below.
			String accessToken = PreferenceUtil
					.getAuthToken(MyApplication.getApplication());

			// 拼接成请求URL
			params[0] += "/access_token/" + accessToken;

			// 选择JSON返回类型
			params[0] += "/dataType/json";

			// 创建URI
			URI uri = null;
			try {
				uri = new URI(params[0]);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

			// The token is replaced with *** before logging, so it does not appear in log output.
			Logger.LogI("URI", params[0].replace("/access_token/" + accessToken, "/access_token/***"));

			// 创建HttpClient
			HttpClient client = new DefaultHttpClient();
			// 构建post请求
			HttpPost post = new HttpPost(uri);
			
			// Disables Expect: 100-continue, so the body is sent without waiting for an interim
			// response.
			post.getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

			// 此处拼多项为Entity
			MultipartEntity multiEntity = new MultipartEntity();
			// this.params holds only submit=true from onPreExecute; names dataType and
			// access_token are skipped because they already go in the URL path.
			for (NameValuePair param : this.params) {
				// 过滤掉dataType和access_token
				if (param.getName().equals("dataType")
						|| param.getName().equals("access_token"))
					continue;
				try {
					multiEntity.addPart(param.getName(), new StringBody(param
							.getValue()));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// 头像上传
			if (mCurrentPhotoFile != null) {
				String filePath = mCurrentPhotoFile.getAbsolutePath();
				if (filePath != null) {
					Logger.LogI("profile update", "load params with avatar");
					multiEntity.addPart("avatar", new FileBody(mCurrentPhotoFile));
				}
			} else {
				Logger.LogI("profile update", "load params without avatar");
			}

			post.setEntity(multiEntity);
			HttpUriRequest method = post;
			try {
				// The connection and socket timeouts below are 10000 ms each, set on the request
				// before it is executed.
				Logger.LogI("avatar upload", "doInBackground HTTP POST");
				// params[0]代表连接的url
				// 设置连接超时10s，上传很耗时
				HttpConnectionParams
						.setConnectionTimeout(method.getParams(), 10000);
				// 设置socket超时10s
				HttpConnectionParams.setSoTimeout(method.getParams(), 10000);
				HttpResponse response = client.execute(method);
				int code = response.getStatusLine().getStatusCode();
				// Only status 200 counts as success; any other status goes to the error branch.
				if (code == 200) {

					String content = EntityUtils
							.toString(response.getEntity());

					JSONObject json = new JSONObject(content);
					// optLong yields 0 and optString yields "" when a key is absent, so
					// AccountCache may receive those defaults.
					avatar_time = json.optLong("avatar_time");
					String url = json.optString("avatar_url");
					AccountCache.getInstance(mActivity).setAvatar(avatar_time, url);
					Logger.LogI("upload result", content);
					return true;
				} else {
					String invalidStatusMsg = EntityUtils.toString(response
							.getEntity());

					// The error body is parsed as JSON for its "msg" field; a missing field or
					// non-JSON body throws and is caught below.
					JSONObject js = new JSONObject(invalidStatusMsg);
					invalidStatusMsg = js.getString("msg");
					Log.e("Post Error", invalidStatusMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the UI thread; the progress is hidden whatever the result, and a failure
			// shows nothing.
			controller.hideProgress();
			if (result) {
				// The database and image view are updated only when a picked or cropped bitmap
				// exists, but the success toast shows for any successful upload.
				if (mCurrentPhotoFile != null && mPhotoThumbnail != null) {
					updateAvatorInDb(mPhotoThumbnail, avatar_time);

					imageView.setImageBitmap(mPhotoThumbnail);
				}
				Toast.makeText(mActivity, "更新成功!", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Stores the bitmap as PNG bytes under a key made of the user domain followed by the account,
	 * e.g. domain "a" and account "b" give "ab"; a null bitmap writes nothing.
	 */
	private void updateAvatorInDb(Bitmap photo, long avatar_time) {
		if (photo != null) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.PNG, 100, os);
			SQLiteHelper
					.getInstance(mActivity)
					.updateUserAvatar(
							PreferenceUtil.getUserDomain(mActivity)
									+ PreferenceUtil.getUserAccount(mActivity),
							avatar_time, os.toByteArray());
			Utils.closeStream(os);
			Logger.LogI("avatar", "db blob updated");
		}
	}

}
