/*
 * Plain bean holding an app's version name and code, its debug flag and a device-info string,
 * exposed through getters and setters.
 */
package com.ixvitro.fairnote;

public class AppInfo {

	/**
	 * Fields use boxed types, so each one stays null until its setter is called.
	 */
	private String versionName;
	private Long versionCode;
	private Boolean debug;

	private String deviceInfo;

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public Long getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(Long versionCode) {
		this.versionCode = versionCode;
	}

	public Boolean getDebug() {
		return debug;
	}

	public void setDebug(Boolean debug) {
		this.debug = debug;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
}
