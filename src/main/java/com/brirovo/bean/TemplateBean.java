/*
 * Holds one template record: an id, type and image settings, followed by content strings (address,
 * time, tag, two texts, body content, head image and name, html). Most of these strings are paired
 * with a MainPoint or ContentPoint field of the same prefix. Values arrive through the
 * thirty-seven-argument constructor or the setters and are only stored and returned; nothing here
 * validates them, copies them or links one field to another. It is Java-serializable, and toString
 * prints all thirty-seven fields, calling toString on each point object.
 */
package com.brirovo.bean;

import java.io.Serializable;

public class TemplateBean implements Serializable {

	/**
	 * Serializing succeeds only if every non-null MainPoint and ContentPoint field is itself
	 * serializable; otherwise writeObject throws NotSerializableException. Keeping this value
	 * fixed keeps older serialized instances readable after compatible changes.
	 */
	private static final long serialVersionUID = -6335902265122139373L;
	int id;
	String temp;
	String tempType;
	String thumb;
	String img;
	/**
	 * The image option fields imgOpt, imagOptScale, imgOptX and imgOptY are all held as strings,
	 * so any numeric use must parse them outside this class.
	 */
	String imgOpt;
	String imagOptScale;
	String imgOptX;
	String imgOptY;
	String maskImg;
	/**
	 * The accessors are isChoice and setChoice, so JavaBeans-style tools see this property as
	 * choice, not isChoice; isVertical follows the same pattern.
	 */
	boolean isChoice;
	/**
	 * The main image gets two MainPoint fields, while each other content field has at most one.
	 */
	MainPoint imgPoint1;
	MainPoint imgPoint2;

	String titleDirection;
	/**
	 * addressid is an int while address, lat and lon are strings, so the default constructor
	 * leaves it at 0 and the strings null.
	 */
	int addressid;
	String address;
	String lat;
	String lon;
	MainPoint addressPoint;

	String time;
	MainPoint timePoint;

	String tag;
	MainPoint tagPoint;

	String textDirection;
	boolean isVertical;
	String text1;
	MainPoint text1Point;

	String text2;
	MainPoint text2Point;
	/**
	 * tipsPoint has no matching string field in this class; it is stored and returned on its own.
	 */
	MainPoint tipsPoint;

	String content;
	/**
	 * contentPoint and headImgPoint are declared ContentPoint, while the other nine point fields
	 * are MainPoint.
	 */
	ContentPoint contentPoint;
	
	String headImg;//头像图片
	ContentPoint headImgPoint;
	String headName;//作者
	MainPoint headNamePoint;

	String html;

	public TemplateBean() {
		super();
	}

	/**
	 * Arguments follow the field declaration order exactly, so positional callers can line up with
	 * the field list. A new field needs a parameter here, an assignment below and an entry in
	 * toString.
	 */
	public TemplateBean(int id, String temp, String tempType, String thumb,
			String img, String imgOpt, String imagOptScale, String imgOptX,
			String imgOptY, String maskImg, boolean isChoice,
			MainPoint imgPoint1, MainPoint imgPoint2, String titleDirection,
			int addressid, String address, String lat, String lon,
			MainPoint addressPoint, String time, MainPoint timePoint,
			String tag, MainPoint tagPoint, String textDirection,
			boolean isVertical, String text1, MainPoint text1Point,
			String text2, MainPoint text2Point, MainPoint tipsPoint,
			String content, ContentPoint contentPoint,String headImg,ContentPoint headImgPoint,String headName,MainPoint headNamePoint,
			String html) {
		// Each argument is stored as given, including null point objects. Point references are
		// shared with the caller rather than copied, so if those objects are mutable, later
		// changes to them show through this bean.
		super();
		this.id = id;
		this.temp = temp;
		this.tempType = tempType;
		this.thumb = thumb;
		this.img = img;
		this.imgOpt = imgOpt;
		this.imagOptScale = imagOptScale;
		this.imgOptX = imgOptX;
		this.imgOptY = imgOptY;
		this.maskImg = maskImg;
		this.isChoice = isChoice;
		this.imgPoint1 = imgPoint1;
		this.imgPoint2 = imgPoint2;
		this.titleDirection = titleDirection;
		this.addressid = addressid;
		this.address = address;
		this.lat = lat;
		this.lon = lon;
		this.addressPoint = addressPoint;
		this.time = time;
		this.timePoint = timePoint;
		this.tag = tag;
		this.tagPoint = tagPoint;
		this.textDirection = textDirection;
		this.isVertical = isVertical;
		this.text1 = text1;
		this.text1Point = text1Point;
		this.text2 = text2;
		this.text2Point = text2Point;
		this.tipsPoint = tipsPoint;
		this.content = content;
		this.contentPoint = contentPoint;
		this.headImg=headImg;
		this.headImgPoint=headImgPoint;
		this.headName=headName;
		this.headNamePoint=headNamePoint;
		this.html = html;
	}

