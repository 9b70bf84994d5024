/*
 * Displays a single text line with a section number formatted through a string resource. The
 * number is passed in the fragment's arguments by newInstance. Because onCreateView needs those
 * arguments to be present, instances are meant to be built through that factory.
 */
package com.valvafen.orcatv.presentation.vod

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.esp.technology.orca.pro.R

/**
 * A placeholder fragment containing a simple view.
 */
class VodFragment : Fragment() {
    
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_vod, container, false)
        val errorMessageTextView = rootView.findViewById<TextView>(R.id.error_message)
        // The !! requires that arguments were set, as newInstance does. The stored int fills the
        // format of R.string.section_format.
        errorMessageTextView.text = getString(R.string.section_format, arguments!!.getInt(sectionNumberKey))
        return rootView
    }
    
    companion object {
        
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private val sectionNumberKey = "section_number"
        
        /**
         * The number is kept in the arguments Bundle rather than a field, so the framework
         * restores it when it recreates the fragment.
         */
        fun newInstance(sectionNumber: Int): VodFragment {
            val fragment = VodFragment()
            val args = Bundle()
            args.putInt(sectionNumberKey, sectionNumber)
            fragment.arguments = args
            return fragment
        }
    }
}
