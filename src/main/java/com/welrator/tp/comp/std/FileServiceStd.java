/*
 * Puts every file operation under the JVM temporary directory. getWorkDir reads java.io.tmpdir on
 * each call, and the storage and config getters add a fixed subdirectory below it. The temp and
 * unique directory methods create new names inside it. Deleting, cleaning and forced deletion pass
 * straight to Commons IO, while extractZip unpacks a zip below a destination and rejects any entry
 * whose resolved path leads outside it.
 */
package com.welrator.tp.comp.std;

import com.welrator.tp.comp.FileService;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Plain Java FileService: the work directory is the JVM temporary directory
 * (java.io.tmpdir) and all other directories are located under it.
 */
public class FileServiceStd implements FileService
{
// IMPLEMENTATION
	@Override public boolean initialize()
	{
		return getWorkDir().isDirectory();
	}

	@Override public File createTempFile(String prefix, String suffix) throws IOException
	{
		return File.createTempFile(prefix, suffix, getWorkDir());
	}

	@Override public File createTempDir(String prefix, String suffix) throws IOException
	{
		return createDir(getWorkDir(), prefix, suffix);
	}

	@Override public File createUniqueDir(File subdir, String prefix) throws IOException
	{
		// Any missing levels of subdir are made below the work directory before the unique name is
		// chosen inside them.
		File dir = new File(getWorkDir(), subdir.getPath());
		FileUtils.forceMkdir(dir);
		return createDir(dir, prefix, null);
	}

	/**
	 * Program temporary directory (java.io.tmpdir).
	 * 
	 * @return Returns File Managed Work directory.
	 */
	@Override public synchronized File getWorkDir()
	{
		return new File(System.getProperty("java.io.tmpdir"));
	}

	@Override public File getStorageDir()
	{
		return subDir("storage");
	}

	@Override public File getConfigDir()
	{
		return subDir("config");
	}

	@Override public boolean extractZip(File zipFile, File destDir) throws IOException
	{
		// The appended separator stops a sibling such as out2 from passing the check for out. For
		// example, with destDir /tmp/out, entry ../out2/x resolves to /tmp/out2/x, which does not
		// start with /tmp/out/, so an IOException is thrown.
		String root = destDir.getCanonicalPath() + File.separator;
		ZipInputStream zip = new ZipInputStream(FileUtils.openInputStream(zipFile));
		try
		{
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
			{
				File dest = new File(destDir, entry.getName());
				if (!dest.getCanonicalPath().startsWith(root))
					throw new IOException("Zip entry outside " + destDir + ": " + entry.getName());
				// copyToFile leaves the zip stream open, so the loop can still read the next entry
				// after writing each file.
				if (entry.isDirectory())
					FileUtils.forceMkdir(dest);
				else
					FileUtils.copyToFile(zip, dest);
			}
		}
		finally
		{
			zip.close();
		}
		return true;
	}

	@Override public void deleteDirectory(File dir) throws IOException
	{
		FileUtils.deleteDirectory(dir);
	}

	@Override public void cleanDirectory(File dir) throws IOException
	{
		FileUtils.cleanDirectory(dir);
	}

	@Override public void forceDelete(File path) throws IOException
	{
		FileUtils.forceDelete(path);
	}

// HELPERS
	/**
	 * @return Returns subdirectory of work directory, created when missing.
	 */
	private File subDir(String name)
	{
		File dir = new File(getWorkDir(), name);
		dir.mkdirs();
		return dir;
	}

	/**
	 * Creates new uniquely named directory inside parent.
	 */
	private static File createDir(File parent, String prefix, String suffix) throws IOException
	{
		File dir = File.createTempFile(prefix, suffix, parent);
		// createTempFile reserves a unique name as an empty file; a null suffix gives .tmp, and
		// the prefix needs at least three characters. Deleting that file and making a directory of
		// the same name reuses the name.
		if (!dir.delete() || !dir.mkdir())
			throw new IOException("Unable to create directory " + dir);
		return dir;
	}
}
