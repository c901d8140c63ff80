package com.drarodor.cloud2.activity.bean;

/**
 * 检查单信息
 */
public class CheckInfo {
}
