package com.telrilin.DrrragRacing.menus;

import android.content.DialogInterface;
import android.widget.EditText;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.garage.TuningScreen;

/**
 * Applies the typed value to the tuning screen when the range dialog is confirmed.
 */
final class RangeValueClickListener implements DialogInterface.OnClickListener {
    final MainMenu menu;
    private final EditText input;
    RangeValueClickListener(MainMenu menu, EditText input) {
        this.menu = menu;
        this.input = input;
    }

    /**
     * Parses the entered value and passes it to the current tuning screen.
     * In case of unsupported value or corrupted input this method
     * shows an alert.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // A comma is accepted as the decimal separator, so "2,5" parses as 2.5. Empty or
            // non-numeric text throws and ends in the parse-error message.
            final float value = Float.parseFloat(input.getText().toString()
                    .replace(',', '.'));
            // The cast expects the settings screen to be a TuningScreen. Any other screen throws,
            // which is also caught below.
            final TuningScreen scene = (TuningScreen) menu.gameView
                    .getScreen();
            final boolean ok = scene.trySetValue(value);
            if (!ok) {
                menu.showMessage(GameView.getStringResource(R.string.TXT_VALUE_OUT_OF_RANGE));
            }
        } catch (Exception e) {
            menu.showMessage(GameView.getStringResource(R.string.TXT_PARSE_VALUE_ERR));
            e.printStackTrace();
        }
    }
}
