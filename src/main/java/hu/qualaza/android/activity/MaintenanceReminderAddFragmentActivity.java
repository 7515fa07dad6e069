/*
 * Runs a form that either creates a maintenance reminder or edits one, depending on whether the
 * launching intent carries a maintenance under BUNDLE_MAINTENANCE_TOMODIFY. onCreate finds or adds
 * an HttpManager fragment and subscribes the activity to a private EventBus, which it also hands
 * to that manager. It then draws one checkbox per category passed in the intent and wires the
 * save, cancel and calendar buttons for the chosen mode. Save runs three validators; if all pass,
 * it shows a progress dialog and asks the manager to insert or modify. The result comes back
 * through onEventMainThread, which dismisses the dialog and then either finishes or offers a
 * retry. selectedDate and the checkBoxes map are the state shared by setup, the date picker and
 * submission.
 */
package hu.qualaza.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.googlecode.melvono.widgets.DateSlider.DateSlider;
import com.googlecode.melvono.widgets.DateSlider.DefaultDateSlider;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.MaintenanceCategoryJsonStruct;
import hu.qualaza.android.net.jsonstruct.MaintenanceJsonStruct;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DateUtil;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MaintenanceReminderAddFragmentActivity extends BaseFragmentActivity {

    private final static String LOG_TAG = "activity.MaintenanceReminderAddFragemntActivity";
    /**
     * Sent with every insert or modify request and compared with each event's source class, so
     * onEventMainThread only reacts to results of this activity's own requests.
     */
    public final static String SOURCE_TAG = "activity.MaintenanceReminderAddFragemntActivity";

    public static final String FRAGMENT_TAG = "activity.MaintenanceReminderAddFragemntActivity";

    private HttpManager httpManager;


    private ProgressDialog progressDialog;
    /**
     * A dedicated bus rather than a shared one, given to the HttpManager in onCreate; it is
     * registered there and unregistered in onDestroy.
     */
    private final EventBus httpEventBus = new EventBus();

    /**
     * Stays an empty list, so no checkboxes are drawn, when the intent has no extras and the read
     * in onCreate throws.
     */
    private ArrayList<MaintenanceCategoryJsonStruct> maintenanceCategories = new ArrayList<>();
    /**
     * Keyed by category id; this map, not the layout, is what getSelectedCategories and
     * validateCheckboxes read to learn the user's choice.
     */
    private final HashMap<Integer, CheckBox> checkBoxes = new HashMap<>();

    /**
     * Starts as the current moment; edit mode overwrites it with the stored date, and every pick
     * in the date slider replaces it through setDateText.
     */
    private Date selectedDate = new Date();

    @BindView(R.id.addMaintenanceReminderFragmentBtnCalendar) LinearLayout addMaintenanceReminderFragmentBtnCalendar;
    @BindView(R.id.addMaintenanceReminderFragmentBtnInfo) ImageView btnInfo;
    @BindView(R.id.addMaintenanceReminderFragmentDate) TextViewPlus addMaintenanceReminderFragmentDate;
    @BindView(R.id.addMaintenanceReminderFragmentKmET) EditTextPlus addMaintenanceReminderFragmentKmET;
    @BindView(R.id.addMaintenanceReminderFragmentSaveBtn) ButtonPlus addMaintenanceReminderFragmentSaveBtn;
    @BindView(R.id.addMaintenanceReminderFragmentCancelBtn) ButtonPlus addMaintenanceReminderFragmentCancelBtn;
    @BindView(R.id.addMaintenanceReminderFragmentCategoriesList) LinearLayout addMaintenanceReminderFragmentCategoriesList;

    private AlertDialog theDialog;

    /**
     * Null means new-reminder mode; when set, it supplies the pre-checked categories, the initial
     * date and distance, and the id sent by modifyReminder.
     */
    private MaintenanceJsonStruct maintenance;

    /**
     * Deliberately empty override of the base class hook, so this screen sets nothing up on the
     * action bar.
     */
    @Override
    protected void setUpActionBar(){
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate so the bus no longer delivers events to a
        // destroyed activity.
        httpEventBus.unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_maintenance_reminder);
        // Must run before any @BindView field is touched; the setup methods called below use them
        // right away.
        ButterKnife.bind(this);
        MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Navigation")
                .setAction("Add reminder")
                .setLabel("")
                .build());

        // Reuses a manager fragment already attached under this tag, for example one restored by
        // the fragment manager, instead of adding a second one; otherwise it adds a new one under
        // the same tag.
        httpManager = (HttpManager) getSupportFragmentManager().findFragmentByTag("net.HttpManager");
        if (httpManager == null) {
            httpManager = new HttpManager();
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(httpManager, "net.HttpManager");
            fragmentTransaction.commit();
        }
        httpEventBus.register(this);

        // Subscribing the activity and then giving the manager the same bus is what lets request
        // results reach onEventMainThread.
        httpManager.setEventBus(httpEventBus);

        try {
            // getExtras() returns null when the intent has no extras, so this call then throws;
            // the catch leaves the field at its default.
            maintenanceCategories = getIntent().getExtras().getParcelableArrayList(BUNDLE_MAINTENANCE_CATEGORIES);
        } catch (Exception e) {
           // Missing extras are ignored.
        }

        try {
            maintenance =  getIntent().getExtras().getParcelable(BUNDLE_MAINTENANCE_TOMODIFY);
        } catch (Exception e) {
            // Missing extras are ignored.
        }


        // The edit path is taken only when a parcelable maintenance was actually passed in;
        // anything else falls back to a new reminder dated now.
        if (maintenance == null) {
            setupUIToNewReminder();
        } else {
            setupUIToModifyReminder();
        }


        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Navigation")
                        .setAction("Help (Maintenance add)")
                        .setLabel("")
                        .build());

                ArrayList<TipsElement> tipsArray = new ArrayList<>();
                // Anchors a single tip at the screen centre, computed from the stored screen size;
                // with nothing stored, the defaults of 480 by 800 give the point (240, 400).
                tipsArray.add(new TipsElement(new Point(AppConf.getInt("AppConf_ScreenWidth", 480) / 2, AppConf.getInt("AppConf_ScreenHeight", 800) / 2), TipsElement.TYPE.SQUARE, "TIPS_MAINTENANCEDETAIL_MAIN"));

                Intent i = new Intent(MaintenanceReminderAddFragmentActivity.this,TipsFragmentActivity.class);
                i.putParcelableArrayListExtra("TipsArrayIntent", tipsArray);
                MaintenanceReminderAddFragmentActivity.this.startActivity(i);
            }
        });
    }


    /**
     * Returns the ids of the categories already attached to the maintenance being edited, or an
     * empty list for a new reminder; it is used only to pre-check boxes.
     */
    private ArrayList<Integer> collectSelectedCategories() {
        ArrayList<Integer> selectedIds = new ArrayList<>();
        if (maintenance!=null) {
            for (MaintenanceCategoryJsonStruct category : maintenance.getCategory()) {
                selectedIds.add(category.getId());
            }
        }

        return selectedIds;
    }


    /**
     * Add the categories.
     */
    private void addCategories() {
        ArrayList<Integer> selectedCategories = collectSelectedCategories();

        // Boxes are added to the layout in the order of the category list; each label comes from
        // the dictionary, keyed by the category name in upper case.
        for (MaintenanceCategoryJsonStruct maintenanceCategory : maintenanceCategories) {
            CheckBox checkbox = new CheckBox(getBaseContext());
            checkbox.setButtonDrawable(R.drawable.checkbox);
            checkbox.setTextColor(getResources().getColor(R.color.cc_gray));
            checkbox.setText(DictionaryUtil.getDictionaryEntry(maintenanceCategory.getName().toUpperCase())); // Translate here.
            // A box is pre-checked only in edit mode and only if its id is among the maintenance's
            // current categories.
            if (maintenance != null) {
                if (selectedCategories.contains(maintenanceCategory.getId()))
                    checkbox.setChecked(true);
            }
            addMaintenanceReminderFragmentCategoriesList.addView(checkbox);
            checkBoxes.put(maintenanceCategory.getId(), checkbox);
        }
    }

    /**
     * Initialize the UI for the modify reminder view.
     */
    private void setupUIToModifyReminder() {
        Log.i(LOG_TAG, "Modify reminder");

        // Replaces the default of now, so both the date slider and the request start from the
        // stored date.
        selectedDate = DateUtil.getDateFromResponse(maintenance.getMaintenance_at());

        addMaintenanceReminderFragmentDate.setText(DateUtil.formatCalendarDate(selectedDate));

        addMaintenanceReminderFragmentKmET.setText("" + maintenance.getMaintenance_distance_value());


        addCategories();

        // In this mode Save calls modifyReminder, which sends the existing id; the new-reminder
        // setup wires Save to saveReminder instead.
        addMaintenanceReminderFragmentSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyReminder();
            }
        });

        addMaintenanceReminderFragmentCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addMaintenanceReminderFragmentBtnCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendar();
            }
        });

    }

    /**
     * Initialize the UI for the new reminder view.
     */
    private void setupUIToNewReminder() {
        Log.i(LOG_TAG, "New reminder");

        // Shows the default date (now) in the label; validateDate passes only because the label is
        // filled here.
        setDateText(selectedDate);

        addCategories();

        addMaintenanceReminderFragmentSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReminder();
            }
        });

        addMaintenanceReminderFragmentCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addMaintenanceReminderFragmentBtnCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendar();
            }
        });
    }

    private void showCalendar() {
        // The slider is bounded from the current moment (min) to one year later (max).
        Calendar max = Calendar.getInstance();
        max.add(Calendar.YEAR, 1); // from now to next year!
        Calendar min = Calendar.getInstance();

        Calendar selDate = Calendar.getInstance();
        // The slider opens on the current selectedDate, falling back to now if it is null.
        if (selectedDate!=null)
            selDate = DateUtil.fromDate(selectedDate);
        Calendar two_weeks_ahead = Calendar.getInstance();
        two_weeks_ahead.add(Calendar.DAY_OF_MONTH, 14);

        DefaultDateSlider dateTimePicker = new DefaultDateSlider(this,new DateSlider.OnDateSetListener() {
            @Override
            public void onDateSet(DateSlider view, Calendar selectedDateSlider) {
                // Goes through setDateText so the stored date and the visible label change
                // together.
                setDateText(DateUtil.fromCalendar(selectedDateSlider));
            }
        },selDate,min, max);
        dateTimePicker.show();
    }

    /**
     * Keeps selectedDate and the label in step: validateDate checks the label, while the requests
     * send selectedDate.
     */
    private void setDateText(Date date) {
        this.selectedDate = date;
        String formatCalendarDate = DateUtil.formatCalendarDate(date);
        addMaintenanceReminderFragmentDate.setText(formatCalendarDate);
    }

    private void modifyReminder() {
        // Because && short-circuits, only the first failing check shows its alert; for example,
        // with no box ticked and an empty distance, the user sees only the category error.
        if(validateCheckboxes() && validateDate() && validateDistance()) {
            String vehicleId = AppConf.getCustomer().getVehicle().getId();
            ArrayList<Integer> selected_category_ids = getSelectedCategories();
            // The id is the same as in saveReminder; the distance parse below cannot fail here
            // because validateDistance has already parsed that same text.
            String date = DateUtil.formatCalendarDateForRequest(selectedDate);
            // Stored in a field so onEventMainThread can dismiss it when the response event
            // arrives.
            progressDialog = UIUtil.showProgressFragment(this,DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));

            httpManager.modifyMaintenance(
                    SOURCE_TAG,
                    vehicleId,
                    "" + maintenance.getId(),
                    selected_category_ids,
                    "",
                    Integer.valueOf(addMaintenanceReminderFragmentKmET.getText().toString()),
                    date
            );
        }
    }

    /**
     * Save the maintenance entry.
     */
    private void saveReminder() {
        if(validateCheckboxes() && validateDate() && validateDistance()) {
            // Tracked only after validation passes, so each attempt that reaches the request is
            // counted, including retries started from the failure dialog.
            MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Maintenance add")
                    .setLabel("")
                    .build());

            String vehicleId = AppConf.getCustomer().getVehicle().getId();
            ArrayList<Integer> selected_category_ids = getSelectedCategories();
            String date = DateUtil.formatCalendarDateForRequest(selectedDate);

            progressDialog = UIUtil.showProgressFragment(this,DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));

            httpManager.insertMaintenance(
                    SOURCE_TAG,
                    vehicleId,
                    selected_category_ids,
                    "",
                    Integer.valueOf(addMaintenanceReminderFragmentKmET.getText().toString()),
                    date
            );
        }
    }

    /**
     * Returns the ids of checked boxes in HashMap iteration order, not in on-screen order.
     */
    private ArrayList<Integer> getSelectedCategories() {
        ArrayList<Integer> selectedIds = new ArrayList<>();
        for (Map.Entry<Integer, CheckBox> checkBoxEntry : checkBoxes.entrySet()) {
            if(checkBoxEntry.getValue().isChecked()){
                selectedIds.add(checkBoxEntry.getKey());
            }
        }

        return selectedIds;
    }

    /**
     * Passes if at least one box is checked; with no categories at all the map is empty, so this
     * always fails and shows the alert.
     */
    private boolean validateCheckboxes() {
        boolean flag = false;
        for (Map.Entry<Integer, CheckBox> checkBoxEntry : checkBoxes.entrySet()) {
            if(checkBoxEntry.getValue().isChecked()){
                flag=true;
            }
        }

        if (!flag) {
            String validateCheckbox = DictionaryUtil.getDictionaryEntry("ERROR_MAINTENANCE_ADD");
            UIUtil.showAlertMessage(this, validateCheckbox);
        }
        return flag;
    }

    /**
     * Accepts any non-zero integer. An empty field shows the alert; text such as "abc", or a
     * number too large for an int, makes Integer.valueOf throw and reaches the catch; "0" is
     * rejected explicitly; "15000" passes, and so does "-5", since only zero is refused.
     */
    private boolean validateDistance() {
        boolean flag = false;
        if(addMaintenanceReminderFragmentKmET.getText()!=null && !"".equals(addMaintenanceReminderFragmentKmET.getText().toString())) {
            try {
                Integer aInteger = Integer.valueOf(addMaintenanceReminderFragmentKmET.getText().toString());
                if(aInteger!=0)
                    flag = true;
                else {
                    String validateDistance = DictionaryUtil.getDictionaryEntry("ERROR_MAINTENANCE_EMPTY_MILE");
                    UIUtil.showAlertMessage(this, validateDistance);
                }
            } catch (Exception e) {
                String validateDistance = DictionaryUtil.getDictionaryEntry("ERROR_MAINTENANCE_EMPTY_MILE");
                UIUtil.showAlertMessage(this, validateDistance);
            }
        } else {
            String validateDistance = DictionaryUtil.getDictionaryEntry("ERROR_MAINTENANCE_EMPTY_MILE");
            UIUtil.showAlertMessage(this, validateDistance);
        }

        return flag;
    }

    private boolean validateDate() {
        boolean flag = false;

        // This only checks that the label has text. A new reminder fills the label from
        // selectedDate, which defaults to now.
        if(addMaintenanceReminderFragmentDate.getText()!=null && !"".equals(addMaintenanceReminderFragmentDate.getText().toString()))
            flag = true;
        else {
            String validateDate = DictionaryUtil.getDictionaryEntry("ERROR_MAINTENANCE_DATE_EMPTY");
            UIUtil.showAlertMessage(this, validateDate);
        }

        return flag;
    }

    /**
     * Receiving the success or failure event in this activity.
     *
     * @param event the event to match.
     */
    public void onEventMainThread(Event event) {
        // Dismisses the dialog before the source check, so any event posted on this bus closes it.
        UIUtil.dismissProgressFragment(progressDialog);
        if (SOURCE_TAG.equals(event.getSourceClass())) {
            switch (event.getResultType()) {

                case OK:
                    switch (event.getEventType()) {
                        case HTTP_ADDMAINTENANCE:
                            // On success the user gets a short toast and the activity finishes,
                            // returning to the previous screen.
                            Toast.makeText(this.getBaseContext(), DictionaryUtil.getDictionaryEntry("SUCCESS_MAINTENANCE"), Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                        case HTTP_MODIFYMAINTENANCE:
                            Toast.makeText(this.getBaseContext(), DictionaryUtil.getDictionaryEntry("SUCCESS_MAINTENANCE"), Toast.LENGTH_SHORT).show();
                            finish();
                        default:
                            break;
                    }
                    break;

                case FAILURE:
                    switch (event.getEventType()) {
                        case HTTP_ADDMAINTENANCE:
                                /*
                                ShowDialog
                                */
                            UIUtil.showRetryAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_MAINTENANCE_SAVE"), new RetryListener() {
                                @Override
                                public void onRetryPressed() {
                                    saveReminder();
                                }

                                @Override
                                public void onOkPressed() {
                                }
                            });
                            break;
                        case HTTP_MODIFYMAINTENANCE:
                            
                            /*
                                ShowDialog
                              */
                            UIUtil.showRetryAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_MAINTENANCE_SAVE"), new RetryListener() {
                                @Override
                                public void onRetryPressed() {
                                    // Retry reruns modifyReminder with whatever the form now
                                    // holds, again passing through all three validators.
                                    modifyReminder();
                                }

                                @Override
                                public void onOkPressed() {
                                }
                            });
                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
