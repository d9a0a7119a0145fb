package com.fentador.core.store;

import com.fentador.core.model.map.Library;
import com.fentador.core.model.map.Map;
import com.fentador.core.model.map.Scenario;
import com.fentador.core.model.map.ScenarioList;
import com.fentador.core.model.map.Song;
import com.fentador.core.model.map.SongList;
import com.elvovex.lib.base.io.ByteArrayUtil;
import com.elvovex.lib.text.translate.Translator;

import java.awt.Dimension;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** A map file to be loaded or saved. */
public class MapFile {

	/** The logger for this class. */
	private static Logger logger = Logger.getLogger("com.fentador.core");
	
	private final String mapEntry = "map.dat";
	private final String mapThumbEntry = "map_thumb.png";
	private final String mapPreviewEntry = "map_preview.png";
	private final String mapImageEntry = "map_image.png";
	private final String libraryEntry = "library.dat";
	
	private final String flagEntryPrefix = "flag_";
	private final String flagEntryPostfix = ".png";
	private final String songEntryPrefix = "song_";
	private final String songEntryPostfix = ".mid";
	
	private Map updatedMap = null;
	private byte[] updatedThumb = null;
	private byte[] updatedPreview = null;
	private byte[] updatedImage = null;
	private Library updatedLibrary = null;
	
	private File file;
	
	/** Constructor for creating a new empty map. */
	public MapFile() {
		updatedMap = Map.create();
		updatedLibrary = new Library();
	}
	
	/** Constructor to load an existing map file. */
	public MapFile(File file) {
		this.file = file;
	}
	
	
	public File file() {
		return file;
	}
	
	public byte[] data() {
		try {
			// Null is returned if reading fails, and the error is logged.
			return ByteArrayUtil.fileToByteArray(file);
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Error converting file to byte array.", e);
			return null;
		}
	}
	
	public Map getMap() {
		if (updatedMap != null) {
			return updatedMap;
			
		} else {
			// A null stream here covers a missing file, a missing entry and an unreadable zip
			// alike.
			InputStream in = getInputStream(mapEntry);
			if (in != null) {
				// load map
				try {
					Map map = MapLoader.load(in);
					in.close();
					return map;
					
				} catch (IOException e) {
					logger.log(Level.SEVERE, "Map loading error.", e);
					return null;
				}
				
			} else {
				// map not found!
				return null;
			}
		}
	}
	
	public void setMap(Map map) {
		updatedMap = map;
	}
	
	public byte[] getThumb() {
		return (updatedThumb != null) ? updatedThumb : getByteArray(mapThumbEntry);
	}
	
	public void setThumb(byte[] thumb) {
		updatedThumb = thumb;
	}
	
	public byte[] getPreview() {
		return (updatedPreview != null) ? updatedPreview : getByteArray(mapPreviewEntry);
	}
	
	public void setPreview(byte[] preview) {
		updatedPreview = preview;
	}
	
	public byte[] getImage() {
		return (updatedImage != null) ? updatedImage : getByteArray(mapImageEntry);
	}
	
	public void setImage(byte[] image) {
		updatedImage = image;
	}
	
	public Dimension getImageSize() {
		// fetch the start of the image
		byte[] data = getByteArray(mapImageEntry, 24);
		// The image entry is always read from the file on disk. An image set with setImage but not
		// yet saved is not seen here.
		if (data != null) {
			// read width/height
			int width = ((data[16] & 0xFF) << 24) | ((data[17] & 0xFF) << 16) | ((data[18] & 0xFF) << 8) | (data[19] & 0xFF);
			int height = ((data[20] & 0xFF) << 24) | ((data[21] & 0xFF) << 16) | ((data[22] & 0xFF) << 8) | (data[23] & 0xFF);
			return new Dimension(width, height);
			
		} else {
			// missing!
			return null;
		}
	}
	
	public byte[] getFlag(String name) {
		// Once a library is held in memory, which is always true after the no-argument constructor
		// or setLibrary, flags come only from it. The zip entries are then never consulted.
		return (updatedLibrary != null) ? updatedLibrary.getFlag(name) : getByteArray(flagEntryPrefix + fileName(name) + flagEntryPostfix);
	}
	
	public byte[] getSong(String name) {
		return (updatedLibrary != null) ? updatedLibrary.getSong(name) : getByteArray(songEntryPrefix + fileName(name) + songEntryPostfix);
	}
	
