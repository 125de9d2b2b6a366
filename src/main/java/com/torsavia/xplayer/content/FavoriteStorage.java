/*
 * Reads and clears a colon-separated list of favorites kept in one of two places: a string under
 * one key in the default shared preferences, or a text file under the storage path. Loading
 * prefers the preference value and reads the file only when the key is absent. It returns null
 * when neither source yields any text.
 */
package com.torsavia.xplayer.content;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torsavia.xplayer.application.AppContext;

import java.io.File;
import java.io.IOException;

import unnamed.FileTypeUtils;
import unnamed.StorageUtils;

class FavoriteStorage {
  private static final String favoritePath =
          StorageUtils.getStoragePath() + "/favorite";
  private static String favoriteKey = "favorite_key";

  public static void clear() {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext());
    // Both copies are removed, because exists() reports true while either one remains.
    sp.edit().remove(favoriteKey).apply();

    File file = new File(favoritePath);
    //noinspection ResultOfMethodCallIgnored
    file.delete();
  }

  public static boolean exists() {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext());
    return sp.contains(favoriteKey) || new File(favoritePath).exists();
  }

  public static String[] loadFavorites() {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext());
    String data = sp.getString(favoriteKey, null);
    if (data == null) {
      try {
        data = FileTypeUtils.readText(new File(favoritePath));
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    if (data == null || data.isEmpty()) {
      return null;
    }
    return data.split(":");
  }
}
