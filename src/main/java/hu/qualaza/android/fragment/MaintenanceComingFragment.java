/*
 * Shows the next upcoming maintenance of the current vehicle, taken as the first entry of the list
 * a MaintenanceListener supplies, and lets the user swipe it away to delete it or tap it to edit
 * it. The fragment and its adapter share that list: a swipe removes the entry from both, undo puts
 * it back, and a delete request goes out through HttpManager only once undo is no longer possible.
 * The reply arrives as an Event on a private EventBus; on failure the entry is restored, and in
 * both cases the view is rebuilt. setMaintenanceListener has to be called before setupUI runs, or
 * nothing is shown.
 */
package hu.qualaza.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;
import de.timroes.android.listview.EnhancedListView;

import hu.qualaza.android.R;
import hu.qualaza.android.activity.BaseFragmentActivity;
import hu.qualaza.android.activity.MaintenanceReminderAddFragmentActivity;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.list.MaintenanceAdapter;
import hu.qualaza.android.listener.MaintenanceListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.MaintenanceJsonStruct;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class MaintenanceComingFragment
        extends BaseFragment {
    public static final String SOURCE_TAG = "fragment.MaintenanceComingFragment";
    public static final String FRAGMENT_TAG = "fragment.MaintenanceComingFragment";
    private static final String LOG_TAG = "activity.MaintenanceComingFragment";
    @BindView(R.id.maintenanceComingListView)
    EnhancedListView maintenanceComingListView;
    @BindView(R.id.maintenanceComingNoitem)
    TextViewPlus maintenanceComingNoitem;
    private HttpManager httpManager;
    private String vehicleId;
    private MaintenanceAdapter maintenanceAdapter;
    private MaintenanceListener maintenanceListener;
    /**
     * This private bus is handed to HttpManager in onCreateView, so replies to this fragment's
     * requests arrive here; the fragment also listens on the default bus.
     */
    private EventBus httpEventBus = new EventBus();
    /**
     * These hold the last maintenance sent for deletion and its list index, so a failed delete can
     * reinsert it at the same place; the index is -1 until the first delete is sent.
     */
    private MaintenanceJsonStruct lastTriedCall = null;
    private int lastTriedPosition = -1;

    public static MaintenanceComingFragment newInstance() {
        MaintenanceComingFragment fragment = new MaintenanceComingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The bundle is not read; the result equals newInstance().
     */
    public static MaintenanceComingFragment newInstance(Bundle bundle) {
        return newInstance();
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.httpEventBus.isRegistered(this)) {
            this.httpEventBus.unregister(this);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container nothing is inflated or bound, no bus is joined and httpManager stays
        // null.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_maintenance_coming, container, false);
        ButterKnife.bind(this, view);
        this.httpManager = new HttpManager();
        // The isRegistered checks stop a second onCreateView on the same instance from registering
        // twice, which EventBus rejects.
        if (!this.httpEventBus.isRegistered(this)) {
            this.httpEventBus.register(this);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.httpManager.setEventBus(this.httpEventBus);
        this.vehicleId = AppConf.getCustomer().getVehicle().getId();
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupUI();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void setupUI() {
        // Built fresh on each call and captured by the dismiss callback, so indices there refer to
        // this one-element list.
        final ArrayList<MaintenanceJsonStruct> comingMaintenances = new ArrayList();
        // An empty list shows the no-item label, whose click posts on the default bus a request to
        // open the add-reminder screen with the categories; 0 and 8 are View.VISIBLE and
        // View.GONE. A null listener or null list hides the label and skips the list setup below.
        if ((this.maintenanceListener != null) && (this.maintenanceListener.getMaintenances() != null) && (this.maintenanceListener.getMaintenances().size() == 0)) {
            this.maintenanceComingNoitem.setVisibility(0);
            this.maintenanceComingNoitem.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    EventBus.getDefault().post(new Event("fragment.MaintenanceComingFragment", EventTypeEnum.STARTMAINTENANCEREMINDERADDFRAGMENT, EventResultTypeEnum.ACTION, MaintenanceComingFragment.this.maintenanceListener.getMaintenanceCategories()));
                }
            });
        } else {
            this.maintenanceComingNoitem.setVisibility(8);
        }
        // The list is set up only when it is non-empty and an activity is attached to give the
        // adapter its context.
        if ((this.maintenanceListener != null) && (this.maintenanceListener.getMaintenances() != null) && (this.maintenanceListener.getMaintenances().size() > 0) && (getActivity() != null)) {
            // Only the next upcoming maintenance is shown
            comingMaintenances.add(this.maintenanceListener.getMaintenances().get(0));
            this.maintenanceAdapter = new MaintenanceAdapter(getActivity(), comingMaintenances);
            this.maintenanceComingListView.setAdapter(this.maintenanceAdapter);
            this.maintenanceComingListView.setDismissCallback(new EnhancedListView.OnDismissCallback() {
                public EnhancedListView.Undoable onDismiss(EnhancedListView listView, int dismissedPosition) {
                    final int position = dismissedPosition;
                    // With one row, dismissedPosition is 0, which is also that entry's index in
                    // the listener's list, so both removals below drop the same maintenance.
                    final MaintenanceJsonStruct maintenance = comingMaintenances.get(dismissedPosition);
                    MaintenanceComingFragment.this.maintenanceAdapter.remove(dismissedPosition);
                    MaintenanceComingFragment.this.maintenanceListener.getMaintenances().remove(dismissedPosition);
                    return new EnhancedListView.Undoable() {
                        // Called once undo can no longer be used; only then is the delete sent,
                        // after saving the item and index for the failure handler.
                        public void discard() {
                            MaintenanceComingFragment.this.lastTriedCall = maintenance;
                            MaintenanceComingFragment.this.lastTriedPosition = position;
                            MaintenanceComingFragment.this.httpManager.deleteMaintenance("fragment.MaintenanceComingFragment", MaintenanceComingFragment.this.vehicleId, "" + maintenance.getId());
                        }

                        public String getTitle() {
                            return "Deleted";
                        }

                        // Reinserts at the saved index in both the adapter and the listener's
                        // list, mirroring the removal, and sends no request.
                        public void undo() {
                            MaintenanceComingFragment.this.maintenanceAdapter.insert(position, maintenance);
                            MaintenanceComingFragment.this.maintenanceListener.getMaintenances().add(position, maintenance);
                        }
                    };
                }
            });
            this.maintenanceComingListView.enableSwipeToDismiss();
            this.maintenanceComingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                    Intent intent = new Intent(MaintenanceComingFragment.this.getActivity(), MaintenanceReminderAddFragmentActivity.class);
                    // position indexes the listener's list; the single row at 0 is that list's
                    // first entry, the same item shown. The maintenance goes out as a Parcelable
                    // with the categories, and the result is requested under
                    // REQUEST_MODIFYREMINDER.
                    intent.putExtra(BaseFragmentActivity.BUNDLE_MAINTENANCE_TOMODIFY, (Parcelable) MaintenanceComingFragment.this.maintenanceListener.getMaintenances().get(position));
                    intent.putExtra(BaseFragmentActivity.BUNDLE_MAINTENANCE_CATEGORIES, MaintenanceComingFragment.this.maintenanceListener.getMaintenanceCategories());
                    MaintenanceComingFragment.this.startActivityForResult(intent, BaseFragmentActivity.REQUEST_MODIFYREMINDER);
                }
            });
        }
    }

    public void activate() {
        setupUI();
    }

    public void setMaintenanceListener(MaintenanceListener maintenanceListener) {
        this.maintenanceListener = maintenanceListener;
    }

    /**
     * If setupUI has not built the adapter yet, for example because the listener was set after
     * onActivityCreated, it runs now; otherwise the adapter is only refreshed.
     */
    public void onResume() {
        super.onResume();
        Log.i("activity.MaintenanceComingFragment", "onResume");
        if (this.maintenanceAdapter != null) {
            this.maintenanceAdapter.notifyDataSetChanged();
        } else {
            setupUI();
        }
    }

    /**
     * EventBus calls this on the main thread for events posted on either bus this fragment joined,
     * so it can change the UI directly.
     */
    public void onEventMainThread(Event event) {
        switch (event.getResultType()) {
            case FAILURE:
                switch (event.getEventType()) {
                    case HTTP_DELETEMAINTENANCE:
                        // Deletion failed: put the item back
                        UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
                        // Puts the item back at the index saved in discard, in both lists, then
                        // rebuilds the view so it is shown again.
                        this.maintenanceAdapter.insert(this.lastTriedPosition, this.lastTriedCall);
                        this.maintenanceListener.getMaintenances().add(this.lastTriedPosition, this.lastTriedCall);
                        setupUI();
                        return;
                    default:
                        return;
                }
            case OK:
                switch (event.getEventType()) {
                    case HTTP_DELETEMAINTENANCE:
                        // The deleted entry is already gone from the listener's list, so
                        // rebuilding shows the next one, or the no-item label if the list is now
                        // empty.
                        setupUI();
                        return;
                    default:
                        return;
                }
            case ACTION:
                switch (event.getEventType()) {
                    default:
                        return;
                }
        }
    }
}
