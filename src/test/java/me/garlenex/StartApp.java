package me.garlenex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn -B test -Dtest=StartApp; the normal test run leaves it out): runs the app in
 * Robolectric against the server replacement on a free loopback port (AppTestBase starts it and sets
 * API_BASE_URL_DEBUG), starts LaunchActivity and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        // launch() has already run the queued main-looper work, so the printout shows the first
        // screen as it settles.
        launch();
        System.out.println("Garlenex, server " + server.getBaseUrl() + ", first screen " + top().Tag() + ":");
        System.out.println(texts(activity.getWindow().getDecorView()));
    }
}
