/*
 * Shows a dialog of radio buttons for picking a notification ring, previews the checked ring by
 * looping it, and reports the chosen index to a listener on OK. A host activity or fragment is
 * passed to a secondary constructor, and showDialog uses it to reach a fragment manager. onCreate
 * prepares one MediaPlayer per ring resource in a coroutine and sets ready once every player is
 * prepared, and radio changes are refused until then. selectedIndex is shared by setSelectedIndex,
 * onViewCreated, onRingChecked and onOkClicked, and the players live until onDestroy releases
 * them.
 */
package com.selravel.savetime

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.button.MaterialButton
import com.selravel.savetime.utils.UriUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RingChooseDialog() : BaseDialogFragment() {

    /**
     * Ring choice in the range 0..7, matching radio buttons rb_ring_0 to rb_ring_7. Set it through
     * setSelectedIndex before the view is created so that the matching button starts checked.
     */
    private var selectedIndex: Int = 0
    private var listener: OnRingSelectedListener? = null
    private lateinit var rootView: View

    private var ready = false
    /**
     * players[i] is built from ringResIds[i], so the order in which ringResIds is filled decides
     * which sound each radio button plays.
     */
    private val players = mutableListOf<MediaPlayer>()
    private val ringResIds = mutableListOf<Int>()

    private var activity: AppCompatActivity? = null
    private var fragment: Fragment? = null

    /**
     * Shows through whichever host a secondary constructor stored. With neither set, as after the
     * no-argument constructor, nothing is shown.
     */
    fun showDialog() {
        activity?.let {
            val fragmentManager = it.supportFragmentManager
            super.show(fragmentManager, "NormalDialog")
        }
        fragment?.let {
            val fragmentManager = it.requireFragmentManager()
            super.show(fragmentManager, "NormalDialog")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ringResIds.add(R.raw.ring1_ding)
        ringResIds.add(R.raw.ring2_dong)
        ringResIds.add(R.raw.ring3_complete)
        ringResIds.add(R.raw.ring4_clear)
        ringResIds.add(R.raw.ring5_piano)
        ringResIds.add(R.raw.ring6_kanoon)
        ringResIds.add(R.raw.ring7_box)
        // Prepare one looping player per ring; selection is blocked until all are ready
        lifecycleScope.launch(Dispatchers.Main) {
            for (i in ringResIds.indices) {
                val player = MediaPlayer().also {
                    it.setDataSource(requireContext().applicationContext, UriUtil.res2Uri(ringResIds[i]))
                    it.setAudioAttributes(
                        AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
                    )
                    it.isLooping = true
                    // prepare is synchronous, so each player is ready for playRing to start as
                    // soon as it is added.
                    it.prepare()
                }
                players.add(player)
            }
            ready = true
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        rootView = inflater.inflate(R.layout.dialog_ring_choose, container, false)
        return rootView
    }

    /**
     * Stops and releases every prepared player so that none keeps looping after the dialog is
     * gone.
     */
    override fun onDestroy() {
        for (item in players) {
            item.stop()
            item.release()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        val lp = dialog!!.window!!.attributes
        val dm = resources.displayMetrics
        // Dialog width is 80% of the screen width; for example, 1080 px gives 864 px.
        lp.width = (dm.widthPixels * 0.8f).toInt()
        dialog!!.window!!.attributes = lp
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button is checked before the change listener is attached below, so this initial
        // state never calls onRingChecked and no toast or playback happens on open. Values outside
        // 0..7 leave every button unchecked.
        when (selectedIndex) {
            0 -> {
                rootView.findViewById<RadioButton>(R.id.rb_ring_0).isChecked = true
            }
            1 -> {
                rootView.findViewById<RadioButton>(R.id.rb_ring_1).isChecked = true
            }
            2 -> {
                rootView.findViewById<RadioButton>(R.id.rb_ring_2).isChecked = true
            }
            3 -> {
                rootView.findViewById<RadioButton>(R.id.rb_ring_3).isChecked = true
            }
            4 -> {
                rootView.findViewById<RadioButton>(R.id.rb_ring_4).isChecked = true
            }
            5 -> {
                rootView.findViewById<RadioButton>(R.id.rb_ring_5).isChecked = true
            }
            6 -> {
                rootView.findViewById<RadioButton>(R.id.rb_ring_6).isChecked = true
            }
            7 -> {
                rootView.findViewById<RadioButton>(R.id.rb_ring_7).isChecked = true
            }
        }
        rootView.findViewById<RadioGroup>(R.id.rg_ring).setOnCheckedChangeListener { group, i ->

            onRingChecked(group, i)
        }
        rootView.findViewById<MaterialButton>(R.id.btn_ok).setOnClickListener {
            onOkClicked(it)
        }
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    fun setListener(onRingSelectedListener: OnRingSelectedListener) {
        listener = onRingSelectedListener
    }

    interface OnRingSelectedListener {
        fun onRingSelected(index: Int)
    }

    private fun onRingChecked(group: RadioGroup, i: Int) {
        // While the players are still being prepared, the change is not recorded and selectedIndex
        // keeps its old value.
        if (!ready) {
            ToastUtils.showShort("铃声加载中，请稍候...")
            return
        }
        // i is the checked button's view id, mapped to its position. For example, rb_ring_3 sets
        // index 3 and plays players[2], which is built from ring3_complete.
        when (i) {
            R.id.rb_ring_0 -> {
                selectedIndex = 0
                playRing(0)
            }
            R.id.rb_ring_1 -> {
                selectedIndex = 1
                playRing(1)
            }
            R.id.rb_ring_2 -> {
                selectedIndex = 2
                playRing(2)
            }
            R.id.rb_ring_3 -> {
                selectedIndex = 3
                playRing(3)
            }
            R.id.rb_ring_4 -> {
                selectedIndex = 4
                playRing(4)
            }
            R.id.rb_ring_5 -> {
                selectedIndex = 5
                playRing(5)
            }
            R.id.rb_ring_6 -> {
                selectedIndex = 6
                playRing(6)
            }
            R.id.rb_ring_7 -> {
                selectedIndex = 7
                playRing(7)
            }
        }
    }


    private fun onOkClicked(view: View) {
        // Reports the last accepted index, then closes; without a listener the dialog only closes.
        listener?.onRingSelected(selectedIndex)
        dismiss()
    }

    // Index 0 means silence; ring n plays players[n - 1]
    private fun playRing(index: Int) {
        // Every playing player is paused first, so at most one ring sounds. Because the players
        // loop, the chosen ring plays until another choice is made or onDestroy runs.
        for (item in players) {
            if (item.isPlaying) {
                item.pause()
            }
        }
        if (index > 0) {
            players[index - 1].start()
        }
    }


    /**
     * The framework recreates fragments through the no-argument primary constructor. These
     * secondary constructors record the host that showDialog needs.
     */
    constructor(fragment: Fragment) : this() {
        this.fragment = fragment
    }

    constructor(activity: AppCompatActivity) : this() {
        this.activity = activity
    }
}
