/*
 * A target record with ids, arrival time, text fields and a GeneralPoint. current_type chooses
 * which coordinate system the point is read in. The A, B and C getters return the first three
 * dimension names and values of the point in that system, and when the point has fewer items the
 * names come from the system's own name list. updateValue rebuilds the point from two numbers,
 * according to the source type. toString and getObjectFromString round-trip through Base64 of the
 * Parcel form. current_type is not parcelled, so a decoded copy uses 1.
 */
package com.prilenix.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.prilenix.common.coordinate.point.DimenItem;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.coordinate.point.GeneralPointUtils;
import com.prilenix.common.utils.Utils;

import java.io.Serializable;
import java.util.List;

public class Target implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;
 
	private long recordID = -1; // 值<0表示这是一个新建数据
	
	// 0: 自定义坐标系, 1: 标准坐标系
	private int current_type = 1;
	
	/**
	 * Public field, also reached through getPoint and setPoint; it is null until a value is
	 * assigned.
	 */
	public GeneralPoint point = null;

	public String desc; // 备注
	public String type;
	public String name;

	public String call;//言语文件
	public String address;//地址
	public long time;//到达时间
	
	public Target() {
		current_type = 1;
		desc = "";
		type = "";
		name = "";
		call = "";
		recordID = -1;
		// The default time is the creation moment; the Parcel constructor overwrites it with the
		// stored time.
		time = System.currentTimeMillis();
	}

	public GeneralPoint getPoint() {
		return point;
	}

	public void setPoint(GeneralPoint point) {
		this.point = point;
	}
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address= address;
	}

	/**
	 * Returns current_type, the coordinate-system code, not the public String field named type.
	 */
	public int getType() {
		return current_type;
	}

	public void setType(int t) {
		this.current_type = t;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
	public long getRecordID() {
		return recordID;
	}

	public String getCall() {
		return call;
	}

	public void setCall(String call) {
		this.call = call;
	}
	public void setRecordID(long id) {
		this.recordID = id;
	}

	private List<DimenItem> getDimenList() {
		if (point == null) {
			return null;
		}
		
		List<DimenItem> dimenList = null;
		// current_type values other than 0 and 1 give null, so the getters fall back to the name
		// list or return null or an empty string.
		if (current_type == 0) {
			dimenList = point.getCustomPointDimenItems();
		} else if (current_type == 1) {
			dimenList = point.getStandardPointDimenItems();
		}
		
		return dimenList;
	}
	
	private List<String> getDimenNameList() {
		List<String> nameList = null;
		if (current_type == 0) {
			nameList = GeneralPointUtils.getCustomCoordinateSystemDimenNames();
		} else if (current_type == 1){
			nameList = GeneralPointUtils.getStandardCoordinateSystemDimenNames();
		}
		
		return nameList;
	}
	
	public String getNameA() {
		
		// For example, a point with one custom dimension item takes name A from the point, while
		// name B comes from the custom name list.
		List<DimenItem> dimenList = getDimenList();
		if (dimenList != null && dimenList.size() > 0) {
			return dimenList.get(0).dimenName;
		}
		 
		List<String> nameList = getDimenNameList();
		if (nameList != null && nameList.size() > 0) {
			return nameList.get(0);
		}
		
		return null;
	}
	
	/**
	 * Value getters return an empty string, never null, when no item exists at that position.
	 */
	public String getStringA() {
		
		List<DimenItem> dimenList = getDimenList();
		if (dimenList != null && dimenList.size() > 0) {
			return dimenList.get(0).dimenValue;
		}
		
		return "";
	}
	
	public String getNameB() {
		
		List<DimenItem> dimenList = getDimenList();
		if (dimenList != null && dimenList.size() > 1) {
			return dimenList.get(1).dimenName;
		}
		
		List<String> nameList = getDimenNameList();
		if (nameList != null && nameList.size() > 1) {
			return nameList.get(1);
		}
		
		return null;
	}
	
	public String getStringB() {
		
		List<DimenItem> dimenList = getDimenList();
		if (dimenList != null && dimenList.size() > 1) {
			return dimenList.get(1).dimenValue;
		}
		
		return "";
	}
	
	public String getNameC() {
		
		List<DimenItem> dimenList = getDimenList();
		if (dimenList != null && dimenList.size() > 2) {
			return dimenList.get(2).dimenName;
		}
		
		List<String> nameList = getDimenNameList();
		if (nameList != null && nameList.size() > 2) {
			return nameList.get(2);
		}
		
		return null;
	}
	
	public String getStringC() {
		
		List<DimenItem> dimenList = getDimenList();
		if (dimenList != null && dimenList.size() > 2) {
			return dimenList.get(2).dimenValue;
		}
		
		return "";
	}
	
	/**
	 * @param a
	 * @param b
	 * @param c
	 * @param type 当前坐标系类型
	 */
	
	public void updateValue(double a, double b, double c, int type) {
		
		// c is not used, and type names the source system of a and b, independent of current_type:
		// 2 is a Baidu map point, 0 is custom, and any other value is treated as GPS.
		switch (type) {
		case 2: // 百度地图坐标
			point = GeneralPointUtils.createGeneralPointByBaiduMapPoint(a, b);
			break;
		case 0: // 自定义坐标
			point = GeneralPointUtils.createGeneralPointByCustomPoint(a, b);
			break;
		default:
			/**
			 * 暂不支持直接通过大地坐标构建高斯-克吕格坐标或GPS坐标实例
			 */
			point = GeneralPointUtils.createGeneralPointByGpsPoint(a, b);
			break;
		}
	}
	
	public void updateValuebyString(String a, String b, String c, int type) {
		
		double fa = 0.0;
		double fb = 0.0;
		double fc = 0.0;
		
		// One try covers all three parses, so a failure keeps the values parsed before it. For
		// example, a = "1.5" and b = "x" give (1.5, 0, 0).
		try {
			fa = (!Utils.isEmpty(a)) ? Double.parseDouble(a) : 0.0;
			fb = (!Utils.isEmpty(b)) ? Double.parseDouble(b) : 0.0;
			fc = (!Utils.isEmpty(c)) ? Double.parseDouble(c) : 0.0;
		} catch (Exception e) {
			
		}
		
		updateValue(fa, fb, fc, type);
	}
	
	public String getPointString() {
		// Requires point to be set; writeToParcel calls this for every target.
		return point.getParcelString();
	}
	
	public void setPointByString(String str) {
		point = GeneralPoint.create(str);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		String str = null;
		try {
			Parcel p = Parcel.obtain();
			writeToParcel(p, 0);
			str = Base64.encodeToString(p.marshall(), Base64.DEFAULT);
			p.recycle();
		} catch (Exception e) {
		}
		
		return str;
	}

	final public static Target getObjectFromString(String str) {
		Target obj = null;
		try {
			byte[] p = Base64.decode(str, Base64.DEFAULT);
			Parcel parcel = Parcel.obtain();
			parcel.unmarshall(p, 0, p.length);
			parcel.setDataPosition(0);
			// Any decode failure returns null, which Route's parser then skips.
			obj = new Target(parcel);
			parcel.recycle();
		} catch (Exception e) {
		}
		return obj;	
	}
	
	public Target(Parcel in) {
		// this() sets the defaults, including current_type 1, before the fields are read in write
		// order.
		this();
		time = in.readLong();
		recordID = in.readLong();
		name = in.readString();
		type = in.readString();
		desc = in.readString();
		call = in.readString();
		address = in.readString();
		setPointByString(in.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(time);
		dest.writeLong(recordID);
		dest.writeString(name);
		dest.writeString(type);
		dest.writeString(desc);
		dest.writeString(call);
		dest.writeString(address);
		// The point is written last as its own string, and setPointByString reads it back.
		dest.writeString(getPointString());
	}

	public static final Parcelable.Creator<Target> CREATOR = new Parcelable.Creator<Target>() {

		@Override
		public Target[] newArray(int size) {
			return new Target[size];
		}

		@Override
		public Target createFromParcel(Parcel source) {
			return new Target(source);
		}
	};
}
