/*
 * Builds fixed paths under a YHH folder at the external storage root; each getter appends to
 * getRootDir, and none creates anything on disk.
 */
package com.dalsavo.yhh.storage;

import android.os.Environment;

import java.io.File;

public class AppPaths
{

	public static String getRootDir()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "YHH";
	}

	public static String getApkPath()
	{
		return getRootDir() + File.separator + "apk" + File.separator + "new.apk";
	}

	public static String getCameraDir()
	{
		return getRootDir() + File.separator + "camera";
	}

	public static String getImageDir()
	{
		return getRootDir() + File.separator + "pic";
	}

}
