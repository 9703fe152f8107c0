package com.evbetor.app.data;

import android.content.Context;
import android.os.Bundle;

import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.data.job.AppJobCreator;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.source.BookRepositoryImpl;
import com.evbetor.app.data.source.remote.ApiClient;
import com.evbetor.server.EvbetorServer;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import io.paperdb.Paper;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Starts the app's data layer for a test as EvbetorApp does, against the server replacement: a
 * fresh repository over this test's storage, and Android's main thread as the test's thread.
 */
public final class DataTestSupport {
    private static long phones = System.nanoTime() % 100000000L;

    private DataTestSupport() {
    }

    public static DataRepository start() throws Exception {
        EvbetorServer.start();
        Context context = RuntimeEnvironment.getApplication();
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        Field jobManager = JobManager.class.getDeclaredField("instance");
        jobManager.setAccessible(true);
        jobManager.set(null, null);
        JobManager.create(context).addJobCreator(new AppJobCreator());
        AppConfig.initialize(context);
        AppConfig.deviceId = "test-device";
        Paper.init(context);
        return restart();
    }

    /**
     * The repository as a new process of the app finds it: over the same storage.
     */
    public static DataRepository restart() throws Exception {
        for (Field field : new Field[]{
                RepositoryProvider.class.getDeclaredField("instance"),
                BookRepositoryImpl.class.getDeclaredField("instance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        ApiClient.getInstance().setAuthToken("");
        return RepositoryProvider.getRepository(RuntimeEnvironment.getApplication());
    }

    /**
     * A job as android-job runs it: the request scheduled under the tag, its job from
     * AppJobCreator, run with the app's context.
     */
    public static Job.Result runJob(String tag) throws Exception {
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
        Job job = new AppJobCreator().create(tag);
        Method setContext = Job.class.getDeclaredMethod("setContext", Context.class);
        Method setRequest = Job.class.getDeclaredMethod("setRequest", JobRequest.class, Bundle.class);
        Method runJob = Job.class.getDeclaredMethod("runJob");
        for (Method method : new Method[]{setContext, setRequest, runJob}) {
            method.setAccessible(true);
        }
        setContext.invoke(job, RuntimeEnvironment.getApplication());
        setRequest.invoke(job, request, new Bundle());
        return (Job.Result) runJob.invoke(job);
    }

    /**
     * Signs a new user up (SMS code, phone, password) through the repository.
     */
    public static User signUp(DataRepository repository) {
        String phone = String.format("139%08d", ++phones % 100000000L);
        repository.sendMessage(phone, "register").blockingFirst();
        return repository.loginWithThirdParty(phone, "secret", "", EvbetorServer.smsCode(phone))
                .blockingFirst();
    }
}
