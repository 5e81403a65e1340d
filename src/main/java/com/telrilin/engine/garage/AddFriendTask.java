/*
 * Adds a player to the friends list by name, checking in order that it is not the player's own
 * name, not already listed, found on the server, then parsed. Each failed check shows a toast and
 * stops. On success the entry is appended to the static GameView.friendsList, stats are shown, an
 * open FriendsMenu reloads its friends, and a confirmation toast names the friend.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.achievements.SaveData;

import java.util.Hashtable;

final class AddFriendTask implements Runnable {
    private final String friendName;

    AddFriendTask(final String name) {
        friendName = name;

    }

    @Override
    public final void run() {
        // Names compare case-insensitively, so "Bob" and "BOB" count as the same player here and
        // in the list scan below.
        if (GameView.instance.getPlayerName().equalsIgnoreCase(friendName)) {
            GameView.instance.showToast(GameView
                    .getStringResource(R.string.TXT_YOU_CANT_BE_YOUR_FRIEN));
            return;
        }
        for (int i = 0; i < GameView.friendsList.size(); i++) {
            if (friendName
                    .equalsIgnoreCase(((SaveData) (GameView.friendsList
                            .get(i))).getTitle())) {
                GameView.instance
                        .showToast(String.format(
                                GameView
                                        .getStringResource(R.string.TXT_PLAYER_IN_YOUR_LIST),
                                new Object[] { ((SaveData) (GameView.friendsList
                                        .get(i))).getTitle() }));

                return;
            }
        }

        // A null result from fetchPlayerData is read as no such player; a parsing failure instead
        // lands in the catch below, which shows a loading-error toast.
        String s = GameView.fetchPlayerData(friendName);
        if (s == null) {
            GameView.instance.showToast(GameView
                    .getStringResource(R.string.TXT_PLAYER_NOT_FOUND));
            return;
        }
        try {
            Hashtable hashtable = GameView.parseFriendData(s);

            SaveData saveData = new SaveData(friendName, s, hashtable);

            GameView.friendsList.add(saveData);
            GameView.showStatsToast();
            if (GameView.instance.scene instanceof FriendsMenu)
                ((FriendsMenu) GameView.instance.scene).loadFriends(
                        GameView.instance.currentScene,
                        GameView.friendsList.size());
            GameView.instance.showToast((new StringBuilder(String
                    .valueOf(GameView
                            .getStringResource(R.string.TXT_YOU_NOW_FRIEND)))).append(" ").append(friendName).toString());
        } catch (Exception e) {
            GameView.instance.showToast(GameView
                    .getStringResource(R.string.TXT_LOADING_DATA_ERR));

        }

    }
}
