/*
 * Stand-in for the Play Games client (sign-in services are not rebuilt here): it keeps the
 * unlocked achievements and the submitted scores in memory.
 */
package com.google.example.games.basegameutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GamesClient {

    public final List<String> achievements = new ArrayList<String>();
    public final Map<String, Long> scores = new HashMap<String, Long>();

    public void unlockAchievement(String id) {
        achievements.add(id);
    }

    public void submitScore(String leaderboardId, long score) {
        scores.put(leaderboardId, score);
    }
}
