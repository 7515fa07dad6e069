/*
 * Supplies a list with one row per entry of otherItems, newest entry first, but fills only the
 * date cell and the three own cells. The values in those cells come from ownItems and depend on
 * the type given at construction. The row is inflated or reused before the entry is checked, so
 * every position returns a view; a null entry gets blank cells. The other-column views bound on
 * the holder are never written here. ownItems is read at the same reversed index, so it needs at
 * least as many entries as otherItems.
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

public class StatTableAdapterKH extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ArrayList<StatsMileageJsonStruct> ownItems;
    private final ArrayList<StatsMileageJsonStruct> otherItems;
    /**
     * Selects the cell contents; only 1, 2 and 3 fill them.
     */
    private final int type;
    /**
     * Caches the row's text views, which ButterKnife.bind fills through the generated binding
     * class.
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
     * Keeps references to both lists rather than copies.
     */
    public StatTableAdapterKH(Context context, int type, ArrayList<StatsMileageJsonStruct> ownStats, ArrayList<StatsMileageJsonStruct> otherStat){
        inflater = LayoutInflater.from(context);
        this.type = type;
        this.ownItems = ownStats;
        this.otherItems = otherStat;
    }

    @Override
    public int getCount() {
        // The row count follows otherItems, while ownItems is read at the same index.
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
        // Same reversed index in both lists. Position 0 reads the last entry, and a shorter
        // ownItems makes get throw IndexOutOfBoundsException.
        StatsMileageJsonStruct ownStatsJson = ownItems.get(ownItems.size() - 1 - position);

        ViewHolder holder = null;
        // Inflating before the null check ensures a non-null view is returned for every position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.stattable_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(null != statsJson){

            // Only the day part of the date is shown.
            holder.statItemDay.setText(DateUtil.getDayFromDate(statsJson.getDate()));

            // These "0" defaults stay for types without a case, including 5, which the other
            // adapter handles.
            String data1 = "0";
            String data2 = "0";
            String data3 = "0";

            //con, avg - l, day_run, night_run, rush_run , standart_run - s  , mileage, alarm -+s? , index
            switch (type){
                // The three own cells get consumption amount, average consumption and mileage from
                // the own entry, each with its dictionary label.
                case 1:{
                    data1 = UIUtil.formatDoubleToTwoDecimal(ownStatsJson.getConsumption().getAmount()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL");
                    data2 = UIUtil.formatDoubleToTwoDecimal(ownStatsJson.getConsumption().getAvg()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL");
                    data3 = UIUtil.formatDoubleToTwoDecimal(ownStatsJson.getMileage()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_MILEAGE");
                    String data4 = UIUtil.formatDoubleToTwoDecimal(statsJson.getConsumption().getAmount()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL");
                    String data5 = UIUtil.formatDoubleToTwoDecimal(statsJson.getConsumption().getAvg()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL");
                    String data6 = UIUtil.formatDoubleToTwoDecimal(statsJson.getMileage()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_MILEAGE");
                    break;
                }
                // Same contents as type 1.
                case 2:{
                    data1 = UIUtil.formatDoubleToTwoDecimal(ownStatsJson.getConsumption().getAmount()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL");
                    data2 = UIUtil.formatDoubleToTwoDecimal(ownStatsJson.getConsumption().getAvg()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL");
                    data3 = UIUtil.formatDoubleToTwoDecimal(ownStatsJson.getMileage()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_MILEAGE");
                    String data4 = UIUtil.formatDoubleToTwoDecimal(statsJson.getConsumption().getAmount()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL");
                    String data5 = UIUtil.formatDoubleToTwoDecimal(statsJson.getConsumption().getAvg()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL");
                    String data6 = UIUtil.formatDoubleToTwoDecimal(statsJson.getMileage()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_MILEAGE");
                    break;
                }
                // All three own cells come from the same run time. The second and third add
                // "/00:00" before the label: a run time formatted as "01:30" gives "01:30/00:00 "
                // followed by the time label.
                case 3:{
                    data1 = UIUtil.formatDoubleToHourMinutes(ownStatsJson.getTime().getRun()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_TIME");
                    data2 = UIUtil.formatDoubleToHourMinutes(ownStatsJson.getTime().getRun()) +"/00:00 "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_TIME");
                    data3 = UIUtil.formatDoubleToHourMinutes(ownStatsJson.getTime().getRun()) +"/00:00 "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_TIME");
                    String data4 = UIUtil.formatDoubleToHourMinutes(statsJson.getTime().getRun()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_TIME");
                    String data5 = UIUtil.formatDoubleToTwoDecimal(statsJson.getConsumption().getAvg()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_ACTUAL");
                    String data6 = UIUtil.formatDoubleToTwoDecimal(statsJson.getMileage()) +" "+ DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_MILEAGE");
                    break;
                }
            }

            // Only the own column is set; nothing in this method writes the other-column views.
            holder.statOwnData1.setText(data1);
            holder.statOwnData2.setText(data2);
            holder.statOwnData3.setText(data3);
        } else {
            // Blanks every written cell, so a recycled row does not show the previous entry's
            // values.
            holder.statItemDay.setText("");
            holder.statOwnData1.setText("");
            holder.statOwnData2.setText("");
            holder.statOwnData3.setText("");
        }

        return convertView;
    }
}
