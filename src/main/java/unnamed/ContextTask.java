/*
 * Resolves a string from the context once at construction, wraps it in a StringProcessor, and on
 * each execute() hands the stored label to that processor.
 */
package unnamed;

import android.content.Context;

public final class ContextTask extends BaseTask {
    public final StringProcessor delegate;
    public final String label;

    public ContextTask(final Context context, final String useJarCache, final String label) {
        super();
        String resolvedUrl = AdsServiceLocator.getAdResponder().resolve(context, useJarCache);
        this.delegate = new StringProcessor(resolvedUrl);
        this.label = label;
    }

    @Override
    public final void execute() {
        this.delegate.process(this.label);
    }
}
