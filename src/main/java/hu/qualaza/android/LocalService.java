/*
 * Plays spoken alert sounds from the app's assets in response to start commands. A play command
 * carries a list of alert records, each mapped to an AlertEnum and queued; a stop command resets
 * the players and clears the queue. The queue, both MediaPlayer instances and the lock are static,
 * so they are shared by every instance of the service in the process. Playback runs as a chain:
 * startPlay plays the queue head, and its completion listener resets the player, drops the head
 * and calls startPlay again until the queue is empty, when the service stops itself.
 */
package hu.qualaza.android;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.IBinder;
import android.os.Parcelable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import hu.qualaza.android.data.enums.AlertEnum;
import hu.qualaza.android.net.jsonstruct.AlertsDataJsonStruct;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.managers.LanguageManager;

import java.util.ArrayList;

public class LocalService extends IntentService {

	/**
	 * Extra key for the int command. Despite the name, onStartCommand reads it to choose between
	 * COMMAND_PLAY_SOUNDS and COMMAND_STOP_PLAY.
	 */
	public final static String INTENT_PLAY_ACTION = "LocalService_Play_Action";
	/**
	 * Extra key for the parcelable ArrayList whose items are cast to AlertsDataJsonStruct.
	 */
	public final static String INTENT_PLAY_DATA = "LocalService_Play_Data";

	/**
	 * Any other value, including the 0 left when the extra is missing, matches no case and is
	 * ignored.
	 */
	public static final int COMMAND_PLAY_SOUNDS = 10;
	public static final int COMMAND_STOP_PLAY = 20;

	/**
	 * Created in onCreate only if still null, and re-created in startPlay if null, so a recreated
	 * service reuses the existing players.
	 */
	private static MediaPlayer soundPlayer = null;
	private static MediaPlayer protectionPlayer = null;
	private static Object syncObject = new Object();
	/**
	 * Alerts waiting to play, with index 0 being the one now playing. addSound, remove and
	 * stopPlay change it under syncObject; startPlay reads it without the lock.
	 */
	private final static ArrayList<AlertEnum> queue = new ArrayList<AlertEnum>();

	private StatePhoneReceiver myPhoneStateListener;
	private TelephonyManager manager;
	/**
	 * An off-hook transition stops playback only while callFromApp is true; that flag is then
	 * cleared and callFromOffHook is set until the line goes idle.
	 */
	private boolean callFromApp = false;
	private boolean callFromOffHook = false;

	public LocalService() {
		// IntentService needs a worker thread name, and an empty one is passed.
		super("");
	}

	public LocalService(final String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The listener is an inner class, so it can read the call flags and call stopPlay on this
		// instance.
		myPhoneStateListener = new StatePhoneReceiver(this);
		manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		manager
				.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		if (soundPlayer == null) {
			if (logging)
				UIUtil.writeToLogFile("pushteszt.txt",
						"startplay create mediaplayer");
			
			soundPlayer = new MediaPlayer();
		}

		if (protectionPlayer == null) {
			if (logging)
				UIUtil.writeToLogFile("pushteszt.txt",
						"startplay create protectionplayer");

			protectionPlayer = new MediaPlayer();
		}
	}

