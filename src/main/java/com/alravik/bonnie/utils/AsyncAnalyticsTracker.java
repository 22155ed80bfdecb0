/*
 * Singleton analytics tracker that overrides each tracking method of AnalyticsTracker so the
 * inherited call runs inside a zero-delay BackgroundExecutor task, letting callers return at once.
 * getInstance builds the single instance from the application context and runs init, which fills
 * the inherited appInfo and context fields and sends the app-start event synchronously. Every task
 * catches any Throwable and passes it to the default uncaught-exception handler.
 */
package com.alravik.bonnie.utils;

import android.content.Context;

import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.models.PodcastItem;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.bonnie.models.cards.VideoCard;
import com.alravik.bonnie.models.config.sections.SectionModel;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Each tracking call becomes a task handed to BackgroundExecutor.execute. Parameters are therefore gathered when the
 * task runs, not when the method is called, and the time keys reflect run time.
 */
public final class AsyncAnalyticsTracker extends AnalyticsTracker {

    /**
     * Created lazily by the first getInstance call and reused by every later one.
     */
    private static AsyncAnalyticsTracker instance;

    /**
     * Always the application context taken from getInstance, never the caller's own Context; init
     * copies it into the inherited context field.
     */
    private Context appContext;

    public static AsyncAnalyticsTracker getInstance(Context context) {
        // Only the first call creates and initialises the tracker; later calls ignore their
        // context argument and return the stored instance.
        if (instance == null) {
            // Temporarily replace the registered instance with null while creating the tracker
            final org.androidannotations.api.view.OnViewChangedNotifier previousInstance = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            instance = new AsyncAnalyticsTracker(context.getApplicationContext());
            // init runs before the notifier is restored and before the instance is returned, so
            // the app-start event is sent during this first call, on the calling thread.
            instance.init();
            // Restore the previous one
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInstance);
        }
        return instance;
    }

    private AsyncAnalyticsTracker(Context context) {
        this.appContext = context;
    }

    /**
     * Assigns appInfo and context before calling sendAppStart, and calls it directly rather than
     * through a background task.
     */
    private void init() {
        appInfo = SingletonConfigManager.getInstance(appContext);
        context = appContext;
        super.sendAppStart();
    }

    @Override
    public void trackSectionView(final SectionModel section) {
        // Created with zero delay, so the override returns as soon as the task is queued.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The qualified super call reaches AnalyticsTracker's method; a plain
                    // trackSectionView call here would hit this override again and queue another
                    // task without end.
                    AsyncAnalyticsTracker.super.trackSectionView(section);
                } catch (Throwable e) {
                    // Forwarding to the default uncaught-exception handler treats a tracking
                    // failure like a crash on this thread instead of leaving it inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same pattern as trackSectionView, with the card reference captured by the anonymous task.
     */
    @Override
    public void trackCardView(final Card card) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AsyncAnalyticsTracker.super.trackCardView(card);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void trackSlideView(final Slide slide, final GalleryCard gallery) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Both references go to the superclass in one task, so slide and gallery are
                    // always handled together.
                    AsyncAnalyticsTracker.super.trackSlideView(slide, gallery);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void trackPodcastPlay(final PodcastItem item) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The item is passed as captured; a null item reaches the superclass
                    // unchanged, and any exception it throws goes to the handler below.
                    AsyncAnalyticsTracker.super.trackPodcastPlay(item);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void trackSectionRefresh(final SectionModel section) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AsyncAnalyticsTracker.super.trackSectionRefresh(section);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void trackCardSave(final Card card) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AsyncAnalyticsTracker.super.trackCardSave(card);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void trackCardShare(final Card card) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AsyncAnalyticsTracker.super.trackCardShare(card);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void trackWebViewClick(final String url) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Strings are immutable, so the superclass sees exactly the url the caller
                    // passed.
                    AsyncAnalyticsTracker.super.trackWebViewClick(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void trackArticleScroll(final String type) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AsyncAnalyticsTracker.super.trackArticleScroll(type);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void trackSwipe(final String type, final int oldIndex, final int newIndex) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The indices are int copies fixed at call time, so trackSwipe(type, 2, 3)
                    // reports 2 and 3 whenever the task runs.
                    AsyncAnalyticsTracker.super.trackSwipe(type, oldIndex, newIndex);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void trackMenuOpen() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AsyncAnalyticsTracker.super.trackMenuOpen();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void trackVideoCompletion(final int duration, final int timePlayed, final VideoCard videoCard) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // duration and timePlayed are int copies fixed at call time; videoCard is a
                    // reference, so its fields are read when the task runs.
                    AsyncAnalyticsTracker.super.trackVideoCompletion(duration, timePlayed, videoCard);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
