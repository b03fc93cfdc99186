/*
 * Adapts a practice into a marker item for the Google Maps Android clustering utility, taking its
 * position, title and snippet from the practice.
 */
package se.caldevio.android.kotlin.flow.steps.practiceselector.model

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

data class PracticeSelectorClusterItem(val practice: PracticeSelectorPractice) : ClusterItem {

  /**
   * Computed once when the item is built, not on each getter call.
   */
  private val latLng = practice.coordinates.getLatLng()
  private val titleText = practice.name
  private val snippetText = practice.city

  override fun getZIndex(): Float? = null

  override fun getTitle(): String = titleText

  override fun getSnippet(): String = snippetText

  override fun getPosition(): LatLng = latLng
}
