/*
 * Writes each log line from the logger library into a per-day file under one directory, appending
 * to it across runs. Building the adapter also deletes files in that directory older than seven
 * days.
 */
package cn.briretix.upime;

import android.util.Log;

import com.orhanobut.logger.LogAdapter;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.util.TimeUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;

/**
 * desc ：Log 写入文件
 */

public class SDKDiskLogAdapter implements LogAdapter {

  /**
   * 路径
   */
  String path;
  /**
   * 文件名
   */
  String fileName;

  BufferedWriter bufferWritter;

  /**
   * @param path 路径
   */
  public SDKDiskLogAdapter(String path) {
    this.path = path;
    // Any IOException during setup leaves bufferWritter null, and log then drops every message
    // silently.
    try {
      File file = new File(path);
      if(!file.exists()){
        file.mkdirs();
      }
      // The date string from Res names the file, so entries from the same day share one file.
      fileName = path + "/" + Res.Date2StringYMDd(System.currentTimeMillis()) + ".log";
      File toFile = new File(fileName);
      if(!toFile.exists()){
        toFile.createNewFile();
      }
      FileWriter fileWritter = new FileWriter(fileName,true);
      bufferWritter = new BufferedWriter(fileWritter);

      clearLog(path,7);

    } catch (IOException e) {
      e.printStackTrace();
    }

  }


  /**
   * 清理过期日志
   * @param path 日志目录
   * @param day 保留天数
   */
  public static void clearLog(String path,final int day) {
    // Deletes each entry whose last-modified time is more than day days old; for day = 7 the
    // cutoff is 7 × 86,400,000 = 604,800,000 ms. The 24L keeps the product in long arithmetic.
    File file = new File(path);
    File[] subFile = file.listFiles(new FileFilter() {
      @Override
      public boolean accept(File pathname) {
        long time = pathname.lastModified();
        if((System.currentTimeMillis() - time) > day*24L*60*60*1000){
          return true;
        }
        return false;
      }
    });

    // listFiles returns null when path is not a readable directory.
    if (subFile == null) {
      return;
    }

    for (File sfile: subFile) {
      sfile.delete();
    }
  }

  @Override
  public boolean isLoggable(int priority, String tag) {
    return true;
  }

  @Override
  public void log(int priority, String tag, String message) {
    if(bufferWritter != null) {
      try {
        // Each line is flushed at once, so entries reach the file even if the process dies later.
        bufferWritter.write(String.format("%s [%s] %s %s\r\n", getLogPriority(priority), TimeUtil.getDateNowS(), tag, message));
        bufferWritter.flush();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

  }

  public String getLogPriority(int priority){
    switch (priority){
      case Log.DEBUG:
        return "DEBUG";
      case Log.INFO:
        return "INFO";
      case Log.WARN:
        return "WARN";
      case Log.ERROR:
        return "ERROR";
      case Log.ASSERT:
        return "ASSERT";
      case Log.VERBOSE:
        return "VERBOSE";
    }

    return "UNKONW";

  }
}
