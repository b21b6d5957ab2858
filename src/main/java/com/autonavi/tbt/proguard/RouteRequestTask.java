/*
 * Builds signed requests to the route web service and returns or forwards the raw response bytes.
 * Built with the four-argument constructor, the object is a Runnable: run() sends a driving
 * request for the stored origins and waypoints plus the controller's destination. A short error
 * reply becomes a request state; any other reply is posted as message 3 to the controller's
 * handler, which pushes the bytes into the driving engine. Built with the eight-argument
 * constructor, requestRoute() posts the prepared body to a proxy endpoint and requestRidingRoute()
 * turns the stored parameter string into a riding request; both return the bytes to the caller.
 */
package com.autonavi.tbt.proguard;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.navi.ITBTControl;
import com.amap.api.navi.model.NaviLatLng;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Two forms. With the TbtControlImpl constructor, a Runnable for TbtControlImpl.calculateDriveRoute:
 * Runs off the main thread: fetches a binary driving route for the given origins and waypoints
 * plus the controller's destination, then passes the bytes to the controller's handler.
 *
 * With the ITBTControl constructor, the base of DriveTbtTask and WalkTbtTask:
 * Builds one route request from the stored parameters and sends it over HTTP; subclasses decide
 * which request to run and report the result in runTask2.
 */
public class RouteRequestTask extends BaseTask implements Runnable {
    /**
     * Set by both constructors; the interface form casts its argument, so it must be given a
     * TbtControlImpl.
     */
    final TbtControlImpl tbtControl;
    /**
     * Start points of a driving request; null in the eight-argument form.
     */
    final List origins;
    final List wayPoints;
    /**
     * Sent to the service and copied into the controller's routeStrategy, which the handler later
     * maps to route ids.
     */
    final int strategy;

    RouteRequestTask(TbtControlImpl tbtControl, List origins,
        List wayPoints, int strategy) {
      this.tbtControl = tbtControl;
      this.origins = origins;
      this.wayPoints = wayPoints;
      this.strategy = strategy;
    }

    @Override
    public final void run() {
      // Stays null if the request throws, so the handler then receives null and reports state 2.
      byte[] responseData = null;
      try {
        HttpRequester.init();
        responseData = HttpRequester.execute(new ApiRequest() {
          @Override
          public final Map<String, String> getHeaders() {
            Map<String, String> headers = new HashMap();
            String xInfo = SecurityUtil.instance
                .getXInfo(RouteRequestTask.this.tbtControl.context);
            headers.put("platinfo", String.format(Locale.US,
                "platform=Android&sdkversion=%s&product=%s", new Object[] {
                    "1.9.4", "navi"}));
            headers.put("X-INFO", xInfo);
            headers.put("logversion", "2.1");
            return headers;
          }

          @Override
          public final Map<String, String> getParams() {
            Map params = new HashMap();
            params.put("origin", join(origins, "|"));
            params.put("waypoints", join(wayPoints, ";"));
            // Longitude comes first, the same order join uses for the other points.
            params
                .put(
                    "destination",
                    RouteRequestTask.this.tbtControl.destination
                        .getLongitude()
                        + ","
                        + RouteRequestTask.this.tbtControl.destination
                            .getLatitude());
            params.put("output", "binary");
            // Plate fields are sent only when set; setCarNumber keeps them both empty or both
            // filled.
            if (!TextUtils
                .isEmpty(RouteRequestTask.this.tbtControl.carProvince)) {
              params.put("province", RouteRequestTask.this.tbtControl.carProvince);
            }
            if (!TextUtils
                .isEmpty(RouteRequestTask.this.tbtControl.carNumber)) {
              params.put("number", RouteRequestTask.this.tbtControl.carNumber);
            }
            params.put("key", NaviUtils
                .getApiKey(RouteRequestTask.this.tbtControl.context));
            params.put("version",
                RouteRequestTask.this.tbtControl.tbt.getRouteVersion());
            params.put("strategy",
                String.valueOf(RouteRequestTask.this.strategy));
            params.put("uuid",
                DeviceInfo.getUuid(RouteRequestTask.this.tbtControl.context));

            // ts is the same timestamp that is passed to sign.
            String ts = SecurityUtil.instance.timestamp();
            // The signature covers the parameters added above, so it is computed before ts and
            // scode join the map; a parameter put after this point is not part of the signed
            // content.
            String scode = SecurityUtil.instance.sign(
                RouteRequestTask.this.tbtControl.context, ts,
                SecurityUtil.instance.buildSignContent(params));
            params.put("ts", ts);
            params.put("scode", scode);
            return params;
          }

          // Writes each point as longitude,latitude plus the separator, then drops the final
          // character, which is exactly the trailing separator because both separators are one
          // character long. Example: (lat 39.9, lon 116.4) and (lat 31.2, lon 121.5) with '|' give
          // 116.4,39.9|121.5,31.2. A null or empty list gives an empty string.
          private String join(List points, String separator) {
            if ((points == null) || (points.size() == 0)) {
              return "";
            }
            StringBuilder sb = new StringBuilder();
            Iterator it = points.iterator();
            while (it.hasNext()) {
              NaviLatLng point = (NaviLatLng) it.next();
              sb.append(point.getLongitude() + ","
                  + point.getLatitude());
              sb.append(separator);
            }
            String str = sb.toString();
            if ((!TextUtils.isEmpty(str)) && (str.endsWith(separator))) {
              int length = str.length();
              str = str.substring(0, length - 1);
            }
            return str;
          }

          @Override
          public final String getUrl() {
            return "https://restapi.amap.com/v3/direction/driving";
          }
        });
        // Set before the reply is checked, so the handler, which runs later on its own thread,
        // maps this same strategy to route ids.
        tbtControl.routeStrategy = strategy;
        // A reply under 100 bytes is parsed as a possible status reply; longer replies, and short
        // ones whose status is not 0, fall through and are posted as route data.
        if ((responseData != null) && (responseData.length < 100)) {
          NaviUtils.RouteResponse routeResp = NaviUtils.parseRouteResponse(responseData);
          // Status 0 means an error reply: its info code picks state 18, 13, 16 or 17, or 2 for
          // any other code, and the method returns without posting.
          if (routeResp.getStatus() == 0) {
            int errorCode = routeResp.getInfoCode();
            switch (errorCode) {
              case 20000 :
              case 20001 :
                tbtControl.frameForTbt
                    .setRouteRequestState(18);
                return;
              case 10001 :
                tbtControl.frameForTbt
                    .setRouteRequestState(13);
                return;
              case 10012 :
                tbtControl.frameForTbt
                    .setRouteRequestState(16);
                return;
              case 10003 :
                tbtControl.frameForTbt
                    .setRouteRequestState(17);
                return;
              default :
                tbtControl.frameForTbt
                    .setRouteRequestState(2);
                return;
            }
          }
        }

      } catch (Throwable e) {
        e.printStackTrace();
      }
      // Reached on success, on a short non-error reply and after any exception; the bytes,
      // possibly null, go to RouteMessageHandler.handleMessage.
      if (tbtControl.handler != null)
        tbtControl.handler.obtainMessage(3, responseData)
            .sendToTarget();
    }

