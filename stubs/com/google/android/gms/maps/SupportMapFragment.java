// Stand-in for play-services-maps' SupportMapFragment (17.0.0+ is AndroidX-only): an
// android.support.v4 Fragment whose view shows a stand-in GoogleMap, handed out by getMapAsync.
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // BitmapDescriptorFactory gets its context only when a fragment attaches here, whereas the
        // library also lets MapsInitializer.initialize set it up with no map shown.
        BitmapDescriptorFactory.init(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapSurface surface = new MapSurface(inflater.getContext());
        map = new GoogleMap(surface);
        surface.map = map;
        return surface;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    /** The callback gets the map on the main thread once this fragment's view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        // No main-thread check here; the library's getMapAsync throws IllegalStateException when
        // called off the main thread.
        waiting.add(callback);
        if (map != null) {
            deliver();
        }
    }

    private void deliver() {
        handler.post(() -> {
            while (map != null && !waiting.isEmpty()) {
                waiting.remove(0).onMapReady(map);
            }
        });
    }

    private static final class MapSurface extends View {
        GoogleMap map;

        MapSurface(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            map.draw(canvas);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return map.onTouch(event);
        }
    }
}
