/*
 * Signs a user in with Google Sign-In through one lazily created shared instance. Login stores the
 * listener, then either reports an already signed-in account at once or starts the sign-in
 * activity with request code RC_SIGN_IN. The hosting activity must pass its activity results to
 * handleLoginResult, which reports success or the ApiException status code to that same stored
 * listener. Only the latest listener is kept, so a second Login before the result arrives replaces
 * the first.
 */
package com.priratra.enlibs;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.base.IGoogleLogin;

public class GoogleLogin implements IGoogleLogin {
    public final static int RC_SIGN_IN = 10086;
    public final static String TAG = "Google_Login";
    private static GoogleLogin _instance;

    public static GoogleLogin getInstance() {
        if (_instance == null) {
            _instance = new GoogleLogin();
        }
        return _instance;
    }

    private ILoginListener loginListener;

    @Override
    public void Login(Activity context, String clientKey, ILoginListener loginListener) {
        this.loginListener = loginListener;
        // clientKey is passed as the server client ID for which the sign-in requests an ID token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(clientKey).build();
        GoogleSignInClient signInClient = GoogleSignIn.getClient(context, gso);
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(context);
        // A cached account skips the sign-in screen, and the listener runs before Login returns.
        if (googleSignInAccount != null) {
            this.loginListener.onSuccess(googleSignInAccount.getId(), googleSignInAccount.getDisplayName());
        } else {
            Intent singInIntent = signInClient.getSignInIntent();
            context.startActivityForResult(singInIntent, RC_SIGN_IN);
        }
    }

    @Override
    public void handleLoginResult(int requestCode, int resultCode, Intent data) {
        // Results for other requests are ignored, so the activity can forward every result here.
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        Task<GoogleSignInAccount> signInAccountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            // getResult rethrows a failed sign-in as ApiException, whose status code goes to
            // onFailure.
            GoogleSignInAccount account = signInAccountTask.getResult(ApiException.class);
            AppUtil.d(account.toString());
            loginListener.onSuccess(account.getId(), account.getDisplayName());
        } catch (ApiException e) {
            int error = e.getStatusCode();
            AppUtil.e("signInResult:failed code=" + error);
            loginListener.onFailure(error);
        }
    }
}
