/*
 * Writes a byte array to dir/fileName and reports success as a boolean. It creates the folder when
 * missing and deletes any existing file first; I/O errors are printed rather than thrown.
 */
package com.dalsavo.yhh.aramis;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver
{
	//把图片数据（JPEG）写到 dir/fileName
	public static boolean save(byte[] data, String dir, String fileName)
	{
		File folder = new File(dir);
		if (!folder.exists())
		{
			folder.mkdirs();
		}

		File file = new File(dir + File.separator + fileName);
		if (file.exists())
		{
			file.delete();
		}

		FileOutputStream out = null;
		boolean isSuccess = false;
		try
		{
			out = new FileOutputStream(file);
			out.write(data);
			// Set only after the whole array is written, so an exception while opening or writing
			// leaves it false.
			isSuccess = true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}
}
