/*
 * Robolectric tests of WaterMarkSettingActivity, the screen that edits a list of MarkModel items
 * passed in the "markList" extra. Each test starts the screen with three items, with codes 1 to 3
 * and disiable set to null, false and true. The tests then tap rows, switches and the input
 * dialog's buttons, and read the list the screen returns. Input history is kept in the
 * SharedPreferences file named by BASE_LOCAL_PREFERENCES, as one JSON array string per item code;
 * tests seed it before starting the screen and read it afterwards.
 */
package com.wh.watermarkphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WaterMarkSettingActivityTest {
    private SharedPreferences history;

    @Before
    public void openHistory() {
        // Robolectric gives each test a new application, so this file starts empty unless the test
        // writes to it first.
        history = RuntimeEnvironment.getApplication()
                .getSharedPreferences(WaterMarkSettingActivity.BASE_LOCAL_PREFERENCES, Context.MODE_PRIVATE);
    }

    private static MarkModel mark(Integer code, String title, String value, Boolean disiable) {
        MarkModel mark = new MarkModel();
        mark.code = code;
        mark.title = title;
        mark.value = value;
        mark.disiable = disiable;
        return mark;
    }

    /**
     * The three items cover every disiable state. Null and true both mean on and false means off,
     * so the switches should start on, off, on.
     */
    private static WaterMarkSettingActivity start() {
        ArrayList<MarkModel> marks = new ArrayList<>();
        marks.add(mark(1, "Project", "Bridge", null));
        marks.add(mark(2, "Weather", "Sunny", false));
        marks.add(mark(3, "Note", "", true));
        Intent intent = new Intent().putExtra("markList", marks);
        WaterMarkSettingActivity activity = Robolectric.buildActivity(WaterMarkSettingActivity.class, intent)
                .setup().get();
        // Idling the main looper runs posted work, such as the RecyclerView's first layout, so
        // rows exist before a test looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that has not been laid out. The
     * looper is therefore idled first, so any layout still pending, for example after a notify,
     * has run.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View settingRow(WaterMarkSettingActivity activity, int position) {
        return row(activity.findViewById(R.id.setting_recycler_view), position);
    }

    /** Taps an item and returns the input dialog that opens. */
    private static Dialog edit(WaterMarkSettingActivity activity, int position) {
        settingRow(activity, position).performClick();
        // getLatestDialog returns the last dialog shown in the test, which is the one the row tap
        // just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void confirm(Dialog dialog, String content) {
        ((EditText) dialog.findViewById(R.id.content_edit_text)).setText(content);
        // complete_bt confirms the dialog. cancle_bt, used by other tests, closes it without
        // saving.
        dialog.findViewById(R.id.complete_bt).performClick();
    }

    private static List<String> historyShown(Dialog dialog) {
        // Each row is read through row(), which idles the looper, so the list shown matches the
        // adapter's latest data.
        RecyclerView list = dialog.findViewById(R.id.history_recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            shown.add(((TextView) row(list, i).findViewById(R.id.history_text)).getText().toString());
        }
        return shown;
    }

    @SuppressWarnings("unchecked")
    private static List<MarkModel> complete(WaterMarkSettingActivity activity) {
        activity.findViewById(R.id.complete_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(3, shadowOf(activity).getResultCode());
        return (List<MarkModel>) shadowOf(activity).getResultIntent().getSerializableExtra("markList");
    }

    @Test
    public void listShowsEveryItemWithItsSwitch() {
        WaterMarkSettingActivity activity = start();

        // Title and value are joined with a space, so Note's empty value reads "Note ".
        String[] texts = {"Project Bridge", "Weather Sunny", "Note "};
        boolean[] on = {true, false, true};
        for (int i = 0; i < 3; i++) {
            View row = settingRow(activity, i);
            assertEquals(texts[i], ((TextView) row.findViewById(R.id.setting_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.setting_value)).getText());
            assertEquals(on[i], ((SwitchCompat) row.findViewById(R.id.setting_switch)).isChecked());
        }
    }

    @Test
    public void switchSetsTheItemOnOrOff() {
        WaterMarkSettingActivity activity = start();

        // Each click flips a switch from its bound state: Project goes from on to off and Weather
        // from off to on. Note is not touched and stays on, so the result is FALSE, TRUE, TRUE.
        settingRow(activity, 0).findViewById(R.id.setting_switch).performClick();
        settingRow(activity, 1).findViewById(R.id.setting_switch).performClick();

        List<MarkModel> result = complete(activity);
        assertEquals(Boolean.FALSE, result.get(0).disiable);
        assertEquals(Boolean.TRUE, result.get(1).disiable);
        assertEquals(Boolean.TRUE, result.get(2).disiable);
    }

    @Test
    public void confirmSetsTheValueAndKeepsItsHistory() {
        WaterMarkSettingActivity activity = start();

        // Editing Weather, whose code is 2, opens the dialog with its title and current value
        // already filled in.
        Dialog dialog = edit(activity, 1);
        assertEquals("Weather", ((EditText) dialog.findViewById(R.id.title_edit_text)).getText().toString());
        assertEquals("Sunny", ((EditText) dialog.findViewById(R.id.content_edit_text)).getText().toString());
        confirm(dialog, "Rain");

        assertFalse(dialog.isShowing());
        assertEquals("Rain", ((TextView) settingRow(activity, 1).findViewById(R.id.setting_value)).getText().toString());
        // Confirming saves the input as a one-entry JSON array under the item's code as a string,
        // "2", and the next edit of the same item shows that entry.
        assertEquals("[\"Rain\"]", history.getString("2", null));
        dialog = edit(activity, 1);
        assertEquals(List.of("Rain"), historyShown(dialog));
        dialog.findViewById(R.id.cancle_bt).performClick();
        assertFalse(dialog.isShowing());

        // Confirming an edit also turns the item on: Weather started with disiable false and comes
        // back TRUE.
        MarkModel weather = complete(activity).get(1);
        assertEquals("Rain", weather.value);
        assertEquals(Boolean.TRUE, weather.disiable);
    }

    @Test
    public void historyEntryFillsTheInputAndDeleteSavesTheRest() {
        // commit() writes the value before it returns, so the seeded history for code 1 is already
        // there when the screen reads it.
        history.edit().putString("1", "[\"Alpha\",\"Beta\"]").commit();
        WaterMarkSettingActivity activity = start();

        Dialog dialog = edit(activity, 0);
        RecyclerView list = dialog.findViewById(R.id.history_recycler_view);
        assertEquals(List.of("Alpha", "Beta"), historyShown(dialog));
        // Tapping Beta's text, in row 1, copies "Beta" into the input field.
        row(list, 1).findViewById(R.id.history_text).performClick();
        assertEquals("Beta", ((EditText) dialog.findViewById(R.id.content_edit_text)).getText().toString());

        // Deleting Alpha, in row 0, leaves only Beta, both in the list shown and in the array
        // stored for code 1.
        row(list, 0).findViewById(R.id.history_delete).performClick();
        assertEquals(List.of("Beta"), historyShown(dialog));
        assertEquals("[\"Beta\"]", history.getString("1", null));
    }

    @Test
    public void completeReturnsTheListAndBackClosesTheScreen() {
        WaterMarkSettingActivity activity = start();
        // Completing without edits returns all three items with their values unchanged.
        List<MarkModel> result = complete(activity);
        assertEquals(3, result.size());
        assertEquals("Bridge", result.get(0).value);

        activity = start();
        // The navigation bar's left image closes the screen without setting a result, so the
        // result code stays 0, which is RESULT_CANCELED.
        activity.findViewById(R.id.navigationbar_leftImage).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(activity).getResultCode());
    }

    @Test
    public void confirmWithEmptyInputLeavesTheItem() {
        WaterMarkSettingActivity activity = start();

        // Confirming with empty input is ignored: the value stays "Sunny", the item stays off and
        // nothing is stored for code 2.
        confirm(edit(activity, 1), "");

        MarkModel weather = complete(activity).get(1);
        assertEquals("Sunny", weather.value);
        assertEquals(Boolean.FALSE, weather.disiable);
        assertNull(history.getString("2", null));
    }

    @Test
    public void cancelledItemsHistoryStaysWithIt() {
        history.edit().putString("1", "[\"Alpha\"]").commit();
        WaterMarkSettingActivity activity = start();

        Dialog dialog = edit(activity, 0);
        assertEquals(List.of("Alpha"), historyShown(dialog));
        dialog.findViewById(R.id.cancle_bt).performClick();

        // Each item reads history only under its own code. Note, with code 3, shows nothing even
        // though code 1 holds Alpha, and saving Memo under "3" leaves "1" unchanged.
        dialog = edit(activity, 2);
        assertEquals(List.of(), historyShown(dialog));
        confirm(dialog, "Memo");
        assertEquals("[\"Memo\"]", history.getString("3", null));
        assertEquals("[\"Alpha\"]", history.getString("1", null));
    }
}
