/*
 * Drives the API client against the test server from the base class and turns each callback-style
 * request into a blocking call, so assertions can follow in order. One test signs three users in
 * by emailed code, blacklists two of them and reads the blacklist one entry per page. The other
 * test checks the errno a failed result carries. The errno comes from the server's own replies,
 * from a second local HTTP server that answers with HTML, and from JSON parsed directly.
 */
package me.garlenex.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import me.garlenex.AppTestBase;
import me.garlenex.UserSession;
import me.garlenex.apis.elements.AccountParams;
import me.garlenex.apis.elements.UidParams;
import me.garlenex.apis.params.PagedParams;
import me.garlenex.models.Token;
import me.garlenex.models.User;
import me.garlenex.storage.DatabaseHelper;
import me.garlenex.storage.PrefsHelper;

/** The API client against the server replacement: sign-in by an emailed code, a paged list, and the error replies. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest extends AppTestBase {

    /**
     * One client call bound to its arguments, waiting only for the callback that await supplies.
     */
    private interface Request {
        void send(ApiClient.ResponseCallback callback);
    }

    /**
     * Blocks until the callback has stored a result. The one-slot array lets the lambda write the
     * result, since a lambda can only capture effectively final locals, and waitFor polls until
     * the slot is no longer null.
     */
    private static CcApiResult await(Request request) throws Exception {
        final CcApiResult[] box = new CcApiResult[1];
        // The callback may run on another thread; the result is read only after waitFor has seen
        // it set.
        request.send(result -> box[0] = result);
        waitFor(() -> box[0] != null);
        return box[0];
    }

    /**
     * Fetched again for each request from the Robolectric application rather than kept in a field.
     */
    private static ApiClient api() {
        return ApiClient.instance(RuntimeEnvironment.getApplication());
    }

    /** Signs in by the code the server emailed and keeps the session the way the sign-in screens do. */
    private Token signInByCode(String email) throws Exception {
        // The code must be sent first, because the sign-in below reads the last code the server
        // recorded for this address.
        assertTrue(await(cb -> api().doSendEmail(new AccountParams(email), cb)).isOk());
        CcApiResult result = await(cb -> api().doSignIn(new AccountParams(null, null, email, server.lastCodeFor(email)), cb));
        assertTrue(result.getMessage(), result.isOk());
        Token token = (Token) result.getData();
        // Later calls in this test rely on the session stored here. In the error test no session
        // is stored, and GetAccount ends in errno 401.
        UserSession.CurrentUser user = new UserSession.CurrentUser();
        user.userId = token.getUid();
        DatabaseHelper.getInstance().setToken(user, new UserSession.ImAccount(token.getImUsername(), token.getImPassword()),
                token.getU(), token.getS());
        return token;
    }

    /**
     * Reads the user ids of one blacklist page, in the order the server listed them.
     */
    private static List<Integer> uids(CcApiResult result) {
        List<Integer> uids = new ArrayList<>();
        for (User user : ((CcApiResult.ResultUserPage) result.getData()).getItems()) {
            uids.add(user.getUid());
        }
        return uids;
    }

    @Test
    public void signInByEmailCodeAndReadAPagedList() throws Exception {
        // The first two sign-ins only supply uids to blacklist. The third comes last so that its
        // session is the one stored for the calls below.
        int bob = signInByCode("bob@example.com").getUid();
        int cat = signInByCode("cat@example.com").getUid();
        Token ann = signInByCode("ann@example.com");
        assertNotNull(ann.getS());
        assertTrue(await(cb -> api().GetAccount(cb)).isOk());

        assertTrue(await(cb -> api().AddUserToBlacklist(new UidParams(bob), cb)).isOk());
        assertTrue(await(cb -> api().AddUserToBlacklist(new UidParams(cat), cb)).isOk());
        // Both pages have a size of one, so with two blocked users each page holds one uid, while
        // getTotal still counts both.
        CcApiResult first = await(cb -> api().ListBlacklist(new PagedParams(0, 1), cb));
        CcApiResult second = await(cb -> api().ListBlacklist(new PagedParams(1, 1), cb));
        assertEquals("[" + bob + "]", uids(first).toString());
        assertEquals(2, ((CcApiResult.ResultUserPage) first.getData()).getTotal());
        assertEquals("[" + cat + "]", uids(second).toString());
    }

    @Test
    public void errorRepliesEndInAFailedResult() throws Exception {
        assertTrue(await(cb -> api().doSendEmail(new AccountParams("dan@example.com"), cb)).isOk());
        // A code other than the emailed one: the reply's errno 4 and its message reach the result
        // unchanged.
        CcApiResult wrongCode = await(cb -> api().doSignIn(new AccountParams(null, null, "dan@example.com", "12345"), cb));
        assertFalse(wrongCode.isOk());
        assertEquals(4, wrongCode.getErrno());
        assertEquals("Wrong code", wrongCode.getMessage());
        // No session was stored in this test, so the account request is refused with 401.
        assertEquals(401, await(cb -> api().GetAccount(cb)).getErrno());

        // a server that answers with something else than the API's JSON
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        other.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] body = "<html>gateway</html>".getBytes(StandardCharsets.UTF_8);
                // Only /account/info gets 502. Every other path gets 200 with the same HTML body,
                // so the client meets both a failing status and a successful status whose body is
                // not JSON.
                exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/account/info") ? 502 : 200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        other.start();
        try {
            // The debug base URL preference sends the calls inside this block to the HTML server.
            PrefsHelper.setString("API_BASE_URL_DEBUG", "http://127.0.0.1:" + other.getAddress().getPort());
            // An HTML body with status 200 gives errno 500, for sign-in and for HiddenNearby
            // alike. The 502 below is passed on as the errno itself.
            assertEquals(500, await(cb -> api().doSignIn(new AccountParams(null, null, "dan@example.com", "1"), cb)).getErrno());
            assertEquals(500, await(cb -> api().HiddenNearby(1, cb)).getErrno());
            assertEquals(502, await(cb -> api().GetAccount(cb)).getErrno());
        } finally {
            // Stopped with no delay even when an assertion fails, so the port and the server's
            // thread do not outlive the test.
            other.stop(0);
        }
        // Parsing is checked without a server too. Well-formed JSON whose data lacks the user-page
        // fields gives 500, and JSON cut off after the first field gives 500 as well.
        assertEquals(500, new CcApiResult().fromUserListResult("{\"errno\":0,\"message\":\"\",\"data\":{\"oops\":1}}").getErrno());
        assertEquals(500, new CcApiResult().fromApiResult("{\"errno\":0").getErrno());
    }
}
