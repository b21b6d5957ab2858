package com.autonavi.tbt.proguard;

import android.content.Context;

import com.amap.api.navi.ITBTControl;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds one route request from the stored parameters and sends it over HTTP; subclasses decide
 * which request to run and report the result in runTask2.
 */
public class RouteRequestTask extends BaseTask {
	String requestParams = null;
	private int requestId = 0 ;
	private String requestTag = null;
	int requestType = 0;
	int requestIndex = 0;
	private byte[] requestData = null;
	
	public ITBTControl tbtControl = null;
	
	/**
	 * Timeouts are static, so a setter call changes every task created afterwards, not just one
	 * instance.
	 */
	private static int readTimeout  = 30000;
	private static int connectTimeout  = 30000;
    private HttpRequester netManager = null;
    Context context = null;
    private String xInfoHeader = null;
    
	public RouteRequestTask(ITBTControl tbtControl, Context irContext, String irParams, int irId, String irTaskTag, int irType, int irIndex, byte[] irData) {
		// An AmapException from building the SDK info is swallowed, so construction always
		// continues.
		try {
			new SdkInfo.SdkInfoBuilder("navi", "1.9.4", 
    				"AMAP_SDK_Android_NAVI_1.9.4").a(NaviUtils.a()).a(); 
		}
		catch (AmapException e1) {
	
		}
		// The X-INFO header value is computed once here and reused by every requestRoute call on
		// this task.
		xInfoHeader = SecurityUtil.instance.b(irContext);
		
		this.tbtControl = tbtControl;
		this.requestParams = irParams;
		this.requestId = irId;
		this.requestTag = irTaskTag;
		this.requestType = irType;
		this.requestIndex = irIndex;
		this.requestData = irData;
		this.netManager = HttpRequester.c();
		this.context  = irContext;
	}
	
	public static void setReadTimeout(int readTimeout) {
		RouteRequestTask.readTimeout = readTimeout;
	}
	
	public static void setConnectTimeout(int connectTimeout) {
		RouteRequestTask.connectTimeout = connectTimeout;
	}
	

	@SuppressWarnings("deprecation")
	public final byte[] requestRoute()throws AmapException{
		byte[] bFinalDatas = null;
        final Map<String, String> param = new HashMap<String, String>();
        HttpRequest2 req = new HttpRequest2();
		req.a(connectTimeout);
        req.b(readTimeout);
		try {
			byte[] data = NaviUtils.a(requestParams, requestId+"", requestData,requestTag);

            param.clear();
            param.put("X-INFO", xInfoHeader);
            // Locale.US keeps the formatted header independent of the device locale.
            String platinfo = String.format(Locale.US, "platform=Android&sdkversion=%s&product=%s", "1.9.4","navi");
            param.put("platinfo", platinfo);
    	    param.put("logversion","2.1");
    	    
    	    param.put("KEY", NaviUtils.a(this.context));
    	    
            // The ts value must be the same one passed into the scode computation, so both are
            // taken from this single call.
            String sts = SecurityUtil.instance.a();
            String sscode = SecurityUtil.instance.a(this.context, sts, "key=" + NaviUtils.a(this.context));
            param.put("ts", sts);
            param.put("scode", sscode);
            
            req.a = param;
			// Type 1 maps to proxy id 1001; every other type is sent with its own number as the
			// id.
			if(requestType == 1) {
				req.b = "https://restapi.amap.com/v3/proxy/sdk?id=1001";	
			}else {
				req.b = "https://restapi.amap.com/v3/proxy/sdk?id="+requestType;
			}
			req.a(SecurityUtil.instance.c(this.context));
			req.c = data;
			bFinalDatas = HttpRequester.a(req);

		}catch (AmapException e) {
			throw e;
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return bFinalDatas;
	}
	

	@Override
	public void runTask2() {

	}

	/**
	 * Riding route request; unlike requestRoute, every failure, including AmapException, is caught
	 * and null is returned.
	 */
	public final byte[] requestRidingRoute()throws AmapException{
		byte[] bFinalDatas = null;
		try {

			ApiRequest req = new ApiRequest() {
				
				@Override
				public final String a() {
					return "https://restapi.amap.com/v3/direction/riding";
				}
				
				@Override
				public final Map<String, String> b() {
					Map<String, String> head = new HashMap<String, String>();
					
					// Headers are rebuilt on each call instead of reusing the header stored in the
					// constructor.
					String sInfo = SecurityUtil.instance.b(context);
					String platinfo = String
							.format(Locale.US, "platform=Android&sdkversion=%s&product=%s",
									"1.9.4", "navi");
					head.put("platinfo", platinfo);
					head.put("X-INFO", sInfo);
					head.put("logversion", "2.1");
					
					return head;
				}
				
				@Override
				public final Map<String, String> c() {
					String origin="", destination="";
					// Takes the text after the last '=' of each matching pair, e.g.
					// "origin=116.3,39.9" gives "116.3,39.9"; a missing key leaves an empty value.
					String[] tmp = requestParams.split("&");
					for(int i=0;i<tmp.length;i++) {
						String logInfo = tmp[i];
						if(logInfo.contains("origin=")) {
							origin = logInfo.substring(
									logInfo.lastIndexOf("=") + 1,
									logInfo.length());
						}					
						if(logInfo.contains("destination=")) {
							destination = logInfo.substring(
									logInfo.lastIndexOf("=") + 1,
									logInfo.length());
						}
					}
					HashMap<String, String> requestContentMap = new HashMap<String, String>();
					requestContentMap .put("origin", origin);
					requestContentMap .put("destination", destination);
					requestContentMap .put("output", "binary");
					requestContentMap .put("key", NaviUtils.a(context));
					requestContentMap .put("version", "2.5");
					
					// scode is computed over the map before ts and scode themselves are added, so
					// the order of these puts matters.
					String sts = SecurityUtil.instance.a();
		            String sscode = SecurityUtil.instance.a(context, sts, SecurityUtil.instance.b(requestContentMap));          
		            requestContentMap .put("ts", sts);
					requestContentMap .put("scode", sscode);
					
					return requestContentMap ;
				}

			};
			HttpRequester.b();
			bFinalDatas = HttpRequester.d(req);

		}catch (Throwable e) {
			e.printStackTrace();
		}
		return bFinalDatas;
	}
}
