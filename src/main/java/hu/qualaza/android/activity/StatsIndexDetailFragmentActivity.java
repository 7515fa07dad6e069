/*
 * Shows the detail screen for one BehaviorJsonStruct record passed in through the launching
 * Intent. onCreate binds the layout's views, reads the record from the extras and hands off to
 * setupUI. setupUI fills a list adapter with the record's detail rows and turns each per-category
 * count into its stat label, using the label's own layout text as a MessageFormat pattern. It also
 * wires an info button that opens a tips overlay. For one exact app_name value, some detail rows
 * are hidden and setHeaderText fills in a dated header and an index line. The record field is
 * shared by setupUI and setHeaderText and is read only after onCreate has tried to set it.
 */
package hu.qualaza.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.data.enums.AlertEnum;
import hu.qualaza.android.list.StatIndexDetailAdapter;
import hu.qualaza.android.net.jsonstruct.BehaviorDataJsonStruct;
import hu.qualaza.android.net.jsonstruct.BehaviorDetailsJsonStruct;
import hu.qualaza.android.net.jsonstruct.BehaviorJsonStruct;
import hu.qualaza.android.pojo.MyMarker;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.ViewHelper;
import hu.qualaza.android.widget.TextViewPlus;

import java.text.MessageFormat;
import java.util.ArrayList;

public class StatsIndexDetailFragmentActivity extends BaseFragmentActivity {

    /**
     * Both tags resolve to the same string: "activity." followed by the simple class name.
     */
    public static final String SOURCE_TAG = "activity." + StatsIndexDetailFragmentActivity.class.getSimpleName();
    public static final String FRAGMENT_TAG = "activity." + StatsIndexDetailFragmentActivity.class.getSimpleName();

    /**
     * Container whose on-screen centre marks the first tip shown by the info button.
     */
    @BindView(R.id.statIndexDetailFragmentStats)
    LinearLayout statIndexDetailFragmentStats;
    /**
     * Hidden by setHeaderText when the record count is -1. INVISIBLE keeps its space in the
     * layout.
     */
    @BindView(R.id.statIndexDetailFragmentStats2)
    LinearLayout statIndexDetailFragmentStats2;
    @BindView(R.id.statIndexDetailFragmentListView)
    ListView statIndexDetailFragmentListView;
    @BindView(R.id.statIndexDetailFragmentBtnInfo)
    ImageView btnInfo;

    /**
     * Each of these labels holds a MessageFormat pattern in its layout text. setupUI reads that
     * pattern once and replaces it with the formatted count, so a second setupUI run would format
     * already-filled text.
     */
    @BindView(R.id.statIndexDetailFragmentStatsOverspeed)
    TextViewPlus statIndexDetailFragmentStatsOverspeed;
    @BindView(R.id.statIndexDetailFragmentStatsHarshDeceleration)
    TextViewPlus statIndexDetailFragmentStatsHarshDeceleration;
    @BindView(R.id.statIndexDetailFragmentStatsHarshAcceleration)
    TextViewPlus statIndexDetailFragmentStatsHarshAcceleration;
    @BindView(R.id.statIndexDetailFragmentStatsHarshTurning)
    TextViewPlus statIndexDetailFragmentStatsHarshTurning;
    @BindView(R.id.statIndexDetailFragmentStatsHighRevolution)
    TextViewPlus statIndexDetailFragmentStatsHighRevolution;
    @BindView(R.id.statIndexDetailFragmentStatsEnginespeed)
    TextViewPlus statIndexDetailFragmentStatsEnginespeed;
    @BindView(R.id.statIndexDetailFragmentStatsIdle)
    TextViewPlus statIndexDetailFragmentStatsIdle;


