/*
 * Holds the service endpoints and default coordinates shared by the app's screens. The base URLs
 * get their query parameters added by the caller, as getPhoneNumber and mapIt do, while the _1
 * variants carry a complete query string. Most point at the map server and the mobile back end,
 * and a few are web pages or feeds opened as they are.
 */
package com.melverix.utils;

public class Constants {
	
	/********************************** URL of services **************************************/
	
	public static final String url_address_prefill="http://gis.citygov.example/ArcGIS10/rest/services/ParcelQuery/MapServer/0/query";
	/**
	 * A complete query with a fixed text value that asks only for the ADDRESS_COMPLETE field, with
	 * f=pjson requesting JSON.
	 */
	public static final String url_address_prefill_1="http://gis.citygov.example/ArcGIS10/rest/services/ParcelQuery/MapServer/0/query?" +
			"text=1218&geometry=&geometryType=esriGeometryPoint&inSR=&spatialRel=esriSpatialRelIntersects&relationParam=&objectIds=&where=&time=&returnCountOnly=false&returnIdsOnly=false&returnGeometry=true&maxAllowableOffset=&outSR=&outFields=ADDRESS_COMPLETE&f=pjson";
	
	public static final String url_current_loc="http://gis.citygov.example/ArcGIS/rest/services/Locators/My_Neighboorhood_Locator/GeocodeServer/reverseGeocode";
	public static final String url_current_loc_1 = "http://gis.citygov.example/ArcGIS/rest/services/Locators/My_Neighboorhood_Locator/GeocodeServer/reverseGeocode?" +
			"location={\"x\": ,\"y\": ,\"spatialReference\":{\"wkid\":4140}}&distance=100&f=pjson";
	
	public static final String url_another_loc="http://gis.citygov.example/ArcGIS/rest/services/ParcelQuery/MapServer/2/query";
	/**
	 * A complete envelope query that returns all fields (outFields=*) as JSON.
	 */
	public static final String url_another_loc_1="http://gis.citygov.example/ArcGIS/rest/services/ParcelQuery/MapServer/2/query?" +
			"text= &geometry=&geometryType=esriGeometryEnvelope&inSR=3417&spatialRel=esriSpatialRelIntersects&where=&returnGeometry=true&outSR=3417&outFields=*&f=pjson";
	
	public static final String url_rentpavillionparkequipment="http://www.citygov.example/resident-resources/parks-recreation/rentals/Pages/pavilions.aspx";
	
	public static final String url_photoupload="http://mobile.citygov.example/mobileapp/File-Upload.php";
	
	public static final String url_infoupload="http://mobile.citygov.example/mobileapp/uploadPhoto.php";
	
	/**
	 * getErrorMessageForAddressResult parses this reply as XML.
	 */
	public static final String url_cleanuperror="http://mobile.citygov.example/mobileapp/cleanuperror.php";   // fetch the error message for an address result from the server
	
	public static final String url_copyrightfeed="http://mobile.citygov.example/mobileapp/copyrightfeed.php";
	
	/**
	 * getDropDownListArray parses this reply as XML, with one entry per child of the root.
	 */
	public static final String url_cleanupdropdown="http://mobile.citygov.example/mobileapp/dropdown.php";   // fetch the values for the drop down list from the server
	
	/**
	 * mapIt sends address and sensor to this service and reads results[0].geometry.location lat
	 * and lng from the JSON reply.
	 */
	public static final String url_getlatlangeocode="http://maps.googleapis.com/maps/api/geocode/json";   // geocode an address to latitude and longitude
	
	/**
	 * This is the same layer-3 query endpoint as url_getgolfownerinfo.
	 */
	public static final String url_getlatlangcode="http://gis.citygov.example/ArcGIS/rest/services/ParcelQuery/MapServer/3/query";
	
	/**
	 * getPhoneNumber sends the address as the text parameter and reads PHONE from the first
	 * feature's attributes.
	 */
	public static final String url_getgolfownerinfo="http://gis.citygov.example/ArcGIS/rest/services/ParcelQuery/MapServer/3/query";   // parcel query used to look up the phone number for an address
	
	/**
	 * The tee-time button on neighborhood rows opens this with ACTION_VIEW.
	 */
	public static final String url_teetimes="https://www.citygov-info.example/scripts/v10/golftrac.wsc/wb1000.html?wbp=1";
	
	public static final String url_city_official="http://mobile.citygov.example/mobileapp/city_officials.php";
	
	public static final String url_city_dept="http://mobile.citygov.example/mobileapp/city_departments.php";
		
	public static final String url_city_news="http://www.citygov.example/city-news/Pages/default.aspx";
	
	public static final String url_city_events="http://www.citygov.example/things-to-see-do/events-programs/Pages/CityEvents.aspx";
	
	public static final String url_about_us="http://mobile.citygov.example/mobileapp/about.php";
	
	public static final String url_newcity_news="http://www.citygov.example/city-news/media-releases/_layouts/listfeed.aspx?List={4C805A0E-522B-4505-B9B4-6E86AEB36224}";
	
	public static final String url_newcity_events="http://www.citygov.example/city-news/announcements/_layouts/listfeed.aspx?List=%7B03D3FD32%2DFB41%2D4A8F%2D8249%2D34CEE4B9DAAC%7D";
	
	public static final String url_newcity_events_new="http://www.citygov.example/things-to-see-do/events-programs/_layouts/listfeed.aspx?List={F9C66DD0-CF05-4BB0-8A25-AA1C57D71BA9}";
		
	public static final String url_cr_news_logo = "http://my.textcaster.com/asa/Default.aspx?ID=YOUR_TEXTCASTER_ID";
		
	/**
	 * The default latitude and longitude are both 0.0, kept as doubles to match the parsed
	 * coordinates.
	 */
	public static final double DEFAULT_LAT =0.0;

    public static final double DEFAULT_LONG =0.0;

}
