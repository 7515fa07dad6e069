/*
 * The screen has two HTTP steps, and each waits for the previous answer. init reads the menu flag,
 * gives a private HttpManagerD2S this fragment's own bus and builds the picker; then setupUI fills
 * the fixed fields from AppConf and wires the buttons. Saving runs validateData, then doKiszall.
 * Its OK answer triggers dropOff, and only the OK answer to dropOff, confirmed by the user,
 * reaches carReturned. Photos come in through onActivityResult into images, which doKiszall sends
 * along with the form data.
 */
package hu.qualaza.android.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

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
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManagerD2S;
import hu.qualaza.android.net.jsonstruct.D2SRestIgenySzemelyJsonStruct;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.ImagePicker;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Returning the pool car in use (AppConf "hasznaltjarmu"): odometer, comment, parking place, an
 * optional receiver, a problem flag and up to four photos go to HttpManagerD2S.doKiszall; its
 * success is followed by the gateway drop-off (doKiszallCC), after which the app forgets the car.
 * Opened from the side menu (fromMenu true) or from a pool push through PoolActivity (false).
 */
public class PoolOutFragment extends BasisFragment {
    public static final String SOURCE_TAG = "fragment.PoolOutFragment";
    public static final String FRAGMENT_TAG = "fragment.PoolOutFragment";
    private static final String ARG_FROM_MENU = "PoolOutFragment_FromMenu";
    /**
     * This caps the photo list. A tap on the image container is ignored once this many are
     * attached, and the counter shows the current count against this limit.
     */
    private static final int MAX_IMAGES = 4;

    /**
     * This is a separate bus instance, so the answers from httpManagerD2S reach only this
     * fragment's onEventMainThread.
     */
    private final EventBus httpEventBus = new EventBus();
    private HttpManagerD2S httpManagerD2S;
    /**
     * A single reference shared by every request. Each new request overwrites it, and any incoming
     * answer dismisses whichever dialog was shown last.
     */
    private ProgressDialog progressDialog;

    @BindView(R.id.pooloutFragmentBtnMenu)
    ImageView btnMenu;
    @BindView(R.id.pooloutFragmentBtnInfo)
    ImageView btnInfo;
    @BindView(R.id.atadoOut)
    TextViewPlus atado;
    @BindView(R.id.igenyOutContainer)
    LinearLayout igenyContainer;
    @BindView(R.id.igenyOut)
    TextViewPlus igeny;
    @BindView(R.id.rendszamOutContainer)
    LinearLayout rendszamOutContainer;
    @BindView(R.id.rendszamOut)
    TextViewPlus rendszam;
    @BindView(R.id.kmOut)
    EditTextPlus km;
    @BindView(R.id.megjegyzesOut)
    EditTextPlus megjegyzes;
    @BindView(R.id.visszavevoOutContainer)
    LinearLayout visszavevoContainer;
    @BindView(R.id.visszavevoOut)
    TextViewPlus visszavevo;
    @BindView(R.id.pooloutsave)
    ButtonPlus pooloutsave;
    @BindView(R.id.pooloutcancel)
    ButtonPlus pooloutcancel;
    @BindView(R.id.imageViewCounter)
    TextViewPlus imageViewCounter;
    @BindView(R.id.linearImageScroll)
    LinearLayout linearImageScroll;
    @BindView(R.id.imageViewContainer)
    RelativeLayout imageViewContainer;
    @BindView(R.id.problema_label)
    TextView problemaLabel;
    @BindView(R.id.problema)
    CheckBox problema;
    @BindView(R.id.parkolohelyOutLabel)
    TextView parkolohelyLabel;
    @BindView(R.id.parkolohelyOut)
    EditTextPlus parkolohely;

    private boolean fromMenu;
    /**
     * Read once in setupUI. An empty value is replaced by "-1" when validateData builds the
     * request.
     */
    private String igenyId;
    // "-1" means no receiver was chosen, which doKiszall leaves out of the request.
    private String visszavevoId = "-1";
    /**
     * Photo files in the order they were added. This same list goes to doKiszall, and removing a
     * thumbnail also removes its file from here.
     */
    private final ArrayList<File> images = new ArrayList<>();
    /**
     * Created in init, because it needs the activity. Both selectImage and onActivityResult use
     * it.
     */
    private ImagePicker imagePicker;

