/*
 * Base fragment that turns request status codes into toasts and shows or hides a progress dialog
 * tagged "progressDialog". checkStatusError maps codes 1 to 6 to the same-numbered messages on
 * mHandler. The handler shows the matching string only while a view exists. Both dialog methods
 * use the same tag, so dismissProgressDialog closes whatever dialog showProgressDialog last added.
 */
package com.lorvetra.valenciaentumano.app.fragment.generic;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.dialog.ProgressDialogFragment;

public class FragmentRequestClient extends FragmentRoot{
	
	/**
	 * Built with the default constructor, so messages run on the looper of the thread that created
	 * the fragment, whatever thread posts them.
	 */
	public final Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	
	    	if (getView() != null) {
	    	
		    	switch (msg.what) {
				case 1:
					Toast.makeText(getActivity(), R.string.client_not_response, Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(getActivity(), R.string.client_error_parsing, Toast.LENGTH_LONG).show();
					break;
				case 3:
					Toast.makeText(getActivity(), R.string.client_not_authorized, Toast.LENGTH_LONG).show();
					break;
				case 4:
					Toast.makeText(getActivity(), R.string.client_error_device, Toast.LENGTH_LONG).show();
					break;
				case 5:
					Toast.makeText(getActivity(), R.string.client_bad_request, Toast.LENGTH_LONG).show();
					break;
				case 6:
					Toast.makeText(getActivity(), R.string.client_not_found, Toast.LENGTH_LONG).show();
					break;	
				default:
					break;
				}
	    	}
	    }
	};
	
	/**
	 * Returns true only for codes outside 1 to 6: 0 or 7 give true, while code 3 with show false
	 * gives false and posts no toast.
	 */
	protected boolean checkStatusError(byte code, boolean show){
		
		boolean isCorrect = false;
		
		if(code == 1){
			
			if(show){
				
				mHandler.sendEmptyMessage(1);
				
			}
			
		}else if(code == 2){
			
			if(show){
				
				mHandler.sendEmptyMessage(2);
			}
			
		}else if(code == 3){
			
			if(show){
				
				mHandler.sendEmptyMessage(3);
				
			}
			
		}else if(code == 4){
			
			if(show){
				
				mHandler.sendEmptyMessage(4);
				
			}
			
		}else if(code == 5){
			
			if(show){
				
				mHandler.sendEmptyMessage(5);
				
			}
			
		}else if(code == 6){
			
			if(show){
				
				mHandler.sendEmptyMessage(6);
				
			}
			
		}else{
			
			isCorrect = true;
			
		}
		
		return isCorrect;
	}
	
	public void showProgressDialog(int id) {

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag(
				"progressDialog");
		// Removes any earlier dialog with the same tag before the new one is added.
		if (prev != null) {
			ft.remove(prev);
		}

		ft.addToBackStack(null);

		// Create and show the dialog.

		ProgressDialogFragment newFragment = ProgressDialogFragment
				.newInstance(id);

		newFragment.show(ft, "progressDialog");
		// Added at once, so that a result arriving before the next frame still finds it to dismiss.
		getFragmentManager().executePendingTransactions();
	}

	public void dismissProgressDialog() {

		// getFragmentManager() returns null once the fragment is detached; in that case there is
		// nothing to dismiss.
		if(getFragmentManager() != null){
			
			Fragment prev = getFragmentManager().findFragmentByTag(
				"progressDialog");
		
			if (prev != null) {
				DialogFragment df = (DialogFragment) prev;
				df.dismiss();
			}
			
		}

	}
}
