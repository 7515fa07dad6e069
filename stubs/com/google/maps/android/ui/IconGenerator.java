// Stand-in for android-maps-utils' IconGenerator: draws a text label on a coloured rounded box.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

public class IconGenerator {

    private final Context context;
    private final TextView label;
    private int color = Color.WHITE;

    public IconGenerator(Context context) {
        this.context = context;
        this.label = new TextView(context);
        int padding = Math.round(6 * context.getResources().getDisplayMetrics().density);
        label.setPadding(2 * padding, padding, 2 * padding, padding);
    }

    @SuppressWarnings("deprecation")
    public void setTextAppearance(int resId) {
        label.setTextAppearance(context, resId);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Bitmap makeIcon(CharSequence text) {
        label.setText(text);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        label.measure(unspecified, unspecified);
        int width = Math.max(1, label.getMeasuredWidth());
        int height = Math.max(1, label.getMeasuredHeight());
        label.layout(0, 0, width, height);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // A plain rounded box whose corner radius is a quarter of its height, e.g. 10 px for a 40
        // px label; the library draws a speech bubble with a pointer.
        canvas.drawRoundRect(new RectF(0, 0, width, height), height / 4f, height / 4f, paint);
        label.draw(canvas);
        return bitmap;
    }
}
