/*
 * Checks or registers the player name typed into a dialog and reacts to the server result. When
 * the player has no name yet it calls registerUser. Otherwise it calls checkName and maps the
 * numeric response code to a user message. On 200 it stores the assigned name and dismisses dialog
 * 100. Results other than 200 leave the dialog open for another try.
 */
package com.telrilin.DrrragRacing.menus;

import android.app.Dialog;
import android.widget.EditText;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.garage.GameView;
import com.flurry.android.FlurryAgent;

final class NameRegistrationTask implements Runnable {
    final MainMenu menu;
    private final String text;
    private final EditText input;
    private final Dialog dialog;
    NameRegistrationTask(MainMenu menu, String text, EditText input,
            Dialog dialog) {
        this.menu = menu;
        this.text = text;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // menu.initialized works as a busy flag: a run that starts while it is set does nothing.
        // Each path that returns normally clears it, either at the end or, for 831, before
        // resubmitting.
        if (!menu.initialized) {
            menu.initialized = true;
            int responseCode;
            boolean loggedIn;
            // With an empty title the user is registered directly and responseCode is set to 0.
            // Neither the 200 branch nor the error messages run, and only the name field is
            // re-enabled.
            if (menu.gameView.getPlayerName().length() == 0) {
                menu.showMessage(GameView
                        .getStringResource(R.string.TXT_CHECJING_NAME));
                GameView.registerUser(text, menu, GameView.serverKey, true);
                responseCode = 0;
                loggedIn = true;
            } else {
                menu.showMessage(GameView
                        .getStringResource(R.string.TXT_CHECJING_NAME));
                // The response code drives everything below: 200 means success, -1 a connection
                // error, and any other value a server-side rejection or failure.
                responseCode = GameView.checkName(text);
                loggedIn = false;
            }
            if (responseCode == 200) {
                // name submitted, assign it
                final String assignedName = GameView.getAssignedName();
                // A null assigned name skips the message and the name update, but dialog 100 is
                // still dismissed.
                if (assignedName != null) {
                    menu.showMessage(GameView
                            .getStringResource(R.string.TXT_NAME_SET) + " " + assignedName);
                    menu.gameView.setPlayerName(assignedName);
                }
                menu.dismissDialog(100);
            } else {
                if (!loggedIn) {
                    switch (responseCode) {
                    case -1:
                        menu.showMessage(GameView
                                .getStringResource(R.string.TXT_CONNECT_ERR));
                        break;
                    case 500:
                    case 501:
                    case 504:
                        // These codes pass the numeric code into the busy-server text; for
                        // example, 503 is not listed and falls to the default branch.
                        menu.showMessage(String
                                .format(GameView
                                        .getStringResource(R.string.TXT_SERVER_TOO_BUSY_ERR),
                                        responseCode));
                        break;
                    case 803:
                        menu.showMessage(GameView
                                .getStringResource(R.string.TXT_REGISTRATION_DISABLED));
                        break;
                    case 811:
                        menu.showMessage(GameView
                                .getStringResource(R.string.TXT_USER_EXISTS_ERR));
                        break;
                    case 812:
                    case 822:
                        menu.showMessage(GameView
                                .getStringResource(R.string.TXT_WRONG_NAME_ERR));
                        break;
                    // On 831, initialized is cleared before submitName is called again. The return
                    // skips the name field re-enable and the final clear.
                    case 831:
                        // refresh credentials and submit the name again
                        GameView.refreshCredentials(menu);
                        menu.initialized = false;
                        menu.submitName(text, input, dialog);
                        return;
                    case 842:
                        menu.showMessage(GameView
                                .getStringResource(R.string.TXT_USED_NAME_ERR));
                        break;
                    default:
                        // Unlisted codes such as 404 show the generic registration error with
                        // "404" filled in. They also log a Flurry event named by the response-code
                        // string plus " 404".
                        menu.showMessage(String
                                .format(GameView
                                        .getStringResource(R.string.TXT_REGISTER_USER_ERR),
                                        Integer.toString(responseCode)));
                        FlurryAgent
                                .onEvent(GameView
                                        .getStringResource(R.string.TXT_RESPONSE_CODE_ERR)
                                        + " " + responseCode);
                    }
                }
                // Every non-200 outcome, including the direct registration path, re-enables the
                // name field (view 101) through the UI handler.
                MainMenu.uiHandler.post(new EnableButtonTask(this, dialog));
            }
            menu.initialized = false;
        }
    }
}
