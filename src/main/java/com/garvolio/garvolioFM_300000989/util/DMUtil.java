package com.garvolio.garvolioFM_300000989.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.garvolio.garvolioFM_300000989.GarvolioFM;
import com.garvolio.garvolioFM_300000989.GarvolioFM_Setting;
import com.garvolio.garvolioFM_300000989.R;
import com.garvolio.garvolioFM_300000989.config.Preferences;
import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.model.GarvolioFM_UserModel;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 公用工具方法
 */
public class DMUtil {

	private static final String GARVOLIO_PACKAGE = "com.garvolio.android";
	/**
	 * A fixed notification id means a repeat notify replaces the earlier one, and
	 * clearDwnGarvolioNotification can cancel it.
	 */
	private static final int NOTIFY_INSTALL_GARVOLIO = 4;
	/**
	 * Only one network dialog is tracked at a time.
	 */
	private static AlertDialog netDialog = null;

	public static boolean isEmpty(String s) {
		// Null, empty and whitespace-only strings all count as empty, so " " is empty.
		return s == null || s.trim().length() == 0;
	}

	public static String getMd5(String s) {
		try {
			// Gives 32 lowercase hex digits of the UTF-8 bytes. On any exception, including null
			// input, the input itself is returned.
			byte[] md5 = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return toHex(md5);
		} catch (Exception e) {
			return s;
		}
	}

