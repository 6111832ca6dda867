/*
 * Drives the on-screen text entry helper and checks which text, selection and close notices reach
 * the engine, and when they stop. The entry view is added to the activity's content view and found
 * there again. Other tests cover accelerometer registration, with readings scaled to units of
 * standard gravity, orientation requests and device-language names. Recorded engine calls are
 * cleared after the view appears, so each assertion sees only what the steps after it caused.
 */
package com.belroren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivetix.gartcore.EngineTest;
import com.mivetix.gartcore.ShadowCoreLib;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Locale;

public class InputHelperTest extends EngineTest {
    /**
     * A key-down Enter event, used to submit the entry.
     */
    static final KeyEvent ENTER = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);

    /**
     * Shows the helper, then takes the content view's last child as the new EditText. It asserts
     * that the view has focus and clears recorded engine calls, so the show itself never counts in
     * later assertions.
     */
    private EditText shown(InputHelper h) {
        h.show();
        idle();
        ViewGroup c = activity.findViewById(android.R.id.content);
        EditText et = (EditText) c.getChildAt(c.getChildCount() - 1);
        assertTrue(et.hasFocus());
        ShadowCoreLib.clear();
        return et;
    }

    @Test
    public void editsEnterAndClosingReachTheEngine() {
        InputHelper h = InputHelper.showInput("Name", "ab", 0, false, false, 9);
        EditText et = shown(h);
        assertEquals("ab", et.getText().toString());
        h.setPlaceholder("Nick");
        h.setText("abc");
        idle();
        assertEquals("Nick", et.getHint().toString());
        et.getText().append("d");
        et.setSelection(1, 3);
        et.dispatchKeyEvent(ENTER);
        // There are three reports: the setText, the appended "d", and one after setSelection and
        // Enter that carries selection 1 to 3. The hint change sends nothing, and Enter also sends
        // one close.
        assertEquals(List.of(List.of(9L, "abc", 0, 0), List.of(9L, "abcd", 0, 0), List.of(9L, "abcd", 1, 3)),
                ShadowCoreLib.calls("notifyTextChanged"));
        assertEquals(List.of(List.of(9L)), ShadowCoreLib.calls("notifyTextClosed"));

        ShadowCoreLib.clear();
        h.hide();
        idle();
        assertNull(et.getParent());
        // Hiding sends a close again, even though Enter already sent one.
        assertEquals(List.of(9L), ShadowCoreLib.calls("notifyTextClosed").get(0));
    }

    @Test
    public void multilineAndSecureEntriesLostFocusClosesAndDoneSilences() throws InterruptedException {
        InputHelper g = InputHelper.showInput("", "x", 0, true, false, 8);
        EditText et = shown(g);
        // The fourth argument set to true gives a multi-line field.
        assertFalse(et.isSingleLine());
        // Losing focus removes the view and reports the current text and then a close.
        InputHelper.NotifyLostFocus();
        idle();
        assertNull(et.getParent());
        assertEquals(List.of(8L, "x", 0, 0), ShadowCoreLib.calls("notifyTextChanged").get(0));
        assertEquals(List.of(8L), ShadowCoreLib.calls("notifyTextClosed").get(0));

        g = InputHelper.showInput("", "x", 0, false, true, 7);
        et = shown(g);
        // The fifth argument set to true masks the text.
        assertTrue(et.getTransformationMethod() instanceof PasswordTransformationMethod);
        // After setDone, nothing reaches the engine: not setText, not typing, not Enter and not
        // hide.
        g.setDone();
        g.setText("y");
        et.getText().append("z");
        et.dispatchKeyEvent(ENTER);
        g.hide();
        idle();
        assertEquals(List.of(), ShadowCoreLib.names());

        // setDone and hide called off the main thread before the view exists still leave no engine
        // calls once the queued work runs.
        Thread early = new Thread(() -> {
            InputHelper h = InputHelper.showInput("", "x", 0, false, false, 6);
            h.setDone();
            h.hide();
        });
        early.start();
        early.join();
        idle();
        assertEquals(List.of(), ShadowCoreLib.names());
    }

    @Test
    public void accelerometerRegistersKeepsAndDrops() {
        // Clears the helper's cached manager and rate so registration starts fresh in this test.
        ReflectionHelpers.setStaticField(InputHelper.class, "sensorManager", null);
        ReflectionHelpers.setStaticField(InputHelper.class, "currSamplesPerSecond", 0f);
        ShadowSensorManager sm = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sm.addSensor(acc);
        // With the second argument false, no listener is registered at all.
        InputHelper.SetAccelerometer(30, false);
        assertEquals(0, sm.getListeners().size());
        InputHelper.SetAccelerometer(30, true);
        // Repeating the same request keeps a single listener.
        InputHelper.SetAccelerometer(30, true);
        assertEquals(1, sm.getListeners().size());
        sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
                .setValues(new float[] {9.80665f, 0, -19.6133f}).setTimestamp(42).build());
        // Values are divided by standard gravity: 9.80665 becomes 1 and -19.6133 becomes -2. The
        // event timestamp 42 passes through unchanged.
        assertEquals(List.of(List.of(1f, 0f, -2f, 42L)), ShadowCoreLib.calls("setAccelerometer"));
        // A rate of 0 unregisters the listener.
        InputHelper.SetAccelerometer(0, true);
        assertEquals(0, sm.getListeners().size());
    }

    @Test
    public void orientationAndLanguage() {
        InputHelper.setAutoOrientationEnabled(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.getRequestedOrientation());
        // Turning auto-orientation off falls back to landscape unless the current request is a
        // portrait one, as the next case shows.
        InputHelper.setAutoOrientationEnabled(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        InputHelper.setAutoOrientationEnabled(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        Locale.setDefault(Locale.GERMANY);
        assertEquals("German", InputHelper.getDeviceLanguage());
        Locale.setDefault(new Locale("eo"));
        // A language the helper does not name falls back to "English".
        assertEquals("English", InputHelper.getDeviceLanguage());
    }
}
