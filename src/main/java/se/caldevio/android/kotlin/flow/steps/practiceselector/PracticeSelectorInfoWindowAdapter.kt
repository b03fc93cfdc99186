/*
 * Supplies the content of the map's info window for a marker. The default window frame is kept,
 * and only its contents become a row that shows the marker title in the app's regular font. The
 * font is injected through Koin.
 */
package se.caldevio.android.kotlin.flow.steps.practiceselector

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.databinding.ViewPracticeInformationRowBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont

internal class PracticeSelectorInfoWindowAdapter(val context: Context) :
    GoogleMap.InfoWindowAdapter, KoinComponent {

    private val appFont: AppFont by inject()

    /**
     * Returning null keeps the map's default window frame, and the map then asks getInfoContents
     * for the inner view.
     */
    override fun getInfoWindow(marker: Marker): View? {
        return null
    }

    override fun getInfoContents(marker: Marker): View? {
        // A marker without a title returns null here too, so the map falls back to its default
        // info window.
        val title = marker.title ?: return null
        val binding = ViewPracticeInformationRowBinding.inflate(LayoutInflater.from(context))

        binding.textViewTitle.typeface = appFont.regular
        binding.textViewTitle.text = title

        return binding.root
    }
}
