/*
 * Sets up process-wide libraries once, when the application object is created, in a fixed order:
 * performance monitoring, the local database, a one-time move of the preferences file, default
 * fonts, the Twitter and Crashlytics kits, the calls on k, then analytics, the favorites migration
 * and the background job manager.
 */
package com.alravik.bonnie;

import android.support.v7.preference.PreferenceManager;
import android.util.Log;

import com.adobe.mobile.Config;
import com.c.a.k;
import com.cincinnati.IndyPacers.R;
import com.crashlytics.android.Crashlytics;
import com.evernote.android.job.JobManager;
import com.alravik.bonnie.favorites.SharedFavoritesProvider;
import com.alravik.bonnie.offline.OfflineJobFactory;
import com.localytics.android.Localytics;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.harvest.AgentHealth;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetui.TweetUi;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import java.io.File;
import java.io.IOException;

public class BonnieApplication
  extends android.support.multidex.MultiDexApplication
{
  /**
   * Assigned first in onCreate, so it is already set before any setup step runs.
   */
  private static BonnieApplication instance;
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    instance = this;
    initNewRelic();
    initRealm();
    migratePrefs();
    initFonts();
    initTwitter();
    initComscore();
    Config.setContext(this);
    Config.setDebugLogging(false);
    Localytics.autoIntegrate(this);
    SharedFavoritesProvider.getInstance(this).migrateLegacyFavorites();
    JobManager.create(this).addJobCreator(new OfflineJobFactory(this));
  }
  
  private void initComscore()
  {
    // k receives the application context, a false flag and three string resources, the last one
    // being the app name followed by " Android", before the closing no-argument k.c() call.
    k.a(getApplicationContext());
    k.a(false);
    k.a(getString(R.string.comscore_customer_c2));
    k.c(getString(R.string.comscore_publisher_secret));
    k.b(getString(R.string.app_name) + " Android");
    k.c();
  }
  
  private void initFonts()
  {
    // Views without their own fontPath attribute fall back to this asset path; R.attr.fontPath is
    // the attribute Calligraphy reads for per-view overrides.
    CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/futura_today_normal.ttf").setFontAttrId(R.attr.fontPath).build());
  }
  
  private void initNewRelic()
  {
    // Reports the app name string as the build, then tags the session with a fixed revision
    // attribute.
    NewRelic.withApplicationToken(getString(R.string.new_relic_key)).withApplicationBuild(getString(R.string.app_name)).start(this);
    NewRelic.setAttribute("Git Revision", "41424c66c15354160be5c325e4e0b30f08dbd337");
  }
  
  private void initRealm()
  {
    // Becomes the default configuration, used by later default-instance lookups anywhere in the
    // process.
    Realm.setDefaultConfiguration(new RealmConfiguration.Builder(this).build());
  }
  
  private void initTwitter()
  {
    TwitterAuthConfig authConfig = new TwitterAuthConfig(getString(R.string.twitter_key), getString(R.string.twitter_secret));
    // A single Fabric.with call registers all three kits, with the key and secret taken from
    // string resources.
    Fabric.with(this, new TwitterCore(authConfig), new TweetUi(), new Crashlytics());
  }
  
  // Moves the old default preferences file to SettingsPrefs.xml if that one does not exist yet
  private void migratePrefs()
  {
    try
    {
      // shared_prefs sits beside the files directory in the app's data directory, which is where
      // Android keeps SharedPreferences XML files.
      File prefsDir = new File(getFilesDir().getParentFile(), "shared_prefs");
      File oldPrefsFile = new File(prefsDir, new PreferenceManager(this).getSharedPreferencesName() + ".xml");
      File newPrefsFile = new File(prefsDir, "SettingsPrefs.xml");
      // Renames only when the old file exists and the new one does not; if both exist nothing
      // moves and the old file stays. A false return from renameTo is turned into an IOException
      // so it takes the same reporting path as any other error.
      if ((oldPrefsFile.exists()) && (!newPrefsFile.exists()) && (!oldPrefsFile.renameTo(newPrefsFile)))
      {
        Log.e("BonnieApplication", "Error migrating to new shared prefs file");
        throw new IOException("Unable to rename shared prefs from " + oldPrefsFile.getAbsolutePath() + " to " + newPrefsFile.getAbsolutePath());
      }
    }
    catch (Exception e)
    {
      // Errors are logged and reported but not rethrown, so start-up continues with whichever file
      // is present.
      Log.e("BonnieApplication", "Exception migrating shared prefs");
      AgentHealth.noticeException(e);
      Crashlytics.logException(e);
    }
  }
}
