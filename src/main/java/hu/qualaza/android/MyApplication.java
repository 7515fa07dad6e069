/*
 * Holds app-wide shared objects in static fields, created once when the application starts: the
 * alarm receiver, a preconfigured synchronous HTTP client and the network helper. Activities
 * report resume and pause so the counter tells whether any of them is visible. MasterUtil reports
 * its running state through the master flag, and the analytics tracker is created on first
 * request. Until onCreate has run, the static getters return null and getContext throws.
 */
package hu.qualaza.android;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.SyncHttpClient;
import com.melmezo.fontreplacer.FontReplacer;
import com.melmezo.fontreplacer.Replacer;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DateUtil;
import hu.qualaza.android.util.NetworkUtil;
import hu.qualaza.android.util.managers.LanguageManager;

public class MyApplication extends Application
{
	private static SyncHttpClient syncHttpClient;
	private static AlarmBroadcastReceiver alarm;
	private static MyApplication instance;
	/**
	 * Number of resumed activities; it stays correct only if each activityResume is paired with an
	 * activityPaused.
	 */
	private static int activityCounter;
	public static final String LOG_TAG = "MyApplication";
	private static NetworkUtil networkUtil;

	public static boolean appIsRunning;
	private static boolean masterRunning;
	public static Tracker tracker;

	@Override
	public void onCreate()
	{
		super.onCreate();
		Replacer replacer = FontReplacer.Build(getApplicationContext());
		replacer.setDefaultFont("HelveticaNeueLTPro-Cn.otf");
		replacer.setBoldFont("HelveticaNeueLTPro-BdCn.otf");
		replacer.setThinFont("HelveticaNeueLTPro-ThEx.otf");
		replacer.setLightFont("HelveticaNeueLTPro-Lt.otf");
		replacer.applyFont();
		// The instance is stored before the HTTP client is built, because createNewSyncHttpClient
		// reads the phone language through getContext.
		instance = this;
		alarm = new AlarmBroadcastReceiver();
		syncHttpClient = createNewSyncHttpClient();
		networkUtil = new NetworkUtil();
	}

	public boolean isInForeground()
	{
		return activityCounter > 0;
	}

	public void activityResume()
	{
		activityCounter++;
	}

	public void activityPaused()
	{
		activityCounter--;
	}

	public static Context getContext()
	{
		return instance.getApplicationContext();
	}


	public static AlarmBroadcastReceiver getAlarm()
	{
		return alarm;
	}

	/**
	 * Creates a new SyncHttpClient with the SSL socket factory, language, platform and timezone headers
	 *
	 * @return the new client
	 */
	private SyncHttpClient createNewSyncHttpClient()
	{
		SyncHttpClient client = new SyncHttpClient();
		// Two retries 300 ms apart, and a 15,000 ms timeout per request.
		client.setMaxRetriesAndTimeout(2, 300);
		client.setTimeout(15000);

		try
		{
			client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
		} catch(Exception e)
		{
			Log.e(LOG_TAG, "SSL exception");
		}

		String lang = "";

		// Maps the stored language index, or the phone's language when none is stored, to a
		// language code; an index outside 0 to 5 sends an empty Accept-Language header.
		switch(AppConf.getInt("AppConf_Language", LanguageManager.getPhoneLang(getContext())))
		{
			case 0:
				lang = "hu";

				break;
			case 1:
				lang = "en";

				break;
			case 2:
				lang = "de";

				break;
			case 3:
				lang = "ro";

				break;
			case 4:
				lang = "nl";

				break;
			case 5:
				lang = "sk";

				break;
			default:
				break;
		}

		client.addHeader("Accept-Language", lang);
		client.addHeader("X-Platform", "AndroidOS");
		client.addHeader("Timezone", DateUtil.getShortTimeZone());
		return client;
	}

	public static SyncHttpClient getSyncHttpClient()
	{
		return syncHttpClient;
	}

	public static MyApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Language handling runs again on each configuration change.
		LanguageManager.changeLanguage(this);
	}

	public static NetworkUtil getNetworkUtil()
	{
		return networkUtil;
	}

	public static boolean isMasterRunning()
	{
		return masterRunning;
	}

	public static void setMasterRunning(boolean masterRunning)
	{
		MyApplication.masterRunning = masterRunning;
	}

	/**
	 * Synchronized so that concurrent first calls create a single tracker; setDryRun(false) lets
	 * hits be sent.
	 */
	synchronized public static Tracker getTracker()
	{
		if(tracker == null)
		{
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(getInstance());
			analytics.setDryRun(false);
			tracker = analytics.newTracker(R.xml.analytics);
		}

		return tracker;
	}
}
