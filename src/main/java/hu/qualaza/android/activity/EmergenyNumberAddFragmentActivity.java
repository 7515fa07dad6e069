/*
 * Lets the user create a new emergency call entry or edit an existing one, then saves it through
 * an HttpManager fragment and closes once the server and the refreshed user data confirm it.
 * onCreate picks the mode: a parcelable item in the intent extras leads to setupUIForModify, and
 * no item leads to setupUIForNew; each one wires the save button to modifyNumber or
 * registerNumber. Both save methods validate the two text fields, build an options list from the
 * checkboxes, show a progress dialog and send a request tagged with SOURCE_TAG. Replies come back
 * on a private EventBus to onEventMainThread, which on success reloads the current user,
 * broadcasts BR_USER_UPDATED on the default bus and finishes. The selected icon is held both as an
 * index in activeIcon and as a view in activeIconView, and the two must change together.
 */
package hu.qualaza.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.EmergencyCallJsonStruct;
import hu.qualaza.android.net.jsonstruct.EmergencyCallResultJsonStruct;
import hu.qualaza.android.net.jsonstruct.UserJsonStruct;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;

import java.util.ArrayList;

/**
 * The mode is fixed once in onCreate by whether item is null, and the edit-mode code paths such as
 * modifyNumber rely on item being non-null.
 */
public class EmergenyNumberAddFragmentActivity extends BaseFragmentActivity {

    /**
     * Passed with every HTTP request as the source and compared against each incoming event, so
     * onEventMainThread ignores replies tagged with any other source.
     */
    public static final String SOURCE_TAG = "activity.EmergenyNumberAddFragmentActivity";
    public static final String FRAGMENT_TAG = "activity.EmergenyNumberAddFragmentActivity";

    /**
     * A bus owned by this activity rather than the default one: onCreate registers it and hands it
     * to httpManager so HTTP results are delivered here, and onDestroy unregisters it.
     */
    private final EventBus httpEventBus = new EventBus();

    /**
     * Views are bound by ButterKnife.bind in onCreate and stay null until that call.
     */
    @BindView(R.id.addEmergencyNumberFragmentNameET)
    EditTextPlus addEmergencyNumberFragmentNameET;
    @BindView(R.id.addEmergencyNumberFragmentNumberET)
    EditTextPlus addEmergencyNumberFragmentNumberET;

    @BindView(R.id.addEmergencyNumberFragmentAutocall)
    CheckBox addEmergencyNumberFragmentAutocall;
    @BindView(R.id.addEmergencyNumberFragmentInternationalAutocall)
    CheckBox addEmergencyNumberFragmentInternationalAutocall;

    @BindView(R.id.addEmergencyNumberFragmentCancelBtn)
    ButtonPlus addEmergencyNumberFragmentCancelBtn;
    @BindView(R.id.addEmergencyNumberFragmentSaveBtn)
    ButtonPlus addEmergencyNumberFragmentSaveBtn;

    @BindView(R.id.addEmergencyNumberFragmentBtnInfo)
    ImageView btnInfo;

    @BindView(R.id.addEmergencyNumberFragmentIcon1)
    ImageView icon1;
    @BindView(R.id.addEmergencyNumberFragmentIcon2)
    ImageView icon2;
    @BindView(R.id.addEmergencyNumberFragmentIcon3)
    ImageView icon3;
    @BindView(R.id.addEmergencyNumberFragmentIcon4)
    ImageView icon4;
    @BindView(R.id.addEmergencyNumberFragmentIcon5)
    ImageView icon5;
    @BindView(R.id.addEmergencyNumberFragmentIcon6)
    ImageView icon6;

    @BindView(R.id.addEmergencyNumberFragmentAutocallContainer)
    LinearLayout addEmergencyNumberFragmentAutocallContainer;
    @BindView(R.id.addEmergencyNumberFragmentInternationalAutocallContainer)
    LinearLayout addEmergencyNumberFragmentInternationalAutocallContainer;

