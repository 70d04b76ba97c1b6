package unnamed;

import com.google.android.gms.tasks.Task;

/**
 * Both calls report their outcome through the returned Task.
 */
public interface SignInClient {
  Task getSignInIntent(IntentRequest request);

  Task beginSignIn(SignInRequest request);
}
