/*
 * Stand-in for the Play Games sign-in helper activity (sign-in services are not rebuilt here):
 * signing in always succeeds on this machine, and the games client keeps in memory what the game
 * reports.
 */
package com.google.example.games.basegameutils;

import android.support.v4.app.FragmentActivity;

public abstract class BaseGameActivity extends FragmentActivity {

    private final GamesClient gamesClient = new GamesClient();
    private boolean signedIn = false;

    public boolean isSignedIn() {
        return signedIn;
    }

    public void beginUserInitiatedSignIn() {
        signedIn = true;
        onSignInSucceeded();
    }

    public GamesClient getGamesClient() {
        return gamesClient;
    }

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();
}
