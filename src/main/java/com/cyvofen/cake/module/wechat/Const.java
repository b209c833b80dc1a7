/*
 * Holds the WeChat application ID as a shared constant.
 */
package com.cyvofen.cake.module.wechat;

public class Const {

  public static final String APP_ID = "YOUR_WECHAT_APP_ID";

}