	public Library getLibrary() {
		if (updatedLibrary != null) {
			return updatedLibrary;
			
		} else {
			InputStream in = getInputStream(libraryEntry);
			if (in != null) {
				try {
					// read the number of flags
					BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF8"), 8192);
					// The library.dat layout is a count line followed by that many flag names,
					// then a count line followed by that many song names. A missing or non-numeric
					// count throws NumberFormatException, which the IOException catch does not
					// handle.
					int flags = Integer.parseInt(r.readLine());
					List<String> flagNameList = new ArrayList<String>();
					for (int i = 0; i < flags; i++) {
						// read the names of every flag
						String name = r.readLine();
						// add to list
						flagNameList.add(name);
					}
					
					// read the number of songs
					int songs = Integer.parseInt(r.readLine());
					List<String> songNameList = new ArrayList<String>();
					for (int i = 0; i < songs; i++) {
						// read the names of every song
						String name = r.readLine();
						// add to list
						songNameList.add(name);
					}
					
					// now close the reader and stream
					r.close();
					in.close();
					
					// now load the library
					Library library = new Library();
					
					// go over all flags
					for (int i = 0; i < flagNameList.size(); i++) {
						String name = flagNameList.get(i);
						// updatedLibrary is null on this path, so getFlag reads the flag_*.png
						// entry from the file. A name with no matching entry is stored with null
						// data.
						byte[] data = getFlag(name);
						
						// add flag to library
						library.putFlag(name, data);
					}
					
					// go over all songs
					for (int i = 0; i < songNameList.size(); i++) {
						String name = songNameList.get(i);
						byte[] data = getSong(name);
						
						// add song to library
						library.putSong(name, data);
					}
					
					return library;
					
				} catch (IOException e) {
					// library could not be read
					return null;
				}
				
			} else {
				// not found!
				return null;
			}
		}
	}
	
	public void setLibrary(Library library) {
		updatedLibrary = library;
	}
	
	
	public List<String> verify() {
		List<String> errors = new ArrayList<String>();
		
		// verify map
		Map map = getMap();
		if (map == null) {
			errors.add(Translator.getString("error.NoMapData[i18n]: No map data."));
			
		} else {
			// verify the map itself
			errors.addAll(map.verify());
		}
		
		// verify thumb
		if (getThumb() == null) {
			errors.add(Translator.getString("error.NoThumbnailDefined[i18n]: No thumbnail image defined."));
		}

		// verify preview
		if (getPreview() == null) {
			errors.add(Translator.getString("error.NoPreviewDefined[i18n]: No preview image defined."));
		}

		// verify image
		if (getImage() == null) {
			errors.add(Translator.getString("error.NoMapImageDefined[i18n]: No map image defined."));
		}

		// verify library data
		Library library = getLibrary();
		if (library != null) {
			// prepare sets of all library items (used items are removed as we go over the scenarios)
			Set<String> unusedFlags = new HashSet<String>(library.getFlagNames());
			Set<String> unusedSongs = new HashSet<String>(library.getSongNames());
			if (map != null) {
				ScenarioList scenarios = map.getScenarioList();
				for (int i = 0; i < scenarios.size(); i++) {
					// verify this scenario
					Scenario scenario = scenarios.get(i);
					
					// check if all entities have flags
					List<String> names = scenario.getEntityNames();
					for (int k = 0; k < names.size(); k++) {
						String name = names.get(k);
						
						// check flag
						if (getFlag(name) == null) {
							errors.add(Translator.getString("error.FlagMissing[i18n]: Flag missing: \"{0}\".", name));
						}
						unusedFlags.remove(name);
					}
					
					// check if all the default songs exist
					SongList songs = scenario.getSongs();
					for (int k = 0; k < songs.size(); k++) {
						Song song = songs.get(k);
						
						// check song
						if (getSong(song.getName()) == null) {
							errors.add(Translator.getString("error.SongMissing[i18n]: Song missing: \"{0}\".", song.getName()));
						}
						unusedSongs.remove(song.getName());
					}
				}
			}
			
			// check for empires not being used
			for (String flag : unusedFlags) {
				errors.add(Translator.getString("error.EntityNotUsed[i18n]: Empire not used: \"{0}\".", flag));
			}
			
			// check for songs not being used
			for (String song : unusedSongs) {
				errors.add(Translator.getString("error.SongNotUsed[i18n]: Song not used: \"{0}\".", song));
			}
			
		} else {
			errors.add(Translator.getString("error.NoLibraryData[i18n]: No library data."));
		}
		
		return errors;
	}
	/** Removes obsolete library elements, i.e. flags and songs that are not used. */
	public void clean() {
		// get map and library
		Map map = getMap();
		// This requires both a map and a library. If either is null, a NullPointerException is
		// thrown.
		Library library = getLibrary();
		updatedLibrary = library;
		
		// prepare sets of all library items (used items are removed as we go over the scenarios)
		Set<String> unusedFlags = new HashSet<String>(library.getFlagNames());
		Set<String> unusedSongs = new HashSet<String>(library.getSongNames());
		ScenarioList scenarios = map.getScenarioList();
		for (int i = 0; i < scenarios.size(); i++) {
			// go over this scenario
			Scenario scenario = scenarios.get(i);
			
			// mark the flags of all entities as used
			List<String> names = scenario.getEntityNames();
			for (int k = 0; k < names.size(); k++) {
				String name = names.get(k);
				
				// flag is used
				unusedFlags.remove(name);
			}
			
			// mark all the default songs as used
			SongList songs = scenario.getSongs();
			for (int k = 0; k < songs.size(); k++) {
				Song song = songs.get(k);
				
				// song is used
				unusedSongs.remove(song.getName());
			}
		}
			
		// remove unused flags
		for (String flag : unusedFlags) {
			// Entries are deleted from the library now held in updatedLibrary, so save() writes the
			// cleaned library.
			library.delFlag(flag);
		}
			
		// remove unused songs
		for (String song : unusedSongs) {
			library.delSong(song);
		}
	}
	
