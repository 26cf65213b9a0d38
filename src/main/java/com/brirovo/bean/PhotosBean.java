/*
 * Holds one photo entry with its user id, head image, nickname, praise state, place and
 * coordinates, all as strings except the int ispraise, and can be saved with Java serialization.
 * Values arrive either through the twenty-argument constructor or one by one through setters, and
 * toString lists every field except traid. The fields are package-private, so other classes in
 * this package can also read and write them directly, bypassing the accessors.
 */
package com.brirovo.bean;

import java.io.Serializable;

public class PhotosBean implements Serializable {

	/**
	 * Fixed so that adding or removing fields keeps earlier serialized instances readable;
	 * changing it makes them fail to deserialize.
	 */
	private static final long serialVersionUID = -4717391093011420715L;
	String id;
	String traid;
	String tag;
	String url;
	String addtime;
	String recommend;
	String praise;
	String addressid;
	String addressname;// 地点名称
	String imgtime;
	String template;
	String strone;
	String strtwo;
	String strthree;
	String uid;
	String headimage;
	String nickname;
	/**
	 * This is the only int field, so the default constructor leaves it at 0 while every string
	 * field starts as null.
	 */
	int ispraise;
	
	/**
	 * Latitude and longitude are held as strings, not numbers, and nothing here checks that they
	 * parse.
	 */
	String lat;
	String lon;
	
	public void setTraid(String traid) {
		this.traid = traid;
	}

	public String getTraid() {
		return traid;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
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

	/**
	 * Argument order differs from field order: traid follows id, and addressname and tag come last
	 * after lon. Positional callers must therefore follow this signature, not the field list. A
	 * new field needs a parameter and an assignment here and an entry in toString.
	 */
	public PhotosBean(String id, String traid, String url, String addtime, String recommend, String praise,
			String addressid, String imgtime,
			String template, String strone, String strtwo, String strthree,
			String uid, String headimage, String nickname, int ispraise,
			String lat, String lon, String addressname, String tag) {
		super();
		this.id = id;
		this.traid=traid;
		this.tag = tag;
		this.addressname = addressname;
		this.url = url;
		this.addtime = addtime;
		this.recommend = recommend;
		this.praise = praise;
		this.addressid = addressid;
		
		this.imgtime = imgtime;
		this.template = template;
		this.strone = strone;
		this.strtwo = strtwo;
		this.strthree = strthree;
		this.uid = uid;
		this.headimage = headimage;
		this.nickname = nickname;
		this.ispraise = ispraise;
		this.lat = lat;
		this.lon = lon;
	}

	public PhotosBean() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getAddressid() {
		return addressid;
	}

	public void setAddressid(String addressid) {
		this.addressid = addressid;
	}

	public String getImgtime() {
		return imgtime;
	}

	public void setImgtime(String imgtime) {
		this.imgtime = imgtime;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getStrone() {
		return strone;
	}

	public void setStrone(String strone) {
		this.strone = strone;
	}

	public String getStrtwo() {
		return strtwo;
	}

	public void setStrtwo(String strtwo) {
		this.strtwo = strtwo;
	}

	public String getStrthree() {
		return strthree;
	}

	public void setStrthree(String strthree) {
		this.strthree = strthree;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getIspraise() {
		return ispraise;
	}

	public void setIspraise(int ispraise) {
		this.ispraise = ispraise;
	}

	public void setAddressname(String addressname) {
		this.addressname = addressname;
	}

	public String getAddressname() {
		return addressname;
	}

	@Override
	public String toString() {
		// Prints the fields in a fixed order, with null shown as "null". For example, an entry
		// with only id 5 set begins "PhotosBean [id=5, url=null" and contains "ispraise=0".
		return "PhotosBean [id=" + id + ", url=" + url + ", addtime=" + addtime
				+ ", recommend=" + recommend + ", praise=" + praise
				+ ", addressid=" + addressid + ", imgtime=" + imgtime
				+ ", template=" + template + ", strone=" + strone + ", strtwo="
				+ strtwo + ", strthree=" + strthree + ", uid=" + uid
				+ ", headimage=" + headimage + ", nickname=" + nickname
				+ ", ispraise=" + ispraise + ", lat=" + lat + ", lon=" + lon
				+ ",adrressname=" + addressname + ",tag=" + tag + "]";
	}
}
