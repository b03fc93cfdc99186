package se.caldevio.android.kotlin.security

import android.content.Context
import android.content.pm.PackageManager
import java.io.FileDescriptor
import javax.crypto.Cipher

/**
 * Looks for the TaintDroid taint-tracking system: its analysis app, its Taint class, and the
 * fields it adds to framework classes.
 */
object TaintdroidDetection {
    private const val APP_ANALYSIS_PACKAGE = "org.appanalysis"
    private const val TAINT_CLASS = "dalvik.system.Taint"

    fun hasAppAnalysisPackage(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(APP_ANALYSIS_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun hasTaintClass(): Boolean = try {
        Class.forName(TAINT_CLASS)
        true
    } catch (e: ClassNotFoundException) {
        false
    }

    /**
     * TaintDroid gives FileDescriptor a "name" field and Cipher a "key" field; both must be there.
     */
    fun hasTaintMemberVariables(): Boolean =
        hasDeclaredField(FileDescriptor::class.java, "name") && hasDeclaredField(Cipher::class.java, "key")

    private fun hasDeclaredField(clazz: Class<*>, name: String): Boolean = try {
        clazz.getDeclaredField(name)
        true
    } catch (e: NoSuchFieldException) {
        false
    }
}
