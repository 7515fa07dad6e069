/*
 * Lets the user pick a substitute person and a start and end time, then sends the substitution to
 * the server. init creates an HttpManagerD2S whose results come back on a private EventBus to
 * onEventMainThread, which first dismisses the progress dialog and then acts on the result.
 * Picking the person starts a getAtadok request, and its list fills a choice dialog that sets
 * helyettesitoId. The two wheel dialogs write into the kezdete and vege calendars and their labels
 * together. Save checks the choices and calls doHelyettesites with both times in milliseconds, and
 * a successful save leads back to the previous screen.
 */
package hu.qualaza.android.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.R;
import hu.qualaza.android.activity.TipsFragmentActivity;
import hu.qualaza.android.base.fragment.BasisFragment;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.net.HttpManagerD2S;
import hu.qualaza.android.net.jsonstruct.D2SRestIgenySzemelyJsonStruct;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import widget.WheelDialog;

/**
 * The side menu's substitution entry: the user names a substitute and the period of the
 * substitution, which HttpManagerD2S.doHelyettesites records.
 */
public class ReplaceFragment extends BasisFragment {
    /**
     * Passed as the source with every request and with the menu event; FRAGMENT_TAG holds the same
     * value.
     */
    public static final String SOURCE_TAG = "fragment.ReplaceFragment";
    public static final String FRAGMENT_TAG = "fragment.ReplaceFragment";
    /**
     * Used both to show the calendars and to parse the text the wheel returns, so the two must
     * agree on this pattern.
     */
    private static final String DATEFORMAT = "yyyy-MM-dd HH:mm";

    /**
     * A bus of its own, not the default one, so onEventMainThread only receives results from this
     * fragment's manager. The menu button still posts to the default bus.
     */
    private final EventBus httpEventBus = new EventBus();
    private HttpManagerD2S httpManagerD2S;
    /**
     * Holds the most recently shown dialog; every incoming event dismisses it.
     */
    private ProgressDialog progressDialog;

    @BindView(R.id.replaceFragmentBtnMenu)
    ImageView btnMenu;
    @BindView(R.id.replaceFragmentBtnInfo)
    ImageView btnInfo;
    @BindView(R.id.helyettesitoIdContainer)
    LinearLayout helyettesitoIdContainer;
    @BindView(R.id.helyettesitoIdOut)
    TextViewPlus helyettesitoIdOut;
    @BindView(R.id.helyettesitesKezdete)
    LinearLayout helyettesitesKezdete;
    @BindView(R.id.helyettesitesKezdeteOut)
    TextViewPlus helyettesitesKezdeteOut;
    @BindView(R.id.helyettesitesVege)
    LinearLayout helyettesitesVege;
    @BindView(R.id.helyettesitesVegeOut)
    TextViewPlus helyettesitesVegeOut;
    @BindView(R.id.replacesave)
    ButtonPlus pooloutsave;
    @BindView(R.id.replacecancel)
    ButtonPlus pooloutcancel;

    /**
     * Stays null until the user picks from the person list, and validateData refuses to save while
     * it is null.
     */
    private String helyettesitoId;
    /**
     * Both calendars start at the fragment's creation time. They are final so the wheel listeners
     * can change them in place.
     */
    private final Calendar kezdete = Calendar.getInstance();
    private final Calendar vege = Calendar.getInstance();

    public static ReplaceFragment newInstance() {
        ReplaceFragment fragment = new ReplaceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_replace;
    }

    @Override
    protected boolean dropView(ViewGroup container, Bundle state) {
        return container == null;
    }

    @Override
    public void init(View rootView) {
        // Builds a new manager on every init call and hands it the private bus, so results reach
        // this instance.
        httpManagerD2S = new HttpManagerD2S();
        // The check avoids registering twice if init runs again; greenrobot EventBus rejects a
        // subscriber that is already registered.
        if (!httpEventBus.isRegistered(this)) {
            httpEventBus.register(this);
        }
        httpManagerD2S.setEventBus(httpEventBus);

        setupUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops result delivery once the fragment is destroyed.
        if (httpEventBus.isRegistered(this)) {
            httpEventBus.unregister(this);
        }
    }

