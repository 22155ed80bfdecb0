/*
 * Hosts the app's sections. onPostCreate builds the drawer from the config and shows a section.
 * Drawer clicks go through onSectionClicked to openSection, which swaps a fragment into
 * content_frame and marks the section in the title, the toolbar and the drawer. The toolbar
 * behaviour taken in onContentChanged is shared by selectSection, the card fronts' refresh
 * callbacks and onDestroy. Order matters: setUpServices runs before onCreate, the views are bound
 * before onPostCreate, and a pending push alert runs only after a section is shown.
 */
package com.alravik.bonnie;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.banners.BannerManager;
import com.alravik.bonnie.card_front.CardFrontBehavior;
import com.alravik.bonnie.card_front.CardFrontFragment;
import com.alravik.bonnie.card_front.CardFrontFragment_;
import com.alravik.bonnie.card_front.CardFrontListener;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.drawer.DrawerCallbacks;
import com.alravik.bonnie.drawer.DrawerHeaderLayout;
import com.alravik.bonnie.drawer.DrawerListView;
import com.alravik.bonnie.drawer.DrawerSectionAdapter;
import com.alravik.bonnie.models.PushAlertData;
import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;
import com.alravik.bonnie.models.config.sections.OtherAppsSectionModel;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.otherapps.OtherAppsFragment;
import com.alravik.bonnie.rating.RateAppDialog;
import com.alravik.bonnie.service.ServiceManager;
import com.alravik.bonnie.subscription.SessionStore;
import com.alravik.bonnie.subscription.SubscriptionStore;
import com.alravik.bonnie.utils.ApiUrlBuilder;
import com.alravik.bonnie.utils.AppBaseActivity;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.bonnie.utils.NetworkStatus;

/**
 * Main screen: the config's sections in the navigation drawer and the chosen section's content in
 * content_frame. The generated subclass fills the fields and views.
 */
public class MainActivity extends AppBaseActivity implements DrawerCallbacks, CardFrontListener {

    SessionStore sessionStore;

    AsyncAnalyticsTracker sectionTracker;

    ConfigManager config;

    ApiUrlBuilder environmentConfig;

    SubscriptionStore subscriptionManager;

    ServiceManager rateAppPrompter;

    BannerManager bannerController;

    /**
     * Pairs with the intent extra pushAlertData; handlePushAlert clears both before it runs the
     * alert.
     */
    PushAlertData pushAlert;

    /**
     * The section last selected. After recreation it is a restored copy, which onPostCreate
     * matches back to the config by uuid.
     */
    SectionModel currentSection;

    DrawerLayout drawerLayout;

    DrawerListView drawerController;

    FrameLayout contentFrame;

    DrawerHeaderLayout connectivityView;

    private CardFrontBehavior toolbarBehavior;

