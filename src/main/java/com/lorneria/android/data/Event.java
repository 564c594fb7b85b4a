/*
 * Two-digit string codes, "01" to "13", naming user and app events such as launch, first launch,
 * refresh, favourite, search, reading, sharing, about and feedback. They are labelled by the
 * inline comments.
 */
package com.lorneria.android.data;

public class Event {

  public final static String EVENT_RUN = "01";//启动
  /**
   * Separate code from plain launch, so the first launch can be counted apart from other launches.
   */
  public final static String EVENT_RUN_FIRST = "02";//首次启动
  public final static String EVENT_TOPIC = "03";//主题
  
  public final static String EVENT_SHORTCUTS = "04";//封面快捷图标
  public final static String EVENT_REFRESH = "05";//刷新列表
  public final static String EVENT_OPEN_LIST = "06";//分类
  public final static String EVENT_OPEN_HOTSPOT = "07";//热点
  public final static String EVENT_FAVORITE = "08";//收藏
  public final static String EVENT_SEARCH = "09";//搜索
  public final static String EVENT_READ_ARTICLE = "10";//阅读
  public final static String EVENT_SHARE = "11";//终端分享
  public final static String EVENT_ABOUT = "12";//关于
  public final static String EVENT_FEEDBACK = "13";//反馈

}
