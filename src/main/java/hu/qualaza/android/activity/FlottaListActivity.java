/*
 * Screen that lists vehicles read from a JSON string stored under the "flottalist" key, one list
 * row per entry, and sends a network request when a row is chosen. onCreate binds the views, finds
 * or creates an HttpManager fragment, and connects it to a private EventBus this activity listens
 * on. Then setupUI fills the adapter. A selection comes back through edit, which stores the
 * vehicle id and starts the request. The reply arrives on the main thread in onEventMainThread,
 * which shows a success or error alert.
 */
package hu.qualaza.android.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.R;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.inter.HCInterface;
import hu.qualaza.android.list.HCItemsAdapter;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.pojo.HomeControlElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlottaListActivity extends BaseFragmentActivity implements HCInterface{
	public static final String SOURCE_TAG = "activity.FlottaListActivity";

	/**
	 * Private bus shared only with the HttpManager, so its HTTP result events reach this activity
	 * alone and not other subscribers of a global bus.
	 */
	private final EventBus httpEventBus = new EventBus();
	private HttpManager httpManager;
	private ProgressDialog progressDialog;

	private ArrayList<HomeControlElement> hcItems = new ArrayList<>();
	private HCItemsAdapter adapter;

	public static final String FRAGMENT_TAG = "activity.FlottaListActivity";

	@BindView(R.id.flottaListCloseBtn)
	ImageView flottaListCloseBtn;
	@BindView(R.id.flottaSearchBtn)
	ButtonPlus flottaSearchBtn;
	@BindView(R.id.flottaPnText)
	EditTextPlus flottaPnText;
	@BindView(R.id.flottaListView)
	ListView flottaListView;

	private String method = "";

	@Override
	protected void setUpActionBar() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the private bus so that a late HTTP result is not delivered to a
		// destroyed activity.
		httpEventBus.unregister(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flottalist);
		ButterKnife.bind(this);

		//dependency injection
		httpManager = (HttpManager) getSupportFragmentManager()
				.findFragmentByTag("net.HttpManager");
		// Reuses an HttpManager fragment already registered under this tag, for example one left
		// from an earlier instance. Otherwise a new one is added; commit only schedules the add,
		// but the object exists at once, so setEventBus below can be called on it right away.
		if (httpManager == null) {
			httpManager = new HttpManager();
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.add(httpManager, "net.HttpManager");
			transaction.commit();
		}
		// Registering before handing the bus to httpManager means any event it posts already has
		// this subscriber.
		httpEventBus.register(this);
		httpManager.setEventBus(httpEventBus);

		setupUI();
	}

	private void setupUI() {
		// An empty default makes the JSONObject constructor throw, which lands in the catch below,
		// so a missing list yields an empty adapter.
		String strJsonObject = AppConf.getString("flottalist","");


		try {
			JSONObject jsonRootObject = new JSONObject(strJsonObject);
			JSONArray jsonArray = jsonRootObject.getJSONArray("data");

			// For input {"data":[{"id":"ABC1"},{"id":"ABC2"}]} this adds two elements, each built
			// with the id as both first and third argument.
			for(int i=0;i<jsonArray.length();i++){

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				//get the string from JSON objects
				String id = jsonObject.getString("id");

				HomeControlElement homeControlElement = new HomeControlElement(id,"",id);
				hcItems.add(homeControlElement);
			}
		} catch(Exception e) {
			AppConf.putBoolean("manager", false);
		}

		flottaListView.setVisibility(View.VISIBLE);

		// This activity is passed as the HCInterface callback, which is how edit and refresh get
		// invoked.
		adapter = new HCItemsAdapter(FlottaListActivity.this,hcItems,this);
		flottaListView.setAdapter(adapter);

	}

	/**
	 * Called by EventBus on the main thread for every Event posted on httpEventBus. Only
	 * HTTP_HCURLRESULT produces an alert; the progress dialog is dismissed first for any event.
	 */
	public void onEventMainThread(Event event) {
		UIUtil.dismissProgressFragment(progressDialog);
		switch (event.getResultType()) {
			case OK:
				switch (event.getEventType()) {
					case HTTP_HCURLRESULT:
						String strHCUrlResult = (String) event.getResponse();
						UIUtil.showAlertMessage(this,getString(R.string.flotta_list_url_call_success));
						break;
					default:
						break;
				}
				break;
			case FAILURE:
				switch (event.getEventType()) {
					case HTTP_HCURLRESULT:
						String strHCUrlResult = (String) event.getResponse();
						UIUtil.showAlertMessage(this,getString(R.string.flotta_list_url_call_error));
						break;
					default:
						break;
				}
				break;
		}
	}

	@Override
	public void edit(String strSelectedVehicle) {
		// Stores the chosen vehicle id in AppConf before the request, so the value is already
		// saved when the request runs.
		AppConf.putString("selectedvehicle",strSelectedVehicle);

		httpManager.getCurrentTerminal("fragment.LoginFragment",false);
	}

	@Override
	public void refresh() {
	}
}
