package com.autonavi.tbt.proguard;

import android.text.TextUtils;

import com.amap.api.navi.model.NaviLatLng;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Runs off the main thread: fetches a binary driving route for the given origins and waypoints
 * plus the controller's destination, then passes the bytes to the controller's handler.
 */
final class RouteRequestTask implements Runnable {
    final TbtControlImpl tbtControl;
    final List origins;
    final List wayPoints;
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
            params
                .put(
                    "destination",
                    RouteRequestTask.this.tbtControl.destination
                        .getLongitude()
                        + ","
                        + RouteRequestTask.this.tbtControl.destination
                            .getLatitude());
            params.put("output", "binary");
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

            // ts is taken separately from the timestamp passed to sign, so the two may differ.
            String ts = SecurityUtil.instance.timestamp();
            String scode = SecurityUtil.instance.sign(
                RouteRequestTask.this.tbtControl.context, SecurityUtil.instance.timestamp(),
                SecurityUtil.instance.buildSignContent(params));
            params.put("ts", ts);
            params.put("scode", scode);
            return params;
          }

          // Formats points as "lon,lat" separated by the given delimiter. A null or empty list
          // gives an empty string. The trailing delimiter is removed by dropping one character,
          // which only works for one-character delimiters.
          private String join(List paramList, String paramString) {
            if ((paramList == null) || (paramList.size() == 0)) {
              return "";
            }
            StringBuilder localStringBuilder = new StringBuilder();
            Iterator localIterator = paramList.iterator();
            while (localIterator.hasNext()) {
              NaviLatLng localNaviLatLng = (NaviLatLng) localIterator.next();
              localStringBuilder.append(localNaviLatLng.getLongitude() + ","
                  + localNaviLatLng.getLatitude());
              localStringBuilder.append(paramString);
            }
            String str = localStringBuilder.toString();
            if ((!TextUtils.isEmpty(str)) && (str.endsWith(paramString))) {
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
        tbtControl.routeStrategy = strategy;
        // A body under 100 bytes is read as a status reply rather than route data. For error codes
        // the task reports the state and returns, so no handler message is sent.
        if ((responseData != null) && (responseData.length < 100)) {
          NaviUtils.RouteResponse routeResp = NaviUtils.parseRouteResponse(responseData);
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
      // Reached on success, on a short reply whose status is not 0, and on exceptions (with null
      // data), so the handler always decides the final state.
      if (tbtControl.handler != null)
        tbtControl.handler.obtainMessage(3, responseData)
            .sendToTarget();
    }
  }
