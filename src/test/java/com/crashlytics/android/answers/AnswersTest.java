/*
 * Checks, under Robolectric, that the app's analytics helpers hand typed events to the Answers
 * singleton and that an activity's lifecycle drives Answers' session monitor. The first test calls
 * two ApplicationLoader helpers and reads them back from the logged events list in the order they
 * were called. The second test builds a plain Activity, takes it through setup, pause and stop,
 * and checks the monitor's background flag at each stage and then the session event types
 * recorded.
 */
package com.crashlytics.android.answers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;

/** The app's analytics: its own events reach Answers with their attributes, and the session follows the screens. */
@RunWith(RobolectricTestRunner.class)
public class AnswersTest {

    @Test
    public void theAppsEventsAreLoggedWithTheirAttributes() {
        ApplicationLoader.ddEvent("Ad", "LoadInterGG");
        ApplicationLoader.ddLogin("Email", true);

        // Events come back in call order, so index 0 is the custom event from ddEvent and index 1
        // is the login event from ddLogin.
        List<d<?>> events = Answers.getInstance().getLoggedEvents();
        assertEquals(2, events.size());
        CustomEvent custom = (CustomEvent) events.get(0);
        assertEquals("Ad", custom.getEventName());
        assertEquals("LoadInterGG", custom.getCustomAttributes().get("type"));
        // ddEvent adds a gender attribute of "0" and a country attribute beside the given type;
        // the country's value is not pinned here.
        assertEquals("0", custom.getCustomAttributes().get("gender"));
        assertTrue(custom.getCustomAttributes().containsKey("country"));
        LoginEvent login = (LoginEvent) events.get(1);
        assertEquals("login", login.getEventType());
        assertEquals("Email", login.getPredefinedAttributes().get("method"));
        // The boolean success flag is stored as the string "true".
        assertEquals("true", login.getPredefinedAttributes().get("success"));
        assertTrue(login.toString().startsWith("{type:\"login\""));
    }

    @Test
    public void theSessionFollowsTheActivity() {
        Answers answers = Answers.getInstance();
        // Before any activity runs, the monitor reports the app as in the background.
        assertTrue(answers.sessionMonitor.isInBackground());
        // setup() takes the activity through create, start and resume, which brings the app to the
        // foreground.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(answers.sessionMonitor.isInBackground());
        controller.pause().stop();
        assertTrue(answers.sessionMonitor.isInBackground());

        List<SessionEvent.Type> types = new ArrayList<>();
        for (SessionEvent event : answers.analyticsManager.getEvents()) {
            types.add(event.type);
        }
        // One session event per step from start onward; creating the activity adds no event of its
        // own.
        assertEquals("[START, RESUME, PAUSE, STOP]", types.toString());
        controller.destroy();
    }
}
