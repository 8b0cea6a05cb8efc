/*
 * Lists city departments from a remote XML feed as rows with phone, email and map actions.
 * initialize finds the views and creates the parser and adapter, and it must run before the Task
 * that uses them. The Task parses the feed in the background. postTask then turns each
 * department's values into a row, and a failed fetch is shown through dialog instead. The rows
 * call back into my_interface, which turns a tap into a dial, send or view intent.
 */
package com.prirovo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.melverix.common.parser.XmlElement;
import com.melverix.common.parser.XmlParser;
import com.melverix.common.util.Task;
import com.melverix.common.view.ViewAdapter;
import com.melverix.utils.Utils;
import com.melverix.utils.onClickInterface;

import java.util.ArrayList;

public class ContactsActivity extends Activity
{
  private Button btn_back;
  private XmlElement element;
  private XmlParser parser;
  private ListView list_dept;
  private ViewAdapter adapter_dept;
  private String[] elements;
  /**
   * Callback given to every department row, so one instance serves all rows.
   */
  private onClickInterface my_interface;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.contacts);
    initialize();
    my_interface = new onClickInterface()
    {
      @Override
      public void onPhone(String phone)
      {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
      }

      @Override
      public void onEmail(String email)
      {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL takes an array of addresses; here the department address is the first
        // element.
        String[] mailTo = { email, "" };
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, mailTo);
        startActivity(emailIntent);
      }

      @Override
      public void onMap(String map_info)
      {
        // map_info is used as a Uri string, so the system chooses the app that shows it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(map_info));
        startActivity(intent);
      }
    };
    // The departments are fetched in the background and their rows built on the UI thread.
    new Task(this)
    {
      @Override
      public void preTask()
      {
      }

      @Override
      public Object backgroundTask(Object... params) throws Exception
      {
        // Parses on the background thread; postTask reads element afterwards on the UI thread.
        element = parser.parse("http://mobile.cityhall.example/mobileapp/city_departments.php");
        return null;
      }

      @Override
      public void postTask(Object result) throws Exception
      {
        // A failed fetch is shown as its error.
        if (result != null)
        {
          dialog(result);
          return;
        }
        try
        {
          // Each top-level child of the feed root is one department.
          ArrayList<XmlElement> departments = element.getElements();
          Log.d("test", "Size : " + departments.size());
          for (int j = 0; j < departments.size(); j++)
          {
            ArrayList<XmlElement> departmentItems = departments.get(j).getElements();
            Log.d("test", "Size : " + departmentItems.size());
            // A department without all six values is skipped; the later ones still show.
            if (departmentItems.size() < 6)
              continue;
            // A new array is made for each department, holding its values in order. Positions 1 to
            // 5 go to the row and position 0 is not shown.
            elements = new String[departmentItems.size()];
            for (int k = 0; k < departmentItems.size(); k++)
            {
              Log.d("test", "Key : " + departmentItems.get(k).getKey());
              Log.d("test", "Values : " + departmentItems.get(k).getValue());
              elements[k] = departmentItems.get(k).getValue();
            }
            View city_dept_view = Utils.addDepartmentListItem(ContactsActivity.this, elements[1], elements[2], elements[3], elements[4],
                elements[5], my_interface);
            adapter_dept.addListItem(city_dept_view);
            // Invalidating after each row makes the list redraw from the adapter as rows are
            // added.
            adapter_dept.notifyDataSetInvalidated();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }.execute();
    // Set after the Task has started, so Back works while the feed is still loading.
    btn_back.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        finish();
      }
    });
  }

  public void initialize()
  {
    btn_back = (Button) findViewById(R.id.btn_back);
    list_dept = (ListView) findViewById(R.id.list_view_city_dept);
    // The parser and adapter are created here, so the Task started in onCreate depends on this
    // call running first.
    parser = new XmlParser();
    adapter_dept = new ViewAdapter();
    list_dept.setAdapter(adapter_dept);
  }
}
