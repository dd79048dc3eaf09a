package com.welrator.tp.comp.and;

import android.os.Environment;

import com.welrator.tp.comp.Logger;
import com.welrator.tp.comp.std.FileServiceStd;

import java.io.File;

/**
 * Service takes care of all interactions with Files (like save/load definitions
 * files). In most cases it is fully independent (java.io.File usage).<br>
 * This Functionality is Isolated as service so regular and ten-key operations
 * won't have dependency on Files on reduced system. 
 * <b>Specific implementation to Android devices</b>
 */
public class FileServiceAndroid extends FileServiceStd
{
// STATIC DATA
	/** Application Logger */
	private static final Logger log = Logger.getLogger(FileServiceAndroid.class);

	@Override public boolean initialize()
	{
		// Check Class Exists
		try
		{
			// Class.forName throws instead of returning null when the class is absent. Catching
			// Throwable also covers linkage errors off Android, so initialize reports false rather
			// than failing.
			Class c = Class.forName("android.os.Environment");
			if (c == null)
				return false;

			// Check Functional
			File test = getStorageDir();
			// Storage must resolve to an existing directory.
			if (test == null || !test.isDirectory())
				return false;

			return true;
		}
		catch (Throwable th)
		{
			return false;
		}
	}

// IMPLEMENTATION
	/**
	 * Directory that actually resolve to location of external storage (really
	 * any storage that is in the device by default)
	 * 
 	 * @return Returns File Managed Work directory.
	 */
	@Override public synchronized File getWorkDir()
	{
		return Environment.getExternalStorageDirectory();
	}
}
