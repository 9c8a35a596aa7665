package com.garvolio.garvolioFM_300000989;

import android.app.Application;

/**
 * Holds only a process-wide static flag, and this class never sets it.
 */
public class GarvolioFMApplication extends Application {

	// 应用是否正在运行
	public static boolean applictionRuning = false;
}
