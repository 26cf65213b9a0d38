package com.brirovo.bean;

/**
 * No accessors; only code in com.brirovo.bean can read or set these fields.
 */
public class PhotoBean {
	String id;
	String url;
	String title;
	String descrip;
	String scale;
	String preNode;
	String nextNode;
	String center;
	String text;
	String data;
	String date;
	String name;
	String size;
}
