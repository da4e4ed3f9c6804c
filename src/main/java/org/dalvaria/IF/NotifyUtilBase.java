package org.dalvaria.IF;

/**
 * Base of the game's push helper (com.mellaren.of.util.NotifyUtil); nothing is called on it.
 */
public class NotifyUtilBase {
}
