/*
 * Binds each gift-center record to a row. Rows count as the same item when item_id and give_time
 * match. They are rebound when name, subtype, icon or time differ. cardMode picks card or gift
 * strings. The give text shows when the logged-in user sent the item, otherwise the get text.
 */
package com.mirera.module_home.user.game_bag.gift_center

import com.amap.api.mapcore.util.gm
import com.mirera.module_base.user.LoginManager
import com.mirera.module_frame.paging.PagedListAdapterKtx
import com.mirera.module_home.R

class GiftCenterRvAdapter : PagedListAdapterKtx<GiftCenterBean>(PagedListAdapterKtx.DIFF_CALLBACK_COMPARATOR<GiftCenterBean>(compareItems = { old, new ->
  new.item_id == old.item_id && new.give_time == old.give_time
}, compareContents = { old, new ->
  old.item_name == new.item_name
      && old.sub_type_name == new.sub_type_name
      && old.icon == new.icon
      && old.give_time == new.give_time
})) {
  var cardMode = false

  override fun getItemLayout(viewType: Int) = R.layout.home_item_bag_gift_center

  override fun bindData(helper: ItemHelper,
                        data: GiftCenterBean?,
                        payloads: List<Any>?) {
    with(helper) {
      // A null item returns before binding and leaves the row's views unchanged.
      with(data ?: return) {
        setImage(R.id.iv_icon) { gm.a(it, icon) }
        setText(R.id.tv_type_name, sub_type_name)
        setText(R.id.tv_time, give_time?.let { gm.o(it) })
        // For example, if getUserId() returns "42" and sender.user_id is "42", the row takes the
        // give text with the receiver's nick.
        val isMeSender = LoginManager.instance.getUserId() == sender?.user_id
        // Only the nick used by the chosen text is filled in, and the other stays blank.
        val senderNick = if (isMeSender) "" else sender?.nick ?: ""
        val receiverNick = if (isMeSender) receiver
            ?.nick ?: "" else ""
        // A null num is printed as the text "null".
        val numStr = num.toString()
        // Both formats take the nick, item name and count in that order.
        val getDescStr = String.format(gm.i(if (cardMode) R.string.home_user_bag_card_get else R.string.home_user_bag_gift_get),
            senderNick, item_name, numStr)
        val giveDescStr = String.format(gm.i(if (cardMode) R.string.home_user_bag_card_give else R.string.home_user_bag_gift_give),
            receiverNick, item_name, numStr)
        // The current user sent the item: show the give text, otherwise the get text
        setText(R.id.tv_desc, if (isMeSender) giveDescStr
        else getDescStr)
      }
    }
  }
}
