/*
 * Shows a map image for one council district, chosen by the caller through the "district" int
 * extra. The number indexes resDrawable directly and the matching drawable is set on the image
 * view.
 */
package com.prirovo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

public class CouncilDistrictWebViewActivity extends Activity
{
	// Indexed by district number; slot 0 is unused
	int[] resDrawable = {0,
			R.drawable.district1,
			R.drawable.district2,
			R.drawable.district3,
			R.drawable.district4,
			R.drawable.district5,
			};
	ImageView myImageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.councildistrictwebview);
		myImageView = (ImageView) findViewById(R.id.myImageView);
		Intent in=getIntent();
		// A missing extra gives district 1. Only values 1 through 5 select a district image.
		int number=in.getIntExtra("district", 1);
		myImageView.setImageResource(resDrawable[number]);
	}

}
