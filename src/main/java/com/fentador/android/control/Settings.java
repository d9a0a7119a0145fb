/*
 * Reads and writes the user's options, login name and password as typed values in one private
 * SharedPreferences file. Every method opens the file by name through the given Context, so any
 * Context of the app reaches the same values, and each setter commits its single change at once.
 * Getters return fixed defaults when a key was never written: full screen, audio and music on,
 * end-turn confirmation off, and empty username and password.
 */
package com.fentador.android.control;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

	/** The shared preference file name. */
	private static final String FILE_NAME = "ao-configuration.data";
	
	/**
	 * These are the keys inside the file. Renaming one leaves earlier saved values unread, and its
	 * getter falls back to the default.
	 */
	private static final String FULL_SCREEN = "FULL_SCREEN";
	private static final String PLAY_AUDIO = "PLAY_AUDIO";
	private static final String PLAY_MUSIC = "PLAY_MUSIC";
	private static final String CONFIRM_END_TURN = "CONFIRM_END_TURN";
	private static final String USERNAME = "USERNAME";
	private static final String PASSWORD = "PASSWORD";
	
	public static boolean isFullScreen(Context context) {
		// Mode 0 equals Context.MODE_PRIVATE, so only this app can read the file.
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, 0);
		return settings.getBoolean(FULL_SCREEN, true);
	}
	
	public static void setFullScreen(Context context, boolean fullScreen) {
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(FULL_SCREEN, fullScreen);
		// commit writes the change to storage before returning, on the calling thread.
		editor.commit();
	}
	
	public static boolean isPlayAudio(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, 0);
		return settings.getBoolean(PLAY_AUDIO, true);
	}
	
	public static void setPlayAudio(Context context, boolean playAudio) {
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PLAY_AUDIO, playAudio);
		editor.commit();
	}
	
	public static boolean isPlayMusic(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, 0);
		return settings.getBoolean(PLAY_MUSIC, true);
	}
	
	public static void setPlayMusic(Context context, boolean playMusic) {
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PLAY_MUSIC, playMusic);
		editor.commit();
	}
	
	public static boolean isConfirmEndTurn(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, 0);
		// Unlike the other switches this defaults to false, so confirmation stays off until the
		// user turns it on.
		return settings.getBoolean(CONFIRM_END_TURN, false);
	}
	
	public static void setConfirmEndTurn(Context context, boolean confirmEndTurn) {
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(CONFIRM_END_TURN, confirmEndTurn);
		editor.commit();
	}
	
	public static String getUsername(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, 0);
		return settings.getString(USERNAME, "");
	}
	
	public static void setUsername(Context context, String username) {
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USERNAME, username);
		editor.commit();
	}
	
	public static String getPassword(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, 0);
		return settings.getString(PASSWORD, "");
	}
	
	public static void setPassword(Context context, String password) {
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PASSWORD, password);
		editor.commit();
	}
	
}
