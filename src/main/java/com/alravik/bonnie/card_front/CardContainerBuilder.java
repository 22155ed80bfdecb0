/*
 * Builds OkHttp requests for the card service, runs them synchronously and parses each JSON reply
 * into a card container with the shared CardFrontJson parser. fetchSearch, fetchSection and
 * fetchCard each build a request and pass it to fetch, which executes, parses and hands the result
 * to deliver. deliver either completes the container and calls onCardsLoaded or reports the
 * failure and calls onCardsFailed. fetchByIds instead returns its result directly, batching ids
 * and falling back to locally scanned cards for any batch that fails. urlBuilder and context must
 * be assigned before any request is built, because every builder method dereferences them.
 */
package com.alravik.bonnie.card_front;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.CardContainer;
import com.alravik.bonnie.models.cards.CardsByIdsBody;
import com.alravik.bonnie.models.cards.MultipleCardContainer;
import com.alravik.bonnie.models.cards.SingleCardContainer;
import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.utils.ApiUrlBuilder;
import com.alravik.bonnie.utils.HeaderUtils;
import com.alravik.bonnie.utils.NetworkClients;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.harvest.AgentHealth;

import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardContainerBuilder {

    private static final String TAG = "CardFactory";
    /**
     * Content type for every POST body built here: the fetchByIds payload and non-GET section
     * data.
     */
    private static final okhttp3.MediaType JSON_MEDIA_TYPE = okhttp3.MediaType.parse("application/json; charset=utf-8");

    /**
     * Package-private so a subclass in this package, such as CardFrontFactory, can assign it; no
     * code in this class sets it.
     */
    ApiUrlBuilder urlBuilder;
    Context context;

    /**
     * Renders the request body as UTF-8 text for failure reports only; returns an empty string
     * when the request has no body (the NullPointerException case) or writing it fails.
     */
    private static String readBody(Request request) {
        String result = "";
        okio.Buffer buffer = null;

        try {
            buffer = new okio.Buffer();
            request.newBuilder().build().body().writeTo(buffer);
            result = buffer.readUtf8();
        } catch (IOException | NullPointerException e) {
            // Ignore; means there is no readable body
        } finally {
            // Closes the buffer on both the success and the failure path.
            if (buffer != null) {
                buffer.close();
            }
        }

        return result;
    }

    public void fetchSearch(String name, CardListCallback<MultipleCardContainer> callback, SectionModel section) {
        Request request = buildSearchRequest(name);
        fetch(request, section, MultipleCardContainer.class, callback);
    }

    /**
     * Passing null headers makes buildSectionRequest use the default headers; originalSection is
     * the section later given to container.init, not the one the request is built from.
     */
    public void fetchSection(CardFrontSectionModel section, CardListCallback<MultipleCardContainer> callback, SectionModel originalSection) {
        Request request = buildSectionRequest(section, null);
        fetch(request, originalSection, MultipleCardContainer.class, callback);
    }

    public void fetchCard(String id, CardListCallback<SingleCardContainer> callback, SectionModel section) {
        Request request = buildCardRequest(id);
        fetch(request, section, SingleCardContainer.class, callback);
    }

    /**
     * Runs synchronously on the calling thread. The i-th scanned card is the fallback for the i-th
     * id, which is why both lists must be the same size. The result holds cards batch by batch in
     * id order.
     */
    public MultipleCardContainer fetchByIds(List<Integer> cardIds, List<Card> scannedCards) {
        if (cardIds.size() != scannedCards.size()) {
            throw new IllegalArgumentException("Asset IDs and Cards must be the same size");
        }

        MultipleCardContainer result = new MultipleCardContainer();
        // Ids go out in batches of at most 100; for example, 250 ids give ceil(2.5) = 3 requests
        // covering indexes 0-100, 100-200 and 200-250.
        int requestCount = (int)Math.ceil(cardIds.size() / 100.0);
        for(int i = 0; i < requestCount; i ++) {
            int endIndex = Math.min((i+1)*100, cardIds.size());
            List<Integer> assetIds = cardIds.subList(i*100, endIndex);
            CardsByIdsBody cardsByIdsBody = new CardsByIdsBody(assetIds);
            Request request = new Request.Builder()
                    .headers(HeaderUtils.getDefaultHeaders(context))
                    .url(urlBuilder.buildUrl("/cardservice/cards", true))
                    .post(RequestBody.create(JSON_MEDIA_TYPE, new com.google.gson.Gson().toJson(cardsByIdsBody))).build();
            MultipleCardContainer multipleCardContainer = fetchContainer(request, MultipleCardContainer.class);

            // fetchContainer returns null for a failed or invalid batch, so the matching slice of
            // scanned cards is used in place of the service's cards.
            if (multipleCardContainer == null) {
                result.cards.addAll(scannedCards.subList(i*100, endIndex));
            } else {
                result.cards.addAll(multipleCardContainer.cards);
            }
        }
        return result;
    }

    /**
     * Non-GET sections send section.data as a JSON body. GET sections with a JSON object turn each
     * entry into a query parameter. Any other data is ignored on GET, so the request has no body
     * there.
     */
    public Request buildSectionRequest(CardFrontSectionModel section, okhttp3.Headers headers) {
        okhttp3.Headers rawHeaders = (headers == null) ?
                HeaderUtils.getDefaultHeaders(context):
                headers;

        Request.Builder requestBuilder = new Request.Builder()
                .headers(rawHeaders);
        okhttp3.HttpUrl.Builder httpUrlBuilder = okhttp3.HttpUrl
                .parse(this.urlBuilder.buildUrl("/" + section.endpoint, true))
                .newBuilder();

        RequestBody body = null;
        if (section.data != null) {
            if (!section.method.equalsIgnoreCase("GET")) {
                body = RequestBody.create(JSON_MEDIA_TYPE, section.data.toString());
            } else if (section.data.isJsonObject()) {
                com.google.gson.JsonObject jsonObject = (com.google.gson.JsonObject) section.data;

                for (Map.Entry<String, com.google.gson.JsonElement> entry : jsonObject.entrySet()) {
                    // Values are read with getAsString, so they are expected to be JSON
                    // primitives; for example, {"team":"home","limit":5} becomes
                    // ?team=home&limit=5.
                    httpUrlBuilder.addQueryParameter(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }
        requestBuilder.url(httpUrlBuilder.build());
        // The section's method string is passed straight to OkHttp; body stays null for GET.
        requestBuilder.method(section.method, body);

        return requestBuilder.build();
    }

    private Request buildSearchRequest(String name) {
        // Encodes the name so it forms a single path segment; for example, a space becomes %20 and
        // a slash becomes %2F.
        name = Uri.encode(name);
        String url = urlBuilder.buildUrl("/cardservice/search/" + name, true);

        return new Request.Builder()
                .headers(HeaderUtils.getDefaultHeaders(context))
                .url(url)
                .build();
    }

    private Request buildCardRequest(String id) {
        String url = urlBuilder.buildUrl("/cardservice/card/" + id, true);
        return new Request.Builder()
                .headers(HeaderUtils.getDefaultHeaders(context))
                .url(url)
                .build();
    }

    /**
     * Blocks until the shared logging client returns. It gives back the response body text, or an
     * empty string when the call throws an IOException or a runtime exception such as a missing
     * body. The failing request's URL, method and body are logged.
     */
    private String executeRequest(Request request) {
        String cardsPayload = "";

        String responseToString = "";
        try {
            cardsPayload = NetworkClients.loggingHttpClient.newCall(request).execute().body().string();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "URL: " + request.url().toString());
            Log.e(TAG, "Method: " + request.method());
            Log.e(TAG, "Body: " + request.body());
            Log.e(TAG, "Response: " + responseToString);
            e.printStackTrace();
        }
        return cardsPayload;
    }

    <T extends CardContainer> void fetch(Request request, SectionModel section, Class<T> cardContainerType, CardListCallback<T> callback) {
        // Parse errors are caught and reported to New Relic agent health, so a bad payload becomes
        // a null container and a failure callback rather than an exception.
        String cardsPayload = executeRequest(request);

        T container = null;
        try {
            container = CardFrontJson.getParser().fromJson(cardsPayload, cardContainerType);
        } catch (RuntimeException e) {
            AgentHealth.noticeException(e);
            Log.e(TAG, "Error parsing card container: " + cardsPayload, e);
        }

        // deliver is an overridable hook; CardFrontFactory uses it to move the callback onto the
        // UI thread.
        deliver(request, section, container, cardsPayload, callback);
    }

    /**
     * Same execute-and-parse steps as fetch, but it returns the container to the caller instead of
     * using a callback.
     */
    private <T extends CardContainer>T fetchContainer(Request request, Class<T> cardContainerType) {
        String cardsPayload = executeRequest(request);

        T container = null;
        try {
            container = CardFrontJson.getParser().fromJson(cardsPayload, cardContainerType);
        } catch (RuntimeException e) {
            AgentHealth.noticeException(e);
            Log.e(TAG, "Error parsing card container: " + cardsPayload, e);
        }

        // Nulls out an invalid container so the caller has a single failure signal to test.
        if (container == null || !container.isValid()) {
            reportFailure(request, cardsPayload, container);
            container = null;
        }

        return container;
    }

    <T extends CardContainer> void deliver(Request request, SectionModel section, T container, String cardsPayload, CardListCallback<T> callback) {
        // The success path fills a missing classification with the container's default and calls
        // init with the section before the callback, so onCardsLoaded always receives an
        // initialized container.
        if (container == null || !container.isValid()) {
            reportFailure(request, cardsPayload, container);
            callback.onCardsFailed();
        } else {
            if (container.classification == null) {
                container.classification = container.getDefaultClassification();
            }

            container.init(section);
            callback.onCardsLoaded(container);
        }
    }

    private void reportFailure(Request request, String cardsPayload, CardContainer cardContainer) {
        // With no container there is no reason to report, so an empty string is used.
        String reason = cardContainer == null ? "" : cardContainer.reason;
        Log.e(TAG, "Error fetching cards from CardService, reason: " + reason);

        Map<String, Object> attributes = new HashMap<>();
        attributes.put("Request URL", request.url().toString());
        attributes.put("Request Method", request.method());
        attributes.put("Request Headers", request.headers().toMultimap());
        attributes.put("Request Body", CardContainerBuilder.readBody(request));
        attributes.put("Response Body", cardsPayload);
        attributes.put("Error Reason", reason);

        // Records one New Relic custom event per failure, with the request URL, method, headers,
        // body, the raw response and the reason as attributes.
        NewRelic.recordEvent("Card Load Failure", attributes);
    }
}
