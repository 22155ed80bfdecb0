/*
 * Prepares the splash screen: fills config and URL helper fields, reads an optional config
 * override URL and push alert from the intent, binds the sponsor views and then hands off to
 * onViewsBound. onCreate swaps in this instance's notifier around initComponents and the
 * superclass onCreate, then sets the splash layout, whose setContentView fires onViewChanged. The
 * builder writes the same two extra keys that readExtras reads, so a launch made with it delivers
 * both values.
 */
package com.alravik.bonnie;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.models.PushAlertData;
import com.alravik.bonnie.utils.ApiUrlBuilderFactory;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashScreenActivity_
  extends SplashBaseActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier binder = new OnViewChangedNotifier();
  
  public static SplashScreenActivityBuilder builder(Context paramContext)
  {
    return new SplashScreenActivityBuilder(paramContext);
  }
  
  private void initComponents(Bundle paramBundle)
  {
    // Registers with the notifier made current in onCreate, which is this.binder.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.configManager = SingletonConfigManager.getInstance(this);
    this.urlBuilder = ApiUrlBuilderFactory.getInstance(this);
    // Extras are read before super.onCreate, so the superclass already has both values when it
    // runs.
    readExtras();
  }
  
  @Override
  public void onViewChanged(HasViews paramViewHost)
  {
    this.sponsorImage = ((ImageView)paramViewHost.findViewById(R.id.iv_sponsor));
    this.sponsorContainer = paramViewHost.findViewById(R.id.sponsor_container);
    // Runs only after both sponsor views are assigned, and again on every setContentView call.
    onViewsBound();
  }
  
  private void readExtras()
  {
    Bundle localBundle = getIntent().getExtras();
    // Each key is checked on its own; a missing key keeps the field's existing value, so
    // re-reading a new intent only overwrites what that intent carries.
    if (localBundle != null)
    {
      if (localBundle.containsKey("configOverrideUrl")) {
        this.configOverrideUrl = localBundle.getString("configOverrideUrl");
      }
      if (localBundle.containsKey("pushAlertData")) {
        this.pushAlertData = ((PushAlertData)localBundle.getSerializable("pushAlertData"));
      }
    }
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    // Fields are injected while this activity's notifier is the active one
    OnViewChangedNotifier localViewInjector = OnViewChangedNotifier.replaceNotifier(this.binder);
    initComponents(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localViewInjector);
    // Setting the layout after the notifier swap drives onViewChanged and so onViewsBound.
    setContentView(R.layout.activity_splash_screen);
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
  
  @Override
  public void setIntent(Intent paramIntent)
  {
    // Keeps the override URL and push alert in step with the newest intent.
    super.setIntent(paramIntent);
    readExtras();
  }
  
  public static class SplashScreenActivityBuilder
    extends ActivityIntentBuilder<SplashScreenActivityBuilder>
  {
    private Fragment platformFragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public SplashScreenActivityBuilder(Context paramContext)
    {
      super(paramContext, SplashScreenActivity_.class);
    }
    
    @Override
    public PostActivityStarter startForResult(int paramInt)
    {
      // Chooses the starter in order: support fragment, platform fragment, then an Activity
      // context; a plain context starts without a result and ignores the request code.
      if (this.supportFragment != null) {
        this.supportFragment.startActivityForResult(this.intent, paramInt);
      } else if (this.platformFragment != null) {
        this.platformFragment.startActivityForResult(this.intent, paramInt, this.lastOptions);
      } else if ((this.context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, paramInt, this.lastOptions);
      } else {
        this.context.startActivity(this.intent, this.lastOptions);
      }
      return new PostActivityStarter(this.context);
    }
    
    public SplashScreenActivityBuilder withConfigOverrideUrl(String paramString)
    {
      // Uses the key readExtras checks; passing null still creates the key, so readExtras then
      // sets configOverrideUrl to null.
      return super.extra("configOverrideUrl", paramString);
    }
    
    public SplashScreenActivityBuilder withPushAlertData(PushAlertData paramPushAlertData)
    {
      // Stored as a Serializable extra under the key readExtras reads back.
      return super.extra("pushAlertData", paramPushAlertData);
    }
  }
}
