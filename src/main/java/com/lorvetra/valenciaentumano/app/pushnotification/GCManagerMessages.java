/*
 * Turns an incoming push intent into a system notification whose tap opens a screen chosen by the
 * "type" extra. onMessage reads type, message, item and title and passes them to one of four
 * builders. The three detail builders first call loadLocale, which reads the saved language, sets
 * the shared Domain.Singleton.idioma suffix and switches the app locale; they pass that suffix as
 * the "idioma" extra. Each builder hands its target intent to showNotification, which posts an
 * auto-cancelling notification keyed by the message's hash.
 */
package com.lorvetra.valenciaentumano.app.pushnotification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.ActivitySplash;
import com.lorvetra.valenciaentumano.app.EventDetailsActivity;
import com.lorvetra.valenciaentumano.app.ItemDetailsActivity;
import com.lorvetra.valenciaentumano.app.ItemDetailsOfferActivity;
import com.lorvetra.valenciaentumano.content.data.Domain;

import java.util.Locale;

public class GCManagerMessages {

  public static void onMessage(Context context, Intent intent) {
    // All four extras are read up front; a type outside "0" to "3" matches no branch below and
    // posts nothing.
    String type = intent.getExtras().getString("type");
    String message = intent.getExtras().getString("message");
    String item = intent.getExtras().getString("item");
    String title = intent.getExtras().getString("title");
    
//    type 0 => Open App
//    type 1 => ItemDetails Activity
//    type 2 => ItemDetailsOffer Activity
//    type 3 => EventDetails Activity
    
    if (type.equals("0")) {
      showNotificationOpenApp(context, title, message, item);
    } else if (type.equals("1")) {
      showNotificationOpenNegocio(context, title, message, item);
    } else if (type.equals("2")) {
      showNotificationOpenOferta(context, title, message, item);
    } else if (type.equals("3")) {
      showNotificationOpenEvento(context, title, message, item);
    }
  }
  
  public static void showNotificationOpenApp (Context context, String title, String message, String item) {
    
    // The splash screen gets no idioma extra, and this path skips loadLocale, unlike the three
    // detail builders.
    Intent resultIntent = new Intent(context, ActivitySplash.class);
    resultIntent.putExtra("item", item);
    resultIntent.putExtra("type", "0");
    
    showNotification (context, title, message, true, resultIntent);
  }
  
  public static void showNotificationOpenNegocio (Context context, String title, String message, String item) {
    String idioma = loadLocale(context);
      
    Intent resultIntent = new Intent(context, ItemDetailsActivity.class);
    resultIntent.putExtra("item", item);
    resultIntent.putExtra("type", "1");
    resultIntent.putExtra("idioma", idioma);
    
    
    showNotification (context, title, message, true, resultIntent);
  }
  
  public static void showNotificationOpenOferta (Context context, String title, String message, String item) {
    String idioma = loadLocale(context);
      
    Intent resultIntent = new Intent(context, ItemDetailsOfferActivity.class);
    resultIntent.putExtra("item", item);
    resultIntent.putExtra("type", "2");
    resultIntent.putExtra("idioma", idioma);
    
    
    showNotification (context, title, message, true, resultIntent);
  }
  
  public static void showNotificationOpenEvento (Context context, String title, String message, String item) {
    String idioma = loadLocale(context);
    
    Intent resultIntent = new Intent(context, EventDetailsActivity.class);
    resultIntent.putExtra("item", item);
    resultIntent.putExtra("type", "3");
    resultIntent.putExtra("idioma", idioma);
      
    showNotification (context, title, message, true, resultIntent);
  }
  

  public static void showNotification (Context context, String title, String message, boolean sound, Intent resultIntent) {
    
    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    
    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentText(message);
    
    if (title != null) {
      mBuilder.setContentTitle(title);
    }
    // Each caller in this class passes true.
    if (sound) {
      Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      mBuilder.setSound(alarmSound);
    }
    
    
    // The message hash serves as both notification id and PendingIntent request code. A second
    // push with identical text replaces the first notification, and FLAG_UPDATE_CURRENT refreshes
    // the existing PendingIntent with the new intent's extras.
    int id = message.hashCode();
    PendingIntent resultPendingIntent = PendingIntent.getActivity(context, id, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    
    
    mBuilder.setContentIntent(resultPendingIntent);
    Notification notif = mBuilder.build();
    // Set after build, so tapping the notification also dismisses it.
    notif.flags |= Notification.FLAG_AUTO_CANCEL;
    mNotificationManager.notify(id, notif);
  }
  

  private static Locale myLocale;
  
  public static String loadLocale (Context ctx) {
    String langPref = "Language";
    SharedPreferences localePref = ctx.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
    String language = localePref.getString(langPref, "");

    // Worked cases: saved "en" gives "_en"; saved "es" or nothing saved gives "", since "_" alone
    // also maps to the empty suffix.
    String langJson = "_" + language;
    
    if (language.equals("es") || langJson.equals("_")) {
      langJson = "";
    }

    // Process-wide state: later reads of Domain.Singleton.idioma see this suffix.
    Domain.Singleton.idioma = langJson;
    
    // Runs even for "es", so the Spanish locale is applied although its suffix is empty.
    changeLang(ctx, language);
    return langJson;
  }
  
  public static void changeLang (Context ctx, String lang) {
    // No saved language leaves the current locale untouched.
    if (lang.equalsIgnoreCase(""))
      return;
    // Both the JVM default locale and the resources configuration change, so strings resolved
    // afterwards through ctx follow the new language.
    myLocale = new Locale(lang);
    Locale.setDefault(myLocale);
    Configuration config = new Configuration();
    config.locale = myLocale;
    ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
  }
  
}
