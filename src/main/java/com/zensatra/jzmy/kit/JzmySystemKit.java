package com.zensatra.jzmy.kit;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zensatra.jzmy.MainActivity;
import com.zensatra.jzmy.SaveRes;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JzmySystemKit {

	/**
	 * Public address cached by getWebIp; null until a lookup returns a non-empty "ip" value, after
	 * which later calls reuse it without a network request.
	 */
	public static String IP = null;

	/**
	 * ascii 转本地语言
	 * 
	 * @param ascii
	 * @return
	 */
	public static String ascii2native(String ascii) {
		int n = ascii.length() / 6;
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0, j = 2; i < n; i++, j += 6) {
			String code = ascii.substring(j, j + 4);
			char ch = (char) Integer.parseInt(code, 16);
			sb.append(ch);
		}
		return sb.toString();
	}

	/**
	 * 获取主activity
	 * 
	 * @return
	 */
	private static Activity getActivityInstance() {
		// Every lookup that needs a Context goes through here, so it depends on MainActivity
		// having an activity to return.
		return MainActivity.getActivity();
	}

	/**
	 * 获取AndroidId
	 * 
	 */
	public static String getAndroidId() {
		return Settings.Secure.getString(getActivityInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static int getBuildLevel() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 获取 android 版本
	 * 
	 */
	public static String getBuildVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取配置值
	 * 
	 * @param paramName
	 * @return
	 */
	public static String getCustomParam(String paramName) {
		String ret = "";
		Activity mainActivity = getActivityInstance();
		try {
			ApplicationInfo applicationInfo = mainActivity.getPackageManager().getApplicationInfo(mainActivity.getPackageName(), PackageManager.GET_META_DATA);
			// "appsdk" and any key starting with "is_" are read as booleans and returned as "true"
			// or "false", with missing ones giving "false". Other keys return their string value
			// or "". Any exception leaves the result as "".
			if ("appsdk".equals(paramName) || paramName.startsWith("is_")) {
				// checkbox
				ret = String.valueOf(applicationInfo.metaData.getBoolean(paramName, false));
			} else {
				ret = applicationInfo.metaData.getString(paramName, "");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	public static String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) getActivityInstance().getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 获取用户机子的IP地址
	 * 
	 * @return
	 */
	public static String getHostIpAddress() {
		// Off Wi-Fi, the address comes from scanning network interfaces instead.
		if (!isWifiConnected()) {
			return getLocalIpAddress();
		} else {
			// WifiInfo reports the address as an int with the first octet in the low byte, so
			// 0x0101A8C0 is printed as 192.168.1.1.
			WifiManager wifiManager = (WifiManager) getActivityInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// 获取32位整型IP地址
			int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

			// 返回整型地址转换成“*.*.*.*”地址
			return (ipAddress & 0xff) + "." + (ipAddress >>> 8 & 0xff) + "." + (ipAddress >>> 16 & 0xff) + "." + (ipAddress >>> 24 & 0xff);
		}
	}

	/**
	 * Returns null for null input or for text that is not a JSON object, so callers must check the
	 * result.
	 */
	public static Map getJsonMap(String jsonString) {
		if (jsonString == null) {
			return null;
		}
		try {
			return getJsonMap(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies each top-level key with its getString value into a new map. On any JSONException the
	 * partial map is discarded and null is returned.
	 */
	public static Map getJsonMap(JSONObject json) {
		Iterator<String> keys = null;
		String key = null;
		String value = null;
		if (json == null) {
			return null;
		}
		try {
			keys = json.keys();
			Map<String, String> data = new HashMap<String, String>();
			while (keys.hasNext()) {
				key = keys.next();

				value = json.getString(key);

				data.put(key, value);
			}
			return data;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取IP地址
	 * 
	 */
	public static String getLocalIpAddress() {
		try {
			String ipaddress = null;
			// Each non-loopback, non-link-local address overwrites the previous one, so the result
			// is the last such address enumerated, IPv4 or IPv6. It is null if there is none, and
			// a SocketException also gives null.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> ipAddress = intf.getInetAddresses(); ipAddress.hasMoreElements();) {
					InetAddress inetAddress = ipAddress.nextElement();
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
						ipaddress = inetAddress.getHostAddress();
					}
				}
			}
			return ipaddress;
		} catch (SocketException ex) {
			LogKit.debug("logErr ipaddress=" + ex.toString());
		}
		return null;
	}

	/**
	 * 获取本地mac地址
	 * 
	 */
	public static String getLocalMacAddress() {
		WifiManager wifiManager = (WifiManager) getActivityInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo.getMacAddress();
	}

	/**
	 * 获取本地mac地址。
	 * 
	 * @return 本地mac地址。
	 */
	public static String getLocalMacAddressFromIp() {
		// Resolves the host IP from getHostIpAddress, finds the interface bound to it and
		// hex-encodes its hardware address via CodecKit. Any failure, including no matching
		// interface, leaves null.
		String strMacAddr = null;
		try {
			// 获取本地IP地址
			InetAddress ip = InetAddress.getByName(getHostIpAddress());

			byte[] b = NetworkInterface.getByInetAddress(ip).getHardwareAddress();
			strMacAddr = new String(CodecKit.byteHex(b));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return strMacAddr;
	}

	/**
	 * 获取本机电话号码
	 * 
	 * @return
	 */

	public static String getNativePhoneNumber() {

		TelephonyManager telephonyManager = (TelephonyManager) getActivityInstance().getSystemService(Context.TELEPHONY_SERVICE);

		return telephonyManager.getLine1Number();

	}

	/**
	 * 获取手机品牌
	 * 
	 */
	public static String getPhoneBrand() {
		return Build.BRAND;
	}

	/**
	 * 获取手机型号
	 * 
	 */
	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static int getVersion() {
		// Defaults to 1 when the package lookup fails.
		int versionCode = 1;
		try {
			versionCode = getActivityInstance().getPackageManager().getPackageInfo(getActivityInstance().getPackageName(), 0).versionCode;
		} catch (Exception ex) {

		}
		return versionCode;
	}

	public static String getVersionName() {
		// Stays null when the package lookup fails.
		String versionName = null;
		try {
			versionName = getActivityInstance().getPackageManager().getPackageInfo(getActivityInstance().getPackageName(), 0).versionName;
		} catch (Exception ex) {

		}
		return versionName;
	}

	/**
	 * 查询获取web内容
	 * 
	 * @return
	 */
	public static String getWebInfo(String urlString) {

		// Returns the whole response body, or null on any error such as a bad URL, a timeout or an
		// I/O failure. The reader is closed in finally either way.
		BufferedReader in = null;
		String result = null;
		try {
			URL url = new URL(urlString);
			URLConnection connection = url.openConnection();
			// Connecting and reading each time out after 3000 ms.
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);

			InputStream urlStream = connection.getInputStream();

			in = new BufferedReader(new InputStreamReader(urlStream));

			String inputLine = "";

			StringBuffer sb = new StringBuffer("");

			// Lines are joined without separators, so a multi-line reply comes back as one line.
			while ((inputLine = in.readLine()) != null) {

				sb.append(inputLine);

			}

			result = sb.toString();

		} catch (Exception e) {
		} finally {

			try {

				if (in != null) {

					in.close();

				}
			} catch (Exception e) {

			}

		}

		return result;

	}

	/**
	 * 从远程申请IP地址
	 * 
	 * @param URLString
	 * @return
	 */
	public static String getWebIp(String URLString) {

		// Only a successful lookup is cached; a failure returns null and hits the network again on
		// the next call.
		if (IP != null) {
			return IP;
		}
		String ipInfo = getWebInfo(URLString);

		// Text that does not contain "ip" is rejected before parsing.
		if (ipInfo == null || "".equals(ipInfo) || ipInfo.indexOf("ip") < 0) {

			return null;

		}

		Map<String, String> map = parseWebInfo(ipInfo);

		String ip = map.get("ip");

		if (ip != null && !"".equals(ip)) {

			IP = ip;

		}

		return IP;

	}

	/**
	 * 验证ip的有效性
	 * 
	 * @return
	 */
	public static boolean isIp(String ip) {
		if (ip == null) {
			return false;
		}
		boolean ok = false;
		// Requires four groups of one to three digits, and each group must then be below 255 to
		// pass.
		if (ip.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
			String s[] = ip.split("\\.");
			if (Integer.parseInt(s[0]) < 255)
				if (Integer.parseInt(s[1]) < 255)
					if (Integer.parseInt(s[2]) < 255)
						if (Integer.parseInt(s[3]) < 255)
							ok = true;
		}
		return ok;
	}

	/**
	 * 判断用户是否开启WIFI
	 * 
	 */
	public static boolean isWifiConnected() {

		// True only when an active network exists and its type is Wi-Fi.
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivityInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
			if (netWorkInfo != null && netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 解析返回内容
	 */
	public static Map<String, String> parseWebInfo(String data) {
		data = data.replaceAll("\\{", "");
		data = data.replaceAll("\\}", "");
		data = data.replaceAll("\"", "");
		String s[] = data.split(",");
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < s.length; i++) {
			String key_value[] = s[i].split(":", -1);
			if (key_value[1].startsWith("\\u")) {
				map.put(key_value[0], ascii2native(key_value[1]));
			} else {
				map.put(key_value[0], key_value[1]);
			}
		}

		return map;

	}

	/**
	 * Cache目录
	 * 
	 * @param prefix
	 */
	public static void setCachePrefix(String prefix) {
		// A null prefix is ignored and the current SaveRes.PREFIX is kept.
		if (prefix != null) {
			SaveRes.PREFIX = prefix;
		}
	}

	
}
