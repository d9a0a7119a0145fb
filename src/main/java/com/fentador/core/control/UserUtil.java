/*
 * Integer constants for notification settings, grouped by hex range. Delivery targets sit at
 * 0x00–0x01, message kinds at 0x08–0x0a, and game and competition events from 0x10 upward.
 */
package com.fentador.core.control;

public final class UserUtil {
	
	private UserUtil() { }

	// notification properties
	
	public static int NOTIFICATION_BIT_TARGET_EMAIL = 0x00;
	public static int NOTIFICATION_BIT_TARGET_SMS = 0x01;

	public static int NOTIFICATION_BIT_PRIVATE_MESSAGES = 0x08;
	public static int NOTIFICATION_BIT_NEWSLETTER = 0x09;
	public static int NOTIFICATION_BIT_SYSTEM_UPDATES = 0x0a;

	public static int NOTIFICATION_BIT_GAME_START = 0x10;
	public static int NOTIFICATION_BIT_GAME_TURN = 0x11;
	
	public static int NOTIFICATION_BIT_TOURNEY = 0x14;
	public static int NOTIFICATION_BIT_LEAGUE = 0x15;
	public static int NOTIFICATION_BIT_LADDER = 0x16;

}
