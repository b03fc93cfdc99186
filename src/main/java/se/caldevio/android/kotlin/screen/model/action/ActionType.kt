/*
 * Defines the closed set of screen actions as a sealed hierarchy, where each subtype carries the
 * payload its handler needs. A Gson factory picks the subtype from a JSON "type" field. Actions
 * without a payload are data objects, so each is a single shared instance. Modify also derives a
 * new list of toggled ids from the current one by applying toggles, then shows, then hides, in
 * that order.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.common.network.HttpCall
import se.caldevio.android.kotlin.flex.models.FlexNavigation
import se.caldevio.android.kotlin.login.sso.model.SSOLoginConfig
import se.caldevio.android.kotlin.screen.model.DiffAnimation
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.utils.RuntimeTypeAdapterFactory

/**
 * Being sealed, a when over ActionType can be exhaustive without an else branch, so adding a
 * subtype makes every such when handle it.
 */
sealed class ActionType {
    data class View(val resource: String) : ActionType()
    data object Finish : ActionType()
    data class ViewImage(val image: RemoteImage) : ActionType()
    data class Flow(val flowId: String) : ActionType()
    /**
     * partToReload defaults to null; PartToReload, declared below, is a plain holder and not
     * itself an ActionType.
     */
    data class Reload(val partToReload: PartToReload? = null) : ActionType()
    data class Alert(val resource: String, val data: AlertAction.Data) : ActionType()
    data class URL(val url: String) : ActionType()
    data class SpringDetails(val resource: String) : ActionType()
    data class Video(val videoParameters: VideoAction.Parameters) : ActionType()
    data class FlexStart(val configUrl: FlexStartHttpCall) : ActionType()
    data class Flex(val value: FlexNavigation) : ActionType()
    data class FlexHttpCallAction(val value: FlexHttpCall) : ActionType()
    data class FlexSubmitInputs(val call: FlexHttpCall, val inputIds: List<String>) : ActionType()
    /**
     * The model class is written fully qualified because the nested ActionList subtype shadows
     * that name inside this sealed class.
     */
    data class ActionList(val resource: String, val actionList: se.caldevio.android.kotlin.screen.model.action.ActionList) : ActionType()
    /**
     * Each Toggle, Show and Hide wraps one id that the update function applies to the list of
     * toggled ids.
     */
    data class Modify(
        val animation: DiffAnimation,
        val toggles: List<Toggle>,
        val shows: List<Show>,
        val hides: List<Hide>
    ) : ActionType() {
        data class Toggle(val id: String)
        data class Show(val id: String)
        data class Hide(val id: String)

        /**
         * Update the current list of toggled Ids by toggling/showing/hiding.
         */
        fun update(current: List<String>): List<String> {
            /**
             * Working on a copy leaves the caller's list unchanged.
             */
            val list = current.toMutableList()
            /**
             * A toggle removes only the first occurrence of its id or appends it, so the same id
             * listed twice in toggles cancels out.
             */
            toggles.forEach {
                if (list.contains(it.id)) list.remove(it.id) else list.add(it.id)
            }
            /**
             * Shows run after toggles and remove every occurrence, so a shown id ends up absent
             * even if a toggle just added it; the match relies on data class equality of Show.
             */
            list.removeAll { shows.contains(Show(it)) }
            /**
             * Hidden ids are appended only when absent, so an id already in the list stays a
             * single occurrence that a later toggle removes.
             */
            hides.forEach { if (!list.contains(it.id)) list.add(it.id) }
            /**
             * Example: current [a, b] with toggles [b, c], shows [a] and hides [d] becomes [a, c]
             * after toggles, then [c], then [c, d].
             */
            return list
        }

        companion object {
            fun get(action: ModifyAction) = action.data
        }
    }
    /**
     * screenPartIndex selects the part, and isInBottomPanel, false by default, says whether that
     * index refers to the bottom panel.
     */
    data class PartToReload(val screenPartIndex: Int, val isInBottomPanel: Boolean = false)
    data class SSOLogin(val loginData: SSOLoginConfig): ActionType()
    data class UpdateSession(val updateSessionParameters: UpdateSessionAction.Parameters) : ActionType()
    data class Search(val searchParameters: SearchAction.Parameters) : ActionType()
    data class SpecificDoctor(val value: String?) : ActionType()
    data object OnBackPressed : ActionType()
    data object Dismiss : ActionType()
    data object ForgetDevice : ActionType()
    data object StoreReview : ActionType()
    data object DropInNeeded : ActionType()
    data object SpecificNeeded : ActionType()
    data object NoOp : ActionType()
    data object Relaunch : ActionType()
    data class SubmitPassword(
        val passwordInputId: String,
        val submitEndpoint: String,
    ) : ActionType()

    data class OpenPdf(
        val title: String,
        val httpCall: HttpCall,
    ) : ActionType()


    companion object {
        /**
         * Each label below maps a JSON "type" value to one subtype; Alert is read from
         * "icon_alert". Subtypes not registered here, such as Modify or Relaunch, have no label in
         * this factory.
         */
        fun gsonFactory() : RuntimeTypeAdapterFactory<ActionType> {
            return RuntimeTypeAdapterFactory
                .of(ActionType::class.java, "type")
                .registerSubtype(Dismiss::class.java, "dismiss")
                .registerSubtype(StoreReview::class.java, "store_review")
                .registerSubtype(OnBackPressed::class.java, "on_back_pressed")
                .registerSubtype(NoOp::class.java, "no_op")
                .registerSubtype(ForgetDevice::class.java, "forget_device")
                .registerSubtype(ActionList::class.java, "action_list")
                .registerSubtype(Flow::class.java, "flow")
                .registerSubtype(View::class.java, "view")
                .registerSubtype(URL::class.java, "url")
                .registerSubtype(SpringDetails::class.java, "spring_details")
                .registerSubtype(Alert::class.java, "icon_alert")
                .registerSubtype(Search::class.java, "search")
                .registerSubtype(UpdateSession::class.java, "update_session")
                .registerSubtype(Video::class.java, "video")
                .registerSubtype(FlexStart::class.java, "flex_start")
                .registerSubtype(Flex::class.java, "flex")
                .registerSubtype(FlexHttpCallAction::class.java, "flex_http_call_action")
                .registerSubtype(FlexSubmitInputs::class.java, "flex_submit_inputs")
                .registerSubtype(DropInNeeded::class.java, "drop_in_needed")
                .registerSubtype(SpecificNeeded::class.java, "specific_needed")
                .registerSubtype(SpecificDoctor::class.java, "specific_doctor")
                .registerSubtype(OpenPdf::class.java, "open_pdf")
        }
    }
}
