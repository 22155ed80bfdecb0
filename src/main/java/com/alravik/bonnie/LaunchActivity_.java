/*
 * Assigns the config repository and subscription manager on the launch activity before its
 * superclass onCreate runs, then calls onInjected. It sets no layout in onCreate and registers no
 * view listener of its own, though setContentView calls still notify its binder.
 */
package com.alravik.bonnie;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.subscription.SubscriptionStore;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LaunchActivity_
  extends DeepLinkActivity
  implements HasViews
{
  private final OnViewChangedNotifier binder = new OnViewChangedNotifier();
  
  private void initComponents(Bundle paramBundle)
  {
    // Set before super.onCreate, so both fields are ready when DeepLinkActivity's onCreate and
    // onInjected run.
    this.configRepository = SingletonConfigManager.getInstance(this);
    this.subscriptionManager = SubscriptionStore.getInstance(this);
    onInjected();
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    // Fields are injected while this activity's notifier is the active one
    OnViewChangedNotifier localViewInjector = OnViewChangedNotifier.replaceNotifier(this.binder);
    initComponents(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localViewInjector);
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
}
