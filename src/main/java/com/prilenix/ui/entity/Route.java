/*
 * A named route with a record id, a stored total and a list of Target points. It turns itself into
 * a Base64 string of its Parcel form, with the points packed into the parcel as a single string:
 * each Target's own Base64 string, joined by '$'. getObjectFromString and the Parcel constructor
 * reverse both steps. total is stored as given and is not computed from points.
 */
package com.prilenix.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.prilenix.common.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

//line
public class Route implements Serializable, Parcelable{

	private static final long serialVersionUID = 19881001;
	/**
	 * This is a regex for split, so '$' must be escaped. The Base64 alphabet has no '$', so the
	 * separator cannot appear inside a Target string.
	 */
	private static final String spliter = "\\$";
	
	private long recordID = -1; // 值<0表示这是一个新建数据
	private String name; // 路线名称
	private int total; // 路线点的总个数
	/**
	 * getItems returns this live list, so changes made by callers change the route.
	 */
	private ArrayList<Target> points = new ArrayList<Target>(); // 路线上的目标点

	public long getRecordID() {
		return recordID;
	}

	public void setRecordID(long id) {
		this.recordID = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ArrayList<Target> getItems() {
		return points;
	}

	public Route() {
	}
	
	
	public void addPoint(Target item) {
		points.add(item);
	}
	
	public String getTargetListString() {
		// Starts as null, so a route with no points, or only points whose string is null, returns
		// null rather than an empty string. For example, targets encoded as A and B give "A$B".
		String str = null;
		for (int i = 0; i < points.size(); i++) {
			String one = points.get(i).toString();
			if (one != null) {
				String sep = str != null ? spliter : ""; 
				str = str == null ? "" : str;
				str += (sep + one);
			}
		}
		return str;
	}
	
	public void setTargetListByString(String str) {
		// An empty or null string sets points to an empty list.
		if (Utils.isEmpty(str)) {
			points = new ArrayList<Target>();
			return;
		}
		if (points != null) {
			points.clear();
		} else {
			points = new ArrayList<Target>();
		}
		String[] spl = str.split(spliter);
		// Parsing stops at the first empty piece. Pieces that fail to decode come back null and
		// are skipped.
		for (int i = 0; i < spl.length && !Utils.isEmpty(spl[i]); i++) {
			Target p = Target.getObjectFromString(spl[i]);
			if (p != null){
				points.add(p);
			}
		}
	}
	
	@Override
	public String toString() {
		String str = null;
		try {
			Parcel p = Parcel.obtain();
			writeToParcel(p, 0);
			// Any failure while parcelling or encoding leaves the result null.
			str = Base64.encodeToString(p.marshall(), Base64.DEFAULT);
			p.recycle();
		} catch (Exception e) {
		}
		
		return str;
	}

	final public static Route getObjectFromString(String str) {
		Route obj = null;
		try {
			byte[] p = Base64.decode(str, Base64.DEFAULT);
			Parcel parcel = Parcel.obtain();
			parcel.unmarshall(p, 0, p.length);
			// The read position is reset after unmarshall so the constructor reads from the start.
			// Any decode failure returns null.
			parcel.setDataPosition(0);
			obj = new Route(parcel);
			parcel.recycle();
		} catch (Exception e) {
		}
		return obj;	
	}

	public Route(Parcel in) {
		// Fields are read in exactly the order writeToParcel writes them; the points string is
		// parsed last.
		this();
		recordID = in.readLong();
		name = in.readString();
		total = in.readInt();
		setTargetListByString(in.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(recordID);
		dest.writeString(name);
		dest.writeInt(total);
		dest.writeString(getTargetListString());
	}

	public static final Parcelable.Creator<Route> CREATOR = new Parcelable.Creator<Route>() {

		@Override
		public Route[] newArray(int size) {
			return new Route[size];
		}

		@Override
		public Route createFromParcel(Parcel source) {
			return new Route(source);
		}
	};
}
