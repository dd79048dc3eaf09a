/*
 * Checks that the service found through FileService.Factory under Robolectric is the Android
 * implementation and that its directories sit under external storage. It then runs creating,
 * unzipping, cleaning and deleting end to end, including the errors expected once files are gone.
 */
package com.welrator.tp.comp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.welrator.tp.comp.and.FileServiceAndroid;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileServiceTest {

	@Test
	public void androidServiceCreatesExtractsAndDeletes() throws IOException {
		FileService fs = FileService.Factory.getService();
		assertEquals(FileServiceAndroid.class, fs.getClass());
		File work = fs.getWorkDir();
		assertEquals(Environment.getExternalStorageDirectory(), work);
		assertEquals(new File(work, "storage"), fs.getStorageDir());
		assertTrue(fs.getConfigDir().isDirectory());

		File file = fs.createTempFile("tmp", ".txt");
		File dir = fs.createTempDir("dir", ".d");
		// Two calls with the same subdirectory and prefix must give two distinct directories side
		// by side under work/sub.
		File unique1 = fs.createUniqueDir(new File("sub"), "uniq");
		File unique2 = fs.createUniqueDir(new File("sub"), "uniq");
		assertTrue(file.isFile());
		assertEquals(work, file.getParentFile());
		assertTrue(dir.isDirectory());
		assertEquals(work, dir.getParentFile());
		assertTrue(unique1.isDirectory());
		assertEquals(new File(work, "sub"), unique1.getParentFile());
		assertTrue(unique1.getName().startsWith("uniq"));
		assertNotEquals(unique1, unique2);

		// The zip is written inside the temporary directory, so the final deleteDirectory removes
		// it together with everything extracted.
		File zip = new File(dir, "test.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// The trailing slash marks a directory entry, which extractZip creates as a directory
		// rather than writing as a file.
		out.putNextEntry(new ZipEntry("folder/"));
		out.putNextEntry(new ZipEntry("folder/a.txt"));
		out.write("alpha".getBytes(StandardCharsets.UTF_8));
		out.putNextEntry(new ZipEntry("b.txt"));
		out.write("beta".getBytes(StandardCharsets.UTF_8));
		out.close();
		File dest = new File(dir, "out");
		assertTrue(fs.extractZip(zip, dest));
		assertArrayEquals("alpha".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(dest, "folder/a.txt").toPath()));
		assertArrayEquals("beta".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(dest, "b.txt").toPath()));

		// cleanDirectory empties folder but keeps it, so list() returns an empty array rather than
		// null.
		fs.cleanDirectory(new File(dest, "folder"));
		assertEquals(0, new File(dest, "folder").list().length);
		fs.deleteDirectory(dir);
		assertFalse(dir.exists());
		fs.forceDelete(file);
		assertFalse(file.exists());
		// A second forceDelete of the now missing file is expected to throw. extractZip likewise
		// throws, because the zip was removed along with dir.
		assertThrows(IOException.class, () -> fs.forceDelete(file));
		assertThrows(IOException.class, () -> fs.extractZip(zip, dest));
	}
}
