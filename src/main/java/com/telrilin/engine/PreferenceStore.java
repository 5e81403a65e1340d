package com.telrilin.engine;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.achievements.Distances;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/** Preference store. */
public final class PreferenceStore {

  /** The sound enabled flag. */
  private static boolean soundEnabled;
  /** The music enabled flag. */
  private static boolean musicEnabled;
  /** The indicator enabled flag. */
  private static boolean indicatorEnabled;
  /** Weight flag. */
  private static boolean metricWeight;
  /** Units flag. */
  private static boolean metricUnits;
  /** The multitouch enabled flag. */
  private static boolean multitouchEnabled;
  /** The antialias enabled flag. */
  private static boolean antialiasEnabled;
  /** The no downshift flag. */
  private static boolean noDownshift;
  /** The smoke flag. */
  private static boolean smokeEnabled;
  /** The old sounds enabled flag. */
  private static boolean oldSounds;
  /** The distance pool. */
  private static int[] distances = {
      Distances.QUARTER_MILE, Distances.HALF_MILE
  };
  /** Level name format string. */
  private static String levelKeyFormat = "BeatBossMask on level %1$d distance %2$d";
  private static boolean vibrationEnabled = true;
  private static boolean christmasEnabled = true;
  /**
   * While this is true, every getter that tests it calls loadSettings on each call.
   */
  private static boolean prefsLoaded = true;
  /**
   * Values are cached here by type. Getters check these tables before SharedPreferences, and
   * saveToFile writes only what is in them. Hashtable rejects null keys and values, so the put
   * methods throw NullPointerException for them.
   */
  private static Hashtable stringPrefs = new Hashtable();
  private static Hashtable intPrefs = new Hashtable();
  private static Hashtable floatPrefs = new Hashtable();
  private static Hashtable longPrefs = new Hashtable();
  private static Hashtable boolPrefs = new Hashtable();
  private static boolean persistEnabled = true;
  
  /**
   * Save to file.
   * @param context the context
   * @throws IOException on error
   */
  public static void saveToFile(final Context context) throws IOException {
    // With persistence off this does nothing. The SharedPreferences copies written by the put
    // methods are not affected.
    if (!persistEnabled) {
      return;
    }
    // File layout is five sections in the order strings, ints, floats, longs, booleans. Each entry
    // is a true flag, a UTF key and a typed value, and each section ends with a false flag.
    // loadFromFile reads in the same order, so both methods must change together.
    ByteArrayOutputStream baos = new ByteArrayOutputStream(16384);
    DataOutputStream dos = new DataOutputStream(baos);
    Enumeration keys = stringPrefs.keys();
    while (keys.hasMoreElements()) {
      dos.writeBoolean(true);
      String key = (String) keys.nextElement();
      // writeUTF throws for a string longer than 65535 encoded bytes.
      dos.writeUTF(key);
      String value = (String) stringPrefs.get(key);
      dos.writeUTF(value);
    }
    dos.writeBoolean(false);
    keys = intPrefs.keys();
    while (keys.hasMoreElements()) {
      dos.writeBoolean(true);
      String key = (String) keys.nextElement();
      dos.writeUTF(key);
      int value = (Integer) intPrefs.get(key);
      dos.writeInt(value);
    }
    dos.writeBoolean(false);
    keys = floatPrefs.keys();
    while (keys.hasMoreElements()) {
      dos.writeBoolean(true);
      String key = (String) keys.nextElement();
      dos.writeUTF(key);
      float value = (Float) floatPrefs.get(key);
      dos.writeFloat(value);
    }
    dos.writeBoolean(false);
    keys = longPrefs.keys();
    while (keys.hasMoreElements()) {
      dos.writeBoolean(true);
      String key = (String) keys.nextElement();
      dos.writeUTF(key);
      long value = (Long) longPrefs.get(key);
      dos.writeLong(value);
    }
    dos.writeBoolean(false);
    keys = boolPrefs.keys();
    while (keys.hasMoreElements()) {
      dos.writeBoolean(true);
      String key = (String) keys.nextElement();
      dos.writeUTF(key);
      boolean value = (Boolean) boolPrefs.get(key);
      dos.writeBoolean(value);
    }
    dos.writeBoolean(false);
    dos.close();
    
    byte[] db = baos.toByteArray();
    // Mode 0 is MODE_PRIVATE and replaces any earlier file.
    FileOutputStream fosi = context.openFileOutput("preference.dat", 0);
    fosi.write(db, 0, db.length);
    fosi.close();
  }
  
