/*
 * Reads and writes the app's settings as typed values in a SettingsStore that setProvider
 * installs; every read and write goes through one of seven private helpers that throw while no
 * store is set. Each stored setting pairs a getter holding its default with a setter under the
 * same key. Enum settings are stored by constant name and fall back to a fixed constant when the
 * stored text names none. A few values get extra handling: the error flag clears on read, the
 * dictionary default follows the device language, the identity falls back to older keys, and the
 * debug flag lives only in memory.
 */
package fr.garneza.mwg.menu;

import fr.garneza.mwg.domain.Dictionary;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.Language;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class Preferences {

  private static SettingsStore provider;
  /**
   * Kept only in this static field and never written to the store, so it starts as false each time
   * the class is loaded.
   */
  private static boolean debugFlag;

  /**
   * Vibration, sound notifications and sound default to on; every other boolean setting here
   * defaults to off.
   */
  public static final boolean isIgnoreNotifications() {
    return getBoolean("ignore_notifications", false);
  }

  public static final void setIgnoreNotifications(boolean value) {
    putBoolean("ignore_notifications", value);
  }

  public static final boolean isVibrateNotification() {
    return getBoolean("vibrate_notification", true);
  }

  public static final void setVibrateNotification(boolean value) {
    putBoolean("vibrate_notification", value);
  }

  public static final boolean isSoundNotification() {
    return getBoolean("sound_notification", true);
  }

  public static final void setSoundNotification(boolean value) {
    putBoolean("sound_notification", value);
  }

  /**
   * isLite returns the opposite of this flag.
   */
  public static final boolean isFullVersion() {
    return getBoolean("full_version", false);
  }

  public static final void setFullVersion(boolean value) {
    putBoolean("full_version", value);
  }

  public static final boolean isSoundEnabled() {
    return getBoolean("sound_enabled", true);
  }

  public static final void setSoundEnabled(boolean value) {
    putBoolean("sound_enabled", value);
  }

  public static final boolean isDebugFlag() {
    return debugFlag;
  }

  public static final void setDebugFlag(boolean value) {
    debugFlag = value;
  }

  /**
   * Also gates the play-again button that OnlineGameState shows for a finished online game where
   * the human is not ahead.
   */
  public static final boolean isDevMode() {
    return getBoolean("dev_mode", false);
  }

  public static final void setDevMode(boolean value) {
    putBoolean("dev_mode", value);
  }

  public static final boolean isLogToFile() {
    return getBoolean("log_to_file", false);
  }

  public static final void setLogToFile(boolean value) {
    putBoolean("log_to_file", value);
  }

  public static final boolean isAlertOnError() {
    return getBoolean("alert_on_error", false);
  }

  public static final void setAlertOnError(boolean value) {
    putBoolean("alert_on_error", value);
  }

  /** Reads the error flag and clears it once it has been set. */
  public static final boolean isError() {
    // Read-and-clear: the first call after setError(true) returns true and writes false, so the
    // next call returns false until the flag is set again.
    boolean error = getBoolean("error", false);
    if (error) {
      putBoolean("error", false);
    }
    return error;
  }

  public static final void setError(boolean value) {
    putBoolean("error", value);
  }

  public static final BestMovesSetting getBestMoves() {
    BestMovesSetting bestMovesSetting;
    try {
      // The stored text is turned back into a constant by name; when no valid name is stored,
      // valueOf throws and the catch returns AGAINST_DROIDS. The next four enum getters follow the
      // same pattern, each with its own fallback.
      bestMovesSetting = BestMovesSetting.valueOf(getString("best_moves", ""));
    } catch (Exception e) {
      bestMovesSetting = BestMovesSetting.AGAINST_DROIDS;
    }

    return bestMovesSetting;
  }

  public static final void setBestMoves(BestMovesSetting bestMoves) {
    Intrinsics.checkNotNullParameter(bestMoves, "bestMoves");
    // Stored by constant name, so renaming a constant makes a value saved under the old name fall
    // back to the default.
    putString("best_moves", bestMoves.name());
  }

  public static final DragType getDragType() {
    DragType dragType;
    try {
      dragType = DragType.valueOf(getString("drag_type", ""));
    } catch (Exception e) {
      dragType = DragType.WITH_FINGER;
    }

    return dragType;
  }

  public static final void setDragType(DragType dragType) {
    Intrinsics.checkNotNullParameter(dragType, "dragType");
    putString("drag_type", dragType.name());
  }

  public static final RotationType getRotateType() {
    RotationType rotationType;
    try {
      rotationType = RotationType.valueOf(getString("rotate_type", ""));
    } catch (Exception e) {
      rotationType = RotationType.ON_EDGE;
    }

    return rotationType;
  }

  public static final void setRotateType(RotationType rotationType) {
    Intrinsics.checkNotNullParameter(rotationType, "rotationType");
    putString("rotate_type", rotationType.name());
  }

  public static final MoveType getMoveType() {
    MoveType moveType;
    try {
      moveType = MoveType.valueOf(getString("move_type", ""));
    } catch (Exception e) {
      moveType = MoveType.WORD;
    }

    return moveType;
  }

  public static final void setMoveType(MoveType moveType) {
    Intrinsics.checkNotNullParameter(moveType, "moveType");
    putString("move_type", moveType.name());
  }

  public static final ScreenLockMode getScreenlock() {
    ScreenLockMode screenLockMode;
    try {
      screenLockMode = ScreenLockMode.valueOf(getString("screenlock", ""));
    } catch (Exception e) {
      screenLockMode = ScreenLockMode.NEVER_DISABLED;
    }

    return screenLockMode;
  }

  public static final void setScreenlock(ScreenLockMode screenlock) {
    Intrinsics.checkNotNullParameter(screenlock, "screenlock");
    putString("screenlock", screenlock.name());
  }

  public static final String getFont() {
    // setFont stores any string without checking it against FontType, so this can return a name
    // that is not one of its constants.
    return getString("font", FontType.FOO.name());
  }

  public static final void setFont(String fontName) {
    Intrinsics.checkNotNullParameter(fontName, "fontName");
    putString("font", fontName);
  }

  public static final String getConfig() {
    return getString("config", "");
  }

  public static final void setConfig(String configuration) {
    Intrinsics.checkNotNullParameter(configuration, "configuration");
    // Saving a configuration also stamps it with the current time in milliseconds, which
    // getConfigTimestamp returns; it returns 0 when no stamp exists.
    putString("config", configuration);
    putLong("config_ts", System.currentTimeMillis());
  }

  public static final long getConfigTimestamp() {
    return getLong("config_ts", 0L);
  }

  public static final void setConfigTimestamp(long timestamp) {
    putLong("config_ts", timestamp);
  }

  public static final String getVersionName() {
    return getString("version_name", "");
  }

  public static final void setVersionName(String versionName) {
    Intrinsics.checkNotNullParameter(versionName, "versionName");
    putString("version_name", versionName);
  }

  public static final long getVersionCode() {
    return getLong("version_code", 0L);
  }

  public static final void setVersionCode(long versionCode) {
    putLong("version_code", versionCode);
  }

  public static final boolean isAdTestMode() {
    return getBoolean("ad_test_mode", false);
  }

  public static final void setAdTestMode(boolean value) {
    putBoolean("ad_test_mode", value);
  }

  public static final boolean isOnlineCheckDisabled() {
    return getBoolean("online_check_disabled", false);
  }

  public static final void setOnlineCheckDisabled(boolean value) {
    putBoolean("online_check_disabled", value);
  }

  public static final boolean isSlowNetwork() {
    return getBoolean("slow_network", false);
  }

  public static final void setSlowNetwork(boolean value) {
    putBoolean("slow_network", value);
  }

  public static final boolean isZoom() {
    return getBoolean("zoom", false);
  }

  public static final void setZoom(boolean value) {
    putBoolean("zoom", value);
  }

  public static final boolean isLocationEnabled() {
    return getBoolean("location_enabled", false);
  }

  public static final void setLocationEnabled(boolean value) {
    putBoolean("location_enabled", value);
  }

  public static final boolean isSnapshotServer() {
    return getBoolean("snapshot_server", false);
  }

  public static final void setSnapshotServer(boolean value) {
    putBoolean("snapshot_server", value);
  }

  public static final String getOverriddenMasterUrl() {
    return getString("overridden_master_url", "");
  }

  public static final void setOverriddenMasterUrl(String url) {
    // Null removes the key, so the getter returns its default rather than a stored value.
    if (url == null) {
      remove("overridden_master_url");
    } else {
      putString("overridden_master_url", url);
    }
  }

  public static final String getDictionaryCode() {
    // The default follows the device language: a language of fr matches Language.FR's name FR
    // ignoring case and picks the French dictionary's code, while any other language gets the
    // EN_TWL code. A stored dictionary code always wins over this default.
    Locale locale = Locale.getDefault();
    Intrinsics.checkNotNullExpressionValue(locale, "Locale.getDefault()");
    String language = locale.getLanguage();
    String french = Language.FR.name();
    boolean isFrench;
    if (language == null) {
      isFrench = french == null;
    } else {
      isFrench = language.equalsIgnoreCase(french);
    }

    Dictionary dictionary = isFrench ? Dictionary.FR : Dictionary.EN_TWL;
    String shortName = dictionary.code;
    Intrinsics.checkNotNullExpressionValue(shortName, "if (Locale.getDefault().…    else EN_TWL.shortName");
    return getString("dictionary", shortName);
  }

  public static final void setDictionaryCode(String dictionary) {
    Intrinsics.checkNotNullParameter(dictionary, "dictionary");
    putString("dictionary", dictionary);
  }

  public static final boolean isDictionaryWarningDisabled() {
    return getBoolean("dictionary_warning_disabled", false);
  }

  public static final void setDictionaryWarningDisabled(boolean value) {
    putBoolean("dictionary_warning_disabled", value);
  }

  public static final void setIdentity(Identity identity) {
    // Clearing removes the identity key and both older name keys; the deviceId key is left in
    // place.
    if (identity == null) {
      remove("identity");
      remove("pseudo");
      remove("nickname");
    } else {
      String serializedIdentity = identity.toJson();
      Intrinsics.checkNotNullExpressionValue(serializedIdentity, "identity.serialize()");
      putString("identity", serializedIdentity);
    }
  }

  public static final Identity getIdentity() {
    String serializedIdentity = getString("identity", "none");
    Identity identity;
    // The string none marks a missing identity, so a stored identity equal to none is treated as
    // absent as well.
    if (!Intrinsics.areEqual(serializedIdentity, "none")) {
      identity = Identity.fromJson(serializedIdentity);
      Intrinsics.checkNotNullExpressionValue(identity, "Identity.deserialize(serializedIdentity)");
    } else {
      // Fallback for older data: a nickname plus a nonzero deviceId make an identity; otherwise
      // the result is an identity with id 0 and no name.
      String pseudo = getString("nickname", "none");
      long id = getLong("deviceId", 0L);
      if (!Intrinsics.areEqual(pseudo, "none") && id != 0L) {
        identity = new Identity(id, pseudo);
      } else {
        identity = new Identity(0L, null);
        Intrinsics.checkNotNullExpressionValue(identity, "Identity.none()");
      }
    }

    return identity;
  }

  public static final String getState() {
    String state = getString("state", "");
    // An empty stored state reads as null, the same as a removed one.
    return Intrinsics.areEqual(state, "") ? null : state;
  }

  public static final void setState(String state) {
    if (state == null) {
      remove("state");
    } else {
      putString("state", state);
    }
  }

  public static final boolean isFullScreen() {
    return getBoolean("full_screen", false);
  }

  public static final void setFullScreen(boolean value) {
    putBoolean("full_screen", value);
  }

  /**
   * Same read-and-clear as isError, so the flag is reported once across calls to either method.
   */
  public static final boolean consumeError() {
    return isError();
  }

  public static final boolean isSnapshotBackend() {
    return isSnapshotServer();
  }

  public static final String getMasterOverride() {
    return getOverriddenMasterUrl();
  }

  public static final boolean isLite() {
    return !isFullVersion();
  }

  public static final boolean isOnlineCheck() {
    return !isOnlineCheckDisabled();
  }

  /** Rankings are keyed by dictionary code. */
  public static final String getLanguage() {
    return getDictionaryCode();
  }

  public static final boolean isAlerting() {
    return isAlertOnError();
  }

  public static final boolean hasLocation() {
    return isLocationEnabled();
  }

  public static final boolean isDictionaryCheckDisabled() {
    // Reads the in-memory debug flag rather than a stored key, so only setDebugFlag changes it.
    return isDebugFlag();
  }

  public static final void setCurrentGame(String state) {
    setState(state);
  }

  /**
   * Each helper below reads the provider once into a local and throws
   * UninitializedPropertyAccessException when setProvider has not run yet.
   */
  private static final boolean getBoolean(String key, boolean defaultValue) {
    SettingsStore store = provider;
    if (store != null) {
      return store.getBoolean(key, defaultValue);
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("provider");
      // The previous call always throws; this line only ends the branch.
      throw null;
    }
  }

  private static final long getLong(String key, long defaultValue) {
    SettingsStore store = provider;
    if (store != null) {
      return store.getLong(key, defaultValue);
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("provider");
      throw null;
    }
  }

  private static final String getString(String key, String defaultValue) {
    SettingsStore store = provider;
    if (store != null) {
      String value = store.getString(key, defaultValue);
      // A null from the store makes checkNotNull throw, so callers always get a non-null string.
      Intrinsics.checkNotNull(value);
      return value;
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("provider");
      throw null;
    }
  }

  private static final void putBoolean(String key, boolean value) {
    SettingsStore store = provider;
    if (store != null) {
      store.putBoolean(key, value);
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("provider");
      throw null;
    }
  }

  private static final void putLong(String key, long value) {
    SettingsStore store = provider;
    if (store != null) {
      store.putLong(key, value);
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("provider");
      throw null;
    }
  }

  private static final void putString(String key, String value) {
    SettingsStore store = provider;
    if (store != null) {
      store.putString(key, value);
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("provider");
      throw null;
    }
  }

  private static final void remove(String key) {
    SettingsStore store = provider;
    if (store != null) {
      store.remove(key);
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("provider");
      throw null;
    }
  }

  public static final void setProvider(SettingsStore provider) {
    Intrinsics.checkNotNullParameter(provider, "provider");
    // Later calls replace the store that every accessor in this class uses.
    Preferences.provider = provider;
  }
}
