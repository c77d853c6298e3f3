package com.dalsavo.motionslibrary.view;

/**
 * 供计时器使用的View接口
 */
public interface TimedView
{
	/**
	 * 隐藏Timed View
	 */
	void hide();

	/**
	 * 显示Timed View
	 */
	void show();

	/**
	 * 返回计时器完成的持续时间
	 */
	int getMaxTime();

	/**
	 * 设置已经过的时间
	 */
	void setProgress(float progress);
}
