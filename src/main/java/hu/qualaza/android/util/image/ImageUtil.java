/*
 * Static helpers for camera photos. getPhoto takes the image held by a MagicalCamera and rotates
 * it upright from its stored orientation. getImageResized caps the height at MAX_PHOTO_SIZE and
 * keeps the aspect ratio. saveToFile writes a bitmap as JPEG and then recycles it. The resizer and
 * the saver swallow failures and report them as false or as the unchanged input bitmap.
 */
package hu.qualaza.android.util.image;

import android.graphics.Bitmap;

import com.frosquivel.magicalcamera.MagicalCamera;

import hu.qualaza.android.util.Logs;

import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

public class ImageUtil {

    public static final int IMAGE_PICKER = 7;
    public static final int MAGIC_CAMERA_RESIZE_VALUE = 40;
    public static final int MAX_PHOTO_SIZE = 1500;

    /**
     * Returns null when there is no photo, when the image information cannot be initialised, or
     * when no private information is present; otherwise it returns the picture rotated by the
     * camera.
     */
    public static Bitmap getPhoto(MagicalCamera magicalCamera) {
        Bitmap photo = null;
        if (magicalCamera.getPhoto() != null) {
            if (magicalCamera.initImageInformation()) {
                if (magicalCamera.getPrivateInformation() != null) {
                    // Orientation 3 is corrected with 180 degrees, 6 with 90 and 8 with 270. Any
                    // other value still goes through rotatePicture with 0 degrees, so a bitmap is
                    // returned.
                    switch (Integer.valueOf(magicalCamera.getPrivateInformation().getOrientation())) {
                        case 3:
                            photo = magicalCamera.rotatePicture(180);
                            break;
                        case 6:
                            photo = magicalCamera.rotatePicture(90);
                            break;
                        case 8:
                            photo = magicalCamera.rotatePicture(270);
                            break;
                        default:
                            photo = magicalCamera.rotatePicture(0);
                            break;
                    }
                }
            }
        }

        return photo;
    }

    /**
     * True means compress ran without throwing; any exception while opening or writing gives
     * false.
     */
    public static boolean saveToFile(Bitmap bitmap, String fileName) {
        FileOutputStream out = null;
        boolean success = false;

        try {
            out = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            success = true;

        } catch (Exception e) {
            success = false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }

                // The bitmap is recycled once the stream is closed, even when saving failed, so
                // callers must not draw or reuse it after this call.
                bitmap.recycle();
            } catch (IOException e) {
                Logs.d("Close stream error: " + e.toString());
            }
        }

        return success;
    }

    /**
     * Only the height is limited and the width follows the same ratio. For example, 2000 wide by
     * 3000 high gives a scale of 1500/3000 = 0.5000 and a 1000x1500 result. A bitmap 1333 wide and
     * 2000 high gives a scale of 0.7500 and a width of 999.75, which toBigInteger truncates to
     * 999.
     */
    public static Bitmap getImageResized(Bitmap bitmap) {
        Bitmap result = bitmap;

        try {
            Logs.d("getImageResized");
            int destHeight = MAX_PHOTO_SIZE;
            int origHeight = bitmap.getHeight();

            Logs.d("__origHeight: " + origHeight + " - destHeight: " + destHeight);

            if (origHeight > destHeight) {
                Logs.d("__need to resize");

                BigDecimal destHeightBigD = new BigDecimal(destHeight);
                BigDecimal origHeightBigD = new BigDecimal(bitmap.getHeight());
                // The scale is rounded half-even to four decimals before it is multiplied by the
                // width.
                BigDecimal scaleR = destHeightBigD.divide(origHeightBigD, 4, BigDecimal.ROUND_HALF_EVEN);
                BigDecimal origWidthBigD = new BigDecimal(bitmap.getWidth());
                int destWidth = origWidthBigD.multiply(scaleR).toBigInteger().intValue();

                Logs.d("__scale: " + scaleR + " - w: " + destWidth + " - h: " + destHeight);

                result = Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, false);
            }

        } catch (Exception e) {
        } catch (OutOfMemoryError om) {
        }

        // Any exception or OutOfMemoryError during scaling is swallowed, so the original bitmap
        // comes back unchanged. When scaling succeeds, the original is not recycled here.
        return result;
    }

}
