/*
 * Lists news items from a remote XML feed and opens an item's link when its row is tapped. A
 * background Task parses the feed and fills two parallel lists of titles and links. It then calls
 * publishProgress so that onProgressUpdate adds one single-line row per title on the UI thread.
 * Because rows are added in list order, a row's position is its index in arrListLink.
 */
package com.prirovo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melverix.common.parser.XmlElement;
import com.melverix.common.parser.XmlParser;
import com.melverix.common.util.Task;
import com.melverix.common.view.ViewAdapter;
import com.melverix.utils.Utils;

import java.util.ArrayList;

public class CityNewsActivity extends Activity implements AdapterView.OnItemClickListener
{

  private Button mbtnBack;
  private TextView mtxtHeader;
  private ListView mListView;
  private ViewAdapter mAdapter;
  private XmlParser parser;
  private XmlElement element;
  /**
   * arrListName and arrListLink are filled together, one entry per news item, so equal indexes
   * belong to the same item.
   */
  private ArrayList<String> arrListName;
  private ArrayList<String> arrListLink;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.city_common_newsevents);
    mbtnBack = (Button) findViewById(R.id.btn_back);
    mtxtHeader = (TextView) findViewById(R.id.txt_header);
    mListView = (ListView) findViewById(R.id.rssListView);
    mbtnBack.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        finish();
      }
    });
    parser = new XmlParser();
    // creating
    mtxtHeader.setText("CITY NEWS");
    mAdapter = new ViewAdapter();
    mListView.setAdapter(mAdapter);

    // set on click
    mListView.setOnItemClickListener(this);

    arrListName = new ArrayList<String>();
    arrListLink = new ArrayList<String>();
    loadCityNewsInfo();
  }

  private void loadCityNewsInfo()
  {
    new Task(this, "Loading", "Please Wait", false)
    {
      int size;

      @Override
      public Object backgroundTask(Object... params) throws Exception
      {
        // The feed is fetched here, off the UI thread; a failed fetch ends the task with no rows.
        element = parser.parse("http://www.cityhall.example/city-news/media-releases/_layouts/listfeed.aspx?List={4C805A0E-522B-4505-B9B4-6E86AEB36224}");
        // Counts the children of the root's first child; the news items are among these.
        size = element.getElements().get(0).getElements().size();
        // Children before index 7 are skipped. Each child from 7 on gives its child 0 as the title
        // and its child 1 as the link.
        for (int i = 7; i < size; i++)
        {
          Log.d("test1", "" + element.getElements().get(0).getElements().get(i).getElements().get(0).getValue());
          arrListName.add(element.getElements().get(0).getElements().get(i).getElements().get(0).getValue());
          Log.d("test1", "" + element.getElements().get(0).getElements().get(i).getElements().get(1).getValue());
          arrListLink.add(element.getElements().get(0).getElements().get(i).getElements().get(1).getValue());
        }
        // The UI rows are built only after both lists are complete.
        publishProgress((Object[]) null);
        return null;
      }

      @Override
      public void postTask(Object result) throws Exception
      {

      }

      @Override
      public void preTask() throws Exception
      {

      }

      protected void onProgressUpdate(Object... values)
      {
        // Each title becomes one row, in list order, which keeps row positions aligned with
        // arrListLink.
        for (String name : arrListName)
        {
          View city_news_view = Utils.addSingleItemList(CityNewsActivity.this, name);
          mAdapter.addListItem(city_news_view);
          mAdapter.notifyDataSetChanged();
        }
      };
    }.execute();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
  {
    // pos indexes arrListLink directly because rows and links share their order.
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arrListLink.get(pos))));
  }

}
