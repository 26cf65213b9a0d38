package com.brirovo.bean;

/**
 * A point of interest as the server lists it: {"id","name","address","lat","lon","type"}, type
 * 1 to 6 (food, lodging, transport, sight, shopping, fun).
 */
public class LocationBean {
	private int id;
	private String name;
	private String address;
	private double lat;
	private double lon;
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
