/*
 * Serializable podcast episode model that can build a share chooser for itself and compares by
 * content. Equality and hashing both use title, url, duration, thumbnail and published, so equal
 * items always hash alike. isPlaying is left out of both, so playback state never changes equality
 * or the hash.
 */
package com.alravik.bonnie.models;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.utils.DeviceUtils;

import java.io.Serializable;
import java.util.Date;

public class PodcastItem implements Serializable {
  public String title;
  public String url;

  public String duration;
  public String thumbnail;
  public Date published;
  public boolean isPlaying = false;

  /**
   * Builds a plain-text ACTION_SEND with the title as subject and the url as body. It wraps that
   * in a chooser titled with a localized string from the config manager. Which task flag is added
   * depends on DeviceUtils.isLollipop().
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public Intent createShareIntent(Context context) {
    Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("text/plain");

    if (DeviceUtils.isLollipop()) {
      share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    } else {
      share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    }

    share.putExtra(Intent.EXTRA_SUBJECT, title);
    share.putExtra(Intent.EXTRA_TEXT, url);

    ConfigManager configManager = SingletonConfigManager.getInstance(context);
    return Intent.createChooser(share, configManager.getLocalizedString(R.string.share_title));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    PodcastItem that = (PodcastItem) o;

    if (title != null ? !title.equals(that.title) : that.title != null) {
      return false;
    }
    if (url != null ? !url.equals(that.url) : that.url != null) {
      return false;
    }
    if (duration != null ? !duration.equals(that.duration) : that.duration != null) {
      return false;
    }
    if (thumbnail != null ? !thumbnail.equals(that.thumbnail) : that.thumbnail != null) {
      return false;
    }
    return published != null ? published.equals(that.published) : that.published == null;

  }

  @Override
  public int hashCode() {
    // Folds the same five fields as equals, multiplying by 31 at each step, and a null field adds
    // 0. Example: title "a" with every other field null gives 97 * 31^4 = 89581537.
    int result = title != null ? title.hashCode() : 0;
    result = 31 * result + (url != null ? url.hashCode() : 0);
    result = 31 * result + (duration != null ? duration.hashCode() : 0);
    result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
    result = 31 * result + (published != null ? published.hashCode() : 0);
    return result;
  }
}
