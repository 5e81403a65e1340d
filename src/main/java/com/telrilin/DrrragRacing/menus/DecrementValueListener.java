/*
 * Click handler that lowers a numeric text field by a fixed step and writes the value back with
 * three decimals, accepting a comma as the decimal separator.
 */
package com.telrilin.DrrragRacing.menus;

import android.view.View;
import android.widget.EditText;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.garage.GameView;

final class DecrementValueListener implements View.OnClickListener {
    final MainMenu menu;
    private final EditText valueField;
    private final float step;

    DecrementValueListener(MainMenu menu, EditText valueField, float step) {
        this.menu = menu;
        this.valueField = valueField;
        this.step = step;
    }

    @Override
    public final void onClick(View v) {
        try {
            // E.g. "1,5" with step 0.25 parses as 1.5 and becomes 1.25, written as "1.250"; the
            // format uses the default locale, so it may print a comma.
            float f = -this.step + Float.parseFloat(valueField.getText().toString().replace(',', '.'));
            valueField.setText(String.format("%.3f", new Object[]{f}));
        } catch (Exception e) {
            menu.showMessage(GameView.getStringResource(R.string.TXT_PARSE_VALUE_ERR));
            e.printStackTrace();
        }
    }
}
