/*
 * Defines the common shape of every screen action and the Gson setup that turns a JSON object into
 * the matching action subclass. Each subclass supplies closeable, an optional tracking event and a
 * type string, and may override data with its own payload. The factory picks the subclass from the
 * JSON "type" field, so each subclass's TYPE constant must stay identical to the label it is
 * registered under here. For example, ActionListAction returns "action_list", the same label it is
 * registered under below.
 */
package se.caldevio.android.kotlin.screen.model.action

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent
import se.caldevio.android.utils.RuntimeTypeAdapterFactory

/**
 * This Jackson annotation only matters if Jackson reads these classes; Gson does not read Jackson
 * annotations, so the factory below ignores it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
abstract class Action {

  /**
   * Each subclass must supply this flag; the ones shown default it to false.
   */
  abstract val closeable: Boolean
  /**
   * Nullable, so an action may carry no tracking event at all.
   */
  abstract val snowplowTracker: CustomStructuredEvent?

  abstract val type: String
  /**
   * Transient, so Gson skips this base field, which is always null. Subclasses that override data
   * get their own field, and that field is serialized.
   */
  @Transient open val data: Any? = null

  companion object {
    /**
     * One shared instance that callers can reuse instead of building a new EmptyAction.
     * EmptyAction is also registered below under the "empty" label.
     */
    val empty: EmptyAction = EmptyAction()

    // Maps each "type" value in the JSON to its concrete action class
    fun gsonFactory(): RuntimeTypeAdapterFactory<Action> =
      RuntimeTypeAdapterFactory.of(Action::class.java, "type")
        .registerSubtype(ActionListAction::class.java, "action_list")
        .registerSubtype(AlertAction::class.java, "icon_alert")
        .registerSubtype(BackAction::class.java, "back")
        .registerSubtype(BookDoctorAction::class.java, "book_doctor")
        .registerSubtype(BookDropinAction::class.java, "book_dropin")
        .registerSubtype(BookScheduleAction::class.java, "book_schedule")
        .registerSubtype(ChangeAction::class.java, "change")
        .registerSubtype(ChildAction::class.java, "child")
        .registerSubtype(DismissAction::class.java, "dismiss")
        .registerSubtype(EmptyAction::class.java, "empty")
        .registerSubtype(FlowAction::class.java, "flow")
        .registerSubtype(ForgetDeviceAction::class.java, "forget_device")
        .registerSubtype(HttpAction::class.java, "http")
        .registerSubtype(FlexChangeHttpCallAction::class.java, "flex_change_call")
        .registerSubtype(FlexHttpCallAction::class.java, "flex_http_call")
        .registerSubtype(FlexNavigationAction::class.java, "flex_navigate")
        .registerSubtype(FlexSubmitInputsAction::class.java, "flex_submit_inputs")
        .registerSubtype(FlexStartHttpCallAction::class.java, "flex_start")
        .registerSubtype(ModifyAction::class.java, "modify")
        .registerSubtype(ModifyCardAction::class.java, "modify_card")
        .registerSubtype(NotificationsRequestPermissionAction::class.java, "notifications_request_permission")
        .registerSubtype(OpenPdfAction::class.java, "open_pdf")
        .registerSubtype(RelayPaymentAction::class.java, "payment_relay")
        .registerSubtype(ReloadAction::class.java, "reload")
        .registerSubtype(SearchAction::class.java, "search")
        .registerSubtype(SpringDetailsAction::class.java, "spring_details")
        .registerSubtype(SSOLoginAction::class.java, "sso_login")
        .registerSubtype(StoreReviewAction::class.java, "store_review")
        .registerSubtype(StripePIManagePaymentAction::class.java, "payment_stripe_pi_manage")
        .registerSubtype(StripePIPaymentAction::class.java, "payment_stripe_pi_pay")
        .registerSubtype(SubmitInputsAction::class.java, "submit_inputs")
        .registerSubtype(SubmitPasswordAction::class.java, "submit_password")
        .registerSubtype(TabBadgeUpdateAction::class.java, "tab_badge_update")
        .registerSubtype(TrustedDeviceRecoveryAction::class.java, "launch_ixsafen_recovery_trusted_device")
        .registerSubtype(UntrustedDeviceRecoveryAction::class.java, "launch_ixsafen_recovery_untrusted_device")
        .registerSubtype(UpdateInputsAction::class.java, "update_inputs")
        .registerSubtype(UpdateSessionAction::class.java, "update_session")
        .registerSubtype(UrlAction::class.java, "url")
        .registerSubtype(VerifyPasswordAction::class.java, "verify_password")
        .registerSubtype(VideoAction::class.java, "video")
        .registerSubtype(ViewAction::class.java, "view")
        .registerSubtype(ViewImageAction::class.java, "view_image")
  }
}
