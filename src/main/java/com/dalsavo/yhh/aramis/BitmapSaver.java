/*
 * Writes a bitmap as a JPEG at quality 100 to dirPath/name, creating the directory if needed and
 * deleting any file already there. Returns true only when compression succeeds without an
 * IOException.
 */
package com.dalsavo.yhh.aramis;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver
{
	//保存为JPEG
	public boolean saveBitmap(Bitmap bitmap, String dirPath, String name)
	{
		File dir = new File(dirPath);
		if (!dir.exists())
		{
			dir.mkdirs();
		}

		File file = new File(dirPath + File.separator + name);
		if (file.exists())
		{
			file.delete();
		}

		boolean isSuccess = false;
		try (FileOutputStream out = new FileOutputStream(file))
		{
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
			{
				isSuccess = true;
			}
		}
		catch (IOException e)
		{
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess;
	}
}
