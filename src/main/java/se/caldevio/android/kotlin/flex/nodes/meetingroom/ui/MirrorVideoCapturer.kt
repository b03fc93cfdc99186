/*
 * Implements a custom OpenTok video capturer on the legacy android.hardware.Camera API. init opens
 * the selected camera and chooses a preview size and fps range from the publisher's settings.
 * startCapture queues reusable NV21 buffers and starts a preview into an offscreen SurfaceTexture.
 * onPreviewFrame forwards each filled buffer to OpenTok with the current rotation and a mirror
 * flag, then returns the buffer to the camera. Pause, resume and camera swaps all go through
 * stopCapture and startCapture, which share camera, width, height and captureStarted.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.ui

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.Surface
import android.view.WindowManager
import com.opentok.android.BaseVideoCapturer
import com.opentok.android.Publisher
import se.caldevio.android.kotlin.common.log.RemoteLog

/**
 * The meeting room's camera capturer for the OpenTok publisher. It starts on the front camera and
 * hands each NV21 preview frame to OpenTok, mirrored while the front camera is in use so the
 * patient sees themself as in a mirror. Publisher.cycleCamera() switches cameras through
 * [BaseVideoCapturer.CaptureSwitch].
 */
@Suppress("DEPRECATION")
class MirrorVideoCapturer(
    private val context: Context,
    private val resolution: Publisher.CameraCaptureResolution,
    private val frameRate: Publisher.CameraCaptureFrameRate
) : BaseVideoCapturer(), BaseVideoCapturer.CaptureSwitch, Camera.PreviewCallback {

    /**
     * Starts at the first front-facing camera, or 0 when there is none, and is changed only by
     * swapCamera.
     */
    private var cameraIndex = frontCameraIndex()
    private var camera: Camera? = null
    /**
     * The chosen preview size stays 0 until init succeeds. It sizes the frame buffers and is
     * reported to OpenTok in getCaptureSettings.
     */
    private var width = 0
    private var height = 0
    private var captureStarted = false
    /**
     * Remembers across onPause whether onResume should start capture again.
     */
    private var pausedWhileCapturing = false
    // The preview needs a target even though nothing is drawn from it.
    private val surfaceTexture = SurfaceTexture(42)

    @Synchronized
    override fun init() {
        // Returning early while a camera is open makes init safe to call from every startCapture.
        // With no cameras, camera stays null and startCapture returns -1.
        if (camera != null || Camera.getNumberOfCameras() == 0) return
        // Camera.open throws a RuntimeException when the camera cannot be opened. The error is
        // logged and camera stays null.
        camera = try {
            Camera.open(cameraIndex)
        } catch (e: RuntimeException) {
            RemoteLog.e(TAG, "Could not open camera $cameraIndex", e)
            null
        }
        camera?.let { camera ->
            val parameters = camera.parameters
            val (wantedWidth, wantedHeight) = when (resolution) {
                Publisher.CameraCaptureResolution.LOW -> 352 to 288
                Publisher.CameraCaptureResolution.MEDIUM -> 640 to 480
                else -> 1280 to 720
            }
            // The supported size closest in area to the wanted one.
            val size = parameters.supportedPreviewSizes?.minByOrNull {
                // For MEDIUM the target area is 640*480 = 307200. A supported 640x480 matches with
                // a difference of 0, while 720x480 (345600) differs by 38400 and loses.
                Math.abs(it.width * it.height - wantedWidth * wantedHeight)
            }
            // When the camera lists no preview sizes, the wanted size is used as it is.
            width = size?.width ?: wantedWidth
            height = size?.height ?: wantedHeight
            parameters.setPreviewSize(width, height)
            parameters.previewFormat = ImageFormat.NV21
            // Camera fps ranges are scaled by 1000, so 15 fps becomes 15000 and fits a range such
            // as [7500, 30000]. The first containing range is used; if none fits, the camera's
            // default range stays.
            val fps = fps() * 1000
            parameters.supportedPreviewFpsRange
                ?.firstOrNull { fps >= it[0] && fps <= it[1] }
                ?.let { parameters.setPreviewFpsRange(it[0], it[1]) }
            camera.parameters = parameters
        }
    }

    @Synchronized
    override fun startCapture(): Int {
        init()
        val camera = camera ?: return -1
        // NV21 takes 12 bits per pixel, so a 640x480 frame needs 640*480*12/8 = 460800 bytes.
        val frameSize = width * height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8
        // Several buffers are queued so the camera has one to fill while another is being
        // delivered. Each buffer goes back to the queue in onPreviewFrame.
        repeat(BUFFERS) { camera.addCallbackBuffer(ByteArray(frameSize)) }
        camera.setPreviewCallbackWithBuffer(this)
        camera.setPreviewTexture(surfaceTexture)
        camera.startPreview()
        captureStarted = true
        return 0
    }

    @Synchronized
    override fun stopCapture(): Int {
        // The camera is released, not only stopped, so init opens it again on the next start,
        // possibly at a new index.
        camera?.apply {
            setPreviewCallbackWithBuffer(null)
            stopPreview()
            release()
        }
        camera = null
        captureStarted = false
        return 0
    }

    override fun destroy() {
        stopCapture()
        surfaceTexture.release()
    }

    override fun isCaptureStarted(): Boolean = captureStarted

    override fun getCaptureSettings(): CaptureSettings = CaptureSettings().also {
        it.format = NV21
        it.width = width
        it.height = height
        it.fps = fps()
        it.expectedDelay = 0
    }

    override fun onPause() {
        // The state is recorded before stopping, because stopCapture clears captureStarted.
        pausedWhileCapturing = captureStarted
        if (captureStarted) stopCapture()
    }

    override fun onResume() {
        if (pausedWhileCapturing) startCapture()
        pausedWhileCapturing = false
    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        // A null frame is dropped and no buffer is handed back.
        data ?: return
        // Frames that arrive after stopCapture are not sent to OpenTok, but the buffer still goes
        // back to the camera queue.
        if (captureStarted) {
            // The last argument asks OpenTok to mirror the frame. It is true only while a
            // front-facing camera is in use.
            provideByteArrayFrame(data, NV21, width, height, frameRotation(), isFrontCamera())
        }
        camera?.addCallbackBuffer(data)
    }

    override fun cycleCamera() {
        // Steps to the next index and wraps around, so with two cameras index 1 goes to 0.
        // coerceAtLeast(1) prevents a modulo by zero when no camera is reported.
        swapCamera((cameraIndex + 1) % Camera.getNumberOfCameras().coerceAtLeast(1))
    }

    override fun getCameraIndex(): Int = cameraIndex

    @Synchronized
    override fun swapCamera(index: Int) {
        // Capture restarts only if it was running before. Otherwise the new index takes effect on
        // the next startCapture.
        val wasStarted = captureStarted
        stopCapture()
        cameraIndex = index
        if (wasStarted) startCapture()
    }

    private fun isFrontCamera(): Boolean = cameraInfo()?.facing == Camera.CameraInfo.CAMERA_FACING_FRONT

    private fun fps(): Int = when (frameRate) {
        Publisher.CameraCaptureFrameRate.FPS_1 -> 1
        Publisher.CameraCaptureFrameRate.FPS_7 -> 7
        Publisher.CameraCaptureFrameRate.FPS_15 -> 15
        else -> 30
    }

    /**
     * An index at or past the camera count gives null, which frameRotation turns into 0 and
     * isFrontCamera into false.
     */
    private fun cameraInfo(): Camera.CameraInfo? = if (cameraIndex < Camera.getNumberOfCameras()) {
        Camera.CameraInfo().also { Camera.getCameraInfo(cameraIndex, it) }
    } else {
        null
    }

    /**
     * Degrees the frame must turn to stand upright on the display, as the camera APIs define it.
     */
    private fun frameRotation(): Int {
        val info = cameraInfo() ?: return 0
        @Suppress("DEPRECATION")
        val displayDegrees = when ((context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        // Front cameras add the display rotation and back cameras subtract it. For example, a
        // front camera with orientation 270 and the display at 90 gives (270+90)%360 = 0. A back
        // camera with orientation 90 and the display at 90 gives (90-90+360)%360 = 0.
        return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (info.orientation + displayDegrees) % 360
        } else {
            (info.orientation - displayDegrees + 360) % 360
        }
    }

    private fun frontCameraIndex(): Int {
        val info = Camera.CameraInfo()
        // One CameraInfo object is refilled for each index. The result is 0 when no index reports
        // a front-facing camera.
        return (0 until Camera.getNumberOfCameras()).firstOrNull {
            Camera.getCameraInfo(it, info)
            info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
        } ?: 0
    }

    companion object {
        private const val TAG = "MirrorVideoCapturer"
        private const val BUFFERS = 3
    }
}
