/*
 * Shows nearby parking on a Google map and in a sortable list, and reloads the data whenever the
 * searched position changes. The map fragment is attached in onActivityCreated, and its onMapReady
 * callback runs the first load. Every load ends in onDataLoaded, which stores the result in the
 * shared items list, redraws the map and rebuilds the list. The searched position in
 * actualPosition drives each request. A place search, a refresh click, or a camera move past the
 * configured distance sets that position, or reloads with it.
 */
package hu.qualaza.android.screens.parkopedia.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.ClusterManager;

import hu.qualaza.android.R;
import hu.qualaza.android.activity.TipsFragmentActivity;
import hu.qualaza.android.base.fragment.BasisFragment;
import hu.qualaza.android.data.enums.ParkopediaOrderOption;
import hu.qualaza.android.data.model.ParkopediaItem;
import hu.qualaza.android.data.model.ParkopediaResult;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.screens.parkopedia.adapter.ParkopediaListItem;
import hu.qualaza.android.util.Logs;
import hu.qualaza.android.util.Utils;
import io.dalralor.skeleton.util.view.ViewUtil;
import hu.qualaza.android.util.managers.LanguageManager;
import hu.qualaza.android.util.map.PakopediaItemRenderer;

import io.dalralor.skeleton.adapter.DefaultRecyclerViewAdapter;
import io.dalralor.skeleton.adapter.ListItem;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static hu.qualaza.android.pojo.TipsElement.TYPE.CIRCLE;
import static hu.qualaza.android.pojo.TipsElement.TYPE.SQUARE;

/**
 * Requires its layout to contain the views bound below. It also relies on apiManager,
 * preferencesManager, dialogUtil and imageLoader being supplied by BasisFragment.
 */
public class ParkopediaMainFragment extends BasisFragment implements OnMapReadyCallback {

    public static final String FRAGMENT_TAG = "fragment.ParkopediaMainFragment";
    public static final String SOURCE_TAG = "fragment.ParkopediaMainFragment";
    public static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;

    public static final String SELECTED_ORDER = "PARKOPEDIA_SELECTED_ORDER";

    private DefaultRecyclerViewAdapter adapter;

    @BindView(R.id.parkopedia_list)
    RecyclerView parkopediaList;

    @BindView(R.id.parkopedia_order)
    LinearLayout order;

    @BindView(R.id.parkopedia_change_view)
    ImageView parkopediaChangeView;

    @BindView(R.id.map_container)
    FrameLayout mapContainer;

    @BindView(R.id.parkopedia_address)
    TextView address;

    @BindView(R.id.map_distance)
    TextView distance;

    private SupportMapFragment fragment;
    private GoogleMap map;
    private ClusterManager<ParkopediaItem> clusterManager;

    /**
     * Holds the latest results. orderList sorts this list in place, and the map, the clusters and
     * the list adapter are all built from it.
     */
    private List<ParkopediaItem> items = new ArrayList<>();
    /**
     * Center of the last search, sent with each request. It stays null until a load, a place
     * search or a camera move sets it.
     */
    private LatLng actualPosition;
    /**
     * Set only once, from the first loaded result. After that it marks the car position and is
     * handed to every detail dialog.
     */
    private LatLng carPosition;
    /**
     * Together with refreshRunnable this delays reloads after camera moves. Each move cancels the
     * pending run, so only the last move that is far enough triggers loadByMove.
     */
    private Handler refreshHandler = new Handler();
    private Runnable refreshRunnable = this::loadByMove;


    public ParkopediaMainFragment() {
        // Required empty public constructor
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_parkopedia_main;
    }

