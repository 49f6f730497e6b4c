/*
 * Sets up process-wide services when the app starts: crash reporting, the default font, the
 * messaging service on older Android releases, and a process lifecycle observer. It exposes itself
 * through a static instance and lazily creates one SocketManager that every caller shares. Context
 * creation, application context lookups and configuration changes all pass through the same
 * ContextHelper instance, so each of them gets its wrapping.
 */
package com.brisatra.mtc;

import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.brisatra.mtc.data.api.SocketManager;
import com.brisatra.mtc.data.services.notifications.MyFirebaseMessagingService;
import com.brisatra.mtc.util.context.ContextHelper;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MyApplication extends Application implements LifecycleObserver {
  private static volatile SocketManager socketManager;
  /**
   * Assigned in onCreate, so getInstance returns null until the application has been created.
   */
  private static MyApplication instance;

  public static MyApplication getInstance() {
    return instance;
  }
  ContextHelper contextHelper = new ContextHelper(this);

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP) void onAppBackgrounded() {
  }

  private void initSettings() {

  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START) void onAppForegrounded() {
  }

  /**
   * Below Android O the service is started explicitly. On O and later the call is skipped, because
   * starting a background service there can throw IllegalStateException.
   */
  private void startMessagingService() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      startService(new Intent(this, MyFirebaseMessagingService.class));
    }
  }

  @Override
  protected void attachBaseContext(Context base) {
    // The helper's wrapped context becomes the base context, and MultiDex is installed only after
    // that context is attached.
    super.attachBaseContext(contextHelper.wrap(base));
    MultiDex.install(this);
  }

  /**
   * Synchronized so two threads cannot both see null and create separate managers. The returned
   * manager still needs init before its socket methods work.
   */
  public synchronized SocketManager getSocketManager(){
    if(socketManager == null){
      socketManager = new SocketManager();
    }
    return socketManager;
  }

  @Override
  public Context getApplicationContext() {
    return contextHelper.wrapApplicationContext(super.getApplicationContext());
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    contextHelper.updateConfiguration(this);
  }

  @Override public void onCreate() {
    super.onCreate();
    initSettings();
    startMessagingService();
    Crashlytics crashlyticsKit = new Crashlytics.Builder().core(
        new CrashlyticsCore.Builder().disabled(false).build()).build();
    Fabric.with(this, crashlyticsKit);
    // Set after Fabric is configured, so anything calling getInstance during the earlier steps of
    // onCreate still gets null.
    instance = this;
    CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
        .setDefaultFontPath("fonts/HelveticaNeueLight.ttf")
        .setFontAttrId(R.attr.fontPath)
        .build());
    // Registering makes the annotated methods receive process-wide ON_START and ON_STOP events,
    // which fire when the app as a whole enters or leaves the foreground rather than per activity.
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }
}
