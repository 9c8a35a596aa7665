/*
 * Wraps the app's HTTP traffic: text GET and POST requests through Apache HttpClient, image
 * downloads through HttpURLConnection, and sorting of the active network into a small set of
 * states. getStates writes the shared static states field, which httpGet, httpPost and
 * getConnection then read to decide whether to route through the system default proxy.
 * getConnection reads that field without refreshing it, so it sees whatever the last getStates
 * call left. httpPost wraps its payload in an XML envelope built by getRequstStr under lockObj,
 * sends it, and decodes the reply with getString, which may gunzip it. httpGet reports failures as
 * an empty string, while httpPost throws them.
 */
package com.garvolio.garvolioFM_300000989.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.garvolio.garvolioFM_300000989.config.Preferences;
import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.util.DMUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 网络相关,访问网络连接
 */
public class NetWork {
	
	public final static int NET_TIP = 254;
	
	public final static int NET_UNABLE = 252;
	
	public final static int NET_CONNCTION_ERROR = 253;
	
    /**
     * Connect timeout in milliseconds, applied by httpGet, httpPost and getConnection.
     */
    public final static int ConnectionTimeout = 25000;
    
    /**
     * tcp读数据超时时间
     */
	public static int SoTimeout = 15 * 1000;
	
	public static int LogSoTimeout = 5 * 1000;
	
	public static int ConnectPort = 0x00000003;

	public static int ReconnectTimes = 0x00000000;
    
    /**
     * Socket buffer size in bytes, given to both HttpClient requests.
     */
    public final static int SocketBufferSize = 10240;
    
    //0:wifi,1:2g/3g,-1:no net;2:cmnet,3:wap
    public static int states = 0;
    
	/**
	 * Guards the shared header buffer so that concurrent getRequstStr and resetHeader calls do not
	 * interleave.
	 */
	private final static Object lockObj = new Object();
	
	private static final String TAG = "Network".intern();
	
	/**
	 * Name of the request header that getConnection fills with the current formatted system time.
	 */
	private static final String X_SENT_TIME = "X-SentTime"; 

	
	/**
	 * XML request header prefix; it is rebuilt from SystemConfig on every getRequstStr call and
	 * only touched while lockObj is held.
	 */
	private static StringBuffer header = null;
	
	/**
	 * Sent inside the <zt> element of every request envelope.
	 */
	private static String zipStr = "gzip";
	
	private static int time = 0;
	
    //代理协议
    private static final String PROXY_HTTP = "http";
	
	/**
	 * HTTP GET请求
	 * 
	 * @param context
	 * @param url
	 * @return String
	 */
	public static String httpGet(Context context, String url){
		// Stays empty if the request fails before reading starts, so callers cannot tell an error
		// from an empty body.
		String result = "";
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Escapes spaces, angle brackets and pipes by hand before HttpGet parses the URL; for
			// example 'a b|c' becomes 'a%20b%7Cc'. Other reserved characters pass through
			// unchanged.
			url = url.replaceAll(" ", "%20");
			url = url.replaceAll("\\<", "%3C");
			url = url.replaceAll("\\>", "%3E");
			url = url.replaceAll("\\|", "%7C");
			URLEncoder.encode(url, "utf-8");
			HttpGet get = new HttpGet(url);
			HttpParams httpParams = new BasicHttpParams();
			
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);	
			HttpProtocolParams.setContentCharset(httpParams, "utf-8");
			HttpProtocolParams.setHttpElementCharset(httpParams, "utf-8");
			// Falls back to a single space when SystemConfig has no user agent.
			HttpProtocolParams.setUserAgent(httpParams, SystemConfig.getUserAgent() == null ? " " :  SystemConfig.getUserAgent());			
			HttpProtocolParams.setUseExpectContinue(httpParams, true);
			HttpClientParams.setRedirecting(httpParams,true);
			HttpConnectionParams.setConnectionTimeout(httpParams, ConnectionTimeout);
			HttpConnectionParams.setSoTimeout(httpParams, SoTimeout);
			HttpConnectionParams.setSocketBufferSize(httpParams, SocketBufferSize);
			get.setParams(httpParams);
			// Refreshes the shared states field before the proxy decision below.
			getStates(context);
			// Any non-Wi-Fi state, including -1, goes through the system default proxy when one is
			// set; Wi-Fi (0) always connects directly.
			if (!DMUtil.isEmpty(Proxy.getDefaultHost()) && states != 0) {
				HttpHost proxy = new HttpHost(Proxy.getDefaultHost(),
						Proxy.getDefaultPort(), PROXY_HTTP);
				httpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				httpClient.getParams().setParameter("Connection", "Keep-Alive");
			}