    public static PoolOutFragment newInstance(boolean fromMenu) {
        PoolOutFragment fragment = new PoolOutFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FROM_MENU, fromMenu);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_poolout;
    }

    @Override
    protected boolean dropView(ViewGroup container, Bundle state) {
        return container == null;
    }

    @Override
    public void init(View rootView) {
        // Missing arguments count as not opened from the menu. close and carReturned then take the
        // standalone activity path.
        fromMenu = getArguments() != null && getArguments().getBoolean(ARG_FROM_MENU, false);

        httpManagerD2S = new HttpManagerD2S();
        // The guard prevents a second registration of the same instance if init runs again.
        if (!httpEventBus.isRegistered(this)) {
            httpEventBus.register(this);
        }
        httpManagerD2S.setEventBus(httpEventBus);
        // getActivity() is available only once the fragment is attached, which is why the picker
        // is built here and not in a field initializer.
        imagePicker = new ImagePicker(getActivity());

        setupUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (httpEventBus.isRegistered(this)) {
            httpEventBus.unregister(this);
        }
    }

    private void setupUI() {
        // Without the side menu (PoolActivity) there is nothing for the menu button to open.
        btnMenu.setVisibility(fromMenu ? View.VISIBLE : View.INVISIBLE);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.OPENMENU, EventResultTypeEnum.ACTION, ""));
            }
        });

        // The returning person is the logged-in user, shown by full name when the dashboard has it.
        atado.setText(AppConf.getString("d2suser", ""));
        // The stored user name stays if any link in the dashboard chain is missing, because the
        // exception that follows is caught and ignored.
        try {
            atado.setText(AppConf.getCustomer().getDashBoardData().getAuthUser().getFullname());
        } catch (Exception e) {
        }

        // The plate comes only from the stored value. If it is empty, validateData refuses to
        // send.
        rendszam.setText(AppConf.getString("hasznaltjarmu", ""));
        // An empty claim id stands for personal usage (PoolInFragment stores it so).
        igenyId = AppConf.getString("hasznaltjarmuigenyid", "");
        if (igenyId.isEmpty()) {
            igeny.setText(DictionaryUtil.getDictionaryEntry("PERSONAL_USAGE"));
        } else {
            igeny.setText(DictionaryUtil.getDictionaryEntry("CLAIM") + ": " + igenyId);
        }

        // No receiver is shown at first, which matches the initial visszavevoId of "-1".
        visszavevo.setText("");
        visszavevoContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The answer arrives as HTTP_GETATADOK. A non-empty list opens the person picker
                // dialog.
                progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                httpManagerD2S.getAtadok(SOURCE_TAG, "", "");
            }
        });

        // The counter starts as "0/4"; addImage and the remove action refresh it.
        imageViewCounter.setText(images.size() + "/" + MAX_IMAGES);
        imageViewContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // At the limit a tap does nothing and shows no message.
                if (images.size() < MAX_IMAGES) {
                    selectImage();
                }
            }
        });

        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ArrayList<TipsElement> tipsArray = new ArrayList<>();
                // A single square tip at the screen centre. If no screen size is stored, the
                // defaults give the point (480/2, 800/2) = (240, 400).
                tipsArray.add(new TipsElement(new Point(AppConf.getInt("AppConf_ScreenWidth", 480) / 2, AppConf.getInt("AppConf_ScreenHeight", 800) / 2), TipsElement.TYPE.SQUARE, "TIPS_POOLOUT_MAIN"));
                Intent i = new Intent(getActivity(), TipsFragmentActivity.class);
                i.putParcelableArrayListExtra("TipsArrayIntent", tipsArray);
                startActivity(i);
            }
        });

        pooloutsave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                validateData();
            }
        });
        pooloutcancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancel sends nothing and leaves every stored setting as it was.
                close();
            }
        });
    }

    /**
     * Only when both checks pass does it show the dialog and send doKiszall, stamped with the
     * current time in milliseconds.
     */
    private void validateData() {
        // Fields are checked in order, plate first and then km, and only the first empty one is
        // reported. Any km text passes, numeric or not, as long as it is not blank.
        if (rendszam.getText().toString().trim().isEmpty()) {
            UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_NO_DATA_AVAILABLE") + " (" + DictionaryUtil.getDictionaryEntry("INPUT_PLATENUMBER") + ")");
        } else if (km.getText() == null || "".equals(km.getText().toString().trim())) {
            UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_FUEL_CALS_EMPTY") + " (KM)");
        } else {
            progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
            // The plate is upper-cased and trimmed, an empty claim id is sent as "-1", and the
            // receiver id is the chosen person's id or "-1". The km and the comment are sent as
            // trimmed text.
            httpManagerD2S.doKiszall(SOURCE_TAG,
                    AppConf.getString("d2suser", ""),
                    rendszam.getText().toString().toUpperCase().trim(),
                    igenyId.isEmpty() ? "-1" : igenyId,
                    Calendar.getInstance().getTimeInMillis(),
                    km.getText().toString().trim(),
                    "-1",
                    megjegyzes.getText().toString().trim(),
                    AppConf.getString("selectedvallalat", ""),
                    visszavevoId,
                    images,
                    // An empty value means no problem; the flag is sent only when ticked.
                    problema.isChecked() ? "true" : "",
                    parkolohely.getText().toString().trim());
        }
    }

    /**
     * The second step. It runs after doKiszall's OK answer and again from the retry offered when
     * it fails. It reads the plate and km from the fields at the moment of the call, shaping the
     * plate the same way validateData does.
     */
    private void dropOff() {
        progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
        httpManagerD2S.doKiszallCC(SOURCE_TAG, rendszam.getText().toString().toUpperCase().trim(), km.getText().toString().trim());
    }

    /**
     * The car is no longer in use: the settings PoolInFragment wrote at the take-over are reset to
     * the no-vehicle state, and the main screen goes back to the take-over.
     */
    private void carReturned() {
        // This clears the car and claim, resets the selected vehicle, terminal and user to "0",
        // and sets the no-terminal flag. The visible fields are not cleared, because the screen is
        // left right afterwards.
        AppConf.putString("hasznaltjarmu", "");
        AppConf.putString("hasznaltjarmuigenyid", "");
        AppConf.putBoolean("kiszallhat", false);
        AppConf.putBoolean("bentul", false);
        AppConf.putString("selectedvehicle", "0");
        AppConf.putString("selectedterminal", "0");
        AppConf.putString("selecteduser", "0");
        AppConf.putBoolean("noterminal", true);
        AppConf.putString("LAST_TERMINAL_PLUGGED_STATE", "");

        // From the menu, the activity reacts to POOLOUT on the default bus. Otherwise
        // MainFragmentActivity is started with CLEAR_TOP and the current activity finishes.
        if (fromMenu) {
            EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.POOLOUT, EventResultTypeEnum.ACTION, null));
        } else {
            Intent i = new Intent(getActivity(), MainFragmentActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            getActivity().finish();
        }
    }

    /**
     * The menu path steps back through the activity, while the standalone path closes the whole
     * activity. Neither changes stored settings.
     */
    private void close() {
        if (fromMenu) {
            getActivity().onBackPressed();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Dialog rows follow the list order, so the tapped index picks the same person for both the
     * name and the id. Cancel keeps the previous choice.
     */
    private void showVisszavevok(final ArrayList<D2SRestIgenySzemelyJsonStruct> persons) {
        String[] names = new String[persons.size()];
        for (int i = 0; i < persons.size(); i++) {
            names[i] = persons.get(i).getFelhNeve();
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(DictionaryUtil.getDictionaryEntry("PERSONALSELECTOR"))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        visszavevo.setText(persons.get(which).getFelhNeve());
                        visszavevoId = persons.get(which).getId();
                    }
                })
                .setNegativeButton(DictionaryUtil.getDictionaryEntry("BTN_CANCEL"), null)
                .show();
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(Event event) {
        // Every answer closes the dialog of the last request, whatever its type or result.
        UIUtil.dismissProgressFragment(progressDialog);

        switch (event.getResultType()) {
            case OK:
                switch (event.getEventType()) {
                    case HTTP_GETATADOK:
                        ArrayList<D2SRestIgenySzemelyJsonStruct> persons = (ArrayList<D2SRestIgenySzemelyJsonStruct>) event.getResponse();
                        // A null list and an empty one both end in the no-data message, and the
                        // current receiver choice stays as it was.
                        if (persons != null && persons.size() > 0) {
                            showVisszavevok(persons);
                        } else {
                            UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_NO_DATA_AVAILABLE") + " (" + DictionaryUtil.getDictionaryEntry("INSURANCE_FIELD_PERSON") + ")");
                        }
                        break;
                    case HTTP_KISZALL:
                        // No message appears between the two steps; the dialog opened by dropOff
                        // takes the place of the one just closed.
                        dropOff();
                        break;
                    case HTTP_KISZALL_CC:
                        // carReturned runs from the message's button, so the stored car is cleared
                        // only after the user confirms.
                        UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("SUCCESS_SAVE"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                carReturned();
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
                    case HTTP_KISZALL:
                        // The failure payload, if there is one, appears in brackets after the
                        // error title. Nothing is cleared, so pressing save again resends the same
                        // data.
                        String message = event.getResponse() == null ? "" : event.getResponse().toString();
                        UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TITLE") + " (" + message + ")");
                        break;
                    case HTTP_KISZALL_CC:
                        // The return itself is already recorded; only the gateway step is repeated.
                        UIUtil.showRetryAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"), new RetryListener() {
                            @Override
                            public void onRetryPressed() {
                                dropOff();
                            }

                            @Override
                            public void onOkPressed() {
                            }
                        });
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void selectImage() {
        // The source choice is offered only when both storage permissions are granted.
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new BaseMultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // If either permission is denied, nothing further happens and no
                        // explanation is shown.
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
     * MainFragmentActivity hands the picker's results to this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each file the picker emits is added to images and gets a thumbnail. An error only shows
        // a toast and leaves the list unchanged.
        imagePicker.handleResult(requestCode, resultCode, data)
                .subscribe(
                        file -> {
                            images.add(file);
                            addImage(file);
                        },
                        error -> Toast.makeText(getActivity(), R.string.image_attach_error, Toast.LENGTH_SHORT).show()
                );
    }

    /**
     * A thumbnail 300 pixels high; tapping it offers to remove the photo.
     */
    private void addImage(final File file) {
        // decodeFile returns null for a file it cannot decode. The thumbnail is then left blank
        // but is still added to the strip and counted.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        final ImageView iv = new ImageView(getContext());
        int padding = getResources().getDimensionPixelOffset(R.dimen.Content_MarginLeft);
        iv.setPadding(padding, padding, padding, padding);
        if (bitmap != null) {
            // The width keeps the aspect ratio at a height of 300: a 4000×3000 photo gives
            // 4000*300/3000 = 400. Both Math.max calls keep a zero out of the division and out of
            // the scaled size.
            int width = Math.max(1, bitmap.getWidth() * 300 / Math.max(1, bitmap.getHeight()));
            iv.setImageBitmap(Bitmap.createScaledBitmap(bitmap, width, 300, false));
        }
        iv.setOnClickListener(v -> new AlertDialog.Builder(getContext())
                .setMessage("Eltávolítod?")
                .setNeutralButton(DictionaryUtil.getDictionaryEntry("BTN_OK"), (dialog, which) -> {
                    // Removes this file from the list and its view from the strip, then refreshes
                    // the counter so the container accepts another photo.
                    images.remove(file);
                    linearImageScroll.removeView(iv);
                    imageViewCounter.setText(images.size() + "/" + MAX_IMAGES);
                })
                .setNegativeButton(DictionaryUtil.getDictionaryEntry("BTN_CANCEL"), null)
                .show());
        linearImageScroll.addView(iv);
        // addImage is called after images.add, so the count already includes this photo; the first
        // one shows "1/4".
        imageViewCounter.setText(images.size() + "/" + MAX_IMAGES);
    }
}
