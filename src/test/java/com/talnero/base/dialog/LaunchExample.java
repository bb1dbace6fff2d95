/*
 * Runs one pass of the default-app prompt, driven by system properties, and prints what each stage
 * showed. It stores a view intent in ObjectStore, starts DefaultAppSettingDescActivity with its
 * key, prints the dialog texts, clicks OK or Cancel and waits with runTasks. It then prints the
 * started intents, the statistics lines, and what the guide activity displays for the intent it
 * was given.
 */
package com.talnero.base.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import emanelif.gnimmargorp.yranib.R;

import si.ObjectStore;

/**
 * The start: a caller opens the default-app prompt for one file type and presses a button.
 * mvn -q test -Dtest=LaunchExample -Dfile_type=.pptx -Danswer=cancel
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {
    @Test
    public void launch() throws Exception {
        // file_type keeps its leading dot, since it is appended directly to the file path.
        String fileType = System.getProperty("file_type", ".docx");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/Download/report" + fileType));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DefaultAppSettingDescActivity.class)
                .putExtra("file_type", fileType)
                .putExtra("key_default_intent", ObjectStore.add(view));
        DefaultAppSettingDescActivity activity = Robolectric.buildActivity(DefaultAppSettingDescActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DefaultAppSettingDescDialog");
        // No dialog is expected when the activity decided to finish on start.
        if (dialog == null) {
            System.out.println("no dialog; finishing: " + activity.isFinishing());
            return;
        }
        for (int id : new int[]{R.id.title, R.id.subtitle, R.id.file_type_label}) {
            System.out.println("dialog shows: " + ((TextView) dialog.requireDialog().findViewById(id)).getText());
        }
        // Only the exact answer "cancel" presses Cancel; any other value, or none, presses OK.
        boolean ok = !"cancel".equals(System.getProperty("answer", "ok"));
        dialog.requireDialog().findViewById(ok ? R.id.ok : R.id.cancel).performClick();
        runTasks(activity);
        // Popped newest first: the guide, then the stored intent.
        Intent guide = shadowOf(activity).getNextStartedActivity();
        System.out.println("started: " + shadowOf(activity).getNextStartedActivity());
        System.out.println("started: " + guide + " " + guide.getExtras());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DefaultAppSettingStats")) {
            System.out.println("statistics: " + item.msg);
        }
        // The guide is built from the popped intent, so its label, description and icon reflect
        // the extras the prompt put there.
        DefaultAppSettingGuideActivity guideActivity = Robolectric.buildActivity(DefaultAppSettingGuideActivity.class, guide).setup().get();
        System.out.println("guide label: " + ((TextView) guideActivity.findViewById(R.id.label_name)).getText());
        System.out.println("guide desc: " + ((TextView) guideActivity.findViewById(R.id.desc)).getText());
        System.out.println("guide icon set: " + (((ImageView) guideActivity.findViewById(R.id.icon)).getDrawable() != null));
    }

    /** Runs the main looper past TaskHelper's delays until the activity finishes. */
    static void runTasks(DefaultAppSettingDescActivity activity) throws InterruptedException {
        // Each round advances the main looper clock by 100 ms and sleeps 5 ms so the background
        // thread can post its callback; 200 rounds cap the wait at 20 seconds of looper time.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }
}
