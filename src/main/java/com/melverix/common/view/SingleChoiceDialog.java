/*
 * Wraps a single-choice AlertDialog that is built once in the constructor. Callers subclass it to
 * receive the pick through onItemSelected, then call show or getDialog to display or reach it. A
 * tap on an item first dismisses the dialog and then reports the position and its text.
 */
package com.melverix.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class SingleChoiceDialog
{
    private AlertDialog mDialog;
		
    /**
     * selectedItem is the position shown as checked when the dialog opens; the builder treats -1
     * as no checked item.
     */
    public SingleChoiceDialog(Context context, final String title, final String[] items, final int selectedItem) throws Exception
    {
        // Creating the instance of AlertDialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
              
        // Set a title for alert dialog
        builder.setTitle(title);
                      
        // Set the single choice items with the preselected position
        builder.setSingleChoiceItems(items, selectedItem, new DialogInterface.OnClickListener()
        {
	    @Override
            public void onClick(DialogInterface dialog, int which)
            {
		 // Dismiss the dialog
            try
            {
		// A failed dismiss is only printed, so the callback below still runs.
		dialog.dismiss();
            } 
            catch (Exception e)
            {
		e.printStackTrace();
            }
                                   
            // Pass the selected item's text to the callback
            onItemSelected(dialog, which, items[which]);
           }
        });

	// Generate the builder to alert dialog
	mDialog = builder.create();
    }

    public AlertDialog show() throws Exception
    {
	mDialog.show();		
        return mDialog;
    }

    public AlertDialog getDialog()
    {
        return mDialog;
    }

    public abstract void onItemSelected(DialogInterface dialog, int which, String item);
}
