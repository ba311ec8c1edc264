/*
 * Drives the launched app through its login screens and checks the activity's screen stack after
 * each step. At each step it compares the simple class names in fragmentsStack and whether each
 * screen's view is shown. Screens are pushed by clicking through the guide, account and
 * country-code views. A lower screen is then removed by posting closeFragments with its tag, and
 * back presses pop the top. The last back press finishes the activity with one screen left. Each
 * assertion reads the stack left by the step before, so the steps must keep this order.
 */
package me.garlenex.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.AppTestBase;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.ui.activities.Login.CountrySelectFragment;
import me.garlenex.ui.activities.Login.GuideActivity;
import me.garlenex.ui.activities.Login.LoginAccountFragment;

/** LaunchActivity's stack of screens: a presented screen shows on top, back closes it, a lower one can be removed. */
@RunWith(RobolectricTestRunner.class)
public class ActionBarLayoutTest extends AppTestBase {

    /**
     * Lists the stack bottom first as class names, so toString gives a form like "[GuideActivity,
     * LoginAccountFragment]" that the assertions compare as one string.
     */
    private List<String> stack() {
        List<String> names = new ArrayList<>();
        for (BaseActivity screen : activity.getActionBarLayout().fragmentsStack) {
            names.add(screen.getClass().getSimpleName());
        }
        return names;
    }

    /**
     * A screen counts as showing only when it has a view and Android reports that view and all its
     * ancestors as visible; a null view reads as not showing rather than throwing.
     */
    private boolean showing(BaseActivity screen) {
        return screen.getFragmentView() != null && screen.getFragmentView().isShown();
    }

    @Test
    public void screensArePresentedClosedAndRemoved() throws Exception {
        launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        GuideActivity guide = waitForTop(GuideActivity.class);
        click(guide, LocaleController.getString(R.string.create_account));
        LoginAccountFragment login = waitForTop(LoginAccountFragment.class);
        assertEquals("[GuideActivity, LoginAccountFragment]", stack().toString());
        assertTrue(showing(login));
        assertTrue(!showing(guide));

        // The country-code control is found by its text: the first TextView whose text starts with
        // "+" is clicked and the loop stops there, so only one country screen is opened.
        for (TextView view : findAll(login.getFragmentView(), TextView.class)) {
            if (view.getText().toString().startsWith("+")) {
                view.performClick();
                break;
            }
        }
        CountrySelectFragment countries = waitForTop(CountrySelectFragment.class);
        assertEquals("[GuideActivity, LoginAccountFragment, CountrySelectFragment]", stack().toString());

        // a screen lower in the stack is closed by its tag; the top one stays
        NotificationCenter.getInstance().postNotification(NotificationCenter.closeFragments, login.Tag());
        // The login screen is expected to leave the middle of the stack with its parent activity
        // cleared, while the country screen on top keeps showing.
        assertEquals("[GuideActivity, CountrySelectFragment]", stack().toString());
        assertNull(login.getParentActivity());
        assertTrue(showing(countries));

        // The stack is read only after idle(), since the test expects the pop to be complete by
        // then.
        activity.onBackPressed();
        idle();
        assertEquals("[GuideActivity]", stack().toString());
        assertSame(guide, top());
        assertTrue(showing(guide));
        assertNull(countries.getParentActivity());

        // With one screen left, back is expected to finish the activity instead of popping, and
        // the stack keeps its last entry.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("[GuideActivity]", stack().toString());
    }
}
