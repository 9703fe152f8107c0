package com.evbetor.app;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The main thread's part of the next call that the app makes (its answer), held back until the
 * test lets it go: so a step posted meanwhile, such as closing the screen, comes first whether
 * the request ends before it or after. Made on the main thread, before the call; the call is the
 * first to ask for the main thread's scheduler from then on. RxAndroidPlugins.reset() undoes it.
 */
public final class HeldAnswer {
    private final Queue<Runnable> held = new ConcurrentLinkedQueue<>();
    private volatile Scheduler.Worker worker;

    public HeldAnswer() {
        Scheduler holding = new Scheduler() {
            @Override
            public Worker createWorker() {
                return worker = Schedulers.from(held::add).createWorker();
            }
        };
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> {
            RxAndroidPlugins.reset();
            return holding;
        });
    }

    /** Lets the answer go on the main thread, until the call has ended there or been dropped. */
    public void letGo() {
        Screens.waitUntil(() -> {
            for (Runnable task = held.poll(); task != null; task = held.poll()) {
                task.run();
            }
            return worker != null && worker.isDisposed();
        });
    }
}
