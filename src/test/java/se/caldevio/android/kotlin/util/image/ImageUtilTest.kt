/*
 * Every test reaches the image input through openDocuments(). It wraps the image upload route to
 * record each request's Content-Type, starts a returning user, opens the documents flex screen by
 * link and taps Add photo. Host steps then play the user's choices (photo, deny, allow), and the
 * tests check the recorded uploads, the shown texts and, through shownPhotos, the image views on
 * screen.
 */
package se.caldevio.android.kotlin.util.image

import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.android.R
import se.caldevio.backend.Backend

/** A screen's image upload input: a photo from the gallery or the camera, compressed and uploaded. */
class ImageUtilTest : AppTest() {

    /**
     * Written from the backend's threads, hence a concurrent list.
     */
    private val uploads = CopyOnWriteArrayList<String>()

    private fun openDocuments() {
        // lateinit so the wrapper can hand each call on to the handler it replaced.
        lateinit var upload: Backend.Route
        upload = backend.route("POST /api/document/image") { call ->
            uploads.add(call.header("Content-Type"))
            upload.answer(call)
        }!!
        returningUser()
        host.start()
        host.step("link:https://clinic-main.example/app-link/app/flex/documents")
        host.step("tap:Add photo")
    }

    @Test
    fun aPhotoFromTheGalleryIsUploaded() {
        openDocuments()
        host.step("tap:Photo library")
        host.step("photo")
        assertTrue(uploads.toString(), uploads.single().startsWith("multipart/form-data"))
        assertFalse(host.texts().toString(), host.texts().any { it == "Uploading" || it == "Not sent" })
        assertEquals("the uploaded photo is shown", 1, shownPhotos(host.top!!.window.decorView))
    }

    /**
     * Walks the view tree depth-first: a group sums its children, and a leaf counts 1 only if it
     * is an ImageView with id image and a drawable.
     */
    private fun shownPhotos(view: View): Int = (view as? ViewGroup)?.let { group -> (0 until group.childCount).sumOf { shownPhotos(group.getChildAt(it)) } }
        ?: if (view is ImageView && view.id == R.id.image && view.drawable != null) 1 else 0

    @Test
    fun theCameraOpensOnlyOnceAllowed() {
        openDocuments()
        host.step("tap:Camera")
        // A denial must show the notice and send no capture intent; after Cancel the same path is
        // tried again and allowed.
        host.step("deny")
        assertTrue(host.texts().toString(), "Camera access is off" in host.texts())
        assertFalse(host.left.any { it.first.action == MediaStore.ACTION_IMAGE_CAPTURE })
        host.step("tap:Cancel")
        host.step("tap:Add photo")
        host.step("tap:Camera")
        host.step("allow")
        host.step("photo")
        // Only the allowed attempt uploads, so there is exactly one upload.
        assertEquals(1, uploads.size)
    }
}
