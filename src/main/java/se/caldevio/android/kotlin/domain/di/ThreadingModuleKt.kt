/*
 * Koin module that binds ThreadExecutor to the JobExecutor object and PostExecutionThread to the
 * UIThread object, each as one shared instance.
 */
package se.caldevio.android.kotlin.domain.di

import org.koin.dsl.module

import se.caldevio.android.kotlin.data.executors.JobExecutor
import se.caldevio.android.kotlin.domain.executors.PostExecutionThread
import se.caldevio.android.kotlin.domain.executors.ThreadExecutor
import se.caldevio.android.kotlin.ui.executors.UIThread

val threadingModule = module {
    single<ThreadExecutor> {
        JobExecutor
    }

    single<PostExecutionThread> {
        UIThread
    }
}
