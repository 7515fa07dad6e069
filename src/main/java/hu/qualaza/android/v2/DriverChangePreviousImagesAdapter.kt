/*
 * Binds a list of image urls to thumbnail rows. Each row inflates the row layout, Glide loads the
 * url into its ImageView, and a tap passes that row's url to onSelected.
 */
package hu.qualaza.android.v2

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import hu.qualaza.android.R

/**
 * Shows the photos of earlier injuries (image urls) as a row of thumbnails; onSelected gets the
 * url of the tapped one.
 */
class DriverChangePreviousImagesAdapter(context: Context,
                                        private val images: List<String>,
                                        private val onSelected: (String) -> Unit)
    : RecyclerView.Adapter<DriverChangePreviousImagesAdapter.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return images.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated against the parent to get its layout params, but not attached, because
        // RecyclerView attaches the row itself.
        return ViewHolder(inflater.inflate(R.layout.row_driver_change_previous_image, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val url = images[position]
        holder.update(url)
        // The listener is set on every bind, so a recycled holder reports the url of its current
        // position, not its previous one.
        holder.itemView.setOnClickListener {
            onSelected(url)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val image = view.findViewById<ImageView>(R.id.previousImage)

        fun update(url: String) {
            // Glide ties the request to the view's context and replaces any earlier load into the
            // same ImageView, so a recycled row does not keep showing the old image.
            Glide.with(image.context).load(url).into(image)
        }
    }
}
