/*
 * Shows a list built by PalyamatricaAdapter from the Parcelable list in the
 * PALYAMATRICAINTENTARRAY Intent extra. onCreate sets the layout, binds the list view and only
 * then calls setupUI, which needs palyamatricaListView to be set by the binding.
 */
package hu.qualaza.android.activity;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.qualaza.android.R;
import hu.qualaza.android.list.PalyamatricaAdapter;

import java.util.ArrayList;

public class PalyamatricaFragmentActivity extends BaseFragmentActivity
{
    public static final String SOURCE_TAG = "activity.PalyamatricaFragmentActivity";
    public static final String FRAGMENT_TAG = "activity.PalyamatricaFragmentActivity";
    /**
     * Extra key under which the launching Intent puts the list shown on this screen.
     */
    public static final String PALYAMATRICAINTENTARRAY = "PALYAMATRICAINTENTARRAY";

    @BindView(R.id.palyamatricaListView) ListView palyamatricaListView;
    private PalyamatricaAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palyamatrica);
        ButterKnife.bind(this);

        setupUI();
    }

    @Override
    protected void setUpActionBar()
    {

    }

    private void setupUI() {
        ArrayList input = getIntent().getParcelableArrayListExtra(PALYAMATRICAINTENTARRAY);
        adapter = new PalyamatricaAdapter(getApplicationContext(), input);
        palyamatricaListView.setAdapter(adapter);
    }
}
