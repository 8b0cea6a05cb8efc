package com.prirovo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melverix.common.parser.XmlElement;
import com.melverix.common.parser.XmlParser;
import com.melverix.common.util.Task;

import java.io.IOException;
import java.util.ArrayList;

public class COFSMainActivity extends Activity implements View.OnClickListener
{

  private Button btn_seeitreportit;
  private Button btn_myneighborhood;
  private Button btn_cityevents;
  private Button btn_contacts;
  private Button btn_cr_news;
  private Button btn_twitter;
  private String twitter_link;
  
  /**
   * Id passed to showDialog and matched in onCreateDialog for the network-problem dialog.
   */
  private final int DIALOG_ID1 = 1;
  private TextView txt_about_us;
  private TextView txt_copyright;
  private XmlParser parser;
  /**
   * Parsed about feed; written by the background task and read in postTask.
   */
  private XmlElement element;
  private XmlElement elementcopyright;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.main);
    // Must come before About_me, since postTask writes into txt_about_us and txt_copyright.
    initialize();
    About_me();
    btn_seeitreportit.setOnClickListener(this);
    btn_myneighborhood.setOnClickListener(this);
    btn_cityevents.setOnClickListener(this);
    btn_contacts.setOnClickListener(this);
    btn_cr_news.setOnClickListener(this);
    btn_twitter.setOnClickListener(this);
  }

  private void About_me()
  {
    // A fresh parser is made on every call, including retries from the dialog.
    parser = new XmlParser();
    // Both feeds are fetched in the background; the texts are set, or the dialog shown, on the UI thread.
    new Task(this)
    {
      @Override
      public void preTask()
      {
      }

      @Override
      public Object backgroundTask(Object... params) throws Exception
      {
        element = parser.parse("http://mobile.cityhall.example/mobileapp/about.php");
        elementcopyright = parser.parse("http://mobile.cityhall.example/mobileapp/copyrightfeed.php");
        return null;
      }

      @Override
      public void postTask(Object result)
      {
        try
        {
          // An IOException that arrives as the result is rethrown so the catch below logs it and
          // shows the retry dialog.
          if (result instanceof IOException)
            throw (IOException) result;
          // The entries sit under the root's first child: entry 0 is the about text and entry 2 is
          // the Twitter link.
          ArrayList<XmlElement> elements = element.getElements().get(0).getElements();
          String about_us = elements.get(0).getValue();
          twitter_link = elements.get(2).getValue();
          txt_about_us.setText(about_us);
          txt_copyright.setText(elementcopyright.getElements().get(0).getElements().get(1).getValue());

        }
        catch (IOException ie)
        {
          ie.printStackTrace();
          showDialog(DIALOG_ID1);
        }
        catch (Exception e)
        {
          // Any other failure, such as a feed with fewer entries than indexed above, is only
          // logged, and the texts keep their layout values.
          e.printStackTrace();
        }
      }
    }.execute();
  }

  @Override
  protected Dialog onCreateDialog(int id)
  {
    // Any id other than DIALOG_ID1 falls through and returns null.
    Dialog dialog = null;
    switch (id)
    {
      case DIALOG_ID1:
        dialog = new AlertDialog.Builder(COFSMainActivity.this).setTitle("Network Problem")
            .setMessage("Internet connection problem, Try again.")
            .setIcon(android.R.drawable.ic_dialog_info)
            .setPositiveButton(" Ok ", new DialogInterface.OnClickListener()
            {

              @Override
              public void onClick(DialogInterface dialog, int which)
              {
                // Ok repeats both fetches; a second failure shows this dialog again.
                About_me();
              }
            })
            .setNegativeButton(" Cancel ", new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialog, int whichButton)
              {
                dialog.dismiss();
              }
            })
            .show();
    }
    return dialog;
  }

  private void initialize()
  {
    txt_about_us = (TextView) findViewById(R.id.txt_main);
    txt_copyright = (TextView) findViewById(R.id.txt_copyright);
    btn_seeitreportit = (Button) findViewById(R.id.btn_first_see_it_report_it);
    btn_myneighborhood = (Button) findViewById(R.id.btn_second_my_neighborhood);
    btn_cityevents = (Button) findViewById(R.id.btn_third_city_events);
    btn_contacts = (Button) findViewById(R.id.btn_fourth_contact);
    btn_cr_news = (Button) findViewById(R.id.btn_cr_news_now_link);
    btn_twitter = (Button) findViewById(R.id.btn_twitter_link);
  }

  public void onClick(View v)
  {
    Intent in = null;
    switch (v.getId())
    {
      case R.id.btn_first_see_it_report_it:
        startActivity(new Intent(this, CleanUpCRActivity.class));
        break;
      case R.id.btn_second_my_neighborhood:
        startActivity(new Intent(this, MyNeighborhoodActivity.class));
        break;
      case R.id.btn_third_city_events:
        startActivity(new Intent(this, CityServicesActivity.class));
        break;
      case R.id.btn_fourth_contact:
        startActivity(new Intent(this, ContactsActivity.class));
        break;
      case R.id.btn_cr_news_now_link:
        in = new Intent(android.content.Intent.ACTION_VIEW);
        in.setData(Uri.parse("http://my.textcaster.com/asa/Default.aspx?ID=YOUR_TEXTCASTER_ID"));
        startActivity(in);
        break;
      case R.id.btn_twitter_link:
        in = new Intent(android.content.Intent.ACTION_VIEW);
        // twitter_link is set only after the about feed has been read, so it is null until then.
        in.setData(Uri.parse(twitter_link));
        startActivity(in);
        break;
    }
  }

}
