/*
 * Retrofit converter factory that handles response types declared as Optional, delegating the
 * inner type to whichever converter Retrofit finds for it and wrapping the result.
 */
package unnamed;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class OptionalConverterFactory extends Converter.Factory {
    public static final Converter.Factory INSTANCE = new OptionalConverterFactory();

    @Override
    public Converter responseBodyConverter(
            Type type, Annotation[] annotation, Retrofit converterRegistry) {
        // Returning null lets Retrofit try the next factory for non-Optional types.
        if (getRawType(type) != Optional.class) return null;

        // For Optional<User> this yields User; the type is cast to ParameterizedType, so it must
        // carry a type argument.
        Type innerType = getParameterUpperBound(0, (ParameterizedType) type);

        Converter delegate =
                converterRegistry.responseBodyConverter(innerType, annotation);
        return new OptionalConverter(delegate);
    }

    public static final class OptionalConverter implements Converter {
        public final Converter delegate;

        public OptionalConverter(Converter delegate) {
            this.delegate = delegate;
        }

        public Optional convert(ResponseBody value) throws IOException {
            // A null from the delegate becomes Optional.empty() rather than null.
            return Optional.ofNullable(delegate.convert(value));
        }

        @Override
        public Object convert(Object value) throws IOException {
            return convert((ResponseBody) value);
        }
    }
}
