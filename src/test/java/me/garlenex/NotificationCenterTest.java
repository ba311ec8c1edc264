/*
 * Checks two delivery rules of the shared NotificationCenter. Observers added or removed while a
 * notification is being delivered only take effect from the next post. A post made on a background
 * thread waits on the main looper until that looper is run. Each test removes what it registered,
 * because the instance outlives the test.
 */
package me.garlenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Parts of the app talk through NotificationCenter: who hears a notification, and when. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

    /**
     * The same instance is used by the app and by every test, so observers left here would still
     * hear later posts; that is why each test ends with removeObserver calls.
     */
    private final NotificationCenter center = NotificationCenter.getInstance();
    private final List<String> heard = new ArrayList<>();

    private NotificationCenter.NotificationObserver observer(final String name) {
        return new NotificationCenter.NotificationObserver() {
            @Override
            public void didReceivedNotification(int id, String... args) {
                // Records each delivery as "name:id:first argument"; with no arguments the part
                // after the last colon is empty.
                heard.add(name + ":" + id + ":" + (args.length > 0 ? args[0] : ""));
            }
        };
    }

    @Test
    public void observersChangedDuringABroadcastTakeEffectAfterIt() {
        final NotificationCenter.NotificationObserver late = observer("late");
        final NotificationCenter.NotificationObserver second = observer("second");
        // While 7 is being delivered, this observer removes itself and second and adds late; the
        // first assertion shows second still hears 7 and late does not.
        NotificationCenter.NotificationObserver first = new NotificationCenter.NotificationObserver() {
            @Override
            public void didReceivedNotification(int id, String... args) {
                heard.add("first:" + id + ":" + args[0]);
                center.removeObserver(this, id);
                center.removeObserver(second, id);
                center.addObserver(late, id);
            }
        };
        int id = NotificationCenter.giftSent;
        center.addObserver(first, id);
        center.addObserver(second, id);
        // The second add of the same observer must not lead to a second delivery: the expected
        // list holds one "second" entry.
        center.addObserver(second, id);
        NotificationCenter.NotificationObserver other = observer("other");
        // This observer is registered under another id, so it must never appear in heard.
        center.addObserver(other, NotificationCenter.groupDestroyed);

        center.postNotification(id, 7);
        assertEquals("[first:" + id + ":7, second:" + id + ":7]", heard.toString());
        heard.clear();
        // By this post the changes made during the previous delivery apply: first and second are
        // gone, and late is the only listener.
        center.postNotification(id, 8);
        assertEquals("[late:" + id + ":8]", heard.toString());
        center.removeObserver(late, id);
        center.removeObserver(other, NotificationCenter.groupDestroyed);
    }

    @Test
    public void aNotificationPostedOnAnotherThreadArrivesOnTheMainThread() throws Exception {
        final List<Boolean> onMain = new ArrayList<>();
        NotificationCenter.NotificationObserver observer = new NotificationCenter.NotificationObserver() {
            @Override
            public void didReceivedNotification(int id, String... args) {
                // Stores whether the callback ran on the main looper's thread, not whether it ran
                // at all.
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        };
        center.addObserver(observer, NotificationCenter.burnPhotoFinished);
        Thread poster = new Thread(new Runnable() {
            @Override
            public void run() {
                center.postNotification(NotificationCenter.burnPhotoFinished, "m1");
            }
        });
        poster.start();
        poster.join();
        // The poster thread has finished posting, yet nothing was delivered: the delivery sits
        // queued on the main looper.
        assertTrue(onMain.isEmpty());
        // Running the queued main-looper tasks delivers exactly once, on the main thread, as
        // "[true]" shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true]", onMain.toString());
        center.removeObserver(observer, NotificationCenter.burnPhotoFinished);
    }
}