	private byte[] getByteArray(String entry) {
		return getByteArray(entry, Long.MAX_VALUE);
	}
	
	private byte[] getByteArray(String entry, long maxSize) {
		// A MapFile with no file, such as one built by the no-argument constructor before its
		// first save, has no entries to read.
		if (file == null) return null;
		
		// get the input stream from the file
		ZipFile zipFile = null;
		try {
			// retrieve the entry
			zipFile = new ZipFile(file);
			ZipEntry zipEntry = zipFile.getEntry(entry);
			if (zipEntry == null) return null;
			
			// get the size
			long size = zipEntry.getSize();
			// also limit the size to the max
			size = Math.min(size, maxSize);
			// The entry size is -1 when the zip does not record it, so that case returns null.
			// Math.min caps the size at maxSize, which is what keeps the cast to int in range when
			// a limit is given.
			if (size < 0) return null;
			int nextOffset = 0;
			int length = (int)size;
			
			// create & read input stream
			InputStream in = zipFile.getInputStream(zipEntry);
			byte[] data = new byte[length];
			while (true) {
				int read = in.read(data, nextOffset, length - nextOffset);
				// The loop stops at end of stream or once the buffer is full. If the stream ends
				// early, the rest of the array stays zero-filled rather than being trimmed.
				if (read == -1 || length - nextOffset == read) {
					// done
					break;
				}
				// get next offset
				nextOffset += read;
			}

			// close input stream
			in.close();
			
			// finally return the array
			return data;
			
		} catch (IOException e) {
			return null;
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
	
	private InputStream getInputStream(String entry) {
		if (file == null) return null;
		
		// get the input stream from the file
		InputStream in = null;
		try {
			// retrieve the entry
			final ZipFile zipFile = new ZipFile(file);
			ZipEntry zipEntry = zipFile.getEntry(entry);
			// Null is returned both when the entry is absent and when the zip cannot be opened,
			// because the IOException is swallowed.
			if (zipEntry == null) {
				zipFile.close();
				return null;
			}
			
			// create the stream
			in = new FilterInputStream(zipFile.getInputStream(zipEntry)) {
				@Override
				public void close() throws IOException {
					try {
						super.close();
					} finally {
						zipFile.close();
					}
				}
			};
			
		} catch (IOException e) {
			// not found?
		}
		
		// return the stream
		return in;
	}
	
	public void save() throws IOException {
		// This saves to the current file, so it throws IOException if no file has been set yet.
		save(file);
	}
	
	public void save(File file) throws IOException {
		if (file == null) {
			throw new IOException("error.NoFileSelected[i18n]: No file selected.");
		}
		
		// create temporary output stream with zip entries
		File tmpFile = new File ( file.getAbsolutePath() + "~temp" );
		FileOutputStream stream = new FileOutputStream(tmpFile);
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(stream));
		
		// save map
		Map map = getMap();
		if (map != null) {
			out.putNextEntry(new ZipEntry(mapEntry));
			MapLoader.save(out, map);
			out.closeEntry();
		}
		
		// save thumb
		byte[] thumb = getThumb();
		if (thumb != null) {
			out.putNextEntry(new ZipEntry(mapThumbEntry));
			out.write(thumb, 0, thumb.length);
			out.closeEntry();
		}
		
		// save preview
		byte[] preview = getPreview();
		if (preview != null) {
			out.putNextEntry(new ZipEntry(mapPreviewEntry));
			out.write(preview, 0, preview.length);
			out.closeEntry();
		}
		
		// save image
		byte[] image = getImage();
		if (image != null) {
			out.putNextEntry(new ZipEntry(mapImageEntry));
			out.write(image, 0, image.length);
			out.closeEntry();
		}
		
		// save library
		Library library = getLibrary();
		if (library != null) {
			out.putNextEntry(new ZipEntry(libraryEntry));
			BufferedWriter w = new BufferedWriter(new OutputStreamWriter(out, "UTF8"));
			
			// save all flag names
			List<String> flagNames = library.getFlagNames();
			w.write(flagNames.size() + "\n");
			for (int i = 0; i < flagNames.size(); i++) {
				w.write(flagNames.get(i) + "\n");
			}
			
			// save all song names
			List<String> songNames = library.getSongNames();
			w.write(songNames.size() + "\n");
			for (int i = 0; i < songNames.size(); i++) {
				w.write(songNames.get(i) + "\n");
			}
			
			// The writer is flushed but not closed, because closing it would close the shared zip
			// stream before the flag and song entries are written.
			w.flush();
			out.closeEntry();
			
			// save all flag images
			for (int i = 0; i < flagNames.size(); i++) {
				String name = flagNames.get(i);
				byte[] data = library.getFlag(name);
				if (data != null) {
					// Entry names are built with the same fileName mapping that getFlag and
					// getSong use to read them back. Two names that map to the same string produce
					// duplicate zip entries, which ZipOutputStream rejects with a ZipException.
					out.putNextEntry(new ZipEntry(flagEntryPrefix + fileName(name) + flagEntryPostfix));
					out.write(data, 0, data.length);
					out.closeEntry();
				}
			}
			
			// save all songs
			for (int i = 0; i < songNames.size(); i++) {
				String name = songNames.get(i);
				byte[] data = library.getSong(name);
				if (data != null) {
					out.putNextEntry(new ZipEntry(songEntryPrefix + fileName(name) + songEntryPostfix));
					out.write(data, 0, data.length);
					out.closeEntry();
				}
			}
		}
		
		// clean up
		out.flush();
		out.close();
		stream.close();
		
		// clear updated flag and objects
		updatedMap = null;
		updatedThumb = null;
		updatedPreview = null;
		updatedImage = null;
		updatedLibrary = null;
		
		// clean up memory as good as we can before move file
		System.gc();
		
		// rename original file to backup
		if (file.exists()) {
			// Only one backup is kept; an existing "~bakup" file is deleted first.
			File bakFile = new File ( file.getAbsolutePath() + "~bakup" );
			if (bakFile.exists()) {
				if (!bakFile.delete()) throw new IOException("Backup file could not be deleted.");
			}
			if (!file.renameTo(bakFile)) throw new IOException("File could not be renamed to backup.");
		}
		
		// rename temporary file into new nice normal file
		if (!tmpFile.renameTo(file)) throw new IOException("Temporary file could not be renamed.");
		
		// clean up memory again
		System.gc();
		
		// remember new file location
		this.file = file;
	}
	
	private String fileName(String name) {
		// replace whitespace by underscore and lowercase
		String s = name.toLowerCase();
		// Lowercasing happens before the filter, so uppercase letters survive as their lowercase
		// forms.
		s = s.replaceAll("\\s", "_");
		
		// get rid of all strange characters
		StringBuilder fileName = new StringBuilder();
		// Any character outside lowercase a-z, 0-9 and "_" becomes "_", and the length is
		// preserved. For example, "Holy Roman Empire!" becomes "holy_roman_empire_".
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789_";
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			boolean insert = false;
			for (int k = 0; k < chars.length(); k++) {
				if (c == chars.charAt(k)) {
					// this is one of the allowed characters
					insert = true;
				}
			}
			if (insert) {
				fileName.append(c);
			} else {
				// unallowed character so just insert underscore
				fileName.append("_");
			}
		}
		
		// done
		return fileName.toString();
	}
}
