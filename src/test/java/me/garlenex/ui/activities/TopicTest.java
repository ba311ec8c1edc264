/*
 * Exercises topic posts end to end against the test server. It covers posting with album photos,
 * ordering by distance, comments and replies, deleting, reporting, shielding by a topic's creator,
 * joining and leaving, and opening a topic shared in chat. Peers act over HTTP through Peer.call
 * while the signed-in user works the screens. The helpers chain: photoTopics opens the list, write
 * fills and sends the new-post screen, open waits for a post and opens its detail, comment sends
 * and scrolls to it, and more picks a menu item. Most waits advance the main looper 100 ms per
 * check.
 */
package me.garlenex.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import me.garlenex.AppTestBase;
import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.Peer;
import me.garlenex.PushController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.ui.base.ActionBarMenuItem;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.camera.PhotoSelectFragment;
import me.garlenex.ui.cells.SelectPhotoCell;
import me.garlenex.ui.cells.TopicDetailsHeadCell;
import me.garlenex.ui.cells.TopicReplyCell;
import me.garlenex.ui.im.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class TopicTest extends AppTestBase {

    private static File photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // The image is 400 by 300 with its pixels left at zero, so the JPEG is all black.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static String string(int id) {
        return LocaleController.getString(id);
    }

    /** Waits, letting the screen's animations run, until the screen shows the text. */
    private static void showing(final BaseActivity screen, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each check advances the main looper by 100 ms, so work posted with a delay runs
                // before the texts are read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return texts(screen.getFragmentView()).contains(text);
            }
        });
    }

    private static void gone(final View view, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // The inverse of showing: returns once the view's texts no longer contain the
                // text, as after a delete.
                return !texts(view).contains(text);
            }
        });
    }

    /** A peer's topic post in a class (0: none), made over HTTP as their phone does; returns its id. */
    private static int peerPost(Peer peer, int topicId, String text) throws Exception {
        // The text is placed as it is inside the JSON content as its only TEXT item, so it must
        // hold no quote or backslash.
        peer.call("/topic/create", "topic_id", String.valueOf(topicId), "content",
                "{\"data\":[{\"image\":\"\",\"text\":\"" + text + "\",\"height\":\"\",\"width\":\"\",\"videopath\":\"\",\"type\":\"TEXT\"}]}");
        // The id is read from the one entry that /topic/nearby returns for the class with limit 1.
        return peer.call("/topic/nearby", "type", String.valueOf(topicId), "limit", "1").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
    }

    /** The discovery tab's photo topics, opened as the user does. */
    private TopicSubClassityActivity photoTopics() throws Exception {
        openTab(1);
        View row = findText(activity.getWindow().getDecorView(), string(R.string.photo_topic));
        // Climbs from the matched text to the view that sits directly in the RecyclerView, so the
        // click hits the whole row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
        return waitForTop(TopicSubClassityActivity.class);
    }

    /** Writes a post on the new-post screen on top: the text, the album's photos, then Send. */
    private void write(String text, boolean photos) throws Exception {
        TopicCreateActivity create = waitForTop(TopicCreateActivity.class);
        findAll(create.getFragmentView(), EditText.class).get(0).setText(text);
        if (photos) {
            // Clicks each image view whose drawable was created from ic_mune_pic; views without a
            // drawable are skipped.
            for (ImageView button : findAll(create.getFragmentView(), ImageView.class)) {
                if (button.getDrawable() != null && shadowOf(button.getDrawable()).getCreatedFromResId() == R.mipmap.ic_mune_pic) {
                    button.performClick();
                }
            }
            idle();
            final PhotoSelectFragment select = waitForTop(PhotoSelectFragment.class);
            List<SelectPhotoCell> cells = findAll(select.getFragmentView(), SelectPhotoCell.class);
            // Every cell after the first is ticked, one at a time, through the first child of its
            // second child.
            for (SelectPhotoCell cell : cells.subList(1, cells.size())) {
                ((ViewGroup) cell.getChildAt(1)).getChildAt(0).performClick();
                idle();
                // the screen copies the ticked paths on its io thread
                ApplicationLoader.ioExecutor.submit(() -> { }).get();
            }
            List<ImageView> images = findAll(select.getFragmentView(), ImageView.class);
            // The last image view on the picker is clicked, and the new-post screen must come back
            // on top.
            images.get(images.size() - 1).performClick();
            waitForTop(TopicCreateActivity.class);
        }
        // Send is searched for in the root view because it lies outside the fragment view.
        findText(create.getFragmentView().getRootView(), string(R.string.send)).performClick();
        idle();
    }

    private TopicDetailFragment open(BaseActivity list, String text) throws Exception {
        // The text is awaited twice: in the list before clicking it, then in the detail once that
        // is on top.
        showing(list, text);
        click(list.getFragmentView(), text);
        TopicDetailFragment detail = waitForTop(TopicDetailFragment.class);
        showing(detail, text);
        return detail;
    }

    private static void comment(TopicDetailFragment detail, final String text) throws Exception {
        ((EditText) detail.getFragmentView().findViewById(R.id.et_sendmessage)).setText(text);
        detail.getFragmentView().findViewById(R.id.btn_send).performClick();
        // the newest comment is last: scroll down to it as the user does
        final RecyclerView list = findAll(detail.getFragmentView(), RecyclerView.class).get(0);
        // Each check scrolls to the last item first, because RecyclerView binds only rows near the
        // screen and a new comment further down would not be in the view tree.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return texts(list).contains(text);
            }
        });
    }

    private static TopicReplyCell commentCell(TopicDetailFragment detail, String text) {
        // Returns the first reply cell whose texts contain the text, or null when none does.
        for (TopicReplyCell cell : findAll(detail.getFragmentView(), TopicReplyCell.class)) {
            if (texts(cell).contains(text)) {
                return cell;
            }
        }
        return null;
    }

    /** Picks an item of the screen's "more" menu. */
    private static void more(BaseActivity screen, String item) {
        // The menu is found by tag 0 in the root view; every item whose text equals the given one
        // is clicked, and none is clicked if nothing matches.
        ActionBarMenuItem menu = (ActionBarMenuItem) screen.getFragmentView().getRootView().findViewWithTag(0);
        menu.performClick();
        idle();
        for (TextView view : menu.getItemList()) {
            if (item.contentEquals(view.getText())) {
                view.performClick();
            }
        }
        idle();
    }

    @Test
    public void postsTextWithPhotosAndOpensIt() throws Exception {
        // The photo list is static, so it is cleared before two photos are added and the provider
        // is registered under the MediaStore authority.
        MomentTest.MediaProvider.photos.clear();
        MomentTest.MediaProvider.photos.add(photo("pier.jpg"));
        MomentTest.MediaProvider.photos.add(photo("boats.jpg"));
        Robolectric.setupContentProvider(MomentTest.MediaProvider.class, MediaStore.AUTHORITY);
        signUp("ann@garlenex.test");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TopicSubClassityActivity list = photoTopics();
        // The view tagged 101 leads to the new-post screen that write waits for.
        list.getFragmentView().getRootView().findViewWithTag(101).performClick();
        idle();
        write("Sunset at the pier", true);
        waitForTop(TopicSubClassityActivity.class);
        TopicDetailFragment detail = open(list, "Sunset at the pier");
        TopicDetailsHeadCell head = findAll(detail.getFragmentView(), TopicDetailsHeadCell.class).get(0);
        List<View> photos = new ArrayList<>();
        // The header's photos are the RelativeLayouts tagged with an Integer, and two are
        // expected, one for each album photo.
        for (RelativeLayout item : findAll(head, RelativeLayout.class)) {
            if (item.getTag() instanceof Integer) {
                photos.add(item);
            }
        }
        assertEquals(2, photos.size());
        assertTrue(texts(head).contains("ann"));
    }

    @Test
    public void listsTheNearestPostsFirst() throws Exception {
        Peer near = Peer.signUp(server, "near@garlenex.test", "Near");
        Peer far = Peer.signUp(server, "far@garlenex.test", "Far");
        // Only the far peer moves its location, and the device is placed near the other point; the
        // near post's text must come before the far one's.
        far.call("/app/location", "lat", "48.85", "lng", "2.35", "address", "Paris");
        peerPost(near, 0, "Tea house on the corner");
        peerPost(far, 0, "Bakery by the river");
        setDeviceLocation(35.70, 51.41);
        signUp("ann@garlenex.test");
        TopicSubClassityActivity list = photoTopics();
        // Waiting for the far post first means both posts are in the list before their positions
        // are compared.
        showing(list, "Bakery by the river");
        String shown = texts(list.getFragmentView());
        assertTrue(shown, shown.indexOf("Tea house on the corner") < shown.indexOf("Bakery by the river"));
    }

    @Test
    public void commentsAndRepliesOnATopic() throws Exception {
        Peer bob = Peer.signUp(server, "bob@garlenex.test", "Bob");
        int topic = peerPost(bob, 0, "Who rides on Sunday?");
        // The peer's comment exists before the user signs up, so the detail shows it when it
        // opens.
        bob.call("/topic/comment/create", "topic_article_id", String.valueOf(topic), "comments", "Meet at nine");
        signUp("cat@garlenex.test");
        TopicDetailFragment detail = open(photoTopics(), "Who rides on Sunday?");
        showing(detail, "Meet at nine");
        comment(detail, "Nice route");
        // Clicking the peer's comment makes the next comment a reply, whose cell quotes the
        // original author and text and names the replier.
        commentCell(detail, "Meet at nine").performClick();
        idle();
        comment(detail, "Count me in");
        String reply = texts(commentCell(detail, "Count me in"));
        assertTrue(reply, reply.contains("Bob Meet at nine") && reply.contains("cat"));
    }

    @Test
    public void deletesMyCommentThenMyTopic() throws Exception {
        signUp("ann@garlenex.test");
        TopicSubClassityActivity list = photoTopics();
        list.getFragmentView().getRootView().findViewWithTag(101).performClick();
        idle();
        write("Lost keys near the park", false);
        TopicDetailFragment detail = open(waitForTop(TopicSubClassityActivity.class), "Lost keys near the park");
        comment(detail, "Found them");
        // Clicking one's own comment brings up a dialog with delete.
        commentCell(detail, "Found them").performClick();
        idle();
        click(dialogView(), string(R.string.delete));
        gone(detail.getFragmentView(), "Found them");
        // Deleting the topic from the more menu needs a yes; it returns to the list, which must
        // drop the post.
        more(detail, string(R.string.delete));
        click(dialogView(), string(R.string.yes));
        waitForTop(TopicSubClassityActivity.class);
        gone(list.getFragmentView(), "Lost keys near the park");
    }

    @Test
    public void reportsSomeoneElsesTopic() throws Exception {
        Peer bob = Peer.signUp(server, "bob@garlenex.test", "Bob");
        int topic = peerPost(bob, 0, "Cheap phones, message me");
        signUp("cat@garlenex.test");
        TopicDetailFragment detail = open(photoTopics(), "Cheap phones, message me");
        more(detail, string(R.string.report));
        String reason = me.garlenex.ProfileOptions.getInstance().getReportText()[0];
        click(dialogView(), reason);
        waitFor(() -> server.reportsOf("topic", topic) == 1);
    }

    @Test
    public void theTopicsCreatorShieldsAPostInIt() throws Exception {
        signUp("ann@garlenex.test");
        // The topic is created with ann's user id as its third argument, and she then removes a
        // member's post below.
        int hiking = server.addTopic("Hiking", 0, UserSession.getCurrentUser().userId);
        Peer bob = Peer.signUp(server, "bob@garlenex.test", "Bob");
        peerPost(bob, hiking, "Boots for sale, message me");
        PushController.getInstance().go(top(), "activity://topic?id=" + hiking);
        TopicActivity topic = waitForTop(TopicActivity.class);
        TopicDetailFragment detail = open(topic, "Boots for sale, message me");
        // the topic's admin may shield a member's post
        more(detail, string(R.string.delete));
        // For someone else's post, delete asks with the shield tip, and after yes the server lists
        // no posts for the topic.
        assertTrue(texts(dialogView()).contains(string(R.string.tip_shield)));
        click(dialogView(), string(R.string.yes));
        waitForTop(TopicActivity.class);
        assertEquals(0, bob.call("/topic/posts", "topic_id", String.valueOf(hiking)).getAsJsonArray("data").size());
    }

    @Test
    public void joinsPostsInAndLeavesATopic() throws Exception {
        int hiking = server.addTopic("Hiking", 0);
        signUp("ann@garlenex.test");
        PushController.getInstance().go(top(), "activity://topic?id=" + hiking);
        TopicActivity topic = waitForTop(TopicActivity.class);
        showing(topic, "Hiking");
        click(topic.getFragmentView(), string(R.string.join));
        // Joining turns the button to joined, and the count before ">" reads 1.
        showing(topic, string(R.string.joined));
        showing(topic, "1 >");
        click(topic.getFragmentView(), string(R.string.new_post));
        write("Trail map for Saturday", false);
        waitForTop(TopicActivity.class);
        showing(topic, "Trail map for Saturday");
        // Clicking joined leaves the topic and closes its screen; reopened, the post remains while
        // the count reads 0 and join is offered again.
        click(topic.getFragmentView(), string(R.string.joined));
        waitFor(() -> !(top() instanceof TopicActivity));
        PushController.getInstance().go(top(), "activity://topic?id=" + hiking);
        TopicActivity again = waitForTop(TopicActivity.class);
        showing(again, "Trail map for Saturday");
        assertTrue(texts(again.getFragmentView()).contains("0 >\n" + string(R.string.join) + "\n"));
    }

    @Test
    public void opensATopicSharedInAChat() throws Exception {
        Peer bob = Peer.signUp(server, "bob@garlenex.test", "Bob");
        int topic = peerPost(bob, 0, "Concert tickets for Friday");
        signUp("cat@garlenex.test");
        EMMessage share = EMMessage.createTxtSendMessage("Concert tickets for Friday", UserSession.getCurrentUserIM().imUsername);
        share.setFrom(bob.chatUser);
        // The share flags and share_content, which holds the topic's id, make the message's text
        // open that topic's detail when clicked.
        share.setAttribute("flag_attr_custom", true);
        share.setAttribute("flag_attr_share", true);
        share.setAttribute("share_content", "{\"type\":2,\"type_id\":" + topic + ",\"name\":\"Concert tickets for Friday\"}");
        EMServer.sendMessage(share);
        // The chat with the peer is put on top directly rather than opened from the chat list.
        top().presentFragment(ChatFragment.instance(new UserInfo(bob.chatUser)));
        ChatFragment chat = waitForTop(ChatFragment.class);
        showing(chat, "Concert tickets for Friday");
        click(chat.getFragmentView(), "Concert tickets for Friday");
        showing(waitForTop(TopicDetailFragment.class), "Concert tickets for Friday");
    }
}
