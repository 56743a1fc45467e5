/*
 * Mutable holder for the latest-version reply. Version checks read versionCode and minVersionCode
 * through getters, while minVersion and tipeVerytime have setters only. Nothing is validated, and
 * every string stays null until set.
 */
package com.dorreno.zhongcaibao.bean;

/**
 * 服务器返回的最新版本信息（ResponseJsonUtil.jsonToVersion 填充）。
 */
public class VersionInfo {
	// 最新版本号 versionNumber
	private int versionCode;
	// 最新版本名 versionName
	private String version;
	// 更新说明
	private String description;
	// 安装包下载地址
	private String url;
	// tipEverytime
	private int tipeVerytime;
	// 最低可用版本名
	private String minVersion;
	// 最低可用版本号，低于它必须更新
	private int minVersionCode;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTipeVerytime(int tipeVerytime) {
		this.tipeVerytime = tipeVerytime;
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}

	/**
	 * Compare it with the installed code as MyAppInfo.isForceUpdate(minVersionCode, localCode)
	 * does: a local code below this value means an update is required.
	 */
	public int getMinVersionCode() {
		return minVersionCode;
	}

	public void setMinVersionCode(int minVersionCode) {
		this.minVersionCode = minVersionCode;
	}
}
