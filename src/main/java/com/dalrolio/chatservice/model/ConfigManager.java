package com.dalrolio.chatservice.model;

public class ConfigManager {
    /** Shortest time between two sends, in milliseconds. */
    public static long sendInterval = 1000;
    /** The game's UI scale; 0 when the game has not given one. */
    public static double scaleRatio = 0;
}
