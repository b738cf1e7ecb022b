package edu.ncsu.oncampus;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class NutritionGuideActivity extends Activity {
	//Declare on-create method.
	//This method is called once by the Android framework when the activity is initially launched.
	//On_Create initialize our activity, sets our layout.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Set the activity view.
		setContentView(R.layout.activity_nutrition_guide);
		
		//Get our OK button, and set OnClickListener: finishes the activity.
		Button okButton = (Button) findViewById(R.id.okButton);
		// Finishing returns to whichever activity launched this one.
		okButton.setOnClickListener(v -> finish());
	}

}