	String requestParams = null;
	private int requestId = 0 ;
	private String requestTag = null;
	int requestType = 0;
	int requestIndex = 0;
	private byte[] requestData = null;
	
	
	/**
	 * Shared by every instance; the setters below change them for all later requestRoute calls.
	 */
	private static int readTimeout  = 30000;
	private static int connectTimeout  = 30000;
    private HttpRequester netManager = null;
    Context context = null;
    private String xInfoHeader = null;
    
	/**
	 * The SDK info build result is not kept and an AmapException from it is ignored. The X-INFO
	 * header is computed once here for requestRoute, while requestRidingRoute computes its own.
	 */
	public RouteRequestTask(ITBTControl tbtControl, Context irContext, String irParams, int irId, String irTaskTag, int irType, int irIndex, byte[] irData) {
		try {
			new SdkInfo.SdkInfoBuilder("navi", "1.9.4", 
    				"AMAP_SDK_Android_NAVI_1.9.4").a(NaviUtils.a()).a(); 
		}
		catch (AmapException e1) {
	
		}
		xInfoHeader = SecurityUtil.instance.b(irContext);
		
		this.tbtControl = (TbtControlImpl) tbtControl;
		this.requestParams = irParams;
		this.requestId = irId;
		this.requestTag = irTaskTag;
		this.requestType = irType;
		this.requestIndex = irIndex;
		this.requestData = irData;
		this.netManager = HttpRequester.c();
		this.context  = irContext;
		this.origins = null;
		this.wayPoints = null;
		this.strategy = 0;
	}
	
	public static void setReadTimeout(int readTimeout) {
		RouteRequestTask.readTimeout = readTimeout;
	}
	
	public static void setConnectTimeout(int connectTimeout) {
		RouteRequestTask.connectTimeout = connectTimeout;
	}
	

	/**
	 * The body comes from NaviUtils.a over the stored params, id, data and tag, and the signature
	 * covers only 'key=' plus the API key. requestType 1 selects id 1001 in the URL; any other
	 * value is used directly, so 5 gives id=5. AmapException reaches the caller; any other failure
	 * is printed and null is returned.
	 */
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
            String platinfo = String.format(Locale.US, "platform=Android&sdkversion=%s&product=%s", "1.9.4","navi");
            param.put("platinfo", platinfo);
    	    param.put("logversion","2.1");
    	    
    	    param.put("KEY", NaviUtils.a(this.context));
    	    
            String sts = SecurityUtil.instance.a();
            String sscode = SecurityUtil.instance.a(this.context, sts, "key=" + NaviUtils.a(this.context));
            param.put("ts", sts);
            param.put("scode", sscode);
            
            req.a = param;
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
	 * Returns null when anything throws, AmapException included.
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
					// Takes the text after the last '=' in each '&'-separated piece:
					// origin=116.4,39.9&destination=116.5,39.8 gives 116.4,39.9 and 116.5,39.8. A
					// missing piece leaves its value empty.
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
					
					// Signed over the five parameters above, before ts and scode are added, as in
					// the driving request.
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
