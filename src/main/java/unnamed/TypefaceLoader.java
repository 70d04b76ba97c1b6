package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public abstract class TypefaceLoader {

    // Cache: clave ("id-weight") -> Typeface
    public static final BoundedCache typefaceCache = new BoundedCache(16);

    // Thread pool dedicado para la carga de fuentes
    public static final ExecutorService fontExecutor;

    static {
        fontExecutor = FontTaskRunner.newExecutor("fonts-androidx", 10, 10000);
    }

    // Coalescing: deduplica requests idénticos (key -> lista de callbacks pendientes)
    public static final Object LOCK = new Object();
    public static final CompactMap pendingRequests = new CompactMap();

    /**
     * Genera la clave de caché a partir del id de la solicitud y el weight.
     */
    public static String buildCacheKey(FontQuery request, int weight) {
        return request.getIdentifier() + "-" + weight;
    }

    /**
     * Traduce el resultado del proveedor a un código numérico.
     *
     * @return 0 si todas las fuentes son válidas, 1 si no hay fuentes, el código positivo de la
     *         primera fuente fallida, -2 si el estado del proveedor es 1, o -3 en los demás casos
     */
    public static int getFontResultCode(FontLookup.FamilyResult result) {
        int code;
        if (result.getStatusCode() == 0) {
            // El proveedor respondió correctamente
            FontLookup.FontEntry[] entries = result.getFonts();
            code = 0;

            if (entries == null || entries.length == 0) {
                // Sin fuentes en la respuesta
                code = 1;
            } else {
                // Devolver el código de la primera fuente fallida
                for (FontLookup.FontEntry entry : entries) {
                    int e = entry.getResultCode();
                    if (e != 0) {
                        // Los códigos negativos se reducen a -3
                        return (e >= 0) ? e : -3;
                    }
                }
            }
        } else if (result.getStatusCode() == 1) {
            code = -2;
        } else {
            code = -3;
        }

        return code;
    }

    /**
     * Resultado de una carga de fuente.
     */
    public static final class FontResult {
        public final Typeface typeface;
        public final int resultCode;

        public FontResult(Typeface typeface) {
            this.typeface = typeface;
            this.resultCode = 0;
        }

        public FontResult(int resultCode) {
            this.typeface = null;
            this.resultCode = resultCode;
        }

        public boolean isSuccess() {
            return resultCode == 0;
        }
    }

    // Carga el typeface de forma síncrona
    public static FontResult loadFontSync(String cacheKey, Context context, FontQuery request, int weight) {
        // Verificar caché primero
        Typeface cached = (Typeface) typefaceCache.get(cacheKey);

        if (cached != null) {
            return new FontResult(cached);
        }

        FontLookup.FamilyResult result;

        try {
            result = FontProviderAccess.fetchFonts(context, request, null);
        } catch (PackageManager.NameNotFoundException e) {
            return new FontResult(-1);
        }

        int fontResultCode = getFontResultCode(result);
        if (fontResultCode != 0) {
            return new FontResult(fontResultCode);
        }

        // Construir el Typeface con el weight solicitado
        Typeface typeface = TypefaceFactory.createFromFonts(
                context,
                null,
                result.getFonts(),
                weight
        );

        if (typeface != null) {
            typefaceCache.put(cacheKey, typeface);
            return new FontResult(typeface);
        }

        return new FontResult(-3);
    }

    /**
     * Carga una fuente de forma asíncrona (non-blocking).
     * <p>
     * Requests idénticos son coalesced: si dos llamadas piden la misma fuente+weight,
     * solo una ejecuta la carga y ambas reciben el mismo resultado.
     *
     * @param context        Contexto de Android
     * @param request        La solicitud de fuente
     * @param weight         Weight con el que se construye el Typeface
     * @param fontExecutor   Executor opcional para la carga (null usa el propio)
     * @param callback       Callback con el resultado
     */
    public static Typeface loadFontAsync(
            final Context context,
            final FontQuery request,
            final int weight,
            Executor fontExecutor,
            final FontResultCallback callback
    ) {
        final String cacheKey = buildCacheKey(request, weight);

        // Check caché (rápido, sin I/O)
        Typeface cached = (Typeface) typefaceCache.get(cacheKey);

        if (cached != null) {
            callback.onResult(new FontResult(cached));
            return cached;
        }

        // Crear el consumer que se notificará cuando termine la carga
        final ValueConsumer fontRequestCallback = new ValueConsumer() {
            @Override
            public void accept(Object value) {
                FontResult result = (FontResult) value;
                if (result == null) {
                    result = new FontResult(-3);
                }

                callback.onResult(result);
            }
        };

        // Coalescing: deduplicar requests identicos
        synchronized (LOCK) {
            final CompactMap pendingReqs = pendingRequests;
            ArrayList reqs = (ArrayList) pendingReqs.get(cacheKey);

            if (reqs != null) {
                // Ya hay un request en vuelo para esta fuente+weight → solo agregar callback
                reqs.add(fontRequestCallback);
                return null;
            }

            // Primer request para esta fuente+weight
            reqs = new ArrayList<>();
            reqs.add(fontRequestCallback);
            pendingReqs.put(cacheKey, reqs);
        }

        // Iniciar la carga de la fuente
        final Callable<FontResult> loader = new Callable<FontResult>() {
            @Override
            public FontResult call() {
                try {
                    return loadFontSync(cacheKey, context, request, weight);
                } catch (Throwable e) {
                    return new FontResult(-3);
                }
            }
        };

        if (fontExecutor == null) {
            fontExecutor = TypefaceLoader.fontExecutor;
        }

        FontTaskRunner.submit(fontExecutor, loader, new ValueConsumer() {
            @Override
            public void accept(Object result) {
                final ArrayList reqs;

                synchronized (LOCK) {
                    final CompactMap pendingReqs = pendingRequests;

                    reqs = (ArrayList) pendingReqs.get(cacheKey);

                    if (reqs == null) {
                        return;
                    }

                    pendingReqs.remove(cacheKey);
                }

                // Notificar a todos los callbacks pendientes (incluyendo el iniciador)
                for (int i = 0; i < reqs.size(); i++) {
                    ((ValueConsumer) reqs.get(i)).accept(result);
                }
            }
        });

        return null;
    }

    /**
     * Carga con espera (bloquea hasta que termine o timeout).
     *
     * @param context        Contexto de Android
     * @param request        La solicitud de fuente
     * @param callback       Callback con el resultado
     * @param weight         Weight con el que se construye el Typeface
     * @param timeoutMillis  Timeout de la espera. Usar -1 para cargar en el hilo actual.
     */
    public static Typeface loadFont(
            final Context context,
            final FontQuery request,
            final FontResultCallback callback,
            final int weight,
            final int timeoutMillis
    ) {
        final String cacheKey = buildCacheKey(request, weight);

        // Check caché
        Typeface cached = (Typeface) typefaceCache.get(cacheKey);

        if (cached != null) {
            callback.onResult(new FontResult(cached));
            return cached;
        }

        if (timeoutMillis == -1) {
            // Carga directa en el hilo actual
            FontResult result = loadFontSync(cacheKey, context, request, weight);

            callback.onResult(result);

            return result.typeface;
        }

        // Modo sincrónico con timeout
        Callable<FontResult> loader = new Callable<FontResult>() {
            @Override
            public FontResult call() {
                return loadFontSync(cacheKey, context, request, weight);
            }
        };

        try {
            FontResult result = (FontResult) FontTaskRunner.submitAndWait(fontExecutor, loader, timeoutMillis);

            callback.onResult(result);

            return result.typeface;
        } catch (InterruptedException e) {
            FontResult fallback = new FontResult(-3);

            callback.onResult(fallback);

            return null;
        }
    }
}