	/**
	 * Commands are handled here on the main thread rather than through onHandleIntent.
	 * START_STICKY makes the system restart the service after it is killed; such a restart may
	 * bring a null intent, which is skipped.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			int commandAction = 0;
			// A missing extras bundle throws here and is swallowed, leaving commandAction at 0 so
			// neither case runs.
			try {
				commandAction = intent.getExtras().getInt(INTENT_PLAY_ACTION);
				
				if (logging)
					UIUtil.writeToLogFile("pushteszt.txt",
							"startplay command: " + commandAction);
			} catch (Exception e) {
				if (logging)
					UIUtil.writeToLogFile("pushteszt.txt",
							"startplay command exception " + e.getMessage());
			}
			switch (commandAction) {
			case COMMAND_STOP_PLAY:
				if (logging)
					UIUtil.writeToLogFile("pushteszt.txt", " call stopplay");
				
				stopPlay();
				break;

			case COMMAND_PLAY_SOUNDS:
				try {
					ArrayList<Parcelable> mList = intent.getExtras()
							.getParcelableArrayList(INTENT_PLAY_DATA);

					if (mList != null) {

						// Each record's table value and type id are concatenated into one string
						// key for AlertEnum.fromString.
						for (Parcelable item : mList) {
							AlertsDataJsonStruct json = (AlertsDataJsonStruct) item;
							AlertEnum ae = AlertEnum.fromString(json.getTable()
									+ json.getType().getId());

							if (logging)
								UIUtil.writeToLogFile("pushteszt.txt",
										"COMMAND_PLAY_SOUNDS: "
												+ json.getTable()
												+ json.getType().getId());

							addSound(ae);

							// Together with the first addSound, protection and power alerts end up
							// queued three times in a row.
							if (AlertEnum.PROTECTION.equals(ae)
									|| AlertEnum.POWER.equals(ae)) {
								// Duplázás
								addSound(ae);
								addSound(ae);
							}
						}
					} else {
						if (logging)
							UIUtil.writeToLogFile("pushteszt.txt",
									"COMMAND_PLAY_SOUNDS: item is null");
					}

					// The chain starts only when neither player is busy. Otherwise the newly
					// queued items are reached by the completion listener's next startPlay call.
					if (!protectionPlayer.isPlaying()
							&& !soundPlayer.isPlaying()) {
						if (logging)
							UIUtil.writeToLogFile("pushteszt.txt",
									"call startplay");

						startPlay();
						
					} else {
						if (logging)
							UIUtil.writeToLogFile("pushteszt.txt",
									"dont call startplay: protectionplaying"
											+ protectionPlayer.isPlaying()
											+ ", mplaying: "
											+ soundPlayer.isPlaying());
					}
				} catch (Exception e) {
					// Any failure, such as an item of another type, ends this command; items
					// queued before the failure stay in the queue.
					if (logging)
						UIUtil.writeToLogFile("pushteszt.txt", "exception1: "
								+ e.getMessage());
				}
				break;
			}
		}
		return START_STICKY;
	}

	/**
	 * Acts only while the protection player is playing. It resets that player and drops the queue
	 * head as the entry the loop was playing.
	 */
	private void stopProtectionLooping() {
		if (protectionPlayer != null && protectionPlayer.isPlaying()) {
			protectionPlayer.reset();
			remove(0);
		}
	}

	/**
	 * Stops the regular player, then plays the protection sound from assets on the protection
	 * player in an endless loop until stopProtectionLooping resets it. A failure to open or
	 * prepare the asset is logged, and the loop does not start.
	 */
	private void startProtectionLoop() {
		try {
			if (soundPlayer != null && soundPlayer.isPlaying()) {
				soundPlayer.reset();
			}

			if (protectionPlayer == null) {
				protectionPlayer = new MediaPlayer();
			}
			
			if (logging)
				UIUtil.writeToLogFile("pushteszt.txt", "startProtectionLoop");

			String filePath = getFilePath(AlertEnum.PROTECTION);
			AssetFileDescriptor descriptor = MyApplication.getContext()
					.getAssets().openFd(filePath);
			// Assets are packed inside the APK, so the player gets the offset and length within
			// the shared descriptor, not a whole file.
			long start = descriptor.getStartOffset();
			long end = descriptor.getLength();

			protectionPlayer.setDataSource(descriptor.getFileDescriptor(),
					start, end);
			protectionPlayer.prepare();
			protectionPlayer.setLooping(true);
			protectionPlayer.start();
		} catch (Exception e) {

			if (logging)
				UIUtil.writeToLogFile("pushteszt.txt",
						"startProtectionLoop exception " + e.getMessage());
			
			e.printStackTrace();
		}
	}

