/*
 * Collects timestamped debug lines in memory and later appends them to debugLog.log in the SD-card
 * debug directory on a background thread. debugLog only adds to a static list; saveDebugLog writes
 * each buffered line, clears the list, then renames the file with a millisecond suffix once it
 * exceeds 1 MB, so the next write starts a fresh debugLog.log.
 */
package com.jallenor.app.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.jallenor.app.Constant;
import com.jallenor.app.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TraceDebugLog {
     /**
      * Holds entries only until saveDebugLog clears it after writing.
      */
     static private ArrayList<String> arrayDebugLog = new ArrayList<String>();

     /**
      * Directory path, worked out once when the class loads.
      */
     static private String fileName = Utils.getSDCardPath() + Constant.DEBUG_LOG_DIR;

     @SuppressLint("SimpleDateFormat")
     private static String dataFormat() {
         // Gives a 14-digit timestamp, year down to seconds, with no separators.
         SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
         return sdf.format(new Date());
     }

     public static void debugLog(String input) {
         String logData = dataFormat() + "---" + input;

         arrayDebugLog.add(logData);
     }

     public static void saveDebugLog() {
         new Thread() {
             public void run() {
                 // Each line goes through writeToSdCard, which opens and closes the file once per
                 // line.
                 for (int i = 0; i < arrayDebugLog.size(); i++) {
                     String debugData = arrayDebugLog.get(i);
                     writeToSdCard(debugData);
                 }
                 // Clearing after the write loop stops the same lines being written again on the
                 // next save.
                 releaseDebugLog();
                 renameLog();
             }
         }.start();

     }
     /**修改日志文件名称*/
     private static void renameLog(){

         String fileName = Utils.getSDCardPath() + Constant.DEBUG_LOG_DIR + File.separator + "debugLog" + ".log";
         if(TextUtils.isEmpty(fileName)) return;

         long filesize = Utils.getFileSize(fileName);
         // 1024 * 1024 is 1,048,576 bytes; a 1,100,000-byte log is renamed, a 900,000-byte one
         // keeps growing.
         if(filesize > 1024 * 1024){//1MB以上创建新的文件
             String newFile = "debugLog" + System.currentTimeMillis() + ".log";
             rename(fileName ,newFile);
         }
     }


     //处理完成后，释放占用内存
     public static void releaseDebugLog() {
         arrayDebugLog.clear();
     }

     private static void writeToSdCard(String insertStr) {
         FileOutputStream fos = null;
         try {

             File logFile = new File(fileName);
             if (!logFile.exists()) {
                 // mkdirs also creates any missing parent directories.
                 logFile.mkdirs();
             }

             // Opened in append mode, so earlier lines are kept; each entry is followed by a
             // newline.
             fos = new FileOutputStream(fileName + File.separator + "debugLog" + ".log", true);
             fos.write(insertStr.getBytes());
             fos.write("\n".getBytes());

             fos.flush();

         } catch (FileNotFoundException e) {
             e.printStackTrace();
         } catch (IOException e) {
             e.printStackTrace();
         } finally {
             if (fos != null) {
                 try {
                     fos.close();
                 } catch (IOException e) {
                     e.printStackTrace();
                 }
             }
         }

     }

     /**
      * 文件重命名
      *
      * @param oldName   原文件名
      * @param newName   新文件名
      */
     public static void rename(String oldName, String newName) {

         if (!TextUtils.isEmpty(oldName) ) {
             File oldFileNm = new File(oldName);
             // Only the new name is resolved inside the debug directory; oldName is used as the
             // full path given.
             File newFileNm = new File(Utils.getSDCardPath() + Constant.DEBUG_LOG_DIR + File.separator + newName);
             oldFileNm.renameTo(newFileNm);

         }
     }
}
