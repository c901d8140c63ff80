package com.drarodor.cloud2;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.drarodor.jkhtw";
  public static final String BUILD_TYPE = "product";
  public static final String FLAVOR = "jkhtw";
  public static final int VERSION_CODE = 2018082901;
  public static final String VERSION_NAME = "2.13.6";
  public static final String BJ_HOST = "https://api.health.example/hosws/services/f/";
  public static final String HEB_HOST = "https://api.health.example/hosws/services/f/";
  public static final String HOST = "https://api.health.example/hosws/services/f/";
  public static final String IntelligentTriageUrl = "https://api.health.example/hosws/jsp/findParts.htm?sourceType=1";
  public static final String IntelligentTriageUrl_JH = "http://203.0.113.10:5527/hosws/jsp/findParts.htm?sourceType=1";
  public static final String IntelligentTriageUrl_ZLJY = "http://api.health.example:5527/hosws/goToKangFuZi.do?sourceType=1";
  public static final String JH_HOST = "http://203.0.113.10:5527/hosws/services/f/";
}