    /**
     * Set by each save call; it is dismissed on every error path and after the user reload.
     */
    private ProgressDialog progressDialog;
    /**
     * Fragment that performs the requests; its results come back on httpEventBus.
     */
    private HttpManager httpManager;

    /**
     * Entry being edited, read from the intent extras; null means a new entry is being created.
     */
    private EmergencyCallJsonStruct item;
    /**
     * Index 0 to 5 of the selected icon, mapped to icon1 to icon6; a new entry starts on 5, which
     * is icon6.
     */
    private int activeIcon = 5;
    /**
     * View matching activeIcon. onIconClicked compares against it and restyles it, so it must be
     * updated whenever activeIcon changes.
     */
    private View activeIconView;

    @Override
    protected void setUpActionBar() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from holding this destroyed activity and delivering further
        // results to it.
        httpEventBus.unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_emergenynumber);
        ButterKnife.bind(this);

        // Reuses an HttpManager fragment already attached under this tag, for example after the
        // activity is recreated, and adds a new one only when none is found.
        httpManager = (HttpManager) getSupportFragmentManager().findFragmentByTag("net.HttpManager");
        if (httpManager == null) {
            httpManager = new HttpManager();
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.add(httpManager, "net.HttpManager");
            t.commit();
        }

        // Registration and setEventBus both happen here in onCreate, before the save buttons are
        // wired, so any reply is posted to a bus that already has this subscriber.
        httpEventBus.register(this);
        httpManager.setEventBus(httpEventBus);

        // Placeholder only; both setup methods replace it with the view returned by activateView.
        activeIconView = icon1;

        try {
            // getExtras() returns null when the intent has no extras. The resulting exception is
            // swallowed and item stays null, which selects the new-entry mode.
            item = getIntent().getExtras().getParcelable(BUNDLE_EMERGENCY_CALL_ITEM);
        } catch (Exception e) {
        }

        if (item != null) {
            setupUIForModify();
        } else {
            setupUIForNew();
        }

        // Opens the tips screen with a single square hint centred on the screen; with the default
        // 480 by 800 size, the point is (240, 400).
        btnInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Navigation").setAction("Help (Emergency number add)").setLabel("").build());

                ArrayList<TipsElement> tipsList = new ArrayList<TipsElement>();

                tipsList.add(new TipsElement(
                        new Point(AppConf.getInt("AppConf_ScreenWidth", 480) / 2, AppConf.getInt("AppConf_ScreenHeight", 800) / 2),
                        TipsElement.TYPE.SQUARE,
                        "TIPS_EMERGENCYCALL_DETAIL_MAIN"));

                Intent intent = new Intent(EmergenyNumberAddFragmentActivity.this, TipsFragmentActivity.class);
                intent.putParcelableArrayListExtra("TipsArrayIntent",
                        tipsList);
                EmergenyNumberAddFragmentActivity.this.startActivity(intent);

            }
        });

        // The name field gets focus first. The keyboard request is posted to run 200 ms later on
        // the UI thread, after onCreate has returned.
        addEmergencyNumberFragmentNameET.requestFocus();
        addEmergencyNumberFragmentNameET.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(addEmergencyNumberFragmentNameET, 0);
            }
        }, 200);
    }

    /**
     * Fills the form from item and wires the save button to modifyNumber. System entries show
     * their name translated through DictionaryUtil and have both text fields disabled. Their icon
     * also stays fixed, because no icon listeners are attached for them.
     */
    private void setupUIForModify() {

        // The checkboxes reflect the option strings in item. Both can arrive checked here, because
        // the mutual exclusion set up below acts only on clicks.
        addEmergencyNumberFragmentAutocall.setChecked(item.getOptions().contains("autocall"));
        addEmergencyNumberFragmentInternationalAutocall.setChecked(item.getOptions().contains("internationalautocall"));
        // hide autocall if no subscription
        UserJsonStruct user = AppConf.getCustomer().getUser();
        // When the subscription is null, neither branch runs and the containers keep their layout
        // visibility.
        if (user.getSubscription() != null) {
            if (user.getSubscription().getId() == 4) { // id = 4 -> nincs elofizetes
                addEmergencyNumberFragmentAutocallContainer.setVisibility(View.GONE);
                addEmergencyNumberFragmentInternationalAutocallContainer.setVisibility(View.GONE);
            } else {
                addEmergencyNumberFragmentAutocallContainer.setVisibility(View.VISIBLE);
                addEmergencyNumberFragmentInternationalAutocallContainer.setVisibility(View.VISIBLE);
            }
        }

        // An icon value outside 0 to 5 makes activateView return null. activeIconView is then
        // null, and the first icon click skips deactivating anything.
        activeIcon = Integer.valueOf(item.getIcon());
        activeIconView = activateView(activeIcon);

        if (item.isSystem()) {
            addEmergencyNumberFragmentNameET.setText(DictionaryUtil.getDictionaryEntry(item.getName()));
        } else {
            addEmergencyNumberFragmentNameET.setText(item.getName());
        }

        if (item.isSystem()) {
            addEmergencyNumberFragmentNumberET.setEnabled(false);
            addEmergencyNumberFragmentNameET.setEnabled(false);
        }

        // Places the cursor at the end of the prefilled name.
        addEmergencyNumberFragmentNameET.setSelection(addEmergencyNumberFragmentNameET.getText().length());

        addEmergencyNumberFragmentNumberET.setText(item.getNumber());

        addEmergencyNumberFragmentSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyNumber();
            }
        });

        addEmergencyNumberFragmentCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (!item.isSystem()) {
            icon1.setOnClickListener(iconClickListener);
            icon2.setOnClickListener(iconClickListener);
            icon3.setOnClickListener(iconClickListener);
            icon4.setOnClickListener(iconClickListener);
            icon5.setOnClickListener(iconClickListener);
            icon6.setOnClickListener(iconClickListener);
        }

        // Checking one autocall box unchecks the other, so at most one of the two is set after a
        // click, while unchecking leaves the other alone. setChecked does not fire
        // OnClickListener, so the two listeners cannot trigger each other.
        addEmergencyNumberFragmentAutocall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addEmergencyNumberFragmentAutocall.isChecked()) {
                    addEmergencyNumberFragmentInternationalAutocall.setChecked(false);
                }
            }
        });

        addEmergencyNumberFragmentInternationalAutocall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addEmergencyNumberFragmentInternationalAutocall.isChecked()) {
                    addEmergencyNumberFragmentAutocall.setChecked(false);
                }
            }
        });

    }

    /**
     * Prepares an empty form for a new entry with both checkboxes cleared and icon6 (index 5)
     * highlighted, and wires save to registerNumber. All six icons are selectable here.
     */
    private void setupUIForNew() {
        // set autocall to false
        addEmergencyNumberFragmentAutocall.setChecked(false);
        addEmergencyNumberFragmentInternationalAutocall.setChecked(false);
        // hide autocall if no subscription
        UserJsonStruct user = AppConf.getCustomer().getUser();
        if (user.getSubscription() != null) {
            if (user.getSubscription().getId() == 4) { // id = 4 -> nincs elofizetes
                addEmergencyNumberFragmentAutocallContainer.setVisibility(View.GONE);
                addEmergencyNumberFragmentInternationalAutocallContainer.setVisibility(View.GONE);
            } else {
                addEmergencyNumberFragmentAutocallContainer.setVisibility(View.VISIBLE);
                addEmergencyNumberFragmentInternationalAutocallContainer.setVisibility(View.VISIBLE);
            }
        }

        activeIconView = activateView(activeIcon);

        addEmergencyNumberFragmentSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerNumber();
            }
        });

        addEmergencyNumberFragmentCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        icon1.setOnClickListener(iconClickListener);
        icon2.setOnClickListener(iconClickListener);
        icon3.setOnClickListener(iconClickListener);
        icon4.setOnClickListener(iconClickListener);
        icon5.setOnClickListener(iconClickListener);
        icon6.setOnClickListener(iconClickListener);

        addEmergencyNumberFragmentAutocall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addEmergencyNumberFragmentAutocall.isChecked()) {
                    addEmergencyNumberFragmentInternationalAutocall.setChecked(false);
                }
            }
        });

        addEmergencyNumberFragmentInternationalAutocall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addEmergencyNumberFragmentInternationalAutocall.isChecked()) {
                    addEmergencyNumberFragmentAutocall.setChecked(false);
                }
            }
        });

    }

    /**
     * Sets the active image for the icon at the given index and returns that view. Indexes 0 to 5
     * map to icon1 to icon6; any other value changes nothing and returns null.
     */
    private ImageView activateView(int activeIcon) {
        switch (activeIcon) {
            case 0:
                icon1.setImageResource(UIUtil
                        .getActiveEmergencyCallIcon(0));
                return icon1;
            case 1:
                icon2.setImageResource(UIUtil
                        .getActiveEmergencyCallIcon(1));
                return icon2;
            case 2:
                icon3.setImageResource(UIUtil
                        .getActiveEmergencyCallIcon(2));
                return icon3;
            case 3:
                icon4.setImageResource(UIUtil
                        .getActiveEmergencyCallIcon(3));
                return icon4;
            case 4:
                icon5.setImageResource(UIUtil
                        .getActiveEmergencyCallIcon(4));
                return icon5;
            case 5:
                icon6.setImageResource(UIUtil
                        .getActiveEmergencyCallIcon(5));
                return icon6;
        }
        return null;
    }

    /**
     * Clicking the already selected icon does nothing. Otherwise the old icon is redrawn inactive
     * using the old activeIcon, which must happen before activeIcon is overwritten; then the index
     * and view are switched and the new icon is drawn active. Example: with icon6 selected (5),
     * tapping icon2 redraws icon6 inactive for 5, sets activeIcon to 1 and draws icon2 active.
     */
    private void onIconClicked(View view) {
        if (!view.equals(activeIconView)) {
            if (activeIconView != null) {
                deactivateActiveView(activeIcon);
            }

            if (icon1.equals(view)) {
                activeIcon = 0;
            } else if (icon2.equals(view)) {
                activeIcon = 1;
            } else if (icon3.equals(view)) {
                activeIcon = 2;
            } else if (icon4.equals(view)) {
                activeIcon = 3;
            } else if (icon5.equals(view)) {
                activeIcon = 4;
            } else if (icon6.equals(view)) {
                activeIcon = 5;
            }

            activeIconView = view;

            activateActiveView(activeIcon);
        }
    }

    /**
     * Uses the activeIconView field together with the given index, so the caller must pass
     * activeIcon before changing it.
     */
    private void deactivateActiveView(int activeIcon) {
        ((ImageView) activeIconView).setImageResource(UIUtil
                .getInactiveEmergencyCallIcon(activeIcon));
    }

    private void activateActiveView(int activeIcon) {
        ((ImageView) activeIconView).setImageResource(UIUtil
                .getActiveEmergencyCallIcon(activeIcon));
    }

    /**
     * EventBus calls this on the main thread for each Event posted on httpEventBus. Only events
     * whose source is SOURCE_TAG are handled; other result types fall through untouched.
     */
    public void onEventMainThread(Event event) {

        if (SOURCE_TAG.equals(event.getSourceClass())) {
            switch (event.getResultType()) {
                // A save answered with status success keeps the progress dialog open and chains a
                // current-user reload, and the screen closes only when that reload answers. Any
                // other status dismisses the dialog and offers a retry, whose OK button closes the
                // screen.
                case OK:
                    switch (event.getEventType()) {
                        case HTTP_ADDEMERGENCYCALL:
                            if (event.getResponse() != null) {
                                EmergencyCallResultJsonStruct result = (EmergencyCallResultJsonStruct) event
                                        .getResponse();
                                if ("success".equals(result.getStatus())) {
                                    Toast.makeText(
                                            getBaseContext(),
                                            DictionaryUtil
                                                    .getDictionaryEntry("SUCCESS_CALL"),
                                            Toast.LENGTH_SHORT).show();
                                    // The reply arrives as HTTP_GETCURRENTUSER below, tagged with
                                    // the same source.
                                    httpManager.getCurrentUser(SOURCE_TAG);
                                } else {
                                    UIUtil.dismissProgressFragment(progressDialog);
                                    UIUtil.showRetryAlertMessage(
                                            this,
                                            DictionaryUtil
                                                    .getDictionaryEntry("ERROR_SAVE_CALL"),
                                            new RetryListener() {

                                                @Override
                                                public void onOkPressed() {
                                                    finish();
                                                }

                                                @Override
                                                public void onRetryPressed() {
                                                    registerNumber();
                                                }

                                            });
                                }
                            }

                            break;
                        case HTTP_MODIFYEMERGENCYCALL:
                            if (event.getResponse() != null) {
                                EmergencyCallResultJsonStruct result = (EmergencyCallResultJsonStruct) event
                                        .getResponse();
                                if ("success".equals(result.getStatus())) {
                                    Toast.makeText(
                                            getBaseContext(),
                                            DictionaryUtil
                                                    .getDictionaryEntry("SUCCESS_CALL"),
                                            Toast.LENGTH_SHORT).show();
                                    httpManager.getCurrentUser(SOURCE_TAG);
                                } else {
                                    UIUtil.dismissProgressFragment(progressDialog);
                                    UIUtil.showRetryAlertMessage(
                                            this,
                                            DictionaryUtil
                                                    .getDictionaryEntry("ERROR_SAVE_CALL"),
                                            new RetryListener() {

                                                @Override
                                                public void onOkPressed() {
                                                    finish();
                                                }

                                                @Override
                                                public void onRetryPressed() {
                                                    modifyNumber();
                                                }

                                            });
                                }
                            }
                            break;
                        // Last step of a successful save: dismisses the dialog, tells listeners on
                        // the default bus that the user changed, and closes the screen.
                        case HTTP_GETCURRENTUSER:
                            UIUtil.dismissProgressFragment(progressDialog);
                            EventBus.getDefault().post(
                                    new Event(
                                            SOURCE_TAG,
                                            EventTypeEnum.BR_USER_UPDATED,
                                            EventResultTypeEnum.ACTION,
                                            ""));

                            finish();
                            break;
                    }
                    break;
                // Transport failure: the dialog is dismissed first for every event type. For a
                // save, the retry dialog's OK keeps the user on the form with the input intact,
                // unlike the non-success status path above.
                case FAILURE:
                    UIUtil.dismissProgressFragment(progressDialog);
                    switch (event.getEventType()) {
                        case HTTP_ADDEMERGENCYCALL:
                            UIUtil.showRetryAlertMessage(
                                    this,
                                    DictionaryUtil
                                            .getDictionaryEntry("ERROR_SAVE_CALL"),
                                    new RetryListener() {

                                        @Override
                                        public void onOkPressed() {
                                        }

                                        @Override
                                        public void onRetryPressed() {
                                            registerNumber();
                                        }

                                    });
                            break;
                        case HTTP_MODIFYEMERGENCYCALL:
                            UIUtil.showRetryAlertMessage(
                                    this,
                                    DictionaryUtil
                                            .getDictionaryEntry("ERROR_SAVE_CALL"),
                                    new RetryListener() {

                                        @Override
                                        public void onOkPressed() {
                                        }

                                        @Override
                                        public void onRetryPressed() {
                                            modifyNumber();
                                        }

                                    });
                            break;
                        // A failed user reload still closes the screen, but BR_USER_UPDATED is not
                        // posted in that case.
                        case HTTP_GETCURRENTUSER:
                            finish();
                            break;
                    }
                    break;
            }
        }

    }

    /**
     * Saves edits to item, so it may run only in edit mode, where item is non-null. Options start
     * as a copy of item's options. With a subscription whose id is not 4, the two autocall flags
     * are set from the checkboxes; otherwise the copied options are sent unchanged.
     */
    private void modifyNumber() {

        if (!validateName()) {
            return;
        }

        if (!validateNumber()) {
            return;
        }

        ArrayList<String> options = new ArrayList<String>();
        if (item != null && item.getOptions() != null) {
            options.addAll(item.getOptions());
        }
        UserJsonStruct user = AppConf.getCustomer().getUser();
        if (user.getSubscription() != null && user.getSubscription().getId() != 4) { // id = 4 -> nincs elofizetes
            if (addEmergencyNumberFragmentAutocall.isChecked()) {
                options.add("autocall");
            } else {
                // ArrayList.remove(Object) drops only the first matching entry.
                options.remove("autocall");
            }
            if (addEmergencyNumberFragmentInternationalAutocall.isChecked()) {
                options.add("internationalautocall");
            } else {
                options.remove("internationalautocall");
            }
        }

        progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil
                .getDictionaryEntry("POPUP_TEXT_SETTING"));

        // For a system entry only the options change: name and number are sent as empty strings
        // and the icon as -1, so the text fields, which are disabled anyway, are not sent.
        if (item.isSystem()) {
            httpManager.modifyEmergencyCall(SOURCE_TAG, item.getId(), "", "",
                    options, -1, item.isSystem());
        } else {
            httpManager.modifyEmergencyCall(SOURCE_TAG, item.getId(),
                    addEmergencyNumberFragmentNameET.getText().toString(),
                    addEmergencyNumberFragmentNumberET.getText().toString(),
                    options, activeIcon, item.isSystem());
        }

    }

    /**
     * Creates a new entry and always adds the deletable option. For example, with item null and
     * autocall checked under a subscription whose id is not 4, the list sent is [deletable,
     * autocall].
     */
    private void registerNumber() {
        if (!validateName()) {
            return;
        }

        if (!validateNumber()) {
            return;
        }

        MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Notification").setLabel("push erkezett").build());
        ArrayList<String> options = new ArrayList<String>();
        if (item != null && item.getOptions() != null) {
            options.addAll(item.getOptions());
        }

        options.add("deletable");

        UserJsonStruct user = AppConf.getCustomer().getUser();
        if (user.getSubscription() != null && user.getSubscription().getId() != 4) {// id = 4 -> nincs elofizetes
            if (addEmergencyNumberFragmentAutocall.isChecked()) {
                options.add("autocall");
            } else {
                options.remove("autocall");
            }
            if (addEmergencyNumberFragmentInternationalAutocall.isChecked()) {
                options.add("internationalautocall");
            } else {
                options.remove("internationalautocall");
            }
        }

        progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil
                .getDictionaryEntry("POPUP_TEXT_SETTING"));


        // The system flag is false whenever item is null.
        httpManager.putEmergencyCall(SOURCE_TAG,
                addEmergencyNumberFragmentNameET.getText().toString(),
                addEmergencyNumberFragmentNumberET.getText().toString(),
                options, activeIcon, item == null ? false : item.isSystem());
    }

    /**
     * Only an empty string fails; a name made only of spaces passes, because the text is not
     * trimmed. On failure an alert is shown and the caller stops before the progress dialog
     * appears.
     */
    private boolean validateName() {
        if (addEmergencyNumberFragmentNameET.getText() == null
                || "".equals(addEmergencyNumberFragmentNameET.getText()
                .toString())) {
            UIUtil.showAlertMessage(this, DictionaryUtil
                    .getDictionaryEntry("ERROR_EMPTY_CALL_NAME"));
            return false;
        }

        return true;
    }

    /**
     * Same check for the number field. The content is not checked as a phone number, so any
     * non-empty text, such as abc, passes.
     */
    private boolean validateNumber() {
        if (addEmergencyNumberFragmentNumberET.getText() == null
                || "".equals(addEmergencyNumberFragmentNumberET.getText()
                .toString())) {
            UIUtil.showAlertMessage(this, DictionaryUtil
                    .getDictionaryEntry("ERROR_EMPTY_CALL_PHONENUMBER"));
            return false;
        }

        return true;
    }

    /**
     * One listener is shared by all six icons; onIconClicked tells them apart by comparing the
     * clicked view with each icon field.
     */
    private final View.OnClickListener iconClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onIconClicked(v);
        }

    };
}
