/*
 * Fills the OBD summary screen once, in onCreate, from the customer stored in AppConf. The
 * dashboard data gives the odometer, average consumption and error count, and the terminal gives
 * the bus status. The values are not refreshed while the screen stays open, so the screen has to
 * be reopened to show newer data. The error row leads on to OBDErrorCodesCategoryFragmentActivity,
 * and the close button finishes the screen.
 */
package hu.qualaza.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import hu.qualaza.android.R;
import hu.qualaza.android.net.jsonstruct.DashBoardJsonStruct;
import hu.qualaza.android.net.jsonstruct.TerminalJsonStruct;
import hu.qualaza.android.pojo.Customer;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

/**
 * The OBD data the app last received for the vehicle: odometer, average consumption, the number
 * of OBD errors and the device's vehicle-bus status. The error row opens the error codes.
 */
public class SettingsObdDataFragmentActivity extends BaseFragmentActivity {

    public static final String SOURCE_TAG = "activity.SettingsObdDataFragmentActivity";
    public static final String FRAGMENT_TAG = "activity.SettingsObdDataFragmentActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_obddata);
        setupUI();
    }

    /**
     * Left empty, so this screen sets up no action bar of its own.
     */
    @Override
    protected void setUpActionBar() {
    }

    private void setupUI() {
        Customer customer = AppConf.getCustomer();
        DashBoardJsonStruct dashBoard = customer.getDashBoardData();
        TerminalJsonStruct terminal = customer.getTerminal();

        // Each source is checked on its own. When one is null, its rows keep whatever text the
        // layout gives them, and the other source still fills its rows.
        if (dashBoard != null) {
            ((TextViewPlus) findViewById(R.id.settingsObdDataOdometer)).setText(UIUtil.formatDoubleToInteger(dashBoard.getOdometer()) + " km");
            ((TextViewPlus) findViewById(R.id.settingsObdDataConsumption)).setText(UIUtil.formatDoubleToTwoDecimal(dashBoard.getConsumption_avg()) + " l/100km");
            ((TextViewPlus) findViewById(R.id.settingsObdDataErrors)).setText(String.valueOf(dashBoard.getOBDErrors()));
        }
        if (terminal != null) {
            ((TextViewPlus) findViewById(R.id.settingsObdDataBusStatus)).setText(terminal.getBUS_status());
        }

        // The error row opens the codes list whether or not any dashboard data was loaded.
        findViewById(R.id.settingsObdDataErrorsContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsObdDataFragmentActivity.this, OBDErrorCodesCategoryFragmentActivity.class));
            }
        });
        ((ButtonPlus) findViewById(R.id.settingsObdDataCloseBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
