/*
 * Supplies a list with one row per entry of otherItems, showing the newest (last) entry first.
 * Each row shows a date, three formatted "own" values and three "other" values. getView reads the
 * same reversed index from both stat lists, reuses the row view through the ViewHolder stored in
 * its tag, and formats the cells by the type fixed at construction. The appname string switches
 * some labels, and for the one name it checks, getView leaves the other-column views unwritten.
 * ownItems is indexed alongside otherItems, so it must hold at least as many entries.
 */
package hu.qualaza.android.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.qualaza.android.R;
import hu.qualaza.android.net.jsonstruct.StatsMileageJsonStruct;
import hu.qualaza.android.util.DateUtil;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class StatTableAdapter extends BaseAdapter {

    /**
     * Shared by all rows to inflate stattable_item.
     */
    private final LayoutInflater inflater;
    private final ArrayList<StatsMileageJsonStruct> ownItems;
    private final ArrayList<StatsMileageJsonStruct> otherItems;
    /**
     * Selects which values the three cell pairs show; only 1, 2, 3 and 5 fill them.
     */
    private final int type;
    /**
     * Compared with one fixed name to change labels and to hide the other column's new values.
     */
    private final String appname;
    /**
     * Caches the row's seven text views so recycled rows skip the view lookups; ButterKnife.bind
     * fills the fields through the generated binding class.
     */
    public static class ViewHolder {
        @BindView(R.id.statItemDay)
        TextViewPlus statItemDay;
        @BindView(R.id.statOwnData1)
        TextViewPlus statOwnData1;
        @BindView(R.id.statOwnData2)
        TextViewPlus statOwnData2;
        @BindView(R.id.statOwnData3)
        TextViewPlus statOwnData3;
        @BindView(R.id.statOtherData1)
        TextViewPlus statOtherData1;
        @BindView(R.id.statOtherData2)
        TextViewPlus statOtherData2;
        @BindView(R.id.statOtherData3)
        TextViewPlus statOtherData3;


        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Stores the given lists by reference, so later changes to them show up once the list redraws.
     */
    public StatTableAdapter(Context context, int type, ArrayList<StatsMileageJsonStruct> ownStatData, ArrayList<StatsMileageJsonStruct> otherStatData, String appname){
        inflater = LayoutInflater.from(context);
        this.type = type;
        this.ownItems = ownStatData;
        this.otherItems = otherStatData;
        this.appname = appname;
    }

    @Override
    public int getCount() {
        // The row count comes from otherItems only, and each position is also used to index
        // ownItems.
        return otherItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are listed from the last entry backwards
        StatsMileageJsonStruct statsJson = otherItems.get(otherItems.size() - 1 - position);
        // Both lists use the same reversed index. With five entries in each, position 0 reads
        // index 4 and position 4 reads index 0. If ownItems holds only four entries, position 4
        // computes index -1 and get throws IndexOutOfBoundsException.
        StatsMileageJsonStruct ownStatsJson = ownItems.get(ownItems.size() - 1 - position);
        // For a null entry nothing is inflated or filled, and convertView is returned as passed,
        // which is null when no recycled view was given.
        if(null != statsJson){
			ViewHolder holder = null;
			if (convertView == null) {
				// Inflated without a parent. The list attaches the returned view itself.
				convertView = inflater.inflate(R.layout.stattable_item, null);
				holder = new ViewHolder(convertView);
				// The tag carries the holder, so the else branch can reuse the cached views of a
				// recycled row.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Joins the month and day results with dots and ends with a dot. If they return "3"
			// and "14", the cell reads "3.14.".
			holder.statItemDay.setText(DateUtil.getMonthFromDate(statsJson.getDate()) + "." + DateUtil.getDayFromDate(statsJson.getDate()) + ".");

            // These "0" defaults stay for any type without a case, such as 4, so all six cells
            // then show "0".
            String own1 = "0";
            String own2 = "0";
            String own3 = "0";
            String data1 = "0";
            String data2 = "0";
            String data3 = "0";
            //con, avg - l, day_run, night_run, rush_run , standart_run - s  , mileage, alarm -+s? , index
            switch (type){
                // Consumption amount, average consumption and mileage for both entries, each
                // followed by its dictionary label.
                case 1:{
                    own1 = UIUtil.formatDoubleToTwoDecimal(ownStatsJson.getConsumption().getAmount()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL");
                    own2 = UIUtil.formatDoubleToTwoDecimal(ownStatsJson.getConsumption().getAvg()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL");
                    // For the named app, only the own average is rebuilt with the average-fuel
                    // label. The other entry keeps the actual-fuel label.
                    if("K&H telematika".equals(appname)){
                        own2 = UIUtil.formatDoubleToTwoDecimal(ownStatsJson.getConsumption().getAvg()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_AVERAGE");
                    }
                    own3 = UIUtil.formatDoubleToTwoDecimal(ownStatsJson.getMileage()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_MILEAGE");
                    data1 = UIUtil.formatDoubleToTwoDecimal(statsJson.getConsumption().getAmount()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL");
                    data2 = UIUtil.formatDoubleToTwoDecimal(statsJson.getConsumption().getAvg()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL");
                    data3 = UIUtil.formatDoubleToTwoDecimal(statsJson.getMileage()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_MILEAGE");
                    break;
                }
                // Same values and labels as type 1, without the app-specific label change.
                case 2:{
                    own1 = UIUtil.formatDoubleToTwoDecimal(ownStatsJson.getConsumption().getAmount()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL");
                    own2 = UIUtil.formatDoubleToTwoDecimal(ownStatsJson.getConsumption().getAvg()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL");
                    own3 = UIUtil.formatDoubleToTwoDecimal(ownStatsJson.getMileage()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_MILEAGE");
                    data1 = UIUtil.formatDoubleToTwoDecimal(statsJson.getConsumption().getAmount()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL");
                    data2 = UIUtil.formatDoubleToTwoDecimal(statsJson.getConsumption().getAvg()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL");
                    data3 = UIUtil.formatDoubleToTwoDecimal(statsJson.getMileage()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_MILEAGE");
                    break;
                }
                // Running time as hours and minutes, then average consumption and mileage, for
                // both entries.
                case 3:{
                    own1 = UIUtil.formatDoubleToHourMinutes(ownStatsJson.getTime().getRun()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_TIME");
                    own2 = UIUtil.formatDoubleToTwoDecimal(ownStatsJson.getConsumption().getAvg()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL");
                    own3 = UIUtil.formatDoubleToTwoDecimal(ownStatsJson.getMileage()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_MILEAGE");
                    data1 = UIUtil.formatDoubleToHourMinutes(statsJson.getTime().getRun()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_TIME");
                    data2 = UIUtil.formatDoubleToTwoDecimal(statsJson.getConsumption().getAvg()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL");
                    data3 = UIUtil.formatDoubleToTwoDecimal(statsJson.getMileage()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_MILEAGE");
                    // Runs after the defaults for this case, so for the named app it replaces own2
                    // and own3 with "day / night" and "rush / standard" run-time pairs, which
                    // carry no dictionary label.
                    if("K&H telematika".equals(appname)){
                    own2 = UIUtil.formatDoubleToHourMinutes(ownStatsJson.getTime().getDay_run()) +" / " + UIUtil.formatDoubleToHourMinutes(ownStatsJson.getTime().getNight_run());
                    own3 = UIUtil.formatDoubleToHourMinutes(ownStatsJson.getTime().getRush_run()) +" / " + UIUtil.formatDoubleToHourMinutes(ownStatsJson.getTime().getStandard_run());
                    }
                    break;
                }
                // The index is shown as a two-decimal percentage with a "%" suffix. Assigning the
                // cells in reverse order does not change the result.
                case 5:{
                    own3 = UIUtil.formatDoubleToTwoDecimal(ownStatsJson.getMileage()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_MILEAGE");
                    own2 = UIUtil.formatDoubleToTwoDecimal(ownStatsJson.getConsumption().getAvg()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL");
                    own1 = UIUtil.formatDoubleToTwoDecimal(ownStatsJson.getIndex()) +"%";
                    data3 = UIUtil.formatDoubleToTwoDecimal(statsJson.getMileage()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_MILEAGE");
                    data2 = UIUtil.formatDoubleToTwoDecimal(statsJson.getConsumption().getAvg()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL");
                    data1 = UIUtil.formatDoubleToTwoDecimal(statsJson.getIndex()) +"%";
                    break;
                }
            }
            // The own column is written for every non-null entry.
            holder.statOwnData1.setText(own1);
            holder.statOwnData2.setText(own2);
            holder.statOwnData3.setText(own3);
            // For the named app the other-column views are not set here, so they keep the text
            // they already had from the layout or from an earlier row.
            if(!"K&H telematika".equals(appname)){
                holder.statOtherData1.setText(data1);
                holder.statOtherData2.setText(data2);
                holder.statOtherData3.setText(data3);
            }
        }
        
        return convertView;
    }
}
