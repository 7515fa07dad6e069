/*
 * Turns the camera and gallery results into a file in the cache's images folder. createPhoto
 * records the file the camera is asked to fill in photoFile, so the same ImagePicker instance must
 * receive that result. A gallery result is copied from its content URI into a new file. getPhoto
 * picks the path from the request code. The handleResult methods run it, with shrinking added in
 * handleResult, on the io scheduler and deliver the file or the error on the main thread.
 */
package hu.qualaza.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import hu.qualaza.android.util.image.ImageUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera or picks one from the gallery, as a file of the app's cache
 * (folder "images", shared with the camera app through the FileProvider
 * "<package>.fileprovider"). The activity hands its results to handleResult or handleResult2,
 * which emit the photo file on the main thread, or nothing for other results.
 */
public class ImagePicker {

    /**
     * The two codes are consecutive, so both results can be told apart. The activity must pass
     * them here unchanged.
     */
    public static final int REQUEST_SELECT_PHOTO = ImageUtil.IMAGE_PICKER;
    public static final int REQUEST_CREATE_PHOTO = ImageUtil.IMAGE_PICKER + 1;
    private static final String IMAGES_FOLDER = "images";

    private final Context context;
    /** Where the camera app is asked to write the photo being taken. */
    private File photoFile;

    public ImagePicker(Context context) {
        // Only the application context is kept, so a picker that outlives its activity does not
        // hold on to the activity.
        this.context = context.getApplicationContext();
    }

    public void createPhoto(Activity activity) {
        photoFile = newImageFile();
        // getUriForFile throws if no FileProvider with this authority covers the images folder.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app writes into this app's own cache file, so it needs write access to the
        // URI as well as read access.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CREATE_PHOTO);
    }

    public void selectPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    /**
     * The photo, made at most ImageUtil.MAX_PHOTO_SIZE pixels high.
     */
    public Observable<File> handleResult(int requestCode, int resultCode, Intent data) {
        // A failure in copying or shrinking reaches the subscriber through onError. A cancelled or
        // unrelated result completes with no item.
        return getPhoto(requestCode, resultCode, data)
                .map(this::shrink)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The photo as the camera or gallery gave it.
     */
    public Observable<File> handleResult2(int requestCode, int resultCode, Intent data) {
        return getPhoto(requestCode, resultCode, data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<File> getPhoto(int requestCode, int resultCode, Intent data) {
        // A cancelled camera leaves photoFile set, and the next createPhoto replaces it.
        if (resultCode != Activity.RESULT_OK) {
            return Observable.empty();
        }
        if (requestCode == REQUEST_CREATE_PHOTO && photoFile != null) {
            // photoFile is cleared once it is delivered, so a second result for the same request
            // gives nothing.
            File file = photoFile;
            photoFile = null;
            return Observable.just(file);
        }
        if (requestCode == REQUEST_SELECT_PHOTO && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // fromCallable defers the copy until subscription, so it runs on the io scheduler that
            // the handleResult methods set.
            return Observable.fromCallable(() -> copyToFile(uri));
        }
        return Observable.empty();
    }

    private File newImageFile() {
        File folder = new File(context.getCacheDir(), IMAGES_FOLDER);
        folder.mkdirs();
        return new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    private File copyToFile(Uri uri) throws IOException {
        File file = newImageFile();
        // Copying gives later steps, such as shrink, a plain file path to decode.
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Can't open " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // Copies in 8192-byte chunks, and read returns -1 at the end of the stream. Both
                // streams are closed even when a read or a write fails.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file;
    }

    /**
     * Rewrites the photo scaled down when it is taller than ImageUtil.MAX_PHOTO_SIZE.
     */
    private File shrink(File file) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // decodeFile returns null for data it cannot decode, and this ends the stream with an
        // IOException.
        if (bitmap == null) {
            throw new IOException("Not an image: " + file);
        }
        Bitmap resized = ImageUtil.getImageResized(bitmap);
        // Only a new bitmap is written, over the same file. When getImageResized hands back the
        // same object, the file is left untouched.
        if (resized != bitmap) {
            // The full-size bitmap is freed before saving, so both bitmaps are not held while the
            // resized one is written.
            bitmap.recycle();
            if (!ImageUtil.saveToFile(resized, file.getAbsolutePath())) {
                throw new IOException("Can't write " + file);
            }
        }
        return file;
    }
}
