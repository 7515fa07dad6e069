/*
 * Shows a full-screen alert over the lock screen and counts down ten seconds, then dials an SOS
 * number unless the user acts first. The user can instead cancel by button, back key or shaking
 * the phone, or call straight away. Cancelling (finishAll) sends a cancel request for each SOS,
 * rollover or impact alert from the intent, schedules a job that stops PlaySoundService, and
 * closes the screen. While a call it started is active, a phone-state listener turns on the
 * speakerphone, then restores normal audio once the call ends.
 */
package hu.qualaza.android.activity;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.squareup.seismic.ShakeDetector;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.PlaySoundService;
import hu.qualaza.android.R;
import hu.qualaza.android.data.enums.AlertEnum;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.AlertsDataJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

/**
 * Activity to handle any alarms with a proper UI message.
 */
public class SOSDialogFragmentActivity extends BaseFragmentActivity
{
	/**
	 * Passed to HttpManager.cancelAlarm as the source of each cancel request.
	 */
	public final static String SOURCE_TAG = "activity.AlertDialogFragmentActivity";

	public final static String LOG_TAG = "activity.AlertDialogFragmentActivity";
	
	/**
	 * Bus for this activity alone: it is registered in onCreate, handed to HttpManager and
	 * unregistered in onDestroy.
	 */
	private final EventBus httpEventBus = new EventBus();
	private HttpManager httpManager;
	private StatePhoneReceiver myPhoneStateListener;
	private TelephonyManager manager;
	private PowerManager.WakeLock wakeLock;
	private KeyguardManager.KeyguardLock kl;

	/**
	 * Ticks counted by the countdown handler on the main thread; the countdown thread reads it to
	 * decide when to stop.
	 */
	private int backCount = 0;

	//For alert list object from intent
	private ArrayList<AlertsDataJsonStruct> alerts;
	public final static String INTENT_ALARMS = "IntentAlarms";
	
	private final MyThread myThread = new MyThread();
	
	public final static String FRAGMENT_TAG = "activity.AlertDialogFragmentActivity";

	@BindView(R.id.sosDialogAlertCounterNumber) TextViewPlus sosDialogAlertCounterNumber;
	@BindView(R.id.sosDialogCloseBtn) ButtonPlus sosDialogCloseBtn;
	@BindView(R.id.sosDialogSaveBtn) ButtonPlus sosDialogSaveBtn;
	
	private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private ShakeDetector mShakeDetector;

    /**
     * Set just before the dialer is launched so that only an off-hook state caused by this
     * screen's call turns on the speakerphone.
     */
    private boolean callFromApp = false;
    /**
     * Set on that off-hook state so the next idle state restores audio and stops the phone
     * listener.
     */
    private boolean callFromOffHook = false;
    
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		mShakeDetector.stop();
		
