/*
 * Shows an insurance discount calculator. For six driving-behavior alert types it lists the
 * server's current counts next to goals, and turns those goals into an estimated discount
 * percentage. onCreate attaches a reused HttpManager fragment to a private EventBus and requests
 * behavior data. The response arrives in onEventMainThread, which stores it and calls reloadDatav2
 * to build the rows, footer and adapter. After that, each onItemChanged callback from the adapter
 * reruns recalculatePercentages, which scores the goals with a penalty curve per alert type plus a
 * fuel term. Save and Delete store the goals per vehicle id through AppConf, and the info button
 * opens a tips screen that points at views on this screen.
 */
package hu.qualaza.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.data.enums.AlertEnum;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.list.InsuranceAdapter;
import hu.qualaza.android.list.InsuranceItem;
import hu.qualaza.android.listener.InsuranceCalculatorListener;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.InsurerBehaviorJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.pojo.BehaviorPojo;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.ViewHelper;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class StatsInsuranceDiscountFragmentActivity extends BaseFragmentActivity implements InsuranceCalculatorListener {
    public static final String LOG_TAG = "activity.StatsInsuranceDiscountFragmentActivity";

    @BindView(R.id.statInsuranceDiscountFragmentSave)
    ButtonPlus statInsuranceDiscountFragmentSave;
    @BindView(R.id.statInsuranceDiscountFragmentDelete)
    ButtonPlus statInsuranceDiscountFragmentDelete;
    @BindView(R.id.statInsuranceDiscountFragmentBtnInfo)
    ImageView btnInfo;

    @BindView(R.id.insuranceDiscountCurrent)
    TextViewPlus insuranceDiscountCurrent;
    @BindView(R.id.insuranceDiscountGoal)
    TextViewPlus insuranceDiscountGoal;

    @BindView(R.id.statInsuranceDiscountFragmentListView)
    ListView statInsuranceDiscountFragmentListView;

    /**
     * Created only in reloadDatav2, so it stays null until behavior data has loaded; the Delete
     * handler and the info tips depend on that.
     */
    private InsuranceAdapter insuranceAdapter;

    private HttpManager httpManager;
    private VehicleJsonStruct vehicle;
    /**
     * Behavior response from the server; null until the first successful HTTP_GETBEHAVOURDATA
     * event, and setupFooter and recalculatePercentages read it, so they may only run after that
     * event.
     */
    private InsurerBehaviorJsonStruct insurerBehaviorJsonStruct;

    /**
     * Key under which goals are read and written in AppConf; set from the customer's vehicle in
     * getData and reloadDatav2, and used unchanged by Save and Delete.
     */
    private String vehicleId;

    /**
     * Selects whether calculateSummaBehaviorMinusPoint reads each item's current count or its
     * goal.
     */
    private enum TYPE { CURRENT, GOAL };

    public final static String FRAGMENT_TAG = "activity.StatsInsuranceDiscountFragmentActivity";

    public final static String SOURCE_TAG = "activity.StatsInsuranceDiscountFragmentActivity";

    private ProgressDialog progressDialog;

    /**
     * A bus owned by this activity alone, so only HTTP results posted by the HttpManager it is
     * given reach onEventMainThread here.
     */
    private final EventBus httpEventBus = new EventBus();
    /**
     * Shared row data: filled by reloadDatav2, shown and edited through the adapter, read by Save
     * and the score calculations, and zeroed by Delete.
     */
    private final ArrayList<InsuranceItem> items = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_insurancediscount);
        ButterKnife.bind(this);




       // Records the opening of this screen as a Navigation event.
       Tracker tracker = MyApplication.getTracker();
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Navigation")
                .setAction("Insurance calculator")
                .setLabel("")
                .build());

        FragmentManager fm = getSupportFragmentManager();
        // Looks the HttpManager up by tag first, so a recreated activity reuses the existing
        // headless fragment instead of adding a second one.
        httpManager = (HttpManager) fm.findFragmentByTag("net.HttpManager");
        if (null == httpManager) {
            httpManager = new HttpManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(httpManager, "net.HttpManager");
            ft.commit();
        }
        // Registration must come before getData, because the response is delivered on this bus to
        // onEventMainThread.
        httpEventBus.register(this);
        httpManager.setEventBus(httpEventBus);

        vehicle = AppConf.getCustomer().getVehicle();

        // Starts the async load; the list stays empty until the response calls reloadDatav2.
        getData();
        setupUI();
    }

    /**
     * Turns the server counts into six rows, each pairing a rounded current count with the goal
     * saved for this vehicle. For example, a speed value of 2.6 becomes a current of 3. It then
     * adds the footer, attaches the adapter and computes the percentages.
     */
    private void reloadDatav2() {
        double speed = insurerBehaviorJsonStruct.getSpeeds();
        double deceleration = insurerBehaviorJsonStruct.getDece();
        double acceleration = insurerBehaviorJsonStruct.getAcce();
        double sharpTurn = insurerBehaviorJsonStruct.getTurns();
        double rpm = insurerBehaviorJsonStruct.getRev();
        double highrpm = insurerBehaviorJsonStruct.getHighs();

        // vehicleId is reset to an empty string first, so without a vehicle the goals are read
        // under the empty key.
        vehicleId = "";
        VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
        if (vehicle != null) {
            vehicleId = vehicle.getId();
        }
        BehaviorPojo behaviorPojo = AppConf.getBehavior(vehicleId);

        items.add(new InsuranceItem(AlertEnum.OVER_SPEED, DictionaryUtil.getDictionaryEntry("HISTORY_HIGH_SPEED"), (int)Math.round(speed), behaviorPojo.getOverSpeed()));
        items.add(new InsuranceItem(AlertEnum.HARSH_DECELERATION, DictionaryUtil.getDictionaryEntry("HISTORY_RAPID_SLOWDOWN"), (int)Math.round(deceleration), behaviorPojo.getHarshDeceleration()));
        items.add(new InsuranceItem(AlertEnum.HARSH_ACCELERATION, DictionaryUtil.getDictionaryEntry("HISTORY_ACCELERATION"), (int)Math.round(acceleration), behaviorPojo.getHarshAcceleration()));
        items.add(new InsuranceItem(AlertEnum.HARSH_TURNING, DictionaryUtil.getDictionaryEntry("HISTORY_U_TURN"), (int)Math.round(sharpTurn), behaviorPojo.getHarshTurning()));
        items.add(new InsuranceItem(AlertEnum.HIGH_REVOLUTION, DictionaryUtil.getDictionaryEntry("HISTORY_DEVIATION_LINE"), (int)Math.round(rpm), behaviorPojo.getHighRevolution()));
        items.add(new InsuranceItem(AlertEnum.ENGINE_SPEED, DictionaryUtil.getDictionaryEntry("HISTORY_ENGINE_SPEED"), (int)Math.round(highrpm), behaviorPojo.getEngineSpeed()));

        // The footer goes in before setAdapter, because on older Android versions a ListView
        // accepts footer views only before it has an adapter.
        setupFooter();
        insuranceAdapter = new InsuranceAdapter(getBaseContext(), items, this);
        statInsuranceDiscountFragmentListView.setAdapter(insuranceAdapter);

        // Runs once here so the percentage labels are filled before the user changes any goal.
        recalculatePercentages();

    }

    /**
     * Builds a footer row comparing the measured average fuel consumption with the vehicle's
     * factory value.
     */
    private void setupFooter(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(getBaseContext().LAYOUT_INFLATER_SERVICE);
        View footer = inflater.inflate(R.layout.stat_insurancediscount_footer, null, false);
        TextViewPlus text = (TextViewPlus) footer.findViewById(R.id.insuranceConsumptionText);
        TextViewPlus current = (TextViewPlus) footer.findViewById(R.id.insuranceConsumptionCurrent);
        TextViewPlus goal = (TextViewPlus) footer.findViewById(R.id.insuranceConsumptionGoal);

        // The label is two dictionary entries joined by a space.
        text.setText(DictionaryUtil.getDictionaryEntry("PAGE_DASHBOARD_FUEL") + " " + DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_AVERAGE"));
        VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();

        // The current value comes from the behavior response, but it is shown only when dashboard
        // data exists; otherwise that label keeps its layout text.
        if(AppConf.getCustomer().getDashBoardData()!=null){
        current.setText(UIUtil.formatDoubleToTwoDecimal(insurerBehaviorJsonStruct.getConsumption()));
        }

        if(vehicle!=null && vehicle.getVehicle()!=null){
            double factory_consumption = 0d;
            // A missing or unparsable factory value leaves 0, which is then shown as the goal.
            try{ factory_consumption = Double.valueOf(vehicle.getVehicle().getFactory_consumption());}catch(Exception e){e.printStackTrace();}
            goal.setText("" + UIUtil.formatDoubleToTwoDecimal(factory_consumption));
        }

        statInsuranceDiscountFragmentListView.addFooterView(footer);
    }

    /**
     * Shows a loading dialog and requests behavior data tagged with SOURCE_TAG. The reply is
     * matched by that tag in onEventMainThread, which also dismisses the dialog. Retry calls this
     * method again.
     */
    private void getData() {
        VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
        // Without a vehicle, vehicleId keeps whatever value it already had.
        if (vehicle != null) {
            vehicleId = vehicle.getId();
        }

        progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
        httpManager.getBehaviourData(SOURCE_TAG, vehicleId);

    }

    /**
     * Wires the Save, Delete and info buttons. Save and Delete act on the shared items list and
     * persist goals by vehicleId.
     */
    private void setupUI() {
        statInsuranceDiscountFragmentSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Tracker tracker = MyApplication.getTracker();
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Insurance Target Add")
                        .setLabel("")
                        .build());


                // The list is empty until behavior data has loaded, so there are no goals to save
                // yet.
                if (items.isEmpty()) {
                    return;
                }
                int maxSpeedPoint = 0;
                int maxEngSpeedPoint = 0;
                int decelerationPoint = 0;
                int accelerationPoint = 0;
                int harshTurningPoint = 0;
                int highRevolutionPoint = 0;
                // Each row is matched to its slot by alert type, so the order of the rows does not
                // matter; a type with no row keeps 0.
                for (InsuranceItem item : items) {
                    switch (item.getType()) {
                        case OVER_SPEED:
                            maxSpeedPoint = item.getGoal();
                            break;
                        case HARSH_DECELERATION:
                            decelerationPoint = item.getGoal();
                            break;
                        case HARSH_ACCELERATION:
                            accelerationPoint = item.getGoal();
                            break;
                        case HARSH_TURNING:
                            harshTurningPoint = item.getGoal();
                            break;
                        case HIGH_REVOLUTION:
                            highRevolutionPoint = item.getGoal();
                            break;
                        case ENGINE_SPEED:
                            maxEngSpeedPoint = item.getGoal();
                            break;
                    }
                }

                // Argument order here is speed, deceleration, acceleration, turning, revolution,
                // engine speed, which differs from the order in which the goals were collected.
                BehaviorPojo behaviorPojoGoal = new BehaviorPojo(maxSpeedPoint, decelerationPoint, accelerationPoint, harshTurningPoint, highRevolutionPoint, maxEngSpeedPoint);
                AppConf.putBehavior(vehicleId, behaviorPojoGoal);

                Toast.makeText(StatsInsuranceDiscountFragmentActivity.this, DictionaryUtil.getDictionaryEntry("SUCCESS_SAVE_GOAL"), Toast.LENGTH_SHORT).show();
            }
        });

        statInsuranceDiscountFragmentDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The adapter exists only after data has loaded; before that there is nothing to
                // clear.
                if (insuranceAdapter == null) {
                    return;
                }
                // This zeroes every goal, redraws the rows, and then stores an empty BehaviorPojo
                // for the vehicle.
                for (InsuranceItem item : items) {
                    item.setGoal(0);
                }
                insuranceAdapter.notifyDataSetChanged();
                recalculatePercentages();

                BehaviorPojo behaviorPojo = new BehaviorPojo();
                AppConf.putBehavior(vehicleId, behaviorPojo);
                Toast.makeText(StatsInsuranceDiscountFragmentActivity.this, DictionaryUtil.getDictionaryEntry("SUCCESS_DELETE_GOAL"), Toast.LENGTH_SHORT).show();
            }
        });



        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Tracker tracker = MyApplication.getTracker();
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Navigation")
                        .setAction("Help (Insurance counter)")
                        .setLabel("")
                        .build());


                // The tips are collected in display order: the four row controls, then the two
                // percentage labels, then the full-screen main tip.
                ArrayList<TipsElement> tipElems = new ArrayList<TipsElement>();

                // The row views come from the adapter, which may be null or may not have drawn its
                // rows yet; any exception skips the four row tips but keeps the remaining ones.
                try {
                    View firstViewHolder = insuranceAdapter.getFirstView();
                    View secondViewHolder = insuranceAdapter.getSecondView();

                    // dinamikus
                    TextViewPlus tipValue = (TextViewPlus) firstViewHolder.findViewById(R.id.insuranceCurrent);
                    TextViewPlus tipGoal = (TextViewPlus) firstViewHolder.findViewById(R.id.insuranceGoal);
                    ImageView tipPlus = (ImageView) secondViewHolder.findViewById(R.id.insurancePlus);
                    ImageView tipMinus = (ImageView) secondViewHolder.findViewById(R.id.insuranceMinus);
                    tipElems.add(new TipsElement(ViewHelper.getViewCenter(tipValue, StatsInsuranceDiscountFragmentActivity.this), TipsElement.TYPE.CIRCLE, "TIPS_INSURANCECALCULATOR_VALUE_CURRENT"));
                    tipElems.add(new TipsElement(ViewHelper.getViewCenter(tipGoal, StatsInsuranceDiscountFragmentActivity.this), TipsElement.TYPE.CIRCLE, "TIPS_INSURANCECALCULATOR_VALUE_GOAL"));

                    tipElems.add(new TipsElement(ViewHelper.getViewCenter(tipMinus, StatsInsuranceDiscountFragmentActivity.this), TipsElement.TYPE.CIRCLE, "TIPS_INSURANCECALCULATOR_BTN_MINUS"));
                    tipElems.add(new TipsElement(ViewHelper.getViewCenter(tipPlus, StatsInsuranceDiscountFragmentActivity.this), TipsElement.TYPE.CIRCLE, "TIPS_INSURANCECALCULATOR_BTN_PLUS"));

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The percentage labels are always on screen, so their tips are added outside the
                // try block.
                tipElems.add(new TipsElement(ViewHelper.getViewCenter(insuranceDiscountCurrent, StatsInsuranceDiscountFragmentActivity.this), TipsElement.TYPE.CIRCLE, "TIPS_INSURANCECALCULATOR_PERCENTAGE_CURRENT"));
                tipElems.add(new TipsElement(ViewHelper.getViewCenter(insuranceDiscountGoal, StatsInsuranceDiscountFragmentActivity.this), TipsElement.TYPE.CIRCLE, "TIPS_INSURANCECALCULATOR_PERCENTAGE_GOAL"));
                // Statikus

                int screenWidth = AppConf.getInt("AppConf_ScreenWidth", 480);
                int screenHeight = AppConf.getInt("AppConf_ScreenHeight", 800);

                // The main tip is centred on the stored screen size; with the defaults of 480 by
                // 800 it lands at the point (240, 400).
                tipElems.add(new TipsElement(new Point(screenWidth / 2, screenHeight / 2), TipsElement.TYPE.SQUARE, "TIPS_INSURANCECALCULATOR_MAIN"));


                Intent intent = new Intent(StatsInsuranceDiscountFragmentActivity.this, TipsFragmentActivity.class);
                // The tips screen reads the list back under the "TipsArrayIntent" key.
                intent.putParcelableArrayListExtra("TipsArrayIntent", tipElems);
                StatsInsuranceDiscountFragmentActivity.this.startActivity(intent);

            }
        });




    }

    /**
     * No action bar setup is done for this screen.
     */
    @Override
    protected void setUpActionBar() {

    }

    /**
     * Penalty for current occurrences of one alert type. The first occurrence costs maxPoint, and
     * each further one costs a fixed step more, chosen so that exactly maxNum occurrences cost 90.
     * The formula reduces to a·c + c(c−1)·(90 − a·n)/(n(n−1)). For example, with a=5 and n=10, c=3
     * gives 15 + 6·0.444 ≈ 17.67, and c=10 gives 50 + 40 = 90.
     */
    private double calculateMinusPoint(AlertEnum type, int current) {
        double minusPoint = 0D;
        double maxPoint = AlertEnum.getFirstAlertPoint(type);
        double maxNum = AlertEnum.getMaxAlertNumber(type);
        // A first-alert point of -1000 marks a type that carries no penalty, so it returns 0.
        if (maxPoint != -1000) {
            minusPoint = maxPoint * current + current * (current - 1) * ((90 - maxPoint * maxNum) * 2 / (maxNum * maxNum - maxNum) / 2);
        }
        return minusPoint;
    }

    /**
     * Goal score is behavior points (0 to 90) plus fuel points (0 to 10), a total of up to 100,
     * mapped linearly onto a discount of 0 to 40 percent. The current discount label simply shows
     * the server's rounded value.
     */
    private void recalculatePercentages() {
        double goalBehavior = Math.min(90D, Math.max(0D, 90 - calculateSummaBehaviorMinusPoint(TYPE.GOAL)));
        Log.i(LOG_TAG, "goalBehavior: " + goalBehavior);
        double goalFuel = Math.min(10D, Math.max(0D, 10 - calculateSummaFuelMinusPoint(TYPE.CURRENT)));
        // The fuel term gives 10 minus the fuel score, clamped to the range 0 to 10.
        goalFuel = Math.min(10D, Math.max(0D, 10 - calculateSummaFuelMinusPoint(TYPE.GOAL)));
        Log.i(LOG_TAG, "TOTAL SCRORE: " + (goalBehavior + goalFuel));
        // This equals round(40 × total / 100). For example, 72 behavior points plus 4 fuel points
        // give 76, so 40 − 24 × 0.4 = 30.4, which rounds to 30 percent.
        int discountGoal = (int) Math.round((40 - ((100 - goalBehavior - goalFuel) / (double) (100) * 40D)));

        insuranceDiscountCurrent.setText((int) (Math.round(insurerBehaviorJsonStruct.getDiscount())) + " %");
        insuranceDiscountGoal.setText(discountGoal + " %");

    }

    /**
     * Adds the per-type penalties of all rows, using either the current counts or the goals, and
     * clamps the sum to the range 0 to 90.
     */
    private double calculateSummaBehaviorMinusPoint(TYPE type) {
        double sum = 0D;
        for (InsuranceItem item : items) {

            int data;
            if (TYPE.CURRENT.equals(type)) {
                data = item.getCurrent();
            } else {
                data = item.getGoal();
            }

            // Reaching the maximum alert count for any one type gives the full penalty of 90 at
            // once, without looking at the other rows.
            if (data >= AlertEnum.getMaxAlertNumber(item.getType())) {
                return 90;
            }

            // Each penalty is truncated to a whole number before it is added, so 17.67 counts as
            // 17.
            sum += (int) calculateMinusPoint(item.getType(), data);
        }
        Log.i(LOG_TAG, "Behavior minus: " + sum);
        return Math.max(0D, Math.min(90D, sum));
    }


    /**
     * Fuel score is 6 times the ratio of average to factory consumption. Driving exactly at the
     * factory value gives 6, and so 4 fuel points.
     */
    private double calculateSummaFuelMinusPoint(TYPE type) {
        String consumptionStr = null;
        if (null != AppConf.getCustomer().getVehicle() && null != AppConf.getCustomer().getVehicle().getVehicle()) {
            consumptionStr = AppConf.getCustomer().getVehicle().getVehicle().getFactory_consumption();
        }

        double factoryConsumption=0D;
        // A null or unparsable factory value leaves 0 here, because Double.valueOf throws and the
        // exception is caught.
        try{ factoryConsumption = Double.valueOf(consumptionStr);}catch(Exception e){e.printStackTrace();}
        Log.i(LOG_TAG, "factoryConsumption: " + factoryConsumption);
        double avgconsumption = 0d;
        // Without dashboard data the average stays 0, which gives a fuel score of 0 and the full
        // 10 fuel points.
        if(AppConf.getCustomer().getDashBoardData()!=null){
         avgconsumption = AppConf.getCustomer().getDashBoardData().getConsumption_avg();
            Log.i(LOG_TAG, "avgconsumption: " + avgconsumption);
        }
        // The 0.1 floor avoids dividing by zero. With a factory value of 0 and an average of 7,
        // the score is 420, which the caller clamps to 0 fuel points.
        double fuelScore = 6 * (avgconsumption) / (Math.max(0.1D, factoryConsumption));

        Log.i(LOG_TAG, "Fuel minus: " + fuelScore);
        return fuelScore;

    }


    /**
     * Called through InsuranceCalculatorListener by the adapter; it reruns the score with the
     * edited goals.
     */
    @Override
    public void onItemChanged() {
        recalculatePercentages();
    }

    /**
     * EventBus delivers posts from httpEventBus here on the main thread, so the views can be
     * updated directly.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(Event event) {
        // The dialog is dismissed before the source check, so any event on this bus closes it.
        UIUtil.dismissProgressFragment(progressDialog);
        if (SOURCE_TAG.equals(event.getSourceClass())) {
            switch (event.getResultType()) {
                case OK:
                    switch (event.getEventType()) {

                        case HTTP_GETBEHAVOURDATA:
                            // The response is stored before reloadDatav2, which reads it straight
                            // away.
                            insurerBehaviorJsonStruct = (InsurerBehaviorJsonStruct)event.getResponse();
                            reloadDatav2();
                            break;
                    }
                    break;
                case FAILURE:
                    switch (event.getEventType()) {

                        case HTTP_GETBEHAVOURDATA:
                            // On failure the user can retry, which shows the dialog again and
                            // repeats the same request.
                            UIUtil.showRetryAlertMessage(this,
                                    DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"),
                                    new RetryListener() {
                                        @Override
                                        public void onRetryPressed() {
                                            getData();
                                        }

                                        @Override
                                        public void onOkPressed() {

                                        }
                                    });
                            break;

                    }
                    break;
            }
        }
    }

}
