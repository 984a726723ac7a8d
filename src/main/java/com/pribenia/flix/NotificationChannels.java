/*
 * Static helpers, each wrapping a single platform call: building notification channels,
 * registering broadcast receivers with a flags argument, starting foreground services, and setting
 * or clearing BitmapFactory.Options color-space and config fields. None of them keeps state. The
 * channels are only constructed here and take effect only after the caller registers them with
 * NotificationManager.
 */
package com.pribenia.flix;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.widget.Button;

public abstract class NotificationChannels {
   public static void clearPreferredColorSpace(BitmapFactory.Options options) {
      options.inPreferredColorSpace = null;
   }

   public static void disableDefaultFocusHighlight(Button button) {
      button.setDefaultFocusHighlightEnabled(false);
   }

   public static NotificationChannel createLiveRecordingChannel() {
      // The channel id is the lasting key: registering a different id creates a separate channel,
      // while the name is only the label users see.
      return new NotificationChannel("live_recording_channel",
              "Gravação ao vivo", NotificationManager.IMPORTANCE_LOW);
   }

   public static NotificationChannel createCacheChannel() {
      // Uses the same visible name as the m3u_index channel, so only the id tells the two apart.
      return new NotificationChannel("m3u_cache", "Atualização IPTV", 2);
   }

   public static void setCacheChannelDescription(NotificationChannel channel) {
      channel.setDescription("Download e preparação do cache IPTV");
   }

   public static void registerBridgeApkReceiver(VxLauncherBridgeActivity activity,
           VxLauncherBridgeActivity.DownloadCompleteReceiver receiver, IntentFilter filter) {
      // The third argument is the receiver flags value, passed straight to
      // Context.registerReceiver; the other two register helpers pass the same value.
      activity.registerReceiver(receiver, filter, 4);
   }

   public static NotificationChannel createIndexChannel() {
      return new NotificationChannel("m3u_index", "Atualização IPTV", 2);
   }

   public static void startLiveForegroundService(LiveActivity activity, Intent intent) {
      // A service started this way must call startForeground soon afterwards, or the system stops
      // it with an error.
      activity.startForegroundService(intent);
   }

   public static NotificationChannel createDnsVpnChannel() {
      return new NotificationChannel("dns_vpn_channel", "VPN DNS", NotificationManager.IMPORTANCE_LOW);
   }

   public static void startCacheForegroundService(M3UCacheService service, Intent intent) {
      service.startForegroundService(intent);
   }

   public static void registerHomeApkReceiver(HomeActivity activity, ApkDownloadReceiver receiver,
           IntentFilter filter) {
      activity.registerReceiver(receiver, filter, 4);
   }

   public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
      // Asks the decoder to produce pixels in the given color space; clearPreferredColorSpace
      // resets the option to null.
      options.inPreferredColorSpace = colorSpace;
   }

   public static void clearOutColorSpace(BitmapFactory.Options options) {
      options.outColorSpace = null;
   }

   public static void clearOutConfig(BitmapFactory.Options options) {
      options.outConfig = null;
   }

   public static void noop() {
   }

   public static void registerPanelUpdateReceiver(VxCorePanelActivity activity,
           BroadcastReceiver receiver, IntentFilter filter) {
      activity.registerReceiver(receiver, filter, 4);
   }
}
