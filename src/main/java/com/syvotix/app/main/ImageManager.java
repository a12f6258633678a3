/*
 * Loads image records from the local Images table as bitmaps on disk and puts them into views.
 * When a file is missing it starts a server download, and once the download callback reports
 * success it fills every view that waited on it. Each record has a download flag per size (full,
 * 128, 256, 512): this code sets it to 1 before a download, 2 after a good one, and 0 on failure
 * or when the file can't be decoded. The put methods branch on that flag, and views that arrive
 * while it holds another value are parked in static waiting lists, one per view kind, which the
 * matching callback drains. The class also saves and queries Images rows, shrinks and rotates
 * photos in place, crops bitmaps to circles, and deletes files in the app folder that no
 * downloaded row or pending chat message still lists.
 */
package com.syvotix.app.main;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.db.coredata.Images;
import com.syvotix.app.main.dto.ImageManagerItem;
import com.syvotix.app.main.dto.ImageManagerNewItem;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.activities.images.MyRoundedImageView;
import com.squareup.picasso.Transformation;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The waiting lists are static, so every instance shares them, while the placeholder drawables and
 * the cached avatar bitmap belong to each instance.
 */
@SuppressWarnings("WeakerAccess")
public class ImageManager
{
    /**
     * Log tag, passed as the first and third argument of each L.log call here.
     */
    public static final String N         = "IM";

    /**
     * Labels passed as the who argument of getBitmap: DID from download completion paths, PI from
     * lookups that only read local files.
     */
    private static final String DID = "DID: ";
    private static final String PI  = "PI: ";

    /**
     * Waiting views for putImage with five arguments and for putImageBig, one ImageFile per file
     * name, each mapping a view's hashCode to the view.
     */
    private static List<ImageFile>           imageFiles;
    /**
     * Groups of plain ImageViews waiting on downloadImage, one ImageManagerItem per image id as
     * built by addToImagesList.
     */
    private static List<ImageManagerItem>    imagesList;
    /**
     * Groups of MyRoundedImageViews per image id; deleteImageViewNew takes views out of these
     * groups.
     */
    private static List<ImageManagerNewItem> imagesNewList;
    /**
     * MyRoundedImageViews waiting on downloadMyRoundedImage; a view object appears at most once,
     * and several views may share an image id.
     */
    private static List<MyRoundedImageView>  imagesRList;
    /**
     * MyImageViews waiting on downloadMyImage, matched by getHc and image id.
     */
    private static List<MyImageView>  imagesMyList;
    /**
     * MyRoundedImageViews waiting on downloadMyImageRounded, kept by the same rules as
     * imagesMyList.
     */
    private static List<MyRoundedImageView>  imagesMyRoundedList;
    /**
     * Set by setImage the first time an avatar bitmap is decoded, then handed to every later
     * avatar request instead of reading the file.
     */
    public Bitmap avatarBitmap;
    /**
     * Placeholder shown for missing records, names or files in the put methods for square and
     * circular images.
     */
    Drawable icNoPhoto;
    /**
     * Placeholder used only by putRoundedImage.
     */
    Drawable icNoPhotoRounded;

    /**
     * Replaces all six static lists with empty ones. Any view still waiting from earlier calls is
     * dropped, and the download callback that would have filled it then finds no waiting view.
     */
    ImageManager()
    {
        imageFiles  = new ArrayList<>();
        imagesList  = new ArrayList<>();
        imagesNewList = new ArrayList<>();
        imagesRList  = new ArrayList<>();
        imagesMyList  = new ArrayList<>();
        imagesMyRoundedList  = new ArrayList<>();
        icNoPhoto = Utils.getDrawable(R.drawable.ic_no_photo200);
        icNoPhotoRounded = Utils.getDrawable(R.drawable.bg_tape_i_lir_item);
    }

    /**
     * Shows a record's image in a MyImageView, cropped to a circle. mediaSize picks the file: 1, 2
     * and 3 mean the 128, 256 and 512 thumbnails, and any other value means the full file. Image
     * id 0, a missing row, or a stored filename shorter than four characters shows icNoPhoto
     * instead.
     */
    public void putAvatar(final int imageId, final String imageFileName, MyImageView image, int mediaSize)
    {
        if(image == null) return;
        if(imageId == 0) {
            image.setImageDrawable(icNoPhoto);
            return;
        }
        Images imageItem = getImage(imageId, imageFileName);
        if(imageItem == null) {
            image.setImageDrawable(icNoPhoto);
            return;
        }
        String orgFileName = imageItem.getStringValue("filename");
        int accessType = imageItem.getIntValue("access_type");
        // A stored name such as "a.j" (three characters) is rejected the same way as an empty one.
        if(Utils.isEmpty(orgFileName) || (orgFileName.length() < 4)) {
            image.setImageDrawable(icNoPhoto);
            return;
        }
        // The view's hashCode is compared against getHc of parked views to spot a view that is
        // already waiting.
        int imageHash = image.hashCode();
        String imageFileUrl = getFileNameUrl(imageItem, mediaSize);
        String fileName = Utils.getFileNameByMediaSize(orgFileName, mediaSize);
        // If this size has no usable URL and no row stores the per-size name in that size's name
        // column, the full-size original is used. mediaSize drops to 0 so that the flag read, the
        // file path and later status updates all refer to the filename column.
        if (Utils.isEmpty(imageFileUrl) && isFileNameEmpty(mediaSize, fileName)) {
            mediaSize = 0;
            fileName = orgFileName;
        }
        String pathToFile = Utils.getPathToFile(fileName);
        // The flag comes from the column for the (possibly reset) size, for example downloaded2
        // for size 2.
        int doneFlag = getDoneFlag(imageItem, mediaSize);
        // Flag 0 with the file already on disk: the file is taken as complete, so the flag is set
        // to 2 and the file is shown. Without the file, a download starts.
        if(doneFlag == 0) {
            if(Utils.isEmpty(pathToFile)) {
                downloadMyImage(imageId, fileName, imageFileUrl, image, imageHash, mediaSize, accessType);
            } else {
                imageSizeUpdateStatus(fileName, 2, mediaSize);
                setImage(fileName, pathToFile, image, imageHash);
            }
        } else if(doneFlag == 2) {
            if(Utils.isEmpty(pathToFile)) {
                downloadMyImage(imageId, fileName, imageFileUrl, image, imageHash, mediaSize, accessType);
            } else {
                setImage(fileName, pathToFile, image, imageHash);
            }
        } else {
            addToImagesMyList(imageId, fileName, imageHash, image);
        }
    }

    /**
     * Finds the first parked entry whose getHc equals imageHash. The same image id means the view
     * is already waiting, so nothing changes. A different id means the view now shows another
     * image, so the old entry is removed before this view is appended. With no match the view is
     * simply appended.
     */
    private void addToImagesMyList(final int imageId, final String fileName, final int imageHash, final MyImageView imageView)
    {
        boolean ivIdEqual = false;
        MyImageView ivIdNot = null;
        for (MyImageView item : imagesMyList) {
            if (item.getHc() != imageHash) continue;
            if (item.getImageId() == imageId) {
                ivIdEqual = true;
            } else {
                ivIdNot = item;
            }
            break;
        }
        if (ivIdEqual) {
            L.log(N, "addToImagesMyList(): OLD : id = " + imageId + " : fn = " + fileName + " : hc = " + imageHash, N, IConstants.IM_SAVE);
            return;
        }
        if (ivIdNot != null) {
            L.log(N, "addToImagesMyList(): DEL : iv id = " + ivIdNot.getImageId() + " != id = " + imageId + " : fn = " + fileName + " : hc = " + imageHash, N, IConstants.IM_SAVE, 4);
            imagesMyList.remove(ivIdNot);
        }
        L.log(N, "addToImagesRList(): ADD : id = " + imageId + " : iv id = " + imageView.getImageId() + " : fn = " + fileName + " : hc = " + imageHash + " : iv hc = " + imageView.getHc(), N, IConstants.IM_SAVE, 3);
        imagesMyList.add(imageView);
    }

    /**
     * Removes the first entry that matches the view by getHc or, failing that for the same entry,
     * by image id, checking entries in list order. If nothing matches, the list is unchanged and
     * an error is logged.
     */
    private void deleteFromImagesMyList(MyImageView imageView)
    {
        if (imageView == null) return;
        MyImageView needDelete = null;
        for (MyImageView item : imagesMyList) {
            if (item.getHc() == imageView.getHc()) {
                needDelete = item;
                break;
            }
            if (item.getImageId() == imageView.getImageId()) {
                needDelete = item;
                break;
            }
        }
        if (needDelete == null) {
            L.log(N, "deleteFromImagesMyList(): Error! : iv id = " + imageView.getImageId() + " : iv hc = " + imageView.getHc(), N, IConstants.IM_SAVE, 4);
            return;
        }
        L.log(N, "deleteFromImagesMyList(): iv id = " + imageView.getImageId() + " : iv hc = " + imageView.getHc(), N, IConstants.IM_SAVE);
        imagesMyList.remove(needDelete);
    }

    /**
     * Decodes the file, crops it to a circle and sets it. A file that can't be decoded leaves the
     * view as it was.
     */
    private void setImage(String imageFileName, String pathToFile, MyImageView imageView, int imageHash)
    {
        Bitmap bitmap = BitmapFactory.decodeFile(pathToFile);
        if(bitmap == null) return;
        imageView.setImageBitmap(roundThePicture(bitmap, imageFileName));
    }

