/*
 * lazyInit reads the room type from the arguments and starts the list with a zero cursor. At the
 * grid's end, it asks for the next page with the last room's id and levelCount as the cursor. Each
 * state the RoomViewModel posts replaces the whole list and sets the load-more footer.
 */
package com.selravel.savetime

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selravel.savetime.mvvm.model.net.api.AllRoom
import com.selravel.savetime.mvvm.view.tab4room.myjoined.RoomJoinedAdapter

/** One page of RoomPagerAdapter: the grid of all rooms of one type, loading the next page at its end. */
class RoomPageFragment : BaseFragment() {

    /**
     * viewModels scopes the model to this fragment, so each page has its own allRoomsState.
     */
    private val viewModel by viewModels<RoomViewModel> {
        ViewModelFactories.provideRoomViewModelFactory(requireContext())
    }
    /**
     * Set in onCreateView; lazyInit relies on the view already existing.
     */
    private lateinit var v: View

    private class RoomAllAdapter : BaseQuickAdapter<AllRoom, BaseViewHolder>(R.layout.item_room_joined), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: AllRoom) =
            RoomJoinedAdapter.bindRoom(holder, item.roomName, item.roomOnlineNumbers, item.roomCoverUrl)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        v = inflater.inflate(R.layout.fragment_room_page, container, false)
        return v
    }

    override fun lazyInit() {
        val type = requireArguments().getInt(ARG_TYPE)
        val adapter = RoomAllAdapter()
        val recyclerview = v.findViewById<RecyclerView>(R.id.rv_room_page)
        recyclerview.layoutManager = GridLayoutManager(requireContext(), 3)
        recyclerview.adapter = adapter
        // The next page follows the last room loaded.
        adapter.loadMoreModule.setOnLoadMoreListener {
            val last = adapter.data.last()
            viewModel.refreshAllRooms(type, last.roomId, last.levelCount)
        }
        viewModel.allRoomsState.observe(viewLifecycleOwner) { state ->
            adapter.setList(state.data)
            // Example: an empty page arrives as state 1, so loadMoreEnd stops further loading;
            // state 2 goes to loadMoreFail.
            when (state.state) {
                0 -> adapter.loadMoreModule.loadMoreComplete()
                1 -> adapter.loadMoreModule.loadMoreEnd()
                else -> adapter.loadMoreModule.loadMoreFail()
            }
        }
        viewModel.refreshAllRooms(type, 0, 0)
    }

    companion object {
        private const val ARG_TYPE = "type"

        /**
         * The type travels in arguments, which the system restores when it recreates the fragment.
         */
        fun newInstance(type: Int) = RoomPageFragment().apply {
            arguments = Bundle().apply { putInt(ARG_TYPE, type) }
        }
    }
}
