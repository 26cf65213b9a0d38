package com.brirovo.bean;

/**
 * One page of the travel as it is published: fastjson writes the getters' names as keys (img,
 * addressid, tag, text1, text2, content, id, temp, lat, lon, time, url). url is the uploaded photo.
 */
public class Createbean {
	private String img;
	private int addressid;
	private String tag;
	private String text1;
	private String text2;
	private String content;
	private int id;
	private String temp;
	private String lat;
	private String lon;
	private String time;
	private String url;

	public Createbean(String img, int addressid, String tag, String text1, String text2,
			String content, int id, String temp, String lat, String lon, String time) {
		this.img = img;
		this.addressid = addressid;
		this.tag = tag;
		this.text1 = text1;
		this.text2 = text2;
		this.content = content;
		this.id = id;
		this.temp = temp;
		this.lat = lat;
		this.lon = lon;
		this.time = time;
	}

	public String getImg() {
		return img;
	}

	public int getAddressid() {
		return addressid;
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

	public int getId() {
		return id;
	}

	public String getTemp() {
		return temp;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getTime() {
		return time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
