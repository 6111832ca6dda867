/*
 * Bridges a native text field and device input to the Android UI. showInput builds a hidden,
 * off-screen EditText on the UI thread, show() attaches it as a content view, focuses it and
 * raises the soft keyboard, and hide() reverses this. Every edit, caret move, Enter press and
 * focus loss is forwarded to CoreLib with the callback handle. A layout listener keeps the field
 * just above the keyboard, and setDone() makes all pending runnables and listeners of an instance
 * do nothing. The static members drive the accelerometer, orientation lock and language lookup,
 * and track the one input currently shown.
 */
package com.belroren;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivetix.gartcore.CoreActivity;
import com.mivetix.gartcore.CoreLib;

import java.util.Locale;

public class InputHelper {
    /**
     * Built inside the constructor's UI-thread runnable, so it stays null until that runnable has
     * run.
     */
    private EditText editor;
    /**
     * Created with the editor but only registered in show(); removed in hide(), or by itself once
     * the instance is done or detached.
     */
    private ViewTreeObserver.OnGlobalLayoutListener listener;
    /**
     * Once true, every UI runnable and editor listener of this instance returns at once, so no
     * notifications reach CoreLib afterwards.
     */
    private boolean isDone = false;

    /**
     * Set only after show() has focused the editor, and cleared when that same instance closes, so
     * NotifyLostFocus knows what to hide.
     */
    private static InputHelper visibleInput = null;

    private static SensorManager sensorManager;
    private static Sensor accelerometerSensor;
    private static SensorEventListener sensorEventListener;
    /**
     * Last requested rate; compared on each call so that repeated calls with the same value leave
     * the registration alone.
     */
    private static float currSamplesPerSecond;

    /**
     * Starts, stops or keeps accelerometer updates. The rate is only compared with the previous
     * one and tested for being positive; registration always uses SENSOR_DELAY_GAME. For example,
     * 30 registers a listener, 30 again does nothing, 0 unregisters it and 60 registers a new one.
     */
    public static void SetAccelerometer(float samplesPerSecond,boolean isCoreAPEnabled) {

            // The sensor service is fetched lazily. A non-positive rate before that point only
            // records the value, and isCoreAPEnabled is consulted only while no manager exists
            // yet.
            if (sensorManager == null) {
                if (samplesPerSecond <= 0) {
                    currSamplesPerSecond = samplesPerSecond;
                    return;
                } else if (isCoreAPEnabled == false) {
                    return;
                }

                Context context = CoreApplication.getAppContext();
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }

            if (samplesPerSecond == currSamplesPerSecond) {
                return;
            }
            currSamplesPerSecond = samplesPerSecond;

            // Any old listener is dropped before a new one is made, so there is never more than
            // one registered listener.
            if (sensorEventListener != null) {
                sensorManager.unregisterListener(sensorEventListener);
                sensorEventListener = null;
            }

            if (samplesPerSecond <= 0) {
                return;
            }

            // On devices without an accelerometer the rate is still recorded, so later calls with
            // the same value return early.
            if (accelerometerSensor == null) {
                return;
            }

            // Each reading is scaled to multiples of gravity and passed to CoreLib together with
            // the event's nanosecond timestamp.
            sensorEventListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    // values are reported in multiples of standard gravity
                    CoreLib.setAccelerometer(event.values[0] / SensorManager.STANDARD_GRAVITY, event.values[1] / SensorManager.STANDARD_GRAVITY, event.values[2] / SensorManager.STANDARD_GRAVITY, event.timestamp);
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            };

