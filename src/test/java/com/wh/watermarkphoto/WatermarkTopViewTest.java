/*
 * Robolectric tests of WatermarkTopView, a panel with a coloured title and numbered title=value
 * rows filled from MarkModel items. The panel can be dragged within its parent and clicked. Before
 * each test, the panel is placed with wrap-content size in a FrameLayout that is set as an
 * activity's content, and every click is recorded in a list. The tests check which rows show for a
 * given list, a drag moving the panel while a short touch clicks it, and the panel hiding once it
 * leaves its window.
 */
package com.wh.watermarkphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatermarkTopViewTest {
    private FrameLayout frame;
    private WatermarkTopView panel;
    private final List<View> clicks = new ArrayList<>();

    @Before
    public void putPanelIntoScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new FrameLayout(activity);
        panel = new WatermarkTopView(activity);
        panel.setOnClickListener(clicks::add);
        // The parent is a FrameLayout because the drag test reads the panel's margins as
        // FrameLayout.LayoutParams.
        frame.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(frame);
        // Idling runs the first layout, so the panel is attached and measured before any test
        // touches it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MarkModel mark(String title, String value, Boolean disiable) {
        MarkModel mark = new MarkModel();
        mark.title = title;
        mark.value = value;
        mark.disiable = disiable;
        return mark;
    }

    /**
     * Row views are found by the resource names item_title_n and item_txt_n, so rows are read by
     * their number, starting at 1, and each is returned as "title=value".
     */
    private String row(int n) {
        int title = panel.getResources().getIdentifier("item_title_" + n, "id", panel.getContext().getPackageName());
        int txt = panel.getResources().getIdentifier("item_txt_" + n, "id", panel.getContext().getPackageName());
        return ((TextView) panel.findViewById(title)).getText() + "=" + ((TextView) panel.findViewById(txt)).getText();
    }

    /**
     * The down time and the event time are the same instant, and the final 0 is the meta state.
     * The event is dispatched straight to the panel, so it goes through the panel's own touch
     * handling.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void showsTitleColourAndEnabledRows() {
        panel.setMarkTitle("Site log");
        panel.setTitleColor("#FF5722");
        // Every row is on here: a null disiable counts as on, like true.
        List<MarkModel> rows = Arrays.asList(mark("Project", "Bridge", null), mark("Weather", "Sunny", true),
                mark("Note", "Checked", true));
        panel.setMarkRows(rows);

        assertEquals("Site log", ((TextView) panel.findViewById(R.id.mark_title_txt)).getText().toString());
        assertEquals(Color.parseColor("#FF5722"),
                ((GradientDrawable) panel.titleLayout.getBackground()).getColor().getDefaultColor());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.item_1).getVisibility());
        assertEquals("Project=Bridge", row(1));
        assertEquals("Weather=Sunny", row(2));
        assertEquals("Note=Checked", row(3));
        // Three items fill rows 1 to 3, and row 4, past the end of the list, stays hidden.
        assertEquals(View.GONE, panel.findViewById(R.id.item_4).getVisibility());

        // Turned off, a row that was shown hides again.
        rows.get(1).disiable = false;
        panel.setMarkRows(rows);
        assertEquals(View.GONE, panel.findViewById(R.id.item_2).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.item_3).getVisibility());

        // A shorter list hides the rows past its end.
        panel.setMarkRows(rows.subList(0, 1));
        assertEquals(View.GONE, panel.findViewById(R.id.item_3).getVisibility());
    }

    @Test
    public void dragMovesThePanelAndAQuickTouchClicksIt() throws InterruptedException {
        // The move goes 30 to the right and 20 down from where the touch started. The margins
        // therefore change from 0 to 30 and 20, and the up back at the start point does not undo
        // the move. With the hold and the move together, no click is recorded.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        Thread.sleep(150); // the panel times a touch by the wall clock
        touch(MotionEvent.ACTION_MOVE, 40, 30);
        touch(MotionEvent.ACTION_UP, 10, 10);

        assertEquals(0, clicks.size());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) panel.getLayoutParams();
        assertEquals(30, params.leftMargin);
        assertEquals(20, params.topMargin);
        // The new margins change the panel's position only after a layout pass. Idling the looper
        // runs that pass, after which left and top match the margins.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, panel.getLeft());
        assertEquals(20, panel.getTop());

        // A down followed at once by an up, with no move, counts as a click, and the listener
        // receives the panel itself.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        assertEquals(Arrays.asList((View) panel), clicks);

        // With no click listener, a quick touch does nothing.
        panel.setOnClickListener(null);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
    }

    @Test
    public void panelHidesWhenRemovedFromItsWindow() {
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Removing the panel from the frame detaches it from the window, and the test expects it
        // to be GONE after that.
        frame.removeView(panel);
        assertEquals(View.GONE, panel.getVisibility());
    }
}
