package me.garlenex.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import me.garlenex.AppTestBase;
import me.garlenex.LocaleController;
import me.garlenex.Peer;
import me.garlenex.R;
import me.garlenex.ui.im.UserInfo;
import me.garlenex.ui.im.cell.GiftViewCell;
import me.garlenex.ui.im.view.ChatInput;
import me.garlenex.ui.im.view.ChatToolView;

@RunWith(RobolectricTestRunner.class)
public class WealthTest extends AppTestBase {

    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    @Test
    public void buy() throws Exception {
        signUp("ann@example.com");
        openTab(4);
        ((View) findText(top().getFragmentView(), LocaleController.getString(R.string.coins)).getParent()).performClick();
        final PurchaseFragment purchase = waitForTop(PurchaseFragment.class);
        waitFor(() -> findText(purchase.getFragmentView(), "100 Coins") != null);
        ((View) findText(purchase.getFragmentView(), "100 Coins").getParent()).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing() && texts(dialogView()).length() > 0);
        later();
        System.out.println("DIALOG\n" + texts(dialogView()));
        System.out.println("PURCHASE\n" + texts(purchase.getFragmentView()));
    }

    @Test
    public void chatGift() throws Exception {
        Peer bob = Peer.signUp(server, "bob@example.com", "Bob");
        TabActivity tabs = signUp("ann@example.com");
        tabs.presentFragment(ChatFragment.instance(new UserInfo(bob.chatUser)));
        final ChatFragment chat = waitForTop(ChatFragment.class);
        later();
        ChatInput input = findAll(chat.getFragmentView(), ChatInput.class).get(0);
        ChatToolView tools = findAll(input, ChatToolView.class).get(0);
        for (View v : findAll(tools, ChatToolView.MImageView.class)) System.out.println("TOOL " + v + " " + v.getVisibility());
        java.util.List<ChatToolView.MImageView> t = findAll(tools, ChatToolView.MImageView.class);
        GiftViewCell c0 = findAll(input, GiftViewCell.class).get(0);
        System.out.println("BEFORE vis=" + c0.getVisibility() + " parent=" + ((View) c0.getParent()).getVisibility());
        touch(t.get(t.size() - 1));
        System.out.println("AFTER0 vis=" + c0.getVisibility() + " parent=" + ((View) c0.getParent()).getVisibility());
        later();
        waitFor(() -> true);
        later();
        GiftViewCell cell = findAll(input, GiftViewCell.class).get(0);
        System.out.println("CELL shown=" + cell.isShown() + " vis=" + cell.getVisibility() + " parent=" + ((View) cell.getParent()).getVisibility() + " input=" + input.isShown());
        for (android.widget.TextView tv : findAll(cell, android.widget.TextView.class)) System.out.println("CT " + tv.getText());
        System.out.println("DECOR\n" + texts(activity.getWindow().getDecorView()));
        ((View) findText(cell, "10 MB").getParent().getParent()).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        System.out.println("DIALOG\n" + texts(dialogView()));
        System.out.println("BOB " + bob.call("/gift/received"));
        findText(dialogView(), LocaleController.getString(R.string.recharge)).performClick();
        idle();
        System.out.println("TOP " + top());
    }
}