			StringBuffer sb = null;
			try {
				HttpResponse response = httpClient.execute(get);
				HttpEntity httpEntity = response.getEntity();
				InputStream input = httpEntity.getContent();
				BufferedReader reader = null;
				
				// Decodes with the platform default charset and joins lines without their line
				// breaks, so a multi-line body comes back as one line.
				reader = new BufferedReader(new InputStreamReader(input));
				
			    String line = "";  
			    
			    sb = new StringBuffer("");  
			    
			    while ((line = reader.readLine()) != null) {  
			        sb.append(line);  
			    }  
			} catch (IllegalStateException e) {  
			    // An IllegalStateException mid-read keeps the lines appended so far; an
			    // IOException from readLine instead reaches the outer catch and leaves result
			    // empty.
			    e.printStackTrace();
			}
			// 读取中断时返回已读到的内容
			if (sb != null) {
			    result = sb.toString();  
			}
			    
		} catch (ClientProtocolException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
    /**
     * HTTP POST请求方式
     * 
     * @return
     * @throws URISyntaxException
     * @throws IOException
     */
    public static String httpPost(Context context, String inUrl, String params, String xml,
            boolean mustConnect) throws URISyntaxException, IOException {
        // Returned unchanged when the network checks below refuse to send.
        String strResult = "";
        HttpContext httpContext = new BasicHttpContext();
        URL url = new URL(inUrl);
        HttpPost post = new HttpPost(url.toURI());

        HttpParams httpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, "utf-8");
        // params serves as the charset name for header elements, for the request entity and as
        // getString's encoding argument.
        HttpProtocolParams.setHttpElementCharset(httpParams, params);
        HttpProtocolParams.setUserAgent(httpParams, SystemConfig.getUserAgent() == null ? " " :  SystemConfig.getUserAgent());
        HttpProtocolParams.setUseExpectContinue(httpParams, true);
        HttpClientParams.setRedirecting(httpParams,true);
        HttpConnectionParams.setConnectionTimeout(httpParams, ConnectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, SoTimeout);
        HttpConnectionParams.setSocketBufferSize(httpParams, SocketBufferSize);
        post.setParams(httpParams);
        
        // The envelope is built before the network checks, so it is built even when nothing ends
        // up being sent.
        String requstStr = getRequstStr(context, xml);
        HttpEntity reqEntity = new StringEntity(requstStr, params);
        post.setEntity(reqEntity);
        
        HttpResponse response = null;
        try {
            getStates(context);
            Boolean isConnect = isNetworkerConnect(context);
            

            Log.d(TAG, "httpPost>>netType:" + states + ";isConnect:" + isConnect + ";host: " + Proxy.getDefaultHost()+";port: "+Proxy.getDefaultPort());
            // Gives up with an empty string when there is no network, when the active network is
            // not connected, or when the caller allows skipping and the network is not Wi-Fi.
            // Example: states 1, connected and mustConnect false returns '' without sending.
            if (states < 0 || !isConnect || (!mustConnect && (states != 0))) {
                return strResult;
            }
            
            HttpClient httpClient = new DefaultHttpClient();
            
            String host = Proxy.getDefaultHost();
            // Unlike httpGet, only the wap state (3) uses the proxy; the cmnet and plain mobile
            // states connect directly.
            if (!DMUtil.isEmpty(host) && states == 3) {
                HttpHost proxy = new HttpHost(host, getProxyPort(host), PROXY_HTTP);
                httpClient.getParams().setParameter(
                        ConnRoutePNames.DEFAULT_PROXY, proxy);
                httpClient.getParams().setParameter("Connection", "Keep-Alive");
            }

            // Each call uses a new client and a new context, so nothing carries over from one post
            // to the next.
            response = httpClient.execute(post, httpContext);
            Log.d(TAG, "httpPost>>executing connect default network successful");
        } catch (IOException e) {
            Log.d(TAG, "httpPost>>executing connect network...error:" + e.toString(), e);
            // I/O failures propagate to the caller as they are; any other exception is logged and
            // becomes the null-response IOException below.
            throw e;
        } catch (Exception e) {
            Log.d(TAG, "httpPost>>executing connect network...error:" + e.toString(), e);
            response = null;
        }
        
        if (response == null) {
            throw new IOException(" http response null ");
        }
        
        // Any status other than 200, including other 2xx codes, becomes a ClientProtocolException
        // and the body is not read.
        if (response.getStatusLine().getStatusCode() != 200) {
            Log.d(TAG, "httpPost>>response statusCode:" + response.getStatusLine().getStatusCode());
            throw new ClientProtocolException(" http response protocol error ");
        }
        
        HttpEntity httpEntity = response.getEntity();

        if (httpEntity != null) {
            Log.d(TAG, "Response content length: " + httpEntity.getContentLength());
            // The third argument is non-null only when Content-Encoding is gzip, which sends
            // getString into its gzip branch.
            strResult = getString(httpEntity.getContent(), params, getContentCharSet(httpEntity));
        } 
        if (httpEntity != null) {
            // Releases whatever content remains on the connection.
            httpEntity.consumeContent();
        }
        return strResult;
    }

    private static int getProxyPort(String host) {
        // A proxy host equal to this literal address is always contacted on port 80; any other
        // host uses the system default proxy port.
        if("10.0.0.172".equals(host)){
            return 80;
        }else{
            return Proxy.getDefaultPort();
        }
    }

    /**
     * Returns the raw Content-Encoding value when it is gzip, ignoring case and surrounding
     * whitespace, and otherwise returns null. For example, ' GZIP' returns ' GZIP'. Despite the
     * name, the result is never a charset.
     */
    private static String getContentCharSet(final HttpEntity entity) throws ParseException {
        String charset = null;
        if (entity.getContentEncoding() != null) {
            String contentType = entity.getContentEncoding().getValue();
            if ("gzip".equals(contentType.toLowerCase().trim())) {
                charset = contentType;
            }
        }
        return charset;
    }

    /**
     * Reads the whole stream as UTF-8 whatever strEncoding holds, and decides on decompression by
     * peeking at the first byte. In every branch a first byte of 1 means the rest is gunzipped and
     * 0 means the rest is read plain, with that byte dropped in both cases. Any other first byte
     * is pushed back: the stream is read plain unless content_encoding contains gzip, in which
     * case the whole stream is gunzipped.
     */
    private static String getString(InputStream ins, String strEncoding, String content_encoding) throws IOException {
        StringBuffer out = new StringBuffer();
        char[] b = new char[1024];
        
        InputStreamReader in = null;
        BufferedInputStream buffIn = null;
        GZIPInputStream gzipIn = null;
        
        String charsetName = "UTF-8";
        byte[] firstBytes = new byte[1];
        try {
            buffIn = new BufferedInputStream(ins);
            int flag = 0;
            if (content_encoding == null) {
                // mark(1) lets the single peeked byte be pushed back by reset in the fallback
                // branch.
                buffIn.mark(1);
                flag = buffIn.read(firstBytes, 0, 1);
                // On an empty stream flag is -1, in stays null and the method returns an empty
                // string.
                if (flag > 0) {
                    if (firstBytes[0] == 1) {
                        gzipIn = new GZIPInputStream(buffIn);
                        in = new InputStreamReader(gzipIn, charsetName);
                    } else if (firstBytes[0] == 0) {
                        in = new InputStreamReader(buffIn, charsetName);
                    } else {
                        buffIn.reset();
                        in = new InputStreamReader(buffIn, charsetName);
                    }
                }
            } else if (content_encoding.toLowerCase().indexOf("gzip") > -1) {
                buffIn.mark(1);
                flag = buffIn.read(firstBytes, 0, 1);
                if (flag > 0) {
                    if (firstBytes[0] == 1) {
                        gzipIn = new GZIPInputStream(buffIn);
                        in = new InputStreamReader(gzipIn, charsetName);
                    } else if (firstBytes[0] == 0) {
                        in = new InputStreamReader(buffIn, charsetName);
                    } else {
                        // Pushes the byte back so that GZIPInputStream sees the stream from its
                        // first byte.
                        buffIn.reset();
                        gzipIn = new GZIPInputStream(buffIn);
                        in = new InputStreamReader(gzipIn, charsetName);
                	}
                }
            } else {
                // Any encoding other than gzip is handled exactly like no encoding at all.
                buffIn.mark(1);
                flag = buffIn.read(firstBytes, 0, 1);

                if (flag > 0) {
                    if (firstBytes[0] == 1) {
                        gzipIn = new GZIPInputStream(buffIn);
                        in = new InputStreamReader(gzipIn, charsetName);
                    } else if (firstBytes[0] == 0) {
                        in = new InputStreamReader(buffIn, charsetName);
                    } else {
                        buffIn.reset();
                        in = new InputStreamReader(buffIn, charsetName);
                    }
                }
            }
            
            int size = 0;
            if (in != null) {
                // Appends chunks of up to 1024 chars until the end of the stream.
                while ((size = in.read(b)) != -1) {
                    out = out.append(b, 0, size);
                }
            }
        } finally {
            // Closes the reader, the gzip stream and the buffer separately, each in its own guard,
            // so a failing close does not skip the others.
            if(in != null){
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(gzipIn != null){
                try {
                    gzipIn.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(buffIn != null){
                try {
                    buffIn.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return out.toString();
    }


	/**
	 * 
	 * 拼接xml包头
	 * @param obj 请求xml数据中间部分      
	 * @return 如果不为空，返回请求协议报文，否则返回null
	 */
	private static String getRequstStr(Context ctx, String obj){
		// Stays null when obj is null, so no envelope is built.
		String result = null;
		//判断报文内容是否为空
		if(null != obj){
			String version;
			// 线程锁
			synchronized (lockObj) {
				//每次都重新拼接报文头
				if (header != null)
				{
					// Discards any previous header so that each call picks up the current session,
					// user and version values.
					header = null;
				}
				if( header == null)
				{
					header = new StringBuffer();
					
					// Channels flagged by SystemConfig send the alternate client version in <cv>.
					if (SystemConfig.isUseGarvolioMusicClientVersion(ctx)) {
						// 特殊渠道号
						version = SystemConfig.getGarvolioMusicClientVersion();

					} else {
						// 非特殊渠道
						version = SystemConfig.getClientVersion();

					}

					header.append("<c><srqh><cv>");
					header.append(version);
					header.append("</cv><ua>");
					//the Cdata fragment can be used to include characters such as '' " '<>'and'&'
					// 在<![CDATA[与]]>之间的所有内容都会被原样解释,可以使用"<![CDATA[<br>]]>"来表示一个分行
					header.append("<![CDATA[" + SystemConfig.getUserAgent() + "]]>");
					header.append("</ua><cn>");
					// Values are appended raw, so a null from SystemConfig appears as the text
					// 'null' in the XML.
					header.append(SystemConfig.getPhoneNumber(ctx));
					header.append("</cn><uid>");
					header.append(SystemConfig.getUid(ctx));
					header.append("</uid><sid>");

					header.append(SystemConfig.getSessionId(ctx));
					header.append("</sid><cc>");
					header.append(SystemConfig.getChannelCode());
					header.append("</cc><lc>");
					header.append(SystemConfig.getLC());
					header.append("</lc><pc>");
					header.append(SystemConfig.getProductCode());
					
					header.append("</pc><zt>").append(zipStr).append("</zt>")
							.append("</srqh>");
					
				}
			
			// The envelope is the header, then the caller's fragment, then the closing tag; for
			// example obj '<x/>' yields '<c><srqh>…</srqh><x/></c>'. It is built inside the lock
			// so that another thread cannot replace header mid-copy.
			StringBuffer body = new StringBuffer();
			body.append(header);
			body.append(obj);
			//</c> 代表请求报文包尾结束
			body.append("</c>");
			result = body.toString();
			}
		}
		return result;
	}

	/**
	 * 获取联网状态.
     *
	 * @param context
	 *            上下文
	 * @return int -1:没有联网,0:wifi,1:2g/3g,2:cmnet,3:wap
	 */
	public static int getStates(Context context) {

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm != null){
			tm.getNetworkType();
		}
		// Without a TelephonyManager the previous states value is returned unchanged.
		if(tm != null){
			if (info != null) {
				if (info.getType() == (ConnectivityManager.TYPE_WIFI)) {
					states = 0;
				} else {
					// A mobile network with no extra info also leaves the previous value in place.
					if(info.getExtraInfo() != null){
						// Extra info containing 'wap' anywhere wins over an exact 'cmnet' match;
						// for example 'cmwap' gives 3, 'CMNET' gives 2 and 'uninet' gives 1.
						if (info.getExtraInfo() != null && info.getExtraInfo().toLowerCase().indexOf("wap") != -1) {
				    		// 蜂窝网路
				    		states = 3;
				    	} else if (info.getExtraInfo() != null && info.getExtraInfo().toLowerCase().equals("cmnet")) {
				    		states = 2;
				    	} else {
							states = 1;
						}
					}
				}
			} else {
				states = -1;
			}
		}
		return states;
	}
	
	/**
	 * 获取联网状态.
	 * 
	 * @param context
	 *            上下文
	 * @return String
	 */
	public static String getNetTypeName(Context context) {
		String netType;
		// getStates also updates the shared states field as a side effect.
		switch (getStates(context)) {
		case 0:
			netType = "WIFI";
			break;
		case 1:
			netType = "3G";
			break;
		case 2:
		case 3:
			netType = "GPRS";
			break;
		// -1 (no network) and any unknown value also report WIFI.
		default:
			netType = "WIFI";
			break;
		}
		return netType.toUpperCase();
	}

	/**
	 * 验证网络是否连接
	 * @param context
	 * @return true 连接，false 未连接
	 */
	public static boolean isNetworkerConnect(Context context) {

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();

		// True only when an active network is connected right now.
		return (info != null && info.isConnected());
	}
	
	/**
	 * 验证网络是否为WIFI
	 * @param context
	 * @return
	 */
	public static boolean isWifiNetConnect(Context context) {

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();

		// Mobile connections return false even when they are connected.
		return (info != null && info.isConnected() && info.getType() == (ConnectivityManager.TYPE_WIFI));
	}
	
	/**
	 * 重置报文头
	 */
	public static void resetHeader(){
		// Takes the same lock as getRequstStr so that clearing cannot race with a rebuild; the
		// next request builds the header again.
		synchronized (lockObj) {
		   header = null;
		}
	}

    /**
     * 获取网络图片
     * 
     * @param srcURL
     * @param context
     * @param isAblum  是否是专辑图标
     * @param originUrl  原始url
     * @return
     */
    public static Bitmap getRemoteBitMap(String srcURL, Context context,boolean isAblum, String originUrl) throws IOException {
        Bitmap bitmap = null;
        // Returns null without touching the URL when offline.
        if (!isNetworkerConnect(context)) {
            return null;
        }
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            if (srcURL != null) {
                // Decodes percent escapes before connecting, so srcURL may arrive encoded.
                srcURL = URLDecoder.decode(srcURL);
                if (context != null) {
                    conn = getConnection(srcURL, context);
                }
                if (conn != null) {
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.connect();
                    // 从服务器获得一个输入流
                    in = conn.getInputStream();
                    // decodeStream returns null when the body is not a decodable image, and then
                    // nothing is saved.
                    bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        // Caches the image under the MD5 of originUrl, not srcURL, in either the
                        // album folder or the radio-list icon folder.
                        if(isAblum) {
                            DMUtil.saveBitMapToLocal(bitmap, Preferences.downLoadAlbumPath, DMUtil.getMd5(originUrl));
                        }else {
                            DMUtil.saveBitMapToLocal(bitmap, Preferences.radiolistIconPath, DMUtil.getMd5(originUrl));
                        }
                    }
                }
            }
        } catch (IOException e) {
            // I/O errors propagate; any other exception is printed, and the method then returns
            // whatever bitmap had already been decoded, or null.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return bitmap;
    }
	
    /**
     * 取到连接
     * @param url
     * @param ctx
     * @return
     */
    public static HttpURLConnection getConnection(String url, Context ctx){
        HttpURLConnection httpURLConn = null;
        
        String proxyUrl = Proxy.getDefaultHost();
        try {
            // Reads the shared states field without refreshing it, so the proxy choice reflects
            // the last getStates call; any non-Wi-Fi state with a default proxy host uses that
            // proxy.
            if (proxyUrl != null && states != 0) {
                final java.net.Proxy proxy = new java.net.Proxy(
                        java.net.Proxy.Type.HTTP, new InetSocketAddress(
                                Proxy.getDefaultHost(), Proxy.getDefaultPort()));
                httpURLConn = (HttpURLConnection) new URL(url).openConnection(proxy);           
                httpURLConn.setRequestProperty("Connection", "Keep-Alive");
            } else {
                httpURLConn = (HttpURLConnection) new URL(url).openConnection();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Returns null for a malformed URL or a failed open, so callers must check the result.
            return null;
        }
        // Every connection returned here carries the send-time header and the shared connect and
        // read timeouts.
        httpURLConn.addRequestProperty(X_SENT_TIME, DMUtil.getSystemFormatData());
        httpURLConn.setDoInput(true);
        httpURLConn.setConnectTimeout(ConnectionTimeout);
        httpURLConn.setReadTimeout(SoTimeout);
        
        return httpURLConn;
    }
	/**
	 * 获取网络连接
	 * 
	 * @param ctx
	 *            上下文
	 * @param urlStr
	 *            URL
	 * @return HttpURLConnection
	 * @throws IOException, MalformedURLException 
	 */
	public static HttpURLConnection getCMWapConn(Context ctx, String urlStr, boolean mediaHttp) throws IOException,
			MalformedURLException {
		
		HttpURLConnection connection = null;
	    // Delegates to getConnection and returns null under the same conditions.
	    connection = getConnection(urlStr, ctx);
		return connection;
	}
}
