/*
 * Runs the pool check-in form: it picks an igeny, fills in rendszam, km, atado, koltseghely and
 * megjegyzes, attaches up to four photos and submits them to the server. Each request goes through
 * HttpManager or HttpManagerD2S with FRAGMENT_TAG. Both managers post their results to the private
 * httpEventBus, and every result comes back through onEventMainThread. That handler switches on
 * result type and then on event type, then either fills the form, opens a selector dialog or sends
 * the next request. A successful save runs doBeul, then doBeulCC, then push registration, then
 * getAllData, and finally opens MainFragmentActivity. The selector dialogs share actListtype,
 * actDataLista and adapter, so only one selector should be open at a time.
 */
package hu.qualaza.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.R;
import hu.qualaza.android.activity.MainFragmentActivity;
import hu.qualaza.android.activity.TipsFragmentActivity;
import hu.qualaza.android.base.fragment.BasisFragment;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.inter.HCInterface;
import hu.qualaza.android.list.DataListAdapter;
import hu.qualaza.android.list.ImagesAdapter;
import hu.qualaza.android.list.MenuAdapter;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.HttpManagerD2S;
import hu.qualaza.android.net.jsonstruct.AuthUserJsonStruct;
import hu.qualaza.android.net.jsonstruct.D2SRestIgenyJsonStruct;
import hu.qualaza.android.net.jsonstruct.D2SRestIgenyKoltseghelyJsonStruct;
import hu.qualaza.android.net.jsonstruct.D2SRestIgenySzemelyJsonStruct;
import hu.qualaza.android.net.jsonstruct.DashBoardJsonStruct;
import hu.qualaza.android.net.jsonstruct.UserJsonStruct;
import hu.qualaza.android.pojo.Customer;
import hu.qualaza.android.pojo.HomeControlElement;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.ImagePicker;
import hu.qualaza.android.util.KmManager;
import hu.qualaza.android.util.Logs;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.ViewHelper;
import hu.qualaza.android.util.managers.FileManager;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment passes itself to DataListAdapter as its listener, and searchAndGotoItem calls its
 * edit method when a search finds an exact match.
 */
public class PoolInFragment extends BasisFragment implements MenuAdapter.MenuListener, HCInterface {
    /**
     * Holds the same text as FRAGMENT_TAG. It tags the events this fragment posts, the getAllData
     * request and the log lines, while FRAGMENT_TAG tags the other outgoing requests.
     */
    public static final String SOURCE_TAG = "fragment.PoolInFragment";
    public static final String FRAGMENT_TAG = "fragment.PoolInFragment";
    /**
     * A private bus that only this fragment's two HTTP managers post to, so their responses reach
     * onEventMainThread without passing through the default bus.
     */
    private final EventBus httpEventBus = new EventBus();
    private final String DATEFORMAT = "yyyy-MM-dd HH:mm";
    private HttpManager httpManager;
    private HttpManagerD2S httpManagerD2S;
    private DataListAdapter adapter;
    /**
     * Holds the list shown in the selector dialog that is open now; showDataSelector replaces it
     * each time it opens.
     */
    private ArrayList<HomeControlElement> actDataLista;
    /**
     * Set to "igenyek", "atadok" or "kts" by the list builder just before showDataSelector runs.
     * The dialog listeners read it when they fire, so it decides what a click, a search or a
     * cancel does.
     */
    private String actListtype = "";
    /**
     * After a non-empty igenyek response, holds the server entries with an extra first entry whose
     * id is "-1". showIgenyek indexes into this list, and validateData only requires atado and
     * koltseghely while it is non-empty.
     */
    private ArrayList<D2SRestIgenyJsonStruct> igenyekList = new ArrayList<D2SRestIgenyJsonStruct>();
    /**
     * Photos attached in onActivityResult and removed by their delete icon. The whole list goes to
     * doBeul, and its size drives the "n/4" counter and the four-image limit.
     */
    private ArrayList<File> images = new ArrayList<>();

    @BindView(R.id.poolinsave)
    ButtonPlus poolinsave;
    @BindView(R.id.poolincancel)
    ButtonPlus poolincancel;
    @BindView(R.id.poolinFragmentBtnInfo)
    ImageView btnInfo;
    @BindView(R.id.poolinFragmentDeviceIdContainer)
    LinearLayout poolinFragmentDeviceIdContainer;
    @BindView(R.id.poolinFragmentBtnMenu)
    ImageView btnMenu;
    @BindView(R.id.imageViewContainer)
    RelativeLayout imageViewContainer;
    @BindView(R.id.atvevo)
    TextViewPlus atvevo;
    @BindView(R.id.atado)
    TextViewPlus atado;
    @BindView(R.id.atadoContainer)
    LinearLayout atadoContainer;
    @BindView(R.id.igenyContainer)
    LinearLayout igenyContainer;
    @BindView(R.id.igeny)
    TextViewPlus igeny;
    @BindView(R.id.koltseghelyContainer)
    LinearLayout koltseghelyContainer;
    @BindView(R.id.km)
    EditTextPlus km;
    @BindView(R.id.imageViewCounter)
    TextViewPlus imageViewCounter;
    @BindView(R.id.linearImageScroll)
    LinearLayout linearImageScroll;
    @BindView(R.id.koltseghely)
    TextViewPlus koltseghely;
    @BindView(R.id.rendszam)
    EditTextPlus rendszam;
    @BindView(R.id.megjegyzes)
    EditTextPlus megjegyzes;
    /**
     * Each request overwrites this field with a new spinner, and onEventMainThread dismisses
     * whichever spinner is current before it handles anything.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds 0 when no atado is known or when its id does not parse as a number.
     */
    private long atadoId;
    private String vallalatKod;
    private FileManager fileManager;
    private ImagePicker imagePicker;
    private ImagesAdapter imagesAdapter;
    /**
     * "-1" marks the personal-usage choice. The field stays null until showIgenyek or
     * showSajatHasznalat sets it.
     */
    private String igenyId;
    /**
     * Set to "0" by showSajatHasznalat; otherwise it takes the id of the chosen cost entry.
     */
    private String koltseghelyId;
    /**
     * Starts as the stored "d2suser" value and is replaced by the atvevo login name of the
     * selected igeny.
     */
    private String atvevoLoginNeve;

