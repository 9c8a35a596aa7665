package com.garvolio.advertisement;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 广告组件的替身(stand-in): 真正的广告列表是外部广告服务的组件, 这里无法获得.
 * 只显示一个空白页面, 让联运版的信息按钮能打开它.
 */
public class AdvertisementList extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new TextView(this));
	}
}