    private void setupUI() {
        btnMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.OPENMENU, EventResultTypeEnum.ACTION, ""));
            }
        });
        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ArrayList<TipsElement> tipsArray = new ArrayList<>();
                // The tip is anchored at the centre of the screen; with the 480 by 800 defaults
                // that is the point (240, 400).
                tipsArray.add(new TipsElement(new Point(AppConf.getInt("AppConf_ScreenWidth", 480) / 2, AppConf.getInt("AppConf_ScreenHeight", 800) / 2), TipsElement.TYPE.SQUARE, "TIPS_SUBSTITUTION_MAIN"));
                Intent i = new Intent(getActivity(), TipsFragmentActivity.class);
                i.putParcelableArrayListExtra("TipsArrayIntent", tipsArray);
                startActivity(i);
            }
        });

        // The period starts now and by default lasts one day.
        vege.add(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATEFORMAT);
        // Both calendars were taken at nearly the same moment, so the end label shows the same
        // time of day one calendar day later than the start label.
        helyettesitesKezdeteOut.setText(dateFormat.format(kezdete.getTime()));
        helyettesitesVegeOut.setText(dateFormat.format(vege.getTime()));

        helyettesitoIdContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The dialog is shown before the request and is dismissed when any event arrives,
                // whether it succeeds or fails.
                progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                // The person list arrives later as an HTTP_GETATADOK event, not as a return value.
                httpManagerD2S.getAtadok(SOURCE_TAG, "", "");
            }
        });
        helyettesitesKezdete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each row passes its own label and calendar, so a picked time updates exactly
                // that pair.
                showWheelCalendar(helyettesitesKezdeteOut, kezdete);
            }
        });
        helyettesitesVege.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showWheelCalendar(helyettesitesVegeOut, vege);
            }
        });

        pooloutsave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                validateData();
            }
        });
        pooloutcancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Leaves without sending anything; the choices made so far are discarded.
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * The label and the calendar take the picked time together.
     */
    private void showWheelCalendar(final TextViewPlus label, final Calendar calendar) {
        // The wheel opens on the label's current text, so it starts from the value already chosen.
        WheelDialog datePicker = new WheelDialog(getActivity(), 120, label.getText().toString(), WheelDialog.WheelerValidationEnum.NO_PAST);
        datePicker.addDateChangedListener(new WheelDialog.IDateChangedListener() {
            @Override
            public void onChanged(WheelDialog widget, String time) {
                try {
                    // The text is parsed before the label changes. On a ParseException the stack
                    // trace is printed and neither the calendar nor the label changes, so they
                    // never disagree.
                    calendar.setTime(new SimpleDateFormat(DATEFORMAT).parse(time));
                    label.setText(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        datePicker.show();
    }

    private void validateData() {
        // The person is checked first. Then the end must be strictly after the start: equal times,
        // for example 10:00 to 10:00, fail the check and show the date error.
        if (helyettesitoId == null) {
            UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_FUEL_CALS_EMPTY") + " (" + DictionaryUtil.getDictionaryEntry("SUBSTITUTION") + ")");
        } else if (!vege.after(kezdete)) {
            UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("POOL_CLAIM_DATE_ERROR"));
        } else {
            // Only a request that passes both checks shows the progress dialog; the
            // HTTP_DOHELYETTESITES event removes it.
            progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
            // The form has no selector for a single right, so the right id is sent empty.
            httpManagerD2S.doHelyettesites(SOURCE_TAG, kezdete.getTimeInMillis(), vege.getTimeInMillis(), helyettesitoId, "");
        }
    }

    private void showHelyettesitok(final ArrayList<D2SRestIgenySzemelyJsonStruct> persons) {
        // The names follow the same order as persons, so the dialog's which index points straight
        // into persons.
        String[] names = new String[persons.size()];
        for (int i = 0; i < persons.size(); i++) {
            names[i] = persons.get(i).getFelhNeve();
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(DictionaryUtil.getDictionaryEntry("PERSONALSELECTOR"))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        helyettesitoIdOut.setText(persons.get(which).getFelhNeve());
                        // The label shows the chosen name, while the id is what gets sent on save.
                        helyettesitoId = persons.get(which).getId();
                    }
                })
                .setNegativeButton(DictionaryUtil.getDictionaryEntry("BTN_CANCEL"), null)
                .show();
    }

    /**
     * greenrobot EventBus calls this on the main thread for events posted to httpEventBus. The
     * cast below assumes an OK HTTP_GETATADOK event carries an ArrayList of persons.
     */
    @SuppressWarnings("unchecked")
    public void onEventMainThread(Event event) {
        // Runs for every event, including types not handled below, so no result leaves the dialog
        // open.
        UIUtil.dismissProgressFragment(progressDialog);

        switch (event.getResultType()) {
            case OK:
                switch (event.getEventType()) {
                    case HTTP_GETATADOK:
                        ArrayList<D2SRestIgenySzemelyJsonStruct> persons = (ArrayList<D2SRestIgenySzemelyJsonStruct>) event.getResponse();
                        // A null or empty list shows a no-data alert instead of an empty choice
                        // dialog.
                        if (persons != null && persons.size() > 0) {
                            showHelyettesitok(persons);
                        } else {
                            UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_NO_DATA_AVAILABLE") + " (" + DictionaryUtil.getDictionaryEntry("INSURANCE_FIELD_PERSON") + ")");
                        }
                        break;
                    case HTTP_DOHELYETTESITES:
                        // After a successful save, the alert's button takes the user back to the
                        // previous screen.
                        UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("SUCCESS_SAVE"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().onBackPressed();
                            }
                        });
                        break;
                    default:
                        break;
                }
                break;
            case FAILURE:
                switch (event.getEventType()) {
                    case HTTP_GETATADOK:
                        UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN") + " (" + DictionaryUtil.getDictionaryEntry("INSURANCE_FIELD_PERSON") + ")");
                        break;
                    case HTTP_DOHELYETTESITES:
                        // A non-empty response is added after the title in parentheses, for
                        // example "(busy)". A null or empty response leaves only the title.
                        String message = event.getResponse() == null ? "" : event.getResponse().toString();
                        UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TITLE")
                                + ("".equals(message) ? "" : " (" + message + ")"));
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