    @Override
    public void init(View view) {
        // The list starts hidden behind the map (see changeView), so ordering is disabled until
        // the list is shown.
        adapter = new DefaultRecyclerViewAdapter(imageLoader);
        adapter.onItemClick().subscribe(this::onListItemClick);
        parkopediaList.setAdapter(adapter);

        ViewUtil.setEnabled(order, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looks up an existing map fragment first, so that a recreated view reuses it instead of
        // adding a second one.
        FragmentManager fm = getChildFragmentManager();
        fragment = (SupportMapFragment) fm.findFragmentById(R.id.parkopedia_map);
        if (fragment == null) {
            fragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.parkopedia_map, fragment).commit();
        }
        if(fragment != null) {
            // onMapReady runs asynchronously once the map exists, and it starts the first load.
            fragment.getMapAsync(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Drops any pending move-triggered reload, so loadByMove cannot touch the map or views
        // after they are gone.
        refreshHandler.removeCallbacks(refreshRunnable);
        super.onDestroyView();
    }

    @OnClick(R.id.parkopedia_change_view)
    public void changeView(){
        // The selected state means the list is showing. Clicking while selected switches back to
        // the map, and the order button is enabled only in list view.
        if(parkopediaChangeView.isSelected()){
            parkopediaChangeView.setImageResource(R.drawable.ic_list);
            ViewUtil.setVisible(mapContainer, true);
            ViewUtil.setVisible(parkopediaList, false);
            ViewUtil.setEnabled(order, false);
        } else {
            parkopediaChangeView.setImageResource(R.drawable.ic_map);
            ViewUtil.setVisible(mapContainer, false);
            ViewUtil.setVisible(parkopediaList, true);
            ViewUtil.setEnabled(order, true);
        }
        parkopediaChangeView.setSelected(!parkopediaChangeView.isSelected());
    }

    @OnClick(R.id.parkopedia_info)
    public void openInfo(){
        ArrayList<TipsElement> tipsElements=new ArrayList<>();
        tipsElements.add(new TipsElement(getActivity(),R.id.parkopedia_change_view, CIRCLE, R.string.parkopedia_info_change_view));
        // The square tip describes whichever view is currently shown.
        tipsElements.add(new TipsElement(SQUARE, parkopediaChangeView.isSelected() ? R.string.parkopedia_info_list : R.string.parkopedia_info_map));
        tipsElements.add(new TipsElement(getActivity(),R.id.parkopedia_search, CIRCLE, R.string.parkopedia_info_search));
        tipsElements.add(new TipsElement(getActivity(),R.id.parkopedia_refresh, CIRCLE, R.string.parkopedia_info_refresh));
        tipsElements.add(new TipsElement(getActivity(),R.id.parkopedia_order, CIRCLE, R.string.parkopedia_info_order));
        Intent intent=new Intent(getActivity(), TipsFragmentActivity.class);
        intent.putParcelableArrayListExtra("TipsArrayIntent",tipsElements);
        startActivity(intent);
    }


    private Observable<ParkopediaResult> getList() {
        // Each filter falls back to its default when unset. The minimum height is passed as a
        // string, and actualPosition may be null on the first request.
        return apiManager.getParkopediaList(
                LanguageManager.getLanguage(getContext()),
                preferencesManager.getSetting("PARKOPEDIA_SETTINGS_MIN_HEIGHT", "1.65"),
                preferencesManager.getSetting("PARKOPEDIA_SETTINGS_PARK_AND_RIDE", false),
                preferencesManager.getSetting("PARKOPEDIA_SETTINGS_FREE", false),
                preferencesManager.getSetting("PARKOPEDIA_SETTINGS_ACCEPT_CARDS", false),
                preferencesManager.getSetting("PARKOPEDIA_SETTINGS_DISABLED_SPACE", false),
                preferencesManager.getSetting("PARKOPEDIA_SETTINGS_COVERED", false),
                preferencesManager.getSetting("PARKOPEDIA_SETTINGS_ELECTRIC_CHARGING", false),
                actualPosition);
    }

    private void load(boolean silentLoad) {
        // The base-class load receives !silentLoad as its last argument. An error calls
        // onDataLoadError, which shows a dialog only for non-silent loads.
        load(getList(), this::onDataLoaded, error -> onDataLoadError(silentLoad), !silentLoad);
    }

    private void onDataLoaded(ParkopediaResult result) {
        items = result.getResult();

        // Only a missing position is filled from the result's coordinates. An existing car
        // position or search center is kept.
        if(carPosition == null) {
            carPosition = new LatLng(result.getLat(), result.getLng());
        }
        if(actualPosition == null) {
            actualPosition = new LatLng(result.getLat(), result.getLng());
        }

        distance.setText("0 m");
        // A zoom of exactly 2 is replaced by 13, and any other zoom level is kept. For example, a
        // user at zoom 15 stays at 15 after a reload.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(actualPosition, map.getCameraPosition().zoom == 2 ? 13 : map.getCameraPosition().zoom));
        // clear removes old markers and polylines too, which is why the car marker and street
        // lines are redrawn after it.
        map.clear();
        if(carPosition != null) {
            map.addMarker(new MarkerOptions().position(carPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_car_blue)));
        }

        // Sorts before the clusters and list are built, so the list appears in the chosen order.
        orderList();
        addParkingPlaces();
        addStreetParking();
        setListItems();
    }

    private void onDataLoadError(boolean silentLoad) {
        if(!silentLoad) {
            dialogUtil.showRetryAlertMessage(R.string.error_try_again, (isRetry) -> {
                if (isRetry) {
                    load(false);
                } else {
                    // Cancelling leaves the screen only if no position was ever set, meaning there
                    // is nothing to show.
                    if(actualPosition == null) {
                        getFragmentManager().popBackStack();
                    }
                }
            });
        }
    }

    @OnClick(R.id.parkopedia_refresh)
    public void refresh(){
        load(false);
    }

    public void loadByMove() {
        // Makes the current camera center the new search center, so later move distances are
        // measured from here.
        actualPosition = new LatLng(map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude);
        load(false);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.map.setTrafficEnabled(false);
        this.map.setIndoorEnabled(false);
        this.map.setBuildingsEnabled(true);

        // Street polylines carry their ParkopediaItem as a tag (see addStreetParking), so a click
        // opens that item's details.
        this.map.setOnPolylineClickListener(polyline -> openDetail((ParkopediaItem) polyline.getTag()));

        this.map.setOnCameraMoveListener(() -> {
            // Before the first load sets a search center there is no reference point, so moves are
            // ignored.
            if (actualPosition == null) {
                return;
            }
            Location startPoint = new Location("");
            startPoint.setLatitude(actualPosition.latitude);
            startPoint.setLongitude(actualPosition.longitude);

            Location endPoint = new Location("");
            endPoint.setLatitude(map.getCameraPosition().target.latitude);
            endPoint.setLongitude(map.getCameraPosition().target.longitude);

            Logs.d("CAM MOVE: " + startPoint.distanceTo(endPoint) + " - zoom: " + map.getCameraPosition().zoom);

            // Cancels any earlier scheduled reload. Only a move that is still far enough schedules
            // a new one.
            refreshHandler.removeCallbacks(refreshRunnable);
            float distanceVal = startPoint.distanceTo(endPoint);
            distance.setText(Math.round(distanceVal) + " m");

            // Reload only once the camera has moved far enough from the last searched position
            if(distanceVal > Integer.valueOf(preferencesManager.getSetting("PARKOPEDIA_SETTINGS_MIN_SEARCH_DISTANCE", "1500"))) {
                refreshHandler.postDelayed(refreshRunnable, 1000);
                distance.setText(Math.round(distanceVal) + " m...");
            }
        });

        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(true);
        uiSettings.setRotateGesturesEnabled(true);

        clusterManager = new ClusterManager<>(getContext(), map);
        clusterManager.setRenderer(new PakopediaItemRenderer(getContext(), map, clusterManager));
        // Camera-idle and marker clicks go to the cluster manager, which groups the markers and
        // sends item clicks to the listener below.
        map.setOnCameraIdleListener(clusterManager);
        map.setOnMarkerClickListener(clusterManager);
        // Returning true marks the click as handled, so the map does not apply its default marker
        // behaviour.
        clusterManager.setOnClusterItemClickListener(marker -> {openDetail(marker); return true;});

        // First request, with actualPosition still null unless it was already set by a search.
        load(false);
    }

    private void addParkingPlaces() {
        List<ParkopediaItem> clusters = new ArrayList<>();
        for(ParkopediaItem item : items) {
            clusters.add(item);
        }
        // Clearing first replaces the previous results instead of adding to them. cluster() then
        // re-renders the markers.
        clusterManager.clearItems();
        clusterManager.addItems(clusters);
        clusterManager.cluster();
    }

    private void addStreetParking() {
        for(ParkopediaItem item : items) {
            // Only items with street coordinates get a line. Its color comes from the street
            // availability indicator.
            if(item.getStreetCoordinates() != null) {
                PolylineOptions options = new PolylineOptions();
                options.add(item.getStreetCoordinates());
                Logs.d("STREETC: " + item.getName() + " - " + item.getStreetAvailabilityIndicator());
                options.color(Utils.getParkopediaColorByAvailability(item.getStreetAvailabilityIndicator()));
                options.width(10);
                options.clickable(true);
                Polyline polyline = map.addPolyline(options);
                // The tag lets the polyline click listener recover the item.
                polyline.setTag(item);
            }
        }
    }

    private void setListItems() {
        // Wraps each item in a ParkopediaListItem and collects them into one list for the adapter.
        // An empty result clears the list.
        Observable.just(items).flatMap(list -> {
                    return Observable.fromIterable(list).map(ParkopediaListItem::new).cast(ListItem.class).toList().toObservable();}
        ).subscribe(list -> adapter.setDataList(list));
    }

    public void onListItemClick(ListItem item) {
        // The list item's data is the ParkopediaItem it was built from in setListItems.
        openDetail((ParkopediaItem) item.getData());
    }

    public void openDetail(ParkopediaItem parkopediaItem) {
        ParkopediaDetailsFragment.instantiate(parkopediaItem, carPosition).show(getFragmentManager(), ParkopediaDetailsFragment.class.getName());
    }

    @OnClick(R.id.parkopedia_order)
    public void changeOrder() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(R.string.parkopedia_order);
        alert.setSingleChoiceItems(
                ParkopediaOrderOption.getTexts(getContext()),
                ParkopediaOrderOption.getIndex(preferencesManager.getSetting(SELECTED_ORDER, ParkopediaOrderOption.DISTANCE.name())),
                (dialog, which) -> {
                    dialog.dismiss();
                    preferencesManager.setSetting(SELECTED_ORDER, ParkopediaOrderOption.values()[which].name());
                    // Only the list is re-sorted and rebuilt. The map does not depend on order, so
                    // it is left as it is.
                    orderList();
                    setListItems();
        });
        alert.show();
    }

