/*
 * Shows the details of one parking place in a full-screen dialog. The item and the car position
 * arrive as fragment arguments and are injected in onCreate. onActivityCreated creates the
 * DialogUtil and starts the detail request, and onStart shows a waiting dialog while no detail has
 * arrived. onDataLoaded fills the name, a price row, a distance row, one row per detail category
 * and the photos, while a failed load offers a retry or closes the dialog. The header image and
 * the buttons open Street View, the tips screen and directions from the car, and onDestroy
 * disposes any pending request.
 */
package hu.qualaza.android.screens.parkopedia.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.maps.model.LatLng;
import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;

import hu.qualaza.android.R;
import hu.qualaza.android.activity.TipsFragmentActivity;
import hu.qualaza.android.data.api.BaseApiManager;
import hu.qualaza.android.data.model.ParkopediaDetail;
import hu.qualaza.android.data.model.ParkopediaDetailItem;
import hu.qualaza.android.data.model.ParkopediaItem;
import hu.qualaza.android.data.model.ParkopediaPrice;
import hu.qualaza.android.data.result.DataResult;
import hu.qualaza.android.data.result.ErrorResult;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.DialogUtil;
import io.dalralor.skeleton.util.view.ViewUtil;
import hu.qualaza.android.util.managers.LanguageManager;

import io.dalralor.skeleton.util.image.GlideImageLoader;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

