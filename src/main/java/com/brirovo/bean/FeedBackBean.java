package com.brirovo.bean;

/**
 * One feedback entry of HTTP_FEEDBACK_LIST, filled by fastjson. addtime and replytime are the
 * server's times as numeric text ("0" for no reply yet); status "0" is unread, "1" read.
 */
public class FeedBackBean {
	private String id;
	private String status;
	private String title;
	private String content;
	private String addtime;
	private String reply;
	private String replytime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getReplytime() {
		return replytime;
	}

	public void setReplytime(String replytime) {
		this.replytime = replytime;
	}
}
