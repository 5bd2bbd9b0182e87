/*
 * Downloads one bitmap from a URL on a new background thread and stores it in the public image
 * field. It then calls the listener's loadDone with the id given at construction. That callback
 * runs on the worker thread, after image is assigned.
 */
package com.lorvetra.valenciaentumano.app.manager;

import android.graphics.Bitmap;

import com.lorvetra.valenciaentumano.common.UtilImages;

public class LoadImageAsynchFromURLManager {

  int id;
  
  public String url;
  
  ListenerImageAsynchFromURL listener;
  
  public Bitmap image;
  
  
  
  public LoadImageAsynchFromURLManager (int id, String url, ListenerImageAsynchFromURL listener) {
    this.id = id;
    this.url = url;
    this.listener = listener;
  }
  
  public void execute () {
    Thread thread = new Thread (new Runnable() {
      public void run() {
        image = UtilImages.getBitmapFromURL(url);
        listener.loadDone(id);
      }
    });
    thread.start();
  }
  
}
