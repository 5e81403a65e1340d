package com.telrilin.DrrragRacing.menus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.garage.GameView;

import java.io.File;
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
            // The file has a fixed name in a fixed folder on external storage, so each share
            // overwrites the previous screenshot.
            final String dir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/com.telrilin.DrrragRacing/";
            final File file = new File(dir);
            // The mkdirs result is ignored. If the folder cannot be created, opening the stream
            // throws and the catch logs it.
            file.mkdirs();

            final File image = new File(file, "screenshot.png");
            final FileOutputStream fos = new FileOutputStream(image);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            // The stream is closed before the chooser starts, so the receiving app reads a
            // complete file.
            fos.close();

            final Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
            menu.startActivity(Intent.createChooser(share, GameView.getStringResource(R.string.TXT_SHARE_IMAGE)));

            // The current scene closes only after the chooser has been started. Any earlier
            // failure leaves it open.
            menu.gameView.currentScene.swapBuffers();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
