/*
 * Builds NavDirections for the toolbox screen's two actions; each wraps only an action id from the
 * navigation graph.
 */
package unnamed;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ch.b3nz.lucidity.R;

/**
 * Navigation actions from the toolbox screen; neither carries arguments.
 */
public class ToolboxFragmentDirections {
    /**
     * Passing this to NavController.navigate follows the action to the reality check screen.
     */
    public static NavDirections actionToolboxFragmentToRealityCheckFragment() {
        return new ActionOnlyNavDirections(R.id.action_toolboxFragment_to_realityCheckFragment);
    }

    public static NavDirections actionToolboxFragmentToAdaDayAwarenessFragment() {
        return new ActionOnlyNavDirections(R.id.action_toolboxFragment_to_adaDayAwarenessFragment);
    }
}
