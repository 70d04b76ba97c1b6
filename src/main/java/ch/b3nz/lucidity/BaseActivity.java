package ch.b3nz.lucidity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ch.b3nz.lucidity.activities.ThemedActivity;
import ch.b3nz.lucidity.preferences.AppPreferences;
import ch.b3nz.lucidity.security.PinManager;
import ch.b3nz.lucidity.settings.backup.DriveBackupActivity;

/**
 * Base of the app's screens: the chosen language (LocaleContextWrapper), the theme and its
 * restarts (ThemedActivity), and the PIN lock, checked on every resume unless a screen opts out.
 */
public abstract class BaseActivity extends ThemedActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        String language = AppPreferences.Companion.getInstance().getLocaleString();
        super.attachBaseContext(LocaleContextWrapper.utils.wrapContext(newBase, language));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (requiresPinLock()) {
            PinManager.INSTANCE.checkLock();
        }
    }

    /**
     * Screens that must stay reachable without the PIN return false.
     */
    protected boolean requiresPinLock() {
        return true;
    }

    /**
     * Whether the screen offers back navigation in its toolbar.
     */
    public boolean supportsBackNavigation() {
        return false;
    }

    /**
     * Name of the screen in analytics events; null for screens without one.
     */
    public String getScreenName() {
        return null;
    }

    public String getScreenTitle() {
        return null;
    }

    /**
     * Request code of Google's sign-in screen for the Drive scopes.
     */
    private static final int REQUEST_GOOGLE_SIGN_IN = 10005;

    private Scope[] driveScopes() {
        List<Scope> scopes = new ArrayList<>();
        for (String scope : DriveBackupActivity.SCOPES) {
            scopes.add(new Scope(scope));
        }
        return scopes.toArray(new Scope[0]);
    }

    private GoogleSignInClient googleSignInClient() {
        Scope[] scopes = driveScopes();
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(scopes[0], scopes)
                .build();
        return GoogleSignIn.getClient(this, options);
    }

    /**
     * Restores the Google sign-in of the Drive screens: an account that granted the Drive scopes
     * goes on to onSignedInGoogle, otherwise Google's sign-in screen is opened.
     */
    protected void restoreState() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null && GoogleSignIn.hasPermissions(account, driveScopes())) {
            onSignedInGoogle();
        } else {
            startActivityForResult(googleSignInClient().getSignInIntent(), REQUEST_GOOGLE_SIGN_IN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            if (GoogleSignIn.getSignedInAccountFromIntent(data).isSuccessful()) {
                onSignedInGoogle();
            } else {
                showMessage(getString(R.string.error_message_authorization_fail));
            }
        }
    }

    /**
     * Called once a Google account with the Drive scopes is signed in.
     */
    public void onSignedInGoogle() {
    }

    public void signOutGoogle(Function0<Unit> callback) {
        googleSignInClient().signOut().addOnCompleteListener(task -> callback.invoke());
    }

    /**
     * Shows a message; callable from any thread.
     */
    public void showMessage(String message) {
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_LONG).show());
    }
}
