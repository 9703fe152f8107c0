/*
 * Exercises the repository against the server replacement: sign-in kept across a restart, token
 * renewal and sign-out, sign-in required for a paid chapter, chapter decoding and caching in
 * Paper, and read progress uploaded by its job. DataTestSupport.start gives each test a fresh
 * repository, and restart rebuilds it over the same storage, as a new process would.
 */
package com.evbetor.app.data.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.data.pojo.Authorization;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.ReadHistory;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.source.local.DatabaseSource;
import com.evbetor.app.data.source.remote.ApiClient;
import com.evbetor.app.exception.ApiObserver;
import com.evernote.android.job.Job;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.NoSuchElementException;

import io.paperdb.Paper;
import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class BookRepositoryImplTest {
    private DataRepository repository;

    @Before
    public void setUp() throws Exception {
        repository = DataTestSupport.start();
    }

    /** The code and message an ApiObserver hands on for the call. */
    private static String failureOf(Observable<?> call) {
        String[] failure = new String[1];
        call.blockingSubscribe(new ApiObserver<Object>() {
            @Override
            public void onFailure(int code, String message) {
                failure[0] = code + " " + message;
            }
        });
        return failure[0];
    }

    @Test
    public void signInIsStoredAndItsSessionSurvivesARestart() throws Exception {
        User user = DataTestSupport.signUp(repository);

        assertTrue(repository.isLoggedIn());
        assertEquals(user.id, repository.getUser().blockingFirst().id);
        DataRepository restarted = DataTestSupport.restart();
        // Sign-in survives the rebuilt repository; getSurplus, a call needing the session, still
        // answers with 0 coins.
        assertTrue(restarted.isLoggedIn());
        assertEquals(0, restarted.getSurplus().blockingFirst().getCoin());
    }

    @Test
    public void aRefusedTokenIsRenewedOnceAndAFailedRenewalSignsOut() throws Exception {
        User user = DataTestSupport.signUp(repository);
        // The server refuses this token; the repository renews it with the stored refresh token
        // and retries, so the call still succeeds.
        ApiClient.getInstance().setAuthToken("stale");
        assertEquals(0, repository.getSurplus().blockingFirst().getCoin());

        Authorization lost = new Authorization();
        lost.accessToken = "stale";
        lost.refreshToken = "lost";
        // A stored refresh token that the server does not accept makes the renewal fail.
        new DatabaseSource(RuntimeEnvironment.getApplication()).saveAuthorization(user.id, lost);
        ApiClient.getInstance().setAuthToken("stale");
        // A failed renewal comes back as code -199, and the user is signed out with no stored user
        // left.
        assertEquals("-199 登录已过期，请重新登录", failureOf(repository.getSurplus()));
        assertFalse(repository.isLoggedIn());
        assertTrue(repository.getUser().isEmpty().blockingGet());
    }

    @Test
    public void aPaidChapterAsksForSignInWhenSignedOut() {
        // Chapter 1001003 is the third in book 1001's index, the one marked vip in the next test.
        assertEquals("-199 您还未登录", failureOf(repository.getChapterContent(1001, 1001003, false, true, 0)));
    }

    @Test
    public void chapterListAndContentAreDecodedAndCached() {
        List<Chapter> index = repository.getChapterList(1001, false).blockingFirst();
        assertEquals(4, index.size());
        assertEquals(1, index.get(2).vip);

        Chapter chapter = repository.getChapterContent(1001, 1001001, false, false, 0).blockingFirst();
        assertTrue(chapter.content.contains("老周"));
        // The chapter is cached in a Paper book named by the book id, under the chapter id.
        Chapter stored = Paper.book("1001").read("1001001");
        assertEquals(chapter.content, stored.content);
        stored.content = "kept";
        Paper.book("1001").write("1001001", stored);
        // Overwriting the cached content shows the second call reads the cache rather than the
        // server.
        assertEquals("kept", repository.getChapterContent(1001, 1001001, false, false, 0).blockingFirst().content);
    }

    @Test
    public void readProgressIsKeptUploadedByItsJobAndTheServersOnlyOfferedUntilSynced() throws Exception {
        DataTestSupport.signUp(repository);
        repository.getBookInfo(1001).blockingFirst();
        repository.saveReadProgress(1001, 1001002, "第二章 日志", 120);

        Book read = repository.getBookHistory().blockingGet().get(0);
        assertEquals(1001002, read.lastReadChapter);
        assertEquals(120, read.lastReaderPosition);
        // The upload job's tag ends in the book id.
        assertEquals(Job.Result.SUCCESS, DataTestSupport.runJob("PostReadProgressJob:1001"));

        ReadHistory fromServer = repository.getReadHistory(1001).blockingGet();
        assertEquals(1001002, fromServer.getChapterId());
        assertEquals("第二章 日志", fromServer.getChapterTitle());
        // Once the server's history has been taken, the next call fails with
        // NoSuchElementException, which Completable.blockingGet returns rather than throws.
        assertTrue(repository.getReadHistory(1001).ignoreElement().blockingGet() instanceof NoSuchElementException);
    }
}
