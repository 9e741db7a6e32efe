/*
 * Checks LoginActivity's three outcomes. A blank field is refused with a dialog and nothing
 * starts, the seed user reaches MainActivity's OK figure, and a wrong password shows the server's
 * message while the login screen stays open.
 */
package com.raltelor.hcis;

import android.app.ProgressDialog;

import com.raltelor.hcis.Activity.LoginActivity;
import com.raltelor.hcis.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void emptyFieldAsksForAllData() {
        LoginActivity login = typeLogin("19001", "");
        assertEquals("Harap isi semua data", dialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void seedUserOpensHomeWithOkFigure() {
        MainActivity main = login("19001", "budi123");
        waitFor(() -> !text(main, R.id.tvRkapPerolehan).isEmpty());
        assertEquals("6410.0 dari 8700.0", text(main, R.id.tvRkapPerolehan));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = typeLogin("19001", "salah");
        // ProgressDialog is itself an AlertDialog, so the wait skips past the loading spinner
        // until the reply's dialog is the latest one.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Password salah", dialogMessage());
        assertFalse(login.isFinishing());
    }
}