    /**
     * Attaches an empty argument bundle, so the fragment always has a non-null arguments object.
     */
    public static PoolInFragment newInstance() {
        PoolInFragment fragment = new PoolInFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static PoolInFragment newInstance(Bundle args) {
        PoolInFragment f = newInstance();
        return f;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_poolin;
    }

    @Override
    public void refresh() {
    }

    @Override
    protected boolean dropView(ViewGroup container, Bundle state) {
        return container == null;
    }

    @Override
    public void onActiveViewChanged(View activeView) {

    }

    /**
     * Registers on both buses before any request is sent, so no response can arrive unheard. In
     * "onlypool" mode the menu is hidden and the current user is fetched first; setupUI and the
     * igenyek request then run from the HTTP_GETCURRENTUSER handler, whether that request succeeds
     * or fails. In the other mode both steps run right away.
     */
    @Override
    public void init(View rootView) {

        // The isRegistered guards matter because greenrobot EventBus throws if the same subscriber
        // registers twice, and init can run again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        httpManager = new HttpManager();
        httpManagerD2S = new HttpManagerD2S();
        if (!httpEventBus.isRegistered(this)) {
            httpEventBus.register(this);
        }
        // Both managers share one bus, so any HTTP result from either of them lands in the same
        // handler.
        httpManager.setEventBus(httpEventBus);
        httpManagerD2S.setEventBus(httpEventBus);

        if (AppConf.getBoolean("onlypool", false)) {
            btnMenu.setVisibility(View.INVISIBLE);
            progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
            httpManager.getCurrentUser(PoolInFragment.FRAGMENT_TAG);
        } else {
            progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
            setupUI();
            httpManagerD2S.getIgenyek(PoolInFragment.FRAGMENT_TAG);
        }

        // imagePicker must exist before the user can tap the photo area. selectImage2 and
        // onActivityResult both depend on it.
        fileManager = new FileManager(getContext());
        imagePicker = new ImagePicker(getActivity());
    }

    /**
     * Unregisters from both buses, so responses that arrive after destruction are not delivered to
     * a fragment without an activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister the registered event.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (httpEventBus.isRegistered(this)) {
            httpEventBus.unregister(this);
        }
    }

    /**
     * Wires every click handler and shows the atvevo name. In "onlypool" mode it runs only after
     * the current-user request, so the full name stored by that handler is already available here.
     */
    private void setupUI() {


        btnMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // In "onlypool" mode with no "hasznaltjarmu" stored yet, a menu tap does nothing,
                // because there is no vehicle in use to open a menu for.
                if (AppConf.getBoolean("onlypool", false)
                        && AppConf.getString("hasznaltjarmu","").isEmpty()) {

                } else {
                    EventBus.getDefault().post(new Event(PoolInFragment.SOURCE_TAG, EventTypeEnum.OPENMENU, EventResultTypeEnum.ACTION, ""));
                }
            }
        });

        poolincancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Under the same condition, cancel offers a logout instead of returning to
                // MainFragmentActivity.
                if (AppConf.getBoolean("onlypool", false)
                        && AppConf.getString("hasznaltjarmu","").isEmpty()) {
                    showLogoutDialog();
                } else {
                    Intent i = new Intent(getActivity(), MainFragmentActivity.class);
                    startActivity(i);
                    getActivity().finish();
                }
            }
        });

        poolinsave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                validateData();
            }
        });

        imageViewContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectImage2();
            }
        });

        // These atado and koltseghely handlers are only the first ones set; showIgenyek re-arms
        // them and showSajatHasznalat replaces them with no-ops.
        atadoContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                httpManagerD2S.getAtadok(PoolInFragment.FRAGMENT_TAG, "", "");
            }
        });

        igenyContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                httpManagerD2S.getIgenyek(PoolInFragment.FRAGMENT_TAG);
            }
        });

        koltseghelyContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                httpManagerD2S.getKoltseghelyek(PoolInFragment.FRAGMENT_TAG, "");
            }
        });

        Customer customer = AppConf.getCustomer();
        UserJsonStruct user = customer.getUser();
        // Shows the login name first, then tries to replace it with the dashboard full name. Any
        // break in that call chain, such as missing dashboard data, is swallowed and the login
        // name stays.
        atvevo.setText(AppConf.getString("d2suser", ""));
        try {
            atvevo.setText(AppConf.getCustomer().getDashBoardData().getAuthUser().getFullname());
        } catch (Exception e) {
        }
        atvevoLoginNeve = AppConf.getString("d2suser", "");

        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                ArrayList<TipsElement> tipsArray = new ArrayList<>();
                // Points one circular tip at the centre of the device-id container, with the tip
                // text key TIPS_PROFILE_LOGIN.
                tipsArray.add(new TipsElement(ViewHelper.getViewCenter(poolinFragmentDeviceIdContainer, getActivity()), TipsElement.TYPE.CIRCLE, "TIPS_PROFILE_LOGIN"));
                Intent i = new Intent(getActivity(), TipsFragmentActivity.class);
                i.putParcelableArrayListExtra("TipsArrayIntent", tipsArray);
                startActivity(i);
            }

        });
    }

    /**
     * Checks the fields in a fixed order and shows only the first failure: rendszam, then km, then
     * atado and koltseghely. The last two are required only when the igeny list is non-empty and
     * the chosen igeny is not "-1". Once every check passes, it sends doBeul with the current time
     * in milliseconds. The rendszam is trimmed and upper-cased, so " abc-123 " is sent as
     * "ABC-123".
     */
    private void validateData() {

        if (rendszam.getText() == null || "".equals(rendszam.getText().toString().trim())) {
            String errSzoveg = DictionaryUtil.getDictionaryEntry("ERROR_FUEL_CALS_EMPTY") + " (" + DictionaryUtil.getDictionaryEntry("INPUT_PLATENUMBER") + ")";
            UIUtil.showAlertMessage(getActivity(), errSzoveg);
        } else if (km.getText() == null || "".equals(km.getText().toString().trim())) {
            String errSzoveg = DictionaryUtil.getDictionaryEntry("ERROR_FUEL_CALS_EMPTY") + " (KM)";
            UIUtil.showAlertMessage(getActivity(), errSzoveg);
        } else if (igenyekList != null && igenyekList.size() > 0 && !igenyId.equals("-1") && (atado.getText() == null || "".equals(atado.getText().toString().trim()))) {
            String errSzoveg = DictionaryUtil.getDictionaryEntry("ERROR_FUEL_CALS_EMPTY") + " (" + DictionaryUtil.getDictionaryEntry("RETURNING_PARTY") + ")";
            UIUtil.showAlertMessage(getActivity(), errSzoveg);
        } else if (igenyekList != null && igenyekList.size() > 0 && !igenyId.equals("-1") && (koltseghely.getText() == null || "".equals(koltseghely.getText().toString().trim()))) {
            String errSzoveg = DictionaryUtil.getDictionaryEntry("ERROR_FUEL_CALS_EMPTY") + " (" + DictionaryUtil.getDictionaryEntry("COST_CENTER") + ")";
            UIUtil.showAlertMessage(getActivity(), errSzoveg);
        } else {
            progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
            // The km text is sent here as typed. The doBeulCC request that follows sends it
            // trimmed.
            httpManagerD2S.doBeul(PoolInFragment.FRAGMENT_TAG,
                    rendszam.getText().toString().toUpperCase().trim(),
                    km.getText().toString(),
                    Calendar.getInstance().getTimeInMillis(),
                    koltseghely.getText().toString(),
                    atado.getText().toString(),
                    megjegyzes.getText().toString().trim(),
                    atvevo.getText().toString(),
                    igenyId,
                    atadoId,
                    atvevoLoginNeve,
                    koltseghelyId,
                    vallalatKod, images
            );
        }

    }


    /**
     * With four or more images, taps on the photo area do nothing; with fewer, they open the
     * picker again. It is called after every add and every delete, so at 4 images taps are
     * ignored, and deleting one brings the count to 3 and turns the picker back on.
     */
    private void refreshImageUploadClickListener() {

        if (images.size() >= 4) {
            imageViewContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                }
            });
        } else {
            imageViewContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    selectImage2();
                }
            });
        }

    }

    /**
     * Fills the form from igenyekList at the given position. That list includes the "-1" entry at
     * index 0, so a position into the server data is one higher than the raw response index. It
     * locks rendszam, clears km, and shows the atado and koltseghely containers with their
     * handlers re-armed.
     */
    public void showIgenyek(int position) {

        D2SRestIgenyJsonStruct ig = igenyekList.get(position);
        Calendar c = Calendar.getInstance();
        atvevo.setText(ig.getAtvevo().getFelhNeve());
        atado.setText(ig.getAtado().getFelhNeve());
        igeny.setText(ig.getMegnevezes());
        igenyId = ig.getId();
        Logs.d("showIgenyek: " + position + " - " + igenyId);
        rendszam.setText(ig.getRendszam());
        rendszam.setEnabled(false);
        km.setText("");
        vallalatKod = ig.getVallalatKod();
        koltseghelyContainer.setVisibility(View.VISIBLE);
        atadoContainer.setVisibility(View.VISIBLE);
        atadoContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                httpManagerD2S.getAtadok(PoolInFragment.FRAGMENT_TAG, "", "");
            }
        });
        koltseghelyContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                httpManagerD2S.getKoltseghelyek(PoolInFragment.FRAGMENT_TAG, "");
            }
        });
        koltseghely.setEnabled(true);
        try {
            atvevoLoginNeve = ig.getAtvevo().getFelhLoginNeve();
        } catch (Exception e) {
            atadoId = 0;
        }
        try {
            // Any failure here, whether a missing atado or a non-numeric id, leaves atadoId at 0.
            atadoId = Long.parseLong(ig.getAtado().getId());
        } catch (Exception e) {
            atadoId = 0;
        }

        // Takes the default koltseghely from the atvevo. If any part of that chain fails, both the
        // text and koltseghelyId keep their previous values.
        try {
            koltseghely.setText(ig.getAtvevo().getKoltseghely().getKoltsghelyNeve());
            koltseghelyId = ig.getAtvevo().getKoltseghely().getId();
        } catch (Exception e) {
        }


    }

    /**
     * Puts the form into personal-usage mode. igenyId becomes "-1", atadoId 0 and koltseghelyId
     * "0", and rendszam is cleared and made editable. The atado and koltseghely containers are
     * hidden and their clicks turned into no-ops, so validateData skips those two checks. It runs
     * when the igeny list is empty or failed to load, when "-1" is picked, or when the igeny
     * selector is closed without a choice.
     */
    public void showSajatHasznalat() {

        atvevo.setText(AppConf.getString("d2suser", ""));
        try {
            atvevo.setText(AppConf.getCustomer().getDashBoardData().getAuthUser().getFullname());
        } catch (Exception e) {
        }
        atvevoLoginNeve = AppConf.getString("d2suser", "");
        atado.setText("");
        atadoId = 0;
        igeny.setText(DictionaryUtil.getDictionaryEntry("PERSONAL_USAGE"));
        igenyId = "-1";
        rendszam.setText("");
        rendszam.setEnabled(true);
        km.setText("");
        vallalatKod = "";
        koltseghelyId = "0";
        koltseghely.setText("");
        atadoContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        koltseghelyContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        koltseghely.setEnabled(false);
        koltseghelyContainer.setVisibility(View.GONE);
        atadoContainer.setVisibility(View.GONE);
    }


    /**
     * greenrobot EventBus calls a method named onEventMainThread on the main thread, for events
     * from both buses this fragment is registered on. The progress spinner is dismissed for every
     * event, even one whose result type is neither OK nor FAILURE; such an event does nothing
     * else.
     */
    public void onEventMainThread(Event event) {
        UIUtil.dismissProgressFragment(progressDialog);

        switch (event.getResultType()) {
            case OK:
                switch (event.getEventType()) {
                    // Saves the returned full name into a fresh dashboard structure on the stored
                    // customer, replacing any dashboard data it had. A response with no full name
                    // leaves the customer untouched, and the flow still goes on to setupUI and the
                    // igenyek request.
                    case HTTP_GETCURRENTUSER:
                        UserJsonStruct user = (UserJsonStruct) event.getResponse();
                        DashBoardJsonStruct dashBoardJsonStruct = new DashBoardJsonStruct();
                        AuthUserJsonStruct authUserStruct = new AuthUserJsonStruct();
                        Customer customer = AppConf.getCustomer();
                        if (user != null && user.getFullname() != null) {
                            authUserStruct.setFullname(user.getFullname());
                            dashBoardJsonStruct.setAuthUser(authUserStruct);
                            customer.setDashBoardData(dashBoardJsonStruct);
                            AppConf.putCustomer(customer);
                        }
                        progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                        setupUI();
                        httpManagerD2S.getIgenyek(PoolInFragment.FRAGMENT_TAG);
                        break;
                    // The response list itself gets the "-1" personal-usage entry inserted at the
                    // front and becomes igenyekList before the selector opens; an empty response
                    // goes straight to personal usage. In both cases the POOLIN_INFO template is
                    // formatted with the current atvevo text and shown.
                    case HTTP_GETIGENYEK:
                        ArrayList<D2SRestIgenyJsonStruct> a = (ArrayList<D2SRestIgenyJsonStruct>) event.getResponse();
                        try {
                            if (a.size() > 0) {
                                D2SRestIgenyJsonStruct s = new D2SRestIgenyJsonStruct();
                                s.setMegnevezes(DictionaryUtil.getDictionaryEntry("PERSONAL_USAGE"));
                                s.setId("-1");
                                igenyekList = a;
                                igenyekList.add(0, s);
                                showIgenyekList(igenyekList);
                            } else {
                                showSajatHasznalat();
                            }

                            String msg = MessageFormat.format(DictionaryUtil.getDictionaryEntry("POOLIN_INFO"), atvevo.getText().toString());
                            UIUtil.showAlertMessage(getActivity(), msg);

                        } catch (Exception e) {
                        }
                        break;
                    case HTTP_BEUL:

                        // A new spinner is shown here because the doBeulCC request below follows
                        // without further user input.
                        progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));

                        // "kiszallhat" is reset to false and becomes true only when the response
                        // JSON has "sajat" set to false. Unparseable text or a missing key leaves
                        // it false.
                        AppConf.putBoolean("kiszallhat", false);
                        AppConf.putBoolean("bentul", true);

                        try {
                            String res = (String) event.getResponse();
                            JSONObject d2sbeulresponse = new JSONObject(res);
                            if (!d2sbeulresponse.getBoolean("sajat")) {
                                AppConf.putBoolean("kiszallhat", true);
                            }
                        } catch (Exception e) {
                        }

                        // Sends the same upper-cased rendszam and the trimmed km as the second
                        // step of the save.
                        httpManagerD2S.doBeulCC(PoolInFragment.FRAGMENT_TAG,
                                rendszam.getText().toString().toUpperCase().trim(),
                                km.getText().toString().trim()
                        );

                        break;

                    case HTTP_BEUL_CC:

                        // Defaults are written first, so a failed or unparseable response still
                        // leaves "0", "0" and no terminal.
                        AppConf.putString("selectedvehicle", "0");
                        AppConf.putString("selectedterminal", "0");
                        AppConf.putBoolean("noterminal", true);

                        try {
                            String res = (String) event.getResponse();
                            JSONObject d2sbeulresponse = new JSONObject(res);
                            String codeVar = d2sbeulresponse.getString("success");
                            // On Android, org.json getString turns a boolean true into "true", so
                            // this check accepts "success" sent either as a string or as a
                            // boolean.
                            if ("true".equalsIgnoreCase(codeVar)) {

                                JSONObject data = d2sbeulresponse.getJSONObject("data");
                                String id = data.getString("id");
                                String ter_id = data.getString("ter_id");

                                if (id != null) {
                                    AppConf.putString("selectedvehicle", id);
                                }

                                // getString returns the text "null" for a JSON null, so that text
                                // is treated like a missing terminal. For example, ter_id "7"
                                // stores "7", clears "noterminal" and sets "selecteduser" to
                                // "TU7"; ter_id null keeps terminal "0" and "noterminal" true.
                                if (ter_id != null && !"null".equalsIgnoreCase(ter_id)) {
                                    AppConf.putString("selectedterminal", ter_id);
                                    AppConf.putBoolean("noterminal", false);
                                    AppConf.putString("selecteduser", "TU" + ter_id);
                                }

                            }

                        } catch (Exception e) {
                        }

                        // Stores the rendszam as displayed rather than upper-cased. For personal
                        // usage the igeny id is stored as an empty string.
                        AppConf.putString("hasznaltjarmu", rendszam.getText().toString());
                        AppConf.putString("hasznaltjarmuigenyid", igenyId.equals("-1") ? "" : igenyId);
                        AppConf.putString("hasznaltjarmuigenyid", igenyId.equals("-1") ? "" : igenyId);


                        AppConf.putString("LAST_TERMINAL_PLUGGED_STATE", "");
                        // Clears the stored plug state and saves the entered km as the correction
                        // value for KmManager.
                        KmManager.getInstance().saveCorrectionKm(km.getText().toString());
                        Log.i(SOURCE_TAG, "noterminal:" + AppConf.getBoolean("noterminal", false));
                        Log.i(SOURCE_TAG, "selectedterminal:" + AppConf.getString("selectedterminal", ""));
                        Log.i(SOURCE_TAG, "hasznaltjarmu:" + AppConf.getString("hasznaltjarmu", ""));
                        Log.i(SOURCE_TAG, "selectedvehicle:" + AppConf.getString("selectedvehicle", ""));

                        // Registers the Firebase token and then requests getAllData whether the
                        // registration succeeds or fails, so a push failure never blocks the
                        // check-in.
                        load(apiManager.registerPush(FirebaseInstanceId.getInstance().getToken()),
                                result -> httpManager.getAllData(PoolInFragment.SOURCE_TAG),
                                error -> httpManager.getAllData(PoolInFragment.SOURCE_TAG)
                        );

                        break;
                    // getAllData is the last step of the save chain; its response opens the main
                    // screen and closes this activity.
                    case HTTP_GETALLDATA:
                        Intent i = new Intent(getActivity(), MainFragmentActivity.class);
                        startActivity(i);
                        getActivity().finish();
                        break;
                    case HTTP_GETSETTINGS:
                        EventBus.getDefault().post(new Event(PoolInFragment.SOURCE_TAG, EventTypeEnum.LOGBOOKCHANGED, EventResultTypeEnum.ACTION, null));
                        i = new Intent(getActivity(), MainFragmentActivity.class);
                        startActivity(i);
                        getActivity().finish();
                        break;
                    // When the response has no "data" array the array stays empty. The no-device
                    // error appears only for one specific "app_name" value.
                    case HTTP_CHECKMANAGER:
                        JSONObject response = (JSONObject) event.getResponse();

                        JSONArray dataArray = new JSONArray();
                        try {
                            dataArray = response.getJSONArray("data");
                        } catch (JSONException e) {
                        }

                        // Alap ellenörzések
                        if (dataArray.length() == 0 && "SmartCar Mobile".equals(AppConf.getString("app_name", ""))) {
                            String errSzoveg = DictionaryUtil.getDictionaryEntry("ERROR_NO_DEVICE");
                            UIUtil.showAlertMessage(getActivity(), errSzoveg);
                        }
                        break;
                    case HTTP_GETATADOK:
                        ArrayList<D2SRestIgenySzemelyJsonStruct> a2 = (ArrayList<D2SRestIgenySzemelyJsonStruct>) event.getResponse();
                        // An empty atado list shows a no-data message instead of opening an empty
                        // selector.
                        if (a2.size() > 0) {
                            showAtadok(a2);
                        } else {
                            String errSzoveg = DictionaryUtil.getDictionaryEntry("ERROR_NO_DATA_AVAILABLE") + " (" + DictionaryUtil.getDictionaryEntry("INSURANCE_FIELD_PERSON") + ")";
                            UIUtil.showAlertMessage(getActivity(), errSzoveg);
                        }
                        break;
                    case HTTP_GETKOLTSEGHELYEK:
                        ArrayList<D2SRestIgenyKoltseghelyJsonStruct> a3 = (ArrayList<D2SRestIgenyKoltseghelyJsonStruct>) event.getResponse();
                        if (a3.size() > 0) {
                            showKoltseghelyek(a3);
                        } else {
                            String errSzoveg = DictionaryUtil.getDictionaryEntry("ERROR_NO_DATA_AVAILABLE") + " (" + DictionaryUtil.getDictionaryEntry("COST_CENTER") + ")";
                            UIUtil.showAlertMessage(getActivity(), errSzoveg);
                        }
                        break;
                }
                break;
            case FAILURE:
                switch (event.getEventType()) {
                    case HTTP_GETCURRENTUSER:
                        // A failed user lookup continues exactly as a successful one, except that
                        // no full name is stored.
                        progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                        setupUI();
                        httpManagerD2S.getIgenyek(PoolInFragment.FRAGMENT_TAG);
                        break;
                    case HTTP_GETIGENYEK:
                        // A failed igeny request falls back to personal usage, shows the usual
                        // info message and then a retry error for the igeny list.
                        showSajatHasznalat();
                        String msg = MessageFormat.format(DictionaryUtil.getDictionaryEntry("POOLIN_INFO"), atvevo.getText().toString());
                        UIUtil.showAlertMessage(getActivity(), msg);
                        String errSzoveg = DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN") + " (" + DictionaryUtil.getDictionaryEntry("CLAIM") + ")";
                        UIUtil.showAlertMessage(getActivity(), errSzoveg);
                        break;
                    case HTTP_BEUL:
                        // For a failed doBeul, the response is treated as message text and shown
                        // inside the error alert.
                        String msg4 = (String) event.getResponse();
                        UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TITLE") + " (" + msg4 + ")");
                        break;
                    case HTTP_BEUL_CC:
                        String msg3 = DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN");
                        UIUtil.showAlertMessage(getActivity(), msg3);
                        break;
                    // A failed settings request still moves on to the main screen.
                    case HTTP_GETSETTINGS:
                        Intent i = new Intent(getActivity(), MainFragmentActivity.class);
                        startActivity(i);
                        getActivity().finish();
                        break;
                    case HTTP_GETATADOK:
                        String errSzoveg2 = DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN") + " (" + DictionaryUtil.getDictionaryEntry("INSURANCE_FIELD_PERSON") + ")";
                        UIUtil.showAlertMessage(getActivity(), errSzoveg2);
                        break;
                    case HTTP_GETKOLTSEGHELYEK:
                        String errSzoveg3 = DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN") + " (" + DictionaryUtil.getDictionaryEntry("COST_CENTER") + ")";
                        UIUtil.showAlertMessage(getActivity(), errSzoveg3);
                        break;
                }
                break;
        }
    }



    /**
     * Uses the cost-centre id both as the secondary text and as the id, then opens the selector in
     * "kts" mode.
     */
    private void showKoltseghelyek(ArrayList<D2SRestIgenyKoltseghelyJsonStruct> list) {
        ArrayList<HomeControlElement> actDataLista = new ArrayList<HomeControlElement>();
        actListtype = "kts";
        try {

            for (D2SRestIgenyKoltseghelyJsonStruct item : list) {
                String name = item.getKoltsghelyNeve();
                String secondaryInfo = item.getId();
                String id = item.getId();
                actDataLista.add(new HomeControlElement(name, secondaryInfo, id));
            }
            showDataSelector(actDataLista);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes getFelhNeve as the first constructor argument and getFelhLoginNeve as the second. On
     * click, the selector copies the item's getName into atado and parses its id into atadoId.
     */
    private void showAtadok(ArrayList<D2SRestIgenySzemelyJsonStruct> list) {
        ArrayList<HomeControlElement> actDataLista = new ArrayList<HomeControlElement>();
        actListtype = "atadok";
        try {

            for (D2SRestIgenySzemelyJsonStruct item : list) {
                String name = item.getFelhLoginNeve();
                String secondaryInfo = item.getFelhNeve();
                String id = item.getId();
                actDataLista.add(new HomeControlElement(secondaryInfo, name, id));
            }
            showDataSelector(actDataLista);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each label is megnevezes followed by the rendszam in parentheses when there is one. For
     * example, "X" with rendszam "ABC123" becomes "X(ABC123)", while the "-1" entry shows only its
     * label. Ids are copied so that a click can be matched back to igenyekList.
     */
    private void showIgenyekList(ArrayList<D2SRestIgenyJsonStruct> list) {
        ArrayList<HomeControlElement> actDataLista = new ArrayList<HomeControlElement>();
        actListtype = "igenyek";
        try {

            for (D2SRestIgenyJsonStruct item : list) {
                String ttt = "";
                if (item.getRendszam() != null) {
                    ttt = "(" + item.getRendszam() + ")";
                }

                String name = item.getMegnevezes() + ttt;
                String id = item.getId();
                String secondaryInfo = "";
                actDataLista.add(new HomeControlElement(name, secondaryInfo, id));
            }
            showDataSelector(actDataLista);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero-pads every field. Calendar months count from zero, so month index 2, day 5, hour 9 and
     * minute 7 give "03", "05", "09" and "07", joined as year-month-day hour:minute.
     */
    private String getDateTimeFormat(Calendar c) {

        String month = (c.get(Calendar.MONTH) + 1 < 10 ? "0" : "") + (c.get(Calendar.MONTH) + 1);
        String day = (c.get(Calendar.DAY_OF_MONTH) < 10 ? "0" : "") + c.get(Calendar.DAY_OF_MONTH);
        String hours = (c.get(Calendar.HOUR_OF_DAY) < 10 ? "0" : "") + c.get(Calendar.HOUR_OF_DAY);
        String minutes = (c.get(Calendar.MINUTE) < 10 ? "0" : "") + c.get(Calendar.MINUTE);
        return c.get(Calendar.YEAR) + "-" + month + "-" + day + " " + hours + ":" + minutes;
    }

    /**
     * Builds and shows one modal list dialog for the current actListtype. It replaces the shared
     * actDataLista and adapter, which the filter watcher and the click handler read later. For
     * "igenyek", every way of leaving without a choice falls back to personal usage, so the form
     * is never left without an igeny mode.
     */
    private void showDataSelector(final ArrayList<HomeControlElement> dataList) {
        this.actDataLista = dataList;
        final ArrayList<HomeControlElement> hcItems = this.actDataLista;

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View inflatedLayout = inflater.inflate(R.layout.activity_flottalist, null);
        dialog.setView(inflatedLayout);

        // Cancelling the dialog, for example by tapping outside it, counts as no choice.
        dialog.setOnCancelListener(d -> {
            if ("igenyek".equals(actListtype)) {
                showSajatHasznalat();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is handled directly; returning false still lets the default key
                // handling run.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if ("igenyek".equals(actListtype)) {
                        showSajatHasznalat();
                    }
                    dialog.dismiss();
                }
                return false;
            }
        });

        final ListView listView = (ListView) inflatedLayout.findViewById(R.id.flottaListView);
        ButtonPlus searchBtn = (ButtonPlus) inflatedLayout.findViewById(R.id.flottaSearchBtn);
        ImageView closeBtn = (ImageView) inflatedLayout.findViewById(R.id.flottaListCloseBtn);
        final EditTextPlus filterText = (EditTextPlus) inflatedLayout.findViewById(R.id.flottaPnText);
        filterText.setHint("Szűrés");
        TextViewPlus headerText = (TextViewPlus) inflatedLayout.findViewById(R.id.headerText);

        if ("atadok".equals(actListtype)) {
            String keres = DictionaryUtil.getDictionaryEntry("PERSONALSELECTOR");
            headerText.setText(keres);
        } else if ("igenyek".equals(actListtype)) {
            String keres = DictionaryUtil.getDictionaryEntry("CLAIMSELECTOR");
            headerText.setText(keres);
        } else if ("kts".equals(actListtype)) {
            String keres = DictionaryUtil.getDictionaryEntry("COSTCENTERSELECTOR");
            headerText.setText(keres);
        }

        // The close button behaves like cancel: for igenyek it also switches to personal usage.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("igenyek".equals(actListtype)) {
                    showSajatHasznalat();
                }
                dialog.dismiss();
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For atado and koltseghely the search goes back to the server with the filter
                // text. This dialog closes, and a new one opens when the response arrives. The
                // igeny list is only searched locally.
                if ("atadok".equals(actListtype)) {
                    progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                    dialog.dismiss();
                    httpManagerD2S.getAtadok(PoolInFragment.FRAGMENT_TAG, "", filterText.getText().toString().trim());
                } else if ("igenyek".equals(actListtype)) {
                    searchAndGotoItem(filterText.getText().toString().trim(), hcItems, listView);
                } else if ("kts".equals(actListtype)) {
                    progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                    dialog.dismiss();
                    httpManagerD2S.getKoltseghelyek(PoolInFragment.FRAGMENT_TAG, filterText.getText().toString().trim());
                }
            }
        });

        filterText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter runs the local search on key release for every list type, unlike the
                // search button, which goes to the server for atado and koltseghely.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        searchAndGotoItem(filterText.getText().toString().trim(), hcItems, listView);
                    }
                }
                return false;
            }
        });

        filterText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters the adapter, which can change which item sits at a given
                // row. This is why the click handler reads the item from the adapter and not from
                // hcItems.
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Nothing
            }
        });

        adapter = new DataListAdapter(getActivity(), hcItems, this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Reading the item from the adapter maps a filtered row to the right element.
                HomeControlElement item = (HomeControlElement) adapter.getItem(position);
                if (item == null) {
                    return;
                }

                if ("atadok".equals(actListtype)) {
                    atado.setText(item.getName());
                    String idStr = item.getId();
                    try {
                        atadoId = Long.parseLong(idStr);
                    } catch (Exception e) {
                        atadoId = 0;
                    }
                } else if ("kts".equals(actListtype)) {
                    koltseghely.setText(item.getName());
                    String idStr = item.getId();
                    try {
                        koltseghelyId = idStr;
                    } catch (Exception e) {
                        koltseghelyId = "0";
                    }
                } else if ("igenyek".equals(actListtype)) {
                    // Picking "-1" switches to personal usage. Any other id is looked up in
                    // igenyekList, falling back to the row position, because filtering can move
                    // rows away from their list index.
                    if ("-1".equals(item.getId())) {
                        showSajatHasznalat();
                    } else {
                        int index = position;
                        for (int k = 0; k < igenyekList.size(); k++) {
                            if (item.getId() != null && item.getId().equals(igenyekList.get(k).getId())) {
                                index = k;
                                break;
                            }
                        }
                        showIgenyek(index);
                    }
                }


                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Runs two passes over the unfiltered list. The first pass looks for a name equal to the text,
     * ignoring case and dashes; it selects that row and calls edit with the item's id. If none is
     * found, the second pass selects the first name containing the text, again ignoring case and
     * dashes, and refreshes the adapter without calling edit. For example, "abc123" matches
     * "ABC-123" in the first pass, while "c-1" matches it only in the second.
     */
    private void searchAndGotoItem(String newText, ArrayList<HomeControlElement> dataList, ListView listView) {

        boolean found = false;
        String filterDash = newText;

        if (newText.contains("-")) {
            filterDash = newText.replaceAll("-", "");
        }

        for (int i = 0; i < dataList.size(); i++) {
            String itemDash = dataList.get(i).getName().replaceAll("-", "");

            if (newText.equalsIgnoreCase(dataList.get(i).getName()) ||
                    filterDash.equalsIgnoreCase(dataList.get(i).getName()) ||
                    newText.equalsIgnoreCase(itemDash) ||
                    filterDash.equalsIgnoreCase(itemDash)) {
                listView.setSelection(i);
                edit(dataList.get(i).getId());
                found = true;
                break;
            }

        }
        if (!found) {

            for (int i = 0; i < dataList.size(); i++) {
                String itemDash = dataList.get(i).getName().toLowerCase().replaceAll("-", "");
                String itemOrig = dataList.get(i).getName().toLowerCase();
                String filterOrig = newText.toLowerCase();
                String filterDashCaseless = filterDash.toLowerCase();


                if (itemOrig.contains(filterOrig) ||
                        itemOrig.contains(filterDashCaseless) ||
                        itemDash.contains(filterOrig) ||
                        itemDash.contains(filterDashCaseless)) {
                    listView.requestFocusFromTouch();
                    listView.setSelection(i);
                    listView.requestFocus();
                    adapter.notifyDataSetChanged();
                    break;


                }

            }

        }


    }

    /**
     * Has no body here, so an exact search match only moves the list selection.
     */
    @Override
    public void edit(String s) {

    }

    /**
     * Asks for both storage permissions, then offers camera or gallery. If either permission is
     * refused, nothing is shown and no image is picked.
     */
    private void selectImage2() {
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new BaseMultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.attach_photo)
                                    .setMessage(R.string.select_source)
                                    .setPositiveButton(R.string.camera, (dialog, which) -> imagePicker.createPhoto(getActivity()))
                                    .setNegativeButton(R.string.gallery, (dialog, which) -> imagePicker.selectPhoto(getActivity()))
                                    .show();
                        }
                    }
                })
                .check();
    }

    /**
     * Passes every activity result to imagePicker. Each file it emits is added to images, shown as
     * a thumbnail and counted against the limit of 4, and the click handler is refreshed; an error
     * shows a short toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        imagePicker.handleResult(requestCode, resultCode, data)
                .subscribe(
                        file -> {
                            images.add(file);
                            addImage(file, BitmapFactory.decodeFile(file.getAbsolutePath()));
                            imageViewCounter.setText(String.valueOf(images.size()) + "/4");
                            refreshImageUploadClickListener();
                        },
                        error -> Toast.makeText(getActivity(), R.string.image_attach_error, Toast.LENGTH_SHORT).show()
                );
    }

    /**
     * Adds one thumbnail row with a delete icon to the image strip. Confirming the delete removes
     * this exact file and row, re-arms the picker and updates the counter, so images and the strip
     * stay in step.
     */
    private void addImage(File f, Bitmap bitmap) {

        final AtomicInteger idCounter = new AtomicInteger();
        int dimension = getResources().getDimensionPixelOffset(R.dimen.Content_MarginLeft);

        RelativeLayout child = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        // IMAGE
        ImageView iv = new ImageView(getContext());
        iv.setId(idCounter.getAndIncrement());
        iv.setPadding(dimension, dimension, dimension, dimension);
        // Scales each image to a height of 300 pixels while keeping its proportions. The ratio is
        // rounded to four decimals and the new width is truncated. For example, a 4000x3000 image
        // gets a ratio of 0.1000 and becomes 400x300. A 1920x1080 image gets 0.2778, and 1920
        // times 0.2778 = 533.376 becomes 533.
        BigDecimal ratio = BigDecimal.valueOf(300l).divide(BigDecimal.valueOf(bitmap.getHeight()), 4, RoundingMode.HALF_EVEN);
        iv.setImageBitmap(Bitmap.createScaledBitmap(bitmap, BigDecimal.valueOf(bitmap.getWidth()).multiply(ratio).toBigInteger().intValue(), 300, false));
        iv.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);

        // DELETE
        ImageView iv2 = new ImageView(getContext());
        iv2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_error_red));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;

        iv2.setLayoutParams(layoutParams);
        iv2.setOnClickListener(v ->
            new AlertDialog.Builder(getContext())
                    .setTitle("")
                    .setMessage("Eltávolítod?")
                    .setNeutralButton(DictionaryUtil.getDictionaryEntry("BTN_OK"), (dialog, which) -> {
                        // Removing from images before updating the counter makes the shown count
                        // match the list again.
                        images.remove(f);
                        linearImageScroll.removeView(child);
                        refreshImageUploadClickListener();
                        imageViewCounter.setText(String.valueOf(images.size()) + "/4");
                    })
                    .setNegativeButton(DictionaryUtil.getDictionaryEntry("BTN_CANCEL"), null)
                    .setCancelable(true)
                    .show()
        );

        child.addView(iv);
        child.addView(iv2);

        linearImageScroll.addView(child);
    }

    /**
     * Asks for confirmation and runs processLogout only on yes; no just closes the dialog.
     */
    private void showLogoutDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setMessage(DictionaryUtil.getDictionaryEntry("POPUP_EXIT"))
                .setPositiveButton(DictionaryUtil.getDictionaryEntry("BNT_YES"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        processLogout();
                    }
                })
                .setNegativeButton(DictionaryUtil.getDictionaryEntry("BNT_NO"), null)
                .show();
    }
}
