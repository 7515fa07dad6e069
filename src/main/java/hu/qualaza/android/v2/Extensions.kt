/*
 * Small view and image helpers for Android screens. `visible` switches a view between shown and
 * gone. `onChange` reports only the finished text of each edit. The two image helpers turn a
 * bitmap or an image file into a single-line Base64 string. `resize` reads the file twice: first
 * only its dimensions, to choose a sampling step, then its pixels. It writes the JPEG to the cache
 * directory and encodes the same bytes, so the returned file and string always hold identical
 * content.
 */
package hu.qualaza.android.v2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.View
import android.widget.EditText
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Shows the view when true, otherwise removes it from the layout (GONE).
 */
fun View.visible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Calls onChange with the new text after every edit.
 */
fun EditText.onChange(onChange: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // A null Editable is passed on as an empty string, so the callback never receives
            // null.
            onChange(s?.toString() ?: "")
        }
    })
}

/**
 * The bitmap as PNG, Base64 encoded on one line.
 */
fun Bitmap.toBase64(): String {
    val stream = ByteArrayOutputStream()
    // PNG is lossless, so Android ignores the quality argument here; NO_WRAP keeps line breaks out
    // of the encoded text.
    compress(Bitmap.CompressFormat.PNG, 100, stream)
    return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
}

/**
 * Scales the image file down to fit into maxWidth x maxHeight (keeping its aspect ratio; a smaller
 * image keeps its size), saves it as a JPEG in the cache directory and returns that file with its
 * content Base64 encoded on one line.
 */
fun File.resize(context: Context, maxWidth: Int, maxHeight: Int): Pair<File, String> {
    val bounds = BitmapFactory.Options()
    bounds.inJustDecodeBounds = true
    BitmapFactory.decodeFile(absolutePath, bounds)

    // Decode at the largest power-of-two reduction that still covers the target size.
    var sampleSize = 1
    // Example: a 4000x3000 file with a 1024x768 target. 4000/2=2000 is at least 1024, so
    // sampleSize becomes 2. Then 4000/4=1000 is below 1024 and 3000/4=750 is below 768, so the
    // loop stops at 2. That decodes 2000x1500, which the scaling below brings to 1024x768 (scale
    // 0.512).
    while (bounds.outWidth / (sampleSize * 2) >= maxWidth || bounds.outHeight / (sampleSize * 2) >= maxHeight) {
        sampleSize *= 2
    }
    val options = BitmapFactory.Options()
    options.inSampleSize = sampleSize
    val decoded = BitmapFactory.decodeFile(absolutePath, options)
            ?: throw IllegalArgumentException("Not an image: $absolutePath")

    // Capping the scale at 1 means a smaller image is never enlarged; the Math.max(1, …) below
    // keeps each side at least one pixel wide.
    val scale = minOf(1f, maxWidth.toFloat() / decoded.width, maxHeight.toFloat() / decoded.height)
    val scaled = if (scale < 1f) {
        Bitmap.createScaledBitmap(decoded, Math.max(1, (decoded.width * scale).toInt()), Math.max(1, (decoded.height * scale).toInt()), true)
    } else {
        decoded
    }

    val bytes = ByteArrayOutputStream()
    scaled.compress(Bitmap.CompressFormat.JPEG, 90, bytes)
    // The millisecond timestamp in the name keeps outputs made at different times from the same
    // source file apart.
    val target = File(context.cacheDir, "resized_" + System.currentTimeMillis() + "_" + name.substringBeforeLast('.') + ".jpg")
    FileOutputStream(target).use { it.write(bytes.toByteArray()) }
    return Pair(target, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
}
