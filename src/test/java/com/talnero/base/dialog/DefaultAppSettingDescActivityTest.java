/*
 * Drives DefaultAppSettingDescActivity through Robolectric. The activity is started with a file
 * type and, optionally, the ObjectStore key of a view intent; it shows its dialog, and after a
 * button press it finishes and starts the stored intent and then the guide activity. Helpers find
 * the dialog by its show tag, wait for the background task with LaunchExample.runTasks, and read
 * the last statistics line the dialog logs through Logger. The tests cover a known type, an
 * upper-case type, an unknown type and a missing key.
 */
package com.talnero.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

import emanelif.gnimmargorp.yranib.R;

import si.ObjectStore;

@RunWith(RobolectricTestRunner.class)
public class DefaultAppSettingDescActivityTest {
    /**
     * The intent the activity should open; tests compare the started intent against this same
     * object.
     */
    private final Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/report"));

    private DefaultAppSettingDescActivity start(String fileType, boolean withKey) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultAppSettingDescActivity.class)
                .putExtra("file_type", fileType);
        if (withKey) {
            // ObjectStore.add returns a fresh key, so each start stores its own entry.
            intent.putExtra("key_default_intent", ObjectStore.add(view));
        }
        DefaultAppSettingDescActivity activity = Robolectric.buildActivity(DefaultAppSettingDescActivity.class, intent).setup().get();
        // Runs posted main-thread work so the dialog fragment is attached before the test looks it
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static DialogFragment dialog(DefaultAppSettingDescActivity activity) {
        // The tag matches the one DefaultAppSettingDescDialogFragment.show passes.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DefaultAppSettingDescDialog");
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.requireDialog().findViewById(id)).getText().toString();
    }

    /** Presses a button, runs the task, and returns the guide intent after checking the stored one. */
    private Intent press(DefaultAppSettingDescActivity activity, int button) throws InterruptedException {
        // requireDialog throws if no dialog is showing, so this also fails when the prompt was
        // never shown.
        dialog(activity).requireDialog().findViewById(button).performClick();
        LaunchExample.runTasks(activity);
        assertTrue(activity.isFinishing());
        assertNull(dialog(activity));
        // getNextStartedActivity pops newest first, so the guide comes out before the stored view
        // intent.
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(view, shadowOf(activity).getNextStartedActivity());
        assertEquals(DefaultAppSettingGuideActivity.class.getName(), guide.getComponent().getClassName());
        return guide;
    }

    private static String lastStats() {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("DefaultAppSettingStats");
        // ShadowLog keeps every Log.d call, so the last entry is the click just made; an empty log
        // would throw here.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void showsPromptForFileType() {
        DefaultAppSettingDescActivity activity = start(".docx", true);
        DialogFragment dialog = dialog(activity);
        // The leading dot is dropped: ".docx" shows as "docx" in all three texts.
        assertEquals(activity.getString(R.string.default_app_dialog_title, "docx"), text(dialog, R.id.title));
        assertEquals(activity.getString(R.string.default_app_dialog_subtitle, "docx"), text(dialog, R.id.subtitle));
        assertEquals("docx", text(dialog, R.id.file_type_label));
    }

    @Test
    public void okOpensStoredIntentLogsAndOpensGuide() throws Exception {
        DefaultAppSettingDescActivity activity = start(".docx", true);
        Intent guide = press(activity, R.id.ok);
        // This is the dialog's defaultPath plus "/OK", as statsClickAction builds it.
        assertEquals("/Default/docx/X/OK", lastStats());
        String label = activity.getString(R.string.doc_label);
        assertEquals(label, guide.getStringExtra("label_name"));
        assertEquals(activity.getString(R.string.default_app_desc, label), guide.getStringExtra("desc"));
        assertEquals(R.style.Animation_AppCompat_Dialog, guide.getIntExtra("icon_id", 0));
    }

    @Test
    public void cancelOnXlsOpensGuideWithXlsLabelAndIcon() throws Exception {
        // ".XLS" is lower-cased to "xls" for both the statistics path and the label.
        DefaultAppSettingDescActivity activity = start(".XLS", true);
        Intent intent = press(activity, R.id.cancel);
        assertEquals("/Default/xls/X/CANCEL", lastStats());
        DefaultAppSettingGuideActivity guide = Robolectric.buildActivity(DefaultAppSettingGuideActivity.class, intent).setup().get();
        String label = guide.getString(R.string.xls_label);
        assertEquals(label, ((TextView) guide.findViewById(R.id.label_name)).getText().toString());
        assertEquals(guide.getString(R.string.default_app_desc, label), ((TextView) guide.findViewById(R.id.desc)).getText().toString());
        // Compares constant states, since two loads of a drawable are distinct objects.
        assertEquals(guide.getDrawable(R.drawable.ic_xls).getConstantState(),
                ((ImageView) guide.findViewById(R.id.icon)).getDrawable().getConstantState());
    }

    @Test
    public void withoutKeyFinishesShowingNothing() {
        // Without key_default_intent there is nothing to open, and the activity finishes before
        // showing a dialog.
        DefaultAppSettingDescActivity activity = start(".docx", false);
        assertTrue(activity.isFinishing());
        assertNull(dialog(activity));
    }

    @Test
    public void unknownTypeShowsDialogAndGuideWithoutLabel() throws Exception {
        DefaultAppSettingDescActivity activity = start(".odt", true);
        assertEquals("odt", text(dialog(activity), R.id.file_type_label));
        Intent intent = press(activity, R.id.ok);
        // An unknown type gets no label and icon_id 0, so the guide skips setting its icon.
        assertNull(intent.getStringExtra("label_name"));
        DefaultAppSettingGuideActivity guide = Robolectric.buildActivity(DefaultAppSettingGuideActivity.class, intent).setup().get();
        assertNull(((ImageView) guide.findViewById(R.id.icon)).getDrawable());
    }
}
