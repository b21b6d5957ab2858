/*
 * Fetches a walking or riding route, chosen by requestType, and turns the outcome into a numeric
 * request state. In the finally block it passes any payload and that state to the WTBT object from
 * tbtControl.
 */
package com.autonavi.tbt.proguard;

import android.content.Context;

import com.amap.api.navi.ITBTControl;

/**
 * 步行及骑行导航路线请求任务
 */
public final class WalkTbtTask extends RouteRequestTask {
    public WalkTbtTask(ITBTControl irTBTControl, Context irContext, String irParams,
            int irId, String irTaskTag, int irType, int irIndex,
            byte[] irData) {
        super(irTBTControl, irContext, irParams, irId, irTaskTag, irType, irIndex, irData);
    }


    @Override
    public final void runTask2() {
        byte[] bFinalDatas = null;
		int sRequestState = 2;
        try {
        	// Type 1 uses requestRoute and 101 uses requestRidingRoute; any other type fetches
        	// nothing, so the state stays at 2 and no data is sent.
        	switch (requestType) {
			case 1:
				bFinalDatas = this.requestRoute();
				break;
			case 101:
				bFinalDatas = this.requestRidingRoute();
				break;
				
			default://暂时什么都不干
				bFinalDatas = null;
				break;
			}

			if(bFinalDatas != null){				
				if (new String(bFinalDatas, "UTF-8").contains("\"status\":\"0\"")) {
					sRequestState = 13;
					bFinalDatas = null;
				} else {
					sRequestState = 1;
				}
				
			}
		}
		catch (AmapException e) {
			
			// Code 23 from e.b() gives state 3; every other code gives 2.
			if (23 == e.b()) {
				sRequestState = 3;
			}else {
				sRequestState = 2;
			}
			
			ErrorLogger.b(e, "WalkTBTTask", "runTask()");
		}
		catch (Throwable e) {
				bFinalDatas = null;
				sRequestState = 2;
				e.printStackTrace();
				ErrorLogger.b(e, "WalkTBTTask", "runTask()");
		}
		finally {
    		try {

    			if (this.tbtControl != null && this.tbtControl.getWtbt() != null) {
    				// Unlike the driving task, state 13 is mapped to 4 here whatever requestType
    				// is.
    				if (sRequestState == 13) {
    					tbtControl.getWtbt().setNetRequestState(
    							requestType, requestIndex, 4);
    					tbtControl.getFrameForWTBT().setRouteRequestState(13);
    				} else {
    					if (bFinalDatas != null) {
    		        		// 数据过短时只回传一个字节并标记请求失败
    		        		if(bFinalDatas.length<=10){
    		            		// A 10-byte reply sends one zero byte with state 2 and returns
    		            		// before the computed state is reported; an 11-byte reply is
    		            		// passed whole.
    		            		tbtControl.getWtbt().receiveNetData(requestType, requestIndex, new byte[1], 1);
    		    				tbtControl.getWtbt().setNetRequestState(requestType, requestIndex, 2);
    		            		return;
    		            	}
    		        		
    						tbtControl.getWtbt().receiveNetData(requestType, requestIndex, bFinalDatas, bFinalDatas.length);
    					}	    					
    					tbtControl.getWtbt().setNetRequestState(requestType, requestIndex, sRequestState);
    				}
    			}

    		} catch (Exception e) {
    			e.printStackTrace();
    		}
		}
    }
}
