/*
 * Sub-menu screen with five buttons, each wired to its own listener in onCreate. Back closes the
 * screen, two buttons open CityNewsActivity and CityEventsActivity, and two open fixed web pages
 * through an ACTION_VIEW intent. No data is loaded here; all views are looked up and bound once at
 * creation.
 */
package com.prirovo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class CityServicesActivity extends Activity
{
  
  private Button btn_city_news;
  private Button btn_city_events;
  private Button btn_teetimes;
  private Button btn_back;
  private Button btn_city_rentpavillionparkequipment;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.city_services);
    btn_back = (Button) findViewById(R.id.btn_back);
    btn_city_news = (Button) findViewById(R.id.btn_city_news);
    btn_city_events = (Button) findViewById(R.id.btn_city_events);
    btn_teetimes = (Button) findViewById(R.id.btn_city_teetimes);
    btn_city_rentpavillionparkequipment = (Button)findViewById(R.id.btn_city_rentpavillionparkequipment);
    btn_back.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        finish();
      }
    });
    btn_city_news.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        // The news and events screens load their own feeds when they are created.
        startActivity(new Intent(CityServicesActivity.this, CityNewsActivity.class));
      }
    });
    btn_city_events.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        startActivity(new Intent(CityServicesActivity.this, CityEventsActivity.class));
      }
    });
    btn_teetimes.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        // ACTION_VIEW with an http or https Uri leaves it to the system to pick an app, usually a
        // browser.
        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.cityhall-golf.example/scripts/v10/golftrac.wsc/wb1000.html?wbp=1")));
      }
    });
    btn_city_rentpavillionparkequipment.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.cityhall.example/resident-resources/parks-recreation/rentals/Pages/pavilions.aspx")));
      }
    });

  }

}
