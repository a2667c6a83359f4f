/*
 * Sends tracking requests without waiting for them. sendThreadPlatform starts a new thread that
 * gets an IP through JzmySystemKit from the ip_url resource and fills it into both the URL and a
 * separate signing string. It then appends the lowercased MD5 of the signing string as the sign
 * parameter and issues the GET through sendPlatform, ignoring its result.
 */
package com.zensatra.jzmy.plugin;

import com.zensatra.jzmy.MainActivity;
import com.zensatra.jzmy.R;
import com.zensatra.jzmy.kit.JzmySystemKit;
import com.zensatra.jzmy.kit.LogKit;
import com.zensatra.jzmy.kit.MD5;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class JzAdTracking {

	private static MD5 md5 = new MD5();

	/**
	 * Blocking GET that reports its outcome as a string instead of throwing: ok_ plus the UTF-8
	 * body on status 200, error_send fail on any other status, or exception_ plus the exception
	 * text. The connection manager is shut down in every case. Android rejects network calls on
	 * the main thread, so run it on a worker thread.
	 */
	public static String sendPlatform(final String url) {
		
		String rtnStr = "";
		HttpClient httpClient = new DefaultHttpClient();

		try {
			HttpGet request = new HttpGet(url);
			HttpResponse response = httpClient.execute(request);
			int httpStatus = response.getStatusLine().getStatusCode();
			if(httpStatus == HttpStatus.SC_OK){
				String data = EntityUtils.toString(response.getEntity(), "utf-8");
				LogKit.debug("sendPlatform ok"+data);
				
				rtnStr = "ok_" + data;
			}
			else
			{
				LogKit.debug("sendPlatform fail "+httpStatus);
				rtnStr = "error_send fail";
			}
		} catch (Exception e) {
			LogKit.debug("sendPlatform fail "+e.toString());
			rtnStr = "exception_" + e.toString() ;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		return rtnStr;
	}
	
	public static void sendThreadPlatform(final String urlInfo, final String sign) {
		Thread thread = new Thread() {
			public void run() {
				try {
					String ip = JzmySystemKit.getWebIp(
							MainActivity.getActivity().getString(R.string.ip_url));
					
					String url = urlInfo.replace("ip=", "ip="+ip);
					String strSign = sign.replace("ip=", "ip="+ip);
					String sign_md5 = md5.encode(strSign);
					
					String signedUrl = url + "&sign=" + sign_md5.toLowerCase();
					
					LogKit.debug("run: sendThreadPlatform  url ==> " + signedUrl);
					
					sendPlatform(signedUrl);
					
				} catch (Exception e) {
					// Any failure, including a null sign or activity, is logged with the unsigned
					// URL, and no request is sent.
					LogKit.debug("sendErr e=" + e.toString() + "  ul=" + urlInfo);
				}
			}
		};
		thread.start();
	}
}
