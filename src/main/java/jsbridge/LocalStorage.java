/*
 * Keeps a named JSON key-value store in memory. It is backed by main.json under the SDK internal
 * directory at localStorage/<name>/, and can be uploaded to the game progress endpoint. The
 * constructor loads the file into data; putObject, removeKey and clear change data and then call
 * persist. With auto sync off, each change rewrites the file. With it on, nothing is written
 * locally: a main-looper timer uploads a snapshot about every 20 seconds, and a successful upload
 * deletes the local file.
 */
package jsbridge;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.context.JoliEnv;
import app.http.NetClient;
import app.http.Response;
import app.thread.AppExecutors;
import app.url.UrlBuilder;
import logging.JoliLogger;
import util.FileUtil;

public class LocalStorage {

  private final File file;
  private final String storageName;
  private JSONObject data = new JSONObject();
  /**
   * Milliseconds at which the last upload started. The timer skips an upload if one began within
   * the last 20000 ms.
   */
  private long lastSyncTime = 0;
  private boolean syncEnabled = false;
  /**
   * The timer runs on the main thread, while the upload itself runs on a pool thread.
   */
  private android.os.Handler syncHandler = new Handler(Looper.getMainLooper());

  public LocalStorage(String name) {
    this.storageName = name;
    this.file = loadLocalFile();
  }

  /**
   * Each call drops every pending callback on this handler so only one timer chain exists. It then
   * posts a tick that uploads if more than 20000 ms have passed and reschedules itself. Example:
   * after a manual sync at t=15s, the tick at t=20s sees 5000 ms and skips; the tick at t=40s sees
   * 25000 ms and uploads.
   */
  private void scheduleSync() {
    if (!syncEnabled) return;
    syncHandler.removeCallbacksAndMessages(null);
    syncHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (System.currentTimeMillis() - lastSyncTime > 20000) {
          syncToCloud();
        }
        // Once syncEnabled is false this call returns early, which ends the chain.
        scheduleSync();
      }
    }, 20000);
  }

  public void clear(){
    JoliLogger.info("JoliAppLocalStorage", "clear local storage data");
    try {
      // Replaces the whole object rather than removing keys one by one. While sync is on, the file
      // on disk is left unchanged.
      data = new JSONObject();
      persist();
    } catch (Exception e) {
      JoliLogger.error("JoliAppLocalStorage", "Failed to clear storage data: " + e.getMessage());
    }
  }
  
  public void cancelScheduledSync() {
    // syncEnabled itself is not changed, so a later scheduleSync call restarts the timer.
    if (!syncEnabled) return;
    syncHandler.removeCallbacksAndMessages(null);
  }
  
  public void syncToCloud() {
    if (!syncEnabled) {
      return;
    }
    // Stamped before the upload starts, so a failed upload still delays the next timed one.
    lastSyncTime = System.currentTimeMillis();
    final String snapshot;
    // Taken under the same lock as putObject and removeKey, so the text is never captured in the
    // middle of one of those changes.
    synchronized (this) {
      snapshot = data.toString();
    }
    AppExecutors.postToPool(new Runnable() {
      @Override
      public void run() {
        // The upload uses the data as it was when syncToCloud was called.
        JoliLogger.info("JoliAppLocalStorage", "sync data to cloud:"+snapshot.length() +","+ storageName);
        String url = UrlBuilder.build("/api/games/progress");
        HashMap<String, String> mp = new HashMap<>();
        mp.put("gameId", storageName);
        // version is the upload time in milliseconds.
        mp.put("version", System.currentTimeMillis() + "");
        try {
          Response response = NetClient.postMultipart(url, mp, "jsonFile", "data.json", snapshot.getBytes(), "application/json", null);
          if (!response.isSuccess()) {
            JoliLogger.error("JoliAppLocalStorage", "Failed to sync data to cloud: " + response.getCode());
            return;
          }
          JoliLogger.info("JoliAppLocalStorage", "sync data to cloud success:"+response.asJson().toString());
          // Deleting the file after a successful upload makes getSize return 0 until the file is
          // written again.
          if(file.exists()){
            file.delete();
          }
        } catch (Exception e) {
          JoliLogger.errorWithThrowable("JoliAppLocalStorage", "Failed to sync data to cloud: " + e.getMessage(), e);
        }
      }
    });
  }

  /**
   * Length of the file on disk, which is 0 when the file is absent, e.g. after an upload or while
   * sync is on.
   */
  public long getSize(){
    return file.length();
  }

  public JSONArray getKeys(){
    JSONArray keys = new JSONArray();
    for (Iterator<String> it = data.keys(); it.hasNext();) {
      String key = it.next();
      keys.put(key);
    }
    return keys;
  }

  public JSONObject getObject(String storageKey) throws JSONException {
    // Throws JSONException when the key is missing or its value is not a JSON object.
    return data.getJSONObject(storageKey);
  }

  public boolean hasKey(String storageKey){
    return data.has(storageKey);
  }

  /**
   * Takes the given object as the data as is and deletes the local file without writing a new one.
   */
  public void initFromCloud(JSONObject initData){
    JoliLogger.info("JoliAppLocalStorage", "init from cloud:"+initData.toString().length() +","+ storageName);
    data = initData;
    file.delete();
  }

  private File loadLocalFile(){
    File localFile = new File(JoliEnv.getInternalSdkDir().getAbsolutePath() + "/localStorage/" + storageName + "/main.json");
    if(localFile.exists()){
      try{
        // On a read or parse error, data stays the empty object and the error is only logged.
        String contents = FileUtil.readString(localFile);
        data = new JSONObject(contents);
      } catch (Exception e) {
        JoliLogger.error("JoliAppLocalStorage", "read file error:"+e.getMessage());
      }
    }else{
      // Creates the directories so later writes to main.json can succeed.
      localFile.getParentFile().mkdirs();
    }
    return localFile;
  }

  public synchronized void removeKey(String localStorageKey) {
    data.remove(localStorageKey);
    persist();
  }

  public void setAutoSync(boolean enabled) {
    // Turning sync off does not clear a pending tick, but that tick finds syncEnabled false and
    // does nothing. Turning it on starts a fresh 20-second timer.
    syncEnabled = enabled;
    scheduleSync();
  }
  

  public synchronized void putObject(String dataKey, JSONObject json1) throws JSONException {
    data.put(dataKey, json1);
    persist();
  }


  // The local file is only written while cloud sync is off.
  private void persist() {
    if (syncEnabled) {
      return;
    }
    try {
      // Rewrites the full JSON text on every change. A write error is logged, and the in-memory
      // change stays.
      FileUtil.writeBytes(file,data.toString().getBytes());
    } catch (Exception e) {
      JoliLogger.error("JoliAppLocalStorage", "Failed to sync data: " + e.getMessage());
    }
  }

}
