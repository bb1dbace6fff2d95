/*
 * Checks which functions DiffFuncManager forbids or forces to differ, by memory class, A/B group
 * and cloud config. Each test calls phone, which resets the singleton's static state, writes the
 * config, fakes the device's total memory and installs an A/B provider, then queries the same
 * shared manager. In these tests a 1000 MB phone counts as lowest-memory, 2000 MB as lower and
 * 8000 MB as neither.
 */
package com.talnero.base.core.utils.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.talnero.base.core.utils.device.DiffFuncManager.FuncType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import si.CloudConfig;
import si.ObjectStore;

@RunWith(RobolectricTestRunner.class)
public class DiffFuncManagerTest {
    private final DiffFuncManager manager = DiffFuncManager.getInstance();

    /** A new process: the given total memory in MB and config values, and a provider, or none for a null ab. */
    private DiffFuncManager phone(long totalMb, final String ab, final boolean diffByType, String... config) {
        // The manager is one shared instance, so every cached list, threshold and group is cleared
        // here; otherwise the memory and config of an earlier phone call would carry into the
        // next.
        DiffFuncManager.lowerMemDiffFuncs.clear();
        DiffFuncManager.lowestMemDiffFuncs.clear();
        DiffFuncManager.totalMem = -1;
        DiffFuncManager.diffFuncAb = null;
        DiffFuncManager.invalidActionOnLowPhone = null;
        DiffFuncManager.lowestMemThreshold = null;
        DiffFuncManager.lowerMemThreshold = null;
        DiffFuncManager.initialized.set(false);
        Context context = ObjectStore.getContext();
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences(CloudConfig.PREFS_NAME, Context.MODE_PRIVATE).edit().clear();
        // Config comes as key, value pairs; an odd count would read past the end of the array.
        for (int i = 0; i < config.length; i += 2) {
            editor.putString(config[i], config[i + 1]);
        }
        // commit writes synchronously, so the values can be read before the manager is queried.
        editor.commit();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Stored in bytes; for totalMb 2000 this is 2097152000, which SysCaps.getTotalMem divides
        // back to 2000.
        info.totalMem = totalMb * 1024 * 1024;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // A null ab installs no provider, and the tests expect that to forbid nothing.
        manager.setAbProvider(ab == null ? null : new DiffFuncManager.AbProvider() {
            @Override
            public String fetchAbValue() {
                return ab;
            }

            @Override
            public boolean shouldDiffByType(String funcType, String abGroup) {
                return diffByType;
            }
        });
        return manager;
    }

    @Test
    public void forbidsFunctionOnLowerPhone() {
        phone(2000, "lower", true);
        assertTrue(manager.shouldForbidFunc(FuncType.CLEAN));
        assertFalse(manager.shouldForbidFunc(FuncType.PDF));
        assertTrue(manager.shouldForbidFuncByName("CLEAN"));
        assertTrue(manager.shouldForbidMainHomePage());
        assertFalse(manager.shouldForbidFunc(null));
    }

    @Test
    public void lowAllUsesTheListOfThePhonesClass() {
        assertTrue(phone(1000, "low_all", true).shouldForbidFunc(FuncType.PDF));
        assertFalse(phone(2000, "low_all", true).shouldForbidFunc(FuncType.PDF));
        // Still the 2000 MB phone from the previous line, which forbids CLEAN though not PDF.
        assertTrue(manager.shouldForbidFunc(FuncType.CLEAN));
    }

    @Test
    public void lowerAndLowestForbidOnlyOnTheirOwnClass() {
        assertFalse(phone(1000, "lower", true).shouldForbidFunc(FuncType.CLEAN));
        assertFalse(phone(2000, "lowest", true).shouldForbidFunc(FuncType.CLEAN));
        assertTrue(phone(1000, "lowest", true).shouldForbidFunc(FuncType.PDF));
    }

    @Test
    public void nothingIsForbiddenWithoutAMatchingAbOrType() {
        assertFalse(phone(1000, null, true).shouldForbidFunc(FuncType.CLEAN));
        assertFalse(phone(1000, "none", true).shouldForbidFunc(FuncType.CLEAN));
        // With shouldDiffByType returning false, even a matching group on a lowest phone forbids
        // nothing.
        assertFalse(phone(1000, "low_all", false).shouldForbidFunc(FuncType.CLEAN));
        assertFalse(phone(8000, "low_all", true).shouldForbidFunc(FuncType.CLEAN));
    }

    @Test
    public void forcesDiffOnLowPhoneUnlessConfigNamesIt() {
        // invalid_action_func names CLEAN_SP, which exempts only that type from forcing on a low
        // phone.
        phone(2000, null, true, "invalid_action_func", "CLEAN_SP");
        assertFalse(manager.shouldForceDiffOnLowPhone(FuncType.CLEAN_SP));
        assertTrue(manager.shouldForceDiffOnLowPhone(FuncType.CLEAN));
        assertTrue(manager.shouldForceDiffOnLowPhone(FuncType.AI));
        assertFalse(phone(8000, null, true).shouldForceDiffOnLowPhone(FuncType.AI));
    }

    @Test
    public void lowestMemPhoneAbNeedsLowestAbAndLowestPhone() {
        assertTrue(phone(1000, "lowest", true).isLowestMemPhoneAb());
        assertFalse(phone(1000, "lower", true).isLowestMemPhoneAb());
        assertFalse(phone(2000, "low_all", true).isLowestMemPhoneAb());
        assertFalse(phone(1000, null, true).isLowestMemPhoneAb());
    }

    @Test
    public void memoryClassFollowsConfigThresholds() {
        // A lower_mem of 3 makes a 2800 MB phone count as lower, giving the group "lower"; an 8000
        // MB phone gets the empty group.
        phone(2800, null, true, "lower_mem", "3");
        manager.init();
        assertTrue(manager.isLowerMemPhone());
        assertEquals("lower", manager.getAbGroup());
        phone(8000, null, true).init();
        assertEquals("", manager.getAbGroup());

        // An unreadable lowest_mem value leaves the threshold at 1.2, and a 1200 MB phone then
        // counts as lowest.
        phone(1200, null, true, "lowest_mem", "abc");
        manager.init();
        assertEquals(1.2d, DiffFuncManager.lowestMemThreshold, 0);
        assertTrue(manager.isLowestMemPhone());
        assertEquals("lowest", manager.getAbGroup());
    }

    @Test
    public void initTwiceKeepsTheLists() {
        // A second init must not append to the lists again.
        phone(2000, null, true).init();
        int size = DiffFuncManager.lowerMemDiffFuncs.size();
        manager.init();
        assertEquals(size, DiffFuncManager.lowerMemDiffFuncs.size());
    }
}
