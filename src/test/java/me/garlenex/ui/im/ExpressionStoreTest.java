/*
 * Follows an expression pack from the store into a chat. The test server offers a zipped pack; the
 * user opens the emoji panel, goes to the store and downloads the pack from its detail screen.
 * Back in the chat, the test clicks panel tabs until the pack's page shows its two faces. It sends
 * the second face and checks the message the peer gets and the big-expression row in the chat.
 * png() and pack() build the pictures and zip the server hands out, and faces() finds a pack's
 * faces on the panel by folder name.
 */
package me.garlenex.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.activities.ChatFragment;
import me.garlenex.ui.components.ProgressButton;
import me.garlenex.ui.components.SmartTabLayout.SmartTabLayout;
import me.garlenex.ui.components.SquareRelativeLayout;
import me.garlenex.ui.im.chatrow.EaseChatRowBigExpression;
import me.garlenex.ui.im.emoji.EmojiView;
import me.garlenex.ui.im.emoji.ExpressionManager;
import me.garlenex.ui.im.emoji.activity.ExpressionDetailActivity;
import me.garlenex.ui.im.emoji.activity.ExpressionStoreFragment;

@RunWith(RobolectricTestRunner.class)
public class ExpressionStoreTest extends ChatTestBase {

    /**
     * An 8x8 ARGB bitmap compressed to PNG bytes, enough for a valid picture.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A pack as the store's staff publish it: a folder with config.json and its two pictures. */
    private byte[] pack(String folder) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The try-with-resources closes the ZipOutputStream, which writes the archive's central
        // directory; the bytes are read only after that.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(folder + "/config.json"));
            zip.write(("{\"expressions\":[{\"local\":\"wave.png\",\"thumb\":\"wave.png\",\"remote\":\"" + server.getBaseUrl()
                    + "/files/wave.png\",\"width\":120,\"height\":110},{\"local\":\"nap.png\",\"thumb\":\"nap.png\",\"remote\":\""
                    + server.getBaseUrl() + "/files/nap.png\",\"width\":120,\"height\":120}]}").getBytes("UTF-8"));
            for (String picture : new String[]{"wave.png", "nap.png"}) {
                zip.putNextEntry(new ZipEntry(folder + "/" + picture));
                zip.write(png());
            }
        }
        return bytes.toByteArray();
    }

    /** The faces on the panel's page of the pack in the folder (the panel may be rebuilt while it loads). */
    private static List<SquareRelativeLayout> faces(EmojiView emojis, String folder) {
        // Pages are matched by their icon's folderName, so a rebuilt panel is searched afresh on
        // each call; with no matching page the result is empty and the callers' waits keep
        // polling.
        for (EmojiView.EmojiPage page : findAll(emojis, EmojiView.EmojiPage.class)) {
            if (page.getIcon() != null && folder.equals(page.getIcon().folderName)) {
                return findAll(page, SquareRelativeLayout.class);
            }
        }
        return new ArrayList<SquareRelativeLayout>();
    }

    @Test
    public void downloadsAPackAndSendsAnExpressionFromIt() throws Exception {
        server.addExpression("Sleepy cats", "sleepycats", png(), pack("sleepycats"));
        twoAccounts();
        // the app sets its expression folder once per process; each test is a new phone with its own files
        ExpressionManager.init(false);
        ChatFragment chat = openChat();
        // The first tool button is the emoji one; touching it lets the panel's add-more button be
        // reached.
        touch(tools(chat).get(0));
        pass(300);
        input(chat).getEmojiView().findViewById(R.id.emoji_add_more).performClick();
        final ExpressionStoreFragment store = waitForTop(ExpressionStoreFragment.class);
        waitFor(() -> {
            pass(100);
            return findText(store.getFragmentView(), "Sleepy cats") != null;
        });
        click(store, "Sleepy cats");
        final ExpressionDetailActivity detail = waitForTop(ExpressionDetailActivity.class);
        waitFor(() -> findText(detail.getFragmentView(), "Sleepy cats") != null);
        findAll(detail.getFragmentView(), ProgressButton.class).get(0).performClick();
        // The new_down_done text marks the finished download on the detail screen.
        waitFor(() -> findText(detail.getFragmentView(), LocaleController.getString(R.string.new_down_done)) != null);
        // the app saves the pack and reloads its list; the store, shown again, deletes folders that list lacks
        waitFor(() -> {
            pass(100);
            // Only once sleepycats is in ExpressionManager.expressions are the detail and store
            // screens closed.
            for (ExpressionManager.Expression2 pack : ExpressionManager.expressions) {
                if ("sleepycats".equals(pack.folderName)) {
                    return true;
                }
            }
            return false;
        });
        detail.finishFragment();
        waitForTop(ExpressionStoreFragment.class).finishFragment();
        waitForTop(ChatFragment.class);

        final EmojiView emojis = input(chat).getEmojiView();
        waitFor(() -> {
            pass(100);
            // the pack's tab among the others: its page shows its faces
            ViewGroup tabs = (ViewGroup) findAll(emojis, SmartTabLayout.class).get(0).getChildAt(0);
            // Tabs are clicked from last to first, each followed by a short pass, until the
            // sleepycats page shows both faces; if none does, the outer wait tries the whole round
            // again.
            for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
                tabs.getChildAt(i).performClick();
                pass(50);
                if (faces(emojis, "sleepycats").size() == 2) {
                    return true;
                }
            }
            return false;
        });
        // Index 1 is nap.png, the second entry in config.json, which the assertions below expect.
        faces(emojis, "sleepycats").get(1).performClick();
        waitPeerGot(1);
        EMMessage got = peerGot().get(0);
        assertTrue(got.getBooleanAttribute("flag_attr_bigexpression", false));
        // The message carries the pack-relative path sleepycats/nap.png and the remote URL given
        // in config.json.
        assertEquals("sleepycats/nap.png", got.getStringAttribute("localPaht", ""));
        assertEquals(server.getBaseUrl() + "/files/nap.png", got.getStringAttribute("remotePath", ""));
        pass(300);
        // Exactly one big-expression row must appear in my chat after the send.
        assertEquals(1, findAll(messageList(chat), EaseChatRowBigExpression.class).size());
    }
}