	/**
	 * The queue is cleared only when the regular player was playing. If it was idle, the method
	 * returns early and queued items stay.
	 */
	private void stopPlay() {
		// Check protection
		stopProtectionLooping();

		if (soundPlayer != null && soundPlayer.isPlaying()) {
			soundPlayer.reset();
		} else {
			return;
		}

		synchronized (syncObject) {
			try {
				// Removing the list from itself empties it, the same as clear.
				queue.removeAll(queue);

				if (logging)
					UIUtil.writeToLogFile("pushteszt.txt", "stopplay queue: "
							+ queue.size());
			} catch (Exception e) {
				if (logging)
					UIUtil.writeToLogFile("pushteszt.txt",
							"startplay remove queue exception "
									+ e.getMessage());
			}
		}
	}

	/**
	 * Plays the queue head and chains to the next entry on completion; an empty queue ends the
	 * chain and stops the service. Both branches below play the item the same way; only their log
	 * lines differ.
	 */
	private void startPlay() {
		if (queue == null || queue.size() <= 0) {
			if (logging)
				UIUtil.writeToLogFile("pushteszt.txt", "startplay queue is null");
			stopSelf();
			return;
		}

		if (logging)
			UIUtil.writeToLogFile("pushteszt.txt", "startplay queue size:"
					+ queue.size());

		try {

			if (soundPlayer == null) {
				soundPlayer = new MediaPlayer();
			}

			if (AlertEnum.PROTECTION.equals(queue.get(0))
					|| AlertEnum.POWER.equals(queue.get(0))) {

				if (logging)
					UIUtil.writeToLogFile("pushteszt.txt",
							"startplay protection or power");
				
				AssetFileDescriptor descriptor = MyApplication.getContext()
						.getAssets().openFd(getFilePath(queue.get(0)));

				if (logging)
					UIUtil.writeToLogFile("pushteszt.txt",
							"startplay not protection and power");
				if (logging)
					UIUtil.writeToLogFile("pushteszt.txt",
							"startplay descriptor: "
									+ getFilePath(queue.get(0)));

				long start = descriptor.getStartOffset();
				long end = descriptor.getLength();

				if (logging)
					UIUtil.writeToLogFile("pushteszt.txt",
							"startplay descriptor filestart, end: " + start
									+ "," + end);

				// setDataSource needs an idle player, which is why every path that finishes or
				// skips an item calls reset before the next startPlay.
				soundPlayer.setDataSource(descriptor.getFileDescriptor(),
						start, end);
				// The player keeps its own reference to the data, so the descriptor can be closed
				// before prepare.
				descriptor.close();
				soundPlayer.prepare();
				soundPlayer.start();
				// Example: with queue [A, P, P, P], four completions pop one entry each; the fifth
				// startPlay sees an empty queue and calls stopSelf.
				soundPlayer
						.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								try {
									if (logging)
										UIUtil.writeToLogFile("pushteszt.txt",
												"startplay setOnCompletionListener3");
									
									soundPlayer.reset();
									remove(0);
									startPlay();
								} catch (Exception e) {
									if (logging)
										UIUtil.writeToLogFile("pushteszt.txt",
												"startplay exception "
														+ e.getMessage());
									
									e.printStackTrace();
								}
							}
						});
			} else {

				AssetFileDescriptor descriptor = MyApplication.getContext()
						.getAssets().openFd(getFilePath(queue.get(0)));

				if (logging)
					UIUtil.writeToLogFile("pushteszt.txt",
							"startplay not protection and power");
				if (logging)
					UIUtil.writeToLogFile("pushteszt.txt",
							"startplay descriptor: "
									+ getFilePath(queue.get(0)));

				long start = descriptor.getStartOffset();
				long end = descriptor.getLength();

				if (logging)
					UIUtil.writeToLogFile("pushteszt.txt",
							"startplay descriptor filestart, end: " + start
									+ "," + end);
				
				// Same sequence as the branch above.
				soundPlayer.setDataSource(descriptor.getFileDescriptor(),
						start, end);
				descriptor.close();
				soundPlayer.prepare();
				soundPlayer.start();
				soundPlayer
						.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								try {
									if (logging)
										UIUtil.writeToLogFile("pushteszt.txt",
												"startplay setOnCompletionListener3");
									
									soundPlayer.reset();

									remove(0);
									startPlay();

								} catch (Exception e) {
									if (logging)
										UIUtil.writeToLogFile("pushteszt.txt",
												"startplay exception "
														+ e.getMessage());
									
									e.printStackTrace();
								}
							}
						});
			}
		} catch (Exception e) {

			if (logging)
				UIUtil.writeToLogFile("pushteszt.txt", "startplay exception2 "
						+ e.getMessage());
			// Skip the item that cannot be played and go on with the rest.
			soundPlayer.reset();
			remove(0);
			// If each remaining item fails, this recursion removes them one by one until the empty
			// check ends it.
			startPlay();
			
			e.printStackTrace();
		}
	}

	/**
	 * An out-of-range index, such as 0 on an empty queue, is caught and logged rather than thrown.
	 */
	private void remove(int index) {
		synchronized (syncObject) {
			try {
				queue.remove(index);
				
				if (logging)
					UIUtil.writeToLogFile("pushteszt.txt",
							"startplay remove queue item " + queue.size());
			} catch (Exception e) {

				if (logging)
					UIUtil.writeToLogFile("pushteszt.txt", "startplay exception "
							+ e.getMessage());
			}
		}
	}

	/**
	 * Queues the alert only if getFilePath gives a non-null path; alerts whose voice id is empty
	 * are dropped.
	 */
	private void addSound(AlertEnum ae) {
		synchronized (syncObject) {

			try {
				String path = getFilePath(ae);
				
				if (path != null) {
					queue.add(ae);	
					
					if (logging)
						UIUtil.writeToLogFile("pushteszt.txt", "addsound: "
								+ path);				
				} else {
					if (logging)
						UIUtil.writeToLogFile("pushteszt.txt", "addsound: filepath is null: "
								+ ae.name());	
				}
			} catch (Exception e) {
				if (logging)
					UIUtil.writeToLogFile("pushteszt.txt", "addsound exception "
								+ e.getMessage());
				
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the asset path voices-<lang>/<voice id> from the saved language index, falling back
	 * to the phone's language when none is saved. For example, index 2 with voice id v gives
	 * voices-de/v. Indexes 4 and 5 also use the English folder; any index outside 0 to 5 adds no
	 * folder, so the path starts with a slash.
	 */
	private String getFilePath(AlertEnum ae) {
		StringBuilder buffer = new StringBuilder();
		if (ae != null) {

			int lang = AppConf.getInt("AppConf_Language",
					LanguageManager.getPhoneLang(getApplicationContext()));

			// 0 magyar 1 angol 2 német 3 román 4 angol 5 angol
			if (lang == 0) {
				buffer.append("voices-hu");
			} else if (lang == 1) {
				buffer.append("voices-en");
			} else if (lang == 2) {
				buffer.append("voices-de");
			} else if (lang == 3) {
				buffer.append("voices-ro");
			} else if (lang == 4) {
				buffer.append("voices-en");
			} else if (lang == 5) {
				buffer.append("voices-en");
			}

			buffer.append("/");

			String voiceResId = AlertEnum.getVoice(ae);

			// An empty voice id means the alert has no sound, and returning null makes addSound
			// skip it.
			if ("".equals(voiceResId)) {

				return null;
			}

			buffer.append(voiceResId);

			Log.i("test", "voice: " + buffer.toString());
		}
		return buffer.toString();
	}

	/**
	 * Unregisters the call-state listener; the static players and queue are left as they are.
	 */
	@Override
	public void onDestroy() {
		if (manager != null) {
			manager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}

	/**
	 * Left empty because the overridden onStartCommand never hands intents to the worker thread.
	 */
	@Override
	protected void onHandleIntent(Intent arg0) {

	}

	public class StatePhoneReceiver extends PhoneStateListener {

		Context context;

		public StatePhoneReceiver(Context context) {
			super();
			this.context = context;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:

				// Playback stops on off-hook only when callFromApp is set.
				if (callFromApp) {
					callFromApp = false;
					callFromOffHook = true;
					stopPlay();
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:

				// Going idle only clears the flag; playback is not resumed.
				if (callFromOffHook) {
					callFromOffHook = false;
				}
				break;
			}
		}
	};

	/**
	 * Gates every log-file write; with false, none of the logging branches run.
	 */
	boolean logging = false;
}
