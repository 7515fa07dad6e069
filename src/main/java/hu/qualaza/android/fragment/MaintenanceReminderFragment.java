/*
 * Shows the current vehicle's maintenance reminders in a swipe-to-dismiss list whose data comes
 * from a MaintenanceListener set from outside through setMaintenanceListener. setupUI builds the
 * adapter and listeners only once that listener, its list and the activity are all available, so
 * it is retried from onActivityCreated, activate and onResume. Tapping a row opens the modify
 * activity for a result, while swiping removes the row at once and deletes it on the server only
 * when undo is discarded. HttpManager reports results through a private EventBus, and a failed
 * delete puts the remembered item back.
 */
package hu.qualaza.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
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

public class MaintenanceReminderFragment extends BaseFragment {

    private static final String LOG_TAG = "fragment.MaintenanceReminderFragment";

    public static final String FRAGMENT_TAG = LOG_TAG;

    public static final String SOURCE_TAG = LOG_TAG;

    private HttpManager httpManager;

    /**
     * Handed to httpManager in onCreateView, so HTTP results arrive at onEventMainThread apart
     * from app-wide events on the default bus.
     */
    private EventBus httpEventBus = new EventBus();

    private MaintenanceAdapter maintenanceAdapter;

    @BindView(R.id.maintenanceReminderListView)
    EnhancedListView maintenanceReminderListView;
    @BindView(R.id.maintenanceReminderNoitem)
    TextViewPlus maintenanceReminderNoitem;

    /**
     * Together with lastTriedPosition, holds the most recent discarded delete so a FAILURE event
     * can reinsert it; each discard overwrites both.
     */
    private MaintenanceJsonStruct lastTriedCall = null;
    private int lastTriedPosition = -1;
    private String vehicleId;

    private MaintenanceListener maintenanceListener;

    public MaintenanceReminderFragment() {
    }

    public static MaintenanceReminderFragment newInstance() {
        MaintenanceReminderFragment fragment = new MaintenanceReminderFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static MaintenanceReminderFragment newInstance(Bundle passedFromActivity) {
        MaintenanceReminderFragment fragment = newInstance();
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (httpEventBus.isRegistered(this)) {
            httpEventBus.unregister(this);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is inflated and neither bus
        // nor httpManager is set up.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_maintenance_reminder, container, false);
        ButterKnife.bind(this, view);
        httpManager = new HttpManager();
        // Both buses are checked first because registering the same subscriber twice makes
        // EventBus throw; onDestroy undoes both registrations.
        if (!httpEventBus.isRegistered(this)) {
            httpEventBus.register(this);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must precede any delete call, otherwise HttpManager has no bus to post its result to.
        httpManager.setEventBus(httpEventBus);
        vehicleId = AppConf.getCustomer().getVehicle().getId();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupUI();
    }

    private void setupUI() {
        // Any missing piece makes this a no-op, and a later activate or onResume call tries again.
        if (maintenanceListener != null && maintenanceListener.getMaintenances() != null && getActivity() != null) {
            maintenanceAdapter = new MaintenanceAdapter(getActivity(), maintenanceListener.getMaintenances());
            maintenanceReminderListView.setAdapter(maintenanceAdapter);
            // An empty list shows the no-item text, and tapping it posts an ACTION event with the
            // categories on the default bus so the activity can open the add screen.
            if (maintenanceListener.getMaintenances().size() == 0) {
                maintenanceReminderNoitem.setVisibility(View.VISIBLE);
                maintenanceReminderNoitem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.STARTMAINTENANCEREMINDERADDFRAGMENT, EventResultTypeEnum.ACTION, maintenanceListener.getMaintenanceCategories()));
                    }
                });
            } else {
                maintenanceReminderNoitem.setVisibility(View.GONE);
            }
            maintenanceReminderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), MaintenanceReminderAddFragmentActivity.class);
                    // The row position indexes the listener's list directly, which matches the
                    // adapter only while both hold the same items in the same order.
                    intent.putExtra(BaseFragmentActivity.BUNDLE_MAINTENANCE_TOMODIFY, (Parcelable) maintenanceListener.getMaintenances().get(position));
                    intent.putExtra(BaseFragmentActivity.BUNDLE_MAINTENANCE_CATEGORIES, maintenanceListener.getMaintenanceCategories());
                    startActivityForResult(intent, BaseFragmentActivity.REQUEST_MODIFYREMINDER);
                }
            });
            maintenanceReminderListView.setDismissCallback(new EnhancedListView.OnDismissCallback() {
                @Override
                public EnhancedListView.Undoable onDismiss(EnhancedListView listView, final int position) {
                    // The item is taken before the adapter removes it, so undo and discard still
                    // refer to it; swiping row 2 removes index 2 and undo inserts it back at index
                    // 2.
                    final MaintenanceJsonStruct item = maintenanceListener.getMaintenances().get(position);
                    maintenanceAdapter.remove(position);
                    // The server-side delete only happens once the undo chance is gone
                    return new EnhancedListView.Undoable() {
                        @Override
                        public void undo() {
                            maintenanceAdapter.insert(position, item);
                        }

                        @Override
                        public void discard() {
                            lastTriedCall = item;
                            lastTriedPosition = position;
                            // The id is sent as a string, and the result comes back as an
                            // HTTP_DELETEMAINTENANCE event on httpEventBus.
                            httpManager.deleteMaintenance("fragment.MaintenanceReminderFragment", vehicleId, ""+item.getId());
                        }

                        @Override
                        public String getTitle() {
                            return "Deleted";
                        }
                    };
                }
            });
            // Called after the dismiss callback is set, so every swipe goes through the undo
            // handling above.
            maintenanceReminderListView.enableSwipeToDismiss();
        }
    }

    @Override
    public void activate() {
        setupUI();
    }

    public void setMaintenanceListener(MaintenanceListener maintenanceListener) {
        this.maintenanceListener = maintenanceListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(LOG_TAG, "onResume");
        // Once the adapter exists only a redraw is needed, for example after the modify activity
        // returns and the shared list has changed.
        if (maintenanceAdapter != null) {
            maintenanceAdapter.notifyDataSetChanged();
        } else {
            setupUI();
        }
    }

    /**
     * EventBus calls this on the main thread for events from both buses, and only a failed
     * HTTP_DELETEMAINTENANCE changes anything.
     */
    public void onEventMainThread(Event event) {
        switch (event.getResultType()){
            case OK:
                switch (event.getEventType()){
                    case HTTP_DELETEMAINTENANCE:
                        break;
                }
                break;
            case FAILURE:
                switch (event.getEventType()) {
                    case HTTP_DELETEMAINTENANCE:
                        // Put the item back where it was when the delete failed
                        UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
                        // The item goes back at the position it had when swiped, using the values
                        // the last discard stored.
                        maintenanceAdapter.insert(lastTriedPosition, lastTriedCall);
                        break;
                }
                break;
            case ACTION:
                switch (event.getEventType()) {
                    case HTTP_DELETEMAINTENANCE:
                        break;
                }
                break;
        }
    }

}
