/*
 * Keeps flag and song data as byte arrays in two maps keyed by filename, with get, put and delete
 * for each kind and name lists returned sorted; clone gives a copy with its own maps.
 */
package com.fentador.core.model.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Library of flags and songs. A newly generated library has no entries.
 */
public class Library {

	public Library() {
		this(new HashMap<String, byte[]>(), new HashMap<String, byte[]>());
	}

	private Library(java.util.Map<String, byte[]> flags, java.util.Map<String, byte[]> songs) {
		this.flags = flags;
		this.songs = songs;
	}

	/**
	 * Returns null when no flag is stored under the filename.
	 */
	public byte[] getFlag(String filename) {
		return flags.get(filename);
	}

	/**
	 * Replaces any data already stored under that filename.
	 */
	public void putFlag(String filename, byte[] flagData) {
		flags.put(filename, flagData);
	}

	public void delFlag(String filename) {
		flags.remove(filename);
	}

	/**
	 * Builds a new sorted list of the keys, so changing it leaves the map untouched.
	 */
	public List<String> getFlagNames() {
		List<String> flagNames = new ArrayList<String>(flags.keySet());
		Collections.sort(flagNames);
		return flagNames;
	}

	public byte[] getSong(String filename) {
		return songs.get(filename);
	}

	public void putSong(String filename, byte[] songData) {
		songs.put(filename, songData);
	}

	public void delSong(String filename) {
		songs.remove(filename);
	}
	
	public List<String> getSongNames() {
		List<String> songNames = new ArrayList<String>(songs.keySet());
		Collections.sort(songNames);
		return songNames;
	}

	/**
	 * Flag filenames mapped to their data.
	 */
	private java.util.Map<String, byte[]> flags;
	
	/**
	 * Song filenames mapped to their data.
	 */
	private java.util.Map<String, byte[]> songs;

	/**
	 * Copies both maps but not the byte arrays, so the clone shares the flag and song data.
	 */
	@Override
	public Library clone() {
		return new Library(new HashMap<String, byte[]>(flags), new HashMap<String, byte[]>(songs));
	}

}
