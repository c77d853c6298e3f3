/*
 * Pager adapter showing one page per motion id, each page an inflated layout with a title and an
 * animated image for blink, mouth, yaw or nod. The page view itself serves as the key object, so
 * destroyItem and isViewFromObject work on the same view that instantiateItem returned.
 */
package com.dalsavo.motionslibrary.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavo.motionslibrary.R;

import java.util.Arrays;

public class MotionPagerAdapter extends PagerAdapter
{
	private int[] motionIds = null;

	public MotionPagerAdapter(int[] motionIds)
	{
		// Copies the array so later changes by the caller don't alter the pages; a null array
		// throws here.
		this.motionIds = Arrays.copyOf(motionIds, motionIds.length);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public int getCount()
	{
		return motionIds == null ? 0 : motionIds.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		Context context = container.getContext();
		View view = View.inflate(context, R.layout.common_view_motion, null);
		// Ids 0 to 3 set the matching title and image; other ids keep the layout's defaults. After
		// the switch the image drawable is cast to AnimationDrawable and started, so each image
		// resource must be an animation.
		switch (motionIds[position])
		{
			case 0:
				try
				{
					((TextView) view.findViewById(R.id.txt_title)).setText(context.getString(R.string.common_blink));
					((ImageView) view.findViewById(R.id.img_image)).setImageResource(R.drawable.common_img_blink);
				}
				catch (OutOfMemoryError e)
				{
					// An out-of-memory error while loading the image is only logged; the page is
					// still built and added.
					e.printStackTrace();
				}

				break;

			case 1:
				try
				{
					((TextView) view.findViewById(R.id.txt_title)).setText(context.getString(R.string.common_mouth));
					((ImageView) view.findViewById(R.id.img_image)).setImageResource(R.drawable.common_img_mouth);
				}
				catch (OutOfMemoryError e)
				{
					e.printStackTrace();
				}
				break;

			case 2:
				try
				{
					((TextView) view.findViewById(R.id.txt_title)).setText(context.getString(R.string.common_yaw));
					((ImageView) view.findViewById(R.id.img_image)).setImageResource(R.drawable.common_img_yaw);
				}
				catch (OutOfMemoryError e)
				{
					e.printStackTrace();
				}
				break;

			case 3:
				try
				{
					((TextView) view.findViewById(R.id.txt_title)).setText(context.getString(R.string.common_nod));
					((ImageView) view.findViewById(R.id.img_image)).setImageResource(R.drawable.common_img_nod);
				}
				catch (OutOfMemoryError e)
				{
					e.printStackTrace();
				}
				break;
		}
		((AnimationDrawable)((ImageView) view.findViewById(R.id.img_image)).getDrawable()).start();
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
}
