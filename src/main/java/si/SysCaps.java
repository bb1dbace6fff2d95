/*
 * Reads total device RAM in whole MB, rounding down, through the context that
 * ObjectStore.setContext must have stored first.
 */
package si;

import android.app.ActivityManager;
import android.content.Context;

public class SysCaps {
    /** Total RAM in MB. */
    public static long getTotalMem() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) ObjectStore.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(info);
        return info.totalMem / (1024 * 1024);
    }
}
