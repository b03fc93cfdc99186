/*
 * Loads a RemoteImage into an ImageView through Picasso, using a bundled drawable found by the
 * image's name when one exists and falling back to its URL otherwise. load builds one Picasso
 * request and picks its sizing, rounding and an optional extra Transformation. It then sets the
 * tint and accessibility label on the view directly. ImageSource decides which of the two sources
 * applies, and onNullImage clears the view whenever neither is usable. The Koin module provides a
 * single ImageLoader backed by a single Picasso, whose downloader is an OkHttp client with three
 * interceptors, and offers TongueTransformation under the "tongue" qualifier.
 */
package se.caldevio.android.kotlin.util.image

import android.content.Context
import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import se.caldevio.android.kotlin.api.RequestConfigImpl
import se.caldevio.android.kotlin.api.interceptor.CookieInterceptor
import se.caldevio.android.kotlin.api.interceptor.TimeoutInterceptor
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.screen.model.Size
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.utils.transformation.RoundedCornerTransformation

class ImageLoader(private val picasso: Picasso) : KoinComponent {

    private val language: Language by inject()

    /**
     * An explicit size overrides fill, forceCircular overrides cornerRadius, and
     * customTransformation is added after any rounding.
     */
    fun load(
        imageView: ImageView,
        image: RemoteImage?,
        size: Size? = null,
        cornerRadius: Float? = null,
        fill: Boolean = false,
        customTransformation: Transformation? = null
    ) {
        imageView.context ?: onNullImage(imageView)
        // Returning here skips the tint and accessibility updates, so the view keeps the values
        // left by its previous image.
        image ?: return onNullImage(imageView)

        val source = ImageSource.from(imageView.context, image) ?: return onNullImage(imageView)

        // ImageSource never holds both values, so a bundled drawable always wins over the URL.
        val creator = if (source.resourceId != null) {
            picasso.load(source.resourceId)
        } else {
            val url = source.url
            // A URL of null cannot reach here because ImageSource.from returns null instead, but
            // an empty URL string does, and it is logged and clears the view.
            if (url.isNullOrEmpty()) {
                RemoteLog.w(
                    javaClass.simpleName,
                    "The image with name ${image.name} has no resource and url is null or empty"
                )
                return onNullImage(imageView)
            }
            picasso.load(url)
        }

        var sizeInPx = size
        if (sizeInPx != null) {
            // Sizes in any other unit go through toPx with the view's context, so resize always
            // receives pixels.
            if (sizeInPx.unit != Size.Unit.PX) {
                sizeInPx = sizeInPx.toPx(imageView.context)
            }
            creator.resize(sizeInPx.width, sizeInPx.height)
        } else if (fill) {
            creator.fit().centerCrop()
        } else {
            creator.fit().centerInside()
        }

        if (image.forceCircular) {
            creator.transform(RoundedCornerTransformation())
        } else if (cornerRadius != null && cornerRadius > 0) {
            // cornerRadius is in dp and is converted before it reaches the transformation; null,
            // zero or negative values add no rounding.
            val px = DpUtil.pxFromDp(imageView.context, cornerRadius)
            creator.transform(RoundedCornerTransformation(px))
        }

        if (customTransformation != null) {
            // Picasso applies transformations in the order they are added, so this one receives
            // the already rounded bitmap.
            creator.transform(customTransformation)
        }

        creator.into(imageView)

        // This runs as soon as the request is queued, not when the image arrives; a null tintColor
        // passes null, which removes any earlier tint.
        applyImageTintList(imageView, image)

        applyAccessibilityLabel(imageView, image)
    }

    /**
     * Called when the function can't find a proper image.
     * The method sets the drawable to null to remove any previous drawable attached to the image view
     */
    private fun onNullImage(imageView: ImageView) {
        imageView.setImageDrawable(null)
    }

    private fun applyImageTintList(imageView: ImageView, image: RemoteImage) {
        val colorStateList =
            image.tintColor?.let { ColorStateList.valueOf(it.value) }
        ImageViewCompat.setImageTintList(imageView, colorStateList)
    }

    private fun applyAccessibilityLabel(imageView: ImageView, image: RemoteImage) {
        // The explicit label takes priority, and the key is looked up through Language only when
        // no label is set.
        val desc =
            image.accessibilityLabel ?: image.accessibilityLabelKey?.let { language.getString(it) }
        imageView.contentDescription = desc

        // The check reads the view's value after the assignment, so both a null and an empty label
        // hide the image from accessibility services.
        if (imageView.contentDescription.isNullOrEmpty()) {
            imageView.importantForAccessibility = ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO
        } else {
            imageView.importantForAccessibility = ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO
        }
    }

    class ImageSource {
        val resourceId: Int?
        val url: String?

        constructor(resourceId: Int) {
            this.resourceId = resourceId
            this.url = null
        }

        constructor(url: String) {
            this.url = url
            this.resourceId = null
        }

        companion object {
            fun from(context: Context, image: RemoteImage): ImageSource? {
                val resourceId = getResourceId(context, image.name)
                return when {
                    resourceId != null -> ImageSource(resourceId)
                    else -> image.url?.let { ImageSource(it) }
                }
            }

            private fun getResourceId(context: Context, resourceName: String?): Int? {
                if (resourceName == null) return null
                // get access to our app's resources
                val res = context.resources
                // resource id
                val resId = res.getIdentifier(resourceName, "drawable", context.packageName)
                // getIdentifier returns 0 for an unknown name, and mapping that to null makes from
                // fall back to the URL.
                return if (resId == 0) null else resId
            }
        }
    }

    companion object {
        val module: Module = module {
            single<ImageLoader> {
                ImageLoader(picasso = get())
            }

            single<Picasso> {
                Picasso.Builder(androidApplication())
                    .downloader(get<OkHttp3Downloader>())
                    .build()
            }

            // Declared as a factory, so every lookup of the "tongue" Transformation creates a new
            // instance.
            factory<Transformation>(named("tongue")) {
                TongueTransformation(androidContext())
            }

            single<OkHttp3Downloader> {
                val client = OkHttpClient()
                    .newBuilder()
                    .addInterceptor(TimeoutInterceptor())
                    .addInterceptor(CookieInterceptor())
                    .addInterceptor(Interceptor { chain ->
                        val original = chain.request()

                        // The request is rebuilt with the same method and body, so only the
                        // headers change.
                        val requestBuilder: Request.Builder = original.newBuilder()
                            .method(original.method, original.body)

                        RequestConfigImpl().let {
                            // Each pair from RequestConfigImpl().get is added as a header only
                            // when its value is non-null, and addHeader appends rather than
                            // replaces; the argument passed to get is computed from the request
                            // URL.
                            it.get(it.shouldUseFullAppId(original.url.toString())).map { pair -> pair.value?.let { value -> requestBuilder.addHeader(pair.key, value) } }
                        }

                        chain.proceed(requestBuilder.build())
                    })
                    .build()
                OkHttp3Downloader(client)
            }
        }
    }
}
