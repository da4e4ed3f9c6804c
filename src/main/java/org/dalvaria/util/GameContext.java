package org.dalvaria.util;

import android.app.Activity;

import org.dalvaria.IF.IF;
import org.dalvaria.stac.empire.publish.IPublishChannel;

/**
 * Where the game's parts find the running game activity and the publish channel handed in at
 * start.
 */
public class GameContext {
    private static IPublishChannel gamePublisher;

    public static Activity getActivityInstance() {
        return IF.getInstance();
    }

    public static IF getGameInstance() {
        return IF.getInstance();
    }

    public static IPublishChannel getGamePublisher() {
        return gamePublisher;
    }

    public static void setGamePublisher(IPublishChannel publisher) {
        gamePublisher = publisher;
    }
}
