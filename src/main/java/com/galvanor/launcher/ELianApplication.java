/*
 * Application subclass that stores itself in static fields when created. It also initialises
 * LanmeNiaManager with a token and a server URL read from string resources.
 */
package com.galvanor.launcher;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.lanmenia.library.LanmeNiaManager;

// 初始化 ELian :

public class ELianApplication extends Application {

   public static Context context;
   private static ELianApplication instance;

   @Override
   public void onCreate() {
       super.onCreate();
       // These fields are set before the manager is initialised, so code it runs can already reach
       // the application statically.
       context = this;
       instance = this;
       LanmeNiaManager.getInstance().init(this, getString(R.string.mdd_server_token)).setUrl(getString(R.string.mdd_server_url));
   }

   public static ELianApplication getInstance()
   {
      // Returns the object stored by onCreate. Only if onCreate has not run yet does it construct
      // one itself.
      if (instance == null)
         instance = new ELianApplication();
  return instance;
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }
}
