package ch.b3nz.lucidity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Carries a context built with a chosen locale; LocaleUtils.wrapContext creates it.
 */
public final class LocaleContextWrapper extends ContextWrapper {
    public static final LocaleUtils utils = new LocaleUtils();
    /**
     * Wrap the base context.
     *
     * @param base base context to be wrapped.
     */
    public LocaleContextWrapper(Context base) {
        super(base);
        Intrinsics.checkNotNullParameter(base, "base");
    }

    public static final class LocaleUtils {
        public LocaleUtils() {
        }

        /**
         * Retrieve the primary locale of the pregiven Configuration.
         *
         * @param configuration configuration to retrieve locale from.
         * @return primary locale.
         */
        public final Locale primaryLocale(Configuration configuration) {
            Locale locale = configuration.getLocales().get(0);
            Intrinsics.checkNotNullExpressionValue(locale, "get(...)");
            return locale;
        }

        /**
         * Set the specified locale.
         * When using a locale list, set the primary language.
         *
         * @param configuration configuration where to set a specified locale.
         * @param newLocale new locale to be set.
         */
        public final void applyLocale(Configuration configuration, Locale newLocale) {
            // Configuration.setLocale replaces the whole locale list with this single locale.
            configuration.setLocale(newLocale);
        }

        /**
         * Override a specific context with a new locale.
         *
         * @param context context to be wrapped.
         * @param language new locale to be set.
         * @return wrapped context with new locale.
         */
        public final ContextWrapper wrapContext(Context context, String language) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(language, "language");
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            Intrinsics.checkNotNull(configuration);

            Locale currentLocale = primaryLocale(configuration);

            // An empty language keeps the current locale. Only the language part is compared, so
            // "en-GB" never equals "en" and is reapplied on every call.
            if (language.length() > 0 && !Intrinsics.areEqual(currentLocale.getLanguage(), language)) {
                // We need to change the primary language if they are not already the same
                Locale newLocale;
                // Splits on "-": "pt-BR" gives language "pt" and country "BR". Any parts after the
                // second are ignored.
                List languageAndCountry = StringsKt.split(language, new String[]{"-"}, false, 0);
                if (languageAndCountry.size() > 1) {
                    String languageCode = (String) languageAndCountry.get(0);
                    String countryCode = (String) languageAndCountry.get(1);
                    newLocale = new Locale(languageCode, countryCode);
                } else {
                    newLocale = new Locale(language);
                }
                // This changes the process-wide default locale, so formatting outside the wrapped
                // context is affected too.
                Locale.setDefault(newLocale);
                applyLocale(configuration, newLocale);
            }

            // A new context is created even when the locale was left unchanged.
            Context wrappedContext = context.createConfigurationContext(configuration);
            Intrinsics.checkNotNull(wrappedContext);
            return new LocaleContextWrapper(wrappedContext);
        }
    }
}