            sensorManager.registerListener(sensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Enabling allows every sensor orientation. Disabling locks portrait only when the current
     * request is portrait or sensor-portrait; any other value, including the full-sensor mode set
     * by the enable branch, locks landscape.
     */
    public static void setAutoOrientationEnabled(boolean enable)
    {
        if (enable)
        {
            CoreActivity.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            return;
        }

        int orientation = CoreActivity.getActivity().getRequestedOrientation();

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
            CoreActivity.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            CoreActivity.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Returns the English name of the default locale's language when it is one of the listed
     * names, and "English" otherwise; a German locale gives "German", an unlisted one falls back
     * to "English".
     */
    public static String getDeviceLanguage() {
        final String[] langName = new String[] {"English", "Spanish", "French", "German", "Dutch", "Danish", "Swedish", "Norwegian", "Japanese", "Korean", "Polish", "Greek"};
        // Passing Locale.US makes the display name English whatever the device language is, so it
        // can be matched against the fixed list.
        String cLang = Locale.getDefault().getDisplayLanguage(Locale.US);

        for (String lang : langName) {
            if (cLang.equals(lang)) {
                   return cLang;
            }
        }

        return "English";
    }

    /**
     * The object is returned before its editor exists, because the constructor only queues the
     * editor's creation. Calls made through runOnUiThread in call order afterwards run once it is
     * built.
     */
    public static InputHelper showInput(String placeholder, String text, int inputFlags, boolean isMultilined, boolean isSecureEntry, long context) {
        return new InputHelper(placeholder, text, inputFlags, isMultilined, isSecureEntry, context);
    }

    /**
     * The static field is checked off the UI thread and checked again inside the runnable, because
     * another close can clear it in between.
     */
    public static void NotifyLostFocus() {
        if (visibleInput == null) {
            return;
        }
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visibleInput != null) {
                    visibleInput.hide();
                }
            }
        });
    }

    private void removeListener() {
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CoreActivity.getSurfaceView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                }
         });
    }

    /**
     * All view work is done inside a UI-thread runnable; the constructor stores no arguments apart
     * from what that runnable captures.
     */
    private InputHelper(String hintText, String text, int inputFlags, boolean isMultilined, boolean isSecureEntry, long callback) {
        final InputHelper me = this;
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setDone() may run before this runnable does, and in that case no editor is
                // created.
                if (me.isDone) {
                    return;
                }
                final EditText et = new EditText(CoreApplication.getAppContext());
                et.setHint(hintText);

                // Multiline and secure flags pick one of four input types; with neither flag the
                // plain text class is used.
                if (isMultilined) {
                    if (isSecureEntry) {
                        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    }
                } else if (isSecureEntry) {
                    et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    et.setInputType(InputType.TYPE_CLASS_TEXT);
                }

                et.setText(text);
                et.setBackgroundColor(Color.WHITE);
                et.setTextColor(Color.BLACK);
                et.setFocusableInTouchMode(true);
                // Starts above the visible area; the layout listener moves it over the keyboard
                // once the keyboard takes space.
                et.setY(-500);
                et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (me.isDone) {
                            return;
                        }

                        // Losing focus sends the final text and selection and then the close
                        // notice. hide() triggers this path through clearFocus().
                        if (hasFocus == false) {
                            CoreLib.notifyTextChanged(callback, et.getText().toString(), et.getSelectionStart(), et.getSelectionEnd());
                            CoreLib.notifyTextClosed(callback);
                            if (InputHelper.visibleInput == me) {
                                InputHelper.visibleInput = null;
                            }
                        }
                    }
                });

                // The key listener runs before the editor handles the key itself, so returning
                // true consumes the key and returning false lets normal editing continue.
                et.setOnKeyListener(new View.OnKeyListener() {
                    public boolean onKey(View v, int keyCode, KeyEvent event) {

                        if (me.isDone) {
                            return true;
                        }

                        if (event.getAction() == KeyEvent.ACTION_DOWN)
                        {
                            // Enter on key-down reports the text and closes the session; returning
                            // true keeps the editor from inserting a newline, even in multiline
                            // mode.
                            if (keyCode == KeyEvent.KEYCODE_ENTER)
                            {
                                CoreLib.notifyTextChanged(callback, et.getText().toString(), et.getSelectionStart(), et.getSelectionEnd());
                                CoreLib.notifyTextClosed(callback);

                              if (InputHelper.visibleInput == me) {
                                InputHelper.visibleInput = null;
                              }

                            return true;
                            }
                        }

                        // The caret keys are reported on both key-down and key-up. Because this
                        // listener runs before the caret moves, the key-down report carries the
                        // old selection and the key-up report carries the new one.
                        switch (keyCode) {
                            // This case set of keycodes change selection
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                            case KeyEvent.KEYCODE_DPAD_UP:
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                CoreLib.notifyTextChanged(callback, et.getText().toString(), et.getSelectionStart(), et.getSelectionEnd());
                                return false;

                            default:
                                break;
                        }

                        return false;
                    }
                });


                // Only onTextChanged forwards anything; it sends the new text with the current
                // selection on every edit.
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (me.isDone) {
                            return;
                        }

                        CoreLib.notifyTextChanged(callback, charSequence.toString(), et.getSelectionStart(), et.getSelectionEnd());
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });


                me.editor = et;
                // Keyboard height is the surface height minus the bottom of the visible window
                // frame. With a surface of 1920, a visible bottom of 1100 and an editor of 70, the
                // keyboard is 820 and the editor goes to y = 1920 - 820 - 70 = 1030.
                listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // A finished or detached editor removes the listener instead of
                        // positioning anything.
                        if (me.isDone || me.editor == null || me.editor.getParent() == null) {
                            me.removeListener();
                            return;
                        }

                        int surfaceHeight = CoreActivity.getSurfaceView().getHeight();

                        Rect rect = new Rect();
                        CoreActivity.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        int keypadHeight = surfaceHeight - rect.bottom;
                        // When no keyboard takes space the editor is not moved, so it keeps its
                        // last position.
                        if (keypadHeight > 0) {
                            CoreActivity.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The same checks run again because the instance can be
                                    // finished or detached between the layout pass and this
                                    // runnable.
                                    if (me.isDone || me.editor == null || me.editor.getParent() == null) {
                                        me.removeListener();
                                        return;
                                    }
                                    et.setY(surfaceHeight - keypadHeight - et.getHeight());
                                    et.invalidate();
                                    et.getParent().requestLayout();
                                }
                            });
                        }
                    }
                };
            }
        });

    }

    /**
     * This only sets the flag; it neither removes the view nor hides the keyboard.
     */
    public void setDone() {
        this.isDone = true;
    }

    public void setPlaceholder(String txt) {
        final InputHelper me = this;
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (me.isDone) {
                    return;
                }
                me.editor.setHint(txt);
            }
        });
    }

    public void setText(String txt) {
        final InputHelper me = this;
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (me.isDone) {
                    return;
                }
                me.editor.setText(txt);
            }
        });
    }

    /**
     * Does nothing when the editor already has focus, so repeated calls do not attach it twice.
     */
    public void show() {
        final InputHelper me = this;
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (me.isDone) {
                    return;
                }
                final EditText el = me.editor;
                if (el.hasFocus() == false) {
                    CoreActivity.getSurfaceView().getViewTreeObserver().addOnGlobalLayoutListener(listener);

                    // The height is 200 pixels when the multiline flag is in the input type and 70
                    // otherwise, and the same value is used for the layout height.
                    int desiredHeight = ((el.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == InputType.TYPE_TEXT_FLAG_MULTI_LINE) ? 200 : 70;
                    el.setHeight(desiredHeight);
                    // The editor is detached from any earlier parent first, because a view cannot
                    // be added to a second parent.
                    if (el.getParent() != null) {
                        ((ViewGroup) el.getParent()).removeView(el);
                    }
                    CoreActivity.getActivity().addContentView(el, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, desiredHeight));


                    // Focus and the keyboard request are posted so they run after the new view has
                    // been attached.
                    el.post(new Runnable() {
                        @Override
                        public void run() {
                            if (me.isDone) {
                                return;
                            }

                            el.requestFocus();
                            InputMethodManager imm = (InputMethodManager) CoreActivity.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(el, 0);
                            visibleInput = me;
                        }
                    });

                }
            }
        });
    }

    /**
     * Both branches remove the layout listener, clear focus, detach the editor and release the
     * static slot. Only the focused branch also hides the soft keyboard.
     */
    public void hide() {
        final InputHelper me = this;
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final EditText el = me.editor;
                // setDone() before the constructor's runnable ran leaves no editor to hide.
                if (el == null) {
                    return;
                }
                SurfaceView surfaceView = CoreActivity.getSurfaceView();

                if (el.hasFocus()) {
                    surfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                    // Clearing focus fires the focus listener, which sends the final text and
                    // close notices unless setDone() was called.
                    el.clearFocus();

                    InputMethodManager imm = (InputMethodManager) CoreActivity.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(el.getRootView().getWindowToken(), 0);
                    if (el.getParent() != null)
                        ((ViewGroup) el.getParent()).removeView(el);

                    if (visibleInput == me) {
                        visibleInput = null;
                    }
                } else {
                    surfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                    el.clearFocus();
                    if (el.getParent() != null)
                        ((ViewGroup) el.getParent()).removeView(el);

                    if (visibleInput == me) {
                        visibleInput = null;
                    }
                }
            }
        });
    }
}
