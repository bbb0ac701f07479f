/*
 * Stand-in for Umeng's UpdateResponse: the latest version as the update URL answers it.
 */
package com.umeng.update;

public class UpdateResponse {
	public int versionCode;
	public String version;
	public String updateLog;
	public String path;
}
