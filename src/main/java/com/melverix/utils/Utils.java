/*
 * Builds the list-row views used by the city screens and runs the network lookups behind them.
 * Each row builder inflates a layout, fills in its text and wires its buttons. Department rows
 * forward taps to an onClickInterface. Neighborhood rows act on their own: they place calls, open
 * a map chooser after mapIt geocodes an address, or open a district or tee-time page.
 * getPhoneNumber and mapIt do their HTTP work inside Task objects, and the XML helpers fetch
 * server lists, print any failure and return defaults. Separate helpers clear a directory tree and
 * convert degree-minute-second strings to decimals.
 */
package com.melverix.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melverix.common.http.HttpHelper;
import com.melverix.common.parser.XmlElement;
import com.melverix.common.parser.XmlParser;
import com.melverix.common.util.Task;
import com.prirovo.CouncilDistrictWebViewActivity;
import com.prirovo.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class Utils {
	
	// for processing city deparment
	
	public static View addDepartmentListItem (final Context mcontext , String deptname,String addr,final String  email,final String phone,final String  map_it, final onClickInterface my_interface)
	{
		LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root the row comes back unattached, and the layout root's own layout_
		// attributes are not applied; the caller adds the view to its container.
		final View city_dept_view = inflater.inflate(R.layout.city_contact_list_items, null);
		TextView txt_first_info = (TextView) city_dept_view.findViewById(R.id.txt_name);
		TextView txt_second_info = (TextView) city_dept_view.findViewById(R.id.txt_addr);
		ImageView img_phone = (ImageView) city_dept_view.findViewById(R.id.img_phone);
		img_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("test", "Phone" + phone);
				// Dashes are stripped before the callback, so "12-34" reaches onPhone as "1234";
				// the email and map values pass through unchanged.
				my_interface.onPhone(phone.replace("-", ""));
				
			}
		});
		
		ImageView img_email = (ImageView) city_dept_view.findViewById(R.id.img_email);
		img_email.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("test", "Email :" + email);
				my_interface.onEmail(email);
				
			}
		});
		
		ImageView img_map = (ImageView) city_dept_view.findViewById(R.id.img_map);
		img_map.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("test", "Map :" + map_it);
				my_interface.onMap(map_it);
				
			}
		});
		txt_first_info.setText(deptname);
		txt_second_info.setText(addr);
		
		return city_dept_view;
		
	}

	public static View addNeighborhoodCedarHillsListItem (final Context mcontext ,String label, final String name,String miles,boolean phoneFlag,boolean mapitFlag,final String address,boolean councilmapitFlag,boolean teetimeGolfFlag)
	{
		LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View cedar_hills_item = inflater.inflate(R.layout.single_list_item_cedar_hills, null);
		TextView txt_label = (TextView) cedar_hills_item.findViewById(R.id.txt_label);
		TextView txt_info = (TextView) cedar_hills_item.findViewById(R.id.txt_info);
		TextView txt_miles = (TextView) cedar_hills_item.findViewById(R.id.txt_miles);
		Button btn_mapit = (Button) cedar_hills_item.findViewById(R.id.btn_mapit);
		Button btn_teetimes = (Button) cedar_hills_item.findViewById(R.id.btn_teetimes);
		Button btnMapitCouncil = (Button) cedar_hills_item.findViewById(R.id.btn_councilmapit);
		final Button btn_phone = (Button) cedar_hills_item.findViewById(R.id.btn_phone);
		
		txt_label.setText(label);
		// Police Officer rows carry the number in parentheses inside name, and only the text
		// before '(' is shown, so "Unit (1234)" shows "Unit ". name must contain '(' here, or
		// substring throws.
		if(label.equalsIgnoreCase("Police Officer"))
		{
			
			txt_info.setText(name.substring(0,name.indexOf('(')));
		}
		else
		     txt_info.setText(name);
		
		if (phoneFlag ==true)
			{
			btn_phone.setVisibility(View.VISIBLE);
			btn_phone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intentPhone = new Intent(Intent.ACTION_CALL,Uri.parse("tel://" + name.substring(name.indexOf('(')).replace("(", "").replace(")", "")));
					mcontext.startActivity(intentPhone);
					
				}
			});
			
			}
		// Every other label gets its number from a background lookup. A number found there
		// replaces any click listener that phoneFlag set above.
		if (!label.equalsIgnoreCase("Police Officer") )
		{	
			// The number is looked up in the background; the button shows once one is found.
			new Task(mcontext)
			{
				@Override
				public void preTask() throws Exception {
				}

				@Override
				public Object backgroundTask(Object... params) throws Exception {
					// name is sent as the query text, so for these rows it acts as the address to
					// look up.
					return getPhoneNumber(mcontext, name);
				}

				@Override
				public void postTask(Object result) throws Exception {
					final String phoneNumber = (String) result;
					// A null result, from a failed request or a reply with no feature or PHONE,
					// leaves the button untouched.
					if (phoneNumber != null)
					{
					    btn_phone.setVisibility(View.VISIBLE);
						btn_phone.setOnClickListener(new View.OnClickListener() {
					
							@Override
							public void onClick(View v) {
								Intent intentPhone = new Intent(Intent.ACTION_CALL,Uri.parse("tel://" + phoneNumber));
								mcontext.startActivity(intentPhone);
						
							}
						});
					}
				}
			}.execute();
		}
		
		if(mapitFlag ==true)
		{  
			txt_miles.setVisibility(View.VISIBLE);
			txt_miles.setText(miles);
			btn_mapit.setVisibility(View.VISIBLE);
			btn_mapit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The address is geocoded only when the button is tapped, not when the row is
					// built.
					mapIt(address,mcontext);
				}
			});
		}
		
		// This is checked apart from mapitFlag, and it blanks any miles text set above.
		if(label.equalsIgnoreCase("Council District"))
		{
			
			txt_miles.setVisibility(View.VISIBLE);
			txt_miles.setText("");
			btnMapitCouncil.setVisibility(View.VISIBLE);
			btnMapitCouncil.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// name must hold a plain district number here, for example "3" passes 3;
					// Integer.parseInt throws on the tap if it does not.
					mcontext.startActivity(new Intent(mcontext,CouncilDistrictWebViewActivity.class).putExtra("district", Integer.parseInt(name)));
				}
			});
			
		}
		if (teetimeGolfFlag ==true)
			{
			btn_teetimes.setVisibility(View.VISIBLE);
			btn_teetimes.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mcontext.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(Constants.url_teetimes)));
					
				}
			});
			
			}
		
		return cedar_hills_item;
	}
	
	/**
	 * This makes a blocking HTTP call and is only called from the background step of the Task
	 * above. It returns the PHONE attribute of the first matching feature, or null.
	 */
	private static String getPhoneNumber(Context mcontext,String address) {
		String phone = null;
		Bundle params = new Bundle();

		params.putString("text", address);
		params.putString("geometry", "");
		params.putString("geometryType", "esriGeometryEnvelope");
		params.putString("inSR", "");
		params.putString("spatialRel",
				"esriSpatialRelIntersects");
		params.putString("where", "");
		params.putBoolean("returnGeometry", true);
		params.putString("outSR", "");
		params.putString("outFields", "*");
		params.putString("f", "pjson");
		String url = Constants.url_getgolfownerinfo;
		try {
			String response = HttpHelper.doGet(url, params);
			JSONObject json = new JSONObject(response);
			JSONArray jArr = json.getJSONArray("features");
			// An empty features array makes getJSONObject(0) throw JSONException, which ends in
			// null, and so does a missing attributes object or PHONE value.
			JSONObject json2 = jArr.getJSONObject(0);
			JSONObject json3 = json2.getJSONObject("attributes");
			phone = json3.getString("PHONE");
		} catch (ClientProtocolException e) {
			// Protocol and I/O failures are printed and also leave phone null.
			e.printStackTrace();
			
		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (JSONException e) {
			// no phone number available for this address
		}
		return phone;
	}
	/**
	 * Geocodes address and opens a chooser of map apps at the point it finds. The coordinates
	 * travel from backgroundTask to onProgressUpdate through publishProgress, and the chooser is
	 * started there.
	 */
	private static void mapIt(final String address,final Context mcontext)
	{
		new Task(mcontext,"Loading...","Please Wait",true)
		{
			
			@Override
			public void preTask() throws Exception {
				
			}
			
			@Override
			public void postTask(Object result) throws Exception {
				// A failed lookup is shown; a found address has opened the chooser already.
				dialog(result);
			}
			
			@Override
			public Object backgroundTask(Object... params) throws Exception {
				// Any failure, including an empty results array, is returned rather than thrown,
				// so postTask receives the exception; success returns null.
				try {
					double lat = 0;
					double lon = 0;
					Bundle parameters = new Bundle(); // Bundle object
					// mandatory
					// parameters as
					// address,sensor
					parameters.putString("address", address);
					parameters.putBoolean("sensor", true);

					String url = Constants.url_getlatlangeocode;
					String response = HttpHelper.doGet(url, parameters);

					JSONObject json = new JSONObject(response);

					JSONArray jarray = json.getJSONArray("results");

					Log.d("test", "Location" + jarray.getJSONObject(0).toString());

					JSONObject json1 = jarray.getJSONObject(0);
					
					JSONObject json2 = json1.getJSONObject("geometry");

					JSONObject jobj_loc = json2.getJSONObject("location");    // get the value of location

					// getString turns a numeric lat into text, which parseDouble reads back.
					lat = Double.parseDouble(jobj_loc.getString("lat"));      // get the latitude and longtitude values

					lon = Double.parseDouble(jobj_loc.getString("lng"));

					// Both values are autoboxed to Double, which onProgressUpdate casts back,
					// latitude first and longitude second.
					publishProgress(lat,lon);

				} catch (Exception ex) {
					ex.printStackTrace();
					return ex;
				}
				return null;
			}
			
			@Override
				protected void onProgressUpdate(Object... values) {
					double lat = (Double)values[0];
					double lon = (Double)values[1];
					
					Log.d("test", "Map lat and lon" + lat + "  " + lon);
					Uri uri = Uri.parse(getUrl(lat,lon));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					mcontext.startActivity(Intent.createChooser(intent, "Map It"));
				};
			
		}.execute();
		
	}
	
	
	/**
	 * Appends &q=lat,lon to the fixed map query; for example (12.5, -3.25) gives &q=12.5,-3.25.
	 */
	public static String getUrl(double fromLat, double fromLon){
		
		StringBuffer urlString = new StringBuffer();
		urlString.append("http://maps.google.com/maps?f=d&hl=en");
		urlString.append("&q=");
		urlString.append(Double.toString(fromLat));
		urlString.append(",");
		urlString.append(Double.toString(fromLon));
		
		Log.d("urlString", urlString.toString());
		return urlString.toString();
	}
	
	/**
	 * Returns the value of the second child of the root's first child. If fetching or parsing
	 * fails, the default "Cannot" is returned.
	 */
	public static String getErrorMessageForAddressResult(){
		String result = "Cannot";
		XmlParser parser = new XmlParser();
		XmlElement xmlElement;

		try {

			xmlElement = parser.parse(Constants.url_cleanuperror);
			result = xmlElement.getElements().get(0).getElements().get(1).getValue();
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	/**
	 * Deletes everything under dir but keeps dir itself. Subdirectories are emptied by recursion
	 * before they are deleted, because File.delete fails on a directory that is not empty.
	 */
	public static void clearDirectory(File dir) {
	          try {
	            // listFiles returns null when dir is not a readable directory. The exception that
	            // follows is caught and printed, and the finally log runs either way.
	            for (File f : dir.listFiles()) {
	              if (f.isDirectory()) {
	                clearDirectory(f);
	                Log.d("test", "delete file name=" + f.getPath());
	                f.delete();
	              } else if (f.isFile()) {
	                f.delete();
	              }
	            }
	          } catch (Exception e) {
	            e.printStackTrace();
	          } finally {
	            Log.d("test", dir.getPath() + " directory cleared!");
	          }
	        }
	
	/**
	 * Converts degree, minute and second strings to decimal degrees and narrows the result to
	 * Float. The sign comes from a '-' in the degree string, so "-0" still counts as negative. For
	 * example "-75","30","36" gives -75 - (0.5 + 0.01) = -75.51. Text that cannot be parsed throws
	 * NumberFormatException.
	 */
	public static Float getGeoCodeValue(String strDegree, String strMinute, String strSecond) {
		Double degree = Double.parseDouble(strDegree);

		Double minute = Double.parseDouble(strMinute);

		Double second = Double.parseDouble(strSecond);

		if( strDegree.contains("-"))

			return new Float(degree - (minute/60 + second/3600));

		else

			return new Float(degree + minute/60 + second/3600);

	}
	
/**
 * Each child of the root adds the value of its own second child, in document order. If fetching or
 * parsing fails, the list comes back empty.
 */
public static ArrayList<String> getDropDownListArray(){
		
		XmlParser parser = new XmlParser();
		XmlElement xmlElement;
		ArrayList<String> arrDropDownList = new ArrayList<String>();

		try {

			xmlElement = parser.parse(Constants.url_cleanupdropdown);
			Log.d("test", xmlElement.getElements().size()+"");
			for(int i = 0; i < xmlElement.getElements().size(); i++){
				arrDropDownList.add(xmlElement.getElements().get(i).getElements().get(1).getValue());
				Log.d("test", xmlElement.getElements().get(i).getElements().get(1).getValue());
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return arrDropDownList;
	}


/**
 * Inflates a one-line row and sets its text; like the other builders, it returns the row
 * unattached.
 */
public static View addSingleItemList(Context mContext,String object)
{
	LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	final View view = inflater.inflate(R.layout.city_list_singleitem, null);
	TextView txtName = (TextView) view.findViewById(R.id.txt_name);
	txtName.setText(object);
	return view;
	
}

/**
 * Same as addSingleItemList, but the row's layout has a second field for the date text.
 */
public static View addSingleItemListDate(Context mContext,String name,String date)
{
	LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	final View view = inflater.inflate(R.layout.city_list_singleitem_date, null);
	TextView txtName = (TextView) view.findViewById(R.id.txt_name);
	txtName.setText(name);
	TextView txtDate = (TextView) view.findViewById(R.id.txt_date);
	txtDate.setText(date);
	return view;

}

}
