/*
 * Shows the rooms the user has joined in a three-column grid below a header whose button opens the
 * full room list, wrapped in swipe-to-refresh, with an empty-state view. lazyInit wires the views
 * and observes the view model's joined-room LiveData. Each emitted list goes to updateRoomList,
 * which computes a DiffUtil result on the IO dispatcher and applies it on Main. myJoinedRooms
 * holds the last applied list, and diffJob chains the diff jobs so they run one after another.
 * Tapping a room opens its detail screen with its id, and onResume and onPause report page start
 * and end to analytics.
 */
package com.selravel.savetime

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.button.MaterialButton
import com.selravel.savetime.mvvm.model.net.api.MyJoinedRoom
import com.selravel.savetime.mvvm.view.tab4room.allroom.RoomAllActivity
import com.selravel.savetime.mvvm.view.tab4room.myjoined.RoomJoinedAdapter
import com.selravel.savetime.mvvm.view.tab4room.roomdetail.DetailRoomActivity
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RoomFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the fragment was created without arguments, both params stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * Set in onCreateView and read in lazyInit, so lazyInit must run after onCreateView, or
     * reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var v:View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_room, container, false)
        return v
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("RoomFragment")
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("RoomFragment")
    }


    /**
     * Built on first access by the factory from ViewModelFactories; requireContext throws if the
     * fragment is not attached at that moment.
     */
    private val viewModel by viewModels<RoomViewModel> {
        ViewModelFactories.provideRoomViewModelFactory(requireContext())
    }
    private lateinit var mAdapter: RoomJoinedAdapter
    private lateinit var mLayoutManager: RecyclerView.LayoutManager
    private lateinit var header: View

    private fun onRoomAllClick(view: View) {
        startActivity(Intent(requireActivity(), RoomAllActivity::class.java))
    }

    private fun onRefresh() {
        viewModel.refreshRooms()
    }

    /**
     * Starts empty, so the first diff reports every room as an insertion.
     */
    private var myJoinedRooms: List<MyJoinedRoom> = ArrayList()
    private var diffJob: Job? = null

    /**
     * Rooms count as the same item when their roomId matches. A matching room is rebound only when
     * its name, online count or cover URL differs, so changes to any other field produce no
     * visible update.
     */
    private class RoomDiffCallback(val oldList: List<MyJoinedRoom>, val newList: List<MyJoinedRoom>):
        DiffUtil.Callback() {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int):
                Boolean = oldList[oldItemPosition].roomId==newList[newItemPosition].roomId

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition].roomName==newList[newItemPosition].roomName
                    && oldList[oldItemPosition].roomOnlineNumbers==newList[newItemPosition].roomOnlineNumbers
                    && oldList[oldItemPosition].roomCoverUrl==newList[newItemPosition].roomCoverUrl

        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size
    }

    private fun onRoomItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val intent = Intent(requireContext(), DetailRoomActivity::class.java)
        // The cast throws ClassCastException if the data item is not a MyJoinedRoom. The room's id
        // goes to the detail screen as the "roomId" extra.
        val room = adapter.data[position] as MyJoinedRoom
        intent.putExtra("roomId", room.roomId)
        startActivity(intent)
    }





    private fun updateRoomList(
        rv_room_empty: ConstraintLayout,
        srl_room: SwipeRefreshLayout,
        rv_room_joined: RecyclerView,
        roomList: List<MyJoinedRoom>
    ) {

        // The empty view is hidden first and shown again only for an empty list, so every update
        // leaves it matching the latest list.
        rv_room_empty.visibility = View.GONE

        if (roomList.isEmpty()) {
            rv_room_empty.visibility = View.VISIBLE
        }

        // If lists A and then B arrive quickly, B's job waits for A's job to apply A, so B is
        // diffed against A rather than against the older list.
        val previous = diffJob
        diffJob = lifecycleScope.launch(Dispatchers.IO) {
            // Snapshot of the list currently shown. myJoinedRooms changes only on Main after each
            // diff, and each diff waits for the one before it, so the next diff starts from what
            // was last displayed.
            previous?.join()
            val oldList = myJoinedRooms
            // Passing true turns on move detection, so reordered rooms animate as moves instead of
            // a removal plus an insertion.
            val diff = DiffUtil.calculateDiff(
                RoomDiffCallback(oldList, roomList), true
            )
            withContext(Dispatchers.Main) {
                (rv_room_joined.adapter as RoomJoinedAdapter).let {
                    // The diff's positions are shifted past the header by the adapter.
                    it.setDiffNewData(diff, roomList.toMutableList())
                    // Record the new list so that later diffs compare against it.
                    myJoinedRooms = roomList
                }
            }
        }
        // This runs right after launching the job, so the spinner stops before the background diff
        // has finished.
        srl_room.isRefreshing = false
    }

    override fun lazyInit() {








        // Three columns per row.
        mLayoutManager = GridLayoutManager(requireContext(), 3)
        val recyclerview = v.findViewById<RecyclerView>(R.id.rv_room_joined)
        val rv_room_empty = v.findViewById<ConstraintLayout>(R.id.cl_room_empty_view)
        recyclerview.layoutManager = mLayoutManager
        // The adapter starts empty; rooms reach it only through setDiffNewData in updateRoomList.
        mAdapter = RoomJoinedAdapter(R.layout.item_room_joined, ArrayList())
        mAdapter.animationEnable = true
        header = LayoutInflater.from(requireContext())
            .inflate(R.layout.header_room_joined, recyclerview, false)
        // The header is inflated against the RecyclerView without being attached, so it gets list
        // layout params. It contains the btn_room_all button.
        mAdapter.setHeaderView(header)
        recyclerview.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            onRoomItemClick(adapter, view, position) }
        val btn_room_all = header.findViewById<MaterialButton>(R.id.btn_room_all)
        btn_room_all.setOnClickListener {
            onRoomAllClick(it)
        }
        val srl_room = v.findViewById<SwipeRefreshLayout>(R.id.srl_room)
        srl_room.setOnRefreshListener { onRefresh() }
        // The spinner shows until the first list arrives and updateRoomList turns it off.
        srl_room.isRefreshing = true

        // Observing with viewLifecycleOwner stops delivery once the fragment's view is destroyed,
        // so updateRoomList never touches views that are gone.
        viewModel.joinedRoomsLiveData.observe(viewLifecycleOwner) { roomList ->
            updateRoomList(rv_room_empty, srl_room, recyclerview, roomList)
        }



        
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment RoomFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            RoomFragment().apply {
                // Keeping the params in the arguments Bundle lets them survive fragment
                // recreation; onCreate reads them back.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
