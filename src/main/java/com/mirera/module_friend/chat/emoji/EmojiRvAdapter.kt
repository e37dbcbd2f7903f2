/*
 * Adapts a paged list of emoji beans to friend_item_emoji rows, handing each bean's asset path to
 * a on the row's image view.
 */
package com.mirera.module_friend.chat.emoji

import android.widget.ImageView
import com.amap.api.mapcore.util.a
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_friend.R

class EmojiRvAdapter : PagedListAdapterKtx<EmojiBean>() {

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.friend_item_emoji
    }

    override fun bindData(helper: ItemHelper, item: EmojiBean?, payloads: List<Any>?) {
        // Null placeholder items return early and leave the row unbound.
        val emojiBean = item as EmojiBean? ?: return
        helper.withView<ImageView>(R.id.iv_emoji) {
            it.a(emojiBean.path)
        }
    }
}
