/*
 * Drives each dialog AlertBoxHelper shows, answers it through a dialog button or a list item, and
 * checks the engine call received for handle 5. It also checks that the system UI is hidden again
 * afterwards.
 */
package com.belroren;

import static android.content.DialogInterface.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mivetix.gartcore.EngineTest;
import com.mivetix.gartcore.ShadowCoreLib;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

public class AlertBoxHelperTest extends EngineTest {
    static final int HIDDEN = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

    /**
     * A button below zero is a dialog button constant (positive, negative and neutral are all
     * negative), while zero and up is a list item index.
     */
    private void press(Runnable show, int button, String answer, Object result) {
        ShadowCoreLib.clear();
        View decor = activity.getWindow().getDecorView();
        // Clearing the flags first means the final check proves the dialog path hid the system UI
        // itself.
        decor.setSystemUiVisibility(0);
        show.run();
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (answer != null) {
            String digits = "";
            // Each spelled digit word in the message becomes its digit, so "three one four" gives
            // "314". A "D" in the answer then becomes "314", and an "S" becomes "3 1 4", since the
            // regex adds a space after every character but the last.
            for (String w : shadowOf(d).getMessage().toString().split(" "))
                digits += Arrays.asList("zero one two three four five six seven eight nine".split(" ")).indexOf(w);
            ((EditText) shadowOf(d).getView()).setText(answer.replace("D", digits).replace("S", digits.replaceAll("(.)(?!$)", "$1 ")));
        }
        if (button >= 0) {
            ListView list = (ListView) shadowOf(d).getView();
            assertEquals("T M " + "abcd".charAt(button), shadowOf(d).getTitle() + " " + shadowOf(d).getMessage()
                    + " " + list.getAdapter().getItem(button));
            shadowOf(list).performItemClick(button);
            assertFalse(d.isShowing());
        } else
            d.getButton(button).performClick();
        idle();
        assertEquals(HIDDEN, decor.getSystemUiVisibility() & HIDDEN);
        // With an answer the call is expected on respondGate, otherwise on respondAlert; a null
        // result means no call at all, as for handle 0 below.
        assertEquals(result == null ? List.of() : List.of(List.of(5L, result)),
                ShadowCoreLib.calls(answer == null ? "respondAlert" : "respondGate"));
    }

    @Test
    public void parentGateAcceptsOnlyTheShownDigits() {
        Runnable gate = () -> AlertBoxHelper.showParentGate(5, "Grown-ups only");
        // Spaced digits and digits padded with spaces pass, while an extra leading digit, an empty
        // answer or the negative button give false.
        press(gate, BUTTON_POSITIVE, "S", true);
        press(gate, BUTTON_POSITIVE, " D ", true);
        press(gate, BUTTON_POSITIVE, "1D", false);
        press(gate, BUTTON_POSITIVE, "", false);
        press(gate, BUTTON_NEGATIVE, "D", false);
    }

    @Test
    public void eachButtonAnswersItsIndex() {
        press(() -> AlertBoxHelper.showAlert(5, "T", "M", "Ok"), BUTTON_NEUTRAL, null, 0);
        press(() -> AlertBoxHelper.showAlert(0, "T", "M", "Ok"), BUTTON_NEUTRAL, null, null);
        Runnable o2 = () -> AlertBoxHelper.showOption2(5, "T", "M", "a", "b");
        Runnable o3 = () -> AlertBoxHelper.showOption3(5, "T", "M", "a", "b", "c");
        Runnable o4 = () -> AlertBoxHelper.showOption4(5, "T", "M", "a", "b", "c", "d");
        press(o2, BUTTON_POSITIVE, null, 0);
        press(o2, BUTTON_NEGATIVE, null, 1);
        press(o3, BUTTON_POSITIVE, null, 0);
        press(o3, BUTTON_NEUTRAL, null, 1);
        press(o3, BUTTON_NEGATIVE, null, 2);
        for (int i = 0; i < 4; i++)
            press(o4, i, null, i);
    }
}
