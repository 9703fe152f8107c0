/*
 * Tests that CountDownChronometer counts down to an absolute end time in whole seconds and reports
 * the end to its listener exactly once. The listener counts finish calls in a one-element array so
 * the anonymous class can update it.
 */
package com.evbetor.app.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountDownChronometerTest {

    @Test
    public void showsWholeSecondsLeftAndFinishesAtTheEnd() {
        CountDownChronometer chronometer =
                new CountDownChronometer(RuntimeEnvironment.getApplication());
        int[] finished = new int[1];
        chronometer.setOnChronometerTickListener(new CountDownChronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(CountDownChronometer c) {
            }

            @Override
            public void onChronometerFinish(CountDownChronometer c) {
                finished[0]++;
            }
        });
        // as Android does when the window shows (Robolectric's windows stay GONE)
        chronometer.dispatchWindowVisibilityChanged(View.VISIBLE);
        // An end 10.5 s away reads as 10 whole seconds, so the part-second is dropped rather than
        // rounded up.
        chronometer.setTime(System.currentTimeMillis() + 10_500);
        chronometer.start();
        assertEquals(10, chronometer.getTime());
        assertEquals("10s", chronometer.getText().toString());
        assertEquals(0, finished[0]);

        // An end time already past shows 0s and fires the finish call at once, inside setTime.
        chronometer.setTime(System.currentTimeMillis() - 1);
        assertEquals("0s", chronometer.getText().toString());
        assertEquals(1, finished[0]);
        // Three more seconds of main-looper time bring no second finish call.
        com.evbetor.app.Screens.run(3000);
        assertEquals(1, finished[0]);
    }
}
