/*
 * Lets the user keep home-control entries in numbered slots. Each entry is a name, a URL and a
 * random id, stored in the "HomeControlUrl" shared preferences under keys made of the user id, the
 * field kind and a slot number, with slots 1 to 8 read back. refreshData first closes gaps between
 * slots and then reloads hcItems into the list adapter. The method field ties editing together:
 * edit sets it to an entry's id, and the save and delete paths use it to choose between updating,
 * deleting and adding. The test button sends the typed URL through HttpManager, whose answer comes
 * back to onEventMainThread on a private event bus.
 */
package hu.qualaza.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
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
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;

import java.util.ArrayList;
import java.util.UUID;

public class SetHomeControlActivity extends BaseFragmentActivity implements HCInterface {

    /**
     * Passed to HttpManager.callHCUrl as the source of the URL test request.
     */
    public static final String SOURCE_TAG = "activity.SetHomeControlActivity";
    public static final String FRAGMENT_TAG = "activity.SetHomeControlActivity";

    @BindView(R.id.setHCName)
    EditTextPlus setHCName;

    @BindView(R.id.setHCUrl)
    EditTextPlus setHCUrl;

    @BindView(R.id.setHCTestBtn)
    ButtonPlus setHCTestBtn;

    @BindView(R.id.setHCCancelBtn)
    ButtonPlus setHCCancelBtn;

    @BindView(R.id.setHCDeleteBtn)
    ButtonPlus setHCDeleteBtn;

    @BindView(R.id.setHCSaveBtn)
    ButtonPlus setHCSaveBtn;

    @BindView(R.id.setHCItenCancelBtn)
    ButtonPlus setHCItenCancelBtn;

    @BindView(R.id.homeControlItemBtnAdd)
    ButtonPlus homeControlItemBtnAdd;

    @BindView(R.id.hcItemsListView)
    ListView hcItemsListView;

    @BindView(R.id.hcurlContainer)
    LinearLayout hcurlContainer;

    @BindView(R.id.hcnameContainer)
    LinearLayout hcnameContainer;

    /**
     * A bus owned by this activity rather than a shared one. onCreate registers the activity on it
     * and hands it to HttpManager, and onDestroy unregisters.
     */
    private final EventBus httpEventBus = new EventBus();
    private HttpManager httpManager;
    private ProgressDialog progressDialog;

    /**
     * In-memory copy of the stored entries in slot order, rebuilt by getStoredUrls. Its size is
     * taken as the count of filled slots when a new entry picks its slot.
     */
    private ArrayList<HomeControlElement> hcItems = new ArrayList<HomeControlElement>();

    private HCItemsAdapter adapter;

    /**
     * User id that prefixes every preference key, so each user reads and writes separate slots.
     */
    private String username;
    /**
     * Id of the entry open for editing, or empty when the form adds a new entry. Save, delete and
     * item cancel clear it.
     */
    private String method = "";

