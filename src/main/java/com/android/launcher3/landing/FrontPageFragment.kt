/*
 * Shows the first landing page and, when its start button is tapped, tells the hosting
 * ILandingController that the front page is done so the host can move on. The controller is taken
 * from the context in onAttach; if the host isn't one, taps do nothing.
 */
package com.android.launcher3.landing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.llp.launcher.R

class FrontPageFragment : Fragment() {

    /**
     * Assigned in onViewCreated; reading it earlier throws.
     */
    lateinit var btnStart: TextView

    var controller: ILandingController? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is ILandingController) {
            controller = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        
        return inflater.inflate(R.layout.fragment_landing_front_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnStart = view.findViewById(R.id.btn_start)

        btnStart.setOnClickListener {
            controller?.onFrontPageComplete()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
