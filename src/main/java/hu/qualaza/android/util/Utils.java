/*
 * Application-wide helpers: a one-time first-start setup of screen size, density, language index
 * and device UUID in AppConf, and a family of session-ending calls that each wipe the stored
 * credentials and then post an Event on the default EventBus so subscribers can react. It also
 * holds a password strength check, a plain timestamped text logger, a test-build check and two map
 * colour pickers for parking price and availability.
 */
package hu.qualaza.android.util;

import android.content.ContentResolver;
import android.graphics.Color;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.BuildConfig;
import hu.qualaza.android.MyApplication;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Utils {
	private static final String LOG_TAG = "Utils";
	
	public static void init(DisplayMetrics displayMetrics) {		
		try {
    	// The flag is cleared only as the last step, so if anything above it throws, the whole
    	// setup reruns on the next start.
    	if (AppConf.getBoolean("AppCond_FirstStartToInit", true)) {
        	int dpi = displayMetrics.densityDpi;
        	
        	AppConf.putInt("AppConf_ScreenHeight", displayMetrics.heightPixels);
        	AppConf.putInt("AppConf_ScreenWidth", displayMetrics.widthPixels);
        	// Only the four listed densities are stored; any other value leaves AppConf_Dpi
        	// untouched.
        	switch (dpi) 
        	{
              case 320:
            	AppConf.putInt("AppConf_Dpi", 320);
                break;
              case 240:
              	AppConf.putInt("AppConf_Dpi", 240);
                break;
              case 160:
              	AppConf.putInt("AppConf_Dpi", 160);
                break;
              case 120:
            	AppConf.putInt("AppConf_Dpi", 120);
                break;
              default:
                break;
        	}
        	
        	// KTI builds always use language index 0; other builds map the device language: hu 0,
        	// de 2, ro 3, nl 4, sk 5, and everything else 1.
        	if (BuildConfig.COMPANY.isKTI()) {
            	AppConf.putInt("AppConf_Language", 0);        		
        	}
        	else {
				String language;
				try {
					language = Locale.getDefault().getLanguage();
				} catch (Exception ex) {
					language = "hu";
				}
				if ("hu".equals(language)) {
					AppConf.putInt("AppConf_Language", 0);
				} else if ("de".equals(language)) {
					AppConf.putInt("AppConf_Language", 2);
				} else if ("ro".equals(language)) {
					AppConf.putInt("AppConf_Language", 3);
				} else if ("nl".equals(language)) {
					AppConf.putInt("AppConf_Language", 4);
                } else if ("sk".equals(language)) {
                    AppConf.putInt("AppConf_Language", 5);
				} else {
					AppConf.putInt("AppConf_Language", 1);
				}        		
        	}

        	// A UUID that is already stored is kept, so the device id stays stable across
        	// reinstalls of settings that keep AppConf.
        	if ("".equals(AppConf.getString("AppConf_UUID", ""))) {
            	AppConf.putString("AppConf_UUID", getUUID());        		
        	}
        	
        	AppConf.putBoolean("AppCond_FirstStartToInit", false);
    	}    	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
    /**
     * Uses ANDROID_ID and appends a random UUID only when that id is empty; a null id makes equals
     * throw, so the catch falls back to a random UUID; the result is always upper-cased.
     */
    private static String getUUID() {
    	String uuid = "";
    	
    	try {
			ContentResolver cr = MyApplication.getContext().getContentResolver(); 
			String device_uuid = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID); 
			String dimension_uuid = "";
			if (device_uuid.equals("")) {
				dimension_uuid = UUID.randomUUID().toString();
			}
			uuid = device_uuid + dimension_uuid;
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    		
			uuid = UUID.randomUUID().toString();
    	}
		return uuid.toUpperCase();
	}
    
    /**
     * This and the following session helpers clear the credentials first so subscribers already
     * see a logged-out state when the event arrives.
     */
    public static void passwordResetedByOtherUser() {
		clearUserData();
		EventBus.getDefault().post(new Event("", EventTypeEnum.PASSWORDRESETEDBYOTHER, EventResultTypeEnum.ACTION, ""));
    }
    
    public static void forceLogout() {
    	clearUserData();
		EventBus.getDefault().post(new Event("", EventTypeEnum.FORCELOGOUT, EventResultTypeEnum.ACTION, ""));
    }    

    /**
     * Differs from forceLogout only by the "ForceV2" data string, which lets subscribers tell the
     * two cases apart.
     */
    public static void forceLogout2() {
		clearUserData();
		EventBus.getDefault().post(new Event("", EventTypeEnum.FORCELOGOUT, EventResultTypeEnum.ACTION, "ForceV2"));    	
    }    
    
    public static void badLoginInput() {
		clearUserData();
		EventBus.getDefault().post(new Event("", EventTypeEnum.HTTP_AUTHENTICATEAPPANDUSER, EventResultTypeEnum.FAILURE, ""));    	
    }

    public static void badLoginInput2(String data) {
		clearUserData();
		EventBus.getDefault().post(new Event("", EventTypeEnum.HTTP_AUTHENTICATEAPPANDUSER, EventResultTypeEnum.FAILURE, data));    	
    }    
    
    public static void noVPN() {
		clearUserData();
    	EventBus.getDefault().post(new Event("", EventTypeEnum.HTTP_NOVPN, EventResultTypeEnum.FAILURE, ""));    	
    }

    public static void moreUser() {
		clearUserData();
    	EventBus.getDefault().post(new Event("", EventTypeEnum.HTTP_MOREUSER, EventResultTypeEnum.FAILURE, ""));
    }
    
    public static void userLocked() {
		clearUserData();
    	EventBus.getDefault().post(new Event("", EventTypeEnum.HTTP_USER_LOCKED, EventResultTypeEnum.FAILURE, ""));    	
    }
    
    /**
     * Requires a digit, a lowercase letter, an uppercase letter, one of @#$%^&+=!?, no whitespace,
     * and at least 8 characters: "Abcdef1!" passes, "abcdef1!" fails for lack of an uppercase
     * letter; a null password throws.
     */
    public static boolean isStrongPassword(String password) {
    	return password.matches("(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=!?])(?=\\S+$).{8,}");
    }
    
    /**
     * Posts the same event as badLoginInput, so subscribers cannot tell a registration failure
     * from a bad login.
     */
    public static void unSuccesGCMRegistration() {
		clearUserData();
    	EventBus.getDefault().post(new Event("", EventTypeEnum.HTTP_AUTHENTICATEAPPANDUSER, EventResultTypeEnum.FAILURE, ""));    	
    }    
    
    /**
     * Key names are used exactly as spelled; changing one would orphan the value already saved
     * under it.
     */
    private static void clearUserData() {
    	 AppConf.putString("AppConf_Passwrod", "");
    	 AppConf.putBoolean("AppConf_PasswordSave", false);
		 AppConf.putBoolean("AppConf_UserLoggedIn", false);    	
    }

    public static void appendLog(String text)
    {       
       appendLog("vemoco", text);
    }
    
    /**
     * Writes to name + ".txt" in the external storage root, one timestamped line per call; IO
     * errors are swallowed, and FileWriter in append mode creates the file even if the
     * createNewFile attempt failed.
     */
    public static void appendLog(String name, String text)
    {       
       File logFile = new File(Environment.getExternalStorageDirectory() + "/" + name + ".txt");
       if (!logFile.exists())
       {
          try
          {
             logFile.createNewFile();
          } 
          catch (IOException e)
          {
          }
       }
       try
       {
          //BufferedWriter for performance, true to set append to file flag
          BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)); 
          buf.append(DateUtil.getDateAsString(new Date(), "yyyy-MM-dd HH:mm:ss") + ": " + text);
          buf.newLine();
          buf.close();
       }
       catch (IOException e)
       {
       }
    }   
    
    /**
     * Test builds are told apart only by "tst" appearing in the application id.
     */
    public static boolean isTST() {
    	return BuildConfig.APPLICATION_ID.contains("tst");
    }
    
    /**
     * Picks one of three colours by price band per currency: £ below 17, below 33, else; Ft below
     * 350, below 800, else. Ft 500 falls in the middle band. An empty currency counts as Ft; an
     * unknown currency or null price throws and is caught, returning the lowest-band colour.
     */
    public static int getParkopediaColorByPrice(Double price, String currency) {
    	try {
			Map<String, Double[]> borders = new HashMap<String, Double[]>();
	   		if (TextUtils.isEmpty(currency)) {
	   			currency = "Ft";
	   		}
			borders.put("£", new Double[]{17d, 33d});
			borders.put("Ft", new Double[]{350d, 800d});

	    	if (price < borders.get(currency)[0]) {
	    		return Color.parseColor("#70B059");
	    	}
	    	else if (price < borders.get(currency)[1]) {
	    		return Color.parseColor("#e08e25");
	    	}    		
	    	else {
	    		return Color.parseColor("#D26145");
	    	}    			
		} catch (Exception ex) {
			return Color.parseColor("#70B059");
		}
    }

    @SuppressWarnings("ResourceType")
	public static int getParkopediaColorByAvailability(String availability) {
		// The empty check runs before the switch because switching on a null String would throw.
		if (TextUtils.isEmpty(availability)) {
			return getParkopediaDefaultColor();
		}

		// Matching is case-sensitive, so "Low" falls to the default grey.
		switch(availability) {
			case "low":
				return Color.parseColor("#EC6C01");
			case "mid":
				return Color.parseColor("#EBAD21");
			case "high":
				return Color.parseColor("#0FD50C");
			default:
				return getParkopediaDefaultColor();
		}
	}

	private static int getParkopediaDefaultColor() {
		return Color.GRAY;
	}
}
