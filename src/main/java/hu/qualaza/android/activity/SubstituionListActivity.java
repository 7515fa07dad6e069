/*
 * A screen for a substitute list: it shows a list view and a close button, and prepares HTTP
 * access through the shared HttpManager fragment. onCreate binds the views, reuses or adds the
 * HttpManager by tag and connects it to a private EventBus, which onDestroy unregisters. setupUI
 * parses a stored JSON string into one element per entry, and clears the stored manager flag when
 * that string cannot be parsed.
 */
package hu.qualaza.android.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.R;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.pojo.HomeControlElement;
import hu.qualaza.android.util.AppConf;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubstituionListActivity extends BaseFragmentActivity {

    
    @BindView(R.id.helyettesListView) ListView helyettesListView;

    @BindView(R.id.helyettesCloseButton) ImageView helyettesListCloseBtn;
    private ProgressDialog progressDialog;

    public final static String SOURCE_TAG = "activity.SubstituionListActivity";
    public final static String FRAGMENT_TAG = "activity.SubstituionListActivity";

    private HttpManager httpManager;


        /**
         * Private to this activity, so only the HttpManager attached to it posts here.
         */
        private final EventBus httpEventBus = new EventBus();
    private String method = "";

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Unregistering lets the bus drop its reference to this destroyed activity.
        httpEventBus.unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_substitution_list);
        ButterKnife.bind(this);


        FragmentManager fm = getSupportFragmentManager();
        // Reusing the fragment found by tag avoids adding a second HttpManager after recreation.
        httpManager = (HttpManager) fm.findFragmentByTag("net.HttpManager");
        if (null == httpManager) {
            httpManager = new HttpManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(httpManager, "net.HttpManager");
            ft.commit();
        }
        httpEventBus.register(this);
        httpManager.setEventBus(httpEventBus);

    }


    private void setupUI(){
        // An empty default string is not valid JSON, so a missing entry falls into the catch
        // below.
        String response = AppConf.getString("flottalist","");

        try{
            JSONObject jarr = new JSONObject(response);
            JSONArray arr = jarr.getJSONArray("data");

            for ( int i=0; i < arr.length(); i++){

                JSONObject obj = arr.getJSONObject(i);
                // An entry without an "id" string throws, which ends the loop and also runs the
                // catch.
                String user = obj.getString("id");

                HomeControlElement elem = new HomeControlElement(user, "", user );

            }
        }
        catch(Exception e){
            // Any parse error stores false under "manager".
            AppConf.putBoolean("manager", false);
        }

        // The list is shown whether or not parsing succeeded.
        helyettesListView.setVisibility(View.VISIBLE);


    }



    @Override
    protected void setUpActionBar() {

    }

    
}
