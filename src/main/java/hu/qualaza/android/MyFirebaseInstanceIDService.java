/*
 * On each token refresh, fetches the current Firebase instance ID token and writes a debug log
 * entry; the token is not passed on.
 */
package hu.qualaza.android;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import hu.qualaza.android.util.Logs;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService
{
	private static final String TAG = "MyFirebaseIIDService";

	@Override
	public void onTokenRefresh()
	{
		FirebaseInstanceId.getInstance().getToken();
		Logs.d("P_U_S_H", "onTokenRefresh");
	}

	private void sendRegistrationToServer(String refreshedToken)
	{
	}
}
