/*
 * Callback contract for an image download, reporting completion by numeric id.
 */
package com.lorvetra.valenciaentumano.app.manager;

public interface ListenerImageAsynchFromURL {
  void loadDone(int id);
}
