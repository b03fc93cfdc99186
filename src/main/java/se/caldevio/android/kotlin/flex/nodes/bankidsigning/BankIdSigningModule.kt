/*
 * Registers a Koin factory that builds a new BankIdSigningViewModel for each request. It takes the
 * start call and flex context as runtime parameters, in the order the fragment passes them to
 * parametersOf, and injects the ThreadExecutor and PostExecutionThread.
 */
package se.caldevio.android.kotlin.flex.nodes.bankidsigning

import org.koin.core.module.Module
import org.koin.dsl.module
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.domain.executors.PostExecutionThread
import se.caldevio.android.kotlin.domain.executors.ThreadExecutor
import se.caldevio.android.kotlin.flex.FlexContext

class BankIdSigningModule {
    companion object {
        fun get(): Module = module {
            factory { (startCall: FlexHttpCall, flexContext: FlexContext) ->
                BankIdSigningViewModel(
                    startCall,
                    flexContext,
                    get<ThreadExecutor>(),
                    get<PostExecutionThread>()
                )
            }
        }
    }
}
