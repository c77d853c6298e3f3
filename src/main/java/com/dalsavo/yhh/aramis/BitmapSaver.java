package com.dalsavo.yhh.aramis;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class BitmapSaver
{
	//保存为JPEG
	public boolean saveBitmap(Bitmap bitmap, String filename, String name)
	{
		File dir = new File(filename);
		if (!dir.exists())
		{
			dir.mkdirs();
		}

		File file = new File(filename + File.separator + name);
		if (file.exists())
		{
			file.delete();
		}

		FileOutputStream out;
		boolean isSuccess = false;
		try
		{
			out = new FileOutputStream(file);
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
			{
				isSuccess = true;
			}
		}
		catch (FileNotFoundException e)
		{
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess;
	}
}
