/*
 * Writes a byte array, or a string encoded with a given charset or UTF-8 by default, to the file
 * at a full path and replaces any earlier content. The byte method returns false on any exception,
 * while the string methods discard errors silently.
 */
package com.drarodor.cloud2.data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 将字符串或字节流写入到文本文件 的静态方法
*/
public class WriteFile
{
	/*
	 * 保存小文件
	 */
	public static boolean writeSmallFile( String fullfilename, byte[] pData )
	{
		boolean result = true;
		try
		{
			File file = new File( fullfilename );
			// Opening the stream creates or truncates the file, so a null pData still leaves an
			// empty file behind.
			OutputStream os = new FileOutputStream( file );
			try
			{
				if( (os != null) && (pData != null) )
				{
					os.write( pData );
				}
			}
			finally
			{
				os.close();
			}
		}
		catch( Exception e )
		{
			result = false;
		}
		return result;
	}

	/*
	 * 保存文本文件, 将字符串（默认utf-8格式）写入到文本文件中。
	 * fullfilename为文件存储路径的全路径名称
	 */
	private static final String strCoding = "utf-8";
	
	public static void writeStringFile( String fullfilename, String strData ) 
	{
		WriteFile.writeStringFile( fullfilename, strData, strCoding );
	}
	
	/*
	 * 保存文本文件, 将字符串，按textCode格式写入到文本文件中
	 * fullfilename为文件存储路径的全路径名称
	 */
	public static void writeStringFile( String fullfilename, String strData, String textCode ) 
	{
		try 
		{
			File file = new File( fullfilename );
			// The file is truncated on open, so a null strData, or a textCode that getBytes
			// rejects, leaves an empty file and the exception is discarded.
			OutputStream os = new FileOutputStream( file );
			try
			{
				if( (os != null) && (strData != null) )
				{
					// 写字符串
					byte[] pData = strData.getBytes( textCode );
					os.write( pData );
				}
			}
			finally
			{
				os.close();
			}
		} 
		catch( Exception e)
		{
		}
	}
}
