/*
 * Checks in one test that starting the application under Robolectric leaves its startup work done:
 * its static instance, version name, default font scale, one periodic bookshelf sync job, and the
 * server address found by a background look-up.
 */
package com.evbetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.common.config.UrlConfig;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EvbetorAppTest {

    @Test
    public void startingTheAppSetsItUpSchedulesTheBookshelfSyncAndLooksTheServerUpHere() throws Exception {
        EvbetorApp app = (EvbetorApp) RuntimeEnvironment.getApplication();

        assertSame(app, EvbetorApp.instance);
        assertEquals("1.0.0", AppConfig.versionName);
        assertEquals(1.0f, app.getResources().getConfiguration().fontScale, 0f);
        Set<JobRequest> sync = JobManager.instance().getAllJobRequestsForTag("bookshelf_sync_job");
        assertEquals(1, sync.size());
        assertTrue(sync.iterator().next().isPeriodic());
        // The look-up ends on another thread, so the answer stored under the host key is polled
        // every 100 ms, for at most 50 tries (five seconds), until it is not empty.
        String dns = "";
        for (int i = 0; i < 50 && dns.isEmpty(); i++) {
            Thread.sleep(100);
            dns = app.getSharedPreferences("dns", Context.MODE_PRIVATE).getString(UrlConfig.appHost, "");
        }
        // TestEvbetorApp starts the replacement server on this machine, so the address is the
        // loopback one.
        assertEquals("127.0.0.1", dns);
    }
}
