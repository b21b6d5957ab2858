/*
 * Fetches a driving route via the inherited requestRoute and turns the outcome into a numeric
 * request state. In the finally block it passes any payload and that state to the TBT object from
 * tbtControl, so a report is attempted on success and on every caught failure.
 */
package com.autonavi.tbt.proguard;

import android.content.Context;

import com.amap.api.navi.ITBTControl;

/**
 * 驾车导航路线请求任务
 */
public final class DriveTbtTask extends RouteRequestTask {
    public DriveTbtTask(ITBTControl irTBTControl, Context irContext, String irParams,
            int irId, String irTaskTag, int irType, int irIndex,
            byte[] irData) {
        super(irTBTControl, irContext, irParams, irId, irTaskTag, irType, irIndex, irData);
    }
    @Override
	public final void runTask2() {
    	
    	byte[] bFinalDatas = null;
		int sRequestState = 2;
        try {
			bFinalDatas = this.requestRoute();
			if(bFinalDatas != null) {
				// A UTF-8 reply containing "status":"0" becomes state 13 and its bytes are
				// dropped, so receiveNetData never sees them.
				if (new String(bFinalDatas, "UTF-8").contains("\"status\":\"0\"")) {
					sRequestState = 13;
					bFinalDatas = null;
				} else {
					sRequestState = 1;
				}
				
			}

		}
		catch (AmapException e) {
			
			if (23 == e.b()) { 
				sRequestState = 3;
			}else {
				sRequestState = 2;
			}
			
			ErrorLogger.b(e, "TBTTask", "runTask()");
		}
        catch (Throwable e) {
				bFinalDatas = null;
				sRequestState = 2;
				e.printStackTrace();
				ErrorLogger.b(e, "TBTTask", "runTask()");
		}
        finally {
        	try {
    			if(this.tbtControl != null && this.tbtControl.getTBT() != null) {
    				// Only state 13 with requestType 1 reports 4 to the TBT and 13 to the frame;
    				// state 13 with another type reports 13 with no data.
    				if ((sRequestState == 13) & (requestType == 1))
    				{
    					tbtControl.getTBT().setNetRequestState(requestType,
								requestIndex, 4);
    					tbtControl.getFrameForTBT().setRouteRequestState(13);
    				}
    				else{
    					if (bFinalDatas != null) {
    						tbtControl.getTBT().receiveNetData(requestType, requestIndex, bFinalDatas, bFinalDatas.length);
    					}
    					tbtControl.getTBT().setNetRequestState(requestType, requestIndex, sRequestState);
    				}
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
		}
    }
}
