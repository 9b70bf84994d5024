/*
 * Presents the VOD sections as an endless carousel. D-pad left and right scroll it and move the
 * adapter's highlighted item. A click opens VodActivity, imported as TabActivity, with the index
 * of the last selected section. The selection listener writes selectedIndex and the click listener
 * reads it. The class also handles bus events: back closes the screen, click events trigger a view
 * by id, and an exit notification shows a countdown before ending the app.
 */
package com.valvafen.orcatv.presentation.vod

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.esp.technology.orca.pro.R
import com.gtomato.android.ui.transformer.FlatMerryGoRoundTransformer
import com.gtomato.android.ui.widget.CarouselView
import com.squareup.otto.Subscribe
import com.valvafen.orcatv.data.AppState
import com.valvafen.orcatv.bus.events.BackEvent
import com.valvafen.orcatv.bus.events.ClickEvent
import com.valvafen.orcatv.bus.events.NotificationEvent
import com.valvafen.orcatv.helper.AppUtils
import com.valvafen.orcatv.presentation.base.BaseActivity
import com.valvafen.orcatv.presentation.vod.VodActivity as TabActivity
import com.valvafen.orcatv.presentation.vod.adapter.CarouselAdapter

class VodLevelOneActivity : BaseActivity() {
    
    private lateinit var carouselView: CarouselView
    private val selectedScale = 1.05f
    private val unselectedScale = 1.0f
    private val carouselPadding = AppUtils.dpToPixels(40)
    private var selectedIndex = 0
    
    private lateinit var carouselAdapter: CarouselAdapter
    
    /**
     * Read once when the activity is constructed. If it is null, no adapter is created and both
     * scroll methods return at once.
     */
    private val sections = AppState.getVodSections()
    
    /**
     * This string must match the key VodActivity reads its section index from.
     */
    val intentKey = "Key_SECTION_INDEX"
    private val rightKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT
    private val leftKeyCode = KeyEvent.KEYCODE_DPAD_LEFT
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vod_level_one)
    
        carouselView = findViewById(R.id.vod_carousel_view)
    
        val transformer = FlatMerryGoRoundTransformer()
    
        carouselView.setTransformer(transformer)
        // An infinite carousel keeps counting positions past the item count. For that reason,
        // scrolling uses currentPosition while highlighting uses the adapter position.
        carouselView.setInfinite(true)
        carouselView.setClickToScroll(false)
    
        transformer.setViewPerspective(0.01)
        transformer.setNumPies(8)
    
        sections?.let {
            carouselAdapter = CarouselAdapter(this@VodLevelOneActivity, it, R.layout.layout_main_menu_item)
        
            carouselView.setAdapter(carouselAdapter)
            carouselView.setOnItemClickListener(object : CarouselView.OnItemClickListener {
                override fun onItemClick(adapter: RecyclerView.Adapter<*>?, v: View?, pos: Int, absolutePosition: Int) {
                    val i = Intent(this@VodLevelOneActivity, TabActivity::class.java)
                    // The value sent is selectedIndex, an adapter position set by onItemSelected,
                    // rather than the clicked pos. It starts at 0.
                    i.putExtra(intentKey, selectedIndex)
                    startActivity(i)
                }
            })
            carouselView.setOnItemSelectedListener(object : CarouselView.OnItemSelectedListener {
                override fun onItemSelected(cv: CarouselView, pos: Int, adapterPosition: Int, adapter: RecyclerView.Adapter<*>) {
                    selectedIndex = adapterPosition
                }
            
                override fun onItemDeselected(cv: CarouselView, pos: Int, adapterPosition: Int, adapter: RecyclerView.Adapter<*>) {
                }
            })
        } ?: return
    }
    
    /**
     * Left and right return true, so the superclass never sees them. All other keys fall through
     * to it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent) = when (event.keyCode) {
        rightKeyCode -> {
            scrollNext()
            true
        }
        leftKeyCode -> {
            scrollPrevious()
            true
        }
        else -> super.onKeyDown(keyCode, event)
    }
    
    private fun scrollNext() {
        // Without sections there is no adapter to move.
        if (sections == null) return
        carouselView.smoothScrollToPosition(carouselView.currentPosition + 1)
        // The highlight wraps around. With 5 sections, adapter position 4 highlights 0, while
        // position 2 highlights 3.
        if (carouselView.getCurrentAdapterPosition() < sections!!.size - 1) {
            carouselAdapter.setSelectedPosition(carouselView.getCurrentAdapterPosition() + 1)
        } else {
            carouselAdapter.setSelectedPosition(0)
        }
        // Rebinds every item so the new selected position takes effect.
        carouselAdapter.notifyDataSetChanged()
    }
    
    private fun scrollPrevious() {
        if (sections == null) return
        carouselView.smoothScrollToPosition(carouselView.currentPosition - 1)
        if (carouselView.getCurrentAdapterPosition() > 0) {
            carouselAdapter.setSelectedPosition(carouselView.getCurrentAdapterPosition() - 1)
        } else {
            // Wraps backward: at position 0 with 5 sections, the highlight goes to 4.
            carouselAdapter.setSelectedPosition(sections!!.size - 1)
        }
        carouselAdapter.notifyDataSetChanged()
    }
    
    override fun onResume() {
        super.onResume()
        super.trackScreen("sc_vod_1")
    }
    
    @Subscribe
    fun onBack(event: BackEvent) {
        // The finish call is posted to the UI thread, so the event can be posted from any thread.
        runOnUiThread { this@VodLevelOneActivity.finish() }
    }
    
    @Subscribe
    fun onClickEvent(event: ClickEvent) {
        runOnUiThread {
            // The event carries only a view id. If no view in this layout has that id, the result
            // is null and nothing is clicked.
            val v = findViewById<View>(event.getViewId())
            v?.performClick()
        }
    }
    
    @Subscribe
    fun getNotificationData(onFireBaseNotification: NotificationEvent) {
        val data = onFireBaseNotification.getData()
        val messages = ArrayList<String>()
        for (k in data.keys) {
            // A key qualifies only if its name contains "exit" and its value is exactly "true".
            // For example, "app_exit" set to "true" matches, but "exit" set to "false" does not.
            if (k.contains("exit") && data[k] == "true") messages.add(k)
        }
        // One countdown starts for each qualifying key. Several keys therefore run several timers
        // that write to the same views.
        messages.forEach {
            runOnUiThread {
                val container = findViewById<RelativeLayout>(R.id.vod_level_one_shutdown_message_container)
                container.visibility = View.VISIBLE
                // The timer runs for 5000 ms and ticks every 1000 ms. The text shows whole seconds
                // left, so 4200 ms shows 4.
                object : CountDownTimer(5000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        val tv = findViewById<TextView>(R.id.vod_level_one_shutdown_message)
                        tv.text = getString(R.string.close) + millisUntilFinished / 1000 + getString(R.string.sec)
                    }
                    
                    /**
                     * Both branches close all of the task's activities and then end the process
                     * with status 1. The SDK check picks between the framework method and the
                     * compat helper.
                     */
                    override fun onFinish() {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            finishAffinity()
                            System.exit(1)
                        } else {
                            ActivityCompat.finishAffinity(this@VodLevelOneActivity)
                            System.exit(1)
                        }
                    }
                }.start()
            }
        }
    }
}
