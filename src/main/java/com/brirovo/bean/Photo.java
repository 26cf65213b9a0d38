/*
 * Carries one photo record (image url, position text, tag, coordinates, remark, order and date)
 * between Android components by implementing Parcelable. writeToParcel flattens the eight fields,
 * and CREATOR.createFromParcel rebuilds a Photo from them, so the two must handle the same types
 * in the same order.
 */
package com.brirovo.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {
	private String Imgurl;
	/**
	 * Position, Tag, Lon, Lat and Remark start with fixed defaults that the no-argument
	 * constructor keeps, while Imgurl, Imgorder and Date start as null or 0.
	 */
	private String Position = "test";
	private int Tag = 0;
	private double Lon = 111.111;
	private double Lat = 222.222;
	private String Remark = "test";
	private int Imgorder;
	private String Date;

	public Photo(String url, String position, int tag, double lon, double lat,
			String remark, int imgorder, String date) {
		super();
		this.Imgurl = url;
		this.Position = position;
		this.Tag = tag;
		this.Lon = lon;
		this.Lat = lat;
		this.Remark = remark;
		this.Imgorder = imgorder;
		this.Date = date;
	}

	public Photo() {

	}

	public void setImgurl(String url) {
		this.Imgurl = url;
	}

	public String getImgurl() {
		return Imgurl;
	}

	public void setPosition(String pos) {
		this.Position = pos;
	}

	public String getPosition() {
		return Position;
	}

	public void setTag(int tag) {
		this.Tag = tag;
	}

	public int getTag() {
		return Tag;
	}

	public void setRemark(String remark) {
		this.Remark = remark;
	}

	public String getRemark() {
		return Remark;
	}

	public void setLon(double lon) {
		this.Lon = lon;
	}

	public double getLon() {
		return Lon;
	}

	public void setLat(double lat) {
		this.Lat = lat;
	}

	public double getLat() {
		return Lat;
	}

	public void setImgorder(int order) {
		this.Imgorder = order;
	}

	public int getImgorder() {
		return Imgorder;
	}

	public void setDate(String date) {
		this.Date = date;
	}

	public String getDate() {
		return Date;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Photo> CREATOR = new Creator<Photo>() {

		@Override
		public Photo[] newArray(int size) {
			return new Photo[size];
		}

		@Override
		public Photo createFromParcel(Parcel source) {
			// Reads in exactly the order writeToParcel writes: Imgurl, Position, Tag, Remark,
			// Imgorder, Lon, Lat, Date. This differs from the constructor's argument order, so if
			// one of the two methods is reordered the other must be reordered with it, or fields
			// receive each other's values.
			Photo b = new Photo();
			b.Imgurl = source.readString();
			b.Position = source.readString();
			b.Tag = source.readInt();
			b.Remark = source.readString();
			b.Imgorder = source.readInt();
			b.Lon = source.readDouble();
			b.Lat = source.readDouble();
			b.Date = source.readString();
			return b;
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Imgurl);
		dest.writeString(Position);
		dest.writeInt(Tag);
		dest.writeString(Remark);
		dest.writeInt(Imgorder);
		dest.writeDouble(Lon);
		dest.writeDouble(Lat);
		dest.writeString(Date);
	}
}
