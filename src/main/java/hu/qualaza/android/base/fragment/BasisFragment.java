/*
 * Serves as the base for the app's fragments. It inflates the layout a subclass names, binds
 * views, creates dialog, image and preferences helpers, and then hands the view to the subclass's
 * init. It also runs observables off the main thread while collecting their subscriptions, sends
 * analytics events, refreshes a sound setting and performs logout. The helpers are created in
 * onViewCreated, so load and the logout path depend on the view having been created.
 */
package hu.qualaza.android.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import hu.qualaza.android.BuildConfig;
import hu.qualaza.android.MasterUtil;
import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.activity.SplashFragmentActivity;
import hu.qualaza.android.base.interfaces.InitializeHandler;
import hu.qualaza.android.data.api.BaseApiManager;
import hu.qualaza.android.data.api.response.SettingsResponse;
import hu.qualaza.android.data.result.DataResult;
import hu.qualaza.android.data.result.ErrorResult;
import hu.qualaza.android.pojo.Customer;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DialogUtil;
import hu.qualaza.android.util.Logs;
import hu.qualaza.android.util.managers.PreferencesManager;

import io.dalralor.skeleton.util.image.GlideImageLoader;
import io.dalralor.skeleton.util.image.ImageLoader;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public abstract class BasisFragment extends Fragment implements InitializeHandler {

    protected BaseApiManager apiManager = new BaseApiManager();

    protected DialogUtil dialogUtil;
    protected ImageLoader imageLoader;
    protected PreferencesManager preferencesManager;

    /**
     * Collects every subscription made by load, so onDestroy can cancel requests that are still
     * pending.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When a subclass returns true, no view is created, so onViewCreated and init are never
        // reached for this fragment.
        if (dropView(container, savedInstanceState)) {
            return null;
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Binding runs before init, so the subclass sees its annotated views already filled in.
        ButterKnife.bind(this, v);

        dialogUtil = new DialogUtil(getActivity());
        imageLoader = new GlideImageLoader(getContext());
        preferencesManager = new PreferencesManager(getContext());

        init(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // After dispose, the composite disposes anything added to it at once, so a load started
        // after destruction never delivers.
        compositeDisposable.dispose();
        compositeDisposable.clear();
    }

    /**
     * These overloads default to no progress dialog and no error callback. The exception is the
     * overload that takes an ErrorResult, which shows the dialog.
     */
    public <D> void load(@NonNull Observable<D> observable, @NonNull DataResult<D> result) {
        load(observable, result, null, false);
    }

    public <D> void load(@NonNull Observable<D> observable, @NonNull DataResult<D> result, boolean progress) {
        load(observable, result, null, progress);
    }

    public <D> void load(@NonNull Observable<D> observable, @NonNull DataResult<D> result, ErrorResult errorResult) {
        load(observable, result, errorResult, true);
    }

    /**
     * The subscription runs on the IO scheduler and results arrive on the main thread, so
     * callbacks may touch views. closeWaitingDialog is called on both paths, even when progress
     * was false.
     */
    public <D> void load(@NonNull Observable<D> observable, @NonNull DataResult<D> result, ErrorResult errorResult, boolean progress) {
        if (progress) {
            dialogUtil.showWaitingDialog(R.string.popup_text_loading);
        }

        compositeDisposable.add(observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(data -> {
                            dialogUtil.closeWaitingDialog();
                            // A null item is passed to errorResult as an error instead of to
                            // result.
                            if (data != null) {
                                result.setResult(data);
                            } else {
                                errorResult.setError(new Throwable("Result data is null"));
                            }
                        },
                        error -> {
                            Logs.e("Subscribe error: " + this.getClass().getSimpleName(), error);

                            dialogUtil.closeWaitingDialog();

                            // Errors are logged with the subclass name; when no ErrorResult was
                            // supplied, nothing else happens.
                            if (errorResult != null) {
                                errorResult.setError(error);
                            }
                        }
                )
        );
    }

    /**
     * Sends an analytics event with category Action, the label as the action, and an empty label
     * field.
     */
    public void trackAction(String label) {
        Tracker tracker = MyApplication.getTracker();
        tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction(label).setLabel("").build());
    }

    /**
     * Same as trackAction, but the category is Navigation.
     */
    public void trackNavigation(String label) {
        Tracker tracker = MyApplication.getTracker();
        tracker.send(new HitBuilders.EventBuilder().setCategory("Navigation").setAction(label).setLabel("").build());
    }

    /**
     * This is a hook for subclasses; the default keeps the view.
     */
    protected boolean dropView(ViewGroup container, Bundle savedInstanceState) {
        return false;
    }

    /**
     * Reads settings without a progress dialog and stores whether voice notifications are enabled.
     * If no item has that id, the stored value is written back unchanged. A matching value of "1"
     * stores true and any other value stores false; because of the break, only the first match
     * counts.
     */
    protected void loadSettings() {
        load(apiManager.getSettings(),
                response -> {
                    boolean reseived = AppConf.getBoolean("AppConf_SOUNDS", false);

                    for (SettingsResponse.Data data : response.getData()) {
                        if (data.getId().equals("notifications.voice_enabled")) {
                            reseived = data.getValue().equals("1");
                            break;
                        }
                    }

                    AppConf.putBoolean("AppConf_SOUNDS", reseived);
                }, false);
    }

    /**
     * Clears the stored session flags, vehicle and customer data, starts a running master service
     * with an action extra, and cancels the alarm. Only then does it call the network. Because
     * local state is reset first, it is already gone whether or not the calls succeed.
     */
    protected void processLogout() {
        AppConf.putBoolean("manager", false);
        AppConf.putBoolean("from_vehicle_selector", false);
        AppConf.putBoolean("noterminal", false);

        AppConf.putString("hasznaltjarmu", "");
        AppConf.putString("hasznaltjarmuigenyid", "");
        AppConf.putBoolean("onlypool", false);

        AppConf.putBoolean("AppConf_UserLoggedIn", false);
        AppConf.putString("LAST_TERMINAL_PLUGGED_STATE", "");
        AppConf.putCustomer(new Customer());

        if (MyApplication.isMasterRunning()) {
            try {
                Intent masterServiceIntent = new Intent(getContext(), MasterUtil.class);
                masterServiceIntent.putExtra("MasterUtil_Master_Action", 20);
                getActivity().startService(masterServiceIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Cancelling the alarm is best effort; any exception is ignored so that logout continues.
        try {
            MyApplication.getAlarm().cancelAlarm(getContext());
        } catch (Exception ignored) {

        }

        // flatMap runs the gateway logout after push unregistration in smart-car builds. Other
        // builds emit an empty string instead, and both success and error lead to restartApp.
        load(apiManager.unregisterPush().flatMap(r -> {
                    if (BuildConfig.COMPANY.isSmartCar()) {
                        return apiManager.logoutGateway();
                    } else {
                        return Observable.just("");
                    }
                }),
                result -> restartApp(),
                error -> restartApp());
    }

    /**
     * Opens the splash screen and finishes the host activity, which removes it from the back
     * stack.
     */
    private void restartApp() {
        startActivity(new Intent(getContext(), SplashFragmentActivity.class));
        getActivity().finish();
    }
}
