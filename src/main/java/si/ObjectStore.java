package si;

import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application context, set once at start, and objects handed between screens by key.
 */
public class ObjectStore {
    private static Context context;
    private static final Map<String, Object> objects = new ConcurrentHashMap<String, Object>();

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    /** Keeps the object and returns a new key for it. */
    public static String add(Object object) {
        String key = UUID.randomUUID().toString();
        objects.put(key, object);
        return key;
    }

    public static Object getObject(String key) {
        return objects.get(key);
    }
}
