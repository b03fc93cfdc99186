/*
 * Samples the microphone every 100 ms and reports each read's loudest sample as a fraction of full
 * 16-bit scale. startAmplitudeMonitor first stops any earlier run, then opens a 44.1 kHz mono
 * recorder and starts an Rx interval. Each tick reads a buffer, advances the elapsed time, fires
 * the soft timeout once and stops at the hard limit. stopAmplitudeMonitor releases the recorder,
 * disposes the subscription, drops the listener and resets the time. Koin provides one shared
 * instance.
 */
package se.caldevio.android.kotlin.util

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.koin.dsl.module

class MicMonitor {

    interface Listener {
        fun onReadAmplitude(amplitude: Float)
        fun onSoftTimeout()
    }

    private val monitorFrequency = 100L
    private var audioRecord: AudioRecord? = null
    private var observable: Disposable? = null
    private var amplitudeListener: MicMonitor.Listener? = null
    private var monitorTime: Long = 0
    private val minSize = AudioRecord.getMinBufferSize(44100,
        AudioFormat.CHANNEL_IN_MONO,
        AudioFormat.ENCODING_PCM_16BIT)

    private fun getAmplitude(): Float {

        val minSize = minSize
        val buffer = ShortArray(minSize)
        audioRecord?.read(buffer, 0, minSize)

        var max: Short = 0
        for (s in buffer) {
            if (s > max) max = s
        }
        // Only positive peaks count. For example, a peak of 16384 gives about 0.5, and a buffer
        // with no positive sample gives 0.
        return max / 32767f

    }

    fun startAmplitudeMonitor(listener: Listener) {
        stopAmplitudeMonitor()

        amplitudeListener = listener
        audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC,
            44100,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            minSize)
        audioRecord!!.startRecording()

        observable = Observable.interval(monitorFrequency, TimeUnit.MILLISECONDS)
            .timeInterval()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe {
                amplitudeListener?.onReadAmplitude(getAmplitude())
                monitorTime += monitorFrequency
                // An equality test fires only once, because time grows in steps of 100. A
                // softTimeOut that is not a multiple of 100 never matches.
                if (monitorTime == softTimeOut) listener.onSoftTimeout()
                if (monitorTime >= hardTimeOut) {
                    stopAmplitudeMonitor()
                }
            }
    }

    fun stopAmplitudeMonitor() {
        if (audioRecord?.recordingState == AudioRecord.RECORDSTATE_RECORDING) audioRecord?.stop()
        monitorTime = 0
        observable?.dispose()
        observable = null
        amplitudeListener = null
        audioRecord?.release()
        audioRecord = null

    }

    private val hardTimeOut = 60000L
    var softTimeOut = 10000L

    companion object {
        val module = module {
            single { MicMonitor() }
        }
    }

}
