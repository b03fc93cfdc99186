/*
 * Wires the meeting feature into Koin: one module registers the three use cases, the repository,
 * the remote data source, the meeting API and the video endpoints, each as a singleton built on
 * first request. Every get() is filled by type from this or other loaded modules, so the order of
 * definitions here does not matter.
 */
@file:JvmName("MeetingRepositoryKt")

package se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.repositories

import org.koin.core.module.Module
import org.koin.dsl.module
import se.caldevio.android.kotlin.common.network.provideMeetingApi
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.flex.nodes.meetingroom.data.datasource.MeetingRemoteDataSource
import se.caldevio.android.kotlin.flex.nodes.meetingroom.data.repository.MeetingRepositoryImpl
import se.caldevio.android.kotlin.flex.nodes.meetingroom.datasource.remote.MeetingRemoteDataSourceImpl
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models.MeetingVideoEndpoints
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.usecases.GetOnGoingVideoMeetingUseCase
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.usecases.GetVideoMeetingInfoUseCase
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.usecases.HangUpVideoMeetingUseCase

val meetingRepositoryModule: Module = module {

    single {
        GetOnGoingVideoMeetingUseCase(
            get(),
            get(),
            get()
        )
    }
    single {
        HangUpVideoMeetingUseCase(
            get(),
            get(),
            get()
        )
    }
    single {
        GetVideoMeetingInfoUseCase(
            get(),
            get(),
            get(),
            get()
        )
    }

    // Typed as the interface so that injecting MeetingRepository finds this implementation, which
    // takes its one dependency by type.
    single<MeetingRepository> {
        MeetingRepositoryImpl(
            get()
        )
    }

    single<MeetingRemoteDataSource> {
        MeetingRemoteDataSourceImpl(
            get(),
            get()
        )
    }

    single {
        provideMeetingApi(get())
    }

    // Read from the app config on first request and then cached as a singleton, so later config
    // changes are not picked up here.
    single<MeetingVideoEndpoints> {
        val appConfigManager: AppConfigManager by inject()
        appConfigManager.config.meetingVideoEndpoints
    }
}
