/*
 * Reads and writes two semicolon-separated strings kept on a Game: progress, holding
 * "turn;nextTurnTimestamp", and setting, holding "players;turnTime;earlyFlag;map". Each setter
 * reads the other fields through the getters and rebuilds the whole string with buildProgress or
 * buildSetting, so that only one field changes. A missing string or field reads as 0, false or a
 * new DateTime, and a non-numeric field throws NumberFormatException.
 */
package com.fentador.core.control;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.play.game.model.Game;

public final class GameUtil {

	private GameUtil() {
	}

	// master server info

	public static int CONDITION_BIT_CLOSED = 0;
	public static int CONDITION_BIT_ENDED = 1;
	public static int CONDITION_BIT_RATED = 2;

	public static int PLAYER_STATUS_BIT_PLAYING = 0;
	public static int PLAYER_STATUS_BIT_ELIMINATED = 1;

	public static int FILTER_NOT_STARTED = 0;
	public static int FILTER_RUNNING = 1;
	public static int FILTER_LESS_THAN_1_HOUR = 2;
	public static int FILTER_MORE_THAN_1_HOUR = 3;

	// turn/next turn info stored in progress String

	public static int getTurn(Game game) {
		String progress = game.getProgress();
		// Example: "12;5000" gives 12, and a string without ';' gives 0.
		return ((progress != null) && (progress.indexOf(';') >= 0)) ?
				Integer.parseInt(progress.substring(0, progress.indexOf(';'))) : 0;
	}

	public static void setTurn(Game game, int turn) {
		// Keeps the current next-turn value, which becomes a new DateTime() if the progress had no
		// ';'.
		game.setProgress(buildProgress(turn, getNextTurn(game)));
	}

	public static DateTime getNextTurn(Game game) {
		String progress = game.getProgress();
		return ((progress != null) && (progress.indexOf(';') >= 0)) ?
				new DateTime(Long.parseLong(progress.substring(progress.indexOf(';') + 1))) : new DateTime();
	}

	public static void setNextTurn(Game game, DateTime date) {
		game.setProgress(buildProgress(getTurn(game), date));
	}

	public static String buildProgress(int turn, DateTime nextTurn) {
		// Null is replaced, so the result always has both fields.
		if (nextTurn == null) {
			nextTurn = new DateTime();
		}
		StringBuilder buffer = new StringBuilder();
		buffer.append(turn);
		buffer.append(";");
		buffer.append(nextTurn.getTimestamp());
		return buffer.toString();
	}

	// map/players/turn time information stored in setting String

	public static long getMap(Game game) {
		String setting = game.getSetting();
		if (setting != null) {
			// Fields by index: 0 players, 1 turn time, 2 early flag, 3 map; "4;60;1;7" gives map
			// 7.
			String[] parts = setting.split(";");
			// A setting with fewer than four parts gives map 0.
			return (parts.length >= 4) ? Long.parseLong(parts[3]) : 0;
		}
		else {
			return 0;
		}
	}

	public static void setMap(Game game, long map) {
		game.setSetting(buildSetting(map, getPlayers(game), getTurnTime(game), isUpdateEarly(game)));
	}

	public static int getPlayers(Game game) {
		String setting = game.getSetting();
		if (setting != null) {
			String[] parts = setting.split(";");
			return (parts.length >= 1) ? Integer.parseInt(parts[0]) : 0;
		}
		else {
			return 0;
		}
	}

	public static void setPlayers(Game game, int players) {
		game.setSetting(buildSetting(getMap(game), players, getTurnTime(game), isUpdateEarly(game)));
	}

	public static int getTurnTime(Game game) {
		String setting = game.getSetting();
		if (setting != null) {
			String[] parts = setting.split(";");
			return (parts.length >= 2) ? Integer.parseInt(parts[1]) : 0;
		}
		else {
			return 0;
		}
	}

	public static void setTurnTime(Game game, int time) {
		game.setSetting(buildSetting(getMap(game), getPlayers(game), time, isUpdateEarly(game)));
	}

	public static boolean isUpdateEarly(Game game) {
		String setting = game.getSetting();
		if (setting != null) {
			String[] parts = setting.split(";");
			// Any nonzero number counts as true, so "2" reads as early as well.
			return (parts.length >= 3) ? (Integer.parseInt(parts[2]) != 0) : false;
		}
		else {
			return false;
		}
	}

	/**
	 * Like the other setters, this one is static, as the class has only a private
	 * constructor.
	 */
	public static void setUpdateEarly(Game game, boolean earlyUpdate) {
		game.setSetting(buildSetting(getMap(game), getPlayers(game), getTurnTime(game), earlyUpdate));
	}

	/**
	 * Parameter order differs from string order: buildSetting(7, 4, 60, true) gives "4;60;1;7".
	 */
	public static String buildSetting(long map, int players, int time, boolean earlyUpdate) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(players);
		buffer.append(";");
		buffer.append(time);
		buffer.append(";");
		buffer.append((earlyUpdate) ? '1' : '0');
		buffer.append(";");
		buffer.append(map);
		return buffer.toString();
	}

}
