/*
 * Downloads images into a per-request directory on a background thread and shows them in
 * ImageViews on the UI thread. A single worker held in threadObj is driven through static methods:
 * add queues a request in lsImageExIn, and run takes one request at a time and passes it to
 * loadImage. loadImage either finds the image already present or streams it into a file named
 * after the MD5 of the URL. Finished requests go to lsImageExOut, and a Runnable posted through
 * the Activity empties that list. Call startThread, then set with an Activity, then add, because
 * requests dequeued while no Activity is set are dropped.
 */
package com.drarodor.cloud2.common;

import android.app.Activity;
import android.widget.ImageView;

import com.drarodor.cloud2.data.PathAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class AsyncThreadGetImage extends Thread 
{
	/**
	 * Connect timeout in milliseconds; the read timeout below limits each read on a stalled
	 * download.
	 */
	public static final int		iConnectTimeOut	= 1500;
	public static final int		iSocketTimeOut	= 15000;
	
	/**
	 * One queued request: the target view, the directory for the file, the source URL and how many
	 * attempts have failed.
	 */
	private class imageEx
    {
    	ImageView	ivImage;
    	String		sDir;
    	String		sURL;
    	int			iRetry;
    }
	
	private static AsyncThreadGetImage threadObj = null;
	/**
	 * IsRunning keeps the run loop going; IsSetImage controls whether work is loaded and
	 * delivered, and becomes true only through setActivity.
	 */
	private boolean	IsRunning			= true;
	private boolean	IsSetImage 			= false;
	private Activity pAct				= null;
	private ArrayList<imageEx>	lsImageExIn		= new ArrayList<imageEx>();
	private ArrayList<imageEx>	lsImageExOut	= new ArrayList<imageEx>();
	
	/**
	 * iRetry counts failures, and a request is requeued while that count stays below this value.
	 */
	private final int	iMaxRetry	= 3;
	
	public AsyncThreadGetImage() 
	{
		
	}
	public static void startThread() 
	{
		// stopThread sets threadObj to null, so each call replaces any running worker with a new
		// one.
		stopThread();
		if( threadObj == null )
		{
			threadObj = new AsyncThreadGetImage();
			threadObj.setPriority(Thread.NORM_PRIORITY);
			threadObj.start();
		}
	}
	
	public static void set( Activity at )
	{
		if( threadObj != null )
			threadObj.setActivity(at);
	}
	
	public static void stopThread() 
	{
		if( threadObj != null )
		{
			try
			{
				threadObj.Stop();
			}
			catch (Exception e) {}
			// Cleared even if Stop threw, so later static calls do nothing until startThread runs
			// again.
			threadObj = null;
		}
	}
	
	public static void add (	ImageView iv_image, String strDir, String strURL )
	{
		if( threadObj != null )
			threadObj.addRequest(iv_image,strDir,strURL);
	}
	
	public static void remove ()
	{
		if( threadObj != null )
			threadObj.cancelImage();
	}
	
	private void setActivity( Activity at )
	{
		pAct	= at;
		IsSetImage = true;
	}
	
	private void Stop()
	{
		IsSetImage	= false;
		IsRunning	= false;
		try 
		{
			// Blocks the caller until run sees IsRunning false, which can take up to one 250 ms
			// sleep or until the current download loop sees IsSetImage false.
			this.join();
		} 
		catch (InterruptedException e) {}
	}
	
	/**
	 * Returns false when the same ImageView object, compared by reference, still appears in either
	 * queue.
	 */
	private boolean isNotRepeat (imageEx	image )
	{
		boolean rs = true;
		synchronized (lsImageExOut) 
		{
			for( imageEx ie : lsImageExOut )
			{
				if( ie.ivImage == image.ivImage )
				{
					rs = false;
					break;
				}
			}
		}
		if( rs )
		{
			synchronized (lsImageExIn) 
			{
				for( imageEx ie : lsImageExIn )
				{
					if( ie.ivImage == image.ivImage )
					{
						rs = false;
						break;
					}
				}
			}
		}
		return rs;
	}
	
	private void setImageOnUIThread( )
	{
		if( IsSetImage == false || pAct == null )
			return;
		
		try
		{
			Runnable setImageSourceRun = null;

			setImageSourceRun = new Runnable() 
			{   
			  @Override     
			  public void run() 
			  {       
				  // Checked again because cancelImage can run between posting the Runnable and
				  // running it.
				  if( IsSetImage == false )
					  return;
				  
				  imageEx ix = null;
				  while( lsImageExOut.size() > 0 )
				  {
					  synchronized (lsImageExOut) 
					  {
						  ix = lsImageExOut.remove(0);
					  }
					  // Skips a result when a later request for the same view is still queued, so
					  // the view ends with the most recent image rather than an older one.
					  if( ix != null && ix.ivImage != null && isNotRepeat(ix))
					  {
						  if( SetImageGrobal.isImageExists(ix.sDir, ix.sURL))
						  {
							  SetImageGrobal.setImageFromFile(ix.ivImage,ix.sDir,ix.sURL);
						  }
					  }
				  }
			  }
			};
			pAct.runOnUiThread(setImageSourceRun);
		}
		catch (Exception e) {}
	}
	
	@Override
	public void run() 
	{
		boolean bSleep = true;
		imageEx ix = null;
		while( IsRunning )
		{
			bSleep = true;
			if( lsImageExIn.size() > 0 )
			{
				synchronized (lsImageExIn) 
				{
					// Size is checked again under the lock because the unlocked check above can
					// race with cancelImage clearing the list.
					ix = lsImageExIn.size() > 0 ? lsImageExIn.remove(0) : null;
				}
				// With IsSetImage false the dequeued request is discarded, not requeued.
				if( ix != null && IsSetImage )
				{
					loadImage(ix);
					bSleep = false;
				}
			}
			if( bSleep )
				SleepGlobal.sleep(250);
		}
	}
	
	private void loadImage ( imageEx	image )
	{
		boolean bReload = true;
		if( SetImageGrobal.isImageExists(image.sDir, image.sURL.toString()) )
		{
			synchronized (lsImageExOut) 
			{
				lsImageExOut.add(image);
			}
			setImageOnUIThread();
			bReload = false;
		}
		else
		{
			InputStream 	inputStream = null;
			int  				iRecvByte = 0;
			try {	
				URL url_cs = new URL(image.sURL);
				URLConnection conn = url_cs.openConnection();
				conn.setConnectTimeout(iConnectTimeOut);
				conn.setReadTimeout(iSocketTimeOut);
				conn.connect();
				int iContentLength = conn.getContentLength(); 
				inputStream = conn.getInputStream();

				// The file path is the directory plus a separator plus the MD5 of the URL; the
				// same name is rebuilt for deletion on failure.
				String sFileName = PathAction.addSeparator(image.sDir) + MD5.getMD5(image.sURL);
				File fileObj = new File(sFileName);
				if ( fileObj != null ) 
			    {
					 OutputStream os = new FileOutputStream(fileObj);  
					 if( os != null )
					 {
						 byte[] b = new byte[1024]; 
					     int read;
					     iRecvByte = 0;
					     try {
					     // The loop also ends when IsSetImage becomes false, which leaves a short
					     // file that fails the length check.
					     while ((read = inputStream.read(b)) > 0 && IsSetImage) 
					     { 
					    	 os.write(b, 0, read);
					    	 iRecvByte += read;
					     }
					     } finally {
					     os.close();
					     }
					     // complete when the full length arrived, or any data arrived if the length is unknown
					     if( iRecvByte == iContentLength || (iRecvByte > 0 && iContentLength < 0) )
					     {
					    	 // For example, a Content-Length of 2048 with 2048 bytes read counts
					    	 // as done, while 1024 bytes read sends the request to the retry path.
					    	 synchronized (lsImageExOut) 
					    	 {
								lsImageExOut.add(image);
							 }
							 setImageOnUIThread();
							 bReload = false;
					     }
					 }
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				LogUtil.i("其他Exception  " + e.toString() );
			}
			finally
			{
				if ( inputStream != null ) 
				{
					try 
					{
						inputStream.close();
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
						LogUtil.i("inputStream.close() IOException " + e.toString());
					}
				}
			}
		}
		// The first and second failures raise iRetry to 1 and 2 and requeue the request; the third
		// raises it to 3 and drops it, so at most three downloads are tried.
		if( bReload )
		{
			image.iRetry++;
			if( image.iRetry < iMaxRetry )
			{
				synchronized (lsImageExIn) 
				{
					lsImageExIn.add(image);
				}
			}
			
			// remove a partially downloaded file
			String sFileName = PathAction.addSeparator(image.sDir) + MD5.getMD5(image.sURL);
			File fileObj = new File(sFileName);
			fileObj.delete();
		}
	}
	
	private void addRequest (	ImageView iv_image, String strDir, String strURL )
	{
		// A null or blank view, directory or URL is ignored without any message.
		if( iv_image == null || strDir == null || strDir.trim().length() <= 0 || strURL == null || strURL.trim().length() <= 0  )
			return;
		
		// The directory is created when the request is queued, so FileOutputStream can later open
		// a file inside it.
		PathAction.createDirectory(strDir);
		
		imageEx	pImageEx	= new imageEx();
		pImageEx.ivImage	= iv_image;
		pImageEx.sDir		= strDir;
		pImageEx.sURL		= strURL;
		pImageEx.iRetry		= 0;

		synchronized (lsImageExIn) 
		{
			lsImageExIn.add(pImageEx);
		}
	}
	
	/**
	 * The worker keeps running, but nothing is downloaded or shown until set is called again.
	 */
	private void cancelImage ()
	{
		pAct = null;
		IsSetImage = false;

		synchronized (lsImageExIn) 
		{
			lsImageExIn.clear();
		}
		synchronized (lsImageExOut) 
		{
			lsImageExOut.clear();
		}
	}
}
