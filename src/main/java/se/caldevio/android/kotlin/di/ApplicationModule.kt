/*
 * Koin module definitions for the app. Everything is gathered into applicationModule, which holds
 * the shared modules plus the private intervalTimerModule declared here. A few of those modules
 * are listed again in clearOnAppRelaunchModules so they can be unloaded and loaded again on
 * relaunch. Koin resolves definitions only when an instance is requested, so the order of the list
 * does not decide whether a dependency can be found. What matters is that the dependency's module
 * is loaded by the time of that request.
 */
package se.caldevio.android.kotlin.di

import org.koin.core.module.Module
import org.koin.dsl.module

import se.caldevio.android.kotlin.common.network.networkModule
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.countrypicker.di.countryPickerModule
import se.caldevio.android.kotlin.countrypicker.di.countryPickerViewModelModule
import se.caldevio.android.kotlin.domain.di.threadingModule
import se.caldevio.android.kotlin.domain.executors.PostExecutionThread
import se.caldevio.android.kotlin.domain.executors.ThreadExecutor
import se.caldevio.android.kotlin.dynamicbranding.di.dynamicBrandingModule
import se.caldevio.android.kotlin.flex.nodes.asyncmessaging.flexAsyncMessagingViewModelModule
import se.caldevio.android.kotlin.flex.nodes.bankidsigning.BankIdSigningModule
import se.caldevio.android.kotlin.flex.nodes.map.di.FlexMapModule
import se.caldevio.android.kotlin.flex.nodes.meetingroom.di.FlexMeetingRoomModule
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.repositories.meetingRepositoryModule
import se.caldevio.android.kotlin.flex.nodes.payment.flexPaymentViewModelModule
import se.caldevio.android.kotlin.http.di.HttpModule
import se.caldevio.android.kotlin.idletimer.IdleTimer
import se.caldevio.android.kotlin.launch.AppLinksManager
import se.caldevio.android.kotlin.launch.StartupDataStore
import se.caldevio.android.kotlin.login.contextualLoginModule
import se.caldevio.android.kotlin.login.device.di.deviceRegisterModule
import se.caldevio.android.kotlin.login.device.di.deviceRegisterViewModelModule
import se.caldevio.android.kotlin.screen.ui.view.card.cardModule
import se.caldevio.android.kotlin.screen.ui.view.fivecolumn.builders.fiveColumnModule
import se.caldevio.android.kotlin.storage.DefaultStorage
import se.caldevio.android.kotlin.storage.LoginStorage
import se.caldevio.android.kotlin.timer.IntervalTimer
import se.caldevio.android.kotlin.timer.IntervalTimerImpl
import se.caldevio.android.kotlin.util.ImageManipulation
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.util.LoginUtil
import se.caldevio.android.kotlin.util.MicMonitor
import se.caldevio.android.kotlin.util.PermissionsManager
import se.caldevio.android.kotlin.util.PersistentCookieStore
import se.caldevio.android.kotlin.util.SystemUtil
import se.caldevio.android.kotlin.util.image.ImageLoader

/**
 * Private, so it is loaded only through applicationModule.
 */
private val intervalTimerModule = module {
  // A factory builds a fresh IntervalTimerImpl on every injection, so no timer state is shared
  // between callers.
  factory {
    // The cast binds the definition under the IntervalTimer type, which lets get<IntervalTimer>()
    // find it. Without the cast, the definition would be registered only as IntervalTimerImpl. The
    // executor and post-execution thread must be bound in a loaded module when this runs, or
    // resolution fails.
    IntervalTimerImpl(
      threadExecutor = get<ThreadExecutor>(),
      postExecutionThread = get<PostExecutionThread>()
    ) as IntervalTimer
  }
}

/**
 * Mixes top-level module vals, module properties on objects and calls such as
 * FlexMeetingRoomModule.get(). Each of these is evaluated once, when this val is first
 * initialized. networkModule, HttpModule.module and deviceRegisterModule also appear in
 * clearOnAppRelaunchModules, so relaunch reloads definitions that are already part of this set.
 */
val applicationModule: List<Module> =
  listOf(
    dynamicBrandingModule,
    networkModule,
    threadingModule,
    HttpModule.module,
    meetingRepositoryModule,
    countryPickerModule,
    deviceRegisterModule,
    FlexMeetingRoomModule.get(),
    flexAsyncMessagingViewModelModule,
    countryPickerViewModelModule,
    BankIdSigningModule.get(),
    deviceRegisterViewModelModule,
    flexPaymentViewModelModule,
    cardModule,
    contextualLoginModule,
    fiveColumnModule,
    FlexMapModule.get(),
    intervalTimerModule,
    ImageManipulation.module,
    PermissionsManager.module,
    MicMonitor.module,
    SystemUtil.module,
    AppLinksManager.module,
    StartupDataStore.module,
    PersistentCookieStore.module,
    LoginUtil.module,
    ImageLoader.module,
    AppConfigManager.module,
    DefaultStorage.module,
    LoginStorage.module,
    Language.getModule(),
    IdleTimer.module
  )

// Modules that are cleared and reloaded when the app relaunches.
val clearOnAppRelaunchModules: List<Module> = listOf(
  networkModule,
  HttpModule.module,
  deviceRegisterModule
)
