package com.mirera.module_frame.paging

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.paging.filter
import androidx.paging.insertHeaderItem
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * Paging adapter whose view type is the item's layout id: [getLayoutId] (or one of the names it falls back to) gets the
 * position and returns the layout, [bindData] (or [convert], [bindItem], [onBindData], [bind]) binds an item through an
 * [ItemHelper]. Items that are [DifferData] diff themselves unless a callback is given.
 */
abstract class PagedListAdapterKtx<T>(
    private val diffCallback: DiffUtil.ItemCallback<T & Any> = DIFF_CALLBACK_COMPARATOR()
) : PagingDataAdapter<T & Any, PagedListAdapterKtx.ItemHelper>(diffCallback) {

    var recyclerView: RecyclerView? = null
        private set

    private var onItemClick: ((PagedListAdapterKtx<*>, View, Int) -> Unit)? = null
    private var onItemChildClick: ((PagedListAdapterKtx<*>, View, Int) -> Unit)? = null
    private var onItemLongClick: ((PagedListAdapterKtx<*>, View, Int) -> Unit)? = null

    @LayoutRes
    open fun getLayoutId(position: Int): Int = getItemLayout(position)

    @LayoutRes
    open fun getItemLayout(position: Int): Int = getItemLayoutId(position)

    @LayoutRes
    open fun getItemLayoutId(position: Int): Int = getLayoutRes(position)

    @LayoutRes
    open fun getLayoutRes(position: Int): Int = 0

    open fun bindData(helper: ItemHelper, data: T?, payloads: List<Any>?) {}

    open fun convert(helper: ItemHelper, item: T?, payloads: List<*>) {}

    open fun bindItem(helper: ItemHelper, item: T?, payloads: MutableList<Any>?) {}

    open fun onBindData(helper: ItemHelper, item: T?, payloads: MutableList<Any>?) {}

    open fun bind(helper: ItemHelper, item: T?, payloads: List<Any?>?) {}

    override fun getItemViewType(position: Int): Int = getLayoutId(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHelper {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return ItemHelper(view).also { helper ->
            helper.adapter = this
            view.setOnClickListener { v -> helper.bindingAdapterPosition.takeIf { it >= 0 }?.let { onItemClick?.invoke(this, v, it) } }
            view.setOnLongClickListener { v ->
                val position = helper.bindingAdapterPosition
                val listener = onItemLongClick
                if (listener != null && position >= 0) listener(this, v, position)
                listener != null
            }
        }
    }

    override fun onBindViewHolder(holder: ItemHelper, position: Int) = onBindViewHolder(holder, position, mutableListOf())

    override fun onBindViewHolder(holder: ItemHelper, position: Int, payloads: MutableList<Any>) {
        val item = getItem(position)
        holder.data = item
        holder.payloads = payloads
        bindData(holder, item, payloads)
        convert(holder, item, payloads)
        bindItem(holder, item, payloads)
        onBindData(holder, item, payloads)
        bind(holder, item, payloads)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    fun setOnItemClickListener(listener: ((PagedListAdapterKtx<*>, View, Int) -> Unit)?) {
        onItemClick = listener
    }

    fun setOnItemClick(listener: ((PagedListAdapterKtx<*>, View, Int) -> Unit)?) = setOnItemClickListener(listener)

    fun onItemClick(listener: ((PagedListAdapterKtx<*>, View, Int) -> Unit)?) = setOnItemClickListener(listener)

    fun b(listener: ((PagedListAdapterKtx<*>, View, Int) -> Unit)?) = setOnItemClickListener(listener)

    fun setOnItemChildClickListener(listener: ((PagedListAdapterKtx<*>, View, Int) -> Unit)?) {
        onItemChildClick = listener
    }

    fun setOnChildClickListener(listener: ((PagedListAdapterKtx<*>, View, Int) -> Unit)?) = setOnItemChildClickListener(listener)

    fun setOnItemChildClick(listener: ((PagedListAdapterKtx<*>, View, Int) -> Unit)?) = setOnItemChildClickListener(listener)

    fun a(listener: ((PagedListAdapterKtx<*>, View, Int) -> Unit)?) = setOnItemChildClickListener(listener)

    fun addOnItemChildClickListener(listener: ((PagedListAdapterKtx<*>, View, Int) -> Unit)?) = setOnItemChildClickListener(listener)

    fun setOnItemLongClickListener(listener: ((PagedListAdapterKtx<*>, View, Int) -> Unit)?) {
        onItemLongClick = listener
    }

    /** The item at [position], or null for a placeholder or a position outside the list; loads no page. */
    fun getItemOrNull(position: Int): T? = if (position in 0 until itemCount) peek(position) else null

    fun getItemAt(position: Int): T? = getItemOrNull(position)

    fun getItemData(position: Int): T? = getItemOrNull(position)

    fun getData(position: Int): T? = getItemOrNull(position)

    fun a(position: Int): T? = getItemOrNull(position)

    operator fun get(position: Int): T? = getItemOrNull(position)

    /** Changes the item at [position] in place with [update] and rebinds its row with [payload]. */
    fun updateItem(position: Int, payload: Any?, update: (T?) -> Unit) {
        update(getItemOrNull(position))
        notifyItemChanged(position, payload)
    }

    /** The paging data last given to [submitPagingData], and the rows added to and removed from the list since. */
    private var source: PagingData<T & Any>? = null
    private val added = mutableListOf<T & Any>()
    private val removed = mutableListOf<T & Any>()

    /** Drops [item] from the list shown, from the pages loaded so far and from those still to load. */
    fun removeItem(item: T?) {
        item?.let { row -> removed += row; added.removeAll { diffCallback.areItemsTheSame(it, row) } }
        submitChanged()
    }

    /** Puts [item] at the head of the list shown, before the items loaded so far; the further pages still load. */
    fun addHeaderItem(item: T & Any) {
        added.add(0, item)
        submitChanged()
    }

    /**
     * Shows the pages of [source] as they load, with the rows added at the head and without those removed, in the
     * lifecycle of the list's screen. Each row shows once: a later page repeats the rows an added one pushed over.
     */
    private fun submitChanged() {
        val seen = (removed + added).toMutableList()
        val rows = source?.filter { row -> seen.none { diffCallback.areItemsTheSame(it, row) } && seen.add(row) } ?: return
        (recyclerView?.context as? androidx.lifecycle.LifecycleOwner)?.lifecycle?.let { lifecycle ->
            submitted++
            submitData(lifecycle, added.foldRight(rows) { row, data -> data.insertHeaderItem(item = row) })
        }
    }

    /**
     * The paging data submitted (by [submitPagingData], or with rows added or removed) since pages were last shown.
     * Paging 3.3 stores a new list before it diffs it against the shown one: a list superseded during its diff is never
     * drawn, yet the next list is diffed against it, and rows that it leaves alone stay stale (and a row it added goes
     * uncounted by a ConcatAdapter around it). So a list shown after a superseded one redraws all rows.
     */
    private var submitted = 0

    init {
        addOnPagesUpdatedListener { if (submitted > 1) notifyDataSetChanged(); submitted = 0 }
    }

    /** Shows [pagingData], the rows added and removed before it dropped. */
    fun submitPagingData(lifecycle: Lifecycle, pagingData: PagingData<T & Any>) {
        source = pagingData.also { added.clear(); removed.clear() }
        submitted++
        submitData(lifecycle, pagingData)
    }

    fun submitList(lifecycle: Lifecycle, pagingData: PagingData<T & Any>) = submitPagingData(lifecycle, pagingData)

    /** The items loaded so far. */
    val currentList: List<T & Any> get() = snapshot().items

    internal fun dispatchChildClick(view: View, position: Int) {
        if (position >= 0) onItemChildClick?.invoke(this, view, position)
    }

    /**
     * A part of a row that binds itself: set on an [ItemHelper] (by class or instance), [initView] runs once for the
     * row view, [bindData] on every bind.
     */
    abstract class ItemHolder<T> {
        open fun initView(helper: ItemHelper, data: T?) {}

        open fun bindData(helper: ItemHelper, data: T?, payload: Any?) {}
    }

    class ItemHelper(val view: View) : RecyclerView.ViewHolder(view) {
        var adapter: PagedListAdapterKtx<*>? = null
        internal var data: Any? = null
        internal var payloads: List<Any>? = null
        private var holder: ItemHolder<Any?>? = null
        private val views = HashMap<Int, View?>()

        val rootView: View get() = view
        val e: View get() = view
        val context: Context get() = view.context
        val f: Context get() = view.context

        @get:JvmName("itemPositionValue")
        val itemPosition: Int get() = bindingAdapterPosition

        fun itemPosition(): Int = bindingAdapterPosition

        fun getItemPosition(): Int = bindingAdapterPosition

        /** True for the last row of the adapter. */
        fun isAtEnd(): Boolean = bindingAdapterPosition == (adapter?.itemCount ?: 0) - 1

        @Suppress("UNCHECKED_CAST")
        fun <V : View> getView(@IdRes id: Int): V = views.getOrPut(id) { view.findViewById(id) } as V

        @JvmName("findViewTyped")
        fun <V : View> findView(@IdRes id: Int): V = getView(id)

        fun findView(@IdRes id: Int): View = getView(id)

        fun viewOf(@IdRes id: Int): View = getView(id)

        @JvmName("withViewTyped")
        fun <V : View> withView(@IdRes id: Int, block: (V) -> Unit): ItemHelper = apply { block(getView(id)) }

        fun withView(@IdRes id: Int, block: (View) -> Unit): ItemHelper = apply { block(getView(id)) }

        fun <V : View> onView(@IdRes id: Int, block: (V) -> Unit): ItemHelper = apply { withView(id, block) }

        fun <V : View> bind(@IdRes id: Int, block: (V) -> Unit): ItemHelper = apply { withView(id, block) }

        fun <V : View> bindView(@IdRes id: Int, block: (V) -> Unit): ItemHelper = apply { withView(id, block) }

        fun <V : View> applyView(@IdRes id: Int, block: (V) -> Unit): ItemHelper = apply { withView(id, block) }

        fun <V : View> findView(@IdRes id: Int, block: (V) -> Unit): ItemHelper = apply { withView(id, block) }

        fun <V : View> setView(@IdRes id: Int, block: (V) -> Unit): ItemHelper = apply { withView(id, block) }

        fun <V : View> updateView(@IdRes id: Int, block: (V) -> Unit): ItemHelper = apply { withView(id, block) }

        fun <V : View> configure(@IdRes id: Int, block: (V) -> Unit): ItemHelper = apply { withView(id, block) }

        fun <V : View> a(@IdRes id: Int, block: (V) -> Unit): ItemHelper = apply { withView(id, block) }

        fun configureImage(@IdRes id: Int, block: (ImageView) -> Unit): ItemHelper = apply { withView(id, block) }

        fun updateImage(@IdRes id: Int, block: (ImageView) -> Unit): ItemHelper = apply { withView(id, block) }

        fun loadImage(@IdRes id: Int, block: (ImageView) -> Unit): ItemHelper = apply { withView(id, block) }

        fun setImage(@IdRes id: Int, block: (ImageView) -> Unit): ItemHelper = apply { withView(id, block) }

        fun setImageWith(@IdRes id: Int, block: (ImageView) -> Unit): ItemHelper = apply { withView(id, block) }

        fun withImageView(@IdRes id: Int, block: (ImageView) -> Unit): ItemHelper = apply { withView(id, block) }

        fun setText(@IdRes id: Int, text: CharSequence?): ItemHelper = apply { getView<TextView>(id).text = text }

        fun a(@IdRes id: Int, text: CharSequence?): ItemHelper = apply { setText(id, text) }

        /** Sets the text of string resource [textRes]; 0 clears the text. */
        fun setTextRes(@IdRes id: Int, @StringRes textRes: Int): ItemHelper =
            if (textRes == 0) setText(id, null) else apply { getView<TextView>(id).setText(textRes) }

        fun setNumberText(@IdRes id: Int, number: Number?): ItemHelper = apply { setText(id, number?.toString()) }

        fun setTextColor(@IdRes id: Int, @ColorInt color: Int): ItemHelper = apply { getView<TextView>(id).setTextColor(color) }

        fun setImageResource(@IdRes id: Int, @DrawableRes res: Int): ItemHelper = apply { getView<ImageView>(id).setImageResource(res) }

        fun setBackgroundRes(@IdRes id: Int, @DrawableRes res: Int): ItemHelper = apply { getView<View>(id).setBackgroundResource(res) }

        fun setBackgroundResource(@IdRes id: Int, @DrawableRes res: Int): ItemHelper = apply { setBackgroundRes(id, res) }

        fun setBackground(@IdRes id: Int, drawable: Drawable?): ItemHelper = apply { getView<View>(id).background = drawable }

        fun setBackgroundColor(@IdRes id: Int, @ColorInt color: Int): ItemHelper = apply { getView<View>(id).setBackgroundColor(color) }

        fun setBackgroundColorRes(@IdRes id: Int, @ColorRes color: Int): ItemHelper = apply { setBackgroundColor(id, ContextCompat.getColor(context, color)) }

        fun setVisibility(@IdRes id: Int, visibility: Int): ItemHelper = apply { getView<View>(id).visibility = visibility }

        /** Shows the view when [predicate] holds (by default always), otherwise hides it (gone). */
        fun setVisible(@IdRes id: Int, predicate: () -> Boolean = { true }): ItemHelper =
            setVisibility(id, if (predicate()) View.VISIBLE else View.GONE)

        fun setVisibleIf(@IdRes id: Int, predicate: () -> Boolean = { true }): ItemHelper = apply { setVisible(id, predicate) }

        fun visibleIf(@IdRes id: Int, predicate: () -> Boolean): ItemHelper = apply { setVisible(id, predicate) }

        fun visibleWhen(@IdRes id: Int, predicate: () -> Boolean): ItemHelper = apply { setVisible(id, predicate) }

        fun bindVisibility(@IdRes id: Int, predicate: () -> Boolean): ItemHelper = apply { setVisible(id, predicate) }

        fun setShown(@IdRes id: Int, predicate: () -> Boolean): ItemHelper = apply { setVisible(id, predicate) }

        fun visible(@IdRes id: Int): ItemHelper = apply { setVisible(id) }

        fun c(@IdRes id: Int): ItemHelper = apply { setVisible(id) }

        fun gone(@IdRes id: Int): ItemHelper = apply { setVisibility(id, View.GONE) }

        fun setGone(@IdRes id: Int): ItemHelper = apply { gone(id) }

        fun setGone(ids: IntArray): ItemHelper = hide(ids)

        fun setVisibleOrGone(@IdRes id: Int, predicate: () -> Boolean): ItemHelper = setVisible(id, predicate)

        /** Shows the view when [predicate] holds, otherwise makes it invisible (keeping its room). */
        fun setVisibleOrInvisible(@IdRes id: Int, predicate: () -> Boolean): ItemHelper =
            setVisibility(id, if (predicate()) View.VISIBLE else View.INVISIBLE)

        fun b(@IdRes id: Int): ItemHelper = apply { gone(id) }

        fun hideViews(@IdRes vararg ids: Int): ItemHelper = apply { ids.forEach { gone(it) } }

        fun hide(ids: IntArray): ItemHelper = apply { ids.forEach { gone(it) } }

        fun setInvisible(ids: IntArray): ItemHelper = apply { ids.forEach { setVisibility(it, View.INVISIBLE) } }

        /** Makes the view visible, enabled and clear of its old text, for a row view reused for another item. */
        fun reset(@IdRes id: Int): ItemHelper = apply {
            getView<View>(id).apply { visibility = View.VISIBLE; isEnabled = true; (this as? TextView)?.text = null }
        }

        /** A click on the view goes to the adapter's item-child click listener. */
        fun addOnClickListener(@IdRes id: Int): ItemHelper = apply {
            getView<View>(id).setOnClickListener { adapter?.dispatchChildClick(it, bindingAdapterPosition) }
        }

        fun addClick(@IdRes id: Int): ItemHelper = apply { addOnClickListener(id) }

        fun addChildId(@IdRes id: Int): ItemHelper = apply { addOnClickListener(id) }

        fun addChildClick(@IdRes id: Int): ItemHelper = apply { addOnClickListener(id) }

        fun addChildClickView(@IdRes id: Int): ItemHelper = apply { addOnClickListener(id) }

        fun addClickView(@IdRes id: Int): ItemHelper = addOnClickListener(id)

        fun a(@IdRes id: Int): ItemHelper = apply { addOnClickListener(id) }

        /** Binds the current item through [holder]; the holder is kept while the row binds the same holder class. */
        @Suppress("UNCHECKED_CAST")
        fun addHolder(holder: ItemHolder<*>) {
            val current = this.holder
            val used = if (current != null && current.javaClass == holder.javaClass) current else {
                (holder as ItemHolder<Any?>).also { this.holder = it; it.initView(this, data) }
            }
            used.bindData(this, data, payloads?.firstOrNull())
        }

        fun addHolder(clazz: Class<out ItemHolder<*>>) {
            val current = holder
            addHolder(if (current != null && current.javaClass == clazz) current else clazz.newInstance())
        }

        fun addItemHolder(holder: ItemHolder<*>): ItemHelper = apply { addHolder(holder) }

        fun addHolderClass(clazz: Class<out ItemHolder<*>>): ItemHelper = apply { addHolder(clazz) }

        fun setHolder(clazz: Class<out ItemHolder<*>>): ItemHelper = apply { addHolder(clazz) }

        fun <H : ItemHolder<*>> bindHolder(clazz: Class<H>) = addHolder(clazz)
    }

    companion object {
        /**
         * Compares items with the given functions; without them, [DifferData] items compare themselves, others by equals,
         * and a row whose item is replaced by another object (an equal copy too) binds the new one.
         */
        @Suppress("FunctionName")
        fun <T : Any> DIFF_CALLBACK_COMPARATOR(
            compareItems: (T, T) -> Boolean = { old, new -> if (old is DifferData && new is DifferData) old.areItemsTheSame(new) else old == new },
            compareContents: (T, T) -> Boolean = { old, new -> if (old is DifferData && new is DifferData) old.areContentsTheSame(new) else old === new },
            changePayload: (T, T) -> Any? = { old, new -> if (old is DifferData && new is DifferData) old.getChangePayload(new) else null }
        ): DiffUtil.ItemCallback<T> = object : DiffUtil.ItemCallback<T>() {
            override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = compareItems(oldItem, newItem)

            override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = compareContents(oldItem, newItem)

            override fun getChangePayload(oldItem: T, newItem: T): Any? = changePayload(oldItem, newItem)
        }

        fun <T : Any> diffCallback(
            areItemsTheSame: (T, T) -> Boolean,
            areContentsTheSame: (T, T) -> Boolean,
            getChangePayload: (T, T) -> Any? = { _, _ -> null }
        ) = DIFF_CALLBACK_COMPARATOR(areItemsTheSame, areContentsTheSame, getChangePayload)

        fun <T : Any> create(areItemsTheSame: (T, T) -> Boolean, areContentsTheSame: (T, T) -> Boolean) =
            diffCallback(areItemsTheSame, areContentsTheSame)

        fun <T : Any> asyncCallback(areItemsTheSame: (T, T) -> Boolean, areContentsTheSame: (T, T) -> Boolean) =
            diffCallback(areItemsTheSame, areContentsTheSame)

        fun <T : Any> createConfig(areItemsTheSame: (T, T) -> Boolean, areContentsTheSame: (T, T) -> Boolean) =
            diffCallback(areItemsTheSame, areContentsTheSame)

        @Suppress("FunctionName")
        fun <T : Any> DiffCreator(areItemsTheSame: (T, T) -> Boolean, areContentsTheSame: (T, T) -> Boolean) =
            diffCallback(areItemsTheSame, areContentsTheSame)

        fun <T : Any> itemCallback(
            areItemsTheSame: (T, T) -> Boolean,
            areContentsTheSame: (T, T) -> Boolean,
            getChangePayload: (T, T) -> Any? = { _, _ -> null }
        ) = diffCallback(areItemsTheSame, areContentsTheSame, getChangePayload)

        fun <T : Any> createDiffCallback(
            areItemsSame: (T, T) -> Boolean,
            areContentsSame: (T, T) -> Boolean,
            changePayload: (T, T) -> Any? = { _, _ -> null }
        ) = diffCallback(areItemsSame, areContentsSame, changePayload)

        fun <T : Any> createItemCallback(areItemsSame: (T, T) -> Boolean, areContentsSame: (T, T) -> Boolean) =
            diffCallback(areItemsSame, areContentsSame)

        fun <T : Any> createDiffConfig(areItemsSame: (T, T) -> Boolean, areContentsSame: (T, T) -> Boolean) =
            diffCallback(areItemsSame, areContentsSame)

        /** Items and contents both compare with [same]. */
        fun <T : Any> diff(same: (T, T) -> Boolean) = diffCallback(same, same)

        @Suppress("FunctionName")
        fun <T : Any> Diff(itemSame: (T, T) -> Boolean, contentSame: (T, T) -> Boolean) = diffCallback(itemSame, contentSame)

        @Suppress("FunctionName")
        fun <T : Any> DiffUtilItems(areItemsSame: (T, T) -> Boolean, areContentsSame: (T, T) -> Boolean) =
            diffCallback(areItemsSame, areContentsSame)

        @Suppress("FunctionName")
        fun <T : Any> DataCompareHelper(areItemsSame: (T, T) -> Boolean, areContentsSame: (T, T) -> Boolean) =
            diffCallback(areItemsSame, areContentsSame)
    }
}
