package unnamed;

import android.support.v4.app.Fragment;

/**
 * Base of the older versions' screens: a support-library fragment that is told of a premium
 * purchase and names its screen.
 */
public abstract class BaseFragment extends Fragment {

    public abstract void onPremiumPurchased();

    protected abstract String getTitle();
}
