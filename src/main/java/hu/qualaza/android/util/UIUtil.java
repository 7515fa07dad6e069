/*
 * Static helpers for the UI layer: alert and progress dialogs, number and duration formatting,
 * status-bar measurement, appending to log files on external storage, checking dashboard
 * calibration coefficients, and mapping an emergency-call index to an icon. Button captions come
 * from DictionaryUtil by key, so every dialog follows the app's chosen language. The only state
 * the methods share is the qualaZaLog directory, which both log writers create on demand and
 * append to.
 */
package hu.qualaza.android.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.util.Log;
import android.view.Window;

import hu.qualaza.android.R;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.DashBoardJsonStruct;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UIUtil {
    /**
     * Shows a message with one neutral OK button whose listener does nothing, so pressing it only
     * closes the dialog.
     */
    public static void showAlertMessage(final Context context, final String message) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(message);
				builder.setNeutralButton(DictionaryUtil.getDictionaryEntry("BTN_OK"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {					
					}
				});						
				builder.show();
    }

    /**
     * Same as the String overload, but a Spanned message keeps its styling in the dialog.
     */
    public static void showAlertMessage(final Context context, final Spanned message) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(message);
				builder.setNeutralButton(DictionaryUtil.getDictionaryEntry("BTN_OK"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {					
					}
				});						
				builder.show();
    }

    /**
     * The caller's listener runs when OK is pressed; a null listener just lets the button close
     * the dialog.
     */
    public static void showAlertMessage(final Context context, final String message, final DialogInterface.OnClickListener onClickListener) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(message);
				builder.setNeutralButton(DictionaryUtil.getDictionaryEntry("BTN_OK"), onClickListener);						
				builder.show();					
    }
    
    public static void showHintMessage(final Context context, final String message) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setNeutralButton(DictionaryUtil.getDictionaryEntry("BTN_OK"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {					
			}
		});
		// Cancelable lets back or an outside tap close the hint too, which the plain alert helpers
		// leave at the builder default.
		builder.setCancelable(true);
		builder.show();
    }    
    
    /**
     * OK (neutral) reports onOkPressed and Retry (positive) reports onRetryPressed; with a null
     * listener both buttons only close the dialog.
     */
    public static void showRetryAlertMessage(final Context context, final String message, final RetryListener retryListener) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(message);
				builder.setNeutralButton(DictionaryUtil.getDictionaryEntry("BTN_OK"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (retryListener != null) {
							retryListener.onOkPressed();
						}						
					}
				});	
				builder.setPositiveButton(DictionaryUtil.getDictionaryEntry("BTN_RETRY"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (retryListener != null) {
							retryListener.onRetryPressed();
						}			
					}
				});						
				builder.show();
    }
    
    /**
     * Cancel is the neutral button and is reported through onOkPressed, while OK is the positive
     * button and is reported through onRetryPressed, so callers put their confirm action in
     * onRetryPressed.
     */
    public static void showOkCancelAlertMessage(final Context context, final String message, final RetryListener retryListener) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(message);
				builder.setNeutralButton(DictionaryUtil.getDictionaryEntry("BTN_CANCEL"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (retryListener != null) {
							retryListener.onOkPressed();
						}						
					}
				});	
				builder.setPositiveButton(DictionaryUtil.getDictionaryEntry("BTN_OK"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (retryListener != null) {
							retryListener.onRetryPressed();
						}			
					}
				});						
				builder.show();
    }    
    
    /**
     * Cancel goes to onOkPressed and Retry to onRetryPressed, the same callback layout as
     * showOkCancelAlertMessage.
     */
    public static void showRetryCancelAlertMessage(final Context context, final String message, final RetryListener retryListener) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(message);
				builder.setNeutralButton(DictionaryUtil.getDictionaryEntry("BTN_CANCEL"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (retryListener != null) {
							retryListener.onOkPressed();
						}						
					}
				});	
				builder.setPositiveButton(DictionaryUtil.getDictionaryEntry("BTN_RETRY"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (retryListener != null) {
							retryListener.onRetryPressed();
						}			
					}
				});							
				builder.show();
    }

    /**
     * Shows a spinner the user cannot dismiss and returns it; the caller must close it later with
     * dismissProgressFragment.
     */
    public static ProgressDialog showProgressFragment(final Context context, final String message) {
    	ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("");
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		return progressDialog;
    }
    
    /**
     * Identical to showProgressFragment except back can dismiss it, so the caller's work may still
     * be running after the dialog is gone.
     */
    public static ProgressDialog showProgressFragmentCancelable(final Context context, final String message) {
    	ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("");
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
		return progressDialog;
    }
  
    /**
     * Null is accepted so callers can dismiss a dialog that was never shown.
     */
    public static void dismissProgressFragment(final ProgressDialog progressDialog) {    	
    	if (progressDialog != null) {
    		progressDialog.dismiss();
    	}
    }    
    
    /**
     * Borrows the default locale's symbols, so the separator follows the device: 3.14159 becomes
     * "3.14", or "3,14" under a comma locale; DecimalFormat rounds half-even by default.
     */
    public static String formatDoubleToTwoDecimal(double number) {
    	DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance();
    	DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
    	DecimalFormat fmt = new DecimalFormat("0.00", dfs);
    	return fmt.format(number);
    }

    /**
     * Rounds to a whole number with half-even rounding, so 1.5 gives "2" and 0.5 gives "0".
     */
    public static String formatDoubleToInteger(double number) {
    	DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance();
    	DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
    	DecimalFormat fmt = new DecimalFormat("0", dfs);
    	return fmt.format(number);
    }

    /**
     * Takes a count of seconds; 3725 gives hour 1 and minute (3725 - 3600) / 60 = 2.08, truncated
     * to 2, so "01:02"; leftover seconds are dropped and %02d is a minimum width, so 100 hours
     * prints as "100".
     */
    public static String formatDoubleToHourMinutes(double number) {
    	double hourDouble = number / 3600;
		int hour = (int)hourDouble;
		double minuteDouble = (number - hour * 3600) / 60;
		int minute = (int)minuteDouble;		
		return String.format("%02d", hour) + ":" + String.format("%02d", minute);
    }
    
    /**
     * The visible display frame excludes the status bar, so its top edge in screen pixels gives
     * the bar height used by ViewHelper to shift points.
     */
    public static int getStatusBarHeight(FragmentActivity activity) { 
    	  Rect rectangle = new Rect();
    	  Window window = activity.getWindow();
    	  window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
    	  return rectangle.top;    	
    	}
    
    public static void writeToLogFile(String fileName, String text) {
    	String DATE_FORMAT_NOW = "yyyy.MM.dd_HH:mm:ss";    	
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        String currentDate = sdf.format(new Date());
    	// The timestamp is appended to the text itself, so it sits inside the asterisk frame
    	// written below.
    	text += "(" + currentDate + ")\n";

        String path = Environment.getExternalStorageDirectory().toString();
    	File dir = new File(path + "/qualaZaLog");
    	if(!dir.exists()) {
    		dir.mkdirs();
    	}
    	File file = new File (dir, fileName);

    	try {    
	    	if(!file.exists()) { 
	    		file.createNewFile();    	
	    	}
	    	
	    	// Seeking to the current length makes each write an append after earlier entries.
	    	long currentPos = file.length();
	    	
	    	RandomAccessFile raf = new RandomAccessFile(file, "rw");
	    	raf.seek(currentPos);
	    	// RandomAccessFile.writeBytes keeps only the low byte of each char, so characters
	    	// beyond Latin-1 are not stored as typed.
	    	raf.writeBytes("*********\n");
	    	raf.writeBytes(text);
	    	raf.writeBytes("*********\n");
	    	raf.close(); 
    	}
    	catch(IOException ex) {
    		Log.e("UIUtil", "hiba a logfájl írásánál, " + ex.getMessage());
    	}
    }
    
    public static void writeToLogFileAndSendToServer(String fileName, String text) {
    	String DATE_FORMAT_NOW = "yyyy.MM.dd_HH:mm:ss";    	
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        String currentDate = sdf.format(new Date());
    	// The timestamped copy goes into a separate variable so the original text stays unchanged
    	// for the server call.
    	String logText = text + "(" + currentDate + ")\n";

        String path = Environment.getExternalStorageDirectory().toString();
    	File dir = new File(path + "/qualaZaLog");
    	if(!dir.exists()) {
    		dir.mkdirs();
    	}
    	File file = new File (dir, fileName);

    	try {    
	    	if(!file.exists()) { 
	    		file.createNewFile();    	
	    	}
	    	
	    	long currentPos = file.length();
	    	
	    	RandomAccessFile raf = new RandomAccessFile(file, "rw");
	    	raf.seek(currentPos);
	    	raf.writeBytes("*********\n");
	    	raf.writeBytes(logText);
	    	raf.writeBytes("*********\n");
	    	raf.close(); 
    	}
    	catch(IOException ex) {
    		// The server send below runs after this catch, so it happens even when the local file
    		// could not be written.
    		Log.e("UIUtil", "hiba a logfájl írásánál, " + ex.getMessage());
    	}
    	
    	// the server receives the text without the timestamp
    	new HttpManager().sendMobileLog(text);
    }
    
    /**
     * Reads the dashboard data of the current customer; a coefficient exactly equal to 1 or 1.01
     * marks the device as uncalibrated, and any exception, such as a missing customer or
     * dashboard, also yields false.
     */
    public static boolean isCalibrated() {
		try {
	    	boolean calibrated = true;
	    	DashBoardJsonStruct dashBoardJsonStruct = AppConf.getCustomer().getDashBoardData();    	    	
	    	if (dashBoardJsonStruct.getM_coeff() == 1 || dashBoardJsonStruct.getM_coeff() == 1.01) {
	    		calibrated = false;
	    	}
	    	if (dashBoardJsonStruct.getO_coeff() == 1 || dashBoardJsonStruct.getO_coeff() == 1.01) {
	    		calibrated = false;
	    	}
	    	return calibrated;
		}
		catch (Exception ex) {
			return false;
		}
    }
    
    /**
     * Same check as the no-argument version, applied to the given struct; a null struct makes the
     * call throw, which the catch turns into false.
     */
    public static boolean isCalibrated(DashBoardJsonStruct dashBoardJsonStruct) {
		try {
	    	boolean calibrated = true;
	    	if (dashBoardJsonStruct.getM_coeff() == 1 || dashBoardJsonStruct.getM_coeff() == 1.01) {
	    		calibrated = false;
	    	}
	    	if (dashBoardJsonStruct.getO_coeff() == 1 || dashBoardJsonStruct.getO_coeff() == 1.01) {
	    		calibrated = false;
	    	}
	    	return calibrated;
		}
		catch (Exception ex) {
			return false;
		}
    }    
    
    /**
     * Formats epoch milliseconds in the default time zone with the given pattern; an invalid
     * pattern makes SimpleDateFormat throw IllegalArgumentException, which is not caught here.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
	    SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(milliSeconds);
	    return formatter.format(calendar.getTime());
    }
    
    /**
     * Maps a zero-based index to its coloured icon, so 2 gives icon_call_03.
     */
    public static int getActiveEmergencyCallIcon(int emergencyCallNumber) {
    	int icon;
    	switch(emergencyCallNumber) {
    	case 0:
    		icon = R.drawable.icon_call_01;
    		break;
    	case 1:
    		icon = R.drawable.icon_call_02;
    		break;
    	case 2:
    		icon = R.drawable.icon_call_03;
    		break;
    	case 3:
    		icon = R.drawable.icon_call_04;
    		break;
    	case 4:
    		icon = R.drawable.icon_call_05;
    		break;
    	case 5:
    		icon = R.drawable.icon_call_06;
    		break;
    	default:
    		// -1 is not a valid resource id, so callers must check for it before using the result.
    		icon = -1;
    		break;
    	}
    	return icon;
    }

    /**
     * Grey counterpart of getActiveEmergencyCallIcon with the same 0 to 5 mapping and -1 for
     * anything else.
     */
    public static int getInactiveEmergencyCallIcon(int emergencyCallNumber) {
    	int icon;
    	switch(emergencyCallNumber) {
    	case 0:
    		icon = R.drawable.icon_call_01_gray;
    		break;
    	case 1:
    		icon = R.drawable.icon_call_02_gray;
    		break;
    	case 2:
    		icon = R.drawable.icon_call_03_gray;
    		break;
    	case 3:
    		icon = R.drawable.icon_call_04_gray;
    		break;
    	case 4:
    		icon = R.drawable.icon_call_05_gray;
    		break;
    	case 5:
    		icon = R.drawable.icon_call_06_gray;
    		break;
    	default:
    		icon = -1;
    		break;
    	}
    	return icon;
    }    
}
