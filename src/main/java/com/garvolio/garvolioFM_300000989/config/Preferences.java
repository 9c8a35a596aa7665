/*
 * Collects shared constants: module ids and their names, transfer-module indices, an RSA public
 * exponent and modulus, device metrics, and the storage paths built from one base path.
 */
package com.garvolio.garvolioFM_300000989.config;

public class Preferences {
	
	/**
	 * 首先是模块化常量
	 */
	public static final int GarvolioMUSIC=0;
	
	/**
	 * Each module id equals the position of its own name in MODLES, so MODLES[GarvolioRADIO] is
	 * "GarvolioRADIO". The ids run 0 to 18, so adding a module means extending both in the same
	 * order.
	 */
	public static final int GarvolioSearch=1;
	
	public static final int GarvolioLyric=2;
	
	public static final int GarvolioSYNC=3;
	
	public static final int GarvolioRADIO=4;
	
	public static final int GarvolioUSER=5;
	
	public static final int GarvolioREPORT=6;
	
	public static final int GarvolioDATASEND=7;
	
	public static final int GarvolioBLOG=8;
	
	public static final int GarvolioRTL=9;
	
	public static final int GarvolioNRTL=10;
	
	public static final int IPX=11;
	
	public static final int MUP=12;

	public static final int DMUP=13;

	public static final int UPL=14;
	
	public static final int DSC=15;
	
	public static final int DSL=16;

	public static final int ESU=17;
	
	public static final int GarvolioCOLLECT=18;
	
	//模块名称数组
	public static final String[] MODLES={
		"GarvolioMUSIC",
		"GarvolioSearch",
		"GarvolioLyric",
		"GarvolioSYNC",
		"GarvolioRADIO",
		"GarvolioUSER",
		"GarvolioREPORT",
		"GarvolioDATASEND",
		"GarvolioBLOG",
		"GarvolioRTL",
		"GarvolioNRTL",
		"IPX",
		"MUP",
		"DMUP",
		"UPL",
		"DSC",
		"DSL",
		"ESU",
		"GarvolioCOLLECT",
		
	};
	/**
	 * 模块对应url,但是有些模块有统一的url地址，则需要重定向
	 */
	public static String[] TARANMODLE_PREURL={
		"",
		"",
		"",
		"",
		"",
		"",
	};
	/**
	 * These six indices, 0 to 5, address the six slots of TARANMODLE_PREURL.
	 */
	public static final int TRANS_MODLES_IPX=0;
	public static final int TRANS_MODLES_MUP=1;
	public static final int TRANS_MODLES_UPL=2;
	public static final int TRANS_MODLES_DSC=3;
	public static final int TRANS_MODLES_DSL=4;
	public static final int TRANS_MODLES_ESU=5;
	
	/**
	 * RSA公用的加密的m和e
	 */
	public static final String PUBLIC_KEY_E="10001";
	public static final String PUBLIC_KEY_N="00d7270c21797b13108f3d78799fb21dc23326e5f39dfaead49c9e77d9341bde050c8eb66595c0b92e5495c640935325697c3c263b25037f783613dbbd4445d20657c334d07d2828987d018ac13e13a7d91395b3400794a0fae3516828e105c151b963e058c7eedba8c50245456a309a6129b5563e9d68d5a30e938e35c840a425";
	
	/**
	 * 默认登录地址
	 */
	public static final String DEFAULTLOGINIPADR="";
	
	public static final String ReflectImage=".reflect";
	
	/**
	 * These are mutable statics that start at 0, so any read made before they are assigned gets 0.
	 */
	public static int DeviceWidth=0;
	public static int DeviceHeight=0;
	public static float DeviceDensity=0;
	
	/**
	 * 是否测试版
	 */
	public final static boolean isTesting = false;
	
	/**
	 * 存放路径
	 */
	public static String mLocalExternalPath = "/sdcard";
	
	//同步库跟新模式 
	public static final int type_of_sync_0 = 0;
	/**
	 * These two values select the sync update mode.
	 */
	public static final int type_of_sync_1 = 1;
	
	/**
	 * Built once, when the class is initialized, from mLocalExternalPath, a fixed folder name and
	 * customConfig.custom. Changing mLocalExternalPath later does not change this path or the
	 * paths built from it.
	 */
	public static final String defaultSavePath=mLocalExternalPath+"/DUOMIFM"+customConfig.custom;
	/**
	 * Each path below is the base path plus a suffix; for example, the download path is
	 * defaultSavePath + "/download".
	 */
	public final static String radiolistIconPath = defaultSavePath + "/radio/icon";
	public final static String downLoadAlbumPath= defaultSavePath + "/album";
	public final static String xmlCachePath= defaultSavePath + "/xml";
	public final static String downloadPath= defaultSavePath + "/download";
	
}
