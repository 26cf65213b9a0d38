package com.brirovo.bean;

/**
 * The signed-in user's profile as HTTP_USER_INFO returns it (fastjson fills it by the setters).
 * status "1" means the account signs in by phone; weibo and wechat are empty when not bound.
 */
public class User {
	private String headimage;
	private String nickname;
	private String sex;
	private String address;
	private String status;
	private String weibo;
	private String wechat;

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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	@Override
	public String toString() {
		return "User [headimage=" + headimage + ", nickname=" + nickname + ", sex=" + sex + ", address=" + address
				+ ", status=" + status + ", weibo=" + weibo + ", wechat=" + wechat + "]";
	}
}
