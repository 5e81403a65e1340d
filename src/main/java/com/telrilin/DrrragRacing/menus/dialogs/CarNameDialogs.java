/*
 * Builds the rename dialog for an owned car: a single text row prefilled with the current name,
 * plus OK and Cancel buttons. Typed text passes through a length cap and AlphanumericFilter. OK
 * hands the text to RenameCarClickListener, which validates, stores and saves it; Cancel only
 * dismisses.
 */
package com.telrilin.DrrragRacing.menus.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.garage.GameView;

public final class CarNameDialogs {
	 public static Dialog createRenameCarDialog( final OwnedCar car, final Callback renameCallback ) {
	 	// A null car yields a null dialog, so callers must check the result before calling show.
	 	if ( car == null ) {
	 		return null;
	 	}
    	final MainMenu menu = MainMenu.instance;
    	final GameView game = menu.getGameView();
    	
		LinearLayout mainView = new LinearLayout( menu );
        mainView.setOrientation(LinearLayout.VERTICAL);
        
        // name
        LinearLayout emailView = new LinearLayout( menu );
        emailView.setOrientation(LinearLayout.HORIZONTAL);
        emailView.setPadding(10, 10, 10, 10);
        emailView.setGravity(Gravity.CENTER_VERTICAL);
        EditText emailInput = new EditText(menu);
        emailInput.setMaxLines(1);
        // Filters run in array order: input is first cut to 22 characters, then stripped of
        // disallowed characters, so a pasted 30-character string keeps at most 22 before
        // stripping.
        emailInput.setFilters(new InputFilter [] { new InputFilter.LengthFilter( 22 ), new AlphanumericFilter() } );
        emailInput.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,  LayoutParams.WRAP_CONTENT));
        emailInput.setHint(GameView.getStringResource(R.string.TXT_NAME_YOUR_CAR));
        // Prefilled with the current name, so OK without edits stores the same name again.
        emailInput.setText(car.carName);
        emailInput.setSingleLine();
        emailInput.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        emailInput.setId(102);
        emailView.addView(emailInput);
        mainView.addView( emailView );
        
        // buttons
        LinearLayout actionView = new LinearLayout( menu );
        actionView.setOrientation(LinearLayout.HORIZONTAL);
        actionView.setPadding(10, 10, 10, 10);
        actionView.setGravity(Gravity.CENTER_VERTICAL);
        
        Button saveButton = new Button(menu);
        saveButton.setId(100);
        saveButton.setText(GameView.getStringResource(R.string.TXT_OK));
        // Width 0 with weight 1 on both buttons splits the row evenly between them.
        saveButton.setLayoutParams(new LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
        actionView.addView(saveButton);
        
        Button cancelButton = new Button(menu);
        cancelButton.setText(GameView.getStringResource(R.string.TXT_CANCEL));
        cancelButton.setLayoutParams(new LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
        actionView.addView(cancelButton);
        mainView.addView( actionView );
        
        // dialog
        AlertDialog dialog = new AlertDialog.Builder(menu)
        .setTitle(GameView.getStringResource(R.string.TXT_NAME_YOUR_CAR))
        .setView(mainView)
        .create();
			
        // Listeners are attached after create because both need the built dialog in order to
        // dismiss it.
        saveButton.setOnClickListener(new RenameCarClickListener(  emailInput, menu, game, car, renameCallback, dialog ));
        cancelButton.setOnClickListener(new CloseClickListener(dialog ));
        return dialog;
	}
	
}
