package org.achartengine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This class represents a Serializable bitmap.
 */
public class SerializableBitmap implements Serializable {

    private Bitmap mBitmap;

    /**
     * Constructor with resource id
     * @param context
     * @param resId
     */
    public SerializableBitmap (Context context, int resId) {
        mBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Constructor with resource id, will get bitmap then scale to fit parameter width and height
     * @param context
     * @param resId
     * @param width
     * @param height
     */
    public SerializableBitmap (Context context, int resId, int width, int height) {
        mBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // The decoded bitmap is replaced by the scaled copy, so width and height must be positive.
        mBitmap = Bitmap.createScaledBitmap(mBitmap, width, height, true);
    }

    /**
     * A place to define how to serialize the bitmap
     * @param out
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 does not reduce image quality.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 0, buffer);
        byte[] b = buffer.toByteArray();

        // Only raw bytes are written, with no length prefix, so readObject must read to the end of
        // the stream.
        out.write(b, 0, b.length);
    }

    /**
     * A place to define how to deserialize the bitmap
     * @param in
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int b;
        // Reads until end of stream, so this object must be the last thing written to the stream.
        while ((b = in.read()) != -1) {
            buffer.write(b);
        }

        byte[] c = buffer.toByteArray();

        // A null result means the bytes could not be decoded, leaving mBitmap null.
        mBitmap = BitmapFactory.decodeByteArray(c, 0, c.length);
    }

    /**
     * Return the bitmap object
     * @return a bitmap representing the image
     */
    public Bitmap getBitmap () {
        return mBitmap;
    }
}
