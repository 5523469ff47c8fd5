/*
 * Hosts the Flutter UI and answers its platform calls through three static handlers, for general,
 * install and drive calls, which each get the activity, the call and a result to reply on. Drive
 * launches share the launching flag and the pending driveResult, which block overlapping launches
 * until onResume, onActivityResult or a failed start clears them. Deep links use
 * initialLinkHandled and linkSink: the first link is pulled once by initialLink, and later ones
 * are pushed from onNewIntent. saveToDownloads copies a file into public Downloads or Movies
 * storage.
 */
package ru.braberio;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import unnamed.ChannelHolder;
import unnamed.ChannelResult;
import unnamed.EventSink;
import unnamed.FailureWrapper;
import unnamed.FileUtils;
import unnamed.FlutterActivity;
import unnamed.FloatPair;
import unnamed.GeneralUtils;
import unnamed.IoUtils;
import unnamed.Logger;
import unnamed.MapUtils;
import unnamed.MethodCall;
import unnamed.MixedChannelHandler;
import unnamed.StringUtils;
import unnamed.UnitValue;

final public class MainActivity extends FlutterActivity {

  public static final int defaultCode = 0;

  /**
   * Reply waiting for request 24614. onActivityResult nulls it before answering, so it is answered
   * once.
   */
  public ChannelResult installResult;
  /**
   * Reply for a drive started with a feed. While it is non-null, further drive calls get false.
   */
  public ChannelResult driveResult;
  public ChannelHolder channel;
  /**
   * Receives links arriving after start; while null, onNewIntent leaves the link in the intent
   * data.
   */
  public EventSink linkSink;
  public EventSink pendingSink;
  public boolean initialLinkHandled;
  /**
   * True from the start of a drive launch until onResume, a drive result or a failed start.
   */
  public boolean launching;

  /**
   * Each known method replies once and returns; any other name gets notImplemented.
   */
  public static void handleGeneralCall(MainActivity activity, MethodCall call, ChannelResult result) {
    String method = call.method;

    if (method.equals("mapThermalPressure")) {
      boolean hot = false;
      if (Build.VERSION.SDK_INT >= 29) {
        PowerManager manager = activity.getSystemService(PowerManager.class);
        // True only for SEVERE or hotter; below API 29, or with no PowerManager, the reply is
        // false.
        hot = (manager != null ? manager.getCurrentThermalStatus() : PowerManager.THERMAL_STATUS_NONE) >= PowerManager.THERMAL_STATUS_SEVERE;
      }
      result.success(hot);
      return;
    }

    if (method.equals("initialLink")) {
      activity.initialLinkHandled = true;
      Intent intent = activity.getIntent();
      String link = null;
      if (intent != null) {
        // Intents relaunched from recents are ignored, so an old link is not replayed.
        if (Objects.equals(intent.getAction(), Intent.ACTION_VIEW) && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
          link = intent.getDataString();
        }
      }
      result.success(link);
      // Clearing the data consumes the link, so a second initialLink call replies null.
      activity.getIntent().setData(null);
      return;
    }

    if (method.equals("openUrl")) {
      String url = call.<String>argument("url");
      if (url == null || (!StringUtils.startsWith(url, "https://", false) && !StringUtils.startsWith(url, "http://", false))) {
        result.error("bad_url", "not http(s)", null);
        return;
      }
      try {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        result.success(null);
      } catch (ActivityNotFoundException e) {
        result.error("no_browser", e.getMessage(), null);
      }
      return;
    }

    result.notImplemented();
  }

  public static void handleInstallCall(MainActivity activity, MethodCall call, ChannelResult result) {
    String method = call.method;

    if (method.equals("apkInfo")) {
      // Parses the APK at the path and replies null unless it is readable and has this app's
      // package name.
      PackageInfo info = activity.getPackageManager().getPackageArchiveInfo(call.<String>argument("path"), 0);
      if (info == null || !Objects.equals(info.packageName, activity.getPackageName())) {
        result.success(null);
        return;
      }
      // API 28+ exposes the long version code; older releases only have the int versionCode.
      long version = Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
      Map<String, Object> map = MapUtils.mapOf(new FloatPair[]{
        new FloatPair("versionCode", version),
        new FloatPair("versionName", info.versionName)
      });
      result.success(map);
      return;
    }

    if (method.equals("install")) {
      File file = new File(call.<String>argument("path"));
      // The authority must match a FileProvider declared for the app; the read grant lets the
      // installer open the content URI. The reply is sent once the installer is started, not when
      // installation finishes.
      Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".updates", file);
      Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
      activity.startActivity(intent);
      result.success(null);
      return;
    }

