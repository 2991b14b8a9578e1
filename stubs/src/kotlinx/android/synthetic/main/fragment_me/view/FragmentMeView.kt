/*
 * Stand-in for the view properties that the Kotlin Android Extensions plugin generated for the
 * views of the layout fragment_me (kotlinx.android.synthetic.main.fragment_me.view); the plugin
 * is gone from current Kotlin. Each property finds its view by id under the view it is read on.
 * Members: the ones the app reads.
 */
package kotlinx.android.synthetic.main.fragment_me.view

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.card.MaterialCardView
import com.selravel.savetime.R
import de.hdodenhof.circleimageview.CircleImageView

/**
 * These getters have no cache, so each read repeats the id lookup, as the plugin's View receivers
 * did; unlike the plugin, an id absent under the view throws instead of yielding null.
 */
val View.profile_image: CircleImageView get() = findViewById(R.id.profile_image)
val View.tv_me_username: TextView get() = findViewById(R.id.tv_me_username)
val View.cl_vip: ConstraintLayout get() = findViewById(R.id.cl_vip)
val View.textView12: TextView get() = findViewById(R.id.textView12)
val View.textView13: TextView get() = findViewById(R.id.textView13)
val View.textView14: TextView get() = findViewById(R.id.textView14)
val View.cl_me_item_1: ConstraintLayout get() = findViewById(R.id.cl_me_item_1)
val View.mcv_qq: MaterialCardView get() = findViewById(R.id.mcv_qq)
val View.cl_me_item_2: ConstraintLayout get() = findViewById(R.id.cl_me_item_2)
val View.cl_me_item_3: ConstraintLayout get() = findViewById(R.id.cl_me_item_3)
val View.cl_me_item_4: ConstraintLayout get() = findViewById(R.id.cl_me_item_4)
val View.cl_me_item_5: ConstraintLayout get() = findViewById(R.id.cl_me_item_5)
val View.cl_me_item_6: ConstraintLayout get() = findViewById(R.id.cl_me_item_6)
val View.cl_me_item_7: ConstraintLayout get() = findViewById(R.id.cl_me_item_7)
val View.mcv_i_am_fine: MaterialCardView get() = findViewById(R.id.mcv_i_am_fine)
val View.cl_me_item_8: ConstraintLayout get() = findViewById(R.id.cl_me_item_8)
