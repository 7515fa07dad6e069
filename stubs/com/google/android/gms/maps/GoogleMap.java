// Stand-in for play-services-maps' GoogleMap: keeps the markers, lines, camera, settings and
// listeners it is given and draws them plainly (no tiles) on SupportMapFragment's view.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final View view;
    private final Runnable redraw;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // The untouched camera looks at 0,0 from the lowest zoom.
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean indoorEnabled = true;
    private boolean buildingsEnabled = true;

    private OnMarkerClickListener onMarkerClickListener;
    private OnPolylineClickListener onPolylineClickListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraIdleListener onCameraIdleListener;

    private CancelableCallback pendingCallback;
    private Runnable pendingFinish;
    private final Runnable cameraChanged = () -> {
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    };

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    GoogleMap(View view) {
        this.view = view;
        this.redraw = view::postInvalidate;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        redraw.run();
    }

    public void setTrafficEnabled(boolean enabled) {
        // Only stored; nothing drawn here shows traffic, indoor maps or buildings, which Google
        // Maps does.
        trafficEnabled = enabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines, redraw);
        polylines.add(polyline);
        redraw.run();
        return polyline;
    }

    /** Removes every marker and line. */
    public void clear() {
        markers.clear();
        polylines.clear();
        redraw.run();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        onPolylineClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        cancelPending();
        apply(update);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /**
     * The camera takes its new place at once; the callback hears onFinish from the main looper, or
     * onCancel when another camera change or a gesture comes first.
     */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        // durationMs is ignored and unchecked; Google Maps throws IllegalArgumentException when it
        // is not positive.
        cancelPending();
        apply(update);
        if (callback != null) {
            pendingCallback = callback;
            pendingFinish = new Runnable() {
                @Override
                public void run() {
                    pendingFinish = null;
                    pendingCallback = null;
                    callback.onFinish();
                }
            };
            handler.post(pendingFinish);
        }
    }

    private void cancelPending() {
        if (pendingFinish != null) {
            handler.removeCallbacks(pendingFinish);
            CancelableCallback callback = pendingCallback;
            pendingFinish = null;
            pendingCallback = null;
            callback.onCancel();
        }
    }

    private void apply(CameraUpdate update) {
        CameraPosition next = update.move.apply(camera, view.getWidth(), view.getHeight(), tileSize());
        // Zoom is clamped to a fixed 2–21, where Google Maps' limits depend on the map type and
        // place.
        camera = new CameraPosition(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)));
        redraw.run();
        // Removing the posted callback first folds several changes in one looper turn into a
        // single move and idle pair; Google Maps calls onCameraMove many times while the camera
        // animates.
        handler.removeCallbacks(cameraChanged);
        handler.post(cameraChanged);
    }

    // Web Mercator: the world is a unit square, x from the west, y from the north.

    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromWorld(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    private float tileSize() {
        return 256 * view.getResources().getDisplayMetrics().density;
    }

    private double scale() {
        return tileSize() * Math.pow(2, camera.zoom);
    }

    private PointF toScreen(LatLng point) {
        double scale = scale();
        return new PointF(
                (float) ((worldX(point.longitude) - worldX(camera.target.longitude)) * scale + view.getWidth() / 2f),
                (float) ((worldY(point.latitude) - worldY(camera.target.latitude)) * scale + view.getHeight() / 2f));
    }

    private float dp(float value) {
        return value * view.getResources().getDisplayMetrics().density;
    }

    /** The marker's image stands on its position, centred. */
    private RectF markerBounds(Marker marker) {
        PointF p = toScreen(marker.getPosition());
        Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
        float w = icon == null ? dp(20) : icon.getWidth();
        float h = icon == null ? dp(20) : icon.getHeight();
        return new RectF(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
    }

    private RectF zoomControl(boolean zoomIn) {
        float right = view.getWidth() - dp(8);
        float bottom = view.getHeight() - dp(zoomIn ? 56 : 12);
        return new RectF(right - dp(40), bottom - dp(40), right, bottom);
    }

    void draw(Canvas canvas) {
        // Only satellite changes the plain background; any other type, known or not, draws like
        // normal.
        canvas.drawColor(mapType == MAP_TYPE_SATELLITE ? 0xFF3B4A3A : 0xFFE8E4DA);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Polyline line : polylines) {
            List<LatLng> points = line.getPoints();
            if (points.size() < 2) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                PointF p = toScreen(points.get(i));
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp(14));
        for (Marker marker : markers) {
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            RectF bounds = markerBounds(marker);
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            if (icon != null) {
                canvas.drawBitmap(icon, null, bounds, paint);
            } else {
                // With no icon a 20 dp red circle is drawn instead of Google Maps' default pin.
                paint.setColor(0xFFE53935);
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2, paint);
            }
            if (marker.isInfoWindowShown() && !TextUtils.isEmpty(marker.getTitle())) {
                // Title and snippet share one line joined by " - ", where Google Maps' default
                // window puts the snippet below the title.
                String text = TextUtils.isEmpty(marker.getSnippet()) ? marker.getTitle() : marker.getTitle() + " - " + marker.getSnippet();
                float width = paint.measureText(text) + dp(16);
                RectF box = new RectF(bounds.centerX() - width / 2, bounds.top - dp(36), bounds.centerX() + width / 2, bounds.top - dp(4));
                paint.setColor(0xFFFFFFFF);
                canvas.drawRect(box, paint);
                paint.setColor(0xFF212121);
                canvas.drawText(text, box.left + dp(8), box.bottom - dp(10), paint);
            }
        }

        if (uiSettings.isZoomControlsEnabled()) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(dp(24));
            for (boolean zoomIn : new boolean[]{true, false}) {
                RectF box = zoomControl(zoomIn);
                paint.setColor(0xEEFFFFFF);
                canvas.drawRect(box, paint);
                paint.setColor(0xFF424242);
                canvas.drawText(zoomIn ? "+" : "-", box.centerX(), box.centerY() + dp(8), paint);
            }
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    /** Drag pans the camera; a tap hits the zoom buttons, then markers, then clickable lines. */
    boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            // Only one-finger panning exists; pinch zoom, double-tap zoom, rotation and tilt
            // gestures do nothing here, unlike Google Maps.
            case MotionEvent.ACTION_MOVE:
                if (!dragging && uiSettings.isScrollGesturesEnabled()
                        && Math.hypot(event.getX() - downX, event.getY() - downY) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    cancelPending();
                }
                if (dragging) {
                    double scale = scale();
                    camera = new CameraPosition(fromWorld(
                            worldX(camera.target.longitude) + (lastX - event.getX()) / scale,
                            worldY(camera.target.latitude) + (lastY - event.getY()) / scale), camera.zoom);
                    lastX = event.getX();
                    lastY = event.getY();
                    redraw.run();
                    if (onCameraMoveListener != null) {
                        onCameraMoveListener.onCameraMove();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (onCameraIdleListener != null) {
                        onCameraIdleListener.onCameraIdle();
                    }
                } else {
                    tap(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return false;
        }
    }

    private void tap(float x, float y) {
        if (uiSettings.isZoomControlsEnabled()) {
            for (boolean zoomIn : new boolean[]{true, false}) {
                if (zoomControl(zoomIn).contains(x, y)) {
                    animateCamera(CameraUpdateFactory.zoomTo(camera.zoom + (zoomIn ? 1 : -1)));
                    return;
                }
            }
        }
        List<Marker> shown = new ArrayList<>(markers);
        for (int i = shown.size() - 1; i >= 0; i--) {
            Marker marker = shown.get(i);
            if (marker.isVisible() && marker.getPosition() != null && markerBounds(marker).contains(x, y)) {
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                    animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
                return;
            }
        }
        // A tap that hits nothing leaves info windows open, where Google Maps closes the shown
        // one.
        if (onPolylineClickListener != null) {
            List<Polyline> lines = new ArrayList<>(polylines);
            for (int i = lines.size() - 1; i >= 0; i--) {
                Polyline line = lines.get(i);
                if (line.isClickable() && near(line, x, y)) {
                    onPolylineClickListener.onPolylineClick(line);
                    return;
                }
            }
        }
    }

    private boolean near(Polyline line, float x, float y) {
        List<LatLng> points = line.getPoints();
        float reach = line.getWidth() / 2 + dp(8);
        for (int i = 1; i < points.size(); i++) {
            PointF a = toScreen(points.get(i - 1));
            PointF b = toScreen(points.get(i));
            float dx = b.x - a.x;
            float dy = b.y - a.y;
            float length = dx * dx + dy * dy;
            float t = length == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / length));
            if (Math.hypot(x - (a.x + t * dx), y - (a.y + t * dy)) <= reach) {
                return true;
            }
        }
        return false;
    }
}
