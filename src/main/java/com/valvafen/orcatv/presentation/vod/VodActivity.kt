/*
 * Shows one VOD section's groups as swipeable tabs. The section index arrives in the launching
 * intent and selects a section from AppState. The `sections` field is then set to that section's
 * groups. The pager adapter reads that field for its page count and tab titles, and the tab layout
 * is bound to the pager. A filter view built from the first group's filters fills the filter
 * container.
 */
package com.valvafen.orcatv.presentation.vod

import android.app.Fragment
import android.app.FragmentManager
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v13.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.widget.LinearLayout
import android.widget.Toast
import com.esp.technology.orca.pro.R
import com.valvafen.orcatv.data.AppState
import com.valvafen.orcatv.data.model.VodGroup
import com.valvafen.orcatv.data.model.VodSection
import com.valvafen.orcatv.presentation.base.BaseActivity
import com.valvafen.orcatv.presentation.videos.views.FilterView

class VodActivity : BaseActivity() {
    
    private lateinit var sectionPagerAdapter: SectionPagerAdapter
    
    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    
    private var selectedSection: VodSection? = null
    private val sectionIndexKey = "Key_SECTION_INDEX"
    
    private var sections = listOf<VodGroup>()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This check runs before any layout is set. When VOD is unavailable, the activity shows a
        // toast and closes with no screen.
        if (AppState.isVodUnavailable()) {
            Toast.makeText(applicationContext, "Vod is not available, You should restart the application", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        setContentView(R.layout.activity_vod)
        
        // -1 is the default when the extra is absent. In that case the method returns after
        // setting the layout, so the pager never gets an adapter.
        val index = intent.getIntExtra(sectionIndexKey, -1)
        if (index == -1) {
            Log.e("INTENT", "WRONG PARAM IN INTENT")
            return
        }
        selectedSection = AppState.getVodSections()?.get(index)
        // This must be set before the adapter is attached, because getCount and getPageTitle read
        // this list.
        sections = selectedSection!!.getGroups()
        
        sectionPagerAdapter = SectionPagerAdapter(fragmentManager)
        
        // Set up the ViewPager with the sections adapter.
        viewPager = findViewById(R.id.container)
        viewPager?.adapter = sectionPagerAdapter
        
        tabLayout = findViewById(R.id.tabs)
        tabLayout?.let {
            it.setupWithViewPager(viewPager)
        }
        
        val filterContainer = findViewById<LinearLayout>(R.id.filter_container)
        filterContainer.removeAllViews()
        // Only the first group's filters are used, whichever tab is showing.
        filterContainer.addView(FilterView(this, selectedSection?.getGroups()?.get(0)?.getFilters()))
    }
    
    inner class SectionPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // Pages are numbered from one, so tab 0 gets section number 1.
            return VodFragment.newInstance(position + 1)
        }
        
        override fun getCount(): Int {
            return sections.size
        }
        
        override fun getPageTitle(position: Int): CharSequence {
            // Titles come from the same list as the count, so every position below getCount has a
            // name.
            return sections[position].getName()
        }
    }
}
