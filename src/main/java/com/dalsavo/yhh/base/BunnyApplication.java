/*
 * Sets up preferences, screen metrics and FMAgent once, when the process starts. If FMAgent throws
 * FMException, the stack trace is printed and startup continues.
 */
package com.dalsavo.yhh.base;

import android.app.Application;

import cn.tongdun.android.shell.FMAgent;
import cn.tongdun.android.shell.exception.FMException;

import com.dalsavo.yhh.bunny.AppPrefs;
import com.dalsavo.yhh.utils.ScreenUtils;

public class BunnyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppPrefs.instance.init(this);
        ScreenUtils.init(this);
        try{
            FMAgent.init(this,"production");
        }catch (FMException e){
            e.printStackTrace();
        }
    }
}
