/*
 * Sign-in client interface: each method takes an identity request and returns a Play services
 * Task.
 */
package unnamed;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest;
import com.google.android.gms.tasks.Task;

public interface SignInClient {
  Task getSignInIntent(GetSignInIntentRequest request);

  Task beginSignIn(BeginSignInRequest request);
}
