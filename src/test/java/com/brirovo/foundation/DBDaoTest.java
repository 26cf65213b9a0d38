/*
 * Exercises DBDao on Robolectric's SQLite. Each test opens a DBDao in open and closes it in close,
 * inserts pages built by page, and reads them back through query, queryInfo, queryCreate and
 * queryCount. The id given to page is the key that query(id) finds and the key update targets.
 */
package com.brirovo.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirovo.bean.ContentPoint;
import com.brirovo.bean.Createbean;
import com.brirovo.bean.JsonBean;
import com.brirovo.bean.MainPoint;
import com.brirovo.bean.TemplateBean;
import com.brirovo.db.DBDao;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pages of the travel being made, kept in SQLite between the template, edit, preview and publish screens. */
@RunWith(RobolectricTestRunner.class)
public class DBDaoTest {
	private DBDao dao;

	@Before
	public void open() {
		dao = new DBDao(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() {
		dao.close();
	}

	/**
	 * Every point and size gets a distinct number (1 to 22, and 100, 200, 40, 41). A column read
	 * into the wrong field then shows up as a wrong value.
	 */
	private static TemplateBean page(int id, String text1, boolean choice) {
		return new TemplateBean(id, "a01p1", "1", "thumb.jpg", "/sd/p.jpg", "/sd/p_opt.jpg", "1.0", "3", "4",
				"mask.png", choice, new MainPoint(1, 2), new MainPoint(3, 4), "left", 9, "西湖", "30.25", "120.16",
				new MainPoint(5, 6), "2016-03-13", new MainPoint(7, 8), "湖", new MainPoint(9, 10), "right", true,
				text1, new MainPoint(11, 12), "二", new MainPoint(13, 14), new MainPoint(15, 16), "正文",
				new ContentPoint(100, 200, 17, 18), "head.jpg", new ContentPoint(40, 41, 19, 20), "旅人",
				new MainPoint(21, 22), "<p/>");
	}

	@Test
	public void insertedPageComesBackWhole() {
		dao.insert(page(0, "一", true));
		dao.insert(page(1, "一", false));
		assertEquals(2, dao.queryCount());
		TemplateBean back = dao.query(0);
		assertEquals("一", back.getText1());
		assertTrue(back.isChoice());
		assertTrue(back.isVertical());
		assertEquals(14, back.getText2Point().getY());
		assertEquals(200, back.getContentPoint().getH());
		assertEquals(22, back.getHeadNamePoint().getY());
		assertEquals("<p/>", back.getHtml());
		assertFalse(dao.query(1).isChoice());
		assertEquals(2, dao.query().size());
		// Asking for an id that was never inserted gives null.
		assertNull(dao.query(7));
	}

	@Test
	public void updateRewritesThePageOfThatId() {
		dao.insert(page(0, "一", true));
		dao.insert(page(1, "一", true));
		// The row is chosen by the string "1", not by the bean's id 5. The count of 2 shows that
		// no new row was added.
		dao.update("1", page(5, "改", false));
		assertEquals("一", dao.query(0).getText1());
		TemplateBean changed = dao.query(1);
		assertEquals("改", changed.getText1());
		assertFalse(changed.isChoice());
		assertEquals(2, dao.queryCount());
	}

	@Test
	public void previewAndPublishReadTheirFields() {
		dao.insert(page(0, "一", true));
		JsonBean json = dao.queryInfo().get(0);
		// queryInfo prefixes the template key with "temp" and returns the optimised image path.
		// queryCreate returns the original path, the address id and the raw key.
		assertEquals("tempa01p1", json.getTemp());
		assertEquals("/sd/p_opt.jpg", json.getImg());
		assertEquals("西湖", json.getAddress());
		Createbean create = dao.queryCreate().get(0);
		assertEquals("/sd/p.jpg", create.getImg());
		assertEquals(9, create.getAddressid());
		assertEquals("a01p1", create.getTemp());
		assertEquals("120.16", create.getLon());
		assertEquals("2016-03-13", create.getTime());
	}

	@Test
	public void clearEmptiesTheTableForTheNextTravel() {
		dao.insert(page(0, "一", true));
		dao.clear();
		assertEquals(0, dao.queryCount());
		// An empty table gives an empty list, not null, and inserting afterwards works as usual.
		assertEquals(new ArrayList<TemplateBean>(), dao.query());
		dao.insert(page(0, "新", true));
		assertEquals("新", dao.query(0).getText1());
	}
}
