package com.alravik.bonnie.card_front.item;

import android.content.Context;

import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.utils.StringFormatter;

/**
 * Ad card with no layout of its own; it only gets the config and the ad loader.
 */
public final class InjectedAdCardView extends AdCardView implements f.a.a.c.a_2 {

	public InjectedAdCardView(Context context) {
		super(context);
		injectDependencies();
	}

	public static AdCardView build(Context context) {
		InjectedAdCardView instance = new InjectedAdCardView(context);
		instance.onFinishInflate();
		return instance;
	}

  @Override public void onFinishInflate() {
    if (!inflated) {
      inflated = true;
      viewBinder.a(this);
    }
    super.onFinishInflate();
  }

	private void injectDependencies() {
		final f.a.a.c.c_2 previousInjector = f.a.a.c.c_2.a(viewBinder);
    appConfig = SingletonConfigManager.getInstance(getContext());
    // bindModule calls adLoader, so it must be set here before any bind.
    adLoader = StringFormatter.getInstance(getContext());
		f.a.a.c.c_2.a(previousInjector);
	}

	private boolean inflated = false;

	private final f.a.a.c.c_2 viewBinder = new f.a.a.c.c_2();
}
