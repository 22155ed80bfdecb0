/*
 * Binds the debug screen's text views, spinners and buttons and routes their events to
 * DebugActivity methods, and offers a builder that launches it from a support fragment. onCreate
 * swaps in this instance's notifier while initComponents assigns preference, clipboard and config
 * helpers and registers the listener, runs the superclass onCreate, restores the old notifier,
 * then sets the debug layout. Setting the layout fires onViewChanged, which looks up the views,
 * attaches listeners only to views that exist, and finally calls populate. showVersionText is
 * redirected to the main thread so it can be called from any thread.
 */
package com.alravik.bonnie;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.banners.BannerPreferences;
import com.alravik.bonnie.config.ConfigPrefs;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.utils.ApiUrlBuilderFactory;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.samdroid.models.Environment;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DebugScreenActivity_
  extends DebugActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Receives this activity as its listener during initComponents; each setContentView call then
   * notifies it.
   */
  private final OnViewChangedNotifier binder = new OnViewChangedNotifier();
  
  /**
   * The fragment must be attached, since its activity becomes the intent's context.
   */
  public static DebugScreenActivityBuilder builder(Fragment paramFragment)
  {
    return new DebugScreenActivityBuilder(paramFragment);
  }
  
  private void initComponents(Bundle paramBundle)
  {
    this.configPrefs = new ConfigPrefs(this);
    this.bannerPrefs = new BannerPreferences(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // getSystemService returns Object, hence the cast to ClipboardManager.
    this.clipboard = ((ClipboardManager)getSystemService(CLIPBOARD_SERVICE));
    this.sectionTracker = AsyncAnalyticsTracker.getInstance(this);
    this.configLoader = SingletonConfigManager.getInstance(this);
    this.urlBuilder = ApiUrlBuilderFactory.getInstance(this);
  }
  
  @Override
  public void onViewChanged(HasViews paramViewHost)
  {
    // Each lookup returns null if the layout lacks the id; the listener setup below checks for
    // null before attaching anything.
    this.configUpdatedText = ((TextView)paramViewHost.findViewById(R.id.config_cache_tv));
    this.configVersionText = ((TextView)paramViewHost.findViewById(R.id.config_version_tv));
    this.reloadButton = ((Button)paramViewHost.findViewById(R.id.btn_reset_config));
    this.versionText = ((TextView)paramViewHost.findViewById(R.id.web_service_version_tv));
    this.gitRevisionText = ((TextView)paramViewHost.findViewById(R.id.tv_gitrev));
    this.webServiceSpinner = ((Spinner)paramViewHost.findViewById(R.id.web_service_spinner));
    this.environmentSpinner = ((Spinner)paramViewHost.findViewById(R.id.sam_environment_spinner));
    // These two buttons are needed only to attach click handlers, so they stay locals rather than
    // fields.
    View resetBannersButton = paramViewHost.findViewById(R.id.btn_reset_banners);
    View copyGitRevisionButton = paramViewHost.findViewById(R.id.btn_copy_gitrev);
    if (this.reloadButton != null) {
      this.reloadButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          DebugScreenActivity_.this.loadConfig();
        }
      });
    }
    if (resetBannersButton != null) {
      resetBannersButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          DebugScreenActivity_.this.resetBanners();
        }
      });
    }
    if (copyGitRevisionButton != null) {
      copyGitRevisionButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          DebugScreenActivity_.this.copyGitRevision();
        }
      });
    }
    if (this.webServiceSpinner != null) {
      this.webServiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
      {
        @Override
        public void onNothingSelected(AdapterView<?> paramAnonymousAdapterView)
        {
          // With no selection the flag is false and the value null, so setWebServiceType must
          // accept null in that case.
          DebugScreenActivity_.this.setWebServiceType(false, null);
        }
        
        @Override
        public void onItemSelected(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
        {
          // The adapter item at the chosen position is cast to String, so this spinner's adapter
          // must hold strings or the cast throws ClassCastException; true marks a real selection.
          DebugScreenActivity_.this.setWebServiceType(true, (String)paramAnonymousAdapterView.getAdapter().getItem(paramAnonymousInt));
        }
      });
    }
    if (this.environmentSpinner != null) {
      this.environmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
      {
        @Override
        public void onNothingSelected(AdapterView<?> paramAnonymousAdapterView)
        {
          // Same convention as the web service spinner: false with null when nothing is selected.
          DebugScreenActivity_.this.setEnvironment(false, null);
        }
        
        @Override
        public void onItemSelected(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
        {
          // Here the adapter must hold Environment objects for the cast to succeed.
          DebugScreenActivity_.this.setEnvironment(true, (Environment)paramAnonymousAdapterView.getAdapter().getItem(paramAnonymousInt));
        }
      });
    }
    // Called last, once every view field and listener is in place.
    populate();
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    // Home/up closes the screen through closeScreen and consumes the event.
    if (paramMenuItem.getItemId() == android.R.id.home)
    {
      closeScreen();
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
    // Restores the notifier that was current before, so this binder only collects listeners
    // registered during initComponents and the superclass onCreate.
    OnViewChangedNotifier.replaceNotifier(localViewInjector);
    // Goes through the overridden setContentView below, which triggers onViewChanged.
    setContentView(R.layout.debug_activity);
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
  
  // Runs the superclass implementation on the UI thread
  @Override
  void showVersionText(final String paramString)
  {
    // Returns at once while the superclass call runs on the main thread with no added delay;
    // paramString is final so the runnable can capture it.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DebugScreenActivity_.super.showVersionText(paramString);
      }
    }, 0L);
  }
  
  public static class DebugScreenActivityBuilder
    extends ActivityIntentBuilder<DebugScreenActivityBuilder>
  {
    private android.app.Fragment platformFragment;
    private Fragment fragment;
    
    /**
     * paramFragment supplies both the context and the fragment used to start the activity; a null
     * fragment fails on getActivity.
     */
    public DebugScreenActivityBuilder(Fragment paramFragment)
    {
      super(paramFragment.getActivity(), DebugScreenActivity_.class);
      this.fragment = paramFragment;
    }
    
    @Override
    public PostActivityStarter startForResult(int paramInt)
    {
      // fragment is assigned in the only constructor, and a null one fails there, so this first
      // branch is the one taken and the result returns to that fragment's onActivityResult.
      if (this.fragment != null) {
        this.fragment.startActivityForResult(this.intent, paramInt);
      } else if (this.platformFragment != null) {
        this.platformFragment.startActivityForResult(this.intent, paramInt, this.lastOptions);
      } else if ((this.context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, paramInt, this.lastOptions);
      } else {
        this.context.startActivity(this.intent, this.lastOptions);
      }
      return new PostActivityStarter(this.context);
    }
  }
}