    result.notImplemented();
  }

  public static void handleDriveCall(MainActivity activity, MethodCall call, ChannelResult result) {
    String method = call.method;

    if (method.equals("available")) {
      result.success(true);
      return;
    }

    if (method.equals("drive")) {
      Integer paint = call.<Integer>argument("paint");
      String feed = call.<String>argument("feed");
      boolean ok;

      // only one drive reply may be pending at a time
      if (activity.driveResult != null
        || (feed != null && !Pattern.compile("[1-9][0-9]{0,4}-[a-f0-9]{48}").matcher(feed).matches())) {
        result.success(false);
        return;
      }
      // Paint must be 0..5, and the activity must be live and focused with no launch in progress.
      if (activity.launching
        || activity.isFinishing()
        || activity.isDestroyed()
        || !activity.hasWindowFocus()
        || paint == null || paint < 0 || paint >= 6) {
        result.success(false);
        return;
      }
      // cleared again in onResume, in onActivityResult or when the launch fails
      activity.launching = true;
      Object launchResult;
      try {
        Intent intent = new Intent(activity, CityDriveActivity.class).putExtra("paint", paint.intValue());
        // Without a feed, the launch is fire-and-forget and the reply is sent at once. With a
        // feed, the reply is stored before startActivityForResult so onActivityResult can find it.
        if (feed == null) {
          activity.startActivity(intent);
        } else {
          activity.driveResult = result;
          activity.startActivityForResult(intent.putExtra("feed", feed), 24613);
        }
        launchResult = UnitValue.INSTANCE;
      } catch (Throwable ex) {
        launchResult = new FailureWrapper(ex);
      }
      // Any throwable during launch becomes a FailureWrapper. Both guards are then reset so a
      // later call can retry, and the reply is false.
      ok = !(launchResult instanceof FailureWrapper);
      if (!ok) {
        activity.launching = false;
        activity.driveResult = null;
      }
      if (!ok || feed == null) result.success(ok);
      // else: onActivityResult(24613) replies true
      return;
    }

    if (method.equals("cityPressure")) {
      // A null or non-PowerManager service yields a null reply.
      PowerManager power = activity.getSystemService(Context.POWER_SERVICE) instanceof PowerManager manager ? manager : null;
      if (power == null) {
        result.success(null);
        return;
      }
      // Level mapping: CRITICAL through SHUTDOWN give 3, SEVERE 2, MODERATE 1, and anything lower,
      // or API below 29, gives 0. For example, LIGHT with power saving gives 1, and SEVERE with
      // power saving stays 2.
      int thermal = 0;
      if (Build.VERSION.SDK_INT >= 29) {
        int status = power.getCurrentThermalStatus();
        if (status >= PowerManager.THERMAL_STATUS_CRITICAL && status <= PowerManager.THERMAL_STATUS_SHUTDOWN) {
          thermal = 3;
        } else if (status == PowerManager.THERMAL_STATUS_SEVERE) {
          thermal = 2;
        } else if (status == PowerManager.THERMAL_STATUS_MODERATE) {
          thermal = 1;
        }
      }
      // power saving counts as at least level 1
      if (power.isPowerSaveMode() && thermal < 1) thermal = 1;
      result.success(thermal);
      return;
    }

    result.notImplemented();
  }

  /**
   * Returns the saved location, or null when the MediaStore row or directory cannot be created.
   * I/O errors propagate. On API 29+ it returns a relative path, e.g. "Movies/Эфир/a.mp4" for a
   * video/mp4 file.
   */
  public final String saveToDownloads(File src, String name, String mime) throws IOException {
    boolean video = StringUtils.startsWith(mime, "video/", false);
    if (Build.VERSION.SDK_INT >= 29) {
      // API 29+: insert through MediaStore into Download or Movies/Эфир
      String dir = video ? Environment.DIRECTORY_MOVIES + "/Эфир" : Environment.DIRECTORY_DOWNLOADS;
      ContentValues values = new ContentValues();
      values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
      values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
      values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
      // IS_PENDING 1 keeps the entry hidden until it is set to 0 after the copy succeeds.
      values.put(MediaStore.MediaColumns.IS_PENDING, 1);
      Uri collection;
      if (video) {
        collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
      } else {
        collection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
      }
      Uri uri = getContentResolver().insert(collection, values);
      if (uri == null) {
        Logger.error("MediaStore insert failed");
        return null;
      }
      OutputStream out;
      try {
        out = getContentResolver().openOutputStream(uri);
        // A null stream is turned into an exception so the catch removes the row.
        if (out == null) throw new NullPointerException();
      } catch (Exception e) {
        // don't leave a half-written IS_PENDING stub behind
        getContentResolver().delete(uri, null, null);
        throw e;
      }
      try {
        try {
          FileInputStream input = new FileInputStream(src);
          try {
            GeneralUtils.copy(input, out);
          } catch (Throwable ex) {
            IoUtils.closeSuppressed(input, ex);
            throw ex;
          }
          input.close();
        } catch (Throwable ex) {
          IoUtils.closeSuppressed(out, ex);
          throw ex;
        }
        out.close();
        // Clearing first means the update writes only IS_PENDING, leaving name, type and path
        // unchanged.
        values.clear();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        getContentResolver().update(uri, values, null, null);
      } catch (Exception e) {
        // don't leave a half-written IS_PENDING stub behind
        getContentResolver().delete(uri, null, null);
        throw e;
      }
      return dir + "/" + name;
    }

    // API < 29: plain filesystem copy into the public directory
    File base = video ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Эфир") : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    if (!base.exists() && !base.mkdirs()) {
      Logger.error("mkdirs failed");
      return null;
    }
    File target = new File(base, name);
    // Adds " (n)" before the extension until the name is free: "song.mp3" becomes "song (1).mp3",
    // then "song (2).mp3". A name with no dot gets "mp3", so "clip" becomes "clip (1).mp3".
    for (int n = 1; target.exists(); n++) {
      int index = StringUtils.lastDotIndex(name);
      String head = index == -1 ? name : name.substring(0, index);
      String ext = index == -1 ? "mp3" : name.substring(index + 1, name.length());
      target = new File(base, head + " (" + n + ")." + ext);
    }
    FileUtils.copyFile(src, target, 6);
    // The scan registers the new file with the media database so gallery and file apps list it.
    MediaScannerConnection.scanFile(this, new String[]{target.getAbsolutePath()}, new String[]{mime}, null);
    return target.getAbsolutePath();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The install reply is true only for RESULT_OK.
    if (requestCode == 24614 && installResult != null) {
      ChannelResult res = installResult;
      installResult = null;
      res.success(resultCode == Activity.RESULT_OK);
      return;
    }
    // A drive reply is always true, whatever the result code; it also ends the launch guard.
    // Unmatched requests go to the superclass.
    if (requestCode == 24613 && driveResult != null) {
      ChannelResult res = driveResult;
      driveResult = null;
      launching = false;
      res.success(true);
      return;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  // VIEW links are forwarded to Dart once it has asked for the initial link
  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replacing the intent lets a later initialLink call read this link.
    setIntent(intent);
    String link = null;
    if (Objects.equals(intent.getAction(), Intent.ACTION_VIEW) && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
      link = intent.getDataString();
    }
    // Until Dart has asked for the initial link, the new link stays in the intent for initialLink
    // to return.
    if (link == null || !initialLinkHandled) return;
    EventSink sink = linkSink;
    if (sink != null) {
      sink.send("onLink", link, null);
      // Data is cleared only after sending, so with no sink the link remains for initialLink.
      intent.setData(null);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Coming back to the foreground, for example after CityDriveActivity closes, allows a new
    // drive launch.
    launching = false;
  }

  // Registers the platform channels once the engine is up, as Dart expects them.
  @Override
  public void configureFlutterEngine() {
    setMethodCallHandler("ru.braberio/general", (call, result) -> {
      if (call.method.equals("saveToDownloads")) {
        result.success(saveToDownloads(new File(call.<String>argument("path")), call.<String>argument("name"), call.<String>argument("mime")));
        return;
      }
      handleGeneralCall(this, call, result);
    });
    setMethodCallHandler("ru.braberio/install", (call, result) -> handleInstallCall(this, call, result));
    setMethodCallHandler("ru.braberio/drive", (call, result) -> handleDriveCall(this, call, result));
    channel = new ChannelHolder(this);
    setMethodCallHandler("ru.braberio/recorder", new MixedChannelHandler(8, channel));
    linkSink = eventSink("ru.braberio/links");
  }
}
