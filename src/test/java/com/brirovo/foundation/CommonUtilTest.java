package com.brirovo.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirovo.utils.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The date and size rules the lists, the settings and the start's cache check rest on. */
public class CommonUtilTest {
	private final TimeZone zone = TimeZone.getDefault();
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void zoneBack() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void serverTimesAreSeconds() {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		assertEquals("2015-12-13 17:46", CommonUtil.getDate(1450000000L));
		assertEquals("12-13 17:46", CommonUtil.getTime(1450000000L));
	}

	@Test
	public void dayTextIsParsedOrTodayWhenItHoldsNoDay() {
		assertEquals("2016-03-13", new SimpleDateFormat("yyyy-MM-dd").format(CommonUtil.getDate2("2016-03-13 08:00")));
		long before = System.currentTimeMillis();
		assertTrue(CommonUtil.getDate2("").getTime() >= before);
	}

	@Test
	public void sizesAreShownInTheirUnit() {
		assertEquals("512B", CommonUtil.FormetFileSize(512));
		assertEquals("1.50KB", CommonUtil.FormetFileSize(1536));
		assertEquals("2.00MB", CommonUtil.FormetFileSize(2L * 1024 * 1024));
		assertEquals("1.00GB", CommonUtil.FormetFileSize(1024L * 1024 * 1024));
	}

	@Test
	public void folderSizeCountsEverythingBelowAndCleaningKeepsTheFolder() throws Exception {
		File dir = tmp.newFolder("cache");
		write(new File(dir, "a.jpg"), 100);
		new File(dir, "sub").mkdir();
		write(new File(dir, "sub/b.jpg"), 50);
		assertEquals(150, CommonUtil.getFileSize(dir));
		CommonUtil.cleanCache(dir);
		assertTrue(dir.isDirectory());
		assertEquals(0, dir.list().length);
		assertFalse(new File(dir, "sub").exists());
	}

	private static void write(File f, int bytes) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[bytes]);
		out.close();
	}
}
