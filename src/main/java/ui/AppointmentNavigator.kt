package ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import api.ApiConfig
import app.kds.image.ImageLoader
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.appointment.AddressPickerWebActivity
import host.ImageHost

/** Opens the screens of the bake appointment detail: the delivery address page and a product's pictures. */
object AppointmentNavigator {

    /**
     * The address page (AddressPickerWebActivity) for the result 6038; the page is served by the
     * cloud the app talks to (ApiConfig.baseUrl), with the given path, query and fragment.
     */
    @JvmStatic
    fun openAddressPicker(fragment: Fragment, url: String) {
        val base = Uri.parse(ApiConfig.baseUrl)
        val page = Uri.parse(url).buildUpon().scheme(base.scheme).encodedAuthority(base.encodedAuthority).build()
        val intent = Intent(fragment.requireContext(), AddressPickerWebActivity::class.java)
        intent.putExtra(AddressPickerWebActivity.EXTRA_URL, page.toString())
        fragment.startActivityForResult(intent, 6038)
    }

    /** The pictures of an appointment's product line (its uploaded images, else the product's cover), from the index-th on. */
    @JvmStatic
    fun showProductImages(context: Context?, product: Product, index: Int) {
        if (context == null) return
        val urls = ArrayList<String>()
        product.images?.forEach { image ->
            if (!image.imageUrl.isNullOrEmpty()) urls.add(ImageHost.APPOINTMENT_IMAGE_PREFIX + image.imageUrl)
        }
        val cover = product.sdkProduct?.cover
        if (urls.isEmpty() && !cover.isNullOrEmpty()) {
            urls.add(ImageHost.getProductImagePrefix() + cover)
        }
        if (urls.isEmpty()) return
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        for (url in urls.drop(index.coerceIn(0, urls.size - 1))) {
            val imageView = ImageView(context)
            imageView.adjustViewBounds = true
            ImageLoader.with(context).load(url).into(imageView)
            list.addView(imageView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        val scrollView = ScrollView(context)
        scrollView.addView(list)
        AlertDialog.Builder(context).setView(scrollView).setPositiveButton(android.R.string.ok, null).show()
    }
}
