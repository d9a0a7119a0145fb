package com.elvovex.lib.base.app;

import com.elvovex.lib.base.rsc.JarResource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * This is the base config for JAR and Webstart apps - which are the actually deployed apps.
 * 
 * <p>See <code>App</code> for more.</p>
 *
 */
public abstract class DeployedApp extends App {

	// unzips "data.zip" into the data directory, existing files are kept unless marked "write-over"
	protected void setup() throws AppException {
		// A missing "data.zip" is not an error; setup then simply does nothing.
		InputStream in;
		try {
			// open the zip file
			JarResource jr = JarResource.getDefault();
			in = jr.getInputStream("data.zip");
		} catch (IOException e) {
			// in case the zip-file is not available
			return;
		}
		try {
			ZipInputStream zin = new ZipInputStream(new BufferedInputStream(in));

			// Copy buffer, also used as the output buffer size, so each file is written in
			// 2048-byte chunks.
			byte[] data = new byte[2048];
			while (true) {
				// A null entry marks the end of the archive and ends the loop.
				ZipEntry entry = zin.getNextEntry();
				if (entry != null) {
					String entryName = entry.getName();
					
					// check if we're supposed to overwrite or be non-destructive
					boolean writeOver = entryName.startsWith("write-over");
					
					// todo: we should probably make this OS independent by making sure we replace the '/'s with system-specific file seperators
					
					// take out the first dir which is just a placeholder
					String filename = getDataDir() + "/" + entryName.substring(entryName.indexOf("/") + 1);
					// Only the first path segment is dropped, so "top/conf/a.txt" becomes
					// "<dataDir>/conf/a.txt". An entry without "/" keeps its whole name, since
					// indexOf returns -1 and substring starts at 0.
					if (entry.isDirectory()) {
						File dir = new File(filename);
						dir.mkdirs();
					} else {
						// check for collision
						File outF = new File(filename);
						
						// continue if file exists and shouldn't be written over
						if (outF.exists() && !writeOver) {
							// Existing user files survive restarts unless their top-level folder
							// name starts with "write-over".
							continue;
						}
						
						// make dir
						File dir = new File(outF.getParent());
						// Parent directories are created because the zip may not list directory
						// entries before the files inside them.
						dir.mkdirs();
				
						// write file
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outF), data.length);
						int size;
						// Reads only the current entry; -1 marks the end of that entry, not of the
						// archive.
						while ((size = zin.read(data, 0, data.length)) != -1 ) {
							bos.write(data, 0, size);
						}
						bos.flush();
						bos.close();
					}
		        } else {
		        	break;
				}
			}
			zin.close();
		} catch (IOException e) {
			// A failure stops extraction partway, so files already written stay in place.
			throw new AppException(e);
		}		
	}
	
}
