/*
 * Collects a room name and a category, checks the name locally and hands both to
 * RoomViewModel.createRoom. The activity closes itself only when createRoomState reports state 0.
 */
package com.selravel.savetime.mvvm.view.tab4room.createroom

import android.os.Bundle
import android.widget.EditText
import android.widget.Spinner
import androidx.activity.viewModels
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.button.MaterialButton
import com.selravel.savetime.R
import com.selravel.savetime.RoomViewModel
import com.selravel.savetime.BaseActivity
import com.selravel.savetime.ViewModelFactories

/**
 * Creates a study room from a name and one of the categories (the tabs 考研 to 未分类, types 2-9);
 * the server makes the user its first member.
 */
class CreateRoomActivity : BaseActivity() {

    private val viewModel by viewModels<RoomViewModel> {
        ViewModelFactories.provideRoomViewModelFactory(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_room)

        val name = findViewById<EditText>(R.id.et_room_name)
        val type = findViewById<Spinner>(R.id.sp_room_type)
        findViewById<MaterialButton>(R.id.btn_room_create_confirm).setOnClickListener {
            // isBlank rejects empty or whitespace-only names before any request is made; the name
            // that is sent is trimmed.
            if (name.text.isBlank()) {
                ToastUtils.showShort("请输入自习室名称")
            } else {
                // The spinner index is offset by 2, so the first entry is type 2 and the eighth
                // (index 7) is type 9.
                viewModel.createRoom(name.text.toString().trim(), type.selectedItemPosition + 2)
            }
        }
        viewModel.createRoomState.observe(this) {
            // Any other state leaves the screen open, and no message is shown from here.
            if (it.state == 0) {
                ToastUtils.showShort("创建成功")
                finish()
            }
        }
    }
}
