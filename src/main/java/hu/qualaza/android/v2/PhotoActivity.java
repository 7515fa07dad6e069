/*
 * A full-screen photo viewer. It takes its image from intent extras, preferring the URL and
 * falling back to the file path. It loads the image through the skeleton ImageLoader, scaled to
 * fit the screen, and finishes when the photo is tapped.
 */
package hu.qualaza.android.v2;

import android.view.View;
import android.widget.ImageView;

import hu.qualaza.android.R;
import hu.qualaza.android.base.activity.BasisActivity;

import io.dalralor.skeleton.util.image.ImageLoader;

/**
 * Shows one photo full screen: a remote image under "param_url" or a local file under
 * "param_file" (its absolute path). A tap closes it.
 */
public class PhotoActivity extends BasisActivity {

    public static final String PARAM_URL = "param_url";
    public static final String PARAM_FILE = "param_file";

    @Override
    public int getLayout() {
        return R.layout.activity_photo;
    }

    @Override
    public void init(View view) {
        ImageView photo = (ImageView) findViewById(R.id.photo);
        String source = getIntent().getStringExtra(PARAM_URL);
        if (source == null) {
            // Glide reads a path starting with "/" as a local file.
            source = getIntent().getStringExtra(PARAM_FILE);
        }
        // With neither extra set, source stays null and goes to the loader as is; caching is on
        // for both remote and local sources.
        getImageLoader().load().url(source).scaleType(ImageLoader.FIT_CENTER).cacheEnable(true).into(photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
