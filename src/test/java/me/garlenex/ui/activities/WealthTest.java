/*
 * Drives the wallet screens end to end against the test server: buying coin packs through the
 * in-app billing service, paying for a pack with gift income, listing gift income and withdrawals,
 * and sending gifts from a chat and from a voice room. Most tests first create a second account as
 * a Peer, then sign up the app's own account, and check both what the screens show and what the
 * server's /wealth/my reply holds for that account, read through its session cookie. Gift refusals
 * are checked on both sides: the sender's coins stay put and the receiver's gift count does not
 * grow.
 */
package me.garlenex.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import me.garlenex.AppTestBase;
import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.Peer;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.ui.im.UserInfo;
import me.garlenex.ui.im.cell.GiftViewCell;
import me.garlenex.ui.im.view.ChatInput;
import me.garlenex.ui.im.view.ChatToolView;

@RunWith(RobolectricTestRunner.class)
public class WealthTest extends AppTestBase {

    /**
     * Moves the main looper's clock one second ahead, running the tasks posted with delays up to
     * then; used before lookups that depend on such delayed work.
     */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The session cookie of the app's first API client, so server calls made with it act as the
     * signed-in app user.
     */
    private static String annCookie() {
        return ApplicationLoader.apiClient(0).getmCookie();
    }

    /** What the server holds of the wallet of the account of the cookie. */
    private JsonObject wealth(String cookie) throws Exception {
        // The data object of /wealth/my: the tests read m_money as the coin balance and
        // cash.real_money as the cash balance.
        return Peer.call(server, cookie, "/wealth/my").getAsJsonObject("data");
    }

    @Test
    public void buysCoinsOnlyWithACheckedPurchase() throws Exception {
        signUp("ann@example.com");
        openTab(4);
        click(top(), LocaleController.getString(R.string.coins));
        final PurchaseFragment purchase = waitForTop(PurchaseFragment.class);
        waitFor(() -> findText(purchase.getFragmentView(), "100 Coins") != null);

        // unpaid: Google Play's purchase flow ends cancelled and nothing changes
        click(purchase, "100 Coins");
        // With no purchase staged, the billing flow ends with response 1, which the app shows in a
        // dialog; the balance stays 0.
        waitFor(() -> findText(dialogView(), "Unable to buy item (response: 1:User Canceled)") != null);
        assertEquals(0, wealth(annCookie()).get("m_money").getAsInt());

        // paid by the test: Google Play answers the app, the server checks the purchase and adds the pack's coins once
        IInAppBillingService.setPurchaseForTest("coins_100");
        click(purchase, "100 Coins");
        // The app starts the purchase screen through an IntentSender; the test waits until the
        // activity has recorded that request.
        waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        ShadowActivity.IntentSenderRequest play = shadowOf(activity).getLastIntentSenderRequest();
        // The intent saved inside the pending intent carries the purchase data and signature that
        // the purchase flow returns.
        Intent paid = shadowOf(((RoboIntentSender) play.intentSender).getPendingIntent()).getSavedIntent();
        // Handing it back as RESULT_OK under the app's own request code lets the app pass the
        // purchase on to the server for checking.
        shadowOf(activity).callOnActivityResult(play.requestCode, Activity.RESULT_OK, paid);
        waitFor(() -> findText(purchase.getFragmentView(), "100") != null);
        assertEquals(100, wealth(annCookie()).get("m_money").getAsInt());
        // Sending the same purchase data and signature to /pay/verify again gets errno 10, not a
        // new credit of coins.
        assertEquals(10, Peer.call(server, annCookie(), "/pay/verify", "purchase_data", paid.getStringExtra("INAPP_PURCHASE_DATA"),
                "signature", paid.getStringExtra("INAPP_DATA_SIGNATURE")).get("errno").getAsInt());

        click(purchase, LocaleController.getString(R.string.bill));
        final BillActivity bill = waitForTop(BillActivity.class);
        waitFor(() -> findText(bill.getFragmentView(), "+100") != null);
        assertNotNull(findText(bill.getFragmentView(), LocaleController.getString(R.string.recharge)));

        // back on the me tab, its coins row shows what was bought
        bill.finishFragment();
        purchase.finishFragment();
        waitForTop(TabActivity.class);
        // The me tab refreshes after returning, so the test polls until the coins row's texts
        // contain 100.
        waitFor(() -> texts(rowOf(findText(top().getFragmentView(), LocaleController.getString(R.string.coins)))).contains("100"));
    }

