/*
 * Runs a timed comparison between the handset's own GPS track and the positions reported for a
 * vehicle terminal, to decide whether this device may become the vehicle's master. A START command
 * resets the state and subscribes to GPS fixes. Each fix, and each terminal position sent with an
 * ADDDATA command, is stored as a TrackData and triggers checkMasterResult. Once 3000 m have been
 * covered or 180 s have passed, every terminal point is matched against the own track, a report is
 * logged, and a passing result is posted to the server. Outcomes go out as MASTERPROCESS events on
 * the default EventBus, and MyApplication's master-running flag mirrors isRunning.
 */
package hu.qualaza.android;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.PositionJsonStruct;
import hu.qualaza.android.net.jsonstruct.StatusJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DateUtil;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class MasterUtil extends IntentService implements LocationListener
{
	public static final String LOG_TAG = "util.MasterUtil";
	/**
	 * Tolerance in meters: a terminal point passes when its speed-corrected distance to the own
	 * track is below 100 m.
	 */
	private static final int MEASURE_DISTANCE = 100;
	/**
	 * Measurement window in milliseconds (180,000 ms is 3 minutes); passing it ends the
	 * measurement even if little distance was covered.
	 */
	private static final int MEASURE_TIME = 180 * 1000;
	/**
	 * Own travelled distance in meters that also ends the measurement; it is also scaled into the
	 * large starting values that mean "no match yet" in isNearestValid.
	 */
	private static final int MEASURE_MAX_DISTANCE = 3000;
	/**
	 * Minimum time in milliseconds between the GPS updates requested from the provider.
	 */
	private static final int MEASURE_INTERVAL = 5 * 1000;
	/**
	 * Up to three failing terminal points are tolerated; a fourth makes the result invalid.
	 */
	private static final int MAX_MISTAKES = 3;

	public static final String INTENT_MASTER_ACTION = "MasterUtil_Master_Action";
	public static final String INTENT_MASTER_DATA = "MasterUtil_Master_Data";
	/**
	 * Command codes read from the INTENT_MASTER_ACTION extra in onStartCommand; any other value,
	 * including the default 0, is ignored.
	 */
	public static final int COMMAND_START_MASTER = 10;
	public static final int COMMAND_ADDDATA_MASTER = 15;
	public static final int COMMAND_STOP_MASTER = 20;
	/**
	 * Previous own fix; each new fix adds its distance from this one to measureDistance and then
	 * replaces it.
	 */
	private Location myLocation;
	/**
	 * Meters travelled by the handset since the measurement started, summed fix by fix.
	 */
	private double measureDistance;
	private long startTimeInMillis;
	private ArrayList<TrackData> myTracks;//own track coordinates
	private ArrayList<TrackData> terminalTracks;//terminal track coordinates
	private boolean isRunning;

	private LocationManager locationManager;
	/**
	 * Offset in milliseconds between the first GPS fix time and the device clock, taken once per
	 * measurement; -1 means it has not been measured yet.
	 */
	private long myAndUTCDelta = -1;

	/**
	 * Report text built up during the check by both isNearestValid and checkMasterResult, then
	 * logged in chunks.
	 */
	private StringBuilder msg;

	/**
	 * One sample of either track. Own samples carry delta -1, while terminal samples carry
	 * accuracy and UTCtime -1 plus the terminal's reported speed and delta.
	 */
	private final class TrackData
	{
		private final LatLng position;
		private final long timeStamp;
		private final double accuracy;
		private final double UTCtime;
		private final double speed;
		private final double delta;


		public TrackData(LatLng position, long timeStamp, double accuracy, double UTCtime, double speed, double delta) {
			this.position = position;
			this.timeStamp = timeStamp;
			this.accuracy = accuracy;
			this.UTCtime = UTCtime;
			this.speed = speed;
			this.delta = delta;
		}

		public LatLng getPosition() {
			return position;
		}

		public long getTimeStamp() {
			return timeStamp;
		}

		public double getAccuracy() {
			return accuracy;
		}

		public double getSpeed() {
			return speed;
		}

		public double getUTCtime() {
			return UTCtime;
		}

		public double getDelta() {
			return delta;
		}
	}

	/**
	 * Ends a measurement: clears the running flag, unsubscribes from GPS, records the current time
	 * under AppCond_LastMasterProcessTime and stops the service. Several outcomes call it, so it
	 * can run more than once per measurement, for example from updateMaster and again from its
	 * HTTP callback.
	 */
	private void stopMasterProcess()
	{
		try
		{
			isRunning = false;
			MyApplication.setMasterRunning(isRunning);
			if(locationManager != null) locationManager.removeUpdates(this);
			AppConf.putLong("AppCond_LastMasterProcessTime", Calendar.getInstance().getTimeInMillis());
			this.stopSelf();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Resets all measurement state and then subscribes to GPS updates. The reset comes before
	 * requestUpdates so the first fix finds empty lists, a fresh start time and an unset clock
	 * offset.
	 */
	private void startMasterProcess()
	{
		try
		{
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			myLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Without a location service the measurement cannot run, so the not-master result is
			// posted and the service is asked to stop.
			if(locationManager == null)
			{
				isRunning = false;
				MyApplication.setMasterRunning(isRunning);
				EventBus.getDefault().post(new Event(LOG_TAG, EventTypeEnum.MASTERPROCESS, EventResultTypeEnum.ACTION, DictionaryUtil.getDictionaryEntry("MASTER_NOT_MASTER")));
				this.stopSelf();
			}
		}

		Log.i(LOG_TAG, "initMasterProcess");

		EventBus.getDefault().post(new Event(LOG_TAG, EventTypeEnum.MASTERPROCESS, EventResultTypeEnum.ACTION, DictionaryUtil.getDictionaryEntry("MASTER_INPROGRESS")));
		myAndUTCDelta = -1;
		msg = new StringBuilder();
		myTracks = new ArrayList<>();
		terminalTracks = new ArrayList<>();
		startTimeInMillis = System.currentTimeMillis();
		measureDistance = 0;
		isRunning = true;
		MyApplication.setMasterRunning(isRunning);

		requestUpdates();
	}

	private void requestUpdates()
	{
		// Fixes arrive every MEASURE_INTERVAL ms with no minimum distance and are delivered to
		// onLocationChanged.
		if(locationManager != null) locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MEASURE_INTERVAL, 0, this);
	}

	@Override
	public void onLocationChanged(Location location)
	{
		Calendar cal = Calendar.getInstance();

		// The offset is fixed on the first fix only, so later fixes are stamped with the same
		// shift. Example: a first fix 2000 ms ahead of the device clock gives a delta of 2000, and
		// every own sample is then stamped with device time minus 2000.
		if(myAndUTCDelta == -1) myAndUTCDelta = location.getTime() - cal.getTimeInMillis();

		cal.setTimeInMillis(cal.getTimeInMillis() - myAndUTCDelta);

		Log.i(LOG_TAG, "My track time: " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND));

		myTracks.add(new TrackData(new LatLng(location.getLatitude(), location.getLongitude()), cal.getTimeInMillis(), location.getAccuracy(), location.getTime(), location.getSpeed(), -1));
		// The first fix after start adds its distance from the last-known location captured
		// earlier, or 0 if there was none.
		measureDistance += getDIstanceBetweenTwoLocation(location);
		this.myLocation = location;
		checkMasterResult();
	}

	/**
	 * Stores one terminal position delivered with an ADDDATA command and re-runs the check. A
	 * position is dropped if its coordinates fail to parse, equal exactly -1, or repeat a point
	 * already stored.
	 */
	private void postNewPositionFromAlarm(StatusJsonStruct terminalData)
	{
		PositionJsonStruct positionData = terminalData.getPosition();

		if(positionData != null)
		{
			// -1 marks a coordinate that could not be parsed; a null or non-numeric string makes
			// Double.valueOf throw, which leaves the value at -1.
			double lat = -1;
			double lng = -1;

			try
			{
				lat = Double.valueOf(positionData.getLatitude());
				lng = Double.valueOf(positionData.getLongitude());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			LatLng currPos;

			try
			{
				currPos = lat == -1 || lng == -1 ? null : new LatLng(lat, lng);

				if(currPos != null)
				{
					if(!existTerminalCoordinated(currPos))
					{
						Calendar cal = Calendar.getInstance();

						// The terminal sample is stamped with the current time, shifted back by
						// the non-negative clock offset and by (stored AppCond_MasterDelta % 35)
						// seconds, because % and * bind left to right. Example: a stored value of
						// 40 gives 40 % 35 = 5, so 5000 ms is subtracted.
						cal.setTimeInMillis(cal.getTimeInMillis() - Math.max(0, myAndUTCDelta) - AppConf.getLong("AppCond_MasterDelta", 0) % (5 + 30) * 1000);
						long currentTimeStamp = cal.getTimeInMillis();
						terminalTracks.add(new TrackData(currPos, currentTimeStamp, -1, -1, terminalData.getSpeed(), terminalData.getDelta()));
						Log.i(LOG_TAG, "Terminal track time: " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND));
						checkMasterResult();
					}
					else
					{
						Log.i(LOG_TAG, "duplicated terminal track");
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Exact equality on both coordinates counts as a duplicate; points that differ in any decimal
	 * are kept.
	 */
	private boolean existTerminalCoordinated(LatLng pos)
	{
		for(TrackData currItem : terminalTracks)
		{
			if(currItem.getPosition().latitude == pos.latitude && currItem.getPosition().longitude == pos.longitude)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Decides the result once a measurement limit is reached; before that, a call while running
	 * has no effect. If the measurement is no longer running, the not-master result is posted at
	 * once.
	 */
	private void checkMasterResult()
	{
		if(isRunning)
		{
			// Either limit ends the measurement: MEASURE_MAX_DISTANCE meters travelled, or more
			// than MEASURE_TIME ms since the start.
			if((measureDistance >= MEASURE_MAX_DISTANCE) || (System.currentTimeMillis() - startTimeInMillis > MEASURE_TIME))
			{
				// valid unless more than MAX_MISTAKES terminal points fail the check
				boolean isValid = true;
				int mistakes = 0;

				// With no terminal points the loop does not run and the result stays valid.
				// Counting stops at the fourth failure, so later points are neither checked nor
				// written to the per-point part of msg.
				for(TrackData currTerminal : terminalTracks)
				{
					if(!isNearestValid(currTerminal))
					{
						mistakes += 1;
						if(mistakes > MAX_MISTAKES)
						{
							isValid = false;
							break;
						}
					}
				}

				// Appends a JSON-like dump of both tracks, then a CSV listing with one row per
				// terminal sample and per own sample, after the per-point lines that
				// isNearestValid already wrote.
				msg.append("\n");

				try
				{
					msg.append("{");
					msg.append("isValid: ").append(isValid);

					msg.append(",\nterminalData: [");
					for(TrackData currTerminalData : terminalTracks)
					{
						msg.append("{");
						msg.append("time: " + currTerminalData.getTimeStamp());
						msg.append(", position: {latitude: ").append(currTerminalData.getPosition().latitude).append(", longitude: ").append(currTerminalData.getPosition().longitude).append(", accuracy: ").append(currTerminalData.getAccuracy());
						msg.append(", deltaTime: ").append(currTerminalData.getDelta());
						msg.append(", utctime: ").append(currTerminalData.getUTCtime());
						msg.append("}},");
					}
					msg.append("],");

					msg.append("\nownData: [");
					for(TrackData currMyData : myTracks)
					{
						msg.append("{");
						msg.append("time: " + currMyData.getTimeStamp());
						msg.append(", position: {latitude: ").append(currMyData.getPosition().latitude).append(", longitude: ").append(currMyData.getPosition().longitude).append(", accuracy: ").append(currMyData.getAccuracy());
						msg.append(", deltaTime: ").append(currMyData.getDelta());
						msg.append(", utctime: ").append(currMyData.getUTCtime());
						msg.append("}},");
					}
					msg.append("],");
					msg.append("}");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				msg.append("\n\nCSV:\n");
				msg.append("name,category,desc,latitude,longitude\n");

				for(TrackData currTerminalData : terminalTracks)
				{
					msg.append(DateUtil.formatCalendarForLog(currTerminalData.getTimeStamp())).append(",");
					msg.append("terminal").append(",");
					msg.append("speed: " + currTerminalData.getSpeed()).append(",");
					msg.append(currTerminalData.getPosition().latitude).append(",");
					msg.append(currTerminalData.getPosition().longitude);
					msg.append("\n");
				}

				for(TrackData currMyData : myTracks)
				{
					msg.append(DateUtil.formatCalendarForLog(currMyData.getTimeStamp())).append(",");
					msg.append("handset").append(",");
					msg.append("speed: " + currMyData.getSpeed()).append(",");
					msg.append(currMyData.getPosition().latitude).append(",");
					msg.append(currMyData.getPosition().longitude);
					msg.append("\n");
				}

				// Logged in chunks because the report can be far longer than a single log entry.
				longInfo(msg.toString());

				try {msg.append("\n\n\n");}catch(Exception e) {}

				// A valid result moves on to the server call; updateMaster stops the measurement
				// itself.
				if(isValid)
				{
					updateMaster();
				}
				else
				{
					EventBus.getDefault().post(new Event(LOG_TAG, EventTypeEnum.MASTERPROCESS, EventResultTypeEnum.ACTION, DictionaryUtil.getDictionaryEntry("MASTER_NOT_MASTER")));
					stopMasterProcess();
				}

			}
		}
		else
		{
			EventBus.getDefault().post(new Event(LOG_TAG, EventTypeEnum.MASTERPROCESS, EventResultTypeEnum.ACTION, DictionaryUtil.getDictionaryEntry("MASTER_NOT_MASTER")));
			stopMasterProcess();
		}
	}

	/**
	 * Tests one terminal point against the own track. It finds the own sample nearest in space and
	 * the one nearest in time. It then compares the distance to the time-nearest sample with how
	 * far the terminal would move, at its reported speed, during the time gap to the space-nearest
	 * sample. An empty own track returns false.
	 */
	private boolean isNearestValid(TrackData checkItem)
	{
		msg.append("\nChecking terminal data: " + DateUtil.formatCalendarForLog(checkItem.getTimeStamp()) + " (" + checkItem.getPosition().latitude + "; " + checkItem.getPosition().longitude + ")" + "\n");

		TrackData nearstInTime = null;
		TrackData nearstInDistance = null;
		// 900,000,000 serves as an effectively infinite start value for both minimum searches.
		double deltaTime = MEASURE_MAX_DISTANCE * 300000;
		double deltaDistance = MEASURE_MAX_DISTANCE * 300000;
		double distance;
		double correctionDistance;
		double realDistance = deltaDistance;
		long currentTimeStamp;

		for(TrackData currItem : myTracks)
		{
			distance = getDistance(currItem.getPosition(), checkItem.getPosition());

			if(distance < deltaDistance)
			{
				deltaDistance = distance;
				nearstInDistance = currItem;
			}
		}

		if(nearstInDistance != null)
		{
			msg.append(" Nearest GPS data in distance: " + DateUtil.formatCalendarForLog(nearstInDistance.getTimeStamp()) +  " (" + nearstInDistance.getPosition().latitude + "; " + nearstInDistance.getPosition().longitude + ", acc: " + nearstInDistance.getAccuracy() + ")" + "\n");

			deltaTime = MEASURE_MAX_DISTANCE * 300000;
			currentTimeStamp = checkItem.getTimeStamp();

			double currDeltaTime;

			for(TrackData currItem : myTracks)
			{
				currDeltaTime = Math.abs(currentTimeStamp - currItem.getTimeStamp());

				if(currDeltaTime < deltaTime)
				{
					deltaTime = currDeltaTime;
					nearstInTime = currItem;
				}
			}

			if(nearstInTime != null)
			{
				msg.append(" Nearest GPS data in time: " + DateUtil.formatCalendarForLog(nearstInTime.getTimeStamp()) +  " (" + nearstInTime.getPosition().latitude + "; " + nearstInTime.getPosition().longitude + ", acc: " + nearstInTime.getAccuracy() + ")" + "\n");

				deltaTime = Math.abs(nearstInDistance.getTimeStamp() - checkItem.getTimeStamp());
				deltaDistance = getDistance(nearstInTime.getPosition(), checkItem.getPosition());
				// Speed is taken as km/h: dividing by 3.6 gives m/s, which is multiplied by the
				// gap in seconds. Example: 36 km/h is 10 m/s, and a 5000 ms gap gives 50 m, so a
				// deltaDistance of 120 m yields a realDistance of 70 m, which passes the 100 m
				// test.
				correctionDistance = Math.abs((checkItem.getSpeed() / 3.6) * (deltaTime / 1000));
				realDistance = Math.abs(deltaDistance - correctionDistance);

				msg.append(" deltaTime: ").append(deltaTime).append("\n");
				msg.append(" deltaDistance: ").append(deltaDistance).append("\n");
				msg.append(" correctionDistance: ").append(correctionDistance).append("\n");
				msg.append(" realDistance: ").append(realDistance).append("\n");
			}

			// If no own sample lies within the starting time bound, realDistance keeps its large
			// start value and the point fails.
			if(realDistance < MEASURE_DISTANCE)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Stops the measurement and, only when the network is connected, asks the server to make this
	 * device master of the selected vehicle. With no connection, nothing further is posted.
	 */
	private void updateMaster()
	{
		Log.i(LOG_TAG, "updateMaster");

		stopMasterProcess();

		if(MyApplication.getNetworkUtil().isConnected())
		{
			AsyncHttpClient httpClient = HttpManager.createNewAsyncHttpClient();
			httpClient.addHeader("Authorization", AppConf.getString("AppConf_AccessToken", ""));

			VehicleJsonStruct selectedVehicleData = AppConf.getCustomer().getVehicle();
			// The vehicle segment is the stored selection, falling back to the customer's vehicle
			// id, or empty when the customer has no vehicle.
			String selectedVehicleNumber = selectedVehicleData != null ? AppConf.getString("selectedvehicle", selectedVehicleData.getId()) : "";
			RequestParams params = new RequestParams();
			params.put("device_id", AppConf.getString("AppConf_UUID", ""));
			httpClient.post(System.getProperty("qualaza.api.url", "https://api.fleetnode.example") + "/vehicles/" + selectedVehicleNumber + "/set-master/" + AppConf.getString("AppConf_UUID", ""), params, new AsyncHttpResponseHandler()
			{
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
				{
					Log.i(LOG_TAG, "onSuccess");

					EventBus.getDefault().post(new Event(LOG_TAG, EventTypeEnum.MASTERPROCESS, EventResultTypeEnum.ACTION, DictionaryUtil.getDictionaryEntry("MASTER_DEVICE_PAIRED")));
					stopMasterProcess();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
				{
					Log.i(LOG_TAG, "onFailure");
					// A 400 response is handed to Utils.passwordResetedByOtherUser instead of
					// posting the not-master event.
					if(statusCode == 400)
					{
						Utils.passwordResetedByOtherUser();
					}
					else
					{
						EventBus.getDefault().post(new Event(LOG_TAG, EventTypeEnum.MASTERPROCESS, EventResultTypeEnum.ACTION, DictionaryUtil.getDictionaryEntry("MASTER_NOT_MASTER")));
					}
					stopMasterProcess();
				}
			});
		}
	}

	/**
	 * Returns 0 when either location is missing, so a start without a last-known fix adds nothing
	 * for the first fix.
	 */
	private double getDIstanceBetweenTwoLocation(Location checkLocation)
	{
		if(myLocation != null && checkLocation != null)
		{
			return getDistance(myLocation.getLatitude(), myLocation.getLongitude(), checkLocation.getLatitude(), checkLocation.getLongitude());
		}

		return 0;
	}

	private double getDistance(LatLng a, LatLng b)
	{
		return getDistance(a.latitude, a.longitude, b.latitude, b.longitude);
	}

	/**
	 * Haversine great-circle distance on a sphere of radius 6,371,000 m, so the result is in
	 * meters. Example: two points 0.001 degrees of latitude apart give about 111 m.
	 */
	private double getDistance(double a_lat, double a_lng, double b_lat, double b_lng)
	{
		Double dLat = (b_lat - a_lat) * (Math.PI/180);
		Double dLng = (b_lng - a_lng) * (Math.PI/180);
		Double a = Math.sin(dLat/2) * Math.sin(dLat/2) + Math.cos(a_lat * (Math.PI/180)) * Math.cos(b_lat * (Math.PI/180)) * Math.sin(dLng/2) * Math.sin(dLng/2);
		Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
		return Double.valueOf(6371000 * c);
	}

	/**
	 * Writes the string in pieces of at most 4000 characters, recursing on the rest. Example: a
	 * 9000-character string is logged as 4000, 4000 and 1000 characters.
	 */
	public void longInfo(String str)
	{
		if(str.length() > 4000)
		{
			Log.i("aa", str.substring(0, 4000));
			longInfo(str.substring(4000));
		}
		else
			Log.i("aa", str);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	public MasterUtil()
	{
		super("MasterUtil");
	}

	/**
	 * Gets the location service and a last-known fix before any command arrives. The GPS result
	 * replaces the network one, so the network fix is kept only if the GPS call throws.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();

		try
		{
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			try
			{
				myLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			myLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			isRunning = false;
			MyApplication.setMasterRunning(isRunning);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			EventBus.getDefault().post(new Event(LOG_TAG, EventTypeEnum.MASTERPROCESS, EventResultTypeEnum.ACTION, DictionaryUtil.getDictionaryEntry("MASTER_NOT_MASTER")));
		}
	}

	/**
	 * This override does not call the IntentService version, so commands are handled here on the
	 * main thread and onHandleIntent is not reached. Missing extras leave the command at 0, which
	 * matches no case. START_STICKY asks the system to restart the service after it is killed, and
	 * the null intent it then gets is skipped.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if(intent!= null)
		{
			int command = 0;

			try
			{
				command = intent.getExtras().getInt(INTENT_MASTER_ACTION);
			} catch(Exception e){}

			switch(command)
			{
				case COMMAND_START_MASTER:
					startMasterProcess();
					break;
				case COMMAND_STOP_MASTER:
					if(isRunning) stopMasterProcess();
					break;
				case COMMAND_ADDDATA_MASTER:
					StatusJsonStruct terminalData;
					terminalData = intent.getExtras().getParcelable(INTENT_MASTER_DATA);
					postNewPositionFromAlarm(terminalData);
					break;
			}
		}

		return START_STICKY;
	}

	@Override
	protected void onHandleIntent(Intent intent) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * Destroying the service also ends any running measurement and unsubscribes from GPS.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		stopMasterProcess();
	}

	public static final String SOURCE_TAG = "util.MasterUtil";
}