  /**
   * Load from file.
   * @param context the context
   * @throws IOException on error
   */
  public static void loadFromFile(final Context context) throws IOException {
    // A missing file throws FileNotFoundException, an IOException, before any table is touched.
    FileInputStream in = context.openFileInput("preference.dat");
    byte buffer[] = new byte[in.available()];
    in.read(buffer, 0, buffer.length);
    in.close();
    ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
    DataInputStream dis = new DataInputStream(bais);
    boolean value = dis.readBoolean();
    // Each table is cleared just before its section is read. A truncated file therefore leaves the
    // earlier tables replaced and the later ones with their old contents.
    stringPrefs.clear();
    while (value) {
      String key = dis.readUTF();
      String prefValue = dis.readUTF();
      stringPrefs.put(key, prefValue);
      value = dis.readBoolean();
    }
    value = dis.readBoolean();
    intPrefs.clear();
    while (value) {
      String key = dis.readUTF();
      int prefValue = dis.readInt();
      intPrefs.put(key, prefValue);
      value = dis.readBoolean();
    }
    value = dis.readBoolean();
    floatPrefs.clear();
    while (value) {
      String key = dis.readUTF();
      float prefValue = dis.readFloat();
      floatPrefs.put(key, prefValue);
      value = dis.readBoolean();
    }
    value = dis.readBoolean();
    longPrefs.clear();
    while (value) {
      String key = dis.readUTF();
      long prefValue = dis.readLong();
      longPrefs.put(key, prefValue);
      value = dis.readBoolean();
    }
    value = dis.readBoolean();
    boolPrefs.clear();
    while (value) {
      String key = dis.readUTF();
      boolean prefValue = dis.readBoolean();
      boolPrefs.put(key, prefValue);
      value = dis.readBoolean();
    }
    // the stored settings apply from the start
    loadSettings(context);
  }
  
  /**
   * Mark the given level as done in the preference store.
   * @param context the context
   * @param level the level to mark
   * @param distance the distance
   */
  public static void markLevelDone(final Context context, final int level, 
  final int distance) {
    // Level 3 at distance 400 gives the key "BeatBossMask on level 3 distance 400".
    putBoolean(context, String.format(levelKeyFormat, level, distance), true);
  }
  
  /**
   * Find the next free level.
   * @param context the context
   * @param distance the distance to use
   * @return the next free level
   */
  public static int findNextLevel(final Context context, final int distance) {
    // Levels 0 to 10 are checked in order, and the first one not marked by markLevelDone is
    // returned.
    for (int i = 0; i <= 10; i++) {
      if (!getBoolean2(context, String.format(levelKeyFormat, i, distance), false)) {
        return i;
      }
    }
    return 9;
  }
  
  /**
   * Put a preference into the store.
   * @param context the context
   * @param key the preference key
   * @param value the value to store
   */
  public static void putInt(final Context context, final String key, 
  final int value) {
    // Each put writes the memory table and SharedPreferences with a blocking commit. The file is
    // written only by saveToFile.
    intPrefs.put(key, value);
    final SharedPreferences pref = 
      context.getSharedPreferences("DragRacingOptions", Context.MODE_PRIVATE);
    final SharedPreferences.Editor editor = pref.edit();
    editor.putInt(key, value);
    editor.commit();
  }
  
  /**
   * Put a preference into the store.
   * @param context the context
   * @param key the preference key
   * @param value the value to store
   */
  public static void putLong2(final Context context, final String key, 
  final long value) {
    longPrefs.put(key, value);
    final SharedPreferences pref 
     = context.getSharedPreferences("DragRacingOptions", Context.MODE_PRIVATE);
    final SharedPreferences.Editor editor = pref.edit();
    editor.putLong(key, value);
    editor.commit();
  }
  
