/*
 * Shows a four-page swipeable image guide and, from its last page, hands off to MainActivity.
 * onCreate reads the update flag, ad list and version data passed in by the caller. setupViews
 * then fills the pager with one cropped ImageView per drawable, ties the page indicator to it, and
 * shows the go button only on the last page. Tapping that button clears the first-open preference,
 * forwards whichever extras were received to MainActivity and finishes this screen.
 */
package com.dalsavo.yhh.ui.welcome

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import com.dalsavo.yhh.R
import com.dalsavo.yhh.base.BaseActivity
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.main.AdBean
import com.dalsavo.yhh.bean.main.VersionBean
import com.dalsavo.yhh.bunny.AppPrefs
import com.dalsavo.yhh.component.adapter.ImagePagerAdapter
import com.dalsavo.yhh.ui.main.MainActivity
import com.dalsavo.yhh.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_guide.*
import java.io.Serializable
import java.util.ArrayList

class GuideActivity : BaseActivity() {

    /**
     * Page order follows this array; the indicator count and the last-page index in setupViews are
     * written for exactly four entries, so change all three together.
     */
    private val guideImages = intArrayOf(R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4)
    private var needUpdate = false
    private var adList: List<AdBean>? = null
    private var versionBean: VersionBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarColor(this, 0xFFFFFF)
        setContentView(R.layout.activity_guide)
        // Extras must be read before setupViews, because the go button's click handler forwards
        // these fields.
        readIntentExtras()
        setupViews()
    }

    private fun readIntentExtras() {
        needUpdate = intent.getBooleanExtra("isNeedUpdate", false)
        // The list is stored only when present, so adList stays null and is not forwarded when the
        // caller sent none.
        if (null != intent.getSerializableExtra("adList")) {
            adList = intent.getSerializableExtra("adList") as List<AdBean>?
        }
        if (null != intent.getSerializableExtra("versionBean")) {
            versionBean = intent.getSerializableExtra("versionBean") as VersionBean
        }
    }

    override fun getPresenter(): BasePresenter<*>? {
        return null
    }

    private fun setupViews() {
        val list = ArrayList<View>()
        for(item in guideImages) {
            val iv = ImageView(this)
            iv.setImageResource(item)
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            list.add(iv)
        }
        viewpager_guide.adapter = ImagePagerAdapter(list)
        viewpager_guide.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Index 3 is the last of the four pages; on any other page the button is removed
                // from layout.
                image_guide_go.visibility = if (position == 3) View.VISIBLE else View.GONE
            }

        })
        image_guide_go.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                AppPrefs.setFirstOpen(false)
                val intent = Intent(context, MainActivity::class.java)
                intent.putExtra("isNeedUpdate",needUpdate)
                // Each optional extra is put only when non-null, so MainActivity gets the same set
                // of keys this screen received.
                if(null != adList)
                intent.putExtra("adList",adList as Serializable)
                if(null != versionBean)
                intent.putExtra("versionBean",versionBean)
                startActivity(intent)
                // Finishing removes the guide from the back stack, so Back from MainActivity does
                // not return here.
                finish()
            }
        })
        ar_indicator.setRealCount(4)
        ar_indicator.setColor(Color.parseColor("#dddddd"))
        ar_indicator.setViewPager(viewpager_guide)
    }

}