    /**
     * Returns the circle-cropped bitmap for a stored name, or null when the name has no path on
     * disk or the file can't be decoded.
     */
    private Bitmap getBitmap(String fileName, int mediaSize)
    {
        String pathToFile = Utils.getPathToFile(fileName);
        if(Utils.isEmpty(pathToFile)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(pathToFile);
        if(bitmap == null) return null;
        return roundThePicture(bitmap, fileName);
    }

    /**
     * Parks the view, then sets the size's flag to 1 before requesting the file, so other put
     * calls for the same record take the waiting branch instead of downloading again.
     */
    private void downloadMyImage(final int imageId, final String fileName, final String imageFileUrl, final MyImageView imageView, final int imageHash, final int mediaSize, final int accessType)
    {
        addToImagesMyList(imageId, fileName, imageHash, imageView);
        imageSizeUpdateStatus(fileName, 1, mediaSize);
        L.log(N, "downloadImage(): Start : id = " + imageId + " : fn = " + fileName + " : hc = " + imageHash + " : url = " + imageFileUrl, N, IConstants.IM_SAVE);
        Project.getProject().getServerManager().downloadFile(imageId, fileName, imageFileUrl, accessType, (context, requestId, commandId, error) -> {
            // On failure the flag returns to 0, so a later put call retries, and this view leaves
            // the waiting list.
            if (error != null) {
                imageSizeUpdateStatus(fileName, 0, mediaSize);
                deleteFromImagesMyList(imageView);
                return;
            }
            imageSizeUpdateStatus(fileName, 2, mediaSize);
            L.log(N, "downloadImage(): End : id = " + imageId + " : fn = " + fileName + " : hc = " + imageHash, N, IConstants.IM_SAVE);
            // Matching views are first copied into their own list. deleteFromImagesMyList removes
            // entries from imagesMyList, and removing while iterating it directly would throw
            // ConcurrentModificationException.
            List<MyImageView> needDeletes = new ArrayList<>();
            for (MyImageView item : imagesMyList) {
                if(item == null) continue;
                if(item.getImageId() == imageId) {
                    needDeletes.add(item);
                }
            }
            if(needDeletes.isEmpty()) {
                L.log(N, "downloadImage(): Error! : list size = 0 : id = " + imageId + " : fn = " + fileName + " : hc = " + imageHash + " -> return", N, IConstants.IM_SAVE, 4);
                return;
            }
            try {
                // One decoded, circle-cropped bitmap is set on every waiting view with this image
                // id.
                Bitmap bitmap = getBitmap(fileName, imageHash);
                // If the downloaded file can't be decoded, the flag goes back to 0 and the
                // requesting view is dropped from the waiting list.
                if (bitmap == null) {
                    imageSizeUpdateStatus(fileName, 0, mediaSize);
                    deleteFromImagesMyList(imageView);
                    return;
                }
                // Each filled view is then removed from imagesMyList by getHc or image id.
                for (final MyImageView item : needDeletes) {
                    if (item == null) continue;
                    item.setImageBitmap(bitmap);
                    L.log(N, "downloadImage(): IMAGE : id = " + imageId + " : iv id = " + item.getImageId() + " : hc = " + imageHash + " : iv hc = " + item.hashCode(), N, IConstants.IM_SAVE);
                    deleteFromImagesMyList(item);
                }
            } catch (Exception ignored) {}
        });
    }

    /**
     * Same size and flag handling as putAvatar, for MyRoundedImageView. The bitmap is shown
     * without a circle crop, and waiting views go to imagesMyRoundedList.
     */
    public void putRoundedImage(final int imageId, final String imageFileName, MyRoundedImageView image, int mediaSize)
    {
        if(image == null) return;
        // The placeholder is set before any lookup, so the view doesn't keep its previous picture
        // while this record is loaded or downloaded.
        image.setImageDrawable(icNoPhotoRounded);
        if(imageId == 0) {
            image.setImageDrawable(icNoPhotoRounded);
            return;
        }
        Images imageItem = getImage(imageId, imageFileName);
        if(imageItem == null) {
            image.setImageDrawable(icNoPhotoRounded);
            return;
        }
        String orgFileName = imageItem.getStringValue("filename");
        int accessType = imageItem.getIntValue("access_type");
        if(Utils.isEmpty(orgFileName) || (orgFileName.length() < 4)) {
            image.setImageDrawable(icNoPhotoRounded);
            return;
        }
        int imageHash = image.hashCode();
        String imageFileUrl = getFileNameUrl(imageItem, mediaSize);
        String fileName = Utils.getFileNameByMediaSize(orgFileName, mediaSize);
        if (Utils.isEmpty(imageFileUrl) && isFileNameEmpty(mediaSize, fileName)) {
            mediaSize = 0;
            fileName = orgFileName;
        }
        String pathToFile = Utils.getPathToFile(fileName);
        int doneFlag = getDoneFlag(imageItem, mediaSize);
        if(doneFlag == 0) {
            if(Utils.isEmpty(pathToFile)) {
                downloadMyImageRounded(imageId, fileName, imageFileUrl, image, imageHash, mediaSize, accessType);
            } else {
                imageSizeUpdateStatus(fileName, 2, mediaSize);
                setImageRounded(fileName, pathToFile, image, imageHash);
            }
        } else if(doneFlag == 2) {
            if(Utils.isEmpty(pathToFile)) {
                downloadMyImageRounded(imageId, fileName, imageFileUrl, image, imageHash, mediaSize, accessType);
            } else {
                setImageRounded(fileName, pathToFile, image, imageHash);
            }
        } else {
            addToImagesMyRoundedList(imageId, fileName, imageHash, image);
        }
    }

    /**
     * Same rules as addToImagesMyList, applied to imagesMyRoundedList: a matching getHc with the
     * same id is ignored, with another id it is replaced, and otherwise the view is appended.
     */
    private void addToImagesMyRoundedList(final int imageId, final String fileName, final int imageHash, final MyRoundedImageView imageView)
    {
        boolean ivIdEqual = false;
        MyRoundedImageView ivIdNot = null;
        for (MyRoundedImageView item : imagesMyRoundedList) {
            if (item.getHc() != imageHash) continue;
            if (item.getImageId() == imageId) {
                ivIdEqual = true;
            } else {
                ivIdNot = item;
            }
            break;
        }
        if (ivIdEqual) {
            L.log(N, "addToImagesMyRoundedList(): OLD : id = " + imageId + " : fn = " + fileName + " : hc = " + imageHash, N, IConstants.IM_SAVE);
            return;
        }
        if (ivIdNot != null) {
            L.log(N, "addToImagesMyRoundedList(): DEL : iv id = " + ivIdNot.getImageId() + " != id = " + imageId + " : fn = " + fileName + " : hc = " + imageHash, N, IConstants.IM_SAVE, 4);
            imagesMyRoundedList.remove(ivIdNot);
        }
        L.log(N, "addToImagesMyRoundedList(): ADD : id = " + imageId + " : iv id = " + imageView.getImageId() + " : fn = " + fileName + " : hc = " + imageHash + " : iv hc = " + imageView.getHc(), N, IConstants.IM_SAVE, 3);
        imagesMyRoundedList.add(imageView);
    }

    /**
     * Same rules as deleteFromImagesMyList, applied to imagesMyRoundedList: the first entry
     * matching by getHc or image id is removed.
     */
    private void deleteFromImagesMyRoundedList(MyRoundedImageView imageView)
    {
        if (imageView == null) return;
        MyRoundedImageView needDelete = null;
        for (MyRoundedImageView item : imagesMyRoundedList) {
            if (item.getHc() == imageView.getHc()) {
                needDelete = item;
                break;
            }
            if (item.getImageId() == imageView.getImageId()) {
                needDelete = item;
                break;
            }
        }
        if (needDelete == null) {
            L.log(N, "deleteFromImagesMyRoundedList(): Error! : iv id = " + imageView.getImageId() + " : iv hc = " + imageView.getHc(), N, IConstants.IM_SAVE, 4);
            return;
        }
        L.log(N, "deleteFromImagesMyRoundedList(): iv id = " + imageView.getImageId() + " : iv hc = " + imageView.getHc(), N, IConstants.IM_SAVE);
        imagesMyRoundedList.remove(needDelete);
    }

    /**
     * Decodes the file and sets it uncropped. A file that can't be decoded leaves the view
     * unchanged.
     */
    private void setImageRounded(String imageFileName, String pathToFile, MyRoundedImageView imageView, int imageHash)
    {
        Bitmap bitmap = BitmapFactory.decodeFile(pathToFile);
        if(bitmap == null) return;
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Returns the uncropped bitmap for a stored name, or null when there is no path on disk or
     * decoding fails.
     */
    private Bitmap getBitmapRounded(String fileName, int mediaSize)
    {
        String pathToFile = Utils.getPathToFile(fileName);
        if(Utils.isEmpty(pathToFile)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(pathToFile);
        if(bitmap == null) return null;
        return bitmap;
    }

    /**
     * Same sequence as downloadMyImage for imagesMyRoundedList: park the view, set the flag to 1,
     * request the file, then fill and unpark every view waiting on this id.
     */
    private void downloadMyImageRounded(final int imageId, final String fileName, final String imageFileUrl, final MyRoundedImageView imageView, final int imageHash, final int mediaSize, final int accessType)
    {
        addToImagesMyRoundedList(imageId, fileName, imageHash, imageView);
        imageSizeUpdateStatus(fileName, 1, mediaSize);
        L.log(N, "downloadMyImageRounded(): Start : id = " + imageId + " : fn = " + fileName + " : hc = " + imageHash + " : url = " + imageFileUrl, N, IConstants.IM_SAVE);
        Project.getProject().getServerManager().downloadFile(imageId, fileName, imageFileUrl, accessType, (context, requestId, commandId, error) -> {
            if (error != null) {
                imageSizeUpdateStatus(fileName, 0, mediaSize);
                deleteFromImagesMyRoundedList(imageView);
                return;
            }
            imageSizeUpdateStatus(fileName, 2, mediaSize);
            // Copied first for the same reason as in downloadMyImage:
            // deleteFromImagesMyRoundedList modifies the list being walked.
            List<MyRoundedImageView> needDeletes = new ArrayList<>();
            for (MyRoundedImageView item : imagesMyRoundedList) {
                if(item == null) continue;
                if(item.getImageId() == imageId) {
                    needDeletes.add(item);
                }
            }
            if(needDeletes.size() == 0) {
                return;
            }
            try {
                Bitmap bitmap = getBitmapRounded(fileName, imageHash);
                if (bitmap == null) {
                    imageSizeUpdateStatus(fileName, 0, mediaSize);
                    deleteFromImagesMyRoundedList(imageView);
                    return;
                }
                for (final MyRoundedImageView item : needDeletes) {
                    if (item == null) continue;
                    item.setImageBitmap(bitmap);
                    deleteFromImagesMyRoundedList(item);
                }
            } catch (Exception ignored) {}
        });
    }

    /**
     * Image id 0 with a file name only reads local files and never downloads. Any other id follows
     * putAvatar's flag handling, but the circle crop and the avatar cache depend on isCircle and
     * isAvatar, and waiting views go to imagesRList.
     */
    public void putImageNew(final int imageId, final String imageFileName, MyRoundedImageView imageView, Boolean isCircle, Boolean isAvatar, int mediaSize)
    {
        if(imageView == null) return;
        String imageFile = imageFileName;
        if(imageId == 0 && Utils.isEmpty(imageFile)) {
            imageView.setImageDrawable(icNoPhoto);
            return;
        }
        // With mediaSize 2, for example, the size-2 name is tried first and then the original
        // name. With mediaSize 0 only one try is made.
        if(imageId == 0) {
            Bitmap bitmap = getBitmap(Utils.getFileNameByMediaSize(imageFile, mediaSize), isCircle, PI);
            if(bitmap == null) {
                if(mediaSize != 0) {
                    bitmap = getBitmap(imageFile, isCircle, PI);
                }
                if(bitmap == null) {
                    imageView.setImageDrawable(icNoPhoto);
                    return;
                }
            }
            imageView.setImageBitmap(bitmap);
            return;
        }
        Images imageItem = getImage(imageId, imageFileName);
        if(imageItem == null) {
            imageView.setImageDrawable(icNoPhoto);
            return;
        }
        String orgFileName = imageItem.getStringValue("filename");
        int accessType = imageItem.getIntValue("access_type");
        if(Utils.isEmpty(orgFileName) || (orgFileName.length() < 4)) {
            imageView.setImageDrawable(icNoPhoto);
            return;
        }
        int imageHash = imageView.hashCode();
        String imageFileUrl = getFileNameUrl(imageItem, mediaSize);
        String fileName = Utils.getFileNameByMediaSize(orgFileName, mediaSize);
        if (Utils.isEmpty(imageFileUrl) && isFileNameEmpty(mediaSize, fileName)) {
            mediaSize = 0;
            fileName = orgFileName;
        }
        // From here on imageFile is the resolved per-size or fallback name, used for the path, the
        // status updates and the download.
        imageFile = fileName;
        String pathToFile = Utils.getPathToFile(imageFile);
        int doneFlag = getDoneFlag(imageItem, mediaSize);
        if(doneFlag == 0) {
            if(Utils.isEmpty(pathToFile)) {
                downloadMyRoundedImage(imageId, imageFile, imageFileUrl, imageView, imageHash, isCircle, mediaSize, accessType);
            } else {
                imageSizeUpdateStatus(imageFile, 2, mediaSize);
                setImage(imageFile, pathToFile, imageView, isCircle, isAvatar, imageHash);
            }
        } else if(doneFlag == 2) {
            if(Utils.isEmpty(pathToFile)) {
                downloadMyRoundedImage(imageId, imageFile, imageFileUrl, imageView, imageHash, isCircle, mediaSize, accessType);
            } else {
                setImage(imageFile, pathToFile, imageView, isCircle, isAvatar, imageHash);
            }
        } else {
            // Parked by object identity; the running download's callback fills every parked view
            // with this image id.
            addToImagesRList(imageId, imageFile, imageHash, imageView);
        }
    }

    /**
     * Parks the view, sets the flag to 1 and requests the file. On success, every parked view with
     * this id gets a bitmap decoded for it, then entries for this view and this id are removed.
     */
    private void downloadMyRoundedImage(final int imageId, final String imageFileName, final String imageFileUrl, final MyRoundedImageView imageView, final int imageHash, final Boolean isCircle, final int mediaSize, final int accessType)
    {
        addToImagesRList(imageId, imageFileName, imageHash, imageView);
        imageSizeUpdateStatus(imageFileName, 1, mediaSize);
        L.log(N, "downloadImage(): Start : id = " + imageId + " : fn = " + imageFileName + " : hc = " + imageHash + " : url = " + imageFileUrl, N, IConstants.IM_SAVE);
        Project.getProject().getServerManager().downloadFile(imageId, imageFileName, imageFileUrl, accessType, (context, requestId, commandId, error) -> {
            // On failure the flag returns to 0, and this view and all views waiting on this id are
            // unparked.
            if (error != null) {
                imageSizeUpdateStatus(imageFileName, 0, mediaSize);
                removeFromImagesRList(imageId, imageView);
                return;
            }
            imageSizeUpdateStatus(imageFileName, 2, mediaSize);
            L.log(N, "downloadImage(): End : id = " + imageId + " : fn = " + imageFileName + " : hc = " + imageHash, N, IConstants.IM_SAVE);
            // Each matching view gets its own decode through getBitmap, which applies the circle
            // crop when isCircle is set.
            for(MyRoundedImageView item: imagesRList) {
                if (item == null) continue;
                if (item.getImageId() == imageId) {
                    try {
                        Bitmap bitmap = getBitmap(imageFileName, isCircle, DID);
                        // A decode failure resets the flag and unparks the views. Returning right
                        // after the removal stops the loop from walking the list it has just
                        // changed.
                        if (bitmap == null) {
                            imageSizeUpdateStatus(imageFileName, 0, mediaSize);
                            deleteImageViewNew(imageId, imageView);
                            removeFromImagesRList(imageId, imageView);
                            return;
                        }
                        item.setImageBitmap(bitmap);
                        L.log(N, "downloadImage(): setImageBitmap() : id = " + imageId + " : hc = " + item.hashCode(), N, IConstants.IM_SAVE);
                    } catch (Exception ignored) {}
                }
            }
            for(MyRoundedImageView item: imagesRList) {
                if(item == null) continue;
                if(item.getImageId() == imageId) {
                    try {
                        Bitmap bitmap = getBitmap(imageFileName, isCircle, DID);
                        if (bitmap == null) {
                            imageSizeUpdateStatus(imageFileName, 0, mediaSize);
                            removeFromImagesRList(imageId, imageView);
                            return;
                        }
                        item.setImageBitmap(bitmap);
                        L.log(N, "downloadImage(): setImageBitmap() : id = " + imageId + " : hc = " + item.hashCode(), N, IConstants.IM_SAVE, 4);
                    } catch (Exception ignored) {}
                }
            }
            // Drops this view and every view waiting on this image id, including the ones just
            // filled.
            removeFromImagesRList(imageId, imageView);
        });
    }

    /**
     * Gathers entries that are this exact view object or share the image id, then removes them
     * together, so the list isn't changed while it is being walked.
     */
    private void removeFromImagesRList(final int imageId, final MyRoundedImageView imageView)
    {
        List<MyRoundedImageView> needDeletes = new ArrayList<>();
        for(MyRoundedImageView item: imagesRList) {
            if(item == imageView || (item != null && item.getImageId() == imageId)) needDeletes.add(item);
        }
        imagesRList.removeAll(needDeletes);
    }

    /**
     * A view object is added only once, but a different view with the same image id is still
     * appended.
     */
    private void addToImagesRList(final int imageId, final String imageFileName, final int imageHash, final MyRoundedImageView imageView)
    {
        for(MyRoundedImageView rImageView: imagesRList) {
            if(rImageView == imageView) return;
        }
        L.log(N, "addToImagesRList(): ADD : id = " + imageId + " : fn = " + imageFileName + " : hc = " + imageHash, N, IConstants.IM_SAVE, 4);
        imagesRList.add(imageView);
    }

    /**
     * Flag handling like putImageNew for a plain ImageView. Waiting views join the group for their
     * image id in imagesList.
     */
    public void putImage(final int imageId, final String imageFileName, ImageView imageView, Boolean isCircle, Boolean isAvatar, int mediaSize)
    {
        if(imageView == null) return;
        String imageFile = imageFileName;
        if(imageId == 0 && Utils.isEmpty(imageFile)) {
            imageView.setImageDrawable(icNoPhoto);
            return;
        }
        if(imageId == 0) {
            Bitmap bitmap = getBitmap(Utils.getFileNameByMediaSize(imageFile, mediaSize), isCircle, PI);
            if(bitmap == null) {
                if(mediaSize != 0) {
                    bitmap = getBitmap(imageFile, isCircle, PI);
                }
                if(bitmap == null) {
                    imageView.setImageDrawable(icNoPhoto);
                    return;
                }
            }
            imageView.setImageBitmap(bitmap);
            return;
        }
        Images imageItem = getImage(imageId, imageFileName);
        if(imageItem == null) {
            imageView.setImageDrawable(icNoPhoto);
            return;
        }
        String orgFileName = imageItem.getStringValue("filename");
        int accessType = imageItem.getIntValue("access_type");
        if(Utils.isEmpty(orgFileName) || (orgFileName.length() < 4)) {
            imageView.setImageDrawable(icNoPhoto);
            return;
        }
        int imageHash = imageView.hashCode();
        String imageFileUrl = getFileNameUrl(imageItem, mediaSize);
        String fileName = Utils.getFileNameByMediaSize(orgFileName, mediaSize);
        if (Utils.isEmpty(imageFileUrl) && isFileNameEmpty(mediaSize, fileName)) {
            mediaSize = 0;
            fileName = orgFileName;
        }
        imageFile = fileName;
        String pathToFile = Utils.getPathToFile(imageFile);
        int doneFlag = getDoneFlag(imageItem, mediaSize);
        if(doneFlag == 0) {
            if(Utils.isEmpty(pathToFile)) {
                L.log(N, "putImage(): path = null : id = " + imageId + " : fn = " + imageFile + " : hc = " + imageHash + " : -> downloadImage()", N, IConstants.IM_SAVE);
                downloadImage(imageId, imageFile, imageFileUrl, imageView, imageHash, isCircle, mediaSize, accessType);
            } else {
                imageSizeUpdateStatus(imageFile, 2, mediaSize);
                setImage(imageFile, pathToFile, imageView, isCircle, isAvatar, imageHash);
            }
        } else if(doneFlag == 2) {
            if(Utils.isEmpty(pathToFile)) {
                downloadImage(imageId, imageFile, imageFileUrl, imageView, imageHash, isCircle, mediaSize, accessType);
            } else {
                L.log(N, "putImage(): FS_DONE : id = " + imageId + " : fn = " + imageFile + " : hc = " + imageHash + " : -> setImage()", N, IConstants.IM_SAVE);
                setImage(imageFile, pathToFile, imageView, isCircle, isAvatar, imageHash);
            }
        } else {
            // A view only joins an existing group for this id. If no group exists, for example
            // after the constructor has reset the lists, the view isn't recorded and nothing fills
            // it later.
            addImageView(imageId, imageView);
        }
    }

    /**
     * Adds the view to its id's group, sets the flag to 1 and requests the file. On success one
     * bitmap fills the whole group.
     */
    private void downloadImage(final int imageId, final String imageFileName, final String imageFileUrl, final ImageView imageView, final int imageHash, final Boolean isCircle, final int mediaSize, final int accessType)
    {
        addToImagesList(imageId, imageView);
        imageSizeUpdateStatus(imageFileName, 1, mediaSize);
        L.log(N, "downloadImage(): Start : id = " + imageId + " : fn = " + imageFileName + " : hc = " + imageHash + " : url = " + imageFileUrl, N, IConstants.IM_SAVE);
        Project.getProject().getServerManager().downloadFile(imageId, imageFileName, imageFileUrl, accessType, (context, requestId, commandId, error) -> {
            // On failure only this view leaves its group; the group and any other views in it stay
            // in imagesList.
            if (error != null) {
                imageSizeUpdateStatus(imageFileName, 0, mediaSize);
                deleteImageView(imageId, imageView);
                return;
            }
            imageSizeUpdateStatus(imageFileName, 2, mediaSize);
            L.log(N, "downloadImage(): End : id = " + imageId + " : fn = " + imageFileName + " : hc = " + imageHash, N, IConstants.IM_SAVE);
            // Decoded once, with the circle crop when isCircle is set, and reused for every view
            // in the group.
            Bitmap bitmap = getBitmap(imageFileName, isCircle, DID);
            if (bitmap == null) {
                imageSizeUpdateStatus(imageFileName, 0, mediaSize);
                deleteImageView(imageId, imageView);
                return;
            }
            // All views grouped under this id get the bitmap, and the group is then removed from
            // imagesList.
            ImageManagerItem needDelete = null;
            for (ImageManagerItem item : imagesList) {
                if(item == null) continue;
                if(item.getId() == imageId) {
                    for (ImageView imageView1 : item.getViews()) {
                        if (imageView1 == null) continue;
                        try {
                            imageView1.setImageBitmap(bitmap);
                            L.log(N, "downloadImage(): setImageBitmap() : id = " + imageId + " : hc = " + imageView1.hashCode(), N, IConstants.IM_SAVE);
                        } catch (Exception ignored) {}
                    }
                    needDelete = item;
                }
            }
            if(needDelete == null) return;
            imagesList.remove(needDelete);
        });
    }

    /**
     * Reads the per-size flag: 1, 2 and 3 map to downloaded1 to downloaded3, and every other
     * value, including 0 or a negative number, maps to downloaded.
     */
    private int getDoneFlag(Images imageItem, int mediaSize)
    {
        switch (mediaSize) {
            case 1:
                return imageItem.getIntValue("downloaded1");
            case 2:
                return imageItem.getIntValue("downloaded2");
            case 3:
                return imageItem.getIntValue("downloaded3");
            default:
                return imageItem.getIntValue("downloaded");
        }
    }

    /**
     * Column name of the per-size flag, built into the UPDATE in imageSizeUpdateStatus; it uses
     * the same mapping as getDoneFlag.
     */
    private static String getDownloadedField(int mediaSize)
    {
        switch (mediaSize) {
            case 1:
                return "downloaded1";
            case 2:
                return "downloaded2";
            case 3:
                return "downloaded3";
            default:
                return "downloaded";
        }
    }

    /**
     * Column holding the per-size file name, queried by isFileNameEmpty; any size other than 1 to
     * 3 uses filename.
     */
    private static String getFileNameField(int mediaSize)
    {
        switch (mediaSize) {
            case 1:
                return "thumbnail_128";
            case 2:
                return "thumbnail_256";
            case 3:
                return "thumbnail_512";
            default:
                return "filename";
        }
    }

    /**
     * Removes only the marker of the given size: "abc.thumbnail_256.jpg" becomes "abc.jpg" at size
     * 2 but stays unchanged at size 1 or 0.
     */
    private static String getFileNameClear(String imageFileName, int mediaSize)
    {
        switch (mediaSize) {
            case 1:
                return imageFileName.replace(".thumbnail_128", "");
            case 2:
                return imageFileName.replace(".thumbnail_256", "");
            case 3:
                return imageFileName.replace(".thumbnail_512", "");
            default:
                return imageFileName;
        }
    }

    /**
     * Returns the size's column value only when the whole value is an http, https, ftp or file URL
     * ending in a letter, digit or one of the listed symbols; any other value becomes "". A stored
     * name such as "a*b.jpg", as saveImage writes it, therefore yields "".
     */
    public static String getFileNameUrl(Images imageItem, int mediaSize)
    {
        switch (mediaSize) {
            case 1: {
                String url = imageItem.getStringValue("thumbnail_128");
                if(!url.matches("\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]")) url = "";
                return url;
            }
            case 2: {
                String url = imageItem.getStringValue("thumbnail_256");
                if(!url.matches("\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]")) url = "";
                return url;
            }
            case 3: {
                String url = imageItem.getStringValue("thumbnail_512");
                if(!url.matches("\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]")) url = "";
                return url;
            }
            default: {
                String url = imageItem.getStringValue("url");
                if(!url.matches("\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]")) url = "";
                return url;
            }
        }
    }

    @SuppressWarnings("Convert2streamapi")
    private void deleteImageView(final int imageId, final ImageView imageView)
    {
        for (ImageManagerItem item : imagesList) {
            if (item == null) continue;
            if (item.getId() != imageId) continue;
            L.log(N, "deleteImageView(): deleteImageView() : id = " + imageId + " : hc = " + imageView.hashCode(), N, IConstants.IM_SAVE);
            item.getViews().remove(imageView);
            break;
        }
    }

    @SuppressWarnings("Convert2streamapi")
    private void addImageView(final int imageId, final ImageView imageView)
    {
        for (ImageManagerItem item : imagesList) {
            if (item == null) continue;
            if (item.getId() != imageId) continue;
            if (item.getViews().contains(imageView)) return;
            L.log(N, "addImageView(): id = " + imageId + " : hc = " + imageView.hashCode(), N, IConstants.IM_SAVE);
            item.getViews().add(imageView);
        }
    }

    /**
     * Creates a one-view group when the id has none. Otherwise the view is appended unless a view
     * with the same hashCode is already in the group.
     */
    private void addToImagesList(final int imageId, final ImageView imageView)
    {
        List<ImageView> imageViews = getImageViews(imageId);
        if(imageViews == null) {
            imageViews = new ArrayList<>();
            imageViews.add(imageView);
            imagesList.add(new ImageManagerItem(imageId, imageViews));
            L.log(N, "addToImagesList(): NEW imageViews : id = " + imageId + " : hc = " + imageView.hashCode(), N, IConstants.IM_SAVE);
            return;
        }
        for (ImageView imageView1 : imageViews) {
            if (imageView1 != null && imageView1.hashCode() == imageView.hashCode()) {
                L.log(N, "addToImagesList(): EXIST imageViews : id = " + imageId + " : hc = " + imageView.hashCode() + " : -> return", N, IConstants.IM_SAVE);
                return;
            }
        }
        imageViews.add(imageView);
        L.log(N, "addToImagesList(): ADD imageViews : id = " + imageId + " : hc = " + imageView.hashCode(), N, IConstants.IM_SAVE);
    }

    @SuppressWarnings("Convert2streamapi")
    private List<ImageView> getImageViews(int imageId)
    {
        for (ImageManagerItem item : imagesList) {
            if(item == null) continue;
            if(item.getId() != imageId) continue;
            return item.getViews();
        }
        return null;
    }

    @SuppressWarnings("Convert2streamapi")
    private void deleteImageViewNew(final int imageId, final MyRoundedImageView imageView)
    {
        for (ImageManagerNewItem item : imagesNewList) {
            if (item == null) continue;
            if (item.getId() != imageId) continue;
            L.log(N, "deleteImageView(): deleteImageView() : id = " + imageId + " : hc = " + imageView.hashCode(), N, IConstants.IM_SAVE);
            item.getViews().remove(imageView);
            break;
        }
    }

    @SuppressWarnings("Convert2streamapi")
    private void addImageViewNew(final int imageId, final MyRoundedImageView imageView)
    {
        for (ImageManagerNewItem item : imagesNewList) {
            if (item == null) continue;
            if (item.getId() != imageId) continue;
            if (item.getViews().contains(imageView)) return;
            L.log(N, "addImageView(): id = " + imageId + " : hc = " + imageView.hashCode(), N, IConstants.IM_SAVE);
            item.getViews().add(imageView);
        }
    }

    /**
     * Creates a new group when the id has none, and skips a view whose hashCode is already in the
     * group.
     */
    private void addToImagesListNew(final int imageId, final MyRoundedImageView imageView)
    {
        List<MyRoundedImageView> imageViews = getImageViewsNew(imageId);
        if(imageViews == null) {
            imageViews = new ArrayList<>();
            imageViews.add(imageView);
            imagesNewList.add(new ImageManagerNewItem(imageId, imageViews));
            L.log(N, "addToImagesList(): NEW imageViews : id = " + imageId + " : hc = " + imageView.hashCode(), N, IConstants.IM_SAVE);
            return;
        }
        for (MyRoundedImageView imageView1 : imageViews) {
            if (imageView1 != null && imageView1.hashCode() == imageView.hashCode()) {
                L.log(N, "addToImagesList(): EXIST imageViews : id = " + imageId + " : hc = " + imageView.hashCode() + " : -> return", N, IConstants.IM_SAVE);
                return;
            }
        }
        imageViews.add(imageView);
        imagesNewList.add(new ImageManagerNewItem(imageId, imageViews));
        L.log(N, "addToImagesList(): ADD imageViews : id = " + imageId + " : hc = " + imageView.hashCode(), N, IConstants.IM_SAVE);
    }

    @SuppressWarnings("Convert2streamapi")
    private List<MyRoundedImageView> getImageViewsNew(int imageId)
    {
        for (ImageManagerNewItem item : imagesNewList) {
            if(item == null) continue;
            if(item.getId() != imageId) continue;
            return item.getViews();
        }
        return null;
    }

    /**
     * Loads the full-size file with no circle crop and no avatar cache.
     */
    public void putImage(final int imageId, final String imageFileName, ImageView imageView)
    {
        putImage(imageId, imageFileName, imageView, false, false);
    }

    @SuppressWarnings({"WeakerAccess", "ConstantConditions"})
    public void putImage(final int imageId, final String imageFileName, ImageView imageView, Boolean isCircle, Boolean isAvatar)
    {
        if(imageView == null) return;
        int imageViewHash = imageView.hashCode();
        String imageFile = imageFileName;
        if(imageId == 0 && Utils.isEmpty(imageFile)) {
            imageView.setImageDrawable(icNoPhoto);
            return;
        }
        if(imageId == 0) {
            Bitmap bitmap = getBitmap(imageFile, isCircle, PI);
            if(bitmap == null) {
                Images imageItem = getImage(imageId, imageFile);
                int accessType = imageItem == null ? 0 : imageItem.getIntValue("access_type");
                String imageFileUrl = imageItem == null ? "" : imageItem.getStringValue("url");
                startImageDownloading(imageId, imageFile, imageFileUrl, imageView, isCircle, accessType);
                return;
            }
            imageView.setImageBitmap(bitmap);
            return;
        }
        Images imageItem = getImage(imageId, imageFileName);
        if(imageItem == null) {
            imageView.setImageDrawable(icNoPhoto);
            return;
        }
        int accessType = imageItem.getIntValue("access_type");
        String imageFileUrl = imageItem.getStringValue("url");
        // An empty name parameter falls back to the row's filename. If both are empty, the method
        // returns and leaves the view as it was.
        imageFile = Utils.isEmpty(imageFile) ? imageItem.getStringValue("filename") : imageFile;
        if(Utils.isEmpty(imageFile)) return;
        String pathToFile = Utils.getPathToFile(imageFile);
        int  imageDownloadedStatus = imageItem.getIntValue("downloaded");
        if(imageDownloadedStatus == 0) {
            if(Utils.isEmpty(pathToFile)) {
                startImageDownloading(imageId, imageFile, imageFileUrl, imageView, isCircle, accessType);
            } else {
                imageUpdateStatus(imageFile, 2);
                setImage(imageFile, pathToFile, imageView, isCircle, isAvatar, imageViewHash);
            }
            return;
        }
        if(imageDownloadedStatus == 2) {
            if(Utils.isEmpty(pathToFile)) {
                startImageDownloading(imageId, imageFile, imageFileUrl, imageView, isCircle, accessType);
            } else {
                setImage(imageFile, pathToFile, imageView, isCircle, isAvatar, imageViewHash);
            }
            return;
        }
        // Another flag adds the view to the file's waiting map only if startImageDownloading has
        // already created it. Because the map is keyed by hashCode, an existing entry for the same
        // view is kept.
        Map<Integer, ImageView> imageViews = getImageViews(imageFile);
        if(imageViews == null) return;
        if(!imageViews.containsKey(imageViewHash)) {
            imageViews.put(imageViewHash, imageView);
        }
    }

    /**
     * Works like the five-argument putImage without the circle crop or avatar cache. Image id 0
     * goes straight to a row lookup by file name instead of trying the local file first. imageView
     * is dereferenced without a null check.
     */
    public void putImageBig(int imageId, String imageFileName, ImageView imageView)
    {
        if(imageId == 0 && Utils.isEmpty(imageFileName)) {
            imageView.setImageDrawable(icNoPhoto);
            return;
        }
        Images imageItem = getImage(imageId, imageFileName);
        if(imageItem == null) {
            imageView.setImageDrawable(icNoPhoto);
            return;
        }
        String imageFileUrl = imageItem.getStringValue("url");
        int accessType = imageItem.getIntValue("access_type");
        String imageFile = Utils.isEmpty(imageFileName) ? imageItem.getStringValue("filename") : imageFileName;
        if(Utils.isEmpty(imageFile)) return;
        int imageViewHash = imageView.hashCode();
        String pathToFile = Utils.getPathToFile(imageFile);
        int imageDownloadedStatus = imageItem.getIntValue("downloaded");
        if(imageDownloadedStatus == 0) {
            if(Utils.isEmpty(pathToFile)) {
                startImageDownloading(imageId, imageFile, imageFileUrl, imageView, false, accessType);
            } else {
                imageUpdateStatus(imageFile, 2);
                setImage(imageFile, pathToFile, imageView, false, false, imageViewHash);
            }
            return;
        }
        if(imageDownloadedStatus == 2) {
            if(Utils.isEmpty(pathToFile)) {
                startImageDownloading(imageId, imageFile, imageFileUrl, imageView, false, accessType);
            } else {
                setImage(imageFile, pathToFile, imageView, false, false, imageViewHash);
            }
            return;
        }
        Map<Integer, ImageView> imageViews = getImageViews(imageFile);
        if(imageViews == null) return;
        if(!imageViews.containsKey(imageViewHash)) {
            imageViews.put(imageViewHash, imageView);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void putMediaFromViewer(final int imageId, final String imageFileNameParam, final ImageView imageView)
    {
        String query;
        if(imageId != 0) {
            query = Utils.getString("SELECT DISTINCT i.pk _id, i.id, i.filename, i.thumbnail_128, i.thumbnail_256, i.thumbnail_512 FROM Images i WHERE i.id=%d", imageId);
        } else {
            query = Utils.getString("SELECT DISTINCT i.pk _id, i.id, i.filename, i.thumbnail_128, i.thumbnail_256, i.thumbnail_512 FROM Images i WHERE filename=%s", sqlLiteral(imageFileNameParam));
        }
        Cursor cursor = Project.getProject().getDatabase().getCursor(query);
        if(cursor == null || cursor.getCount() == 0) {
            if(cursor != null) cursor.close();
            return;
        }
        cursor.moveToFirst();
        String fileName = Utils.gvs(cursor.getString(2));
        // The stored thumbnail_512 value is passed to getPathToFile as is; when no bitmap results,
        // the view keeps its current content.
        if(Utils.getFileMediaTypeByFileName(fileName) == IConstants.MEDIA_TYPE.VIDEO) {
            Bitmap bitmap = getBitmap(Utils.getPathToFile(Utils.gvs(cursor.getString(5))));
            cursor.close();
            if(bitmap == null) return;
            imageView.setImageBitmap(bitmap);
            return;
        }
        Bitmap bitmap = getBitmap(Utils.getPathToFile(fileName));
        // When the full file is missing, putImage starts the normal full-size load, and the
        // largest thumbnail already on disk is shown until that load's callback sets the full
        // image.
        if(bitmap == null) {
            if(Utils.getFileMediaTypeByFileName(fileName) == IConstants.MEDIA_TYPE.VIDEO) {
                putImage(0, imageFileNameParam, imageView);
            } else {
                putImage(imageId, "", imageView);
            }
            // fall back to the largest available thumbnail
            bitmap = getBitmap(Utils.getPathToFile(Utils.getFileNameByUrl2(Utils.gvs(cursor.getString(5)))));
            if(bitmap == null) {
                bitmap = getBitmap(Utils.getPathToFile(Utils.getFileNameByUrl2(Utils.gvs(cursor.getString(4)))));
                if(bitmap == null) {
                    bitmap = getBitmap(Utils.getPathToFile(Utils.getFileNameByUrl2(Utils.gvs(cursor.getString(3)))));
                    cursor.close();
                    if(bitmap == null) return;
                    imageView.setImageBitmap(bitmap);
                    return;
                }
                cursor.close();
                imageView.setImageBitmap(bitmap);
                return;
            }
            cursor.close();
            imageView.setImageBitmap(bitmap);
            return;
        }
        cursor.close();
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Records the view under the file name in imageFiles, creating the entry on first use and
     * otherwise adding to its map. It then sets the flag to 1 on rows with exactly this filename
     * and requests the file. A null view still triggers the download.
     */
    private void startImageDownloading(final int imageId, final String imageFile, final String imageFileUrl, ImageView imageView, Boolean isCircle, int accessType)
    {
        if(imageView != null) {
            int imageViewHash = imageView.hashCode();
            if(!isImageFilesContains(imageFile)) {
                Map<Integer, ImageView> imageViews = new HashMap<>();
                imageViews.put(imageViewHash, imageView);
                imageFiles.add(new ImageFile(imageFile, imageViews));
            } else {
                Map<Integer, ImageView> imageViews = getImageViews(imageFile);
                if(imageViews != null) imageViews.put(imageViewHash, imageView);
            }
        }
        imageUpdateStatus(imageFile, 1);
        Project.getProject().getServerManager().downloadFile(imageId, imageFile, imageFileUrl, accessType, (context, requestId, commandId, error) -> {
            // On failure the flag goes back to 0, but the parked views stay in the map until a
            // later successful download fills them.
            if(error != null) {
                imageUpdateStatus(imageFile, 0);
                return;
            }
            doneImageDownloading(imageFile, isCircle);
        });
    }

    /**
     * Decodes the file, with the crop when isCircle is set. On failure the flag returns to 0. On
     * success the flag becomes 2, every parked view gets the bitmap and the map is cleared. The
     * ImageFile entry itself stays, so the next download of the same name reuses it.
     */
    private void doneImageDownloading(final String imageFile, Boolean isCircle)
    {
        Bitmap bitmap = getBitmap(imageFile, isCircle, DID);
        if(bitmap == null) {
            imageUpdateStatus(imageFile, 0);
            return;
        }
        imageUpdateStatus(imageFile, 2);
        Map<Integer, ImageView> imageViews = getImageViews(imageFile);
        if(imageViews == null) return;
        try {
            for (Map.Entry<Integer, ImageView> item : imageViews.entrySet()) {
                ImageView imageView = item.getValue();
                if (imageView == null) continue;
                imageView.setImageBitmap(bitmap);
            }
            imageViews.clear();
        } catch (Exception ignored) {}
    }

    /**
     * Decodes without cropping.
     */
    public Bitmap getBitmap(final String imageFile, final String who)
    {
        return getBitmap(imageFile, false, who);
    }

    @SuppressWarnings("WeakerAccess")
    public Bitmap getBitmap(final String imageFile, final Boolean isCircle, final String who)
    {
        String pathToFile = Utils.getPathToFile(imageFile);
        if(Utils.isEmpty(pathToFile)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(pathToFile);
        if(bitmap == null) {
            return null;
        }
        if(isCircle) {
            Bitmap trBitmap = transformImage(imageFile, bitmap);
            if(trBitmap == null) {
                return null;
            }
            bitmap = roundThePicture(trBitmap, imageFile);
            if(bitmap == null) {
                return null;
            }
        }
        return bitmap;
    }

    /**
     * Decodes a ready path; an empty path returns null without touching the disk.
     */
    private Bitmap getBitmap(final String pathToFile)
    {
        return Utils.isEmpty(pathToFile) ? null : BitmapFactory.decodeFile(pathToFile);
    }

    @SuppressWarnings("ConstantConditions")
    private void setImage(final String imageFile, final String pathToFile, ImageView imageView, Boolean isCircle, Boolean isAvatar, int imageViewHash)
    {
        if(isAvatar && avatarBitmap != null) {
            imageView.setImageBitmap(avatarBitmap);
            return;
        }
        if(Utils.isEmpty(pathToFile)) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(pathToFile);
        if(bitmap == null) {
            return;
        }
        if(isCircle) {
            bitmap = roundThePicture(bitmap, imageFile);
        }
        if(isAvatar) {
            avatarBitmap = bitmap;
        }
        imageView.setImageBitmap(bitmap);
    }

    @SuppressWarnings("JavadocReference")
    public static void imageUpdateStatus(String imageFileName, int downloadFlag)
    {
        Project.getProject().getDatabase().executeSQL(Utils.getString("UPDATE Images SET downloaded=%d WHERE filename=%s", downloadFlag, sqlLiteral(imageFileName)));
    }

    /**
     * DatabaseUtils.sqlEscapeString wraps the value in single quotes and doubles inner ones, so
     * "it's.jpg" becomes 'it''s.jpg'. String.valueOf turns null into the text "null".
     */
    private static String sqlLiteral(String value)
    {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @SuppressWarnings("JavadocReference")
    public static void imageSizeUpdateStatus(String imageFileNameParam, int downloadFlag, int mediaSize)
    {
        String downloadedField = getDownloadedField(mediaSize);
        String imageFileName = getFileNameClear(imageFileNameParam, mediaSize);
        if (imageFileName.contains(".")) {
            imageFileName = imageFileName.substring(0, imageFileName.lastIndexOf("."));
        }
        // The thumbnail marker and the last extension are stripped. Rows whose filename is that
        // base name, or the base name plus one extension, get the flag. For example,
        // "abc.thumbnail_128.jpg" at size 1 becomes "abc.jpg", then "abc", which matches "abc.jpg"
        // but not "xabc.jpg". A '%' or '_' inside the name is matched literally.
        String pattern = imageFileName.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        Project.getProject().getDatabase().executeSQL(Utils.getString("UPDATE Images SET %s=%d WHERE filename=%s OR (filename LIKE %s ESCAPE '\\' AND filename NOT LIKE %s ESCAPE '\\')", downloadedField, downloadFlag, sqlLiteral(imageFileName), sqlLiteral(pattern + ".%"), sqlLiteral(pattern + ".%.%")));
    }

    /**
     * Writes downloaded1 on rows whose thumbnail_128 equals the given value exactly.
     */
    public static void updateStatusILirImage(String path, int downloadFlag)
    {
        String query = Utils.getString("UPDATE Images SET downloaded1=%d WHERE thumbnail_128=%s", downloadFlag, sqlLiteral(path));
        Project.getProject().getDatabase().executeSQL(query);
    }

    /**
     * Reads downloaded1 of a row matched by filename; the result is 0 when the cursor is null or
     * has no rows.
     */
    public static int getStatusILirImage(String pathToFile)
    {
        String query = Utils.getString("SELECT DISTINCT i.downloaded1 FROM Images i WHERE i.filename=%s", sqlLiteral(pathToFile));
        Cursor cursor = Project.getProject().getDatabase().getCursor(query);
        int status = 0;
        if(cursor != null && cursor.getCount() > 0) {
            status = cursor.getInt(0);
        }
        if(cursor != null) {
            cursor.close();
        }
        return status;
    }

    /**
     * True when no row holds this exact value in the size's name column, for example thumbnail_128
     * for size 1, or when the query returns no cursor.
     */
    public Boolean isFileNameEmpty(int mediaSize, String imageFileName)
    {
        String fileNameField = getFileNameField(mediaSize);
        String query = Utils.getString("SELECT DISTINCT i.pk _id, i.id, i.%s FROM Images i WHERE i.%s=%s", fileNameField, fileNameField, sqlLiteral(imageFileName));
        Cursor cursor = Project.getProject().getDatabase().getCursor(query);
        boolean isEmpty = cursor == null || cursor.getCount() <= 0;
        if(cursor != null) {
            cursor.close();
        }
        return isEmpty;
    }

    /**
     * Returns the url column of a row matched by filename, or "" when none matches.
     */
    public static String getImageUrlByFileName(String imgFileName)
    {
        String query = Utils.getString("SELECT DISTINCT i.pk _id, i.id, i.url FROM Images i WHERE i.filename=%s", sqlLiteral(imgFileName));
        Cursor cursor = Project.getProject().getDatabase().getCursor(query);
        String url = "";
        if(cursor != null && cursor.getCount() > 0) {
            url = Utils.gvs(cursor.getString(2));
        }
        if(cursor != null) {
            cursor.close();
        }
        return url;
    }

    /**
     * Returns access_type of a row matched by filename, or 0 when none matches.
     */
    public static int getImageAccessTypeByFileName(String imgFileName)
    {
        String query = Utils.getString("SELECT DISTINCT i.pk _id, i.id, i.access_type FROM Images i WHERE i.filename=%s", sqlLiteral(imgFileName));
        Cursor cursor = Project.getProject().getDatabase().getCursor(query);
        int accessType = 0;
        if(cursor != null && cursor.getCount() > 0) {
            accessType = cursor.getInt(2);
        }
        if(cursor != null) {
            cursor.close();
        }
        return accessType;
    }

    /**
     * Stores or updates an Images row from a server object and returns its id, or 0 when id or
     * filename is missing, null or the id is 0, in which case nothing is stored. Slashes in the
     * filename become '*' ("a/b.jpg" becomes "a*b.jpg"), and this is written back into
     * responseItem so the saved row uses it.
     */
    public int saveImage(JSONObject responseItem) throws JSONException
    {
        if(!responseItem.has("id") || responseItem.isNull("id")) return 0;
        if(!responseItem.has("filename") || responseItem.isNull("filename")) return 0;
        int imageId = responseItem.getInt("id");
        if(imageId == 0) return 0;
        String fileName = responseItem.getString("filename").replace("/", "*");
        responseItem.put("filename", fileName);
        // A thumbnail that is a full URL keeps its slashes, any other value gets the same '*'
        // replacement, and a missing or null thumbnail is stored as "".
        if(responseItem.has("thumbnail_128") && !responseItem.isNull("thumbnail_128")) {
            String thumbnail128 = responseItem.getString("thumbnail_128");
            if(!thumbnail128.matches("\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]")) {
                responseItem.put("thumbnail_128", responseItem.getString("thumbnail_128").replace("/", "*"));
            }
        } else {
            responseItem.put("thumbnail_128", "");
        }
        if(responseItem.has("thumbnail_256") && !responseItem.isNull("thumbnail_256")) {
            String thumbnail256 = responseItem.getString("thumbnail_256");
            if(!thumbnail256.matches("\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]")) {
                responseItem.put("thumbnail_256", responseItem.getString("thumbnail_256").replace("/", "*"));
            }
        } else {
            responseItem.put("thumbnail_256", "");
        }
        if(responseItem.has("thumbnail_512") && !responseItem.isNull("thumbnail_512")) {
            String thumbnail512 = responseItem.getString("thumbnail_512");
            if(!thumbnail512.matches("\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]")) {
                responseItem.put("thumbnail_512", responseItem.getString("thumbnail_512").replace("/", "*"));
            }
        } else {
            responseItem.put("thumbnail_512", "");
        }

        // With a non-zero id, getImage looks up by id only. An existing row takes the new values
        // through setObject, and a new row starts with all four flags at 0.
        Images imageItem = ImageManager.getImage(imageId, fileName);
        if (imageItem == null) {
            imageItem = (Images) Project.getProject().getDatabase().addItem("Images", responseItem);
            imageItem.setIntValue("downloaded", 0);
            imageItem.setIntValue("downloaded1", 0);
            imageItem.setIntValue("downloaded2", 0);
            imageItem.setIntValue("downloaded3", 0);
        } else {
            imageItem.setObject(responseItem);
        }
        imageItem.saveDB();
        return imageId;
    }

    /**
     * Copies the four flags from the row found by origFileName to every row with newImageId; if no
     * row has that file name, nothing is written.
     */
    public void copyImageState(String origFileName, int newImageId)
    {
        Images imageItem = ImageManager.getImage(0, origFileName);
        if(imageItem == null) return;
        String query = Utils.getString("UPDATE Images SET downloaded=%d, downloaded1=%d, downloaded2=%d, downloaded3=%d WHERE id=%d",
                imageItem.getIntValue("downloaded"),
                imageItem.getIntValue("downloaded1"),
                imageItem.getIntValue("downloaded2"),
                imageItem.getIntValue("downloaded3"),
                newImageId);
        Project.getProject().getDatabase().executeSQL(query);
    }

    /**
     * Looks up by id when it is non-zero, otherwise by exact filename. Returns null when the id is
     * 0 and the name is empty.
     */
    public static Images getImage(final int imageId, final String imageFileName)
    {
        if(imageId == 0 && Utils.isEmpty(imageFileName)) return null;
        if(imageId != 0) {
            return (Images) Project.getProject().getDatabase().getItemById("Images", imageId);
        } else {
            String query = Utils.getString("filename=%s", sqlLiteral(imageFileName));
            return (Images) Project.getProject().getDatabase().getItemByQuery("Images", query);
        }
    }

    @SuppressWarnings("JavadocReference")
    public Images getImageByFileName(String fileName)
    {
        if(Utils.isEmpty(fileName)) return null;
        String query = Utils.getString("filename=%s", sqlLiteral(fileName));
        return (Images) Project.getProject().getDatabase().getItemByQuery("Images", query);
    }

    /**
     * Returns the id of a row matched by filename, or 0 when none matches.
     */
    public int getImageIdByFileName(String imageFileName)
    {
        String query = Utils.getString("SELECT DISTINCT i.pk _id, i.id FROM Images i WHERE i.filename=%s", sqlLiteral(imageFileName));
        Cursor cursor = Project.getProject().getDatabase().getCursor(query);
        int imageId = 0;
        if(cursor != null && cursor.getCount() > 0) {
            imageId = cursor.getInt(1);
        }
        if(cursor != null) {
            cursor.close();
        }
        return imageId;
    }

    /**
     * Returns the stored filename, or "" for id 0 or a missing row.
     */
    public static String getImageFileNameById(int imageId)
    {
        if(imageId == 0) return "";
        Images imageItem = (Images) Project.getProject().getDatabase().getItemById("Images", imageId);
        if(imageItem == null) return "";
        return imageItem.getStringValue("filename");
    }

    /**
     * True when at least one row has this id.
     */
    public boolean isImageExist(int imageId)
    {
        String query = Utils.getString("SELECT DISTINCT i.pk _id, i.id FROM Images i WHERE i.id=%d", imageId);
        Cursor cursor = Project.getProject().getDatabase().getCursor(query);
        boolean isExist = cursor != null && cursor.getCount() > 0;
        if(cursor != null) {
            cursor.close();
        }
        return isExist;
    }

    /**
     * Deletes the files named in the filename and three thumbnail columns from the app files
     * folder, then the row. If no row has the id, nothing happens.
     */
    public void deleteOldImage(int imageId)
    {
        String query = Utils.getString("SELECT DISTINCT i.pk _id, i.id, i.filename, i.thumbnail_128, i.thumbnail_256, i.thumbnail_512 FROM Images i WHERE i.id=%d", imageId);
        Cursor cursor = Project.getProject().getDatabase().getCursor(query);
        if(cursor == null || cursor.getCount() == 0) {
            if(cursor != null) cursor.close();
            return;
        }
        cursor.moveToFirst();
        String partPath = Utils.getAppFilesPath(LirApplication.getAppContext()) + File.separator;
        removeFileFromDisk(imageId, partPath + Utils.gvs(cursor.getString(2)));
        removeFileFromDisk(imageId, partPath + Utils.gvs(cursor.getString(3)));
        removeFileFromDisk(imageId, partPath + Utils.gvs(cursor.getString(4)));
        removeFileFromDisk(imageId, partPath + Utils.gvs(cursor.getString(5)));
        cursor.close();
        Project.getProject().getDatabase().executeSQL(Utils.getString("DELETE FROM Images WHERE id=%d", imageId));
    }

    /**
     * A file that can't be deleted, or a failure while deleting it, is ignored.
     */
    private void removeFileFromDisk(int id, String pathFile)
    {
        try {
            File file = new File(pathFile);
            file.delete();
        } catch (Exception ignored) {}
    }

    /**
     * CircularTransformation recycles the source, so callers must not use the passed bitmap
     * afterwards; a null bitmap returns null.
     */
    public Bitmap roundThePicture(Bitmap bitmap, String fileName)
    {
        if(bitmap == null) return null;
        return new CircularTransformation().transform(bitmap);
    }

    /**
     * Portrait and square bitmaps are returned unchanged. A landscape bitmap is cut to its left
     * part, width height minus 10: 400x300 becomes 290x300. The file on disk is replaced with that
     * crop as JPEG at quality 80.
     */
    private Bitmap transformImage(String imgFileName, Bitmap bitmap)
    {
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();
        if(imgWidth <= imgHeight) {
            return bitmap;
        }
        int newWidth = imgWidth - (imgWidth - imgHeight) - 10;
        String pathToFile = Utils.getPathToFile(imgFileName);
        if(Utils.isEmpty(pathToFile)) {
            return null;
        }
        // the cropped image replaces the original file on disk
        File fileOld = new File(pathToFile);
        // The original is deleted before the crop is written; if deletion fails, null is returned
        // and nothing is written.
        boolean res = fileOld.delete();
        if(!res) return null;
        try(FileOutputStream fos = new FileOutputStream(pathToFile)) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, newWidth, imgHeight);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (IOException e) {
            return null;
        }
        return bitmap;
    }

    /**
     * Picasso Transformation that draws the source into a centred circle.
     */
    public static class CircularTransformation implements Transformation
    {
        CircularTransformation() {}

        @Override
        public Bitmap transform(Bitmap source)
        {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            if(source.getWidth() < source.getHeight()){
                canvas.drawCircle(source.getWidth() / 2f, source.getHeight() / 2f, source.getWidth() / 2f, paint);
            } else {
                canvas.drawCircle(source.getWidth() / 2f, source.getHeight() / 2f, source.getHeight() / 2f, paint);
            }
            if(source != output) {
                source.recycle();
            }
            return output;
        }

        /**
         * Picasso uses this key to tell transformed results apart in its cache.
         */
        @Override
        public String key() { return "circle"; }
    }

    /**
     * If reading fails, the empty array makes decodeByteArray return null.
     */
    private Bitmap getBitmapTest(String pathToFile)
    {
        if(Utils.isEmpty(pathToFile)) return null;
        byte[] imageBytes = new byte[0];
        try {
            imageBytes = readInFile(pathToFile);
        } catch (IOException e) {e.printStackTrace();}
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    /**
     * Reads the whole file in 16 KB chunks until read returns -1, then returns the bytes.
     */
    private byte[] readInFile(String path) throws IOException
    {
        File file = new File(path);
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024 * 16];
        while(true) {
            int length = in.read(buf, 0, buf.length);
            if(length == -1) break;
            out.write(buf, 0, length);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Downsamples the photo, turns it upright from its EXIF orientation, and overwrites the file
     * as JPEG at quality 80. Returns the path, or "" if decoding, deleting or writing fails.
     */
    public static String compressBitmapFile(final String filePath, final int reqWidth, final int reqHeight)
    {
        int orientation = 0;
        try {
            // A missing or unreadable EXIF block leaves the orientation at 0, so no rotation is
            // applied.
            ExifInterface exif = new ExifInterface(filePath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException ignored) {}
        //Decode the image file downsampled to the requested size
        Bitmap bmScaledSelf = decodeSampledBitmapFromResource(filePath, reqWidth, reqHeight);
        if(bmScaledSelf == null) return "";
        // Only the 90, 180 and 270 rotation tags are handled; a 270 tag rotates by -90 degrees.
        if(orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270 ||orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : (orientation == ExifInterface.ORIENTATION_ROTATE_270 ? -90 : 180));
            bmScaledSelf = Bitmap.createBitmap(bmScaledSelf, 0, 0, bmScaledSelf.getWidth(), bmScaledSelf.getHeight(), matrix, true);
        }
        // With reqWidth 1200, the shorter side is scaled to the request. With a 1200 request for
        // both sides, a 2000x1500 decode becomes 1600x1200.
        if(reqWidth == 1200) {
            if(bmScaledSelf.getWidth() >= bmScaledSelf.getHeight()) {
                bmScaledSelf = Bitmap.createScaledBitmap(bmScaledSelf, bmScaledSelf.getWidth() * reqHeight / bmScaledSelf.getHeight(), reqHeight, false);
            } else {
                bmScaledSelf = Bitmap.createScaledBitmap(bmScaledSelf, reqWidth, bmScaledSelf.getHeight() * reqWidth / bmScaledSelf.getWidth(), false);
            }
        }
        //Generate the new picture file
        File originFile = new File(filePath);
        // The original is deleted before the new file is written; if deletion fails, "" is
        // returned.
        if(!originFile.delete()) return "";
        try(FileOutputStream fos = new FileOutputStream(filePath)) {
            bmScaledSelf.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
        } catch (IOException ignored) {return "";}
        return filePath;
    }

    /**
     * The first decode reads only the bounds, to choose the sample size. The second decodes in
     * RGB_565, which uses two bytes per pixel and has no alpha.
     */
    private static Bitmap decodeSampledBitmapFromResource(String filePath, int reqWidth, int reqHeight)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Doubles the sample size while both halved sides, divided by it, stay above the request. For
     * 4000x3000 against 1200x1200, the halves are 2000 and 1500; a size of 1 passes, but at 2 the
     * value 1000 does not, so 2 is returned. Images no larger than the request, or whose bounds
     * could not be read, get 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /** imageFiles class */
    public class ImageFile
    {
        /**
         * Waiting views keyed by hashCode, filled and cleared by doneImageDownloading.
         */
        Map<Integer, ImageView> imageViews;
        /**
         * Exact, case-sensitive key matched by isImageFilesContains and getImageViews.
         */
        private String fileName;

        ImageFile(String fileName, Map<Integer, ImageView> imageViews)
        {
            this.fileName = fileName;
            this.imageViews = imageViews;
        }

        public String getFileName()
        {
            return fileName;
        }

        public void setFileName(String fileName)
        {
            this.fileName = fileName;
        }
    }

    /**
     * True when an entry's name equals the file name exactly.
     */
    private Boolean isImageFilesContains(String imageFile)
    {
        for(ImageFile item: imageFiles) {
            if(item == null) continue;
            if(item.fileName.contentEquals(imageFile)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("JavadocReference")
    private Map<Integer, ImageView> getImageViews(String imageFile)
    {
        if(Utils.isEmpty(imageFile)) return null;
        for(ImageFile item: imageFiles) {
            if(item == null) continue;
            if(Utils.isEmpty(item.fileName)) continue;
            if(item.fileName.contentEquals(imageFile)) {
                return item.imageViews;
            }
        }
        return null;
    }

    /** CLEAR FILES PATH ***************************************************************************/

    public static void clearFilesPath()
    {
        // Collects the names that must stay in the app files folder, from rows with flag 2 for
        // each size and from chat messages waiting to be resent, and resets flag 1 values to 0
        // along the way. It then deletes every other plain file in that folder.
        List<String> nonClearFiles = new ArrayList<>();
        ArrayList<Integer> updateImages = new ArrayList<>();
        checkImages(nonClearFiles, updateImages, "downloaded", "filename", 0);
        checkImages(nonClearFiles, updateImages, "downloaded1", "thumbnail_128", 1);
        checkImages(nonClearFiles, updateImages, "downloaded2", "thumbnail_256", 2);
        checkImages(nonClearFiles, updateImages, "downloaded3", "thumbnail_512", 3);
        checkResendFiles(nonClearFiles);
        String folderPath = Utils.getAppFilesPath(LirApplication.getAppContext());
        if(Utils.isEmpty(folderPath)) return;
        File directory = new File(folderPath);
        if(!directory.isDirectory()) return;
        // Objects.requireNonNull throws NullPointerException if the folder can't be listed.
        for (File item : Objects.requireNonNull(directory.listFiles())) {
            if(item.isDirectory()) continue;
            // Names are compared in lower case because the kept names are stored lower-cased.
            String filePath = item.getName().toLowerCase();
            // Files whose names contain "icons-" or "icons/" are kept whatever the tables say.
            if(!nonClearFiles.contains(filePath) && !filePath.contains("icons-") && !filePath.contains("icons/")) {
                item.delete();
            }
        }
    }

    /**
     * For one size: a row with flag 1 has its id queued so the flag is reset to 0 after the scan.
     * A row with flag 2 has the size's file name, built from filename by
     * Utils.getFileNameByMediaSize and lower-cased, added to the kept names.
     */
    private static void checkImages(List<String> nonClearFiles, List<Integer> updateImages, String downloadedField, String fileNameField, int mediaSize)
    {
        String query = Utils.getString("SELECT i.pk _id, i.id, i.%s, i.%s, i.filename FROM Images i", downloadedField, fileNameField);
        Cursor cursor = Project.getProject().getDatabase().getCursor(query);
        if(cursor == null || cursor.getCount() <= 0) {
            if(cursor != null) cursor.close();
            return;
        }
        do {
            int imageId = cursor.getInt(1);
            int downloaded = cursor.getInt(2);
            String filePath = Utils.getFileNameByMediaSize(cursor.getString(4), mediaSize).toLowerCase();
            if(downloaded == 1) {
                if(!updateImages.contains(imageId)) updateImages.add(imageId);
            } else if(downloaded == 2) {
                if(!nonClearFiles.contains(filePath)) nonClearFiles.add(filePath);
            }
        } while(cursor.moveToNext());
        cursor.close();
        for(int id: updateImages) {
            Project.getProject().getDatabase().executeSQL(Utils.getString("UPDATE Images SET %s=0 WHERE id=%d", downloadedField, id));
        }
    }

    private static void checkResendFiles(List<String> nonClearFiles)
    {
        // Only messages with status -1 count. Their extra text is split on '/', and each item on
        // ':'. Each item must have at least four ':' fields, and fields 0 and 3 are kept as file
        // names.
        Cursor cursor = Project.getProject().getDatabase().getCursor("SELECT cm.pk _id, cm.id, cm.extra, cm.status FROM ChatMessages cm");
        if(cursor == null || cursor.getCount() <= 0) {
            if(cursor != null) cursor.close();
            return;
        }
        do {
            int status = cursor.getInt(3);
            if(status == -1) {
                String extra = Utils.gvs(cursor.getString(2));
                // In a do-while, continue jumps to the moveToNext condition, so an empty extra
                // just moves on to the next row.
                if(Utils.isEmpty(extra)) continue;
                String[] extraA = extra.split("/");
                for(String item: extraA) {
                    String[] itemA = item.split(":");
                    String fileName = itemA[0].toLowerCase();
                    if(!nonClearFiles.contains(fileName)) nonClearFiles.add(fileName);
                    fileName = itemA[3].toLowerCase();
                    if(!nonClearFiles.contains(fileName)) nonClearFiles.add(fileName);
                }
            }
        } while(cursor.moveToNext());
        cursor.close();
    }

    /**
     * Deletes the old "icons-icon" files from the app files folder and resets interrupted icon
     * downloads. Then any icon with flag 2 whose disk file can't be found in the icons folder gets
     * its status set back to 0 through the DB manager.
     */
    public static void updateIconsFilesPath()
    {
        deleteOldIcons();
        List<String> nonClearFiles = new ArrayList<>();
        checkIcons(nonClearFiles, new ArrayList<>());
        String folderPath = Utils.getAppIconsPath();
        if(Utils.isEmpty(folderPath)) return;
        File directory = new File(folderPath);
        if(!directory.isDirectory()) return;
        for(String fileName: nonClearFiles) {
            if(!Utils.isEmpty(Utils.getPathToIcon(fileName))) continue;
            Project.getProject().getDBManager().iconUpdateStatusByFileNameDisk(fileName, 0);
        }
    }

    /**
     * Deletes plain files in the app files folder whose lower-cased name contains "icons-icon".
     */
    private static void deleteOldIcons()
    {
        String folderPath = Utils.getAppFilesPath(LirApplication.getAppContext());
        if(Utils.isEmpty(folderPath)) return;
        File directory = new File(folderPath);
        if(!directory.isDirectory()) return;
        for (File item : Objects.requireNonNull(directory.listFiles())) {
            if(item == null || item.isDirectory()) continue;
            String filePath = item.getName().toLowerCase();
            if(filePath.contains("icons-icon")) {
                item.delete();
            }
        }
    }

    /**
     * Icons with flag 1 have their status reset to 0 by id after the scan, and icons with flag 2
     * add their filename_disk value to the kept names.
     */
    private static void checkIcons(List<String> nonClearFiles, List<Integer> updateImages)
    {
        Cursor cursor = Project.getProject().getDatabase().getCursor("SELECT i.pk _id, i.id, i.filename, i.filename_disk, i.downloaded FROM Icons i");
        if(cursor == null || cursor.getCount() <= 0) {
            if(cursor != null) cursor.close();
            return;
        }
        int downloadedIndex = 4;
        int fileNameDiskIndex = 3;
        do {
            int imageId = cursor.getInt(1);
            int downloaded = cursor.getInt(downloadedIndex);
            String filePath = Utils.gvs(cursor.getString(fileNameDiskIndex));
            if(downloaded == 1) {
                if(!updateImages.contains(imageId)) updateImages.add(imageId);
            } else if(downloaded == 2) {
                if(!nonClearFiles.contains(filePath)) nonClearFiles.add(filePath);
            }
        } while(cursor.moveToNext());
        cursor.close();
        for(int id: updateImages) {
            Project.getProject().getDBManager().iconUpdateStatusById(id, 0);
        }
    }
}
