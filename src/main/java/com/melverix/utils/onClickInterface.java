/*
 * Callbacks that addDepartmentListItem calls when a row's phone, email or map icon is tapped.
 */
package com.melverix.utils;

public interface onClickInterface {
	
     /* Implement this interface and call the interface methods to get the respective callbacks for the corresponding action. */
	
	void onEmail(String data);
	void onPhone(String data);
	void onMap(String data);

}