	private static String toHex(byte[] data) {
		StringBuffer sb = new StringBuffer();
		for (byte b : data) {
			// b & 0xff makes the byte unsigned, so -1 gives "ff" and 10 gives "0a". Each byte
			// always yields two digits.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	// 把内容编码后放进xml报文
	public static String encode(String s) {
		try {
			// Uses form encoding, so a space becomes '+' and '&' and '<' are escaped and cannot
			// break the xml. On failure, including null, the input is returned.
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	// 生成n位随机数字串
	public static String complementRandomNum(int n) {
		// Each digit is drawn from 0 to 9. Leading zeros are kept, so treat the result as a
		// string. n <= 0 gives "".
		Random r = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++) {
			sb.append(r.nextInt(10));
		}
		return sb.toString();
	}

	public static String getSystemFormatData() {
		// Uses the device's default time zone and gives 19 characters, for example "2000-01-31
		// 08:05:09".
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// 用公钥RSA加密, 返回十六进制串
	public static String RSApkSina(Context context, String content) {
		try {
			// N and E are parsed as hex. PKCS#1 padding caps the content at the key size minus 11
			// bytes, for example 117 bytes for a 1024-bit key. Longer content, or any other
			// failure, returns "".
			RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(Preferences.PUBLIC_KEY_N, 16),
					new BigInteger(Preferences.PUBLIC_KEY_E, 16));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(spec));
			return toHex(cipher.doFinal(content.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// 注册校验码: 安装码和注册随机码的RSA密文
	public static String RSAReg(Context context) {
		// The plaintext is "ic=<install code>&rc=<random code>" in that order.
		return RSApkSina(context, "ic=" + SystemConfig.getInstallCode(context) + "&rc="
				+ SystemConfig.getRegRamdomCode(context));
	}

	// 以预登录返回的时间和随机数为密钥DES加密密码
	public static String DES(Context context, String t, String r, String passwd) {
		try {
			byte[] key = new byte[8];
			// The key is the first 8 ASCII characters of the hex MD5 of t followed by r, not the
			// raw digest bytes. For example, a hex string starting "0a1b2c3d" gives the bytes
			// '0','a','1','b',... Swapping t and r changes the key.
			System.arraycopy(getMd5(t + r).getBytes("UTF-8"), 0, key, 0, 8);
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
			return toHex(cipher.doFinal(passwd.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// 倒影图片
	public static Bitmap createReflectedImage(Bitmap src, int height) {
		if (src == null) {
			return null;
		}
		// If height is <= 0 or not below the source height, half the source height is used, with a
		// minimum of 1. For example, a 200 px source with height 0 gives 100.
		int h = (height > 0 && height < src.getHeight()) ? height : Math.max(src.getHeight() / 2, 1);
		Matrix matrix = new Matrix();
		// The bottom h rows are flipped upside down, so the row nearest the image comes first.
		matrix.preScale(1, -1);
		Bitmap reflection = Bitmap.createBitmap(src, 0, src.getHeight() - h, src.getWidth(), h, matrix, false);
		Bitmap result = Bitmap.createBitmap(src.getWidth(), h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(reflection, 0, 0, null);
		Paint paint = new Paint();
		// Alpha falls from 0x70 (112/255) at the top to 0 at the bottom. DST_IN keeps the
		// reflection's pixels scaled by that alpha, so it fades out.
		paint.setShader(new LinearGradient(0, 0, 0, h, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, 0, src.getWidth(), h, paint);
		return result;
	}

	public static void saveBitMapToLocal(Bitmap bitmap, String dir, String name) {
		try {
			File d = new File(dir);
			// Creating the directory also works when it already exists. PNG ignores the quality
			// value of 100.
			d.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(d, name));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void clearDirFiles(String dir) {
		// A missing directory gives a null listing and nothing happens. Only files and empty
		// subdirectories get deleted.
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	public static int getWindowswidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	// 内部存储可用空间(字节)
	public static long getAvailableInnerSpace() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// The multiplication is done in long arithmetic, so large volumes don't overflow.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	public static String getGsmCellLocation(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
			// Returns "lac,cid". A non-GSM location, a null location or a missing permission all
			// end in the catch and give a single space.
			return location.getLac() + "," + location.getCid();
		} catch (Exception e) {
			return " ";
		}
	}

	public static String getGPS(Context context) {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// With no last GPS fix, l is null, and the result is a single space.
			return l.getLatitude() + "," + l.getLongitude();
		} catch (Exception e) {
			return " ";
		}
	}

	public static String getApplicationVersion(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	/**
	 * @return 0: 未安装, 1: 已安装且版本不低于minVersionCode, -1: 已安装旧版本
	 */
	public static int isInstallByread(Context context, String packageName, int minVersionCode) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			// With minVersionCode 0, any installed version returns 1.
			return info.versionCode >= minVersionCode ? 1 : -1;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private static Context dialogContext(Context context) {
		// Dialogs need an Activity window, so any other context is replaced by
		// Constants.mainActivity, which may still be null.
		return context instanceof Activity ? context : Constants.mainActivity;
	}

	// 没有网络时提示去设置网络
	public static void PopUpCheckNetWorkSettingDialog(Context context) {
		// Prevents stacking a second network dialog while one is already showing.
		if (netDialog != null && netDialog.isShowing()) {
			return;
		}
		final Context c = dialogContext(context);
		netDialog = new AlertDialog.Builder(c).setTitle(R.string.tip)
				.setMessage(R.string.network_net_error_when_enter_app)
				.setPositiveButton(R.string.setting_rightnow, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// When jumping to settings is not supported, the button only closes the
						// dialog.
						if (SystemConfig.isSupportJumpToWirelessSetting()) {
							c.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
						}
					}
				}).setNegativeButton(R.string.cancel, null).create();
		netDialog.show();
	}

	public static void checkAndDismissNetDialog(Context context) {
		if (netDialog != null && netDialog.isShowing()) {
			netDialog.dismiss();
		}
		// Cleared so that the next call always builds a fresh dialog.
		netDialog = null;
	}

	// 只允许WIFI时使用移动网络的提示
	public static void PopUpCheckWifiOnlyLimitNetUseDialog(Context context) {
		final Context c = dialogContext(context);
		new AlertDialog.Builder(c).setTitle(R.string.tip).setMessage(R.string.network_no_connect_because_wifionly)
				.setPositiveButton(R.string.setting_rightnow, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						c.startActivity(new Intent(c, GarvolioFM_Setting.class));
					}
				}).setNegativeButton(R.string.cancel, null).create().show();
	}

	private static File garvolioApk(Context context) {
		return new File(Preferences.downloadPath, SystemConfig.getGarvolioMusicApkName(context));
	}

	/**
	 * @return 1: 已安装, 2: 已下载未安装, 3: 未安装, 4: 正在下载
	 */
	public static int checkGarvolioAppExist(Context context) {
		// The download check comes first, so 4 wins even when the app is installed or the apk file
		// exists.
		if (SystemConfig.getDwnloadGarvolioFlag()) {
			return 4;
		}
		if (isInstallByread(context, GARVOLIO_PACKAGE, 0) > 0) {
			return 1;
		}
		return garvolioApk(context).exists() ? 2 : 3;
	}

	// 询问是否下载多米音乐, type 1: 点击专辑图片, 0: 我的喜欢
	public static void showDownloadDialogForMyLike(final Context context, int type) {
		new AlertDialog.Builder(context).setTitle(R.string.garvolio_music)
				.setMessage(type == 1 ? R.string.click_album_tip_for_garvolio : R.string.click_like_tip_for_garvolio)
				.setPositiveButton(R.string.download_garvolio_app, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						GarvolioFM_UserModel.requestGarvolioApkDownloadUrl(context);
					}
				}).setNegativeButton(R.string.cancel, null).create().show();
	}

	public static void startInstallGarvolio(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets this start from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(garvolioApk(context)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	// 已下载未安装多米音乐时, 通知栏提示安装
	public static void checkAndNotifyInstallGarvolio() {
		Context context = Constants.mainContext;
		// Does nothing until mainContext is set, and only in state 2 (downloaded but not
		// installed).
		if (context == null || checkGarvolioAppExist(context) != 2) {
			return;
		}
		Intent it = new Intent(context, GarvolioFM.class);
		// REORDER_TO_FRONT brings an existing GarvolioFM forward. The dwndm extra makes it open
		// the installer, as the download test checks.
		it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		it.putExtra("dwndm", true);
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.garvolio_music))
				.setContentText(context.getString(R.string.garvolio_dwn_tip)).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 2, it, PendingIntent.FLAG_UPDATE_CURRENT))
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_INSTALL_GARVOLIO,
				notification);
	}

	public static void clearDwnGarvolioNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_INSTALL_GARVOLIO);
	}
}
