package ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.UiActionHandler
import com.bumptech.glide.Glide
import com.pribenia.flix.BackgroundTask3
import com.pribenia.flix.FavoritesCatalogActivity
import com.pribenia.flix.FavoritesFocusListener
import com.pribenia.flix.ItemActionClickListener
import com.pribenia.flix.PlayerTouchListener4
import com.pribenia.flix.ProviderConfig
import com.pribenia.flix.R

/**
 * Favourite cards of FavoritesCatalogActivity: poster, name and kind ("Filme"/"Série"). A click
 * or a tap hands the favourite to listener (UiActionHandler kind 3), which opens its details.
 */
class CatalogAdapter(private val activity: FavoritesCatalogActivity, @JvmField val listener: UiActionHandler) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField val items = ArrayList<ProviderConfig>()

    fun refresh() = notifyDataSetChanged()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_movie, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val card = holder.itemView
        card.findViewById<TextView>(R.id.movie_title).text = item.username
        card.findViewById<TextView>(R.id.movie_content_badge).apply { text = item.baseUrl; visibility = View.VISIBLE }
        Glide.with(card).load(item.password).into(card.findViewById<ImageView>(R.id.cover))
        card.isFocusable = true
        card.background = FavoritesCatalogActivity.cardBackground(activity, card.hasFocus())
        card.onFocusChangeListener = FavoritesFocusListener(activity, 1)
        card.setOnClickListener(ItemActionClickListener(this, item, 7))
        card.setOnTouchListener(PlayerTouchListener4(BackgroundTask3(this, item, 6)))
    }
}
