/*
 * Writes log lines from the Logger library into one file per day under a given directory, and
 * deletes old files. The constructor creates the directory and the day's file, then opens an
 * appending buffered writer held in bufferWritter. After that it prunes files older than seven
 * days with clearLog. Each log call sends one formatted line through that shared writer.
 */
package org.apache.log4j;

import android.util.Log;

import com.orhanobut.logger.LogAdapter;
import com.briretix.plasoliveclassandroidsdk.util.Res;
import com.briretix.util.TimeUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;

public class DiskLogAdapter implements LogAdapter {
    String path;
    String fileName ;
    BufferedWriter bufferWritter;

    public DiskLogAdapter(String path) {
        this.path = path;
        try{
            File logPath = new File(path);
            if(!logPath.exists()){
                logPath.mkdirs();
            }
            // The name comes from the date at construction, so an adapter that stays alive past
            // midnight keeps writing to the earlier day's file.
            fileName = this.path+"/"+Res.Date2StringYMDd(System.currentTimeMillis())+".log";
            File logFile = new File(fileName);
            if(!logFile.exists()){
                logFile.createNewFile();
            }
            // Opening with append set to true keeps lines from earlier runs on the same day rather
            // than truncating them.
            FileWriter logFileWriter = new FileWriter(fileName,true);
            bufferWritter = new BufferedWriter(logFileWriter);
            // 清理一周前的日志
            clearLog(path,7);
        }catch (IOException e){
            // On failure bufferWritter can remain null, and log then drops every line.
            e.printStackTrace();
        }
    }

    /**
     * @param dirPath 日志文件所在的目录
     * @param days 保留日志的天数
     */
    public static void clearLog(String dirPath,int days) {
        // The cutoff is now minus the given days in milliseconds. For 7 days that is 604,800,000
        // ms earlier, formatted as a date string.
        final String currentDate = TimeUtil.format(System.currentTimeMillis()- days*24*60*60*1000,TimeUtil.formatStringYMDd);
        File dirFile = new File(dirPath);
        // 过滤器
        File[] files = dirFile.listFiles(new FileFilter() {
            public boolean accept(File f) {
                String fileName = f.getName();
                // Names are compared as plain strings, so a file is deleted only if its name sorts
                // before the cutoff. A name that begins with exactly the cutoff is longer, so it
                // compares greater and is kept.
                if (currentDate.compareTo(fileName) > 0) {
                    return true;
                }
                return false;
            }
        });
        // listFiles returns null when the directory is missing or can't be read.
        if (files == null) {
            return;
        }
        // 循环删除找出的过期日志
        for (File file : files) {
            file.delete();
        }
    }
    @Override
    public boolean isLoggable(int priority, String tag) {
        // Every priority and tag is accepted.
        return true;
    }

    @Override
    public void log(int priority, String tag, String message) {
        if(bufferWritter != null){
            try {
                bufferWritter.write(String.format("%s [%s] %s %s\r\n", getLogPriority(priority),TimeUtil.getDateNowS(), tag, message));
                // Flushing after each line puts it on disk at once instead of waiting for the
                // buffer to fill.
                bufferWritter.flush();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }
    public String getLogPriority(int priority){
        // Priorities outside the six Log constants map to UNKONW.
        String priorityDesc = "UNKONW";
        switch (priority){
            case Log.VERBOSE:
                priorityDesc = "VERBOSE";
                break;
            case Log.DEBUG:
                priorityDesc = "DEBUG";
                break;
            case Log.INFO:
                priorityDesc = "INFO";
                break;
            case Log.WARN:
                priorityDesc = "WARN";
                break;
            case Log.ERROR:
                priorityDesc = "ERROR";
                break;
            case Log.ASSERT:
                priorityDesc = "ASSERT";
                break;
        }
        return priorityDesc;
    }


}