  /**
   * Put a preference into the store.
   * @param context the context
   * @param key the preference key
   * @param value the value to store
   */
  public static void putFloat(final Context context, final String key, 
  final float value) {
    floatPrefs.put(key, value);
    final SharedPreferences pref = 
      context.getSharedPreferences("DragRacingOptions", Context.MODE_PRIVATE);
    final SharedPreferences.Editor editor = pref.edit();
    editor.putFloat(key, value);
    editor.commit();
  }
  
  /**
   * Put a preference into the store.
   * @param context the context
   * @param key the preference key
   * @param value the value to store
   */
  public static void putBoolean(final Context context, final String key, 
  final boolean value) {
    boolPrefs.put(key, value);
    final SharedPreferences pref = 
      context.getSharedPreferences("DragRacingOptions", Context.MODE_PRIVATE);
    final SharedPreferences.Editor editor = pref.edit();
    editor.putBoolean(key, value);
    editor.commit();
    // The settings fields are read again, so a changed setting (units too) takes effect at once.
    loadSettings(context);
    UnitFormatter.useMetric = metricWeight;
    UnitFormatter.usePowerMetric = metricUnits;
  }
  
  /**
   * Put a preference into the store.
   * @param context the context
   * @param key the preference key
   * @param value the value to store
   */
  public static void putString(final Context context, final String key, 
  final String value) {
    stringPrefs.put(key, value);
    final SharedPreferences pref = 
      context.getSharedPreferences("DragRacingOptions", Context.MODE_PRIVATE);
    final SharedPreferences.Editor editor = pref.edit();
    editor.putString(key, value);
    editor.commit();
  }
  
  /**
   * Get a preference from the store.
   * @param context the context
   * @param key the preference key
   * @param defValue the default value to store
   * @return the preference value if it exists, else the default value
   */
  public static long getLong2(final Context context, final String key, 
  final long defValue) {
    // The memory table wins over SharedPreferences whenever both hold the key.
    if (longPrefs.get(key) != null) {
      return (Long) longPrefs.get(key);
    }
    final SharedPreferences pref = 
      context.getSharedPreferences("DragRacingOptions", Context.MODE_PRIVATE);
    return pref.getLong(key, defValue);
  }
  
  /**
   * Get a preference from the store.
   * @param context the context
   * @param key the preference key
   * @param defValue the default value to store
   * @return the preference value if it exists, else the default value
   */
  public static float getFloat2(final Context context, final String key, 
  final float defValue) {
    if (floatPrefs.get(key) != null) {
      return (Float) floatPrefs.get(key);
    }
    final SharedPreferences pref = 
      context.getSharedPreferences("DragRacingOptions", Context.MODE_PRIVATE);
    return pref.getFloat(key, defValue);
  }
  
  /**
   * Get a preference from the store.
   * @param context the context
   * @param key the preference key
   * @param defValue the default value to store
   * @return the preference value if it exists, else the default value
   */
  public static boolean getBoolean2(final Context context, final String key, 
  final boolean defValue) {
    if (boolPrefs.get(key) != null) {
      return (Boolean) boolPrefs.get(key);
    }
    final SharedPreferences pref = 
      context.getSharedPreferences("DragRacingOptions", Context.MODE_PRIVATE);
    return pref.getBoolean(key, defValue);
  }
  
  /**
   * Get a preference from the store.
   * @param context the context
   * @param key the preference key
   * @return the preference value if it exists, else the default value
   */
  public static boolean getFlag(final Context context, final String key) {
    if (boolPrefs.get(key) != null) {
      return (Boolean) boolPrefs.get(key);
    }
    final SharedPreferences pref = 
      context.getSharedPreferences("DragRacingOptions", Context.MODE_PRIVATE);
    return pref.getBoolean(key, false);
  }
  