    private void orderList() {
        Collections.sort(items, (i1, i2) -> {
            // The stored order is read again on every comparison, with DISTANCE as the default.
            // PRICE and any other option both sort by price.
            switch (ParkopediaOrderOption.valueOf(preferencesManager.getSetting(SELECTED_ORDER, ParkopediaOrderOption.DISTANCE.name()))) {
                case PRICE:
                    return i1.getPrice().compareTo(i2.getPrice());
                case DISTANCE:
                    return i1.getDistance().compareTo(i2.getDistance());
                case NAME:
                    return i1.getName().compareTo(i2.getName());
                default:
                    return i1.getPrice().compareTo(i2.getPrice());
            }
        });
    }

    @OnClick(R.id.parkopedia_search)
    public void search() {
        try {
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                    .build(getActivity());

            // The chosen place comes back in onActivityResult under this request code.
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);

        } catch (GooglePlayServicesRepairableException e) {
            Toast.makeText(getContext(), R.string.parkopedia_location_search_error, Toast.LENGTH_SHORT).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            Toast.makeText(getContext(), R.string.parkopedia_location_search_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(getContext(), data);
                address.setText(place.getAddress());
                // The picked place becomes the new search center, so the camera moves there on the
                // reload.
                actualPosition = place.getLatLng();
                load(false);
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Toast.makeText(getContext(), R.string.parkopedia_location_search_error, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
