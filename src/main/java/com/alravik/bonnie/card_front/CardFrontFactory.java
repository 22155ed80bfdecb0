/*
 * A CardContainerBuilder that wires its URL builder and context from a Context and moves work
 * across threads. fetch runs the request and parse as an AndroidAnnotations background task, and
 * deliver posts the callback to the UI thread. As a result, fetchSection, fetchSearch and
 * fetchCard return at once and their callbacks run on the main thread. fetchByIds is not
 * overridden and still blocks its caller.
 */
package com.alravik.bonnie.card_front;

import android.content.Context;

import com.alravik.bonnie.models.cards.CardContainer;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.utils.ApiUrlBuilderFactory;

import okhttp3.Request;

public final class CardFrontFactory extends CardContainerBuilder {

    private Context context_;

    /**
     * Only reachable through create; context_ must be set before initDependencies reads it.
     */
    private CardFrontFactory(Context context) {
        this.context_ = context;
        initDependencies();
    }

    public static CardFrontFactory create(Context context) {
        return new CardFrontFactory(context);
    }

    /**
     * Fills the inherited fields that every request builder dereferences.
     */
    private void initDependencies() {
        urlBuilder = ApiUrlBuilderFactory.getInstance(context_);
        this.context = context_;
    }

    @Override
    <T extends CardContainer> void deliver(final Request request, final SectionModel section, final T container, final String cardsPayload, final CardListCallback<T> callback) {
        // Deliver the result on the UI thread
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches the base deliver from inside the anonymous
                // Runnable.
                CardFrontFactory.super.deliver(request, section, container, cardsPayload, callback);
            }
        }, 0L);
    }

    @Override
    <T extends CardContainer> void fetch(final Request request, final SectionModel section, final Class<T> cardContainerType, final CardListCallback<T> callback) {
        // Run the request on a background thread
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CardFrontFactory.super.fetch(request, section, cardContainerType, callback);
                } catch (Throwable t) {
                    // Hands any failure to the process's default handler, so it is treated like an
                    // uncaught exception on this thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }
}
