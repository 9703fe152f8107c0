/*
 * Runs the app's scheduled jobs directly through DataTestSupport.runJob, against the server
 * replacement, with a newly signed-up user in each test. Each test checks what its job leaves on
 * the server or in local storage.
 */
package com.evbetor.app.data.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.source.local.AnimatorRenderFactory;
import com.evbetor.app.data.source.local.DatabaseSource;
import com.evbetor.app.data.source.remote.RemoteDataSource;
import com.evbetor.app.util.DateUtils2;
import com.evbetor.server.EvbetorServer;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private DataRepository repository;
    private User user;

    @Before
    public void setUp() throws Exception {
        repository = DataTestSupport.start();
        user = DataTestSupport.signUp(repository);
    }

    @Test
    public void bookshelfSyncJobPushesTheShelfAfterSignIn() throws Exception {
        repository.addToBookshelf(1001).blockingFirst();
        // The shelf entry is made first and the job is run only after this sign-in.
        repository.login(user.mobile, "secret").blockingFirst();

        assertEquals(Job.Result.SUCCESS, DataTestSupport.runJob("bookshelf_sync_job"));
        assertEquals(1001, new RemoteDataSource().getShelfBooks().blockingFirst().get(0).id);
    }

    @Test
    public void userInfoSyncJobBringsInTheServersBalance() throws Exception {
        String pay = repository.createAlipayOrder("1", "16", "6", "0").blockingFirst();
        // The order string carries out_trade_no followed by digits; the regex keeps only the
        // digits, and the server marks that order as paid.
        EvbetorServer.payOrder(pay.replaceAll(".*out_trade_no=(\\d+).*", "$1"));
        // Paying alone leaves the locally kept balance at 0 until the sync job runs.
        assertEquals(0, repository.getUser().blockingFirst().coin);

        assertEquals(Job.Result.SUCCESS, DataTestSupport.runJob("user_info_sync"));
        assertEquals(600, repository.getUser().blockingFirst().coin);
    }

    @Test
    public void bookshelfPushJobStoresANewBatchOnlyOnceInTwoDays() throws Exception {
        AnimatorRenderFactory preferences = new AnimatorRenderFactory(RuntimeEnvironment.getApplication());
        // A last push three days back is past the two-day limit, so the job stores a new batch.
        preferences.setLastPushDate(DateUtils2.formatDate(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3)));
        DatabaseSource store = new DatabaseSource(RuntimeEnvironment.getApplication());
        // runJob takes the first request under the tag, so one has to be scheduled first.
        new JobRequest.Builder("bookshelf_push_job").startNow().build().schedule();

        assertEquals(Job.Result.SUCCESS, DataTestSupport.runJob("bookshelf_push_job"));
        assertNotNull(store.getBook(1003));
        assertEquals(DateUtils2.formatDate(System.currentTimeMillis()), preferences.getLastPushDate());
        // The batch goes only to local storage: the shelf stays empty.
        assertNull(repository.getBookshelfObservable().blockingGet());
    }
}
