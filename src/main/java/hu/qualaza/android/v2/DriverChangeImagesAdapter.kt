/*
 * Holds a list of image files paired with strings and shows each file in a row that has a fixed
 * height and a width that follows the image's aspect ratio. The add and remove methods change the
 * list and then call notifyDataSetChanged, which rebinds every row. Tapping a row passes its file
 * to onSelected, and each row's remove button drops it from the list.
 */
package hu.qualaza.android.v2

import android.content.Context
import android.graphics.BitmapFactory
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import hu.qualaza.android.R
import java.io.File

class DriverChangeImagesAdapter(context: Context,
                                private val onSelected: (File) -> (Unit))
    : RecyclerView.Adapter<DriverChangeImagesAdapter.ViewHolder>() {

    /**
     * The String half of each pair is never read here; it is only handed back through getImages.
     */
    private val images = mutableListOf<Pair<File, String>>()

    /**
     * Both sizes are resolved to pixels once, from dimension resources, when the adapter is
     * created.
     */
    private var imageHeight: Int = context.resources.getDimensionPixelSize(R.dimen.image_container_height)
    private var margin: Int = context.resources.getDimensionPixelSize(R.dimen.Content_MarginLeft)

    /**
     * Returns the backing list itself, so callers see later adds and removes.
     */
    fun getImages(): List<Pair<File, String>> {
        return images
    }

    override fun getItemCount(): Int {
        return images.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_change_driver_image, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.update(images[position].first)
        // The click handlers capture position; it stays correct because every add and remove calls
        // notifyDataSetChanged, which rebinds all rows.
        holder.itemView.setOnClickListener {
            onSelected(getImages()[position].first)
        }
        holder.itemView.findViewById<View>(R.id.remove).visible(true)
        holder.itemView.findViewById<View>(R.id.remove).setOnClickListener {
            remove(position)
        }
    }

    fun add(file: Pair<File, String>) {
        images.add(file)
        notifyDataSetChanged()
    }

    fun remove(position: Int) {
        images.removeAt(position)
        notifyDataSetChanged()
    }


    inner class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        private val image = view.findViewById<ImageView>(R.id.image)

        fun update(file: File) {
            val bitmapOptions = BitmapFactory.Options()
            // Decodes only the bounds to fill outWidth and outHeight without loading pixels; Glide
            // then loads the actual image.
            bitmapOptions.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.absolutePath, bitmapOptions)

            updateLayout(itemView, bitmapOptions)
            Glide.with(image.context).load(file).into(image)
        }

        private fun updateLayout(itemView: View, bitmapOptions: BitmapFactory.Options) {
            val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
            // A 4000 by 3000 image with imageHeight 300 gives a ratio of 1.333 and a width of 400.
            val ratio = bitmapOptions.outWidth.toFloat() / bitmapOptions.outHeight.toFloat()
            layoutParams.width =  (imageHeight * ratio).toInt()
            layoutParams.height = imageHeight
            //TODO: retrieve start-end views margin, ivew.setMargin amit van alapra -> postavos
            layoutParams.setMarginStart(margin / 2)
            view.layoutParams = layoutParams
        }
    }
}
