/*
 * Converts between a planar x/y pair and latitude/longitude with linear formulas, and measures
 * distance in km through GeoUtils after converting both points; getX and getY invert getLatitude
 * and getLongitude.
 */
package com.melverix.common.util;

import com.melverix.common.location.GeoUtils;

public class MMIHelper {
	public static double getDistance(double x1, double y1, double x2, double y2) {
		return GeoUtils.distanceKm(getLatitude(x1),getLongitude(y1), 
								   getLatitude(x2),getLongitude(y2));
	}
	
	/**
	 * The offsets cancel, leaving (y - 3000000) * 62.9525 / 6999999.98; getLongitude likewise
	 * reduces to (x + 10000000) * 3.82212 / 425000.04.
	 */
	public static double getLatitude(double y) {
		y = 4521000 - y + 3000000;
		y/=1000;
		
		y= 4096+y;
		
		y =(4096-y)*1000;
		y+=4521000;
		y*=62.9525;
		y/=6999999.98;
		return y;
	}
	
	public static double getLongitude(double x) {
		x = 10000000 + x - 6999999;
		x/=1000;
		
		x+=4096;
		
		x = (x-4096)*1000;
		x+=6999999;
		x*=3.82212;
		x/=425000.04;
		return x;
	}
	
	public static double getX(double latitude) {
		double x = latitude*6999999.98;
		x/=62.9525;
		x-=4521000;
		x/=1000;
		x-=4096;
		
		x*=-1;
		x-=4096;
		x = x*1000;
		x= x-4521000-3000000;
		x = -1 *x;
		
		return x;
	}
	
	public static double getY(double longitude) {
		double y = longitude*425000.04;
		y/=3.82212;
		
		y-=6999999;
		y/=1000;
		y+=4096;
		y-=4096;
		y*=1000;
		y= y-10000000+6999999;
		
		
		return y;
	}
	
}
