package com.selravel.savetime

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A simple [Fragment] subclass.
 * Use the [RoomItemInfoFragment.create] factory method to
 * create an instance of this fragment.
 */
class RoomItemInfoFragment : Fragment() {
    /**
     * Read from arguments in onCreate. Because arguments are kept when the fragment is recreated,
     * the values survive recreation.
     */
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, both params stay null.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_room_item_info, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment RoomItemInfoFragment.
         */
        @JvmStatic
        fun create(param1: String, param2: String) =
                RoomItemInfoFragment().apply {
                    // These keys must match the ones read in onCreate. Storing the values in
                    // arguments rather than fields keeps them across recreation.
                    arguments = Bundle().apply {
                        putString("param1", param1)
                        putString("param2", param2)
                    }
                }
    }
}
