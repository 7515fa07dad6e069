/*
 * Lists the OBD categories, showing a translated title and the size of each category's archive.
 * The list may be null; getCount then reports zero rows, so the ListView never asks for a view.
 */
package hu.qualaza.android.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hu.qualaza.android.R;
import hu.qualaza.android.net.jsonstruct.OBDCategoriesDataJsonStruct;
import hu.qualaza.android.util.DictionaryUtil;

import java.util.ArrayList;

/**
 * OBD categories with the number of archived error codes in each. The title is the dictionary
 * entry "OBD_CATEGORY_" + id, as on the error code screen. A null list shows no rows.
 */
public class ErrorCodeHistoryCategoryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * May be null; only getCount guards against that.
     */
    private final ArrayList<OBDCategoriesDataJsonStruct> items;

    public ErrorCodeHistoryCategoryAdapter(Context context, ArrayList<OBDCategoriesDataJsonStruct> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never calls getView or getItem for it.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as is, because both text fields are set again below.
            convertView = inflater.inflate(R.layout.row_error_code_history_category, parent, false);
        }
        OBDCategoriesDataJsonStruct item = items.get(position);
        ((TextView) convertView.findViewById(R.id.errorCodeCategoryTitle)).setText(DictionaryUtil.getDictionaryEntry("OBD_CATEGORY_" + item.getId()));
        // A null archive counts as 0, so the row shows "0" rather than leaving stale text.
        int count = item.getArchive() == null ? 0 : item.getArchive().size();
        ((TextView) convertView.findViewById(R.id.errorCodeCategoryCount)).setText(String.valueOf(count));
        return convertView;
    }
}