    @Override
    protected void setUpActionBar() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unregistering, results that HttpManager posts on the private bus are no longer
        // delivered to this destroyed activity.
        httpEventBus.unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sethomecontrol);

        // Fills the @BindView fields, so it must run before setupUI touches any view.
        ButterKnife.bind(this);

        // HttpManager lives as a fragment tagged "net.HttpManager". After the activity is
        // recreated the fragment manager may already hold it, so a new one is added only when the
        // lookup finds none.
        httpManager = (HttpManager) getSupportFragmentManager().findFragmentByTag("net.HttpManager");
        if(httpManager == null) {
            httpManager = new HttpManager();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(httpManager, "net.HttpManager");
            ft.commit();
        }
        httpEventBus.register(this);
        httpManager.setEventBus(httpEventBus);
        // Needs AppConf to hold a customer with a user, since the key prefix is read here and
        // setupUI reads storage with it right away.
        username = AppConf.getCustomer().getUser().getId();
        setupUI();
    }

    /**
     * Prepare the UI.
     */
    private void setupUI() {
        // The URL field starts with the bare scheme, which validate treats as no URL.
        setHCUrl.setText("http://");
        setHCName.setText("");
        refreshData();
        setHCTestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validate()){
                    callUrl();
                }
            }
        });
        setHCCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setHCItenCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the form without saving: clearing method makes the next save an add, and
                // both fields are reset before the list is shown again.
                method = "";
                hcnameContainer.setVisibility(View.GONE);
                hcurlContainer.setVisibility(View.GONE);
                setHCTestBtn.setVisibility(View.GONE);
                setHCSaveBtn.setVisibility(View.GONE);
                setHCItenCancelBtn.setVisibility(View.GONE);
                setHCDeleteBtn.setVisibility(View.GONE);
                setHCUrl.setText("http://");
                setHCName.setText("");
                homeControlItemBtnAdd.setVisibility(View.VISIBLE);
                hcItemsListView.setVisibility(View.VISIBLE);
                setHCCancelBtn.setVisibility(View.VISIBLE);
                refreshData();
            }
        });

        homeControlItemBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hint numbers the new device by its slot. With two entries, n+1 is computed
                // first as 3, giving "3. " followed by the DEVICE text.
                int n = hcItems.size();
                setHCName.setHint(n+1 + ". " + DictionaryUtil.getDictionaryEntry("DEVICE"));
                hcnameContainer.setVisibility(View.VISIBLE);
                hcurlContainer.setVisibility(View.VISIBLE);
                setHCTestBtn.setVisibility(View.VISIBLE);
                setHCSaveBtn.setVisibility(View.VISIBLE);
                setHCItenCancelBtn.setVisibility(View.VISIBLE);
                homeControlItemBtnAdd.setVisibility(View.GONE);
                hcItemsListView.setVisibility(View.GONE);
                setHCCancelBtn.setVisibility(View.GONE);
            }
        });

        setHCSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form is hidden before saveHCItem runs, so it closes even when validation
                // inside saveHCItem fails and shows its alert.
                hcnameContainer.setVisibility(View.GONE);
                hcurlContainer.setVisibility(View.GONE);
                setHCTestBtn.setVisibility(View.GONE);
                setHCSaveBtn.setVisibility(View.GONE);
                setHCItenCancelBtn.setVisibility(View.GONE);
                setHCDeleteBtn.setVisibility(View.GONE);
                homeControlItemBtnAdd.setVisibility(View.VISIBLE);
                hcItemsListView.setVisibility(View.VISIBLE);
                setHCCancelBtn.setVisibility(View.VISIBLE);
                saveHCItem();
                // saveHCItem already refreshes on success; this call also refreshes when
                // validation failed.
                refreshData();
            }
        });
        setHCDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder adb = new AlertDialog.Builder(SetHomeControlActivity.this);
                adb.setTitle(DictionaryUtil.getDictionaryEntry("HC_DELETE_TITLE"));
                adb.setMessage(DictionaryUtil.getDictionaryEntry("POPUP_DELETE_MAINTENANCE_CONFIRM"));
                adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // method still holds the id set by edit and is cleared only after
                        // deleteItem has used it.
                        deleteItem(method);
                        method = "";
                    }
                });
                adb.setNegativeButton(DictionaryUtil.getDictionaryEntry("BTN_CANCEL"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {}
                });
                adb.show();
            }
        });
    }

    /**
     * Compaction must run before reading, because getStoredUrls stops at the first slot without an
     * id. A new adapter is built on each non-empty refresh; an empty list is only hidden.
     */
    private void refreshData(){
        remapStoredUrls();
        getStoredUrls();
        if (hcItems.isEmpty() ) {
            hcItemsListView.setVisibility(View.GONE);
        } else {
            hcItemsListView.setVisibility(View.VISIBLE);
            adapter = new HCItemsAdapter(this, hcItems,this);
            hcItemsListView.setAdapter(adapter);
        }
    }

    private boolean validate(){
        if(setHCUrl.getText().toString().trim().length() <= 0 || setHCUrl.getText().toString().equalsIgnoreCase("http://")) {
            UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("HC_URL_EMPTY"));
            return false;
        }
        if(setHCName.getText().toString().trim().length() <= 0) {
            UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("HC_NAME_EMPTY"));
            return false;
        }

        return true;
    }

    /**
     * Shows a progress dialog that onEventMainThread closes when a result arrives. The URL is sent
     * as typed; the test button is what calls validate first.
     */
    public void callUrl() {
        progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));
        httpManager.callHCUrl(SOURCE_TAG, setHCUrl.getText().toString());
    }

    /**
     * Event processing.
     * @param event
     */
    public void onEventMainThread(Event event) {
        // The dialog is dismissed before any type check, so every Event delivered here closes it.
        UIUtil.dismissProgressFragment(progressDialog);
        // Only HTTP_HCURLRESULT is acted on: OK shows the success text and FAILURE the failure
        // text. Other result or event types show nothing.
        switch (event.getResultType()) {
            case OK: {
                switch (event.getEventType()) {
                    case HTTP_HCURLRESULT: {
                        String s = (String) event.getResponse();
                        UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("TEST_SUCCESS"));
                        break;
                    }
                } break;
            }
            case FAILURE: {
                switch (event.getEventType()) {
                    case HTTP_HCURLRESULT:
                        UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("TEST_NOT_SUCCESS"));
                        break;
                } break;
            }
        }
    }

    /**
     * Reads slots 1 to 8 in order into hcItems and stops at the first slot whose id is empty.
     * Missing names and URLs become empty strings.
     */
    private void getStoredUrls(){
        // Access the shared preferences
        SharedPreferences deviceMapping = getSharedPreferences("HomeControlUrl", Context.MODE_PRIVATE);
        hcItems.clear();
        for (int i = 1; i <= 8; i++) {
            String storedId =  username + "storedId" + i;

            String storedUrl =  username + "storedUrl" + i;
            String storedName =  username + "storedName" + i;
            String url=deviceMapping.getString(storedUrl, "");
            String name=deviceMapping.getString(storedName, "");
            String id=deviceMapping.getString(storedId, "");
            if(id.isEmpty()){
                break;
            }  else {
                HomeControlElement element=new HomeControlElement(name,url,id);
                hcItems.add(element);
            }
        }
    }

    /**
     * Moves an entry one slot down when the slot before it has no id. A moved entry leaves its old
     * slot empty, so the same pass pulls the next entry down too: filled slots 1, 3 and 4 become
     * 1, 2 and 3. Two empty slots in a row shrink by one per call.
     */
    private void remapStoredUrls(){
        // Access the shared preferences
        SharedPreferences deviceMapping = getSharedPreferences("HomeControlUrl", Context.MODE_PRIVATE);
        // hcItems is emptied here as well; getStoredUrls refills it right after.
        hcItems.clear();
        for (int i = 1; i <= 8; i++) {
            String storedId =  username + "storedId" + i;
            String storedName =  username + "storedName" + i;
            String storedUrl =  username + "storedUrl" + i;
            String id=deviceMapping.getString(storedId, "");
            if(id.isEmpty()){
                String storedId2 =  username + "storedId" + (i+1);
                String id2=deviceMapping.getString(storedId2, "");
                if(!id2.isEmpty()) {
                    String storedName2 = username + "storedName" + (i + 1);
                    String storedUrl2 = username + "storedUrl" + (i + 1);
                    String url2 = deviceMapping.getString(storedUrl2, "");
                    String name2 = deviceMapping.getString(storedName2, "");
                    // Each move is committed before the loop goes on. The next iteration's read of
                    // this slot then finds it empty and pulls the following entry down.
                    SharedPreferences.Editor hcEdit = deviceMapping.edit();
                    hcEdit.remove(storedId2);
                    hcEdit.remove(storedName2);
                    hcEdit.remove(storedUrl2);
                    hcEdit.putString(storedName, name2);
                    hcEdit.putString(storedUrl, url2);
                    hcEdit.putString(storedId, id2);
                    hcEdit.commit();
                }
            }

        }
    }

    /**
     * Saves only when validate passes. With method set, it overwrites the name and URL in the slot
     * whose id matches case-insensitively and keeps the id; if no slot matches, nothing is
     * written. With method empty, it adds the entry in slot n+1 with a fresh random UUID as its
     * id. For example, with three entries the new keys end in 4.
     */
    private void saveHCItem(){
        if(validate()) {
            if(!method.isEmpty()) {
                String url = setHCUrl.getText().toString();
                String name = setHCName.getText().toString();
                SharedPreferences deviceMapping = getSharedPreferences("HomeControlUrl", Context.MODE_PRIVATE);
                SharedPreferences.Editor hcEdit = deviceMapping.edit();
                for (int i = 1; i <= 8; i++) {
                    String storedId =  username + "storedId" + i;
                    String storedUrl =  username + "storedUrl" + i;
                    String storedName =  username + "storedName" + i;
                    String id=deviceMapping.getString(storedId, "");
                    if(id.equalsIgnoreCase(method)){
                        hcEdit.putString(storedName, name);
                        hcEdit.putString(storedUrl, url);
                        hcEdit.commit();
                        break;
                    }
                }
                method = "";
                refreshData();
            } else {
                String url = setHCUrl.getText().toString();
                String name = setHCName.getText().toString();
                UUID uuid = UUID.randomUUID();
                String randomUUIDString = "" + uuid;
                int n = hcItems.size();
                if (n <= 8) {
                    SharedPreferences deviceMapping = getSharedPreferences("HomeControlUrl", Context.MODE_PRIVATE);
                    SharedPreferences.Editor hcEdit = deviceMapping.edit();
                    String storedName = username + "storedName" + (n + 1);
                    String storedUrl = username + "storedUrl" + (n + 1);
                    String storedId = username + "storedId" + (n + 1);
                    hcEdit.putString(storedName, name);
                    hcEdit.putString(storedUrl, url);
                    hcEdit.putString(storedId, randomUUIDString);
                    hcEdit.commit();
                    // The fields are reset only on the add path; after an update they keep the
                    // saved text.
                    setHCUrl.setText("http://");
                    setHCName.setText("");
                    method = "";
                    refreshData();
                }
            }
        }
    }

    /**
     * HCInterface callback that reloads storage into the list.
     */
    @Override
    public void refresh() {
        refreshData();
    }

    /**
     * HCInterface callback that opens the form on an existing entry. It loads the name and URL
     * from the slot whose id matches and sets method to that id, so the next save updates that
     * entry. The form and delete button are shown whether or not a slot matched; without a match,
     * method and the fields keep their earlier values.
     */
    @Override
    public void edit(String id) {
        SharedPreferences deviceMapping = getSharedPreferences("HomeControlUrl", Context.MODE_PRIVATE);
        for (int i = 1; i <= 8; i++) {
            String storedId =  username + "storedId" + i;
            String storedUrl =  username + "storedUrl" + i;
            String storedName =  username + "storedName" + i;
            String storedIdValue=deviceMapping.getString(storedId, "");
            if(storedIdValue.equalsIgnoreCase(id)){
                setHCName.setText(deviceMapping.getString(storedName, ""));
                setHCUrl.setText(deviceMapping.getString(storedUrl, ""));
                method = id;
                break;
            }
        }
        hcnameContainer.setVisibility(View.VISIBLE);
        hcurlContainer.setVisibility(View.VISIBLE);
        setHCTestBtn.setVisibility(View.VISIBLE);
        setHCSaveBtn.setVisibility(View.VISIBLE);
        setHCItenCancelBtn.setVisibility(View.VISIBLE);
        setHCDeleteBtn.setVisibility(View.VISIBLE);
        homeControlItemBtnAdd.setVisibility(View.GONE);
        hcItemsListView.setVisibility(View.GONE);
        setHCCancelBtn.setVisibility(View.GONE);
    }


    /**
     * Removes the three keys of the slot whose id matches, then refreshes, which closes the gap by
     * moving later entries down. Afterwards the form is hidden and the list shown whether or not a
     * slot matched; the text fields are not cleared here.
     */
    private void deleteItem(String id){
        SharedPreferences deviceMapping = getSharedPreferences("HomeControlUrl", Context.MODE_PRIVATE);
        for (int i = 1; i <= 8; i++) {
            String storedUrl =  username + "storedUrl" + i;
            String storedName =  username + "storedName" + i;
            String storedId =  username + "storedId" + i;
            String storedIdValue=deviceMapping.getString(storedId, "");
            if(storedIdValue.equalsIgnoreCase(id)){
                SharedPreferences.Editor hcEdit = deviceMapping.edit();
                hcEdit.remove(storedUrl);
                hcEdit.remove(storedName);
                hcEdit.remove(storedId);
                hcEdit.commit();
                refresh();
                break;
            }
        }

        hcnameContainer.setVisibility(View.GONE);
        hcurlContainer.setVisibility(View.GONE);
        setHCTestBtn.setVisibility(View.GONE);
        setHCSaveBtn.setVisibility(View.GONE);
        setHCItenCancelBtn.setVisibility(View.GONE);
        setHCDeleteBtn.setVisibility(View.GONE);
        homeControlItemBtnAdd.setVisibility(View.VISIBLE);
        hcItemsListView.setVisibility(View.VISIBLE);
        setHCCancelBtn.setVisibility(View.VISIBLE);
    }
}
