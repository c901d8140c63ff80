/*
 * Holds shared result-code constants; compare them with equals, since they are Strings.
 */
package com.drarodor.cloud2.common;

public class DataMode {
	/** 执行成功为0 */
	public static final String EXEC_SUCCESS="0";
}
