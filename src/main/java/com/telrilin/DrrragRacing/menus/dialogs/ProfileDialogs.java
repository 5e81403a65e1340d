/*
 * Builds the two profile dialogs. createRegisterDialog asks whether the player is new or existing
 * and, via NewUserListener or ExistingUserListener, opens createProfileDialog with register true
 * or false. That dialog collects an email and pin; the register flag picks its title, the Save or
 * Restore label and which background thread SaveProfileListener starts.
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
import com.telrilin.engine.garage.GameView;

public final class ProfileDialogs {
	/**
	 * The positive button leads to registration and the negative one to restoring; each handler
	 * dismisses this prompt before showing the next dialog.
	 */
	public static Dialog createRegisterDialog() {
    	MainMenu menu = MainMenu.instance;
        AlertDialog.Builder adb = new AlertDialog.Builder( menu );
  		adb.setTitle(R.string.TXT_RESTORE_OR_REGISTER)
  		.setIcon(android.R.drawable.stat_sys_warning);
  		//new user button
  		adb.setPositiveButton(R.string.TXT_NEW_USER, new NewUserListener() );
  		// restore button
  		adb.setNegativeButton(R.string.TXT_EXISTING_USER , new ExistingUserListener() );
  		return adb.create();
    }
	
	/**
	 * register true creates a new profile, false restores an existing one; the returned dialog is
	 * not yet shown.
	 */
	public static Dialog createProfileDialog(final boolean register) {
		MainMenu menu = MainMenu.instance;
		LinearLayout mainView = new LinearLayout( menu );
        mainView.setOrientation(LinearLayout.VERTICAL);
        
        // email
        LinearLayout emailView = new LinearLayout( menu );
        emailView.setOrientation(LinearLayout.HORIZONTAL);
        emailView.setPadding(10, 10, 10, 10);
        emailView.setGravity(Gravity.CENTER_VERTICAL);
        EditText emailInput = new EditText(menu);
        emailInput.setMaxLines(1);
        // Email is capped at 60 characters; its content is checked only for length later, in
        // SaveProfileListener.
        emailInput.setFilters(new InputFilter [] { new InputFilter.LengthFilter( 60 ) } );
        emailInput.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,  LayoutParams.WRAP_CONTENT));
        emailInput.setHint(GameView.getStringResource(R.string.TXT_EMAIL));
        emailInput.setSingleLine();
        emailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailInput.setId(101);
        emailView.addView(emailInput);
        mainView.addView( emailView );
        
        // pin
        LinearLayout pinView = new LinearLayout( menu );
        pinView.setOrientation(LinearLayout.HORIZONTAL);
        pinView.setPadding(10, 10, 10, 10);
        pinView.setGravity(Gravity.CENTER_VERTICAL);
        EditText pinInput = new EditText(menu);
        pinInput.setPadding(10, 0, 10, 0);
        pinInput.setMaxLines(1);
        // Pin is capped at 20 characters; any text is allowed here, and only an empty pin is
        // rejected on save.
        pinInput.setFilters(new InputFilter [] { new InputFilter.LengthFilter( 20 ) } );
        pinInput.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,  LayoutParams.WRAP_CONTENT));
        pinInput.setHint(GameView.getStringResource(R.string.TXT_PIN));
        pinInput.setSingleLine();
        // The text class must be combined with the password variation for the typed pin to be
        // masked.
        pinInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pinInput.setId(102);
        pinView.addView( pinInput );
        mainView.addView( pinView );
        
        // buttons
        LinearLayout actionView = new LinearLayout( menu );
        actionView.setOrientation(LinearLayout.HORIZONTAL);
        actionView.setPadding(10, 10, 10, 10);
        actionView.setGravity(Gravity.CENTER_VERTICAL);
        
        Button saveButton = new Button(menu);
        saveButton.setId(100);
        // The resource id overload of setText resolves the label itself.
        saveButton.setText(register?R.string.TXT_SAVE:R.string.TXT_RESTORE);
        saveButton.setLayoutParams(new LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
        
        Button cancelButton = new Button(menu);
        cancelButton.setText(GameView.getStringResource(R.string.TXT_CANCEL));
        cancelButton.setLayoutParams(new LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
        
        // Save is added first, so it sits left of Cancel; both get equal width.
        actionView.addView(saveButton);
        actionView.addView(cancelButton);
        mainView.addView( actionView );
        
        // dialog
        int title = register ? R.string.TXT_CREATE_PROFILE : R.string.TXT_RESTORE_PROFILE;
        AlertDialog dialog = new AlertDialog.Builder(menu)
        .setTitle(title)
        .setView(mainView)
        .create();
			
        // The listener receives the dialog so it can close it once the input is accepted.
        saveButton.setOnClickListener(
				new SaveProfileListener(  emailInput, menu, pinInput, register, dialog )
        );
        cancelButton.setOnClickListener(new DismissClickListener(dialog));
        return dialog;
	}
}
