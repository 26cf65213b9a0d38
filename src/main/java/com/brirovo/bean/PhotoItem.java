package com.brirovo.bean;

/**
 * One JPEG of the device's MediaStore: its id, file path and DATE_ADDED (seconds, as text), and
 * whether the user has ticked it on the photo grid.
 */
public class PhotoItem {
	private int photoID;
	private String path;
	private String date;
	private boolean select;

	public PhotoItem(int id, String path, String date) {
		this.photoID = id;
		this.path = path;
		this.date = date;
	}

	public int getPhotoID() {
		return photoID;
	}

	public String getPath() {
		return path;
	}

	public String getDate() {
		return date;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
