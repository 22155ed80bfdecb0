/*
 * Wires the main screen to its shared services, views and intent extras, and offers a builder for
 * launching it. onCreate makes this instance's notifier current while initComponents fills the
 * service fields and restores state, runs the superclass onCreate, restores the previous notifier,
 * then sets the layout. Each setContentView variant fires the notifier, which calls onViewChanged
 * to look up the drawer and content views and then show startup dialogs. The push alert extra is
 * read at creation and again whenever setIntent replaces the intent, and the current section
 * round-trips through the saved-state bundle under one key.
 */
package com.alravik.bonnie;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.banners.SharedBannerManager;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.drawer.DrawerHeaderLayout;
import com.alravik.bonnie.drawer.DrawerListView;
import com.alravik.bonnie.models.PushAlertData;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.service.ServiceManager;
import com.alravik.bonnie.subscription.SessionStore;
import com.alravik.bonnie.subscription.SubscriptionStore;
import com.alravik.bonnie.utils.ApiUrlBuilderFactory;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BonnieActivity_
  extends MainActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Kept for the activity's lifetime; the listener registered in initComponents lands here, so
   * later setContentView calls reach onViewChanged.
   */
  private final OnViewChangedNotifier binder = new OnViewChangedNotifier();
  
  public static BonnieActivityBuilder builder(Context paramContext)
  {
    return new BonnieActivityBuilder(paramContext);
  }
  
  /**
   * Runs before super.onCreate, so the superclass already sees every service field set; readExtras
   * and restoreSection come first so both values are assigned when setUpServices runs.
   */
  private void initComponents(Bundle paramBundle)
  {
    this.sessionStore = new SessionStore(this);
    // Registers with whichever notifier is current, and onCreate has just made that this.binder.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.sectionTracker = AsyncAnalyticsTracker.getInstance(this);
    this.config = SingletonConfigManager.getInstance(this);
    this.environmentConfig = ApiUrlBuilderFactory.getInstance(this);
    this.subscriptionManager = SubscriptionStore.getInstance(this);
    this.rateAppPrompter = ServiceManager.getInstance(this);
    this.bannerController = SharedBannerManager.getInstance(this);
    readExtras();
    restoreSection(paramBundle);
    setUpServices();
  }
  
  @Override
  public void onViewChanged(HasViews paramViewHost)
  {
    // Looked up by id in the layout just set; an id missing from the layout gives null, which the
    // casts pass through unchanged.
    this.drawerLayout = ((DrawerLayout)paramViewHost.findViewById(R.id.drawer_layout));
    this.drawerController = ((DrawerListView)paramViewHost.findViewById(R.id.drawer_expand_listview));
    this.contentFrame = ((FrameLayout)paramViewHost.findViewById(R.id.content_frame));
    this.connectivityView = ((DrawerHeaderLayout)paramViewHost.findViewById(R.id.drawer_header));
    // Runs on each setContentView call, after the four view fields have been assigned from the
    // current layout.
    showStartupDialogs();
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    getMenuInflater().inflate(R.menu.main, paramMenu);
    return super.onCreateOptionsMenu(paramMenu);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    // The home/up item closes the screen with finishWithTransition and returns true to mark it
    // handled; other items go to the superclass.
    if (paramMenuItem.getItemId() == android.R.id.home)
    {
      finishWithTransition();
      return true;
    }
    return super.onOptionsItemSelected(paramMenuItem);
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    // Fields are injected while this activity's notifier is the active one
    OnViewChangedNotifier localViewInjector = OnViewChangedNotifier.replaceNotifier(this.binder);
    initComponents(paramBundle);
    super.onCreate(paramBundle);
    // Puts back the notifier that was current before, so this binder only collects listeners
    // registered during initComponents and the superclass onCreate.
    OnViewChangedNotifier.replaceNotifier(localViewInjector);
    // Set after the notifier swap; the override below then calls onViewChanged with the new views.
    setContentView(R.layout.activity_main);
  }
  
  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    this.binder.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.binder.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.binder.notifyViewChanged(this);
  }
  
  private void readExtras()
  {
    // pushAlert is replaced only when the key is present; an intent with no extras or without the
    // key leaves the earlier value in place.
    Bundle localBundle = getIntent().getExtras();
    if ((localBundle != null) && (localBundle.containsKey("pushAlertData"))) {
      this.pushAlert = ((PushAlertData)localBundle.getSerializable("pushAlertData"));
    }
  }
  
  @Override
  public void setIntent(Intent paramIntent)
  {
    // Re-reads extras so that a replacement intent carrying a push alert overwrites the stored
    // one.
    super.setIntent(paramIntent);
    readExtras();
  }
  
  @Override
  public void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    // Saved under the same key restoreSection reads, so currentSection must stay Serializable for
    // the round trip to work.
    paramBundle.putSerializable("mCurrentSection", this.currentSection);
  }
  
  private void restoreSection(Bundle paramBundle)
  {
    // A null bundle means a fresh start, so currentSection keeps whatever value it already has.
    if (paramBundle != null) {
      this.currentSection = ((SectionModel)paramBundle.getSerializable("mCurrentSection"));
    }
  }
  
  /**
   * Builds an intent aimed at BonnieActivity_ from the given context.
   */
  public static class BonnieActivityBuilder
    extends ActivityIntentBuilder<BonnieActivityBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public BonnieActivityBuilder(Context paramContext)
    {
      super(paramContext, BonnieActivity_.class);
    }
    
    @Override
    public PostActivityStarter startForResult(int paramInt)
    {
      // Chooses the starter in order: support fragment, platform fragment, then an Activity
      // context so a result can come back; a plain context can only start the activity, dropping
      // the request code. The support fragment path passes no options bundle.
      if (this.supportFragment != null) {
        this.supportFragment.startActivityForResult(this.intent, paramInt);
      } else if (this.fragment != null) {
        this.fragment.startActivityForResult(this.intent, paramInt, this.lastOptions);
      } else if ((this.context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, paramInt, this.lastOptions);
      } else {
        this.context.startActivity(this.intent, this.lastOptions);
      }
      return new PostActivityStarter(this.context);
    }
  }
}