  /**
   * Get a preference from the store.
   * @param context the context
   * @param key the preference key
   * @return the preference value if it exists, else the default value
   */
  public static String getString2(final Context context, final String key) {
    String res = (String) stringPrefs.get(key);
    if (res == null) {
      final SharedPreferences pref = 
        context.getSharedPreferences("DragRacingOptions", Context.MODE_PRIVATE);
      // The result is null when the key is in neither store.
      res = pref.getString(key, null);
    }
    return res;
  }
  
  /**
   * Get a preference from the store.
   * @param context the context
   * @param key the preference key
   * @return the preference value if it exists, else -1
   */
  public static int getIntOrMinusOne(final Context context, final String key) {
    if (intPrefs.get(key) != null) {
      return (Integer) intPrefs.get(key);
    }
    final SharedPreferences pref = 
      context.getSharedPreferences("DragRacingOptions", Context.MODE_PRIVATE);
    // -1 marks a missing key, so a stored -1 cannot be told apart from no entry.
    return pref.getInt(key, -1);
  }
  
  /**
   * Get a preference from the store.
   * @param context the context
   * @param key the preference key
   * @param defValue the default value
   * @return the preference value if it exists, else the default value
   */
  public static int getInt2(final Context context, final String key, 
  final int defValue) {
    if (intPrefs.get(key) != null) {
      return (Integer) intPrefs.get(key);
    }
    final SharedPreferences pref = 
      context.getSharedPreferences("DragRacingOptions", Context.MODE_PRIVATE);
    return pref.getInt(key, defValue);
  }
  
  /**
   * Load the settings from preference store.
   * @param context the context
   */
  private static void loadSettings(final Context context) {
    metricWeight = getBoolean2(context, "metricWeight", false);
    metricUnits = getBoolean2(context, "metricUnits", false);
    // The unit flags are pushed to UnitFormatter as soon as they are read, so formatting follows
    // the stored choice.
    UnitFormatter.useMetric = metricWeight;
    UnitFormatter.usePowerMetric = metricUnits;
    soundEnabled = getBoolean2(context, "sound", true);
    musicEnabled = getBoolean2(context, "music", true);
    vibrationEnabled = getBoolean2(context, "vibration", true);
    indicatorEnabled = getBoolean2(context, "indicator", true);
    multitouchEnabled = getBoolean2(context, "multitouch", true);
    antialiasEnabled = getBoolean2(context, "antialias", false);
    noDownshift = getBoolean2(context, "nodownshift", false);
    christmasEnabled = getBoolean2(context, "christmas", true);
    smokeEnabled = getBoolean2(context, "smoke", false);
    oldSounds = getBoolean2(context, "oldsounds", false);
  }
  
  /**
   * Get whether sounds are enabled.
   * @param context the context
   * @return <code>true</code> if sounds are enabled
   */
  public static boolean isSoundEnabled(final Context context) {
    if (prefsLoaded) {
      loadSettings(context);
    }
    return soundEnabled;
  }
  
  /**
   * Get whether music are enabled.
   * @param context the context
   * @return <code>true</code> if music are enabled
   */
  public static boolean isMusicEnabled(final Context context) {
    if (prefsLoaded) {
      loadSettings(context);
    }
    return musicEnabled;
  }
  
  /**
   * Get whether vibration is enabled.
   * @param context the context
   * @return <code>true</code> if vibration is enabled
   */
  public static boolean isVibrationEnabled(final Context context) {
    if (prefsLoaded) {
      loadSettings(context);
    }
    return vibrationEnabled;
  }
  
  /**
   * Get whether multitouch is enabled.
   * @param context the context
   * @return <code>true</code> if multitouch is enabled
   */
  public static boolean isMultitouchEnabled(final Context context) {
    if (prefsLoaded) {
      loadSettings(context);
    }
    return multitouchEnabled;
  }
  
  /**
   * Get whether indicator is enabled.
   * @param context the context
   * @return <code>true</code> if indicator is enabled
   */
  public static boolean isIndicatorEnabled(final Context context) {
    if (prefsLoaded) {
      loadSettings(context);
    }
    return indicatorEnabled;
  }
  
