/*
 * Builds two SessionIdGenerator instances over one IdManager and checks their ids: four
 * dash-separated uppercase hex fields of 12, 4, 4 and 12 digits. The second field counts up by one
 * per generator, the third is the process id, and the fourth is taken from the SHA-1 of the
 * install identifier, so both generators share it.
 */
package com.crashlytics.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import io.fabric.sdk.android.services.common.CommonUtils;
import io.fabric.sdk.android.services.common.IdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** Each crash session gets its own id: time, sequence number, process id and the install's hash. */
@RunWith(RobolectricTestRunner.class)
public class SessionIdGeneratorTest {

    @Test
    public void eachSessionKeepsItsOwnId() {
        IdManager ids = new IdManager(RuntimeEnvironment.getApplication());
        SessionIdGenerator first = new SessionIdGenerator(ids);
        String firstId = first.toString();
        SessionIdGenerator second = new SessionIdGenerator(ids);

        // Calling toString again returns the same id, so an instance keeps its id.
        assertEquals(firstId, first.toString());
        assertNotEquals(firstId, second.toString());
        String[] a = firstId.split("-");
        String[] b = second.toString().split("-");
        assertTrue(firstId, firstId.matches("[0-9A-F]{12}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{12}"));
        // The next generator's sequence is exactly one higher, for example 000A and then 000B.
        assertEquals(Integer.parseInt(a[1], 16) + 1, Integer.parseInt(b[1], 16));
        // The pid is masked to 16 bits so that it fits the four hex digits.
        assertEquals(String.format(Locale.US, "%04X", android.os.Process.myPid() & 0xffff), a[2]);
        String install = new IdManager(RuntimeEnvironment.getApplication()).getAppInstallIdentifier();
        // The fourth field is the first 12 hex characters of the install identifier's SHA-1, in
        // upper case.
        assertEquals(CommonUtils.sha1(install).substring(0, 12).toUpperCase(Locale.US), a[3]);
        assertEquals(a[3], b[3]);
    }
}
