/*
 * Waits five seconds without a layout of its own, then opens SubCategoryActivity with the received
 * Category and finishes. The category comes from the launch intent on a first start and from saved
 * state after recreation, under the same "category" key both times. SplashTask sleeps in the
 * background and navigates in onPostExecute. Back and onDestroy cancel it, so the screen switch is
 * dropped once the user has left.
 */
package com.lorvetra.valenciaentumano.app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lorvetra.valenciaentumano.content.model.Category;

public class ActivityAnuncioFeriaAutomovil  extends Activity{


	Category category;
	/**
	 * Delay in milliseconds, shared by every SplashTask of this class because it is static.
	 */
	static int DURATION = 5000;
	SplashTask splashTask;
	
	 @Override
	    public void onCreate(Bundle savedInstance) {
	        super.onCreate(savedInstance);
	        readArguments(savedInstance);
	        splashTask = new SplashTask(ActivityAnuncioFeriaAutomovil.this, category);
	        splashTask.execute(0);
	    }
	 
	 @Override
	public void onBackPressed() {
		super.onBackPressed();
		splashTask.cancel(true);
	}

	 @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("category", category);
	}

	 @Override
	protected void onDestroy() {
		splashTask.cancel(true);
		super.onDestroy();
	}
	 
	 /**
	  * Handing the intent extras back to this method takes the else branch, so both sources are
	  * read with the same key; with neither, category stays null.
	  */
	 public void readArguments(Bundle saveInstanceState){
	    	if(saveInstanceState == null ){
	    		if(getIntent().getExtras() != null){
	    			Bundle extras = getIntent().getExtras();
	    			readArguments(extras);
	    		}
	    	}else{
	    		category = saveInstanceState.getParcelable("category");
	    	}
	    }
	
	
	public static class SplashTask extends AsyncTask<Integer, Integer, Integer> {

		
		Activity activity;
		Category category;
		
		public SplashTask(Activity context, Category category) {
			activity = context;
			this.category = category;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				Thread.sleep(DURATION);
			} catch (InterruptedException e) {
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			activity.startActivity(new Intent(activity, SubCategoryActivity.class).putExtra("category", category));
			activity.finish();
		}
	}
}
