package com.telrilin.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

/** Music player. */
public final class MusicPlayer {

  /** Media player. */
  private static MediaPlayer player;
  /** Stopped status. */
  private static boolean stopped = true;
  /** Currently played path. */
  private static String currentPath = "";
  /** Whether we are looping currently. */
  private static boolean looping;

  /**
   * Play the given file.
   * @param context the context to use
   * @param fileName the file name
   * @param loop play in loop
   */
  public static void play(final Context context, final String fileName, 
  final boolean loop) {
    // The previous player is stopped and released before a new one is created, so only one
    // MediaPlayer holds the audio at a time.
    currentPath = fileName;
    // stop any active player
    if (player != null) {
      if (player.isPlaying()) {
        player.stop();
      }
      player.release();
      player = null;
    }
    // On any failure the exception is printed, the new player is released and stopped is set.
    try {
      player = new MediaPlayer();
      looping = loop;
      if (loop && player != null) {
        player.setLooping(true);
      }
      final AssetFileDescriptor descriptor = 
        context.getAssets().openFd(fileName);
      player.setDataSource(descriptor.getFileDescriptor(), 
          descriptor.getStartOffset(), descriptor.getLength());
      player.setAudioStreamType(AudioManager.STREAM_MUSIC);
      player.prepare();
      player.start();
      stopped = false;
    } catch (final Exception e) {
      e.printStackTrace();
      if (player != null) {
        player.release();
        player = null;
      }
      stopped = true;
    }
  }
  
  /**
   * Sets the player volume.
   * @param volume the volume
   */
  public static void setVolume(final float volume) {
    if (player != null) {
      player.setVolume(volume, volume);
    }
  }

  /** Pause the player. */
  public static void pause() {
    if (player != null) {
      if (!stopped) {
        if (player.isPlaying()) {
          player.pause();
        }
      }
    }
  }

  /** Resume the last loop on player. */
  public static void resume() {
    if (player != null) {
      // Nothing happens once stop() has run. A stopped MediaPlayer needs prepare() before start(),
      // so only play() can restart the music.
      if (!stopped) {
        player.start();
        // Looping is reapplied from the value given to the last play().
        player.setLooping(looping);
      }
    }
  }
  
  /** Whether stop() has run since the last play(), or nothing has played yet. */
  static boolean isStopped() {
    return stopped;
  }

  /** Stop the player. */
  public static void stop() {
    if (player != null) {
      if (!stopped) {
        stopped = true;
        player.stop();
      }
    }

  }

}
