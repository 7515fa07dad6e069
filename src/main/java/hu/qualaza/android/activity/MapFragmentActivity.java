/*
 * Shows a single marker, passed in the intent under BUNDLE_MAP, on a Google map and centres the
 * camera on it. onCreate reads the marker, finds or creates a SupportMapFragment and requests the
 * map asynchronously. onMapReady stores the map, sets its display options and calls setupUI.
 * setupUI translates the title into the header and the marker label, places the marker and
 * animates the camera to it. That order matters: setupUI calls map.addMarker, so it must not run
 * before the map exists.
 */
package hu.qualaza.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import hu.qualaza.android.R;
import hu.qualaza.android.data.enums.AlertEnum;
import hu.qualaza.android.pojo.MyMarker;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.widget.TextViewPlus;

public class MapFragmentActivity extends BaseFragmentActivity implements OnMapReadyCallback {
    
    public final static String SOURCE_TAG = "activity.MapFragmentActivity";

    public static final String FRAGMENT_TAG = "activity." + MapFragmentActivity.class.getSimpleName();

    private SupportMapFragment fragment;
    private GoogleMap map;
    private MyMarker myMarker;
    private boolean mapInitialized = false;
    
    @BindView(R.id.mapHeader) TextViewPlus mapHeader;
    @BindView(R.id.mapContainer) FrameLayout mapContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        ButterKnife.bind(this);

        
        try {
            // getExtras() is null without extras, so this throws and myMarker stays null; setupUI
            // then draws nothing and the camera is not moved.
            myMarker =  getIntent().getExtras().getParcelable(BUNDLE_MAP);
        } catch (Exception e) {
            // Ignore the lack of data.
        }
        // Set up the map.
        FragmentManager fm = getSupportFragmentManager();
        // If the layout has no fragment with this id, a new map fragment is created and placed
        // into mapContainer instead.
        fragment = (SupportMapFragment) fm.findFragmentById(R.id.parkopedia_map);

        if (fragment == null) {
            fragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.mapContainer, fragment).commit();
        }

        if (fragment != null) {
            fragment.getMapAsync(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AppConf.putBoolean("MAP_ACTIVITY_RUNNING", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppConf.putBoolean("MAP_ACTIVITY_RUNNING", false);

    }

    private void setupUI() {
        if (myMarker != null) {
            // The header text comes from the first space-separated word of the title, mapped
            // through AlertEnum to a dictionary key.
            AlertEnum alertEnumMyMarker = AlertEnum.fromString(myMarker.getTitle().split(" ")[0]);
            String dictionaryKey = AlertEnum.getDictionaryKey(alertEnumMyMarker);
            String dictionaryEntry = DictionaryUtil.getDictionaryEntry(dictionaryKey);
            mapHeader.setText(dictionaryEntry);
            MarkerOptions markerOptions = new MarkerOptions();
            try {
                // For over-speed titles, the first two characters are taken as the alert code, the
                // character at index 2 is skipped, and the rest is appended unchanged; for "AB
                // 120" the label becomes the translation of "AB" followed directly by "120".
                if (myMarker.getTitle().startsWith(AlertEnum.fromType(AlertEnum.OVER_SPEED))) {
                   String alertEnumFromST = AlertEnum.getDictionaryKey(AlertEnum.fromString(myMarker.getTitle().substring(0, 2)));
                    String translateAlertEnumFromSt = DictionaryUtil.getDictionaryEntry(alertEnumFromST);
                    String title = translateAlertEnumFromSt + myMarker.getTitle().substring(3, myMarker.getTitle().length());
                    markerOptions.title(title);
                } else {
                    // Translate the first word of the title.
                    int firstSpace = myMarker.getTitle().indexOf(" ");
                    String st = myMarker.getTitle().substring(0, firstSpace);
                    AlertEnum alertEnum = AlertEnum.fromString(st);
                    String alertEnumFromST = AlertEnum.getDictionaryKey(alertEnum);
                    String translateFromST = DictionaryUtil.getDictionaryEntry(alertEnumFromST);
                    markerOptions.title(translateFromST);

                }
            } catch(Exception e) {
                markerOptions.title("");
            }

            try {
                // If the resource cannot be loaded, no icon is set and the map shows its default
                // marker.
                markerOptions.icon(BitmapDescriptorFactory.fromResource(myMarker.getMarker()));
            } catch(Exception e) {
                // Ignore it.
            }

            LatLng position = new LatLng(myMarker.getLatitude(), myMarker.getLongitude());
            markerOptions.position(position);

            // The map field is set in onMapReady before setupUI is called, so it is non-null here.
            map.addMarker(markerOptions);


            setUpMap(new LatLng(myMarker.getLatitude(), myMarker.getLongitude()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mapInitialized) {
            mapInitialized = true;
        }
    }

    /**
     * Does nothing if the map is not ready; otherwise it turns off the on-screen buttons, enables
     * all gestures and zooms to level 15 centred on the given point.
     */
    private void setUpMap(LatLng def) {
        if (map != null) {
            UiSettings uiSettings = map.getUiSettings();
            // This overrides the zoom-controls setting made in onMapReady, so zoom controls remain
            // visible only when there is no marker and setupUI never reaches this method.
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setCompassEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setScrollGesturesEnabled(true);
            uiSettings.setZoomGesturesEnabled(true);
            uiSettings.setTiltGesturesEnabled(true);
            uiSettings.setRotateGesturesEnabled(true);
            CameraPosition cameraPosition = new CameraPosition.Builder().target(def).zoom(15).build(); // Center on the marker
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Display options are set before setupUI, which runs last and adds the marker on the
        // finished map.
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        
        map.setTrafficEnabled(false);
        map.setIndoorEnabled(true);
        map.setBuildingsEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(true);

        setupUI();
    }

    @Override
    protected void setUpActionBar() {
    }

}
