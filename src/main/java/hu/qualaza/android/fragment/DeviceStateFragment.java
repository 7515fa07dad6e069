/*
 * Shows the live state of the customer's terminal and refreshes it in a repeating cycle. Creating
 * the view registers the fragment on a private EventBus handed to an HttpManager, shows a loading
 * dialog and requests the current terminal. Each response, success or failure, reaches
 * onEventMainThread, which closes the dialog and calls reloadData. reloadData fills the text views
 * from the terminal stored in AppConf and starts a worker thread that counts about ten seconds
 * through a Handler, then requests the terminal again, so request, reload and countdown keep
 * repeating while responses arrive.
 */
package hu.qualaza.android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.activity.TipsFragmentActivity;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.TerminalJsonStruct;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.ViewHelper;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class DeviceStateFragment extends BaseFragment {

     /**
      * Passed as the source of every HTTP request and menu event this fragment sends.
      */
     public static final String SOURCE_TAG = "fragment.DeviceStateFragment";

     public static final String FRAGMENT_TAG  = "fragment.DeviceStateFragment";

     @BindView(R.id.deviceStateFragmentBtnMenu)
     ImageView             btnMenu;

     @BindView(R.id.deviceStateFragmentBtnInfo)
     ImageView             btnInfo;

     @BindView(R.id.deviceStateContainer)
     LinearLayout          deviceStateContainer;

     @BindView(R.id.deviceStateFragmentProgressCounter)
     TextViewPlus          deviceStateFragmentProgressCounter;

     @BindView(R.id.deviceStateFragmentProgressRefreshText)
     TextViewPlus          deviceStateFragmentProgressRefreshText;

     /* Live data members */
     @BindView(R.id.deviceStateOnline)
     TextViewPlus          deviceStateOnline;

     @BindView(R.id.deviceStateGSMSignal)
     TextViewPlus          deviceStateGSMSignal;

     @BindView(R.id.deviceStateSatelliteSignal)
     TextViewPlus          deviceStateSatelliteSignal;

     @BindView(R.id.deviceStatePositionStatus)
     TextViewPlus          deviceStatePositionStatus;

     @BindView(R.id.deviceStateOperatingTime)
     TextViewPlus          deviceStateOperatingTime;

     @BindView(R.id.deviceStateId)
     TextViewPlus          deviceStateId;

     @BindView(R.id.deviceStateFragmentprogressBar)
     ProgressBar           deviceStateFragmentprogressBar;

     private ProgressDialog progressDialog;

     private HttpManager    httpManager;

     /**
      * Countdown ticks, one per 100 ms message, so 100 ticks make the ten-second wait; the Handler
      * writes it and the worker thread reads it.
      */
     private int            myProgress = 0;

     /**
      * Private bus owned by this fragment, so HTTP results reach only it and not subscribers of
      * the default bus; it is registered in onCreateView and unregistered in onDestroy.
      */
     private final EventBus httpEventBus = new EventBus();

     /**
      * Delegates to the no-argument factory, so the returned fragment always carries an empty
      * argument bundle.
      */
     public static DeviceStateFragment newInstance(Bundle arguments) {
          return newInstance();
     }

     public static DeviceStateFragment newInstance() {
          DeviceStateFragment f = new DeviceStateFragment();
          Bundle arguments = new Bundle();
          f.setArguments(arguments);
          return f;
     }

     public DeviceStateFragment() {
          super();
     }

     @Override
     public void onDestroy() {
          super.onDestroy();
          // Guarded because onCreateView may return before registering, when it had no container.
          if (httpEventBus.isRegistered(this)) {
               httpEventBus.unregister(this);
          }
     }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          // Without a container no view is built, so nothing is bound, registered or requested.
          if (container == null) {
               return null;
          }

          View view = inflater.inflate(R.layout.fragment_devicestate, container, false);
          ButterKnife.bind(this, view);

          // Sends one analytics event per view creation, so each return to this screen counts
          // again.
          MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Navigation").setAction("Terminal").setLabel("").build());

          httpManager = new HttpManager();
          // Registration happens before the bus is given to the manager and before the first
          // request is made, so this fragment is already listening when the response is posted.
          if (!httpEventBus.isRegistered(this)) {
               httpEventBus.register(this);
          }
          httpManager.setEventBus(httpEventBus);

          setupUI();

          // The dialog is assigned before the request starts, so the callback that dismisses it
          // finds it set.
          progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
          httpManager.getCurrentTerminal(SOURCE_TAG, false);

          return view;
     }

     @Override
     public void onAttach(Activity activity) {
          super.onAttach(activity);
     }

     private void reloadData() {
          TerminalJsonStruct terminal = AppConf.getCustomer().getTerminal();

          String pageTerminalStateKey = "";
          // Online codes 0, 1 and 2 map to the offline, active and idle dictionary keys; any other
          // code falls to the default branch and keeps the initial key.
          switch (Integer.valueOf(terminal.getOnline())) {
               case 0:
                    pageTerminalStateKey = "PAGE_TERMINAL_STATE_OFFLINE";
                    break;
               case 1:
                    pageTerminalStateKey = "PAGE_TERMINAL_STATE_ACTIVE";
                    break;
               case 2:
                    pageTerminalStateKey = "PAGE_TERMINAL_STATE_IDLE";
                    break;
               default:
                    // do nothing
           }

          deviceStateOnline.setText(DictionaryUtil.getDictionaryEntry(pageTerminalStateKey));
          // Appending an empty string turns the signal values into text, whatever their type.
          deviceStateGSMSignal.setText(terminal.getGsm_signal() + "");
          deviceStateSatelliteSignal.setText(terminal.getSatellite_signal() + "");

          String pageTerminalStatus = "";
          // Known codes 0 and 1 are turned into dictionary keys; any other value is passed
          // through, and the value is then looked up in the dictionary once.
          if ("0".equals(terminal.getPosition_status())) {
               pageTerminalStatus = "PAGE_TERMINAL_STATE_NOTAVAILABLE";
          } else if ("1".equals(terminal.getPosition_status())) {
               pageTerminalStatus = "PAGE_TERMINAL_STATE_AVAILABLE";
          } else {
               pageTerminalStatus = terminal.getPosition_status();
          }
          deviceStatePositionStatus.setText(DictionaryUtil.getDictionaryEntry(pageTerminalStatus));

          deviceStateOperatingTime.setText(terminal.getOperating_time());
          deviceStateId.setText(terminal.getId() + "");

          deviceStateFragmentProgressCounter.setText("(10)");

          // Every reload starts a fresh thread, so each poll cycle runs on its own worker, which
          // ends after sending its request.
          new Thread(myThread).start();
     }

     // Counts down ten seconds on the progress bar, then polls the terminal again
     private final Runnable myThread = new Runnable() {

          // Created when the fragment is constructed, so the Handler is tied to the looper of the
          // constructing thread and handleMessage runs there rather than on the worker that sends
          // the messages.
          Handler myHandle = new Handler() {

               @Override
               public void handleMessage(Message msg) {
                    myProgress++;
                    // Integer division turns ticks into whole seconds left: ticks 1 to 9 show
                    // (10), tick 10 shows (9), tick 55 shows (5) and tick 100 shows (0).
                    deviceStateFragmentProgressCounter.setText("("
                              + (10 - myProgress / 10) + ")");
                    deviceStateFragmentprogressBar.setProgress(myProgress);
               }
          };

          @Override
          public void run() {
               // Sends one tick message every 100 ms until the Handler has raised myProgress to
               // 100; any Throwable, including an interrupt during the sleep, is swallowed, so the
               // loop keeps going.
               while (myProgress < 100) {
                    try {
                         Message msg = myHandle.obtainMessage();
                         myHandle.sendMessage(msg);
                         Thread.sleep(100L);
                    } catch (Throwable t) {
                         // do nothing
                    }
               }

               // Gives the worker thread a Looper before it issues the request; Looper.prepare
               // throws if a thread already has one, which does not arise here because each cycle
               // runs on a new thread.
               Looper.prepare();

               // Asks for the terminal again with the flag set to true, unlike the first request
               // in onCreateView; its response runs reloadData and with it the next countdown, and
               // the reset below gives that countdown a fresh start from 0.
               httpManager.getCurrentTerminal(SOURCE_TAG, true);
               myProgress = 0;
          }
     };

     private void setupUI() {
          btnMenu.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View v) {
                    // Posted on the default bus, not the private HTTP bus, so the menu request
                    // goes to app-wide subscribers.
                    EventBus.getDefault().post(
                              new Event(SOURCE_TAG, EventTypeEnum.OPENMENU, EventResultTypeEnum.ACTION, ""));
               }
          });

          btnInfo.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View v) {
                    ArrayList<Parcelable> tipsElementList = new ArrayList<Parcelable>();
                    tipsElementList.add(new TipsElement(ViewHelper.getViewCenter(
                              deviceStateFragmentProgressRefreshText, getActivity()), TipsElement.TYPE.CIRCLE,
                              "TIPS_TERMINAL_POLLING"));
                    tipsElementList.add(new TipsElement(ViewHelper.getViewRight(deviceStateOnline,
                              getActivity()), TipsElement.TYPE.CIRCLE, "TIPS_TERMINAL_ONLINE"));
                    tipsElementList.add(new TipsElement(ViewHelper.getViewRight(deviceStatePositionStatus,
                              getActivity()), TipsElement.TYPE.CIRCLE, "TIPS_TERMINAL_POSITION"));
                    // The last tip points at the screen centre from the stored size, falling back
                    // to 480 by 800, which gives the point (240, 400).
                    tipsElementList.add(new TipsElement(new Point((AppConf.getInt("AppConf_ScreenWidth",
                              480)) / 2, (AppConf.getInt("AppConf_ScreenHeight", 800)) / 2),
                              TipsElement.TYPE.SQUARE, "TIPS_TERMINAL_MAIN"));

                    // The tip list goes to TipsFragmentActivity as a parcelable list under the
                    // TipsArrayIntent key, which is why TipsElement has to be Parcelable.
                    Intent intent = new Intent(getActivity(), TipsFragmentActivity.class);
                    intent.putParcelableArrayListExtra("TipsArrayIntent", tipsElementList);
                    startActivity(intent);
               }
          });
     }

     // Http callback

     public void onEventMainThread(Event event) {
          // Dismissed for every event, whatever its type or result, so the dialog closes on the
          // first response of any kind.
          UIUtil.dismissProgressFragment(progressDialog);

          // Success and failure both reload the view for a current-terminal result; on failure
          // reloadData still reads the terminal held in AppConf, and the polling cycle continues.
          // Other event types and result types are ignored.
          switch (event.getResultType()) {
               case OK:
                    switch (event.getEventType()) {
                         case HTTP_GETCURRENTTERMINAL: {
                              reloadData();
                         }
                              break;
                    }
                    break;
               case FAILURE:
                    switch (event.getEventType()) {
                         case HTTP_GETCURRENTTERMINAL: {
                              reloadData();
                         }
                              break;
                    }
                    break;
               default:
                    break;
          }
     }
}