    @Test
    public void buysCoinsWithGiftIncome() throws Exception {
        Peer bob = Peer.signUp(server, "bob@example.com", "Bob");
        // Bob needs coins on the server before he can send gift 4 to the app's account, which
        // becomes her gift income.
        Peer.buy(server, bob.cookie, 2, "coins_550");
        signUp("ann@example.com");
        bob.call("/gift/send", "uid", String.valueOf(UserSession.getCurrentUser().userId), "gift_id", "4");
        openTab(4);
        click(top(), LocaleController.getString(R.string.coins));
        final PurchaseFragment purchase = waitForTop(PurchaseFragment.class);
        waitFor(() -> findText(purchase.getFragmentView(), "100 Coins") != null);
        click(purchase, "100 Coins");
        // Income can pay for the pack: the dialog names the pack's 0.99 price, formatted with the
        // "$" sign.
        waitFor(() -> findText(dialogView(), LocaleController.getString(R.string.pruchase_dialog_tip, "$", 0.99)) != null);
        click(dialogView(), LocaleController.getString(R.string.purchase_pay));
        waitFor(() -> findText(purchase.getFragmentView(), "100") != null);
        JsonObject wealth = wealth(annCookie());
        assertEquals(100, wealth.get("m_money").getAsInt());
        // Cash left is the 2.5 the test expects from the gift, less the 0.99 price; the 1e-9
        // margin absorbs floating point rounding.
        assertEquals(2.5 - 0.99, wealth.getAsJsonObject("cash").get("real_money").getAsDouble(), 1e-9);
    }

    @Test
    public void showsGiftIncomeAndWithdrawals() throws Exception {
        Peer bob = Peer.signUp(server, "bob@example.com", "Bob");
        // Bob buys coins and sends gift 3 to the app's account, which then buys coins and sends
        // gift 1 back, so her history has one received and one given entry.
        Peer.buy(server, bob.cookie, 1, "coins_100");
        signUp("ann@example.com");
        bob.call("/gift/send", "uid", String.valueOf(UserSession.getCurrentUser().userId), "gift_id", "3");
        Peer.buy(server, annCookie(), 1, "coins_100");
        Peer.call(server, annCookie(), "/gift/send", "uid", String.valueOf(bob.uid), "gift_id", "1");

        openTab(4);
        click(top(), LocaleController.getString(R.string.money));
        final GiftBenefitFragment benefit = waitForTop(GiftBenefitFragment.class);
        // The total shown is the received gift's 0.5 of income.
        waitFor(() -> findText(benefit.getFragmentView(), LocaleController.getString(R.string.total_brnefit, "$", 0.5)) != null);
        waitFor(() -> findText(benefit.getFragmentView(), "0.5") != null);

        click(benefit, LocaleController.getString(R.string.gift_income));
        final MyGiftActivity gifts = waitForTop(MyGiftActivity.class);
        later();
        waitFor(() -> findText(gifts.getFragmentView(), LocaleController.getString(R.string.received_gift_money, "Kiss")) != null);
        assertNotNull(findText(gifts.getFragmentView(), "+0.5"));
        click(gifts.getFragmentView(), LocaleController.getString(R.string.gave));
        // Tapping gave moves the pager to its second page, index 1.
        assertEquals(1, findAll(gifts.getFragmentView(), ViewPager.class).get(0).getCurrentItem());
        waitFor(() -> findText(gifts.getFragmentView(), LocaleController.getString(R.string.gave_gift_money, "Rose", 10)) != null);
        assertNotNull(findText(gifts.getFragmentView(), "Bob"));

        // Back returns from the gift list to the very same benefit screen, checked by identity.
        activity.onBackPressed();
        waitFor(() -> top() == benefit);
        click(benefit, LocaleController.getString(R.string.withdrawal_detail));
        final WithdrawalsDetailsFragment withdrawals = waitForTop(WithdrawalsDetailsFragment.class);
        // nothing has been paid out
        waitFor(() -> findText(withdrawals.getFragmentView(), LocaleController.getString(R.string.no_data)) != null);
    }

