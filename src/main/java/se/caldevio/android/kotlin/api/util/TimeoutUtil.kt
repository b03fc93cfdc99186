package se.caldevio.android.kotlin.api.util

import kotlin.math.pow

class TimeoutUtil {
    companion object {
        /**
         * @param timeoutInterval Timeout interval
         * @param retry Number of retries performed for [timeoutInterval], can be negative
         */
        fun getTimeouts(timeoutInterval: Float, retry: Int): List<Float> {
            if (retry < 0) {
                return arrayListOf(timeoutInterval)
            }
            if (retry < 1) {
                // retry 0 splits the interval into 2/3 and 1/3.
                return arrayListOf((2f * timeoutInterval) / 3f, timeoutInterval / 3f)
            }
            val list = ArrayList<Float>()
            for (i in 1..retry) {
                list.add(timeoutInterval / 2f.pow(i))
            }
            // The first slot takes the remainder, so the list sums to timeoutInterval. For
            // example, 8 with retry 3 gives 4, 2, 1, which becomes 5, 2, 1.
            list[0] += (timeoutInterval - list.sum())
            return list
        }
    }
}
