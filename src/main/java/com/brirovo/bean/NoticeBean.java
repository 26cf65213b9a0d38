package com.brirovo.bean;

/**
 * One notice of HTTP_NOTICE_LIST, filled by fastjson. The detail screen is looked up by id, while
 * marking read and deleting use lid; status "0" is unread, "1" read; addtime is numeric text.
 */
public class NoticeBean {
	private String id;
	private String lid;
	private String status;
	private String title;
	private String addtime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLid() {
		return lid;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
