/*
 * Keeps the device's push registration id in the private "Application_Preferences" store, shared
 * through one static instance. checkIfNeedUpdateID registers again with GCM when the stored app
 * version name is absent or differs from the installed one. registerDevice clears the hasIdPush
 * flag, then either requests a new id or sends the existing one. sendIDPushToServer reports the id
 * to the server; on a reply with code 0 it either stores the id with the current version
 * (commitID) or drops it (unregisterId). Removing the version key makes the next
 * checkIfNeedUpdateID register again.
 */
package com.lorvetra.valenciaentumano.app.pushnotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

import com.google.android.gcm.GCMRegistrar;
import com.lorvetra.tenerifeentumano.GCMIntentService;
import com.lorvetra.valenciaentumano.app.ws.client.ClientSetPushNotification;
import com.lorvetra.valenciaentumano.app.ws.client.generic.ResultClientListener;
import com.lorvetra.valenciaentumano.app.ws.result.Result;
import com.lorvetra.valenciaentumano.app.ws.result.ResultSuccess;

public class GCMManager {

  public static GCMManager singleton = new GCMManager();
  
  public void checkIfNeedUpdateID(Context context) {
    SharedPreferences idPreferences = context.getSharedPreferences("Application_Preferences", Context.MODE_PRIVATE);
    String versionApp = idPreferences.getString("notification_app_version_id", null);
    
    
    PackageInfo pInfo;
    try {
      pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      
      String version_actual = pInfo.versionName;
      
      // A missing key (first run, or after unregisterId) also triggers registration. register is
      // asynchronous, and the id it yields is not handled in this class.
      if (versionApp == null || !versionApp.equals(version_actual)) {
        GCMRegistrar.register(context, GCMIntentService.SENDER_ID);
      }
    } catch (NameNotFoundException e) {
      e.printStackTrace();
    }
  }
  
  public void commitID(Context context, String regID) {
    try {
      SharedPreferences idPreferences = context.getSharedPreferences("Application_Preferences", Context.MODE_PRIVATE);
      Editor idEditor = idPreferences.edit();
      
      idEditor.putString("notification_app_version_id", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
      idEditor.putString("notification_id", regID);
      idEditor.putBoolean("hasIdPush", true);
      
      idEditor.commit();
    } catch (NameNotFoundException e) {
      e.printStackTrace();
    }
  }
  
  public void registerDevice(Context context) {
    SharedPreferences idPreferences = context.getSharedPreferences("Application_Preferences", Context.MODE_PRIVATE);
    Editor idEditor = idPreferences.edit();
    // Cleared before anything else, so the flag reads false until a server reply leads to commitID
    // setting it true.
    idEditor.putBoolean("hasIdPush", false);
    idEditor.commit();
    
    try {
      GCMRegistrar.checkDevice(context);
      String idReg = GCMRegistrar.getRegistrationId(context);

      // An empty string means GCMRegistrar holds no id yet, so one is requested instead of
      // reported.
      if (idReg.equals("")) {
        GCMRegistrar.register(context, GCMIntentService.SENDER_ID);
      } else {
        sendIDPushToServer(context, idReg);
      }
    } catch (UnsupportedOperationException e) {}
  }
  
  public String getRegistrationId(Context context) {
    SharedPreferences idPreferences = context.getSharedPreferences("Application_Preferences", Context.MODE_PRIVATE);
    return idPreferences.getString("notification_id", "");
  }

  public void sendIDPushToServer(final Context context, final String idReg) {
    ClientSetPushNotification client = new ClientSetPushNotification(new ResultClientListener() {
      public void resultClient(Result result) {
        // Only result code 0 is handled, and then result must be a ResultSuccess for the cast to
        // hold; any other code leaves the preferences untouched.
        if (result.code == 0) {
          if (((ResultSuccess)result).success == 0) {
            unregisterId(context);
          }
          else {
            commitID(context, idReg);
          }
        }
      }
    });
    client.init(idReg);
    client.execute();
  }

  public void unregisterId(Context context) {
    SharedPreferences idPreferences = context.getSharedPreferences("Application_Preferences", Context.MODE_PRIVATE);
    Editor idEditor = idPreferences.edit();
    // hasIdPush is left as it is; only the version and id keys are removed.
    idEditor.remove("notification_app_version_id");
    idEditor.remove("notification_id");
    idEditor.commit();
  }
  
}
