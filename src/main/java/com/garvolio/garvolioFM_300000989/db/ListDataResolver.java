/*
 * Builds image URLs for artist and song pictures from one shared instance. It resolves the base
 * URL of a transfer module, either from a preset in Preferences or from the "url" entry of that
 * module's SharedPreferencesHelper. The icon methods pick a pixel size from the screen width and
 * hand it, with the picture path, to productPicUrl, which appends the size parameters.
 */
package com.garvolio.garvolioFM_300000989.db;

import android.content.ContentResolver;
import android.content.Context;

import com.garvolio.garvolioFM_300000989.config.Preferences;

public class ListDataResolver {
	
	private ContentResolver contentResolver;
	private static ListDataResolver listDataResolver = null;
	private Context mContext;
	
	private static final String TAG = "ListDataResolver";
	
	private ListDataResolver(Context context) {
		this.mContext = context;
		contentResolver  = this.mContext.getContentResolver();
	}
	
	/**
	 * 单例
	 */
	public static synchronized ListDataResolver instance(Context ctx) {
		// The first caller's context is kept for the life of the instance; later calls ignore
		// their ctx argument.
		if (listDataResolver == null) {
			listDataResolver = new ListDataResolver(ctx);
		}
		return listDataResolver;
	}
	
	
	
	
	public String getModleTransUrl(int transModleIndex) {
		
		
		String resultURL = "";
		// A non-empty preset wins; only otherwise is the module's URL read from stored settings.
		if(Preferences.TARANMODLE_PREURL[transModleIndex].length() > 0){
			resultURL =  Preferences.TARANMODLE_PREURL[transModleIndex];
		} else {

			String itemName = null;
			String colName = "url";
			switch (transModleIndex){
			case Preferences.TRANS_MODLES_IPX : itemName = Preferences.MODLES[Preferences.IPX];
				break;
			case Preferences.TRANS_MODLES_MUP : itemName = Preferences.MODLES[Preferences.MUP];
				break;
			case Preferences.TRANS_MODLES_UPL : itemName = Preferences.MODLES[Preferences.UPL];
				break;
			case Preferences.TRANS_MODLES_DSC : itemName = Preferences.MODLES[Preferences.DSC];
				break;
			case Preferences.TRANS_MODLES_DSL : itemName = Preferences.MODLES[Preferences.DSL];
				break;
			case Preferences.TRANS_MODLES_ESU : itemName = Preferences.MODLES[Preferences.ESU];
				break;
			// An index with no mapped module throws IllegalStateException.
			default : throw new IllegalStateException(" music setting not surpport the setting2:"+transModleIndex);
			}
			
			SharedPreferencesHelper sh = SharedPreferencesHelper.instance(mContext, itemName);
			resultURL = sh.getValue(colName);
		}
		return resultURL;
	}
	
	public String getIconUrl(Context context,String artistIcon, int width) {
		String url = null;
		switch(width){
		case 240 :
			url = productSPicUrl(context,artistIcon,32);
			break;
		case 320:
			url = productSPicUrl(context,artistIcon,48);
			break;
		case 480:
			url = productSPicUrl(context,artistIcon,82);
			break;
		case 640:
			// This case scales the 480 size by width: 82*640/480 in integer arithmetic gives 109.
			url = productSPicUrl(context,artistIcon,82*width/480);
			break;
		default :
			url = productSPicUrl(context,artistIcon,82);
			break;
		}
		return url;
	}
	
	public String getSongInfoIconUrl(Context context,String ArtisIconId, int width) {
		String url = null;
		switch(width){
		case 240:
			url = productSPicUrl(context, ArtisIconId, 180);
			break;
		case 320:
			url = productSPicUrl(context, ArtisIconId, 280);
			break;
		case 480:
			url = productSPicUrl(context, ArtisIconId, 420);
			break;
		default:
			url = productSPicUrl(context, ArtisIconId, 420);
			break;
		}
		
		return url;
	}
	
	/**
	 * Returns a pixel height, not a URL: width 240 gives 30, 320 gives 110, 480 gives 270, and any
	 * other width gives 150.
	 */
	public int getSongInfoIconSize(Context context,int width){
		int pheight = 0;
		switch(width){
		case 240:
			pheight = 30;
			break;
		case 320:
			pheight = 110;
			break;
		case 480:
			pheight = 270;
			break;
		default:
			pheight = 150;
			break;
		}
		return pheight;
	}
	public String getPlayerViewIconUrl(Context context,String ArtisIconId, int width) {
		String url = null;
		switch(width){
		case 240:
		// Width 800 shares the size 98 used for 240. Widths other than 240, 320 and 800 get 300.
		case 800:
			url = productSPicUrl(context, ArtisIconId, 98);
			break;
		case 320:
			url = productSPicUrl(context, ArtisIconId, 174);
			break;
		case 480:
			url = productSPicUrl(context, ArtisIconId, 300);
			break;
		default:
			url = productSPicUrl(context, ArtisIconId, 300);
			break;
		}
		
		return url;
	}
	
	public  String productSPicUrl(Context context,String  path,int pwidth){
		return productPicUrl(context,path,pwidth,pwidth);
	  }
	public  String productPicUrl(Context context,String  path, int pwidth,int height){
		 StringBuffer result = new StringBuffer();
		 result.append(getModleTransUrl(Preferences.TRANS_MODLES_IPX));
		 // No separator is added between the base URL and the path. For path p and size 48 the
		 // tail is p&w=48&h=48&s=50&c=0&o=0.
		 result.append(path)
		 .append("&w=").append(pwidth)
		 .append("&h=").append(height)
		 .append("&s=50&c=0&o=0");
		 return result.toString();
	 }
}
