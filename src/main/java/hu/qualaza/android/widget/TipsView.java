/*
 * Punches transparent holes in its own drawing, one for each tip shape supplied by a
 * DrawViewListener. onDraw asks the adapter for the point count, then for the drawable and
 * TipsElement at each index. When both exist and no active element is set, the drawable's bounds
 * are erased with a CLEAR paint, either as a circle or as a rectangle. setDrawViewAdapter has to
 * be called before the first draw.
 */
package hu.qualaza.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import hu.qualaza.android.listener.DrawViewListener;
import hu.qualaza.android.pojo.TipsElement;

public class TipsView extends View {

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipsView(Context context) {
        super(context);
    }

    private TipsElement activeElement;
    private DrawViewListener drawViewAdapter;
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int n = 0; n < drawViewAdapter.getPointsCount(); n++)
           drawDrawable(n, canvas);
    }

    public void setDrawViewAdapter(DrawViewListener adapter) {
        drawViewAdapter = adapter;
    }

    public DrawViewListener getDrawViewAdapter() {
        return drawViewAdapter;
    }

    protected void drawDrawable(int index, Canvas canvas){
        Drawable drawable = drawViewAdapter.getDrawableAt(index);
        if (drawable == null)
            return;

        TipsElement element = drawViewAdapter.getItemAt(index);
        if (element != null) {
            // Any non-null activeElement suppresses every hole, not just the one at its own index.
            if (activeElement == null)
                doUseClearPorterDuffXfermode(canvas, drawable,element.getType());
        }
    }

    protected void doUseClearPorterDuffXfermode(Canvas canvas, Drawable drawable, TipsElement.TYPE type){
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setAntiAlias(true);
        // The radius is half the intrinsic width minus 3 px, using integer division, so a drawable
        // 48 px wide gives 24 - 3 = 21 and one 49 px wide also gives 21.
        if (TipsElement.TYPE.CIRCLE.equals(type))
             canvas.drawCircle(drawable.getBounds().centerX(),drawable.getBounds().centerY(), (drawable.getIntrinsicWidth()/2)-3 ,paint );
        else
            canvas.drawRect(drawable.getBounds().left,drawable.getBounds().top,drawable.getBounds().right,drawable.getBounds().bottom,paint);
    }

    public TipsElement getActiveElement() {
        return activeElement;
    }

    public void setActiveElement(TipsElement activeElement) {
        this.activeElement = activeElement;
    }
}