    /**
     * Built only when a record was received, otherwise it stays null.
     */
    private StatIndexDetailAdapter adapter;
    /**
     * The record read from the Intent extras. It is null when the extras or the parcelable are
     * missing, and in that case setupUI skips all data binding.
     */
    private BehaviorJsonStruct item;
    private String dayIndex = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_index_detail);
        // Binding must run before setupUI, which dereferences the bound fields.
        ButterKnife.bind(this);


        // Any failure, such as getExtras returning null when no extras were sent, is swallowed and
        // leaves item null rather than ending the screen.
        try {
            item = getIntent().getExtras().getParcelable(BaseFragmentActivity.BUNDLE_STATDETAIL);
        } catch (Exception ex) {
        }
        setupUI();
    }

    private void setupUI() {

        // The listener is attached before the null check on item, so the help button works even
        // when no record arrived.
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Logs a navigation event to the analytics tracker before opening the tips screen.
                MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Navigation")
                        .setAction("Help (Autrix index detail)")
                        .setLabel("")
                        .build());


                // Tip positions are measured at click time, after the views have been laid out, so
                // the centres match the current screen.
                ArrayList<TipsElement> array = new ArrayList<TipsElement>();
                array.add(new TipsElement(ViewHelper.getViewCenter(statIndexDetailFragmentStats, StatsIndexDetailFragmentActivity.this), TipsElement.TYPE.CIRCLE, "TIPS_BEHAVIOUR_DETAIL_TABLE"));
                array.add(new TipsElement(ViewHelper.getViewCenter(statIndexDetailFragmentListView, StatsIndexDetailFragmentActivity.this), TipsElement.TYPE.CIRCLE, "TIPS_BEHAVIOUR_DETAIL_ROW"));


                // The tips screen gets the list under the extra key TipsArrayIntent, and the
                // receiver must read that same key.
                Intent intent = new Intent(StatsIndexDetailFragmentActivity.this, TipsFragmentActivity.class);
                intent.putParcelableArrayListExtra("TipsArrayIntent", array);
                startActivity(intent);

            }
        });

        if (item != null) {

            // The app_name resource selects brand-specific behaviour below. Each comparison is an
            // exact string match.
            String brand = getResources().getString(R.string.app_name);


            ArrayList<BehaviorDetailsJsonStruct> detailsToShow = new ArrayList<BehaviorDetailsJsonStruct>();
            // Keeps every detail row except, for one app_name value, rows whose category and type
            // concatenate to B5. For example, category B with type 5 is dropped for that brand
            // only and kept for all others.
            for (BehaviorDetailsJsonStruct ja : item.getDetails()) {
                String type = ja.getCategory() + ja.getType();
                if (!"K&H telematika".equals(brand) || !(type.equals("B5"))) {
                    detailsToShow.add(ja);
                }
            }

            // Tapping a row's control opens the map screen. The tapped view's tag must be a
            // MyMarker, or the cast throws.
            adapter = new StatIndexDetailAdapter(this, detailsToShow, brand, (View view) -> {
                Intent mapIntent = new Intent(StatsIndexDetailFragmentActivity.this, MapFragmentActivity.class);
                mapIntent.putExtra(BUNDLE_MAP, (MyMarker) view.getTag());
                StatsIndexDetailFragmentActivity.this.startActivity(mapIntent);
            });

            statIndexDetailFragmentListView.setAdapter(adapter);

            // The current label texts are captured as patterns before any setText, because they
            // are overwritten below.
            String statIndexDetailFragmentStatsHDText = statIndexDetailFragmentStatsHarshDeceleration.getText().toString();
            String statIndexDetailFragmentStatsHAText = statIndexDetailFragmentStatsHarshAcceleration.getText().toString();
            String statIndexDetailFragmentStatsHTText = statIndexDetailFragmentStatsHarshTurning.getText().toString();
            String statIndexDetailFragmentStatsHRText = statIndexDetailFragmentStatsHighRevolution.getText().toString();
            String statIndexDetailFragmentStatsESText = statIndexDetailFragmentStatsEnginespeed.getText().toString();
            String statIndexDetailFragmentStatsIdleText = statIndexDetailFragmentStatsIdle.getText().toString();
            String statIndexDetailFragmentStatsOSText = statIndexDetailFragmentStatsOverspeed.getText().toString();

            // Each single-element array defaults to 0, so a category that is absent from the data
            // or reported with count -1 shows 0. The array form lets each one be passed directly
            // as MessageFormat's argument array.
            final String[] statIndexDetailFragmentStatsHD = {"0"};
            final String[] statIndexDetailFragmentStatsHA = {"0"};
            final String[] statIndexDetailFragmentStatsHT = {"0"};
            final String[] statIndexDetailFragmentStatsHR = {"0"};
            final String[] statIndexDetailFragmentStatsES = {"0"};
            final String[] statIndexDetailFragmentStatsIdleIn = {"0"};
            final String[] statIndexDetailFragmentStatsOSIn = {"0"};
            final String[] statIndexDetailFragmentStatsKHIndex = {"0"};

            for (BehaviorDataJsonStruct ja : item.getData()) {

                // A count of -1 marks a category with no value and leaves the default 0 in place.
                if (ja.getCount() == -1)
                    continue;

                // Category and type are concatenated into the key that AlertEnum.fromString maps
                // to a category. The B5 filter above uses the same key form.
                String type = ja.getCategory() + ja.getType();
                AlertEnum alertEnum = AlertEnum.fromString(type);

                switch (alertEnum) {

                    case HARSH_DECELERATION: {
                        statIndexDetailFragmentStatsHD[0] = ja.getCount() + "";
                        break;
                    }

                    case HARSH_ACCELERATION: {
                        statIndexDetailFragmentStatsHA[0] = ja.getCount() + "";
                        break;
                    }

                    case HARSH_TURNING: {
                        statIndexDetailFragmentStatsHT[0] = ja.getCount() + "";
                        break;
                    }

                    case HIGH_REVOLUTION: {
                        statIndexDetailFragmentStatsHR[0] = ja.getCount() + "";
                        break;
                    }

                    case ENGINE_SPEED: {
                        statIndexDetailFragmentStatsES[0] = ja.getCount() + "";
                        break;
                    }

                    case IDLE: {
                        statIndexDetailFragmentStatsIdleIn[0] = ja.getCount() + "";
                        break;
                    }

                    // For the branded build only, this count goes into the idle slot. Whichever of
                    // IDLE or this entry comes later in the data decides the idle label.
                    case DANGEROUSSPEED: {

                        if ("K&H telematika".equals(brand)) {
                            statIndexDetailFragmentStatsIdleIn[0] = ja.getCount() + "";
                        }
                        break;
                    }

                    case OVER_SPEED: {
                        statIndexDetailFragmentStatsOSIn[0] = ja.getCount() + "";
                        break;
                    }

                    case KHINDEX: {
                        statIndexDetailFragmentStatsKHIndex[0] = ja.getCount() + "";
                        break;
                    }

                }


            }

            // Each label's pattern has its {0} replaced by the count. For example, a layout text
            // of "{0} x" with count 3 becomes "3 x".
            statIndexDetailFragmentStatsHarshDeceleration.setText(MessageFormat.format(statIndexDetailFragmentStatsHDText, (Object[]) statIndexDetailFragmentStatsHD));
            statIndexDetailFragmentStatsHarshAcceleration.setText(MessageFormat.format(statIndexDetailFragmentStatsHAText, (Object[]) statIndexDetailFragmentStatsHA));
            statIndexDetailFragmentStatsHarshTurning.setText(MessageFormat.format(statIndexDetailFragmentStatsHTText, (Object[]) statIndexDetailFragmentStatsHT));
            statIndexDetailFragmentStatsHighRevolution.setText(MessageFormat.format(statIndexDetailFragmentStatsHRText, (Object[]) statIndexDetailFragmentStatsHR));
            statIndexDetailFragmentStatsEnginespeed.setText(MessageFormat.format(statIndexDetailFragmentStatsESText, (Object[]) statIndexDetailFragmentStatsES));
            statIndexDetailFragmentStatsIdle.setText(MessageFormat.format(statIndexDetailFragmentStatsIdleText, (Object[]) statIndexDetailFragmentStatsIdleIn));
            statIndexDetailFragmentStatsOverspeed.setText(MessageFormat.format(statIndexDetailFragmentStatsOSText, (Object[]) statIndexDetailFragmentStatsOSIn));


            // The header and index text are filled in only for the branded build.
            if ("K&H telematika".equals(brand)) {
                setHeaderText();
            }
        }

    }


    /**
     * Left empty, so this screen sets up no action bar of its own.
     */
    @Override
    protected void setUpActionBar() {

    }

    /**
     * Writes the dated header and the index line. It reads item, so it must only be called after
     * the null check in setupUI.
     */
    private void setHeaderText() {

        // A record count of -1 hides the second stats row and shows the not-driven dictionary text
        // in the index line. The header still carries the record's date.
        if (item.getCount() == -1) {

            statIndexDetailFragmentStats2.setVisibility(View.INVISIBLE);

            String text = DictionaryUtil.getDictionaryEntry("STATISTICS_DETAIL_HEADERTXT") + " " + item.getDate();
            ((TextViewPlus) findViewById(R.id.statIndexDetailHeaderText)).setText(text);
            ((TextViewPlus) findViewById(R.id.khindexTxt)).setText(DictionaryUtil.getDictionaryEntry("KH_STATISTICS_NOTDRIVEN"));

        } else {
            // Otherwise the index comes from the stored khindex setting with a percent sign
            // appended. If that setting is unset, the line reads "-%".
            String text = DictionaryUtil.getDictionaryEntry("STATISTICS_DETAIL_HEADERTXT") + " " + item.getDate();
            ((TextViewPlus) findViewById(R.id.statIndexDetailHeaderText)).setText(text);
            ((TextViewPlus) findViewById(R.id.khindexTxt)).setText(AppConf.getString("khindex", "-") + "%");
        }
    }

}