    /** The layout is set: its toolbar becomes the action bar, faded by its behaviour. */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The layout must give the toolbar CoordinatorLayout params with a CardFrontBehavior;
        // otherwise the cast or the next call throws.
        toolbarBehavior = (CardFrontBehavior) ((CoordinatorLayout.LayoutParams) toolbar.getLayoutParams()).getBehavior();
        toolbarBehavior.setToolbar(toolbar);
    }

    /**
     * Runs before onCreate, once every store and manager is set: brings the sign-in session and
     * the store's purchases up to date and loads the banners.
     */
    void setUpServices() {
        sessionStore.refresh();
        subscriptionManager.restorePurchases(config.getGooglePlayIapLicenseKey());
        bannerController.loadBanners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen is no new launch.
        if (savedInstanceState == null) {
            rateAppPrompter.onAppLaunched();
            sectionTracker.sendAppStart();
        }
    }

    @Override
    protected void onDestroy() {
        // The behaviour got its toolbar in onContentChanged, and clear is called on it before the
        // activity goes.
        toolbarBehavior.clear();
        super.onDestroy();
    }

    /** Every card front, also one the fragment manager restores, reports its refresh state here. */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof CardFrontFragment) {
            ((CardFrontFragment) fragment).setListener(this);
        }
    }

    /**
     * The toolbar takes the shown list's scroll offset; while the list reports itself refreshing
     * (an alert list), scrolling leaves the toolbar as it is.
     */
    @Override
    public void onRefreshStateChanged(CardFrontFragment fragment, boolean isRefreshing) {
        toolbarBehavior.resetScrollOffset(fragment.getScrollOffset(), isRefreshing);
    }

    /**
     * The views are bound by now. A recreated screen keeps the content the fragment manager
     * restored and only marks its section again.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The drawer adapter reads the section list from the config, and this activity receives
        // the drawer's callbacks.
        drawerController.setUpDrawer(new DrawerSectionAdapter(this, config), this);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Rows of sections without offline data turn grey while offline.
                connectivityView.setOfflineTextVisible(!NetworkStatus.getInstance(MainActivity.this).isConnected());
                drawerController.refreshLater();
                sectionTracker.trackMenuOpen();
            }
        });
        // The section is chosen in this order: the restored one if the config still has it, else
        // the home section, else the first section. With an empty section list, get(0) throws.
        SectionModel section = findConfigSection(currentSection);
        if (section == null) {
            section = config.findHomeSection();
        }
        if (section == null) {
            section = config.getSections().get(0);
        }
        // An empty content_frame means a fresh start. A restored fragment is kept, so its state
        // survives.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            openSection(section);
        } else {
            selectSection(section);
        }
        // The alert runs last, after the drawer and a section are set up.
        handlePushAlert();
    }

    /** Called after the views are bound: asks for a rating when it is due. */
    void showStartupDialogs() {
        FragmentManager fm = getSupportFragmentManager();
        // The tag check stops a second dialog from opening while a restored one is already
        // showing.
        if (rateAppPrompter.shouldPromptForRating() && fm.findFragmentByTag("rate_app_dialog_fragment") == null) {
            RateAppDialog.builder().build().show(fm, "rate_app_dialog_fragment");
        }
    }

    void finishWithTransition() {
        supportFinishAfterTransition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_sections) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            // Back closes an open drawer first; it leaves the screen only when the drawer is shut.
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /** A push opened while this screen runs arrives here (singleTop). */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that getIntent, and the removeExtra call in handlePushAlert,
        // act on the new intent.
        setIntent(intent);
        handlePushAlert();
    }

    /**
     * A section with content opens; a group without content only expands or collapses. A group
     * with content and subsections also expands.
     */
    @Override
    public boolean onSectionClicked(SectionModel section) {
        // False lets the drawer do its own expand or collapse; true means the click is fully
        // handled.
        if (!hasContent(section)) {
            return false;
        }
        openSection(section);
        // For example, a card front with two subsections opens and returns false, so its group
        // expands too; a card front without subsections returns true.
        return section.subsections.isEmpty();
    }

    @Override
    public void openSection(SectionModel section) {
        Fragment fragment = createFragment(section);
        // A section type without a fragment changes nothing, not even the drawer.
        if (fragment == null) {
            return;
        }
        // The section fragment reports its own view to the tracker when it binds the section.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        // The selection is marked right after commit, while commit runs the replace later on the
        // main thread.
        selectSection(section);
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    private void selectSection(SectionModel section) {
        currentSection = section;
        setTitle(section.name);
        if (!(section instanceof CardFrontSectionModel)) {
            // Only a card front fades the toolbar; over other sections it stays opaque.
            toolbarBehavior.resetScrollOffset(-1, true);
        }
        // A top-level section has no group to expand; a subsection's group is opened at its packed
        // position.
        if (section.parent != null) {
            drawerController.expandGroupForPosition(config.getPackedPosition(section), false);
        }
        drawerController.scrollToSection(section);
    }

    private static boolean hasContent(SectionModel section) {
        // Must name the same types that createFragment builds, so that a clicked section with
        // content always gets a fragment.
        return section instanceof CardFrontSectionModel || section instanceof OtherAppsSectionModel;
    }

    private static Fragment createFragment(SectionModel section) {
        if (section instanceof CardFrontSectionModel) {
            return CardFrontFragment_.builder().cardFrontSection((CardFrontSectionModel) section).build();
        }
        if (section instanceof OtherAppsSectionModel) {
            return OtherAppsFragment.builder().setSectionModel((OtherAppsSectionModel) section).build();
        }
        return null;
    }

    /**
     * A section restored from the saved state is a copy; the drawer knows the config's own
     * instance, found by uuid. Null when there is none.
     */
    private SectionModel findConfigSection(SectionModel section) {
        if (section == null || section.uuid == null) {
            return null;
        }
        // The uuid is compared as a string against the config's sections.
        return ConfigManager.findSectionByUuid(config.getSections(), section.uuid.toString());
    }

    /**
     * Runs the push alert's action once: the extra is dropped, so a recreated screen does not
     * run it again.
     */
    private void handlePushAlert() {
        if (pushAlert == null) {
            return;
        }
        PushAlertData alert = pushAlert;
        // The field and the extra are cleared before the action runs, so an action that brings the
        // screen back through onNewIntent or recreation does not repeat this one.
        pushAlert = null;
        getIntent().removeExtra("pushAlertData");
        alert.getActionHandler().perform(this, alert.getData());
    }
}
