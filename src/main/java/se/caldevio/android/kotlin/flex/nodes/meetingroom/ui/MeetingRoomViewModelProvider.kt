/*
 * Resolves FlexMeetingRoomViewModel through Koin when invoked as a no-argument function. Each call
 * asks ownerProducer for the owner whose ViewModelStore is used. Extras come from extrasProducer,
 * or else from the fragment's default creation extras. Resolution happens within the fragment's
 * Koin scope with the given qualifier, and the parameters producer is passed on uninvoked.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.viewmodel.resolveViewModel

class MeetingRoomViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<ViewModel> {
    override fun invoke(): ViewModel = resolveViewModel(
        FlexMeetingRoomViewModel::class,
        ownerProducer().viewModelStore,
        extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras,
        qualifier = qualifier,
        scope = fragment.getKoinScope(),
        parameters = parameters,
    )
}
