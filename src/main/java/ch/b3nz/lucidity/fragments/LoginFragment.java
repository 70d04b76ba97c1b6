/*
 * Lets the user sign in to or out of a Firebase account through the "google" provider, and move
 * data between a Couchbase store and Firebase. Once the views are set up in d, checkSignIn either
 * shows the signed-in state or starts a sign-in activity with request code 99. That activity's
 * outcome comes back through onActivityResult and ends in showSignedIn or showSignedOut. The two
 * switch buttons run a migrator, change the stored backend preference and then restart the app
 * after a delay held by restartHandler. Clicks on all four buttons go through the one onClick.
 */
package ch.b3nz.lucidity.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.R;

import com.google.android.gms.common.SignInButton;
import com.google.firebase.auth.FirebaseAuth;

import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.CouchbaseMigrator;
import unnamed.FirebaseMigrator;
import unnamed.Preferences;
import unnamed.ale;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import unnamed.dcv;

public class LoginFragment extends BaseFragment implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    @InjectView(R.id.sign_in_button)
    SignInButton signInBtn;
    @InjectView(R.id.sign_out_button)
    Button signOutBtn;
    @InjectView(R.id.login_text)
    TextView loginText;
    @InjectView(R.id.cb_to_fb_btn)
    Button cbToFbBtn;
    @InjectView(R.id.fb_to_cb_btn)
    Button fbToCbBtn;
    @InjectView(R.id.database_text)
    TextView databaseText;

    /**
     * A new Handler is created on each restartApp call and holds the delayed restart post.
     */
    private Handler restartHandler;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onPremiumPurchased() {

    }

    /**
     * Runs after the views are bound, since it adds listeners to the injected buttons. The
     * database label shows the stored preference as it is at this moment. It ends with
     * checkSignIn, so opening the screen while signed out starts the sign-in flow at once.
     */
    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        d(true);
        signInBtn.setOnClickListener(this);
        signOutBtn.setOnClickListener(this);
        cbToFbBtn.setOnClickListener(this);
        fbToCbBtn.setOnClickListener(this);

        String databaseText = Preferences.getInstance().isUsingFirebase() ? "Using Firebase" : "Using Couchbase";
        this.databaseText.setText(databaseText);

        checkSignIn();
    }

    /**
     * A null current user from FirebaseAuth means no one is signed in. In that case the intent
     * built by the ale chain is launched with only the "google" provider and the app theme.
     * Request code 99 must match the check in onActivityResult, or the result is ignored.
     */
    private void checkSignIn() {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            // not signed in
            Log.i("LucidityMaterial", "Not signed in");
            startActivityForResult(
                    ale.b().a()
                            .a(new String[]{"google"})
                            .a(R.style.AppTheme)
                            .a(),
                    99);
        } else {
            // already signed in
            Log.i("LucidityMaterial", "Signed in!");
            showSignedIn();
        }
    }

    /**
     * The listener calls showSignedOut when the task completes and does not check whether it
     * succeeded, so the screen shows signed-out after either outcome.
     */
    private void signOut() {
        ale.b()
                .a(m())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        showSignedOut();
                    }
                });
    }

    /**
     * Enables sign-in and disables sign-out, so the two buttons always reflect a single state,
     * then calls dcv.a().d().
     */
    private void showSignedOut() {
        signInBtn.setEnabled(true);
        signOutBtn.setEnabled(false);
        loginText.setText("Not signed in");

        dcv.a().d();
    }

    /**
     * Reads the display name from FirebaseAuth's current user. It is reached from the branch of
     * checkSignIn where a current user exists and from a RESULT_OK sign-in result.
     */
    private void showSignedIn() {
        signInBtn.setEnabled(false);
        signOutBtn.setEnabled(true);
        String displayName = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
        loginText.setText(displayName);

        dcv.a().c();
    }

    /**
     * The migrator runs first, then the preference is set to Firebase, then the restart is
     * scheduled. The preference therefore changes only after run() returns.
     */
    private void switchToFirebase() {
        FirebaseMigrator migrator = new FirebaseMigrator();
        migrator.setContext(m());
        migrator.run();

        Preferences.getInstance().setUsingFirebase(true);
        restartApp();
    }

    /**
     * Mirrors switchToFirebase: here the migrator is built with the activity and the preference is
     * set to false before the restart.
     */
    private void switchToCouchbase() {
        CouchbaseMigrator migrator = new CouchbaseMigrator(m());
        migrator.run();

        Preferences.getInstance().setUsingFirebase(false);
        restartApp();
    }

    /**
     * The long toast covers the 4000 ms (4 second) wait before AppUtils.restart runs. The activity
     * is read once into a final local, so the Runnable uses that same object when it fires.
     */
    private void restartApp() {
        String toast = "Please wait, Lucidity will now restart";
        Toast.makeText(m(), toast, Toast.LENGTH_LONG).show();

        final Activity activity = m();
        restartHandler = new Handler();
        restartHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.restart(activity);
            }
        }, 4000);
    }

    /**
     * Each case matches one button registered in d, and clicks on any other view fall through and
     * do nothing. The sign-in button reuses checkSignIn, which shows the signed-in state instead
     * of relaunching when a user already exists.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in_button:
                checkSignIn();
                break;
            case R.id.sign_out_button:
                signOut();
                break;
            case R.id.cb_to_fb_btn:
                switchToFirebase();
                break;
            case R.id.fb_to_cb_btn:
                switchToCouchbase();
                break;
        }
    }

    /**
     * Only request code 99 from checkSignIn is handled. Any result other than RESULT_OK, including
     * a cancelled sign-in, leads to showSignedOut.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                showSignedIn();
            } else {
                showSignedOut();
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
