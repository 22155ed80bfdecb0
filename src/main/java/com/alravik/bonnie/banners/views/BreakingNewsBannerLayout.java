package com.alravik.bonnie.banners.views;

import android.content.Context;
import android.view.View;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.banners.BannerActionListener;
import com.alravik.bonnie.models.config.banners.BreakingNewsBanner;
import com.alravik.bonnie.models.config.banners.results.BreakingNewsBannerResult;

public final class BreakingNewsBannerLayout extends BreakingNewsBannerView implements
    f.a.a.c.a_2, f.a.a.c.b_2 {
  private boolean inflated = false;
  private final f.a.a.c.c_2 notifier = new f.a.a.c.c_2();

  public BreakingNewsBannerLayout(Context context, BreakingNewsBanner banner,
      BreakingNewsBannerResult result, BannerActionListener listener) {
    super(context, banner, result, listener);
    setupNotifier();
  }

  /**
   * A view built in code is never inflated from XML, so onFinishInflate is called here by hand to
   * inflate the layout and bind the views.
   */
  public static BreakingNewsBannerView create(Context context, BreakingNewsBanner banner,
      BreakingNewsBannerResult result, BannerActionListener listener) {
    BreakingNewsBannerLayout view = new BreakingNewsBannerLayout(context, banner, result, listener);
    view.onFinishInflate();
    return view;
  }

  @Override
  public void onFinishInflate() {
    // The flag stops a second onFinishInflate call from inflating the layout twice.
    if (!inflated) {
      inflated = true;
      inflate(getContext(), R.layout.banner_item, this);
      notifier.a((f.a.a.c.a_2) this);
    }
    super.onFinishInflate();
  }

  private void setupNotifier() {
    f.a.a.c.c_2 previousNotifier =
        f.a.a.c.c_2.a(notifier);
    f.a.a.c.c_2.a((f.a.a.c.b_2) this);

    // Runs from the constructor, so the static typeface is ready before bindMessage uses it.
    loadTypeface();
    f.a.a.c.c_2.a(previousNotifier);
  }

  @Override
  public void a(f.a.a.c.a_2 injectionSource) {
    // Views missing from the layout get no listener. bindMessage runs last, after messageView is
    // assigned.
    messageView = (android.widget.TextView) injectionSource.findViewById(R.id.message);
    View view2 = injectionSource.findViewById(R.id.main_container);
    View view3 = injectionSource.findViewById(R.id.btn_close);

    if (view2 != null) {
      view2.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          onMainClick();
        }
      });
    }

    if (view3 != null) {
      view3.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          onCloseClick();
        }
      });

      view3.setOnLongClickListener(new View.OnLongClickListener() {
        public boolean onLongClick(View view) {
          onCloseLongClick();
          return true;
        }
      });
    }

    bindMessage();
  }
}
