/*
 * Writes the given bitmap as screenshot.jpg in app-private storage and opens a share chooser for
 * it via a content URI. It then closes the current scene's dialog. Any failure is printed and the
 * remaining steps are skipped.
 */
package com.telrilin.DrrragRacing.menus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.garage.GameView;

import java.io.FileOutputStream;

final class ScreenshotShareTask implements Runnable {
    final MainMenu menu;
    private final Bitmap bitmap;
    ScreenshotShareTask(MainMenu menu, Bitmap bitmap) {
        this.menu = menu;
        this.bitmap = bitmap;
    }
    
    @Override
    public final void run() {
        try {
            // The file has a fixed name in the app's private files, where ExternalProvider serves
            // it from, so each share overwrites the previous screenshot.
            final FileOutputStream fos = menu.openFileOutput("screenshot.jpg", 0);
            // JPEG at quality 100. The stream is flushed and closed before the intent is built, so
            // the file is complete before another app can read it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            final Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            // The URI ends in the same file name written above.
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.telrilin.DrrragRacing.external/screenshot.jpg"));
            menu.startActivity(Intent.createChooser(share, GameView.getStringResource(R.string.TXT_SHARE_IMAGE)));

            // This step sits inside the try, so the dialog stays open if writing or starting the
            // chooser throws.
            menu.gameView.currentScene.closeDialog();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
