/*
 * Sets up a WeatherCardView from the weather_module_item_view layout, with no services to inject.
 * build inflates the layout once and notifies the notifier that the constructor registered this
 * view on, so onViewChanged can point messageView at the headline text view.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;

public final class WeatherCardLayout extends WeatherCardView
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

	public WeatherCardLayout(Context context) {
		super(context);
		injectDependencies();
	}

	public static WeatherCardView build(Context context) {
		WeatherCardLayout instance = new WeatherCardLayout(context);
		instance.onFinishInflate();
		return instance;
	}

  @Override public void onFinishInflate() {
    if (!inflated) {
      inflated = true;
      inflate(getContext(), R.layout.weather_module_item_view, this);
      viewBinder.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

	private void injectDependencies() {
		final org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewBinder);
    // Registering is the only work done while this view's notifier is current.
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
		org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
	}

	private boolean inflated = false;

	@Override public void onViewChanged(final org.androidannotations.api.view.HasViews finder) {
		initViews(finder);
	}

	private void initViews(final org.androidannotations.api.view.HasViews finder) {
		// The layout's tv_headline view serves as the message view that bindCard writes to.
		this.messageView = (TextView) finder.findViewById(R.id.tv_headline);
	}

	private final org.androidannotations.api.view.OnViewChangedNotifier viewBinder = new org.androidannotations.api.view.OnViewChangedNotifier();
}