    @Test
    public void sendsAGiftInAChat() throws Exception {
        final Peer bob = Peer.signUp(server, "bob@example.com", "Bob");
        TabActivity tabs = signUp("ann@example.com");
        // Opens the chat with Bob's chat user directly rather than through the tabs.
        tabs.presentFragment(ChatFragment.instance(new UserInfo(bob.chatUser)));
        final ChatFragment chat = waitForTop(ChatFragment.class);
        later();
        ChatInput input = findAll(chat.getFragmentView(), ChatInput.class).get(0);
        List<ChatToolView.MImageView> tools = findAll(input, ChatToolView.MImageView.class);
        // The input bar's last tool icon opens the gift panel; it gets a touch rather than a
        // click.
        touch(tools.get(tools.size() - 1));
        later();
        final GiftViewCell gifts = findAll(input, GiftViewCell.class).get(0);
        waitFor(() -> findText(gifts, "10 MB") != null);

        // too few coins: the server refuses, the app offers a recharge
        click(gifts, "10 MB");
        waitFor(() -> findText(dialogView(), LocaleController.getString(R.string.no_enough_coin)) != null);
        findText(dialogView(), LocaleController.getString(R.string.no)).performClick();
        idle();
        // The refused gift reached nobody: Bob's received total is still 0.
        assertEquals(0, bob.call("/gift/received").getAsJsonObject("data").get("total").getAsInt());

        Peer.buy(server, annCookie(), 1, "coins_100");
        click(gifts, "10 MB");
        waitFor(() -> bob.call("/gift/received").getAsJsonObject("data").get("total").getAsInt() == 1);
        // 100 bought coins less the 10 of the 10 MB gift leave 90.
        assertEquals(90, wealth(annCookie()).get("m_money").getAsInt());
        waitFor(() -> findText(chat.getFragmentView(), LocaleController.getString(R.string.send_gift_txt, "10")) != null);

        // the sent gift opens my wallet: coins and cash
        click(chat.getFragmentView(), LocaleController.getString(R.string.send_gift_txt, "10"));
        final MyWealthActivity wallet = waitForTop(MyWealthActivity.class);
        waitFor(() -> findText(wallet.getFragmentView(), "90") != null);
        // Cash shows 0.0, as the app's account received no gift income.
        assertNotNull(findText(wallet.getFragmentView(), "0.0"));
    }

    @Test
    public void sendsAGiftInARoom() throws Exception {
        Peer bob = Peer.signUp(server, "bob@example.com", "Bob");
        // The room id comes from the create reply; its chat room is named "vo" followed by that
        // id, which Bob joins before the app opens the room.
        int id = bob.call("/room/create", "room_name", "Night owls", "room_tags", "Music", "room_type", "1").get("data").getAsInt();
        EMServer.joinChatRoom(bob.chatUser, "vo" + id);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        signUp("ann@example.com");
        Peer.buy(server, annCookie(), 1, "coins_100");
        openTab(1);
        click(top(), LocaleController.getString(R.string.voice_room));
        final RoomListActivity list = waitForTop(RoomListActivity.class);
        waitFor(() -> findText(list.getFragmentView(), "Night owls") != null);
        click(list, "Night owls");
        final RoomFragment room = waitForTop(RoomFragment.class);
        waitFor(() -> findText(room.getFragmentView(), "2") != null);
        // The gift button has no text, so it is found by the resource its drawable was made from;
        // every ImageView showing that icon is clicked.
        for (ImageView view : findAll(room.getFragmentView(), ImageView.class)) {
            if (view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == R.mipmap.ic_room_gift) view.performClick();
        }
        idle();
        waitFor(() -> findText(dialogView(), "Rose") != null);
        click(dialogView(), "Rose");
        later();
        click(dialogView(), LocaleController.getString(R.string.gave));
        waitFor(() -> bob.call("/gift/received").getAsJsonObject("data").get("total").getAsInt() == 1);
        // Rose cost 10 of the 100 coins, leaving 90.
        assertEquals(90, wealth(annCookie()).get("m_money").getAsInt());

        // too few coins: refused, the recharge opens the purchase screen
        for (ImageView view : findAll(room.getFragmentView(), ImageView.class)) {
            if (view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == R.mipmap.ic_room_gift) view.performClick();
        }
        idle();
        click(dialogView(), "Castle");
        later();
        click(dialogView(), LocaleController.getString(R.string.gave));
        waitFor(() -> findText(dialogView(), LocaleController.getString(R.string.no_enough_coin)) != null);
        // Recharge leads to the purchase screen, and the unchanged balance and received count
        // confirm that the refused Castle gift cost nothing.
        click(dialogView(), LocaleController.getString(R.string.recharge));
        waitForTop(PurchaseFragment.class);
        assertEquals(90, wealth(annCookie()).get("m_money").getAsInt());
        assertEquals(1, bob.call("/gift/received").getAsJsonObject("data").get("total").getAsInt());
    }

}
