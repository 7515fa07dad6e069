// Stand-in for the MagicalCamera library: the photo is an image file already taken; its EXIF orientation is read from it.
package com.frosquivel.magicalcamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class MagicalCamera {

    private final String photoPath;
    private Bitmap photo;
    private PrivateInformation privateInformation;

    public MagicalCamera(String photoPath) {
        this.photoPath = photoPath;
    }

    public Bitmap getPhoto() {
        if (photo == null && photoPath != null) {
            photo = BitmapFactory.decodeFile(photoPath);
        }
        return photo;
    }

    /** Reads the photo's EXIF data; false when the file has none that can be read. */
    public boolean initImageInformation() {
        try {
            ExifInterface exif = new ExifInterface(photoPath);
            privateInformation = new PrivateInformation(
                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            return true;
        } catch (IOException e) {
            privateInformation = null;
            return false;
        }
    }

    public PrivateInformation getPrivateInformation() {
        return privateInformation;
    }

    /** The photo turned clockwise by the given degrees. */
    public Bitmap rotatePicture(int degrees) {
        Bitmap source = getPhoto();
        if (source == null || degrees % 360 == 0) return source;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        photo = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        return photo;
    }

    /** The photo's EXIF data the code reads. */
    public static class PrivateInformation {
        private final int orientation;

        PrivateInformation(int orientation) {
            this.orientation = orientation;
        }

        public String getOrientation() {
            return String.valueOf(orientation);
        }
    }
}
