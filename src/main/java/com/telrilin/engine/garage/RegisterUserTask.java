/*
 * Registers the player with the server, retrying under a longer name after each failure. On
 * success it stores the returned password and user id in GameView statics and in preferences, sets
 * newUserName, refreshes carStats and saves player data, then returns. The loop ends once the name
 * reaches 20 characters; if it ends that way, the message of the last ServerException, if any, is
 * shown as a toast.
 */
package com.telrilin.engine.garage;

import android.content.Context;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.PreferenceStore;
import com.game.api.UserApi;
import com.game.api.error.ServerException;
import com.user.protocol.OptionType;
import com.user.protocol.UserResponse;

import java.util.Random;

final class RegisterUserTask extends Object implements Runnable {

    private final String playerName;
    private final boolean showErrors;
    private final String imeiCode;
    private final Context context;

    RegisterUserTask(final String name, final String imei,
            final Context context, final boolean showErrors) {

        this.playerName = name;
        this.showErrors = showErrors;
        this.imeiCode = imei;
        this.context = context;
    }

    @Override
    public final void run() {
        String newName = playerName;
        final Random rand = new Random();
        ServerException exception = null;
        do {
            try {
                // Sends the candidate name, the IMEI and the stored password preference; the reply
                // supplies the password and user id saved below.
                UserResponse user = UserApi.registerUser(newName,
                        OptionType.fromValue(1), imeiCode, PreferenceStore.getString2(GameView.instance.getContext(), "password"));
                GameView.password = user.getPassword();
                GameView.userId = user.getUid();

                PreferenceStore.putString(context, "password",
                        GameView.password);
                PreferenceStore.putString(context, "userID", GameView.userId);
                PreferenceStore.putBoolean(context, "newUserName",
                        true);
                GameView.userName = newName;
                exception = null;
                // showErrors gates only this success toast, which names playerName, the requested
                // name, even when a digit-suffixed name was the one registered.
                if (showErrors)
                    ((MainMenu) context).getGameView().showToast(GameView
                            .getStringResource(R.string.TXT_NAME_SET)
                            + " "
                            + playerName);

                // Refreshes carStats for indices 0 to 10 from getRating before the save below.
                for (int i = 0; i < 11; i++) {
                    GameView.carStats[i] = GameView.getRating(i);
                }



                try {
                    Thread.sleep(100);
                    GameView.instance.savePlayerData();
                } catch (Exception th) {
                }
                return;
            } catch (ServerException ex) {
                exception = ex;
                ex.printStackTrace();
                // Example: a failed "Racer" becomes something like "Racer7", then "Racer73", one
                // digit per attempt until the length reaches 20; a name already 20 or longer gets
                // exactly one attempt.
                newName = new StringBuilder(String.valueOf(newName))
                        .append(rand.nextInt(10)).toString(); // adding random
                                                              // number to
                                                              // avoid same user
                                                              // conflict
            } catch (Exception ex) {
                // Other exceptions also lengthen the name but leave exception unchanged, so the
                // final toast can only show a ServerException message.
                ex.printStackTrace();
                newName = new StringBuilder(String.valueOf(newName))
                        .append(rand.nextInt(10)).toString();
            }

        } while (newName.length() < 20);

        if (exception != null)
            ((MainMenu) context).getGameView().showToast(
                    exception.getMessage());
    }
}
