/*
 * Shows a gallery card as a grid: a header item across the full width, then the slides three per
 * row. setupRecycler must run after the card, RecyclerView, adapter and tracker fields are set. It
 * configures the adapter, layout and spacing, then calls loadAdapter, which fills the adapter with
 * the card's slides and installs it wrapped in fade and scale-in animations. Tapping an item
 * records a slide view and starts the intent the gallery card builds for that position.
 */
package com.alravik.bonnie.card_front.photo;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.bonnie.utils.AnalyticsTracker;
import com.alravik.bonnie.utils.DisplayUtils;
import com.alravik.bonnie.utils.SpacingItemDecoration;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

@Instrumented
public class GalleryGridFragment extends Fragment implements View.OnClickListener, TraceFieldInterface {
	GalleryCard galleryCard;
	RecyclerView recyclerView;
	Toolbar toolbar;
	GalleryRecyclerAdapter adapter;
	ConfigManager config;
	AnalyticsTracker tracker;
	
	void setupRecycler() {
		adapter.setGalleryCard(galleryCard);
		adapter.setOnItemClickListener(this);
		recyclerView.setHasFixedSize(true);

		// Make the Grid three columns but the first item should fill three
		// columns
		final GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Position 0 is the header, which GalleryRecyclerAdapter also gives its own view
				// type. The 3 here must match the column count passed to the manager.
				return position == 0 ? 3 : 1;
			}
		});

		int spacing = DisplayUtils.dpToPx(getActivity(), 6.0F);
		recyclerView.addItemDecoration(new SpacingItemDecoration(spacing, false));
		recyclerView.setLayoutManager(manager);
		recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
		loadAdapter();

	}

	public void loadAdapter() {
		// Returning early while the fragment is not added means resources are only read with an
		// attached context.
		if (!isAdded()) {
			return;
		}

		int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
		// The fade adapter wraps the real adapter, and the scale adapter wraps the fade one. Only
		// the outer adapter is given to the RecyclerView, while items are set on the inner one.
		AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
		alphaAdapter.setDuration(shortAnimTime);
		alphaAdapter.setInterpolator(new OvershootInterpolator());
		ScaleInAnimationAdapter animAdapter = new ScaleInAnimationAdapter(alphaAdapter);
		animAdapter.setDuration(shortAnimTime);
		animAdapter.setInterpolator(new OvershootInterpolator());

		adapter.setItems(galleryCard.slides);
		adapter.notifyDataSetChanged();
		recyclerView.setAdapter(animAdapter);

	}

	@Override
	public void onClick(View v) {
		// The layout position is used directly as the slide index and intent position. A tap on
		// the header therefore passes position 0 to getItem, which is cast to Slide.
		int position = recyclerView.getChildLayoutPosition(v);
		Slide slide = (Slide) adapter.getItem(position);
		tracker.trackSlideView(slide, galleryCard);

		startActivity(galleryCard.generateIntent(getActivity(), position));
	}

	@Override
	public void onStart() {
		super.onStart();
		// The application state monitor is told when this fragment starts and stops, matching
		// onStart with onStop.
		ApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	public void onStop() {
		super.onStop();
		ApplicationStateMonitor.getInstance().activityStopped();
	}

	// Required by TraceFieldInterface
	@Override
	public void _nr_setTrace(Trace trace) {
	}

}
