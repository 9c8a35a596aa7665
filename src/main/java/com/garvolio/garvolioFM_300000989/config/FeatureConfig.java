/*
 * Holds fixed feature switches that are read through static getters: the start screen, the QQ
 * login menu entry and the cross-sell build flag. Each is false here, so the features they guard
 * stay off.
 */
package com.garvolio.garvolioFM_300000989.config;

public class FeatureConfig {
	
	 private static final boolean Welcom_flash = false;//是或否启动页面
	 private static final boolean QQ_menu = false;//菜单页签是否添加QQ登陆
	 /**
	  * Unlike the other flags, this one is not final, yet nothing in this class ever assigns it.
	  */
	 private static boolean crossSellVersion = false;//是否联运版
	 private static final boolean custom = true;
	
     public static boolean getWelcom_flash()
     {
    	 return Welcom_flash;
     }
     public static boolean getQQ_menu()
     {
    	 return QQ_menu;
     }
     public static boolean isCrossSellVersion()
     {
    	 return crossSellVersion;
     }
}
