/*
 * Activity base that lets a screen obtain photos, videos or arbitrary files from the camera, a
 * gallery picker or a document picker, and turns the outcome into a list of FileItem objects.
 * Public entry points such as getMedia, getFile and checkFilePermissions first store the picking
 * options in fields, then run a permission check. If permission is granted, the check launches the
 * picker under a request code; if not, it asks the system or sends the user to the app settings
 * page. onRequestPermissionsResult and onActivityResult re-enter that flow, and onActivityResult
 * finally fills filesList, which callers read through getResultMedia. imageWidth, imageHeight,
 * isSingle, isPhoto and mediaFilePath must be set before a picker launches, because the result
 * handlers read them afterwards.
 */
package com.syvotix.app.ui.activities.images;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.ImageManager;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.FileShortItem;
import com.syvotix.app.ui.activities.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagesActivity extends BaseActivity {
	public static final String N = "IA: ";

	/**
	 * Shared by every launcher and by the settings-dialog callbacks, so each launch overwrites the
	 * previous intent; openCameraActivity uses its own local instead.
	 */
	Intent intent;

	/**
	 * Request codes passed to startActivityForResult; onActivityResult branches on them. FILE2 is
	 * never launched: runCheckFilePermissions and checkPermissions feed it straight into
	 * onActivityResult to report that file access is available.
	 */
	public static final int GALLERY = 2;
	public static final int CAMERA = 1;
	public static final int FILE = 3;
	public static final int FILE2 = 4;
	/**
	 * Target path the camera writes into, set by openCameraActivity and read back by getMediaItem
	 * when the CAMERA result arrives; an empty value there makes the camera result be ignored.
	 */
	String mediaFilePath = "";

	private boolean isPhoto = false;
	private boolean isSingle = true;
	/**
	 * Bounds handed to ImageManager.compressBitmapFile for every gallery or camera image; getMedia
	 * replaces these defaults.
	 */
	private int imageWidth = 1200;
	private int imageHeight = 1600;

	public void takeNewPhoto(int imageWidth, int imageHeight) {
		getMedia(imageWidth, imageHeight, true);
	}

	public void selectFromGallery(int imageWidth, int imageHeight) {
		getMedia(imageWidth, imageHeight, false);
	}

	public void getMedia(int imageWidth, int imageHeight, boolean isCamera) {
		getMedia(imageWidth, imageHeight, isCamera, true, true);
	}

	public void getMedia(int imageWidth, int imageHeight, boolean isCamera, boolean isSingle) {
		getMedia(imageWidth, imageHeight, isCamera, isSingle, true);
	}

	/**
	 * isPhoto chooses between image and video capture for the camera, and between images only and
	 * images plus videos for the multi-select gallery. isSingle decides whether onActivityResult
	 * looks at ClipData. Both picker paths pass isResult=false, so a missing permission triggers a
	 * request instead of a silent stop.
	 */
	public void getMedia(int imageWidth, int imageHeight, boolean isCamera, boolean isSingle, boolean isPhoto) {
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.isSingle = isSingle;
		this.isPhoto = isPhoto;

		if (isCamera) {
			openCamera(false);
		} else {
			openGallery(false);
		}
	}

	/**
	 * isResult is true only when called back from onRequestPermissionsResult. In that case the
	 * permission helper returns true even if the user denied, so the picker is launched anyway.
	 */
	public void openGallery(boolean isResult) {
		L.log(N, "openGallery()", IConstants.IA_SHOW, "ImagesAct");
		if (this.checkAndRequestGalleryFilesPermission(getString(R.string.gallery_permission_ru), PERMISSIONS_REQUEST_GALLERY, isResult)) {
			L.log(N, "openGallery() -> openGalleryActivity()", IConstants.IA_SHOW, "ImagesAct");
			openGalleryActivity();
		}
	}

	/**
	 * Picks one of three chooser intents, all answered under GALLERY. Single mode browses external
	 * images only; multi mode adds EXTRA_ALLOW_MULTIPLE and, when isPhoto is false, widens the
	 * type to images and videos through EXTRA_MIME_TYPES.
	 */
	private void openGalleryActivity() {

		if (isSingle) {

			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(
					Intent.createChooser(intent, getString(R.string.what_to_use)),
					GALLERY);

		} else {

			if (this.isPhoto) {

				intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
				startActivityForResult(
						Intent.createChooser(intent, getString(R.string.what_to_use)),
						GALLERY);

			} else {

				intent = new Intent(Intent.ACTION_PICK);
				intent.setType("*/*");
				intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
				intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
				startActivityForResult(
						Intent.createChooser(intent, getString(R.string.what_to_use)),
						GALLERY);
			}


		}
	}

	/**
	 * These codes serve both ActivityCompat.requestPermissions and the startActivityForResult call
	 * that opens the app settings page. A return from settings therefore reaches onActivityResult,
	 * where checkPermissions retries the matching launch.
	 */
	final static int PERMISSIONS_REQUEST_CAMERA = 551;
	final static int PERMISSIONS_REQUEST_GALLERY = 552;
	final static int PERMISSIONS_REQUEST_FILE = 553;
	final static int PERMISSIONS_REQUEST_FILE2 = 554;

	/**
	 * The preference "permissions_request_camera_show" holds the outcome of the last denial. If it
	 * is empty or "show", the system dialog is requested. Any other value ("not show") means the
	 * system will not ask again, so an alert offers the settings page instead. When isResult is
	 * true and permission is still missing, nothing is launched.
	 */
	void openCamera(boolean isResult) {

		boolean isPermissionGrant = checkCameraPermission(this);
		if (!isPermissionGrant) {
			if (isResult) {
				L.log(N, "openCamera(): isResult = true -> return", IConstants.IA_SHOW, "ImagesAct");
				return;
			}

			String showDialog = Utils.getStringPref("permissions_request_camera_show");
			if (isEmpty(showDialog) || showDialog.contentEquals("show")) {
				L.log(N, "openCamera(): showDialog = " + showDialog + " : -> PERMISSIONS_REQUEST_CAMERA", IConstants.IA_SHOW, "ImagesAct");
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
			} else {
				// result 1 is treated as the confirm button; any other value abandons the request.
				showAlert("LIR", getString(R.string.camera_permission_ru), "Продолжить", "Отмена", result -> {
					if (result != 1) {
						L.log(N, "openCamera(): cancel -> return", IConstants.IA_SHOW, "ImagesAct");
						return;
					}
					L.log(N, "openCamera(): showDialog = " + showDialog + " : -> PERMISSIONS_REQUEST_CAMERA", IConstants.IA_SHOW, "ImagesAct");
					intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
					startActivityForResult(intent, PERMISSIONS_REQUEST_CAMERA);
				});
			}

		} else {
			L.log(N, "openCamera() -> openCameraActivity()", IConstants.IA_SHOW, "ImagesAct");
			openCameraActivity();
		}
	}

	/**
	 * Creates a unique .jpg or .mp4 path, passes its Uri as EXTRA_OUTPUT so the camera app writes
	 * there, and remembers the path in mediaFilePath for getMediaItem.
	 */
	void openCameraActivity() {

		Intent intent = new Intent(isPhoto ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("android.intent.extras.CAMERA_FACING", 0);

		mediaFilePath = Utils.getUniqueFileName(this, isPhoto ? ".jpg" : ".mp4");

		Uri picUri = Utils.getFileUri(mediaFilePath);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);

		startActivityForResult(intent, CAMERA);
	}


	public void getFile() {
		openFileDialog(false);
	}

	public void openFileDialog(boolean isResult) {
		L.log(N, "openFileDialog()", IConstants.IA_SHOW, "ImagesAct");
		if (this.checkAndRequestGalleryFilesPermission(getString(R.string.file_permission_ru), PERMISSIONS_REQUEST_FILE, isResult)) {
			L.log(N, "openFileDialog() -> openFileActivityForResult()", IConstants.IA_SHOW, "ImagesAct");
			openFileActivityForResult();
		}
	}

	/**
	 * No picker is opened here. When access is confirmed, the result is a single placeholder
	 * FileItem with MEDIA_TYPE.FILE2 in filesList.
	 */
	public void checkFilePermissions() {
		runCheckFilePermissions(false);
	}
	public void runCheckFilePermissions(boolean isResult) {
		if (this.checkAndRequestGalleryFilesPermission(getString(R.string.file_permission_ru), PERMISSIONS_REQUEST_FILE2, isResult)) {
			L.log(N, "runCheckFilePermissions(): FILE2 : -> onActivityResult()", IConstants.IA_SHOW, "ImagesAct");
			this.onActivityResult(FILE2, 0, null);
		}
	}

	/**
	 * The catch handles the case where no activity can serve ACTION_GET_CONTENT, which
	 * startActivityForResult reports by throwing.
	 */
	private void openFileActivityForResult() {
		try {

			intent = new Intent(Intent.ACTION_GET_CONTENT)
					.addCategory(Intent.CATEGORY_OPENABLE);

			intent.setType("*/*");

			startActivityForResult(intent, FILE);

		} catch (Exception ex) {

			showAlert("Ошибка", getString(R.string.no_app_for_files));
		}
	}

	/**
	 * The first attempt derives the MIME type from the name passed in as extension. If starting
	 * that viewer throws, it retries with the literal extension "text", and only then shows the
	 * error alert.
	 */
	public void openFileActivity(String extension, String mediaFilePath) {

		try {
			startActivity(getIntentForOpenFile(extension, mediaFilePath, ""));
		} catch (Exception ex) {
			try {
				startActivity(getIntentForOpenFile(extension, mediaFilePath, "text"));
			} catch (Exception ex2) {
				showAlert("Ошибка", getString(R.string.no_app_for_files));
			}
		}
	}

	/**
	 * fileNameCrypt is used only as a source for the extension; a non-empty extension argument
	 * overrides it. The Uri comes from the FileProvider authority "com.syvotix.app.provider", and
	 * the grant flags let the receiving app read and write it. MimeTypeMap returns null for an
	 * unknown extension, leaving the type unset.
	 */
	public Intent getIntentForOpenFile(String fileNameCrypt, String mediaFilePath, String extension) {

		Uri path = FileProvider.getUriForFile(this, "com.syvotix.app.provider", new File(mediaFilePath));

		String ext = !Utils.isEmpty(extension) ? extension : Utils.getExtension(fileNameCrypt, true);

		L.log(N, "getIntentForOpenFile(): extension = " + ext, IConstants.IA_SHOW, "ImagesAct");

		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

		Intent result = new Intent(Intent.ACTION_VIEW);
		result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		result.setDataAndType(path, type);

		return result;
	}

	/**
	 * Uses startActivity, not startActivityForResult, so whatever the user picks never comes back
	 * to onActivityResult.
	 */
	public void openDirectoryActivity() {
		try {

			intent = new Intent(Intent.ACTION_GET_CONTENT)
					.addCategory(Intent.CATEGORY_OPENABLE);

			intent.setType("*/*");

			startActivity(intent);

		} catch (Exception ex) {

			showAlert("Ошибка", getString(R.string.no_app_for_files));
		}
	}

	/**
	 * A grant resets the camera preference to "show". If the permission is later revoked, the
	 * system dialog is tried again before falling back to settings.
	 */
	public boolean checkCameraPermission(BaseActivity activity) {
		if (activity == null) {
			return false;
		}
		int cameraPermissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
		if (cameraPermissionCheck == PackageManager.PERMISSION_GRANTED) {
			Utils.putStringPref("permissions_request_camera_show", "show");
			return true;
		}
		return false;
	}

	/**
	 * From Android Q onward, storage permissions are not checked at all. Below Q, both read and
	 * write must be granted, and a grant resets the gallery/files preference to "show".
	 */
	public static boolean checkGalleryFilesPermission(BaseActivity activity) {
		if (activity == null) {
			return false;
		}

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
			L.log(N, "checkGalleryFilesPermission(): SDK_INT " + android.os.Build.VERSION.SDK_INT + " >= " + android.os.Build.VERSION_CODES.Q, IConstants.IA_SHOW, "ImagesAct");
			return true;
		}

		int storagePermissionCheckRead = ContextCompat.checkSelfPermission(activity,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		int storagePermissionCheckWrite = ContextCompat.checkSelfPermission(activity,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (storagePermissionCheckRead == PackageManager.PERMISSION_GRANTED && storagePermissionCheckWrite == PackageManager.PERMISSION_GRANTED) {
			Utils.putStringPref("permissions_request_gallery_files_show", "show");
			return true;
		}
		return false;
	}

	/**
	 * Returns true when the caller may launch right away. Returns false when a request or a
	 * settings alert was started, and the flow then continues in onRequestPermissionsResult or
	 * onActivityResult. The preference test is the reverse of the camera one: only a stored value
	 * other than "show" sends the user to settings.
	 */
	private boolean checkAndRequestGalleryFilesPermission(String message, int requestCode, boolean isResult) {

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
			L.log(N, "checkAndRequestGalleryFilesPermission(): SDK_INT " + android.os.Build.VERSION.SDK_INT + " >= " + android.os.Build.VERSION_CODES.Q, IConstants.IA_SHOW, "ImagesAct");
			return true;
		}

		boolean isPermissionGrant = checkGalleryFilesPermission(this);
		if (isPermissionGrant) {
			L.log(N, "CARGFP(): checkGalleryFilesPermission() = true -> return", IConstants.IA_SHOW, "ImagesAct");
			return true;
		}

		if (isResult) {
			L.log(N, "CARGFP(): isResult = true -> return", IConstants.IA_SHOW, "ImagesAct");
			return true;
		}

		String showDialog = Utils.getStringPref("permissions_request_gallery_files_show");
		if (!isEmpty(showDialog) && !showDialog.contentEquals("show")) {

			showAlert("LIR", message, "Продолжить", "Отмена", result -> {
				if (result != 1) {
					L.log(N, "CARGFP(): cancel -> return", IConstants.IA_SHOW, "ImagesAct");
					return;
				}

				L.log(N, "CARGFP(): showDialog = " + showDialog + " : -> " + requestCode, IConstants.IA_SHOW, "ImagesAct");
				intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
				startActivityForResult(intent, requestCode);

			});
			return false;
		}

		L.log(N, "CARGFP(): showDialog = " + showDialog + " : -> " + requestCode, IConstants.IA_SHOW, "ImagesAct");
		ActivityCompat.requestPermissions(this, new String[]{
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		}, requestCode);
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length <= 0) {
			return;
		}

		if (requestCode == PERMISSIONS_REQUEST_CAMERA) {

			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
				Utils.putStringPref("permissions_request_camera_show", showRationale ? "show" : "not show");
			}

			L.log(N, "onRequestPermissionsResult(): PERMISSIONS_REQUEST_CAMERA -> openCamera()", IConstants.IA_SHOW, "ImagesAct");
			openCamera(true);
			return;
		}

		if (requestCode == PERMISSIONS_REQUEST_GALLERY || requestCode == PERMISSIONS_REQUEST_FILE || requestCode == PERMISSIONS_REQUEST_FILE2) {

			// Index 1 is valid because checkAndRequestGalleryFilesPermission always requests
			// exactly two permissions, read then write.
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
				boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
						|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				Utils.putStringPref("permissions_request_gallery_files_show", showRationale ? "show" : "not show");
			}

			if (requestCode == PERMISSIONS_REQUEST_GALLERY) {
				L.log(N, "onRequestPermissionsResult(): PERMISSIONS_REQUEST_GALLERY -> openGallery()", IConstants.IA_SHOW, "ImagesAct");
				openGallery(true);
			} else if (requestCode == PERMISSIONS_REQUEST_FILE) {
				L.log(N, "onRequestPermissionsResult(): PERMISSIONS_REQUEST_FILE -> openFileDialog()", IConstants.IA_SHOW, "ImagesAct");
				openFileDialog(true);
			} else {
				L.log(N, "onRequestPermissionsResult(): PERMISSIONS_REQUEST_FILE2 -> runCheckFilePermissions()", IConstants.IA_SHOW, "ImagesAct");
				runCheckFilePermissions(true);
			}
		}
	}

	/**
	 * Returns true only for request codes that are not permission codes, meaning a real picker
	 * result to process. For permission codes returning from settings, it relaunches the matching
	 * action when access is now available and returns false, so onActivityResult stops if the
	 * result is RESULT_CANCELED.
	 */
	private boolean checkPermissions(int requestCode) {

		if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
			if (checkCameraPermission(this)) {
				L.log(N, "checkPermissions(): PERMISSIONS_REQUEST_CAMERA : -> openCameraActivity()", IConstants.IA_SHOW, "ImagesAct");
				openCameraActivity();
			}
			L.log(N, "checkPermissions(): PERMISSIONS_REQUEST_CAMERA : -> return", IConstants.IA_SHOW, "ImagesAct");
			return false;
		}

		if (requestCode == PERMISSIONS_REQUEST_GALLERY || requestCode == PERMISSIONS_REQUEST_FILE || requestCode == PERMISSIONS_REQUEST_FILE2) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q || checkGalleryFilesPermission(this)) {
				if (requestCode == PERMISSIONS_REQUEST_GALLERY) {
					L.log(N, "checkPermissions(): PERMISSIONS_REQUEST_GALLERY : -> openGalleryActivity()", IConstants.IA_SHOW, "ImagesAct");
					openGalleryActivity();
					return false;
				} else if (requestCode == PERMISSIONS_REQUEST_FILE) {
					L.log(N, "checkPermissions(): PERMISSIONS_REQUEST_FILE : -> openFileActivityForResult()", IConstants.IA_SHOW, "ImagesAct");
					openFileActivityForResult();
					return false;
				} else {
					L.log(N, "checkPermissions(): PERMISSIONS_REQUEST_FILE2 -> return", IConstants.IA_SHOW, "ImagesAct");
					this.onActivityResult(FILE2, 0, null);
					return false;
				}
			} else {
				L.log(N, "checkPermissions(): " + requestCode + " : -> return", IConstants.IA_SHOW, "ImagesAct");
				return false;
			}
		}
		return true;
	}

	/*****************************************************************************************
	 *                     ACTIVITY RESULT
	 *****************************************************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		L.log(N, "onActivityResult(): requestCode = " + requestCode + " : resultCode = " + resultCode, IConstants.IA_SHOW, "ImagesAct");

		// A cancel from a permission round trip ends here; a cancel from a picker ends at the
		// later RESULT_CANCELED check.
		if (!checkPermissions(requestCode) && resultCode == RESULT_CANCELED) {
			setCancel();
			return;
		}

		if (requestCode == FILE2) {
			filesList = new ArrayList<>();
			// Placeholder whose only meaningful field is MEDIA_TYPE.FILE2, telling the caller that
			// file access is ready.
			filesList.add(new FileItem(
					0,
					0,
					"",
					"",
					"",
					new File(""),
					0,
					"",
					0,
					0,
					false,
					"",
					0D,
					"",
					null,
					IConstants.MEDIA_TYPE.FILE2,
					"",
					"",
					"",
					"",
					0L,
					0D,
					0,
					false
			));
			return;
		}

		if (resultCode == RESULT_CANCELED) {
			setCancel();
			return;
		}

		// Cleared first so that any early return below leaves null, meaning no usable result,
		// rather than a stale list.
		filesList = null;

		// Stored on each FileItem: 1 marks a capture from the camera, 0 marks a picked item.
		int isNewPhoto = requestCode == CAMERA ? 1 : 0;

		if (isSingle) {
			getMediaItem(requestCode, data, isNewPhoto);
			return;
		}

		if (data == null) return;
		// A multi-select picker may return a single item through getData with no ClipData, so that
		// case reuses the single-item path.
		if (data.getClipData() == null) {
			getMediaItem(requestCode, data, isNewPhoto);
			return;
		}

		List<FileItem> list = new ArrayList<>();
		for (int i = 0; i < data.getClipData().getItemCount(); i++) {

			Uri uri = data.getClipData().getItemAt(i).getUri();
			if (uri == null) {
				continue;
			}

			// getFileMediaData is tried first; getFileMediaData2 is the fallback, and a URI is
			// skipped when both return null.
			FileShortItem fileData = Utils.getFileMediaData(uri, this);
			if (fileData == null) {
				fileData = Utils.getFileMediaData2(uri);
				if (fileData == null) {
					continue;
				}
			}

			String mediaPath = "";
			// Only FILE and GALLERY results are copied into app storage. For any other request
			// code mediaPath stays empty and the item is skipped. Document picks are forced to
			// MEDIA_TYPE.FILE, and gallery images are shrunk to imageWidth by imageHeight.
			if (requestCode == FILE || requestCode == GALLERY) {
				mediaPath = Utils.copyFileFromUri(uri, fileData.getExtension());

				fileData.setMediaType(requestCode == FILE ? IConstants.MEDIA_TYPE.FILE : fileData.getMediaType());
				if (requestCode == GALLERY && fileData.getMediaType() == IConstants.MEDIA_TYPE.IMAGE) {
					mediaPath = ImageManager.compressBitmapFile(mediaPath, imageWidth, imageHeight);
				}
			}

			if (isEmpty(mediaPath))
				continue;

			String newFileName = Utils.getFileNameFromPath(mediaPath);
			if (isEmpty(newFileName)) {
				continue;
			}

			FileItem imageItem = getFileItem(mediaPath, newFileName, fileData.getFileNameOrig(), fileData.getMediaType(), isNewPhoto);
			list.add(imageItem);
		}

		// An empty list is stored as null, so callers see the same value as for a failed single
		// pick.
		if (list.isEmpty()) {
			filesList = null;
		} else {
			filesList = list;
		}
	}

	/**
	 * The cancel marker is one FileItem with MEDIA_TYPE.UNKNOWN and a null file, which sets it
	 * apart from the FILE2 placeholder and from a null list.
	 */
	private void setCancel() {
		filesList = new ArrayList<>();
		filesList.add(new FileItem(
				0,
				0,
				"",
				"",
				"",
				null,
				0,
				"",
				0,
				0,
				false,
				"",
				0D,
				"",
				null,
				IConstants.MEDIA_TYPE.UNKNOWN,
				"",
				"",
				"",
				"",
				0L,
				0D,
				0,
				false
		));

	}

	/**
	 * Any early return leaves filesList as set by the caller (null), so only a complete item
	 * replaces it.
	 */
	private void getMediaItem(int requestCode, Intent data, int isNewPhoto) {

		List<FileItem> list = new ArrayList<>();

		IConstants.MEDIA_TYPE mediaType = null;
		String origName = "";
		String mediaPath = "";

		if (requestCode == CAMERA) {

			String fileNameNotReady = mediaFilePath;
			if (isEmpty(fileNameNotReady)) {
				return;
			}

			// When the camera returns a Uri, the result is accepted only if it resolves to a
			// video, still stored at mediaFilePath. Without a Uri, the type comes from the
			// extension of mediaFilePath: for example "…/x.mp4" gives ".mp4" and VIDEO, while
			// "…/x.jpg" is treated as IMAGE and compressed.
			if (data != null && data.getData() != null) {

				Uri uri = data.getData();

				if (uri == null) return;

				FileShortItem fileData = Utils.getFileMediaData(uri, this);

				if (fileData == null) return;

				if (fileData.getMediaType() != IConstants.MEDIA_TYPE.VIDEO) return;

				mediaType = fileData.getMediaType();
				mediaPath = fileNameNotReady;

			} else {

				int dot = fileNameNotReady.lastIndexOf(".");
				String ext = fileNameNotReady.substring(dot).toLowerCase();
				if (ext.compareToIgnoreCase(".mp4") == 0) {
					mediaType = IConstants.MEDIA_TYPE.VIDEO;
					mediaPath = fileNameNotReady;
				} else {
					mediaType = IConstants.MEDIA_TYPE.IMAGE;
					mediaPath = ImageManager.compressBitmapFile(fileNameNotReady, imageWidth, imageHeight);
				}
			}
		}

		// data.getData() is checked here, so the later null check on uri cannot trigger. The media
		// type is read before FILE overrides it, which lets only true gallery images be
		// compressed.
		if ((requestCode == GALLERY || requestCode == FILE) && data != null && data.getData() != null) {

			Uri uri = data.getData();

			if (uri == null) return;

			FileShortItem fileData = Utils.getFileMediaData(uri, this);

			if (fileData == null) {
				fileData = Utils.getFileMediaData2(uri);
				if (fileData == null) {
					return;
				}
			}

			mediaType = fileData.getMediaType();
			if (requestCode == FILE) {
				mediaType = IConstants.MEDIA_TYPE.FILE;
			}

			origName = fileData.getFileNameOrig();

			String mediaPathNotReady = Utils.copyFileFromUri(uri, fileData.getExtension());
			mediaPath = mediaPathNotReady;

			if (requestCode == GALLERY && fileData.getMediaType() == IConstants.MEDIA_TYPE.IMAGE) {
				mediaPath = ImageManager.compressBitmapFile(mediaPathNotReady, imageWidth, imageHeight);
			}
		}

		if (mediaType == null || isEmpty(mediaPath)) {
			return;
		}

		String newFileName = Utils.getFileNameFromPath(mediaPath);
		if (isEmpty(newFileName)) {
			return;
		}

		// Camera captures have no original name, so the generated file name is reused as origName.
		FileItem imageItem = getFileItem(mediaPath, newFileName, requestCode == CAMERA ? newFileName : origName, mediaType, isNewPhoto);

		list.add(imageItem);
		filesList = list;
	}

	/**
	 * The local imageWidth and imageHeight shadow the field bounds and hold the real decoded size.
	 * They are filled only for images and stay 0 when decoding returns null or the item is a video
	 * or file.
	 */
	private FileItem getFileItem(String mediaPath, String newFileName, String origName, IConstants.MEDIA_TYPE mediaType, int isNewPhoto) {
		File file = new File(mediaPath);
		long fileSize = file.length();
		String fileSizeStr = Utils.getFileSizeStr(fileSize);

		int imageWidth = 0;
		int imageHeight = 0;

		if (mediaType == IConstants.MEDIA_TYPE.IMAGE) {
			Bitmap bitmap = BitmapFactory.decodeFile(mediaPath);
			if (bitmap != null) {
				imageWidth = bitmap.getWidth();
				imageHeight = bitmap.getHeight();
			}
		}

		return new FileItem(
				0,
				0,
				mediaPath,
				newFileName,
				origName,
				file,
				fileSize,
				fileSizeStr,
				imageWidth,
				imageHeight,
				false,
				"",
				0D,
				"",
				null,
				mediaType,
				"",
				"",
				"",
				"",
				0L,
				0D,
				isNewPhoto,
				false
		);
	}

	/**
	 * Takes comma-separated URI strings, copies each into app storage, and returns null if any
	 * copy throws. A mixed selection collapses to one file. For "a,b,c" where b is neither image
	 * nor video, b is marked FILE and the loop stops. Since the list then holds [a, b], it is
	 * replaced by a alone, also marked FILE, and c is never read.
	 */
	public List<FileItem> getMediaItem2(String uriStr) {
		if (Utils.isEmpty(uriStr)) return null;
		String[] items = uriStr.split(",");
		if (items.length == 0) return null;

		List<FileItem> list = new ArrayList<>();
		List<FileShortItem> uriList = new ArrayList<>();

		for (String item : items) {

			Uri uri = Uri.parse(item);
			if (uri == null) continue;

			FileShortItem fileData = Utils.getFileMediaData(uri, this);

			if (fileData == null) {
				fileData = Utils.getFileMediaData2(uri);
				if (fileData == null) {
					continue;
				}
			}

			uriList.add(fileData);

			if (fileData.getMediaType() != IConstants.MEDIA_TYPE.IMAGE && fileData.getMediaType() != IConstants.MEDIA_TYPE.VIDEO) {
				fileData.setMediaType(IConstants.MEDIA_TYPE.FILE);

				if (uriList.size() > 1) {
					FileShortItem fileShortItem = uriList.get(0);
					fileShortItem.setMediaType(IConstants.MEDIA_TYPE.FILE);
					uriList = new ArrayList<>();
					uriList.add(fileShortItem);
				}
				break;
			}

		}

		for (FileShortItem fileShortItem : uriList) {

			String mediaPath;
			try {
				mediaPath = Utils.copyFileFromUri(fileShortItem.getUri(), fileShortItem.getExtension());
			} catch (Exception ex) {
				return null;
			}
			if (Utils.isEmpty(mediaPath) == null) {
				continue;
			}

			// Only images are compressed, using the current field bounds; videos and files keep
			// the copied file as is.
			if (fileShortItem.getMediaType() == IConstants.MEDIA_TYPE.IMAGE) {
				mediaPath = ImageManager.compressBitmapFile(mediaPath, imageWidth, imageHeight);
			}

			if (isEmpty(mediaPath)) continue;

			String newFileName = Utils.getFileNameFromPath(mediaPath);
			if (isEmpty(newFileName)) {
				continue;
			}

			FileItem imageItem = getFileItem(mediaPath, newFileName, fileShortItem.getFileNameOrig(), fileShortItem.getMediaType(), 0);
			list.add(imageItem);
		}

		return list;
	}

	/**
	 * Builds items from paths already on disk, without copying. Entries are separated by ";" and
	 * fields by ":", in the form path:name[:origName[:type]]. Each entry needs at least one ":" so
	 * that itemVals[1] exists. The type defaults to IMAGE, and any fourth value other than "IMAGE"
	 * gives VIDEO, so "/d/a.jpg:a.jpg:photo.jpg:IMAGE" yields an image item.
	 */
	public List<FileItem> getMediaItem3(String uriStr) {
		L.log(N, "IA: getMediaItem3(): paths = " + uriStr, IConstants.IA_SHOW, "ImagesAct");
		if (Utils.isEmpty(uriStr)) return null;

		List<FileItem> list = new ArrayList<>();

		String[] items = uriStr.split(";");
		if (items.length == 0) return null;

		for (String item : items) {

			String[] itemVals = item.split(":");
			String filePath = itemVals[0];
			String fileName = itemVals[1];
			String fileNameOrig = itemVals.length > 2 ? itemVals[2] : "";
			IConstants.MEDIA_TYPE mediaType = IConstants.MEDIA_TYPE.IMAGE;
			if (itemVals.length > 3 && !itemVals[3].contentEquals("IMAGE")) {
				mediaType = IConstants.MEDIA_TYPE.VIDEO;
			}
			FileItem imageItem = getFileItem(filePath, fileName, fileNameOrig, mediaType, 0);
			list.add(imageItem);
		}
		return list;
	}

	/**
	 * Result slot written by onActivityResult and its helpers. null means no usable result, a
	 * single UNKNOWN item means cancelled, a single FILE2 item means file access is ready, and
	 * anything else is the list of picked or captured files.
	 */
	List<FileItem> filesList;
	public List<FileItem> getResultMedia() {
		return filesList;
	}

}