@FragmentWithArgs
public class ParkopediaDetailsFragment extends DialogFragment {
    private Unbinder unbinder;
    @Arg
    ParkopediaItem parkopediaItem;
    @Arg
    LatLng carPosition;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.items)
    LinearLayout items;
    @BindView(R.id.image)
    ImageView image;

    /**
     * Null until the first successful load. onStart uses it to skip the waiting dialog, and
     * openStreetview uses it to choose its coordinates.
     */
    private ParkopediaDetail detail;
    /**
     * Holds every request subscription so onDestroy can dispose any request still running.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private BaseApiManager apiManager = new BaseApiManager();
    private DialogUtil dialogUtil;
    private GlideImageLoader glideImageLoader;

    /**
     * The builder constructor takes the car position first and the item second.
     */
    public static ParkopediaDetailsFragment instantiate(ParkopediaItem item, LatLng carPosition) {
        return new ParkopediaDetailsFragmentBuilder(carPosition, item).build();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills parkopediaItem and carPosition from the arguments bundle. load reads
        // parkopediaItem, so this must run before onActivityCreated.
        FragmentArgs.inject(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before the dialog gets its content, so it is
        // done here rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parkopedia_details, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        glideImageLoader = new GlideImageLoader(getContext());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // DialogUtil is created before load because the loading callbacks and onStart both use it.
        dialogUtil = new DialogUtil(getActivity());
        load();
    }

    /**
     * Runs the request on the IO scheduler and delivers results on the main thread, since both
     * callbacks touch views. Both paths close the waiting dialog first. Null data is passed to
     * errorResult as an error with the message "Result data is null", and a failure reaches
     * errorResult only when it is not null.
     */
    public <D> void loadData(@NonNull Observable<D> observable, @NonNull DataResult<D> dataResult, ErrorResult errorResult) {
        compositeDisposable.add(observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe((data -> {
                    dialogUtil.closeWaitingDialog();
                    if (data != null) {
                        dataResult.setResult(data);
                    } else {
                        errorResult.setError(new Throwable("Result data is null"));
                    }
                }), (e -> {
                    dialogUtil.closeWaitingDialog();
                    if (errorResult != null) {
                        errorResult.setError(e);
                    }
                })));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the spinner only while no detail has arrived, so coming back to an already loaded
        // dialog does not show it again.
        if (detail == null) {
            dialogUtil.showWaitingDialog(R.string.popup_text_loading);
        }
    }

    private void load() {
        // Requests the detail for the item's id in the current app language. Success goes to
        // onDataLoaded and failure goes to onDataLoadError.
        loadData(apiManager.getParkopediaDetial(LanguageManager.getLanguage(getContext()), parkopediaItem.getId()),
                this::onDataLoaded, this::onDataLoadError);
    }

    private void onDataLoaded(ParkopediaDetail detail) {
        this.detail = detail;

        // The name and the currency come from the list item passed in as an argument, not from the
        // loaded detail.
        name.setText(parkopediaItem.getName());

        StringBuilder stringBuilder = new StringBuilder();
        for (ParkopediaPrice parkopediaPrice : detail.getPrices()) {
            // Puts a newline before every price line except the first. For example, two prices
            // give "1h: 2 EUR\n2h: 3.5 EUR".
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append("\n");
            }
            String priceText = String.valueOf(parkopediaPrice.getPrice());
            // drop a trailing ".0" from whole prices
            if (priceText.endsWith(".0")) {
                priceText = priceText.substring(0, priceText.length() - 2);
            }
            stringBuilder.append(parkopediaPrice.getTime())
                    .append(": ")
                    .append(priceText)
                    .append(" ")
                    .append(parkopediaItem.getCurrency());
        }
        // Rows appear in call order: prices, distance, then one row per detail category, with any
        // extra photos appended after them.
        addItem(getString(R.string.parkopedia_price), stringBuilder.toString());
        addItem(getString(R.string.parkopedia_distance), getString(R.string.parkopedia_map_distance, parkopediaItem.getDistance()));

        for (ParkopediaDetailItem detailItem : detail.getDetails()) {
            addItem(detailItem.getCategory(), detailItem.getDescription());
        }

        int margin = getResources().getDimensionPixelSize(R.dimen.Content_MarginRight);

        // The first URL goes into the header image. Each further URL gets a new gray-backed
        // ImageView of height parkopedia_image_height, appended to items with margins on the left,
        // top and right but none below. With no URLs the header image is hidden.
        if (detail.getImages().length > 0) {
            for (int i = 0; i < detail.getImages().length; i++) {
                String imageUrl = detail.getImages()[i];
                if (i == 0) {
                    image.setBackgroundColor(Color.GRAY);
                    glideImageLoader.load().url(imageUrl).scaleType(1).into(image);
                } else {
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setBackgroundColor(Color.GRAY);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.parkopedia_image_height));
                    params.setMargins(margin, margin, margin, 0);
                    items.addView(imageView, params);
                    glideImageLoader.load().url(imageUrl).scaleType(1).into(imageView);
                }
            }
        } else {
            ViewUtil.setVisible(image, false);
        }
    }

    private void onDataLoadError(Throwable throwable) {
        // Retrying shows the waiting dialog again and repeats the request, while declining
        // dismisses the whole details dialog.
        dialogUtil.showRetryAlertMessage(R.string.error_try_again, result -> {
            if (result) {
                dialogUtil.showWaitingDialog(R.string.popup_text_loading);
                load();
            } else {
                dismiss();
            }
        });
    }

    /**
     * Each call appends one category and value row to the end of items.
     */
    private void addItem(String category, String description) {
        hu.qualaza.android.view.ParkopediaDetailItem view = new hu.qualaza.android.view.ParkopediaDetailItem(getContext());
        view.setCategory(category);
        view.setValue(description);
        items.addView(view);
    }

    @Override
    public void onResume() {
        // Each time the dialog resumes, its window is stretched to fill the screen and given a
        // white background.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views, after which name, items and image are null.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops any request still in flight, so its callbacks cannot reach views that
        // have already been released.
        compositeDisposable.dispose();
        compositeDisposable.clear();
    }

    @OnClick(R.id.back)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.parkopedia_info)
    public void openInfo() {
        // The image tip is added only when the item has an image URL. The details, Street View and
        // navigation tips always follow in that order. The list reaches TipsFragmentActivity under
        // the extra key "TipsArrayIntent".
        ArrayList<TipsElement> elements = new ArrayList<>();
        if (!TextUtils.isEmpty(parkopediaItem.getImage())) {
            elements.add(new TipsElement(getActivity(), getView(), R.id.image, TipsElement.TYPE.CIRCLE, R.string.parkopedia_info_image));
        }
        elements.add(new TipsElement(TipsElement.TYPE.SQUARE, R.string.parkopedia_info_details));
        elements.add(new TipsElement(getActivity(), getView(), R.id.parkopedia_streetview, TipsElement.TYPE.CIRCLE, R.string.parkopedia_info_streetview));
        elements.add(new TipsElement(getActivity(), getView(), R.id.parkopedia_navigation, TipsElement.TYPE.CIRCLE, R.string.parkopedia_info_navigation));
        Intent intent = new Intent(getActivity(), TipsFragmentActivity.class);
        intent.putParcelableArrayListExtra("TipsArrayIntent", elements);
        startActivity(intent);
    }

    @OnClick({R.id.image, R.id.parkopedia_streetview})
    public void openStreetview() {
        Uri uri;
        // The detail's Street View point is used only when both of its coordinates are above zero;
        // otherwise the item's own position is used. For example, lat 47.5 and lng 19.05 give
        // "google.streetview:cbll=47.5,19.05".
        if (detail != null && detail.getStreetview() != null && detail.getStreetview().getLat() > 0 && detail.getStreetview().getLng() > 0) {
            uri = Uri.parse("google.streetview:cbll=" + detail.getStreetview().getLat() + "," + detail.getStreetview().getLng());
        } else {
            uri = Uri.parse("google.streetview:cbll=" + parkopediaItem.getLat() + "," + parkopediaItem.getLng());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The intent is limited to the Google Maps app. If nothing can handle it, the click does
        // nothing.
        intent.setPackage("com.google.android.apps.maps");
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @OnClick(R.id.parkopedia_navigation)
    public void openNavigation() {
        // Opens Google Maps directions from the car position to the parking place, in the form
        // /dir/carLat,carLng/lotLat,lotLng. If no app can handle the intent, nothing happens.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.google.com/maps/dir/"
                        + carPosition.latitude + "," + carPosition.longitude + "/"
                        + parkopediaItem.getLat() + "," + parkopediaItem.getLng()));
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
