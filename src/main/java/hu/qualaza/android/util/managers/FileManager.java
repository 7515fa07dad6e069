/*
 * Builds JPEG file paths in the app's external cache directory, named from the current time down
 * to the millisecond. Names are unique only per millisecond, so two calls in the same millisecond
 * get the same path.
 */
package hu.qualaza.android.util.managers;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FileManager {

    private final SimpleDateFormat DefaultDateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
    private Context context;

    public FileManager(Context context) {
        this.context = context;
    }

    public String generatePrivateFileName() {
        StringBuilder fileName = new StringBuilder();
        fileName.append(context.getExternalCacheDir());
        fileName.append("/");
        fileName.append(DefaultDateFormatter.format(new Date()));
        fileName.append(".jpg");

        return fileName.toString();
    }

}
