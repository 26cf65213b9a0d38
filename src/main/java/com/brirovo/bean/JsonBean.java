package com.brirovo.bean;

/**
 * One page of the travel being made, as the preview page's script gets it: fastjson writes the
 * getters' names as keys (temp, img, address, time, tag, text1, text2, content, headImg, headName).
 */
public class JsonBean {
	private String temp;
	private String img;
	private String address;
	private String time;
	private String tag;
	private String text1;
	private String text2;
	private String content;
	private String headImg;
	private String headName;

	public JsonBean(String temp, String img, String address, String time, String tag,
			String text1, String text2, String content, String headImg, String headName) {
		this.temp = temp;
		this.img = img;
		this.address = address;
		this.time = time;
		this.tag = tag;
		this.text1 = text1;
		this.text2 = text2;
		this.content = content;
		this.headImg = headImg;
		this.headName = headName;
	}

	public String getTemp() {
		return temp;
	}

	public String getImg() {
		return img;
	}

	public String getAddress() {
		return address;
	}

	public String getTime() {
		return time;
	}

	public String getTag() {
		return tag;
	}

	public String getText1() {
		return text1;
	}

	public String getText2() {
		return text2;
	}

	public String getContent() {
		return content;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getHeadName() {
		return headName;
	}
}