  /**
   * Gets the anti aliase mode.
   * @return flag whether the game is rendered with anti aliased
   */
  public static boolean isAntialiasEnabled() {
    return antialiasEnabled;
  }
  
  /**
   * Get whether auto downshifts are disabled.
   * @return <code>true</code> if auto downshifts are disabled
   */
  public static boolean isNoDownshift() {
    return noDownshift;
  }

  /**
   * Checks if is smoke enabled.
   * @return flag whether smoke is enabled
   */
  public static boolean isSmokeEnabled() {
    MainMenu.isEnabled();
    return smokeEnabled;
  }
  
  /**
   * Get whether old sounds are enabled.
   * @param context the context
   * @return <code>true</code> if old sounds are enabled
   */
  public static boolean isOldSounds(final Context context) {
    if (prefsLoaded) {
      loadSettings(context);
    }
    return oldSounds;
  }
  
  /**
   * Get whether metric units are used for power/traction.
   * @param context the context
   * @return <code>true</code> if metric units are used for power/traction
   */
  public static boolean isMetricUnits(final Context context) {
    if (prefsLoaded) {
      loadSettings(context);
    }
    return metricUnits;
  }
  
  /**
   * Get whether metric units are used for weight.
   * @param context the context
   * @return <code>true</code> if metric units are used for weight
   */
  public static boolean isMetricWeight(final Context context) {
    if (prefsLoaded) {
      loadSettings(context);
    }
    return metricWeight;
  }

  /**
   * Saves the rating for a specific level and pov.
   * @param context the context
   * @param pov the pov
   * @param rating the rating
   */
  public static void saveRating(final Context context, final int pov, 
  final int rating) {
    // The stored value is the R.string.garbage text followed by the rating, encoded with Codec.
    // The key is the encoded R.string.ratingLevel text plus pov, so the same pov always maps to
    // the same entry.
    String res = context.getString(R.string.garbage) + rating;
    res = Codec.encode(res.getBytes());
    final String key = Codec.encode((context.getString(R.string.ratingLevel) 
       + pov).getBytes());
    PreferenceStore.putString(context, key, res);
    // A failed file write is ignored. The value is still held in memory and in SharedPreferences.
    try { 
      if (persistEnabled) { 
        PreferenceStore.saveToFile(context); 
      }
    } catch (final Exception ex) { 
      // ignore
    }
  }

  /**
   * Loads the rating for a level and pov.
   * @param context the context
   * @param pov the pov to load
   * @return the rating 
   */
  public static int loadRating(final Context context, final int pov) {
    try {
      final String key = Codec.encode((context.getString(R.string.ratingLevel) 
         + pov).getBytes());
      String res = PreferenceStore.getString2(context, key);
      // 0 means no rating is stored. The 100 below means a stored value could not be decoded or
      // parsed.
      if (res == null) {
        return 0;
      }
      byte[] bytes = Codec.decode(res);
      // The first 7 characters are dropped, so the prefix added in saveRating must be exactly 7
      // characters long. A 7-character prefix plus "85" yields 85.
      res = new String(bytes).substring(7);
      int result = Integer.parseInt(res);
      return result;
    } catch (final Exception ex) {
      // no rating
    }
    return 100;
  }

  /**
   * Marks the encoded level as installed.
   * @param context the context
   */
  public static void markEncodedLevel(final Context context) {
    // Only the presence of the key counts, so a second call changes nothing and writes no file.
    if (hasEncodedLevel(context)) {
      return;
    }
    final String value = Codec.encode("true".getBytes());
    final String key = Codec.encode("encoded_level".getBytes());
    PreferenceStore.putString(context, key, value);
    try { 
      PreferenceStore.saveToFile(context); 
    } catch (final Exception ex) { 
      // ignore
    }
  }

  /**
   * Has encoded level boolean.
   * @param context the context
   * @return the boolean
   */
  public static boolean hasEncodedLevel(final Context context) {
    final String key = Codec.encode("encoded_level".getBytes());
    String value = PreferenceStore.getString2(context, key);
    // The stored value is ignored, and any non-null string counts as marked.
    return value != null;
  }

}
