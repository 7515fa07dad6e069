/*
 * Base fragment for the dashboard screen: it loads dashboard data for the stored "selecteduser"
 * id, or for the customer's own user id when none is stored, then fills the bound views from it.
 * Each successful load schedules another silent load one minute later. Taps on the bound views
 * post Events on the default EventBus, start activities, or call the api for master status and
 * protection. AppConf holds the shared state: onDataLoaded stores the response on the customer,
 * and setDriverStatus reads it back, so that handler depends on a completed load. Subclasses
 * supply extra tips through getInfoTipsElements.
 */
package hu.qualaza.android.screens.dashboard.fragment;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.R;
import hu.qualaza.android.activity.OBDErrorCodesCategoryFragmentActivity;
import hu.qualaza.android.activity.SettingsLogbookFragmentActivity;
import hu.qualaza.android.activity.TipsFragmentActivity;
import hu.qualaza.android.base.fragment.BasisFragment;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.net.jsonstruct.DashBoardJsonStruct;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.Logs;
import io.dalralor.skeleton.util.view.ViewUtil;
import hu.qualaza.android.view.ContentItem;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BaseDashboardFragment extends BasisFragment {

    @BindView(R.id.toolbar_subtitle)
    protected TextView toolbarSubtitle;
    @BindView(R.id.driver_status)
    protected ImageView driverStatus;
    @BindView(R.id.plate_number)
    protected TextView plateNumber;
    @BindView(R.id.vemoco_index_logo)
    protected ImageView vemocoIndexLogo;
    @BindView(R.id.vemoco_index_name)
    protected TextView vemocoIndexName;
    @BindView(R.id.vemoco_index)
    protected RatingBar vemocoIndex;
    @BindView(R.id.protection)
    protected ImageView protection;
    @BindView(R.id.dashboard_odb_errors)
    protected ContentItem odbErrors;

    @Override
    public void init(View view) {
        // The first load is not silent, so a failure here offers the retry dialog.
        load(false);
    }

    // Silent reloads skip the retry dialog on error.
    private void load(boolean silent) {
        // AppConf.getString falls back to the logged-in customer's user id when no "selecteduser"
        // value has been stored.
        Observable observable = apiManager.dashboard(AppConf.getString("selecteduser", AppConf.getCustomer().getUser().getId()));
        if (silent) {
            load(observable, this::onDataLoaded);
        } else {
            // A positive answer to the retry dialog starts a new non-silent load, so the user can
            // retry any number of times. A negative answer stops loading, because the one-minute
            // timer is only scheduled from onDataLoaded.
            load(observable, this::onDataLoaded, (throwable) -> {
                dialogUtil.showRetryAlertMessage(R.string.error_try_again, (result) -> {
                    if (result) {
                        load(false);
                    }
                });
            });
        }
    }

    protected void onDataLoaded(DashBoardJsonStruct response) {
        // The response is stored before any view work, so click handlers such as setDriverStatus
        // read the same data that is on screen.
        AppConf.getCustomer().setDashBoardData(response);
        // The master subtitle and driver status icon appear only when the logbook is enabled and
        // the "manager" flag, false by default, is not set.
        if (response.isLogbook_enabled() && !(AppConf.getBoolean("manager", false))) {
            toolbarSubtitle.setText(response.is_master() ? R.string.master_device_paired :
                    R.string.master_not_master);
            driverStatus.setActivated(response.is_master());
            ViewUtil.setVisible(driverStatus, true);
        } else {
            ViewUtil.setVisible(toolbarSubtitle, false);
            ViewUtil.setVisible(driverStatus, false);
        }
        plateNumber.setText(AppConf.getCustomer().getVehicle().getPlate_num());
        // Rounds the fraction up, so 3.2 becomes progress 4 and 3.0 stays 3.
        vemocoIndex.setProgress((int) Math.ceil(response.getFraction()));
        protection.setActivated(AppConf.getCustomer().getVehicle().isProtected());
        ViewUtil.setVisible(protection, true);
        // The error item is hidden when the count is zero or less, but its value is still set.
        ViewUtil.setVisible(odbErrors, response.getOBDErrors() > 0);
        odbErrors.setValue(String.valueOf(response.getOBDErrors()));

        // Refresh the dashboard silently after one minute.
        load(Observable.timer(1, TimeUnit.MINUTES), (t) -> {
            load(true);
        });
    }

    @OnClick(R.id.toolbar_menu)
    public void openMenu() {
        // The source is the concrete subclass's simple name, not BaseDashboardFragment.
        EventBus.getDefault().post(
                new Event(getClass().getSimpleName(),
                        EventTypeEnum.OPENMENU,
                        EventResultTypeEnum.ACTION, ""));
    }

    @OnClick(R.id.info)
    public void openInfo() {

        // Tips appear in this order: three circle tips anchored to the plate, index and protection
        // containers, then the square main tip, then the subclass tips. The list reaches
        // TipsFragmentActivity through the "TipsArrayIntent" extra.
        ArrayList<Parcelable> TipsArray = new ArrayList<Parcelable>();
        TipsArray.add(new TipsElement(getActivity(), R.id.plate_number_container, TipsElement.TYPE.CIRCLE, "TIPS_DASHBOARD_PLATE"));
        TipsArray.add(new TipsElement(getActivity(), R.id.vemoco_index_container, TipsElement.TYPE.CIRCLE, "TIPS_DASHBOARD_VEMOCOINDEX"));
        TipsArray.add(new TipsElement(getActivity(), R.id.protection_container, TipsElement.TYPE.CIRCLE, "TIPS_DASHBOARD_PROTECTION"));
        TipsArray.add(new TipsElement(TipsElement.TYPE.SQUARE, "TIPS_DASHBOARD_MAIN"));
        TipsArray.addAll(getInfoTipsElements());

        Intent driversTipsActivity = new Intent(getActivity(),
                TipsFragmentActivity.class);
        driversTipsActivity.putParcelableArrayListExtra("TipsArrayIntent", TipsArray);
        startActivity(driversTipsActivity);
    }

    /**
     * Subclass hook whose elements are appended after the base tips. It must not return null,
     * because ArrayList.addAll throws NullPointerException on a null collection.
     */
    protected abstract List<TipsElement> getInfoTipsElements();

    @OnClick(R.id.driver_status)
    public void setDriverStatus() {
        Logs.d("setDriverStatus: " + AppConf.getCustomer().getDashBoardData().is_master());
        // A master device goes straight to the logbook menu. A non-master device must first have
        // valid logbook parameters.
        if (AppConf.getCustomer().getDashBoardData().is_master()) {
            EventBus.getDefault().post(
                    new Event(getClass().getSimpleName(),
                            EventTypeEnum.OPENLOGBOOKMENU,
                            EventResultTypeEnum.ACTION, ""));
        } else {
            // Both conditions are required: a non-empty logbook name, and a ROUTE_TYPE other than
            // "U" in any case. The default is "U", so an unset route type counts as missing.
            if (!TextUtils.isEmpty(AppConf.getCustomer().getLogbookName()) &&
                    !"U".equalsIgnoreCase(AppConf.getString("ROUTE_TYPE", "U"))) {
                // is_master() is false in this branch, so this always calls setMaster(false).
                setMaster(AppConf.getCustomer().getDashBoardData().is_master());
            } else {
                dialogUtil.showAlert(R.string.menu_logbook, R.string.error_logbook_parameters, R.string.btn_ok, R.string.btn_cancel, (dialog, which) -> {
                    // Only the positive button opens the logbook settings screen.
                    startActivity(new Intent(getActivity(), SettingsLogbookFragmentActivity.class));
                });
            }
        }
    }

    /**
     * The views and AppConf are changed only after the server accepts the request. Passing true,
     * or being a manager, clears master status locally. Passing false makes this device master.
     * Either way a MASTERPROCESS event carrying the matching status text is posted.
     */
    public void setMaster(boolean status) {
        Logs.d("setMaster: " + status);
        load(apiManager.setMaster(status), (response) -> {
            dialogUtil.showMessage(R.string.driverstatus_success_save);
            if (status || AppConf.getBoolean("manager", false)) {
                toolbarSubtitle.setText(R.string.master_not_master);
                driverStatus.setActivated(false);
                // Managers never see the driver status icon after this call.
                ViewUtil.setVisible(driverStatus, !AppConf.getBoolean("manager", false));
                EventBus.getDefault().post(
                        new Event(getClass().getSimpleName(),
                                EventTypeEnum.MASTERPROCESS,
                                EventResultTypeEnum.ACTION, getString(R.string.master_not_master)));
                AppConf.updateMaser(false);
            } else {
                toolbarSubtitle.setText(R.string.master_device_paired);
                driverStatus.setActivated(true);
                EventBus.getDefault().post(
                        new Event(getClass().getSimpleName(),
                                EventTypeEnum.MASTERPROCESS,
                                EventResultTypeEnum.ACTION, getString(R.string.master_device_paired)));
                // After becoming master, the logbook menu opens right away, just as a tap on an
                // already-master icon does.
                EventBus.getDefault().post(
                        new Event(getClass().getSimpleName(),
                                EventTypeEnum.OPENLOGBOOKMENU,
                                EventResultTypeEnum.ACTION, ""));
                AppConf.updateMaser(true);
                // The route type result is ignored, and no error handler is passed.
                load(apiManager.setRouteType(), (r) -> {
                });
            }
        }, (throwable) -> {
            // On failure the views and the stored master flag stay as they were.
            dialogUtil.showMessage(R.string.driverstatus_error_try_again);
        });
    }

    @OnClick(R.id.protection_container)
    public void changeProtection() {
        trackAction("Protection (ON,OFF)");
        trackAction("Protection from Dashboard");
        // The request sends the opposite of the icon's current state. For example, an activated
        // icon sends false and is deactivated only when the response reports success, so the icon
        // tracks the state the server has confirmed.
        load(apiManager.setProtection(AppConf.getCustomer().getVehicle().getId(), !protection.isActivated()), (response) -> {
            if (response.isSuccess()) {
                protection.setActivated(!protection.isActivated());
            } else {
                dialogUtil.showMessage(R.string.error_try_again);
            }
        }, (throwable) -> {
            dialogUtil.showMessage(R.string.error_try_again);
        });
    }

    @Override
    public int getLayout() {
        // Every subclass shares this layout, so it must contain all the ids bound above.
        return R.layout.fragment_dashboard_new;
    }

    @OnClick(R.id.plate_number_container)
    public void openTerminal() {
        trackNavigation("Terminal from Dashboard");
        // Unlike openMenu, which sends an empty string, this event carries a null payload. The
        // same holds for showIndex.
        EventBus.getDefault().post(
                new Event(getClass().getSimpleName(),
                        EventTypeEnum.STARTTERMINAL,
                        EventResultTypeEnum.ACTION, null));
    }

    @OnClick(R.id.vemoco_index_container)
    public void showIndex() {
        trackNavigation("Statistics from Dashboard");
        EventBus.getDefault().post(
                new Event(getClass().getSimpleName(),
                        EventTypeEnum.STARTSTAT,
                        EventResultTypeEnum.ACTION, null));
    }


    @OnClick(R.id.dashboard_odb_errors)
    public void openODBErrors() {
        // Opens the error code categories directly rather than going through an EventBus event.
        startActivity(new Intent(getActivity(), OBDErrorCodesCategoryFragmentActivity.class));
    }
}
