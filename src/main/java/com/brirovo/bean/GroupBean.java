/*
 * Holds four strings for a group: name, group image, cover and temps. Values are set together
 * through the four-argument constructor or one at a time through setters, and the object can be
 * saved and restored with Java serialization.
 */
package com.brirovo.bean;

import java.io.Serializable;

public class GroupBean implements Serializable {
	/**
	 * Kept fixed so that serialized instances still read back after compatible field changes;
	 * changing it makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 4083974994380033820L;

	String name;
	String groupImg;
	String cover;
	String temps;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroupImg() {
		return groupImg;
	}

	public void setGroupImg(String groupImg) {
		this.groupImg = groupImg;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getTemps() {
		return temps;
	}

	public void setTemps(String temps) {
		this.temps = temps;
	}

	public GroupBean(String name, String groupImg, String cover, String temps) {
		super();
		this.name = name;
		this.groupImg = groupImg;
		this.cover = cover;
		this.temps = temps;
	}

	public GroupBean() {
		super();
	}

	@Override
	public String toString() {
		return "GroupBean [name=" + name + ", groupImg=" + groupImg
				+ ", cover=" + cover + ", temps=" + temps + "]";
	}

}
