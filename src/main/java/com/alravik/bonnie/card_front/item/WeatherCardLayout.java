package com.alravik.bonnie.card_front.item;

import android.content.Context;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;

/**
 * Weather card that inflates weather_module_item_view; it needs no injected services.
 */
public final class WeatherCardLayout extends WeatherCardView
    implements f.a.a.c.a_2, f.a.a.c.b_2 {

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
    // The guard limits inflation to one pass. build calls this directly because code-built views
    // get no XML callback.
    if (!inflated) {
      inflated = true;
      inflate(getContext(), R.layout.weather_module_item_view, this);
      viewBinder.a((f.a.a.c.a_2) this);
    }
    super.onFinishInflate();
  }

	private void injectDependencies() {
		final f.a.a.c.c_2 previousInjector = f.a.a.c.c_2.a(viewBinder);
    f.a.a.c.c_2.a((f.a.a.c.b_2) this);
		f.a.a.c.c_2.a(previousInjector);
	}

	private boolean inflated = false;

	@Override public void a(final f.a.a.c.a_2 finder) {
		initViews(finder);
	}

	private void initViews(final f.a.a.c.a_2 finder) {
		// The message is shown in the layout's headline view.
		this.messageView = (TextView) finder.findViewById(R.id.tv_headline);
	}

	private final f.a.a.c.c_2 viewBinder = new f.a.a.c.c_2();
}