		if (httpEventBus.isRegistered(this))
		{
			httpEventBus.unregister(this);
		}
	}

	@SuppressWarnings("deprecation")
	@TargetApi(27)
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
 		// On API 27 and later, activity methods replace the deprecated window flags for waking the
 		// screen and showing over the keyguard.
 		if (Build.VERSION.SDK_INT >= 27)
	    {
	    	setShowWhenLocked(true);
	    	setTurnScreenOn(true);
	    	KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
	    	keyguardManager.requestDismissKeyguard(this, null);
	    }
	    else
		{
	    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON 
	               | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
	               | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	    }
		
		setContentView(R.layout.activity_sosdialog);
		ButterKnife.bind(this);

		if (!httpEventBus.isRegistered(this))
		{
			httpEventBus.register(this);
		}

		// Reuses an HttpManager fragment already attached under this tag, so a recreated activity
		// does not add a second one.
		httpManager = (HttpManager) getSupportFragmentManager().findFragmentByTag("net.HttpManager");

		if (httpManager == null)
		{
			httpManager = new HttpManager();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(httpManager, "net.HttpManager");
			ft.commit();
		}

		httpManager.setEventBus(httpEventBus);

		try
		{
			// If the extras are missing, the exception is printed and alerts stays null, so
			// cancelAlarms sends nothing.
			alerts = getIntent().getExtras().getParcelableArrayList(INTENT_ALARMS);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		myPhoneStateListener = new StatePhoneReceiver(this);
		manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		setupUI();
	}

	@Override
	protected void setUpActionBar() {}
	
	@Override
	public void onResume() {
		super.onResume();
        // A new detector is built on every resume; onPause only unregisters its sensor listener.
        mShakeDetector = new ShakeDetector(new ShakeDetector.Listener() {

            @Override
            public void hearShake() {
				finishAll(true);
            }
        });
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mShakeDetector.start(mSensorManager);
    }

    /**
     * When fin is false, the wake lock and keyguard are left alone, which call() relies on so that
     * they stay held during the call until the idle state releases them.
     */
    private void finishAll(boolean fin)
	{
    	cancelAlarms();
    	if (fin)
    	{
    		try
        	{
    	        wakeLock.release();
    	        kl.reenableKeyguard();
        	}
        	catch (Exception e)
    		{
        		e.printStackTrace();
    		}
    	}
    	myThread.stop();

		PersistableBundle bundle = new PersistableBundle();
		bundle.putInt("LocalService_Play_Action", PlaySoundService.COMMAND_STOP_PLAY);

		// A job with a zero override deadline runs at once; reusing the fixed id replaces any
		// pending job with the same id.
		JobInfo.Builder builder = new JobInfo.Builder(777, new ComponentName(getApplicationContext(), PlaySoundService.class))
				.setExtras(bundle);

		builder.setOverrideDeadline(0);

		JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);

		if (jobScheduler != null)
			jobScheduler.schedule(builder.build());

    	finish();
	}

	private void cancelAlarms()
	{
		VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
		if (alerts != null && vehicle != null)
		{
			for (AlertsDataJsonStruct alert : alerts)
			{
				if (alert != null && alert.getType() != null)
				{
					// The lookup key is the alert's table string joined with its type id.
					AlertEnum alertEnum = AlertEnum.fromString(alert.getTable() + alert.getType().getId());

					if (alertEnum.equals(AlertEnum.SOS) ||
							alertEnum.equals(AlertEnum.ROLLOVER) ||
							alertEnum.equals(AlertEnum.IMPACT))
					{
						httpManager.cancelAlarm(httpEventBus, vehicle.getId(), alert.getId(), SOURCE_TAG);
					}
				}
			}
		}
	}
	
	@Override
	public void onPause() {
        mSensorManager.unregisterListener(mShakeDetector);
        super.onPause();
    }

	private void setupUI()
	{
		// Starts the countdown; stopping it later only prevents the final call, because the loop
		// itself keeps running until backCount reaches 10.
		Thread t = new Thread(myThread);
		t.start();
		
		sosDialogCloseBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MyApplication.getTracker().send(new HitBuilders.EventBuilder()
						.setCategory("Action")
						.setAction("Alert cancel")
						.setLabel("")
						.build());

				finishAll(true);
			}
		});
		sosDialogSaveBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				call();
			}

		});
	}

	private void call()
	{
		try
		{
			// The listener is registered before the dialer starts so that the off-hook change is
			// not missed.
			manager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			callFromApp = true;
			
			// isInHungary returns true, so the domestic number is used; an empty number falls back
			// to a fixed emergency number.
			String sosNum = AppConf.getCustomer().getSosNumber();
			
			if (!isInHungary())
			{
				sosNum = AppConf.getCustomer().getInternationalSosNumber();
			}
			
			if ("".equals(sosNum))
			{
				sosNum = "911";
			}
			
			Intent intent = new Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel:" + sosNum));
			
			Log.i(LOG_TAG, "SOS number: "+sosNum);
			
			startActivity(intent);
			// Uses false so the wake lock and keyguard stay as they are while the call runs.
			finishAll(false);
			finish();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			manager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
			runOnUiThread(() -> UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN")));
		}
	}

	@Override
	public void onBackPressed()
	{
		// Does not call super; finishAll closes the activity itself.
		finishAll(true);
	}
	
	/**
	 * Helper class to change the counter number.
	 */
	class MyThread implements Runnable 
	{
		private boolean isStopped = false;
	    /**
	     * Created while the activity is being constructed on the main thread, so messages are
	     * handled there and the counter view can be updated safely.
	     */
	    Handler myHandle = new Handler()
		{
	        @Override
	        public void handleMessage(Message msg)
			{
	            backCount++;
	            sosDialogAlertCounterNumber.setText("" + (10-backCount));
	        }
	    };
	    @Override
	    public void run() {
	        // Sends one tick per second. The first tick shows 9 at once, and after the tenth tick
	        // the view shows 0 and the loop ends, about ten seconds later.
	        while(backCount < 10)
			{
	            try {
	                myHandle.sendMessage(myHandle.obtainMessage());
					Thread.sleep(1000);
				}
	            catch (Throwable t) {
	            }
	        }
			if (!isStopped)
			{
				//Call to SOS if counter is gone (user interaction passed by)
				call();
			}
	    }
	    
	    public void stop()
		{
	    	// Sets isStopped so the countdown ends without dialing.
	    	myHandle.removeCallbacks(myThread);
	    	isStopped = true;
	    }
	}
	
	public class StatePhoneReceiver extends PhoneStateListener
	{
		Context context;

		public StatePhoneReceiver(Context context)
		{
			this.context = context;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			super.onCallStateChanged(state, incomingNumber);
			
			switch (state)
			{
			// The 500 ms pause gives the call time to connect before the audio mode and
			// speakerphone are set; it blocks the thread delivering the callback.
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (callFromApp)
				{
					finishAll(false);
					callFromApp = false;
					callFromOffHook = true;

		            try {
		                Thread.sleep(500); // 0.5 second pause
		            } catch (InterruptedException e) {
		                e.printStackTrace();
		            }

		            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		            audioManager.setMode(AudioManager.MODE_IN_CALL);
					audioManager.setSpeakerphoneOn(true);
				}
				break;

			// Releases the lock and keyguard that finishAll(false) kept, and removes the listener
			// so later calls are ignored.
			case TelephonyManager.CALL_STATE_IDLE:
				if (callFromOffHook)
				{
					callFromOffHook = false;
					
					AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					audioManager.setMode(AudioManager.MODE_NORMAL);

		            try
		            {
		                wakeLock.release();
		                kl.reenableKeyguard();
		            }
		            catch (Exception e)
					{
		                e.printStackTrace();
		            }
		            manager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
				}
				break;

			case TelephonyManager.CALL_STATE_RINGING:

				break;
			}
		}
	}
	
	/**
	 * Gives this object a subscriber method, since greenrobot EventBus 2 refuses to register an
	 * object that has none.
	 */
	@SuppressWarnings("UnusedDeclaration")
	public void onEventMainThread(Event event) {}

	public boolean isInHungary() {
		return true;
	}
}
