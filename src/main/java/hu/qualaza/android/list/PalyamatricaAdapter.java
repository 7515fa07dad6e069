/*
 * Shows one row per record of a caller's list, with six text fields copied directly from the
 * record's getters and no formatting. The list reference and the inflater never change after
 * construction. The adapter has no methods that edit the list, so the caller owns its contents.
 * getView reuses a recycled row and its tagged holder when one is given, or otherwise inflates a
 * new row and tags it with a new holder.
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
import hu.qualaza.android.net.jsonstruct.D2SPalyamatrica;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class PalyamatricaAdapter extends BaseAdapter {

    private final ArrayList<D2SPalyamatrica> items;
    private final LayoutInflater inflater;

    public static class ViewHolder {

        @BindView(R.id.autopalyaMatricaTipus)
        TextViewPlus autopalyaMatricaTipus;

        @BindView(R.id.ervenyessegKezdete)
        TextViewPlus ervenyessegKezdete;

        @BindView(R.id.ervenyessegVege)
        TextViewPlus ervenyessegVege;

        @BindView(R.id.matricaStatusza)
        TextViewPlus matricaStatusza;

        @BindView(R.id.megjegyzes)
        TextViewPlus megjegyzes;

        @BindView(R.id.teruletiErvenyesseg)
        TextViewPlus teruletiErvenyesseg;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    public PalyamatricaAdapter(Context context, ArrayList<D2SPalyamatrica> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, and every id is 0; the record for a row is read only from the list inside
        // getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        D2SPalyamatrica palyamatrica = items.get(position);
        // A null record leaves the row unbound and returns convertView as passed, which may be
        // null.
        if (palyamatrica != null) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.palyamatrica_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every field is set on each call, so a recycled row never keeps text from the record
            // it showed before.
            holder.teruletiErvenyesseg.setText(palyamatrica.getTeruletiErvenyesseg());
            holder.autopalyaMatricaTipus.setText(palyamatrica.getAutopalyaMatricaTipus());
            holder.matricaStatusza.setText(palyamatrica.getMatricaStatusza());
            holder.ervenyessegKezdete.setText(palyamatrica.getErvenyessegKezdete());
            holder.ervenyessegVege.setText(palyamatrica.getErvenyessegVege());
            holder.megjegyzes.setText(palyamatrica.getMegjegyzes());
        }
        return convertView;
    }

}
