/*
 * Holds a map point's longitude and latitude plus an index, and can be parcelled, serialized and
 * cloned. The parcel form holds only longitude and then latitude, so an unparcelled copy always
 * has index 0. Clone copies all three primitive fields as they are.
 */
package com.prilenix.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class MarkerInfo implements Parcelable, Serializable, Cloneable{

	private double longitude;
	private double latitude;
	private int index = 0;
	
	public MarkerInfo() {
	}
	
	/**
	 * Reads in the same order that writeToParcel writes: longitude first, then latitude.
	 */
	public MarkerInfo(Parcel in) {
		longitude = in.readDouble();
		latitude = in.readDouble();
	}

	public MarkerInfo(LatLng point) {
		longitude = point.longitude;
		latitude = point.latitude;
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Latitude comes first here, unlike the order used in the parcel.
	 */
	public MarkerInfo(double mLatitude, double mLongitude) {
		this(new LatLng(mLatitude, mLongitude));
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double mLongitude) {
		this.longitude = mLongitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double mLatitude) {
		this.latitude = mLatitude;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(longitude);
		dest.writeDouble(latitude);
	}

	public static final Parcelable.Creator<MarkerInfo> CREATOR = new Creator<MarkerInfo>() {
		public MarkerInfo createFromParcel(Parcel in) {
			return new MarkerInfo(in);
		}

		public MarkerInfo[] newArray(int size) {
			return new MarkerInfo[size];
		}
	};
	
	@Override
	public Object clone() {
		MarkerInfo o = null;
		try {
			o = (MarkerInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			// Object.clone throws only for classes that do not implement Cloneable, so this branch
			// is not reached here; if it were, null would be returned.
			System.out.println(e.toString());
		}
		return o;
	}
}
