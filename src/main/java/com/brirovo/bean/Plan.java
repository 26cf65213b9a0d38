/*
 * Holds a plan record: id, owner uid, title, day count, start and end dates, start position, cover
 * image, remark, remark image and url. It can be saved with Java serialization. Values come from
 * the eleven-argument constructor or the setters, and the no-argument constructor leaves the
 * strings null and daycount at 0.
 */
package com.brirovo.bean;

import java.io.Serializable;

public class Plan implements Serializable  {
	/**
	 * Changing this value makes previously serialized Plan objects unreadable.
	 */
	private static final long serialVersionUID = -485578540870602492L;
	private String id;
	private String uid;
	private String title;
	/**
	 * This is the only non-string field, and nothing here derives it from, or checks it against,
	 * datebegin and dateend.
	 */
	private int daycount;
	private String datebegin;
	private String dateend;
	private String startpos;
	private String coverimg;
	private String remark;
	private String remarkimg;
	private String url;
	
	public Plan(){
		
	}
	
	/**
	 * The second argument, userid, is stored in uid, which is read back through getUId and written
	 * through setUid.
	 */
	public Plan(String id, String userid, String title, int daycount, String datebegin,
			String dateend, String startpos, String coverimg, String remark, String remarkimg, String url) {
		this.id = id;
		this.uid=userid;
		this.title = title;
		this.daycount = daycount;
		this.datebegin = datebegin;
		this.dateend = dateend;
		this.startpos = startpos;
		this.coverimg = coverimg;
		this.remark = remark;
		this.remarkimg = remarkimg;
		this.url = url;
	}
		
	public void setId(String id){		
		this.id = id;
	}
	//编号
	public String getId(){
		return id;
	}
	public void setUid(String uid){		
		this.uid= uid;
	}
	
	
	public String getUId(){
		return uid;
	}
	
	public void setTitle(String title){		
		this.title = title;
	}
	//标题	
	public String getTitle(){
		return title;
	}
	
	public void setDaycount(int daycount){		
		this.daycount = daycount;
	}
	//天数
	public int getDaycount(){
		return daycount;
	}
	
	public void setDatebegin(String datebegin){		
		this.datebegin = datebegin;
	}
	//开始日期
	public String getDatebegin(){
		return datebegin;
	}
	
	public void setDateend(String dateend){		
		this.dateend = dateend;
	}
	//结束日期
	public String getDateend(){
		return dateend;
	}
	
	public void setStartpos(String startpos){		
		this.startpos = startpos;
	}
	//出发位置
	public String getStartpos(){
		return startpos;
	}
	
	public void setCoverimg(String coverimg){		
		this.coverimg = coverimg;
	}
	//封面图
	public String getCoverimg(){
		return coverimg;
	}
	
	public void setRemark(String remark){		
		this.remark = remark;
	}
	//备忘
	public String getRemark(){
		return remark;
	}
	
	public void setRemarkimg(String remarkimg){		
		this.remarkimg = remarkimg;
	}
	//备忘图
	public String getRemarkimg(){
		return remarkimg;
	}
	
	public void setUrl(String url){		
		this.url = url;
	}
	//url
	public String getUrl(){
		return url;
	}
}
