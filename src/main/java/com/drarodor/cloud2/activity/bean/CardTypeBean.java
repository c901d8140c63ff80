package com.drarodor.cloud2.activity.bean;

/**
 * 就诊卡类型
 */
public class CardTypeBean {
}
