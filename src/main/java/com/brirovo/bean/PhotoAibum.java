package com.brirovo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One album of the photo picker: the photos of one folder, newest first. The count is kept as text,
 * the path and bitmap id are those of the album's newest photo (its cover).
 */
public class PhotoAibum {
	private String name;
	private String count;
	private int bitmap;
	private String path;
	private List<PhotoItem> bitList = new ArrayList<PhotoItem>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setBitmap(int bitmap) {
		this.bitmap = bitmap;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public List<PhotoItem> getBitList() {
		return bitList;
	}
}
