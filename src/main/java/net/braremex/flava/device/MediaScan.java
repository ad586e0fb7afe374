/*
 * Asks the platform media scanner to index one file or a batch of files: it connects first and
 * starts scanning once the connection is up. pendingScans counts the scans still outstanding, and
 * the connection closes when it reaches zero, or at once if there is nothing to scan. The scanner
 * and file fields are shared, so a second scan call on the same object replaces the first.
 */
package net.braremex.flava.device;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaScan {
    MediaScannerConnection scanner = null;
    File singleFile = null; 
    File[] fileArray = null;
    final AtomicInteger pendingScans = new AtomicInteger(0);
    
    /**
     * If both a single file and an array have been set on this object, the connected callback
     * scans only the single file.
     */
    public void scan(Context context, File f){
    	singleFile = f;
        scanner = new MediaScannerConnection(context, connectionClient);
    	scanner.connect();	
    }
    
    public void scan(Context context,File files[]){
    	fileArray = files;
        scanner = new MediaScannerConnection(context, connectionClient);
    	scanner.connect();
    }
    
    
    
    MediaScannerConnection.MediaScannerConnectionClient connectionClient = new MediaScannerConnection.MediaScannerConnectionClient() {

        @Override
        public void onMediaScannerConnected() {
            if(singleFile != null){
            	pendingScans.set(1);
            	scanner.scanFile(singleFile.getAbsolutePath(), null);
            }
            else if(fileArray != null){
            	pendingScans.set(fileArray.length);
            	if(fileArray.length == 0){
            		scanner.disconnect();
            	}
            	for(File f : fileArray){
            		scanner.scanFile(f.getAbsolutePath(), null);
            	}
            }
            else{
            	scanner.disconnect();
            }
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            if(pendingScans.decrementAndGet() == 0){
            	scanner.disconnect();
            }
        }
    };
}
