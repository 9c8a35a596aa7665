/*
 * Downloads a file over HTTP on one background thread and reports progress to a Handler about once
 * a second. commonDownload guards on IS_START_DOWNLOAD, then calls download, which checks
 * connectivity, reads the content length and starts a FileDownloadThread. It then polls that
 * thread, sending what-0 messages that carry the percent, KB per second and the Apk record. State
 * lives in static fields shared by the poller, the thread and the service: downloadedSize is also
 * the resume offset, fileSize the total and finished the loop condition. Failures become messages
 * 3, 4 or 5.
 */
package com.garvolio.garvolioFM_300000989.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garvolio.garvolioFM_300000989.config.SystemConfig;
import com.garvolio.garvolioFM_300000989.net.NetWork;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DownloadUtil {

	static FileDownloadThread fileDownloadThread;
	/**
	 * Serves both as the progress reading and as the start offset given to the next
	 * FileDownloadThread.
	 */
	public static int downloadedSize = 0;
	public static boolean IS_START_DOWNLOAD = false;
	static int tryCount = 5;
    static int count = 0;
    
	private static final String TAG = "DownloadUtil";
    public static boolean finished = false;
    /**
     * Byte count at the previous poll, used for the speed figure and for stall detection.
     */
    private static int lDownloadSize=0;
    static int downloadSizeMore = 0 ;
    /**
     * Content length from the server; -1 when the server gives none.
     */
    static int fileSize = 0;

	public static void commonDownload(DownloadService.Apk apk, Handler handler, Context context) {
		// A call while a download is running returns without doing anything.
		if (!IS_START_DOWNLOAD) {
			IS_START_DOWNLOAD = true;

			File file = new File(apk.destPath);
			try {
				if (download(apk.url, file, handler, context)) {
				    long lt = System.currentTimeMillis();
                    lDownloadSize = 0;
                    // The download thread's failure path also sets finished, which ends this loop.
                    while (!finished) {
                        finished = true;
                        downloadedSize = fileDownloadThread.getDownloadSize();
                        if (!fileDownloadThread.isFinished()) {
                            finished = false;
                        }
                        long t = System.currentTimeMillis();
                        // lt advances only when bytes arrive, so message 4 is sent on every poll
                        // once 60 seconds pass with no new bytes.
                        if(lDownloadSize == downloadedSize && t - lt > 60*1000){
                        	handler.sendEmptyMessage(4);
                        }
                        if(downloadedSize > lDownloadSize){
                        	lt = t;
                        }
                        // Bytes gained since the last poll, in KB; with the 1000 ms sleep this is
                        // about KB/s. Example: 512000 then 614400 bytes gives 100.
                        int downloadSize = (downloadedSize - lDownloadSize)/1024;
                        lDownloadSize = downloadedSize;
                        // Example: 300000 of 1200000 bytes gives 25; a zero or unknown fileSize
                        // reports 0.
                        int progress = fileSize > 0 ? downloadedSize*100/fileSize : 0;
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        msg.arg1 = progress;
                        if(downloadedSize == fileSize){
                            msg.arg1=100;                        	
                        }
                        msg.arg2 = downloadSize;
                        apk.downloadSize=downloadedSize;
                        apk.fileSize=fileSize;
                        msg.obj = apk;
                        handler.sendMessage(msg);
                        Thread.sleep(1000);
                    }
				}
			} catch (Exception e) {
			    e.printStackTrace();
			    // Any exception, including a failed connection or an interrupted sleep, becomes
			    // message 3.
			    handler.sendEmptyMessage(3);
			} 
		}

	}

	
	private static boolean download(String fileUrl, File destFile,Handler handler, Context context) throws Exception {
								       URL url= null;
                // With no network, both flags are cleared and message 5 is scheduled 5000 ms
                // later, so the service calls startUpdate again with the current percent.
                if(!NetWork.isNetworkerConnect(context)){
                    finished = true;
                    IS_START_DOWNLOAD = false;
                    Message msg = handler.obtainMessage(5);
                    int progress = fileSize > 0 ? downloadedSize*100/fileSize : 0;
                    msg.arg1 = progress;
                    handler.sendMessageDelayed(msg,5000);
                    return false;
                }
                url = new URL(fileUrl);
            
                URLConnection conn = url.openConnection();
                
                int threadNum = 1;
                // This connection is used only to read the length. The cast throws for non-HTTP
                // URLs, which commonDownload turns into message 3.
                fileSize = conn.getContentLength();
                ((HttpURLConnection) conn).disconnect();
                // With threadNum 1 the remainder is always 0.
                downloadSizeMore=fileSize%threadNum;
                
                // Starts at downloadedSize, so a retry continues where the last transfer stopped,
                // and ends at fileSize.
                fileDownloadThread = new FileDownloadThread(url,destFile, downloadedSize,fileSize,handler, context);
                fileDownloadThread.setName("Thread_update");

                fileDownloadThread.start();
                return true;
	}

	

	
	/**
	 * Copies a byte range of the URL into the file at the same offset, updating downloadSize as
	 * bytes land. fdfinished marks the end on both success and failure.
	 */
	public static class FileDownloadThread extends Thread {
	    private File file;
	    private URL url;
	    private int startPosition;
	    private int curPosition;
	    private int endPosition;
	    private volatile boolean fdfinished = false;
	    private volatile int downloadSize = 0 ;
	    private Handler handler = null;
	    private Context context = null;
	    
	    public FileDownloadThread(URL url, File file,
	                                int startPosition, int endPosition, Handler handler, Context context) {
	       
	        this.url = url;
	        this.file = file;

	        this.startPosition = startPosition;
	        this.curPosition = startPosition;
	        this.endPosition = endPosition ;
	        this.handler = handler;
	        // Starting at startPosition means downloadSize counts every byte in the file, not only
	        // those fetched in this run.
	        this.downloadSize = startPosition;
	        this.context = context;

	    }

	    private static final int BUFFER_SIZE = 1024;

	    /**
	     * When true, the copy loop stops before its next read.
	     */
	    private static boolean DOWNLOAD_SWITCH = false;

	    @Override
	    public void run() {
	        RandomAccessFile fos = null;
	        BufferedInputStream bis = null;
	        byte[] buf = new byte[BUFFER_SIZE];
	        URLConnection con = null;
	        try {
	            con = url.openConnection();
	            // The Referer header carries the client version, channel code and user id, joined
	            // by semicolons.
	            con.setRequestProperty("Referer", SystemConfig.getClientVersion() + ";" +SystemConfig.getChannelCode()+ ";"+ SystemConfig.getUserId(context));
	            con.setAllowUserInteraction(true);
	            // HTTP ranges are inclusive, so bytes=100-200 asks for 101 bytes starting at the
	            // resume point.
	            con.setRequestProperty("Range", "bytes=" + startPosition + "-"+ endPosition);
	            fos = new RandomAccessFile(file, "rw");
	            // Seeking makes resumed bytes land at their original offsets in the .tmp file.
	            fos.seek(startPosition);
	            bis = new BufferedInputStream(con.getInputStream());
	            int len;
	           
	            // A negative endPosition means the length is unknown, so reading continues until
	            // the stream ends.
	            while ((endPosition < 0 || curPosition < endPosition) && !DOWNLOAD_SWITCH )  {
	            	finished = false;
	                len = bis.read(buf, 0, BUFFER_SIZE);
	                if ( len == -1) {
	                    break;
	                }
	                fos.write(buf, 0, len);
	                curPosition = len + curPosition;

	                     // Trims overshoot past endPosition. Example: with endPosition 1000,
	                     // curPosition going from 900 to 1924 on a 1024-byte read adds 1024 - 924
	                     // + 1 = 101.
	                     if ( endPosition >= 0 && curPosition > endPosition ) {
	                    downloadSize =  downloadSize + len - (curPosition - endPosition) + 1 ;
	                } else {
	                    downloadSize = downloadSize + len;
	                }
	            }
	            if (endPosition < 0)
	            	fileSize = downloadSize; // 长度未知时, 下完的大小就是文件大小
	            // Set before the streams close, so the next poll sees the transfer as done.
	            fdfinished  = true;
	            bis.close();
	            fos.close();
	        }
	        catch (Exception e) {
	        	try {
					if(bis != null){
						bis.close();
					}
					if(fos != null){
						fos.close();
					}
		            
		            // Ends the poll loop and clears IS_START_DOWNLOAD so a retry can start. It
		            // then schedules message 5 after 5 seconds with the last polled percent.
		            finished = true;
		            fdfinished = true;
		            IS_START_DOWNLOAD = false;
		            Message msg = handler.obtainMessage(5);
		            int progress = fileSize > 0 ? downloadedSize*100/fileSize : 0;
		            msg.arg1 = progress;
		        	
		            handler.sendMessageDelayed(msg,5000);
				} catch (IOException e1) {
					e1.printStackTrace();
				}

	        }
	    }

	    public boolean isFinished(){
	    	return fdfinished;
	    }

	    /**
	     * Read by the polling thread; the field is volatile, so each poll sees the latest value
	     * written by this thread.
	     */
	    public int getDownloadSize() {
	    	return downloadSize;
	    }

	}
	

}