	/**
	 * id is an int, so a default instance reports 0 rather than null.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getTempType() {
		return tempType;
	}

	public void setTempType(String tempType) {
		this.tempType = tempType;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImgOpt() {
		return imgOpt;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public ContentPoint getHeadImgPoint() {
		return headImgPoint;
	}

	public void setHeadImgPoint(ContentPoint headImgPoint) {
		this.headImgPoint = headImgPoint;
	}

	public String getHeadName() {
		return headName;
	}

	public void setHeadName(String headName) {
		this.headName = headName;
	}

	public MainPoint getHeadNamePoint() {
		return headNamePoint;
	}

	public void setHeadNamePoint(MainPoint headNamePoint) {
		this.headNamePoint = headNamePoint;
	}

	public void setImgOpt(String imgOpt) {
		this.imgOpt = imgOpt;
	}

	public String getImagOptScale() {
		return imagOptScale;
	}

	public void setImagOptScale(String imagOptScale) {
		this.imagOptScale = imagOptScale;
	}

	public String getImgOptX() {
		return imgOptX;
	}

	public void setImgOptX(String imgOptX) {
		this.imgOptX = imgOptX;
	}

	public String getImgOptY() {
		return imgOptY;
	}

	public void setImgOptY(String imgOptY) {
		this.imgOptY = imgOptY;
	}

	public String getMaskImg() {
		return maskImg;
	}

	public void setMaskImg(String maskImg) {
		this.maskImg = maskImg;
	}

	public boolean isChoice() {
		return isChoice;
	}

	public void setChoice(boolean isChoice) {
		this.isChoice = isChoice;
	}

	public boolean isVertical() {
		return isVertical;
	}

	public void setVertical(boolean isVertical) {
		this.isVertical = isVertical;
	}

	public MainPoint getImgPoint1() {
		return imgPoint1;
	}

	public void setImgPoint1(MainPoint imgPoint1) {
		this.imgPoint1 = imgPoint1;
	}

	public MainPoint getImgPoint2() {
		return imgPoint2;
	}

	public void setImgPoint2(MainPoint imgPoint2) {
		this.imgPoint2 = imgPoint2;
	}

	public String getTitleDirection() {
		return titleDirection;
	}

	public void setTitleDirection(String titleDirection) {
		this.titleDirection = titleDirection;
	}

	public int getAddressid() {
		return addressid;
	}

	public void setAddressid(int addressid) {
		this.addressid = addressid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public MainPoint getAddressPoint() {
		return addressPoint;
	}

	public void setAddressPoint(MainPoint addressPoint) {
		this.addressPoint = addressPoint;
	}

	/**
	 * lat and lon are strings here, as in PhotosBean, so values can be copied between the two
	 * without conversion.
	 */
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

	public void setTime(String time) {
		this.time = time;
	}

	public MainPoint getTimePoint() {
		return timePoint;
	}

	public void setTimePoint(MainPoint timePoint) {
		this.timePoint = timePoint;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public MainPoint getTagPoint() {
		return tagPoint;
	}

	public void setTagPoint(MainPoint tagPoint) {
		this.tagPoint = tagPoint;
	}

	public String getTextDirection() {
		return textDirection;
	}

	public void setTextDirection(String textDirection) {
		this.textDirection = textDirection;
	}

	public String getText1() {
		return text1;
	}

	public void setText1(String text1) {
		this.text1 = text1;
	}

	public MainPoint getText1Point() {
		return text1Point;
	}

	public void setText1Point(MainPoint text1Point) {
		this.text1Point = text1Point;
	}

	public String getText2() {
		return text2;
	}

	public void setText2(String text2) {
		this.text2 = text2;
	}

	public MainPoint getText2Point() {
		return text2Point;
	}

	public void setText2Point(MainPoint text2Point) {
		this.text2Point = text2Point;
	}

	public MainPoint getTipsPoint() {
		return tipsPoint;
	}

	public void setTipsPoint(MainPoint tipsPoint) {
		this.tipsPoint = tipsPoint;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ContentPoint getContentPoint() {
		return contentPoint;
	}

	public void setContentPoint(ContentPoint contentPoint) {
		this.contentPoint = contentPoint;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	@Override
	public String toString() {
		// Follows the field order; each point object contributes its own toString output and each
		// null field prints as null. For example, a default instance begins "TemplateBean [id=0,
		// temp=null" and includes "isChoice=false".
		return "TemplateBean [id=" + id + ", temp=" + temp + ", tempType="
				+ tempType + ", thumb=" + thumb + ", img=" + img + ", imgOpt="
				+ imgOpt + ", imagOptScale=" + imagOptScale + ", imgOptX="
				+ imgOptX + ", imgOptY=" + imgOptY + ", maskImg=" + maskImg
				+ ", isChoice=" + isChoice + ", imgPoint1=" + imgPoint1
				+ ", imgPoint2=" + imgPoint2 + ", titleDirection="
				+ titleDirection + ", addressid=" + addressid + ", address="
				+ address + ", lat=" + lat + ", lon=" + lon
				+ ", addressPoint=" + addressPoint + ", time=" + time
				+ ", timePoint=" + timePoint + ", tag=" + tag + ", tagPoint="
				+ tagPoint + ", textDirection=" + textDirection
				+ ", isVertical=" + isVertical + ", text1=" + text1
				+ ", text1Point=" + text1Point + ", text2=" + text2
				+ ", text2Point=" + text2Point + ", tipsPoint=" + tipsPoint
				+ ", content=" + content + ", contentPoint=" + contentPoint
				+ ", headImg=" + headImg	
				+ ", headImgPoint=" + headImgPoint
				+ ", headName=" + headName	
				+ ", headNamePoint=" + headNamePoint
				+ ", html=" + html + "]";
	}
}
