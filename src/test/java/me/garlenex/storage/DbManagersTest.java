/*
 * Checks that the storage managers write to SQLite and read the data back: drafts, chat users and
 * groups through ImDBManager, say-hi records, and expression packs with their order. Writes run as
 * background work, so each test calls drain after writing and before reading. Most reads return a
 * value directly; the expression list instead arrives through a callback that drain also waits
 * for.
 */
package me.garlenex.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import me.garlenex.ApplicationLoader;
import me.garlenex.models.EMUser;
import me.garlenex.ui.im.GroupInfo;
import me.garlenex.ui.im.emoji.ExpressionManager;

/** Drafts, chat users, groups, say-hi records and expression packs are saved and read back from SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DbManagersTest {

    /** Waits until the storage queue (and the io executor) has run what was posted before. */
    private static void drain() throws Exception {
        // One marker task goes to the storage queue and one to the io executor. The latch reaches
        // zero once both have run, behind whatever was posted to each before them.
        final CountDownLatch done = new CountDownLatch(2);
        DatabaseHelper.getInstance().getStorageQueue().postRunnable(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        ApplicationLoader.ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // Fails the test rather than hanging if either queue has not reached its marker within ten
        // seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Then runs the main-looper tasks that the background work posted, such as callbacks
        // delivering loaded data.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void imDraftsUsersAndGroupsAreSavedAndLoaded() throws Exception {
        ImDBManager db = ImDBManager.getInstance();
        db.updateDraftMessage("peer1", "half a sentence", 0);
        db.updateEaseUser("peer1", "Nina", "http://127.0.0.1/a.png", 42);
        GroupInfo group = new GroupInfo("g1");
        group.setNickname("Hikers");
        group.setOwner("peer1");
        group.setMemberList(Arrays.asList("peer1", "peer2", "me"));
        db.updateImGroupInfo(group);
        drain();

        assertEquals("half a sentence", db.getDraftContent("peer1"));
        // An unknown peer reads as an empty string, not null.
        assertEquals("", db.getDraftContent("nobody"));
        db.clearDraftMessage("peer1", 0);
        drain();
        // After clearing, the peer's draft reads the same as one that never existed.
        assertEquals("", db.getDraftContent("peer1"));

        EMUser user = db.getEaseUser("peer1");
        assertEquals("Nina", user.getNickname());
        assertEquals(42, user.getUid());
        db.updateEaseUser("peer1", "Nina B", "http://127.0.0.1/b.png", 42);
        drain();
        assertEquals("Nina B", db.getEaseUser("peer1").getNickname());
        // Searching by the old name still finds exactly one row, so the update replaced the user
        // rather than adding a second one.
        assertEquals(1, db.getEaseUserList("Nina").size());
        // deleteUser returns the number of rows removed. Afterwards getEaseUser still returns an
        // object, only without a nickname.
        assertEquals(1, db.deleteUser("peer1"));
        assertNull(db.getEaseUser("peer1").getNickname());

        GroupInfo loaded = db.getGroupInfo("g1");
        assertEquals("Hikers", loaded.getNickname());
        assertEquals("peer1", loaded.getOwner());
        // The member list comes back as the same three ids in the same order.
        assertEquals(Arrays.asList("peer1", "peer2", "me"), loaded.getMemberList());
        // Unlike a deleted user, a deleted group reads back as null.
        assertEquals(1, db.deleteGroup("g1"));
        assertNull(db.getGroupInfo("g1"));
    }

    @Test
    public void sayhiRecordIsSavedUpdatedAndDeleted() throws Exception {
        SayhiDbManager.update("peer9", "hi there");
        drain();
        assertEquals("hi there", SayhiDbManager.get("peer9").content);
        SayhiDbManager.update("peer9", "hello again");
        drain();
        assertEquals("hello again", SayhiDbManager.get("peer9").content);
        SayhiDbManager.delete("peer9");
        // Read straight after delete, with no drain in between.
        assertNull(SayhiDbManager.get("peer9"));
    }

    @Test
    public void expressionPacksKeepTheirOrder() throws Exception {
        // Two packs are saved as a list, then two single saves follow. The new pack is appended,
        // and the pack already present keeps its first place without being duplicated, giving
        // cats, dogs, owls.
        ExpressionDBManager.saveExpressionList(Arrays.asList(pack("cats"), pack("dogs")));
        drain();
        ExpressionDBManager.saveExpression(pack("owls"), null);
        ExpressionDBManager.saveExpression(pack("cats"), null);
        drain();
        assertEquals(Arrays.asList("cats", "dogs", "owls"), names());

        // Sorting swaps the two named packs' places: cats, dogs, owls becomes owls, dogs, cats,
        // with dogs untouched in the middle.
        ExpressionDBManager.sortExpreesion("cats", "owls");
        assertEquals(Arrays.asList("owls", "dogs", "cats"), names());

        // Deletion is keyed by folder name (the id plus "-folder", as pack sets it), not by id,
        // and removes one row.
        assertEquals(1, ExpressionDBManager.deleteExpression("dogs-folder"));
        assertEquals(Arrays.asList("owls", "cats"), names());
    }

    /**
     * Builds a pack whose id and title are the name, with a folder and download URL derived from
     * it; for example, cats gives cats-folder and cats.zip.
     */
    private static ExpressionManager.Expression2 pack(String name) {
        ExpressionManager.Expression2 expression = new ExpressionManager.Expression2();
        expression.expressionId = name;
        expression.folderName = name + "-folder";
        expression.title = name;
        expression.downloadUrl = "http://127.0.0.1/" + name + ".zip";
        return expression;
    }

    /**
     * Collects expression ids in stored order. The callback is queued work, and drain waits for
     * it, so the list is complete when it is returned.
     */
    private static List<String> names() throws Exception {
        final List<String> names = new ArrayList<>();
        ExpressionDBManager.getExpressionList(new ExpressionDBManager.ExpressionCallback() {
            @Override
            public void onCallBack(Object object) {
                for (Object expression : (List<?>) object) {
                    names.add(((ExpressionManager.Expression2) expression).expressionId);
                }
            }
        });
        drain();
        return names;
    }
}
