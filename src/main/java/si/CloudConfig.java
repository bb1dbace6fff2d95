package si;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The cloud config values as kept on the device, in one SharedPreferences file.
 */
public class CloudConfig {
    public static final String PREFS_NAME = "cloud_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static boolean hasConfig(Context context, String key) {
        return prefs(context).contains(key);
    }
}
