/*
 * Maps each subtype of StructuredEvent to a Snowplow Structured event. value() dispatches on the
 * runtime class of the event it receives. Nearly every branch builds a Structured from a fixed
 * category and action pair, attaches the list returned by SnowplowTrackerContext.get(), and then
 * copies zero to three of the event's own fields into the label, property and value slots. The
 * BackendGenerated branch takes its category and action from the event instead. The private
 * addContexts extension runs first in each chain and hands back a Structured, which is what lets
 * the label, property and value setters follow it. No state is kept between calls.
 */
package se.caldevio.android.kotlin.tracker

import com.snowplowanalytics.snowplow.event.Structured
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson

/**
 * Has no fields, so every instance behaves the same and nothing is cached between calls. Each call
 * to value() constructs a new Structured, whose category and action depend only on the event's
 * type. Its payload depends on the event's field values and on what the context call returns at
 * that moment.
 */
class SnowplowTrackerEvent {

    /**
     * Builds the result in a single pass: exactly one branch runs, so SnowplowTrackerContext.get()
     * is called once per call. The chain order is always the constructor, then the contexts, then
     * whichever of label, property and value the branch uses. Slots a branch does not set stay
     * unset on the returned object rather than being filled with defaults. BackendGenerated, at
     * the end, is the one branch that substitutes defaults for missing data.
     */
    fun value(event: StructuredEvent): Structured {
        // This when is used as an expression and has no else branch, so the compiler accepts it
        // only because the is checks cover every subtype of StructuredEvent. Adding a new subtype
        // without a matching branch here stops the build instead of letting the event fall through
        // unmapped. Branches are tried top to bottom and the first matching is check wins. If one
        // event class ever extended another, the branch listed first would claim it and the later
        // one would never run.
        return when (event) {
            is CoreFunnelAppOpen -> {
                // As an example of the plainest branch, a CoreFunnelAppOpen event produces
                // category "core-funnel", action "app-open", the current context list, and no
                // label, property or value. Reports group events on these literal strings.
                // Changing either string here changes which bucket the event lands in, even though
                // the Kotlin type and every caller stay the same.
                Structured(category = "core-funnel", action = "app-open").addContexts(SnowplowTrackerContext.get())
            }
            is CoreFunnelLoginStart -> {
                // Login start and login complete share the category and differ only in action.
                // Neither copies a field from the event, so pairing one login attempt's start with
                // its completion has to rely on the attached contexts rather than on label or
                // property.
                Structured(category = "core-funnel", action = "login-start").addContexts(SnowplowTrackerContext.get())
            }
            is CoreFunnelLoginComplete -> {
                Structured(category = "core-funnel", action = "login-complete").addContexts(SnowplowTrackerContext.get())
            }
            is CoreFunnelBookingStart -> {
                // booking-start carries no symptom or care type, while the later symptom-form and
                // booking-complete steps do. A breakdown of the funnel by symptom therefore cannot
                // begin at this step from the payload alone.
                Structured(category = "core-funnel", action = "booking-start").addContexts(SnowplowTrackerContext.get())
            }
            is CoreFunnelSymptomFormStart -> {
                // The symptom form start, symptom form complete and booking complete branches all
                // put symptomId in label and caretype in property, in that order. Keeping the same
                // field in the same slot across the three actions is what lets a query line the
                // steps up per symptom. Swapping the two setters in only one branch would break
                // that alignment with no compile error, since both slots take text.
                Structured(category = "core-funnel", action = "symptom-form-start").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.symptomId).property(event.caretype)
            }
            is CoreFunnelSymptomFormComplete -> {
                Structured(category = "core-funnel", action = "symptom-form-complete").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.symptomId).property(event.caretype)
            }
            is CoreFunnelFinaliseBookingStart -> {
                // Unlike the neighbouring core-funnel steps, finalise-booking-start uses property
                // alone. bookType goes into the property slot and label is left unset, so a query
                // reading label for this action finds nothing.
                Structured(category = "core-funnel", action = "finalise-booking-start").addContexts(
                    SnowplowTrackerContext.get()
                ).property(event.bookType)
            }
            is CoreFunnelPaymentStart -> {
                // payment-start and payment-complete copy no field from the event. Any link
                // between a payment and the booking it belongs to has to come from the context
                // list, not from label, property or value.
                Structured(category = "core-funnel", action = "payment-start").addContexts(SnowplowTrackerContext.get())
            }
            is CoreFunnelPaymentComplete -> {
                Structured(category = "core-funnel", action = "payment-complete").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is CoreFunnelBookingComplete -> {
                // booking-complete repeats the symptomId-in-label, caretype-in-property layout of
                // the symptom form steps. This closes the chain from symptom-form-start to a
                // finished booking on the same two slots.
                Structured(category = "core-funnel", action = "booking-complete").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.symptomId).property(event.caretype)
            }
            is CoreFunnelBookedUpcomingDay -> {
                // booked-upcoming-day records only that the event happened; no field from the
                // event is copied into any slot.
                Structured(category = "core-funnel", action = "booked-upcoming-day").addContexts(SnowplowTrackerContext.get())
            }
            is CoreFunnelCallReceived -> {
                // call-received, meeting-start and meeting-complete follow, each with no payload.
                // They sit in the core-funnel category, separate from the meeting-room category
                // used further down for in-call actions, so the two sets are counted
                // independently.
                Structured(category = "core-funnel", action = "call-received").addContexts(SnowplowTrackerContext.get())
            }
            is CoreFunnelMeetingStart -> {
                Structured(category = "core-funnel", action = "meeting-start").addContexts(SnowplowTrackerContext.get())
            }
            is CoreFunnelMeetingComplete -> {
                Structured(category = "core-funnel", action = "meeting-complete").addContexts(SnowplowTrackerContext.get())
            }
            is CoreFunnelPatientSurveySent -> {
                Structured(category = "core-funnel", action = "patient-survey-sent").addContexts(SnowplowTrackerContext.get())
            }
            is CoreFunnelUserAccountCreated -> {
                Structured(category = "core-funnel", action = "user-account-created").addContexts(SnowplowTrackerContext.get())
            }
            is CoreFunnelDeepLinkOpen -> {
                // deep-link-open copies no field from the event, so only the fact of the open and
                // the contexts are sent.
                Structured(category = "core-funnel", action = "deep-link-open").addContexts(SnowplowTrackerContext.get())
            }
            is OnboardingScreenWaitingTimeViewed -> {
                // The waiting time appears twice. waitingTimeShownToUser goes into label as text,
                // and waitingTimeRawMinutes goes into value, Structured's numeric slot, which
                // takes a Double. For instance, a raw wait of 45 minutes is sent as value 45.0
                // next to whatever text was displayed, so reports can compare the displayed text
                // with the number behind it.
                Structured(category = "onboarding-screen", action = "waiting-time-viewed").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.waitingTimeShownToUser).value(event.waitingTimeRawMinutes)
            }
            is HomeScreenPromoBoxClicked -> {
                // Only promoBoxName is sent, as label. The same action name, promo-box-clicked, is
                // reused under the my-prescriptions category further down, so the category is
                // needed to tell the two apart.
                Structured(category = "home-screen", action = "promo-box-clicked").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.promoBoxName)
            }
            is HomeScreenWaitingTimeViewed -> {
                // This home-screen variant of waiting-time-viewed is the only one that also fills
                // property, with displayContext. The onboarding-screen and doctor-screen variants
                // leave property unset, so filtering on property only makes sense for this
                // category.
                Structured(category = "home-screen", action = "waiting-time-viewed").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.waitingTimeShownToUser).property(event.displayContext).value(event.waitingTimeRawMinutes)
            }
            is HomeScreenActivityCardClicked -> {
                // activityCardName goes into label as text while anyValue goes into the numeric
                // value slot. Whatever number the caller supplies is therefore reported as a
                // Double alongside the card name, with no check here on its range.
                Structured(category = "home-screen", action = "activity-card-clicked").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.activityCardName).value(event.anyValue)
            }
            is HomeScreenCtaButtonClicked -> {
                // Only buttonName is recorded, in label. The symptom-checker and self-assessment
                // CTA branches further down also put buttonName in label but add a property that
                // this branch lacks.
                Structured(category = "home-screen", action = "cta-button-clicked").addContexts(SnowplowTrackerContext.get()).label(event.buttonName)
            }
            is HomeScreenSymptomBoxClicked -> {
                // symptomId goes to label and carouselSlotNumber to value. A box clicked in slot 2
                // is sent as value 2.0, which lets reports compare clicks by carousel position
                // without parsing text.
                Structured(category = "home-screen", action = "symptom-box-clicked").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.symptomId).value(event.carouselSlotNumber)
            }
            is PromoScreenHealthCheckViewed -> {
                // health-check-viewed in promo-screen sends no field, whereas promo-box-clicked on
                // the home screen names the box in label.
                Structured(category = "promo-screen", action = "health-check-viewed").addContexts(SnowplowTrackerContext.get())
            }
            is SearchToMeetingSearchResultsViewed -> {
                // Three slots are used here: searchPhrase as label, the event's other results
                // field as property, and numberOfSearchResults as value. A search with 12 results
                // is sent with value 12.0. Whatever goes into property stays text and cannot be
                // summed the way value can.
                Structured(category = "search-to-meeting", action = "search-results-viewed").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.searchPhrase).property(event.symptomContentZendeskNbrResults).value(event.numberOfSearchResults)
            }
            is SearchToMeetingSearchBarClicked -> {
                // screen goes to label. No search phrase is copied at this step, unlike
                // search-results-viewed, so the bar click and the results it leads to share no
                // payload field.
                Structured(category = "search-to-meeting", action = "search-bar-clicked").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.screen)
            }
            is SearchToMeetingSearchResultClicked -> {
                // resultTypeContentId goes to label. sectionRowNbr is sent through property, the
                // text slot, rather than through value, so it arrives as text even if it holds a
                // number.
                Structured(category = "search-to-meeting", action = "search-result-clicked").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.resultTypeContentId).property(event.sectionRowNbr)
            }
            is HealthInfoArticleViewed -> {
                // Only articleTypeContentIdContentName is sent, in label. property and value stay
                // unset, so any splitting of that single field has to happen after the event is
                // received.
                Structured(category = "health-info", action = "article-viewed").addContexts(SnowplowTrackerContext.get()).label(event.articleTypeContentIdContentName)
            }
            is MeetingPatientRatingClicked -> {
                // patient-rating-clicked exists under two categories, meeting here and
                // meeting-room further down, and both put numberOfStars in value. A rating of 4
                // stars becomes value 4.0 in either case, so totals across both screens need both
                // categories in the query.
                Structured(category = "meeting", action = "patient-rating-clicked").addContexts(SnowplowTrackerContext.get()).value(event.numberOfStars)
            }
            is MeetingRoomCameraDisable -> {
                // The meeting-room actions from here on mostly describe a single control being
                // used and carry no payload. The only exceptions are faq-expand, the second
                // patient-rating-clicked and camera-switch, which add a label or a value.
                Structured(category = "meeting-room", action = "camera-disable").addContexts(SnowplowTrackerContext.get())
            }
            is MeetingRoomPhotoViewUploadDone -> {
                // The photo upload lifecycle is split into separate actions (upload-initiated,
                // upload-done, upload-failed, upload-cancelled and upload-retry-clicked) rather
                // than one action with a status label. Each outcome is therefore counted by its
                // action string.
                Structured(category = "meeting-room", action = "photo-view-upload-done").addContexts(SnowplowTrackerContext.get())
            }
            is MeetingRoomPhotoViewUploadRetryClicked -> {
                Structured(category = "meeting-room", action = "photo-view-upload-retry-clicked").addContexts(SnowplowTrackerContext.get())
            }
            is MeetingRoomFaqExpand -> {
                // The question text itself becomes the label, so each distinct question shows up
                // as its own label value in reports.
                Structured(category = "meeting-room", action = "faq-expand").addContexts(SnowplowTrackerContext.get()).label(event.question)
            }
            is MeetingRoomPatientRatingClicked -> {
                Structured(category = "meeting-room", action = "patient-rating-clicked").addContexts(SnowplowTrackerContext.get()).value(event.numberOfStars)
            }
            is MeetingRoomPhotoViewClosed -> {
                Structured(category = "meeting-room", action = "photo-view-closed").addContexts(SnowplowTrackerContext.get())
            }
            is MeetingRoomCameraSwitch -> {
                // The switched-to camera description is sent as label text.
                Structured(category = "meeting-room", action = "camera-switch").addContexts(SnowplowTrackerContext.get()).label(event.description)
            }
            is MeetingRoomMicrophoneEnable -> {
                // Microphone and camera changes are reported as separate enable and disable
                // actions. The reminder toggles elsewhere in this method instead use a single
                // action with a state label.
                Structured(category = "meeting-room", action = "microphone-enable").addContexts(SnowplowTrackerContext.get())
            }
            is MeetingRoomCameraEnable -> {
                Structured(category = "meeting-room", action = "camera-enable").addContexts(SnowplowTrackerContext.get())
            }
            is MeetingRoomWaitingRoomViewed -> {
                Structured(category = "meeting-room", action = "waiting-room-viewed").addContexts(SnowplowTrackerContext.get())
            }
            is MeetingRoomMicrophoneDisable -> {
                Structured(category = "meeting-room", action = "microphone-disable").addContexts(SnowplowTrackerContext.get())
            }
            is MeetingRoomQuestionsAnsweredClicked -> {
                Structured(category = "meeting-room", action = "questions-answered-clicked").addContexts(SnowplowTrackerContext.get())
            }
            is MeetingRoomCallEnd -> {
                // call-end copies no field from the event; only the moment the event is built and
                // the contexts are recorded.
                Structured(category = "meeting-room", action = "call-end").addContexts(SnowplowTrackerContext.get())
            }
            is MeetingRoomPhotoViewOpened -> {
                Structured(category = "meeting-room", action = "photo-view-opened").addContexts(SnowplowTrackerContext.get())
            }
            is MeetingRoomPhotoViewUploadInitiated -> {
                Structured(category = "meeting-room", action = "photo-view-upload-initiated").addContexts(SnowplowTrackerContext.get())
            }
            is MeetingRoomPhotoViewUploadFailed -> {
                Structured(category = "meeting-room", action = "photo-view-upload-failed").addContexts(SnowplowTrackerContext.get())
            }
            is MeetingRoomHideRoom -> {
                Structured(category = "meeting-room", action = "hide-room").addContexts(SnowplowTrackerContext.get())
            }
            is MeetingRoomPhotoViewAddPhotoClicked -> {
                Structured(category = "meeting-room", action = "photo-view-add-photo-clicked").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is MeetingRoomPhotoViewUploadCancelled -> {
                Structured(category = "meeting-room", action = "photo-view-upload-cancelled").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is DoctorScreenWaitingTimeViewed -> {
                // doctor-screen uses the same label and value pairing as the onboarding-screen
                // waiting time branch, with minutes in value, and likewise leaves property unset.
                Structured(category = "doctor-screen", action = "waiting-time-viewed").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.waitingTimeShownToUser).value(event.waitingTimeRawMinutes)
            }
            is MyPrescriptionsCartItemRemoved -> {
                // cart-item-removed copies no field from the event. Of the my-prescriptions
                // branches that follow, most send only category, action and contexts, and a slot
                // is filled only where the event type carries a matching field.
                Structured(category = "my-prescriptions", action = "cart-item-removed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is MyPrescriptionsPrescriptionReminderSelectScreenSubmit -> {
                // Two slots are set here: patientType as property text and
                // numberOfPrescriptionsToggledOn as value. Submitting with three prescriptions
                // switched on sends value 3.0.
                Structured(
                    category = "my-prescriptions",
                    action = "prescription-reminder-select-screen-submit"
                ).addContexts(SnowplowTrackerContext.get()).property(event.patientType).value(event.numberOfPrescriptionsToggledOn)
            }
            is MyPrescriptionsRenewPrescriptionClicked -> {
                // page goes to label. renew-prescription-declined further down carries no page, so
                // a click and a later decline cannot be matched by page from the payload alone.
                Structured(category = "my-prescriptions", action = "renew-prescription-clicked").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.page)
            }
            is MyPrescriptionsCartViewed -> {
                // numberOfItems goes to value. checkout-start below sends the same field in the
                // same slot plus cartId in property, so cart size can be compared between viewing
                // the cart and starting checkout.
                Structured(category = "my-prescriptions", action = "cart-viewed").addContexts(
                    SnowplowTrackerContext.get()
                ).value(event.numberOfItems)
            }
            is MyPrescriptionsFreeCardViewed -> {
                Structured(category = "my-prescriptions", action = "free-card-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is MyPrescriptionsConsentViewed -> {
                Structured(category = "my-prescriptions", action = "consent-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is MyPrescriptionsSubstitutionInfoViewed -> {
                Structured(category = "my-prescriptions", action = "substitution-info-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is MyPrescriptionsPrescriptionReminderScreenViewed -> {
                // The prescription-reminder flow is spread across several actions with a shared
                // prefix. Only select-screen-viewed and onboarding-screen-viewed record
                // originPage, in label. Only select-screen-submit and toggle-reminder record
                // patientType, in property.
                Structured(
                    category = "my-prescriptions",
                    action = "prescription-reminder-screen-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is MyPrescriptionsAddToCart -> {
                Structured(category = "my-prescriptions", action = "add-to-cart").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is MyPrescriptionsConsentClosed -> {
                Structured(category = "my-prescriptions", action = "consent-closed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is MyPrescriptionsPrescriptionReminderOnboardingScreenCancel -> {
                Structured(
                    category = "my-prescriptions",
                    action = "prescription-reminder-onboarding-screen-cancel"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is MyPrescriptionsPrescriptionReminderSelectScreenViewed -> {
                Structured(
                    category = "my-prescriptions",
                    action = "prescription-reminder-select-screen-viewed"
                ).addContexts(SnowplowTrackerContext.get()).label(event.originPage)
            }
            is MyPrescriptionsInactivePrescriptionsViewed -> {
                Structured(category = "my-prescriptions", action = "inactive-prescriptions-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is MyPrescriptionsPrescriptionReminderToggleReminder -> {
                // state goes to label and patientType to property. The symptom checker's two
                // toggle branches use the same pair in the same order, so toggle reports can share
                // one query shape across both categories.
                Structured(
                    category = "my-prescriptions",
                    action = "prescription-reminder-toggle-reminder"
                ).addContexts(SnowplowTrackerContext.get()).label(event.state).property(event.patientType)
            }
            is MyPrescriptionsPrescriptionDetailsViewed -> {
                Structured(category = "my-prescriptions", action = "prescription-details-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is MyPrescriptionsOnboardingScreenViewed -> {
                Structured(category = "my-prescriptions", action = "onboarding-screen-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is MyPrescriptionsPrescriptionReminderOnboardingScreenViewed -> {
                Structured(
                    category = "my-prescriptions",
                    action = "prescription-reminder-onboarding-screen-viewed"
                ).addContexts(SnowplowTrackerContext.get()).label(event.originPage)
            }
            is MyPrescriptionsCartIconClicked -> {
                Structured(category = "my-prescriptions", action = "cart-icon-clicked").addContexts(SnowplowTrackerContext.get())
            }
            is MyPrescriptionsSubstitutionViewed -> {
                Structured(category = "my-prescriptions", action = "substitution-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is MyPrescriptionsPromoBoxClicked -> {
                Structured(category = "my-prescriptions", action = "promo-box-clicked").addContexts(SnowplowTrackerContext.get()).label(
                    event.promoBoxName
                )
            }
            is MyPrescriptionsAddChildClicked -> {
                Structured(category = "my-prescriptions", action = "add-child-clicked").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is MyPrescriptionsOnboardingScreenConfirmed -> {
                Structured(category = "my-prescriptions", action = "onboarding-screen-confirmed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is MyPrescriptionsConsentApproved -> {
                Structured(category = "my-prescriptions", action = "consent-approved").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is MyPrescriptionsRenewPrescriptionDeclined -> {
                Structured(category = "my-prescriptions", action = "renew-prescription-declined").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is MyPrescriptionsPrescriptionViewed -> {
                // This is the only branch whose label comes from calling a function on the event,
                // isChild(), rather than from reading a property. The call runs each time value()
                // handles this event, and its result becomes the label text.
                Structured(category = "my-prescriptions", action = "prescription-viewed").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.isChild())
            }
            is MyPrescriptionsChildPrescriptionsDenied -> {
                // reasonForDenial is sent as it stands in label, so each distinct reason string
                // becomes a separate label value in reports.
                Structured(category = "my-prescriptions", action = "child-prescriptions-denied").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.reasonForDenial)
            }
            is MyPrescriptionsMainPageViewed -> {
                Structured(category = "my-prescriptions", action = "main-page-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is MyPrescriptionsCheckoutStart -> {
                // cartId goes to property and numberOfItems to value. A cart with 2 items is sent
                // as value 2.0, with its id as text.
                Structured(category = "my-prescriptions", action = "checkout-start").addContexts(
                    SnowplowTrackerContext.get()
                ).property(event.cartId).value(event.numberOfItems)
            }
            is BookingChildChosen -> {
                // child-chosen and child-chosen-direct, further down, are distinct actions with no
                // payload, so how the child was chosen is carried only by the action string.
                Structured(category = "booking", action = "child-chosen").addContexts(SnowplowTrackerContext.get())
            }
            is BookingPossibleEmergencyScreenViewed -> {
                Structured(category = "booking", action = "possible-emergency-screen-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is BookingBookNextAvailable -> {
                // book-next-available here has no payload. The uk-booking branch with the same
                // action name adds waitingTimeShown as label, so the category is what separates
                // the two.
                Structured(category = "booking", action = "book-next-available").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is BookingAddChildSurveyStarted -> {
                Structured(category = "booking", action = "add-child-survey-started").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is BookingPossibleEmergencyNurseVideoClicked -> {
                Structured(category = "booking", action = "possible-emergency-nurse-video-clicked").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is BookingBookSpecific -> {
                // firstAvailableTime is sent as label text rather than as a number. Any arithmetic
                // on it has to parse the string after the event is received.
                Structured(category = "booking", action = "book-specific").addContexts(SnowplowTrackerContext.get()).label(event.firstAvailableTime)
            }
            is BookingMissedCallViewed -> {
                // missed-call-viewed and missed-call-rebook both put missedMeetingId in label.
                // This lets a report link a viewed missed call to a rebooking of the same meeting.
                Structured(category = "booking", action = "missed-call-viewed").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.missedMeetingId)
            }
            is BookingChildChosenDirect -> {
                Structured(category = "booking", action = "child-chosen-direct").addContexts(SnowplowTrackerContext.get())
            }
            is BookingBookingCancelled -> {
                // meetingId goes to label. This is the only branch in the method that reads
                // meetingId.
                Structured(category = "booking", action = "booking-cancelled").addContexts(SnowplowTrackerContext.get()).label(event.meetingId)
            }
            is BookingSymptomFormPageViewed -> {
                // symptomPatientStep goes to label and caretype to property. caretype is the same
                // property field used by the core-funnel symptom form branches, so page views can
                // be grouped by care type alongside them.
                Structured(category = "booking", action = "symptom-form-page-viewed").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.symptomPatientStep).property(event.caretype)
            }
            is BookingMissedCallRebook -> {
                Structured(category = "booking", action = "missed-call-rebook").addContexts(SnowplowTrackerContext.get()).label(
                    event.missedMeetingId
                )
            }
            is BookingTimePickerViewed -> {
                // The time picker sends three fields: firstSecondThirdTimeslot as label, caretype
                // as property and nbrSlotsAvailable as value. With 8 free slots, value is 8.0.
                Structured(category = "booking", action = "time-picker-viewed").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.firstSecondThirdTimeslot).property(event.caretype).value(event.nbrSlotsAvailable)
            }
            is BookingPossibleEmergencyCall112Clicked -> {
                Structured(category = "booking", action = "possible-emergency-call-112-clicked").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is HealthProfileHealthCheckResultsBookMeetingClicked -> {
                // The health-profile category is long and mostly payload-free. The only branches
                // in it that copy a field are health-check-toggle-reminder,
                // covid19-lab-result-viewed, consent-approved, consent-viewed and allergy-added.
                Structured(
                    category = "health-profile",
                    action = "health-check-results-book-meeting-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMedicationReminderFrequencyEditFlowStarted -> {
                // Each medication reminder aspect (frequency, time, dates) has its own
                // edit-flow-started action and its own edited action, and time and dates also have
                // added actions. None carries the new setting, so these events only count how
                // often each step happens.
                Structured(
                    category = "health-profile",
                    action = "medication-reminder-frequency-edit-flow-started"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMyChildrenChildEdited -> {
                // my-children-child-edited and my-children-child-removed copy no identifier from
                // the event, so the payload does not say which child was affected.
                Structured(category = "health-profile", action = "my-children-child-edited").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is HealthProfileHealthCheckRetakeSurvey -> {
                Structured(category = "health-profile", action = "health-check-retake-survey").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is HealthProfileMedicalTimelineMeetingViewed -> {
                Structured(category = "health-profile", action = "medical-timeline-meeting-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is HealthProfileMyChildrenChildRemoved -> {
                Structured(category = "health-profile", action = "my-children-child-removed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is HealthProfileMedicationReminderTimesViewed -> {
                Structured(category = "health-profile", action = "medication-reminder-times-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is HealthProfileHeightConsentViewed -> {
                Structured(category = "health-profile", action = "height-consent-viewed").addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileHealthCheckSurveyCompleted -> {
                Structured(category = "health-profile", action = "health-check-survey-completed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is HealthProfileMedicationReminderTimeEditFlowStarted -> {
                Structured(
                    category = "health-profile",
                    action = "medication-reminder-time-edit-flow-started"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileHealthCheckSurveyStarted -> {
                Structured(category = "health-profile", action = "health-check-survey-started").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is HealthProfileWeightViewed -> {
                Structured(category = "health-profile", action = "weight-viewed").addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileAllergiesViewed -> {
                Structured(category = "health-profile", action = "allergies-viewed").addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileNicotineHabitsConsentViewed -> {
                Structured(
                    category = "health-profile",
                    action = "nicotine-habits-consent-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMedicalTimelineViewed -> {
                Structured(category = "health-profile", action = "medical-timeline-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is HealthProfileMyChildrenChildViewed -> {
                Structured(category = "health-profile", action = "my-children-child-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is HealthProfileHealthCheckToggleReminder -> {
                // state goes to label, as with the other toggle branches. This health-check
                // variant has no patientType, so property stays unset.
                Structured(category = "health-profile", action = "health-check-toggle-reminder").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.state)
            }
            is HealthProfileMedicalTimelineCancelMeetingClicked -> {
                Structured(
                    category = "health-profile",
                    action = "medical-timeline-cancel-meeting-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileStepsConsentViewed -> {
                Structured(category = "health-profile", action = "steps-consent-viewed").addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileNoAllergies -> {
                // This action is spelled with an underscore, no_allergies, while the
                // health-profile actions around it use hyphens. Reports must match the string
                // exactly as written here.
                Structured(category = "health-profile", action = "no_allergies").addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMedicalTimelineMeetingSymptomFormViewed -> {
                Structured(
                    category = "health-profile",
                    action = "medical-timeline-meeting-symptom-form-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileNicotineHabitsBookMeetingClicked -> {
                Structured(category = "health-profile", action = "nicotine-habits-book-meeting-clicked").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is HealthProfileMyProfileViewed -> {
                Structured(category = "health-profile", action = "my-profile-viewed").addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMedicationReminderTimeEdited -> {
                Structured(
                    category = "health-profile",
                    action = "medication-reminder-time-edited"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMedicationReminderDatesViewed -> {
                Structured(category = "health-profile", action = "medication-reminder-dates-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is HealthProfileHealthCheckPreviousResultViewed -> {
                Structured(category = "health-profile", action = "health-check-previous-result-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is HealthProfileMedicationReminderDatesEditFlowStarted -> {
                Structured(
                    category = "health-profile",
                    action = "medication-reminder-dates-edit-flow-started"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMyAddressViewed -> {
                Structured(category = "health-profile", action = "my-address-viewed").addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMedicalTimelineConfirmMeetingClicked -> {
                Structured(
                    category = "health-profile",
                    action = "medical-timeline-confirm-meeting-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMedicalTimelineMeetingSymptomFormQuestionViewed -> {
                Structured(
                    category = "health-profile",
                    action = "medical-timeline-meeting-symptom-form-question-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMyDetailsViewed -> {
                Structured(category = "health-profile", action = "my-details-viewed").addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMedicalTimelineBookFollowUpMeetingClicked -> {
                Structured(
                    category = "health-profile",
                    action = "medical-timeline-book-follow-up-meeting-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMedicationReminderDatesAdded -> {
                Structured(category = "health-profile", action = "medication-reminder-dates-added").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is HealthProfileCovid19LabResultViewed -> {
                // testType goes to label and testResult to property, so a report can cross the two
                // without parsing either field.
                Structured(category = "health-profile", action = "covid19-lab-result-viewed").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.testType).property(event.testResult)
            }
            is HealthProfileMedicationReminderFrequencyViewed -> {
                Structured(category = "health-profile", action = "medication-reminder-frequency-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is HealthProfileStepsDetailsViewed -> {
                Structured(category = "health-profile", action = "steps-details-viewed").addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMedicationReminderNotificationViewed -> {
                Structured(
                    category = "health-profile",
                    action = "medication-reminder-notification-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileConsentApproved -> {
                // consent-approved reads dataScreen, but consent-viewed below reads dataType. The
                // label of a viewed consent and the label of its approval therefore come from
                // different event fields and are not guaranteed to hold matching text.
                Structured(category = "health-profile", action = "consent-approved").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.dataScreen)
            }
            is HealthProfileHealthCheckTimelineViewed -> {
                Structured(category = "health-profile", action = "health-check-timeline-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is HealthProfileHeightViewed -> {
                Structured(category = "health-profile", action = "height-viewed").addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMyChildrenAddChildSurveyStarted -> {
                Structured(
                    category = "health-profile",
                    action = "my-children-add-child-survey-started"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileHealthCheckConsentViewed -> {
                Structured(category = "health-profile", action = "health-check-consent-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is HealthProfileMedicationReminderTimeRemoved -> {
                Structured(
                    category = "health-profile",
                    action = "medication-reminder-time-removed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileStepsViewed -> {
                Structured(category = "health-profile", action = "steps-viewed").addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileAllergyViewed -> {
                Structured(category = "health-profile", action = "allergy-viewed").addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileConsentViewed -> {
                Structured(category = "health-profile", action = "consent-viewed").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.dataType)
            }
            is HealthProfileHeightUpdated -> {
                // height-updated, weight-updated and blood-pressure-updated send no measurement;
                // only the fact that an update happened is recorded.
                Structured(category = "health-profile", action = "height-updated").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is HealthProfileNicotineHabitAdded -> {
                Structured(category = "health-profile", action = "nicotine-habit-added").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is HealthProfileHealthCheckViewed -> {
                Structured(category = "health-profile", action = "health-check-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is HealthProfileWeightConsentViewed -> {
                Structured(category = "health-profile", action = "weight-consent-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is HealthProfileMedicationReminderNotificationTaken -> {
                // Taken and not-taken responses to a medication reminder notification are separate
                // actions with no payload, so the response is read from the action string.
                Structured(
                    category = "health-profile",
                    action = "medication-reminder-notification-taken"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMedicationReminderNotificationNotTaken -> {
                Structured(
                    category = "health-profile",
                    action = "medication-reminder-notification-not-taken"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMyContactDetailsViewed -> {
                Structured(
                    category = "health-profile",
                    action = "my-contact-details-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileBloodPressureViewed -> {
                Structured(
                    category = "health-profile",
                    action = "blood-pressure-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileHealthProfileInfoViewed -> {
                Structured(
                    category = "health-profile",
                    action = "health-profile-info-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMyPracticeViewed -> {
                Structured(
                    category = "health-profile",
                    action = "my-practice-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMyPersonalDetailsViewed -> {
                Structured(
                    category = "health-profile",
                    action = "my-personal-details-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMedicationReminderTimeAdded -> {
                Structured(
                    category = "health-profile",
                    action = "medication-reminder-time-added"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileBloodPressureConsentViewed -> {
                Structured(
                    category = "health-profile",
                    action = "blood-pressure-consent-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMedicationRemindersViewed -> {
                Structured(
                    category = "health-profile",
                    action = "medication-reminders-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileStepsSamsungHealthConnected -> {
                Structured(
                    category = "health-profile",
                    action = "steps-samsung-health-connected"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileAllergiesConsentViewed -> {
                Structured(
                    category = "health-profile",
                    action = "allergies-consent-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileWeightUpdated -> {
                Structured(
                    category = "health-profile",
                    action = "weight-updated"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMedicationReminderEnabled -> {
                // Reminder enabled and reminder disabled are separate actions here, not a toggle
                // with a state label like health-check-toggle-reminder.
                Structured(
                    category = "health-profile",
                    action = "medication-reminder-enabled"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileAllergyAdded -> {
                // firstTimeSeen goes to label. It is the only field copied by any of the allergy
                // branches.
                Structured(
                    category = "health-profile",
                    action = "allergy-added"
                ).addContexts(SnowplowTrackerContext.get()).label(event.firstTimeSeen)
            }
            is HealthProfileMedicationReminderDisabled -> {
                Structured(
                    category = "health-profile",
                    action = "medication-reminder-disabled"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileNicotineHabitsViewed -> {
                Structured(
                    category = "health-profile",
                    action = "nicotine-habits-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileAllergyBookMeetingClicked -> {
                Structured(
                    category = "health-profile",
                    action = "allergy-book-meeting-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMedicalTimelineRescheduleMeetingClicked -> {
                Structured(
                    category = "health-profile",
                    action = "medical-timeline-reschedule-meeting-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileBloodPressureUpdated -> {
                Structured(
                    category = "health-profile",
                    action = "blood-pressure-updated"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMedicationReminderDatesEdited -> {
                Structured(
                    category = "health-profile",
                    action = "medication-reminder-dates-edited"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileNicotineHabitEdited -> {
                Structured(
                    category = "health-profile",
                    action = "nicotine-habit-edited"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMedicalTimelineMeetingSymptomFormImageViewed -> {
                Structured(
                    category = "health-profile",
                    action = "medical-timeline-meeting-symptom-form-image-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMedicationReminderFrequencyEdited -> {
                Structured(
                    category = "health-profile",
                    action = "medication-reminder-frequency-edited"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileStepsAppleHealthConnected -> {
                Structured(
                    category = "health-profile",
                    action = "steps-apple-health-connected"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileMyChildrenViewed -> {
                Structured(
                    category = "health-profile",
                    action = "my-children-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is HealthProfileAllergyRemoved -> {
                Structured(
                    category = "health-profile",
                    action = "allergy-removed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SettingsContactDetailsUpdated -> {
                // The settings category starts here. Of its branches, only
                // notification-settings-toggle-auto-follow-up and notification-state copy a field,
                // and both put it into label.
                Structured(category = "settings", action = "contact-details-updated").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is SettingsNotificationSettingsToggleAutoFollowUp -> {
                Structured(
                    category = "settings",
                    action = "notification-settings-toggle-auto-follow-up"
                ).addContexts(SnowplowTrackerContext.get()).label(event.state)
            }
            is SettingsFaqViewed -> {
                Structured(category = "settings", action = "faq-viewed").addContexts(SnowplowTrackerContext.get())
            }
            is SettingsHealthCentreCalled -> {
                Structured(category = "settings", action = "health-centre-called").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is SettingsContactDetailsOpened -> {
                Structured(category = "settings", action = "contact-details-opened").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is SettingsHealthInsuranceViewed -> {
                Structured(category = "settings", action = "health-insurance-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is SettingsNotificationState -> {
                // label carries notificationState as text; no property or value is set.
                Structured(category = "settings", action = "notification-state").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.notificationState)
            }
            is SettingsAboutViewed -> {
                Structured(category = "settings", action = "about-viewed").addContexts(SnowplowTrackerContext.get())
            }
            is SettingsEhmConsentsViewed -> {
                Structured(category = "settings", action = "ehm-consents-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is SettingsMarketingSettingsChanged -> {
                // marketing-settings-changed does not record the new settings, only that a change
                // happened.
                Structured(category = "settings", action = "marketing-settings-changed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is SettingsNotificationSettingsClicked -> {
                Structured(
                    category = "settings",
                    action = "notification-settings-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SettingsLicensesViewed -> {
                Structured(category = "settings", action = "licenses-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is SettingsUserLogout -> {
                // user-logout is built like any other event. Contexts are fetched when value()
                // runs, so what they hold depends on whether the caller builds this event before
                // or after the logout itself takes effect.
                Structured(category = "settings", action = "user-logout").addContexts(SnowplowTrackerContext.get())
            }
            is SettingsNotificationSettingsViewed -> {
                Structured(category = "settings", action = "notification-settings-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is SettingsEnableHealthProfileData -> {
                // Enabling and disabling health profile data are reported as two separate actions,
                // enable-health-profile-data and disable-health-profile-data, with no payload on
                // either.
                Structured(
                    category = "settings",
                    action = "enable-health-profile-data"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SettingsImprintViewed -> {
                Structured(category = "settings", action = "imprint-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is SettingsLanguageOpened -> {
                Structured(category = "settings", action = "language-opened").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is SettingsLegalViewed -> {
                Structured(category = "settings", action = "legal-viewed").addContexts(SnowplowTrackerContext.get())
            }
            is SettingsPrivacyPolicyViewed -> {
                Structured(category = "settings", action = "privacy-policy-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is SettingsSupportTriageViewed -> {
                Structured(category = "settings", action = "support-triage-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is SettingsSupportViewed -> {
                Structured(category = "settings", action = "support-viewed").addContexts(SnowplowTrackerContext.get())
            }
            is SettingsMyHealthCentreViewed -> {
                Structured(
                    category = "settings",
                    action = "my-health-centre-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SettingsLanguageUpdated -> {
                Structured(
                    category = "settings",
                    action = "language-updated"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SettingsDisableHealthProfileData -> {
                Structured(category = "settings", action = "disable-health-profile-data").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is SettingsSettingsViewed -> {
                Structured(
                    category = "settings",
                    action = "settings-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SettingsHealthInsuranceUpdated -> {
                Structured(category = "settings", action = "health-insurance-updated").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is SettingsMarketingSettingsOpened -> {
                Structured(category = "settings", action = "marketing-settings-opened").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is AutoFollowUpPushClicked -> {
                // The auto-follow-up actions carry no payload. activity-card-clicked and
                // notification-settings-clicked reuse action names already used under home-screen
                // and settings, so the category must be part of any filter.
                Structured(
                    category = "auto-follow-up",
                    action = "push-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is AutoFollowUpActivityCardClicked -> {
                Structured(
                    category = "auto-follow-up",
                    action = "activity-card-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is AutoFollowUpNotificationSettingsClicked -> {
                Structured(
                    category = "auto-follow-up",
                    action = "notification-settings-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is AutoFollowUpFollowUpScreen1Viewed -> {
                // This action uses underscores, follow_up_screen_1_viewed, unlike the hyphenated
                // auto-follow-up actions above. It is sent exactly as written.
                Structured(
                    category = "auto-follow-up",
                    action = "follow_up_screen_1_viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SymptomCheckerRecommendationScreenCtaButtonClicked -> {
                // buttonName goes to label and symptomPatientRecommendationScreen to property. The
                // self-assessment CTA branch below has the same shape, with its own property
                // field.
                Structured(
                    category = "symptom-checker",
                    action = "recommendation-screen-cta-button-clicked"
                ).addContexts(SnowplowTrackerContext.get()).label(event.buttonName).property(event.symptomPatientRecommendationScreen)
            }
            is SymptomCheckerCardReadRecommendationCtaButtonClicked -> {
                // Only property is set here, with symptomPatientRecommendation.
                // card-continued-monitoring-disabled uses the same field in the same slot, while
                // recommendation-screen-viewed puts that same field in label instead. Matching the
                // three therefore means reading different slots.
                Structured(
                    category = "symptom-checker",
                    action = "card-read-recommendation-cta-button-clicked"
                ).addContexts(SnowplowTrackerContext.get()).property(event.symptomPatientRecommendation)
            }
            is SymptomCheckerOnboardingScreenViewed -> {
                Structured(
                    category = "symptom-checker",
                    action = "onboarding-screen-viewed"
                ).addContexts(SnowplowTrackerContext.get()).label(event.symptomPatient)
            }
            is SymptomCheckerRecommendationScreenContinuedMonitoringToggled -> {
                Structured(
                    category = "symptom-checker",
                    action = "recommendation-screen-continued-monitoring-toggled"
                ).addContexts(SnowplowTrackerContext.get()).label(event.state).property(event.patientType)
            }
            is SymptomCheckerRecommendationScreenViewed -> {
                Structured(
                    category = "symptom-checker",
                    action = "recommendation-screen-viewed"
                ).addContexts(SnowplowTrackerContext.get()).label(event.symptomPatientRecommendation)
            }
            is SymptomCheckerCardRemindersToggled -> {
                Structured(
                    category = "symptom-checker",
                    action = "card-reminders-toggled"
                ).addContexts(SnowplowTrackerContext.get()).label(event.state).property(event.patientType)
            }
            is SymptomCheckerReminderNotificationClicked -> {
                // reminder-notification-clicked sends no field from the event.
                Structured(
                    category = "symptom-checker",
                    action = "reminder-notification-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SymptomCheckerCardContinuedMonitoringDisabled -> {
                Structured(
                    category = "symptom-checker",
                    action = "card-continued-monitoring-disabled"
                ).addContexts(SnowplowTrackerContext.get()).property(event.symptomPatientRecommendation)
            }
            is SelfAssessmentOnboardingScreenViewed -> {
                // self-assessment mirrors the symptom-checker onboarding and recommendation
                // actions but labels them with psychology-prefixed fields. Its onboarding event
                // also sets property to treatmentType, which the symptom-checker onboarding event
                // does not.
                Structured(
                    category = "self-assessment",
                    action = "onboarding-screen-viewed"
                ).addContexts(SnowplowTrackerContext.get()).label(event.psychologySymptomPatient).property(event.treatmentType)
            }
            is SelfAssessmentRecommendationScreenViewed -> {
                Structured(
                    category = "self-assessment",
                    action = "recommendation-screen-viewed"
                ).addContexts(SnowplowTrackerContext.get()).label(event.psychologySymptomPatientRecommendation)
            }
            is SelfAssessmentRecommendationScreenCtaButtonClicked -> {
                Structured(
                    category = "self-assessment",
                    action = "recommendation-screen-cta-button-clicked"
                ).addContexts(SnowplowTrackerContext.get()).label(event.buttonName).property(event.psychologySymptomPatientRecommendationScreen)
            }
            is SelfAssessmentInTreatmentConfirmationScreenViewed -> {
                Structured(
                    category = "self-assessment",
                    action = "in-treatment-confirmation-screen-viewed"
                ).addContexts(SnowplowTrackerContext.get()).label(event.psychologySymptomPatient)
            }
            is UkPracticeSelectorPracticeSelectorCompleted -> {
                // ukFunnel goes to label for both practice-selector-started and
                // practice-selector-completed, so start and completion can be paired per funnel.
                // Only completion also sends theViewPracticeWasSelectedFrom, in property.
                Structured(
                    category = "uk-practice-selector",
                    action = "practice-selector-completed"
                ).addContexts(SnowplowTrackerContext.get()).label(event.ukFunnel).property(event.theViewPracticeWasSelectedFrom)
            }
            is UkPracticeSelectorPracticeSelected -> {
                // theSourceOfThePractice goes to label; property and value stay unset.
                Structured(
                    category = "uk-practice-selector",
                    action = "practice-selected"
                ).addContexts(SnowplowTrackerContext.get()).label(event.theSourceOfThePractice)
            }
            is UkPracticeSelectorPracticeMapViewed -> {
                // theNumberOfResultsShowingOnTheMap goes to label, the text slot, not to value. A
                // map showing 5 results is reported as label text rather than as a number that can
                // be summed.
                Structured(
                    category = "uk-practice-selector",
                    action = "practice-map-viewed"
                ).addContexts(SnowplowTrackerContext.get()).label(event.theNumberOfResultsShowingOnTheMap)
            }
            is UkPracticeSelectorCantFindPracticeButtonClicked -> {
                // dataEnteredIntoTheSearchField is copied into label as it stands. No trimming or
                // length check happens here, so the label is exactly that text.
                Structured(
                    category = "uk-practice-selector",
                    action = "cant-find-practice-button-clicked"
                ).addContexts(SnowplowTrackerContext.get()).label(event.dataEnteredIntoTheSearchField)
            }
            is UkPracticeSelectorTryLiviPrivateClicked -> {
                Structured(
                    category = "uk-practice-selector",
                    action = "try-livi-private-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is UkPracticeSelectorMapZoomedOut -> {
                // Zooming out and zooming in are separate payload-free actions, and no zoom level
                // is recorded.
                Structured(
                    category = "uk-practice-selector",
                    action = "map-zoomed-out"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is UkPracticeSelectorPracticeSelectorStarted -> {
                Structured(
                    category = "uk-practice-selector",
                    action = "practice-selector-started"
                ).addContexts(SnowplowTrackerContext.get()).label(event.ukFunnel)
            }
            is UkPracticeSelectorSupportContacted -> {
                Structured(
                    category = "uk-practice-selector",
                    action = "support-contacted"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is UkPracticeSelectorMapZoomedIn -> {
                Structured(
                    category = "uk-practice-selector",
                    action = "map-zoomed-in"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is UkPracticeSelectorNotificationRequested -> {
                Structured(
                    category = "uk-practice-selector",
                    action = "notification-requested"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is UkPracticeSelectorPracticeResultsViewed -> {
                // This branch uses the same label and value pairing as search-to-meeting
                // search-results-viewed, searchPhrase and numberOfSearchResults, with listView in
                // property. A search returning 7 results is sent as value 7.0.
                Structured(
                    category = "uk-practice-selector",
                    action = "practice-results-viewed"
                ).addContexts(SnowplowTrackerContext.get()).label(event.searchPhrase).property(event.listView).value(event.numberOfSearchResults)
            }
            is UkPracticeSelectorPrivateAssigned -> {
                Structured(
                    category = "uk-practice-selector",
                    action = "private-assigned"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is UkIdentityVerificationRetryVerification -> {
                // The uk-identity-verification actions copy a field only at verification-start,
                // where ukFunnel is the label. The personal details and home details steps record
                // progress without copying any of the event's data.
                Structured(
                    category = "uk-identity-verification",
                    action = "retry-verification"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is UkIdentityVerificationPersonalDetailsEntered -> {
                Structured(
                    category = "uk-identity-verification",
                    action = "personal-details-entered"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is UkIdentityVerificationIxsafenInfoViewed -> {
                Structured(
                    category = "uk-identity-verification",
                    action = "ixsafen-info-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is UkIdentityVerificationVerificationStart -> {
                Structured(
                    category = "uk-identity-verification",
                    action = "verification-start"
                ).addContexts(SnowplowTrackerContext.get()).label(event.ukFunnel)
            }
            is UkIdentityVerificationHomeDetailsEntered -> {
                Structured(
                    category = "uk-identity-verification",
                    action = "home-details-entered"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is UkBookingBookPartnerGp -> {
                // daysUntilFirstAvailableTimeslot goes to label in this branch and in the last
                // uk-booking branch. Only this one also sends practiceName, in property.
                Structured(
                    category = "uk-booking",
                    action = "book-partner-gp"
                ).addContexts(SnowplowTrackerContext.get()).label(event.daysUntilFirstAvailableTimeslot).property(event.practiceName)
            }
            is UkBookingBookNextAvailable -> {
                // waitingTimeShown goes to label. Unlike the other waiting time branches, no raw
                // minutes are sent in value.
                Structured(category = "uk-booking", action = "book-next-available").addContexts(
                    SnowplowTrackerContext.get()
                ).label(event.waitingTimeShown)
            }
            is UkBookingBookLiviGp -> {
                Structured(
                    category = "uk-booking",
                    action = "book-livi-gp"
                ).addContexts(SnowplowTrackerContext.get()).label(event.daysUntilFirstAvailableTimeslot)
            }
            is FrBookingPrivateModel -> {
                // private-model and medical-center-model appear under both fr-booking and
                // fr-checkout with no payload, so the category alone tells booking from checkout.
                Structured(category = "fr-booking", action = "private-model").addContexts(SnowplowTrackerContext.get())
            }
            is FrBookingMedicalCenterModel -> {
                Structured(category = "fr-booking", action = "medical-center-model").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is FrBookingBookingScreen -> {
                // copyRef goes to label here and in the fr-homescreen branch further down.
                Structured(
                    category = "fr-booking",
                    action = "booking-screen"
                ).addContexts(SnowplowTrackerContext.get()).label(event.copyRef)
            }
            is FrBookingBookingConfirmed -> {
                // doctorType goes to label; property and value stay unset.
                Structured(
                    category = "fr-booking",
                    action = "booking-confirmed"
                ).addContexts(SnowplowTrackerContext.get()).label(event.doctorType)
            }
            is FrCoreFunnelZipEntered -> {
                // zip-entered copies no field, so the value the user entered is not part of the
                // event.
                Structured(category = "fr-core-funnel", action = "zip-entered").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is FrCoreFunnelSignupDetailsClick -> {
                Structured(category = "fr-core-funnel", action = "signup-details-click").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is FrCheckoutPrivateModel -> {
                Structured(category = "fr-checkout", action = "private-model").addContexts(SnowplowTrackerContext.get())
            }
            is FrCheckoutMedicalCenterModel -> {
                Structured(category = "fr-checkout", action = "medical-center-model").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is FrCheckoutPriceDisclaimer -> {
                Structured(category = "fr-checkout", action = "price-disclaimer").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is ReimbursementAlertNotificationViewed -> {
                Structured(
                    category = "reimbursement-alert",
                    action = "notification-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is ReimbursementAlertLearnMoreClicked -> {
                Structured(
                    category = "reimbursement-alert",
                    action = "learn-more-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is ReimbursementAlertSkipClicked -> {
                Structured(category = "reimbursement-alert", action = "skip-clicked").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is FrFindYourMtSearchMtViewed -> {
                // The fr-find-your-mt actions below carry no payload. The fr-find-your-mt-child
                // set further down repeats all eleven of these actions under its own category and
                // adds two more: has-same-mt-confirmation-clicked and has-same-mt-refute-clicked.
                Structured(category = "fr-find-your-mt", action = "search-mt-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is FrFindYourMtConfirmedMtNotFoundViewed -> {
                Structured(
                    category = "fr-find-your-mt",
                    action = "confirmed-mt-not-found-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrFindYourMtConfirmedMtNotFoundClicked -> {
                Structured(
                    category = "fr-find-your-mt",
                    action = "confirmed-mt-not-found-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrFindYourMtNotFoundConfirmationClicked -> {
                Structured(
                    category = "fr-find-your-mt",
                    action = "not-found-confirmation-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrFindYourMtConfirmedMtFoundViewed -> {
                Structured(
                    category = "fr-find-your-mt",
                    action = "confirmed-mt-found-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrFindYourMtMtAskViewed -> {
                Structured(category = "fr-find-your-mt", action = "mt-ask-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is FrFindYourMtHasMtConfirmationClicked -> {
                Structured(
                    category = "fr-find-your-mt",
                    action = "has-mt-confirmation-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrFindYourMtConfirmedMtFoundClicked -> {
                Structured(
                    category = "fr-find-your-mt",
                    action = "confirmed-mt-found-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrFindYourMtHasMtRefuteClicked -> {
                Structured(
                    category = "fr-find-your-mt",
                    action = "has-mt-refute-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrFindYourMtNotFoundRefuteClicked -> {
                Structured(
                    category = "fr-find-your-mt",
                    action = "not-found-refute-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrFindYourMtMtChangeSettingsViewed -> {
                Structured(
                    category = "fr-find-your-mt",
                    action = "mt-change-settings-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrFindYourMtChildSearchMtViewed -> {
                // These child variants use the same action strings as the set above but the
                // category fr-find-your-mt-child. A report that filters on action alone would
                // merge the two flows.
                Structured(
                    category = "fr-find-your-mt-child",
                    action = "search-mt-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrFindYourMtChildConfirmedMtNotFoundViewed -> {
                Structured(
                    category = "fr-find-your-mt-child",
                    action = "confirmed-mt-not-found-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrFindYourMtChildConfirmedMtNotFoundClicked -> {
                Structured(
                    category = "fr-find-your-mt-child",
                    action = "confirmed-mt-not-found-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrFindYourMtChildNotFoundConfirmationClicked -> {
                Structured(
                    category = "fr-find-your-mt-child",
                    action = "not-found-confirmation-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrFindYourMtChildHasSameMtRefuteClicked -> {
                Structured(
                    category = "fr-find-your-mt-child",
                    action = "has-same-mt-refute-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrFindYourMtChildConfirmedMtFoundViewed -> {
                Structured(
                    category = "fr-find-your-mt-child",
                    action = "confirmed-mt-found-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrFindYourMtChildMtAskViewed -> {
                Structured(category = "fr-find-your-mt-child", action = "mt-ask-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is FrFindYourMtChildHasSameMtConfirmationClicked -> {
                Structured(
                    category = "fr-find-your-mt-child",
                    action = "has-same-mt-confirmation-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrFindYourMtChildHasMtConfirmationClicked -> {
                Structured(
                    category = "fr-find-your-mt-child",
                    action = "has-mt-confirmation-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrFindYourMtChildConfirmedMtFoundClicked -> {
                Structured(
                    category = "fr-find-your-mt-child",
                    action = "confirmed-mt-found-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrFindYourMtChildHasMtRefuteClicked -> {
                Structured(
                    category = "fr-find-your-mt-child",
                    action = "has-mt-refute-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrFindYourMtChildNotFoundRefuteClicked -> {
                Structured(
                    category = "fr-find-your-mt-child",
                    action = "not-found-refute-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrFindYourMtChildMtChangeSettingsViewed -> {
                Structured(
                    category = "fr-find-your-mt-child",
                    action = "mt-change-settings-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrHelpFindAnMtReminderMtNotFoundDismissed -> {
                // The fr-help-find-an-mt actions are all payload-free. reminder-presented,
                // reminder-mt-found-confirmed and reminder-mt-not-found-dismissed are separate
                // actions, one for each reminder outcome.
                Structured(
                    category = "fr-help-find-an-mt",
                    action = "reminder-mt-not-found-dismissed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrHelpFindAnMtPromoClicked -> {
                Structured(
                    category = "fr-help-find-an-mt",
                    action = "promo-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrHelpFindAnMtReminderPresented -> {
                Structured(
                    category = "fr-help-find-an-mt",
                    action = "reminder-presented"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrHelpFindAnMtAlanMapClicked -> {
                Structured(
                    category = "fr-help-find-an-mt",
                    action = "alan-map-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is FrHelpFindAnMtReminderMtFoundConfirmed -> {
                Structured(
                    category = "fr-help-find-an-mt",
                    action = "reminder-mt-found-confirmed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SePsyTreatmentProgramStep2Viewed -> {
                // Each step of the program has its own action, step-1-viewed through
                // step-5-viewed, so the step number lives in the action string and not in value.
                // Reaching step 3, for example, is counted by filtering on that exact action.
                Structured(
                    category = "se-psy-treatment-program",
                    action = "step-2-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SePsyTreatmentProgramCardClicked -> {
                Structured(
                    category = "se-psy-treatment-program",
                    action = "card-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SePsyTreatmentProgramStep1Viewed -> {
                Structured(
                    category = "se-psy-treatment-program",
                    action = "step-1-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SePsyTreatmentProgramInstructionClicked -> {
                // instruction-clicked and pdf-downloaded both put exerciseName in label, so the
                // two can be compared per exercise.
                Structured(
                    category = "se-psy-treatment-program",
                    action = "instruction-clicked"
                ).addContexts(SnowplowTrackerContext.get()).label(event.exerciseName)
            }
            is SePsyTreatmentProgramStep5Viewed -> {
                Structured(
                    category = "se-psy-treatment-program",
                    action = "step-5-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SePsyTreatmentProgramIntroViewed -> {
                Structured(
                    category = "se-psy-treatment-program",
                    action = "intro-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SePsyTreatmentProgramStep4Viewed -> {
                Structured(
                    category = "se-psy-treatment-program",
                    action = "step-4-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SePsyTreatmentProgramCardProgramClicked -> {
                Structured(
                    category = "se-psy-treatment-program",
                    action = "card-program-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SePsyTreatmentProgramPdfDownloaded -> {
                Structured(
                    category = "se-psy-treatment-program",
                    action = "pdf-downloaded"
                ).addContexts(SnowplowTrackerContext.get()).label(event.exerciseName)
            }
            is SePsyTreatmentProgramStep3Viewed -> {
                Structured(
                    category = "se-psy-treatment-program",
                    action = "step-3-viewed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SePsyTreatmentProgramLearntMoreClicked -> {
                // moduleName goes to label; this is the only branch in the category that reads it.
                Structured(
                    category = "se-psy-treatment-program",
                    action = "learnt-more-clicked"
                ).addContexts(SnowplowTrackerContext.get()).label(event.moduleName)
            }
            is SeListingFormViewed -> {
                // Every se-listing viewed action (intro, more-info, form, sign and done) puts
                // listingFlowId in label, while every clicked action sends nothing. Only the
                // viewed events can therefore be tied to one listing flow.
                Structured(
                    category = "se-listing",
                    action = "form-viewed"
                ).addContexts(SnowplowTrackerContext.get()).label(event.listingFlowId)
            }
            is SeListingSignViewed -> {
                Structured(
                    category = "se-listing",
                    action = "sign-viewed"
                ).addContexts(SnowplowTrackerContext.get()).label(event.listingFlowId)
            }
            is SeListingDoneViewed -> {
                Structured(
                    category = "se-listing",
                    action = "done-viewed"
                ).addContexts(SnowplowTrackerContext.get()).label(event.listingFlowId)
            }
            is SeListingRegisterClicked -> {
                Structured(
                    category = "se-listing",
                    action = "register-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SeListingSignClicked -> {
                Structured(
                    category = "se-listing",
                    action = "sign-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SeListingIntroViewed -> {
                Structured(
                    category = "se-listing",
                    action = "intro-viewed"
                ).addContexts(SnowplowTrackerContext.get()).label(event.listingFlowId)
            }
            is SeListingMoreInfoViewed -> {
                Structured(
                    category = "se-listing",
                    action = "more-info-viewed"
                ).addContexts(SnowplowTrackerContext.get()).label(event.listingFlowId)
            }
            is SeListingMoreInfoClicked -> {
                Structured(
                    category = "se-listing",
                    action = "more-info-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SeListingDismissClicked -> {
                Structured(
                    category = "se-listing",
                    action = "dismiss-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SeListingPromocardClicked -> {
                Structured(
                    category = "se-listing",
                    action = "promocard-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SeHomescreenSymptomBoxClicked -> {
                // The symptom box and symptom detail branches in se-homescreen label with
                // symptomId. The two book appointment actions that do not involve a symptom send
                // no field.
                Structured(
                    category = "se-homescreen",
                    action = "symptom-box-clicked"
                ).addContexts(SnowplowTrackerContext.get()).label(event.symptomId)
            }
            is SeHomescreenBookAppointmentClicked -> {
                Structured(
                    category = "se-homescreen",
                    action = "book-appointment-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SeHomescreenBookAnotherAppointmentClicked -> {
                Structured(
                    category = "se-homescreen",
                    action = "book-another-appointment-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SeHomescreenSymptomDetailBookAppointmentClicked -> {
                Structured(
                    category = "se-homescreen",
                    action = "symptom-detail-book-appointment-clicked"
                ).addContexts(SnowplowTrackerContext.get()).label(event.symptomId)
            }
            is SnowplowExampleCategoryMyRestrictedEvent -> {
                // The snowplow-example-category branches are built exactly like the production
                // branches, contexts included, and have to stay here because the when must cover
                // every subtype.
                Structured(
                    category = "snowplow-example-category",
                    action = "my-restricted-event"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SnowplowExampleCategoryBasicEvent -> {
                Structured(
                    category = "snowplow-example-category",
                    action = "basic-event"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SnowplowExampleCategoryMyEventWithRestrictedContent -> {
                Structured(
                    category = "snowplow-example-category",
                    action = "my-event-with-restricted-content"
                ).addContexts(SnowplowTrackerContext.get()).label(event.symptomId)
            }
            is SnowplowExampleCategoryMyEvent -> {
                // This is the richest example branch: searchString as label, userIsCool as
                // property text and userAge as value, so an age of 30 is sent as value 30.0.
                Structured(
                    category = "snowplow-example-category",
                    action = "my-event"
                ).addContexts(SnowplowTrackerContext.get()).label(event.searchString).property(
                    event.userIsCool
                ).value(event.userAge)
            }
            is FrHomescreenHomeScreen -> {
                Structured(
                    category = "fr-homescreen",
                    action = "home-screen"
                ).addContexts(SnowplowTrackerContext.get()).label(event.copyRef)
            }
            is FrLoginscreenHomeScreen -> {
                // fr-loginscreen reuses the action name home-screen from fr-homescreen but labels
                // it with hasWaitingTime instead of copyRef.
                Structured(
                    category = "fr-loginscreen",
                    action = "home-screen"
                ).addContexts(SnowplowTrackerContext.get()).label(event.hasWaitingTime)
            }
            is RecoveryRequestRecoveryCompleted -> {
                // recovery-started and recovery-completed carry no payload. support-contacted and
                // recovery-status-viewed label with requestStatus, so status text appears only on
                // those two.
                Structured(
                    category = "recovery-request",
                    action = "recovery-completed"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is RecoveryRequestSupportContacted -> {
                Structured(
                    category = "recovery-request",
                    action = "support-contacted"
                ).addContexts(SnowplowTrackerContext.get()).label(event.requestStatus)
            }
            is RecoveryRequestRecoveryStarted -> {
                Structured(
                    category = "recovery-request",
                    action = "recovery-started"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is RecoveryRequestRecoveryStatusViewed -> {
                Structured(
                    category = "recovery-request",
                    action = "recovery-status-viewed"
                ).addContexts(SnowplowTrackerContext.get()).label(event.requestStatus)
            }
            is Im1GpLinkageAlertAccepted -> {
                // The im1-gp-linkage connection steps send no payload. Only the three clicked-*
                // navigation actions label with origin.
                Structured(
                    category = "im1-gp-linkage",
                    action = "alert-accepted"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is Im1GpLinkagePressedConnect -> {
                Structured(
                    category = "im1-gp-linkage",
                    action = "pressed-connect"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is Im1GpLinkageClickedMedicalRecord -> {
                Structured(
                    category = "im1-gp-linkage",
                    action = "clicked-medical-record"
                ).addContexts(SnowplowTrackerContext.get()).label(event.origin)
            }
            is Im1GpLinkageClickedAppointments -> {
                Structured(
                    category = "im1-gp-linkage",
                    action = "clicked-appointments"
                ).addContexts(SnowplowTrackerContext.get()).label(event.origin)
            }
            is Im1GpLinkageFailedToConnect -> {
                Structured(
                    category = "im1-gp-linkage",
                    action = "failed-to-connect"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is Im1GpLinkageClickedPrescriptions -> {
                Structured(
                    category = "im1-gp-linkage",
                    action = "clicked-prescriptions"
                ).addContexts(SnowplowTrackerContext.get()).label(event.origin)
            }
            is Im1GpLinkageHasNhsPasscodes -> {
                Structured(
                    category = "im1-gp-linkage",
                    action = "has-nhs-passcodes"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is Im1GpLinkageSucceededWithConnect -> {
                Structured(
                    category = "im1-gp-linkage",
                    action = "succeeded-with-connect"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is Im1GpLinkageStartedConnectionFlow -> {
                Structured(
                    category = "im1-gp-linkage",
                    action = "started-connection-flow"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SePollenWidgetAddAllergyClicked -> {
                // hasHealthProfileConsent goes to label as text. The other two pollen widget
                // actions send no field.
                Structured(
                    category = "se-pollen-widget",
                    action = "add-allergy-clicked"
                ).addContexts(SnowplowTrackerContext.get()).label(event.hasHealthProfileConsent)
            }
            is SePollenWidgetRenewPrescriptionClicked -> {
                Structured(
                    category = "se-pollen-widget",
                    action = "renew-prescription-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is SePollenWidgetChangeLocation -> {
                Structured(
                    category = "se-pollen-widget",
                    action = "change-location"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is PushCampaignNotificationClicked -> {
                // campaignLabel goes to label, so each push campaign is distinguished only by that
                // text.
                Structured(
                    category = "push-campaign",
                    action = "notification-clicked"
                ).addContexts(SnowplowTrackerContext.get()).label(event.campaignLabel)
            }
            is WebMvpSignupViewed -> {
                // The web-mvp actions send only category, action and contexts.
                Structured(category = "web-mvp", action = "signup-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is WebMvpSymptomFormStarted -> {
                Structured(category = "web-mvp", action = "symptom-form-started").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is WebMvpErRecommendationViewed -> {
                Structured(category = "web-mvp", action = "er-recommendation-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is WebMvpSummaryViewed -> {
                Structured(category = "web-mvp", action = "summary-viewed").addContexts(
                    SnowplowTrackerContext.get()
                )
            }
            is Covid19Covid19ScreenViewed -> {
                // covid19ScreenName goes to label for the screen view. The CTA click below sends
                // no screen name, so clicks cannot be split by screen from the payload.
                Structured(
                    category = "covid-19",
                    action = "covid-19-screen-viewed"
                ).addContexts(SnowplowTrackerContext.get()).label(event.covid19ScreenName)
            }
            is Covid19Covid19ScreenCtaClicked -> {
                Structured(
                    category = "covid-19",
                    action = "covid-19-screen-cta-clicked"
                ).addContexts(SnowplowTrackerContext.get())
            }
            is AsyncMessagingAttachmentUploadStarted -> {
                // The category is spelled async_messaging with an underscore, unlike the
                // hyphenated categories elsewhere. All three attachment actions put attachmentType
                // in label and conversationId in property, so one conversation's upload start,
                // completion and deletion line up on the same slots.
                Structured(
                    category = "async_messaging",
                    action = "attachment-upload-started"
                ).addContexts(SnowplowTrackerContext.get()).label(event.attachmentType).property(event.conversationId)
            }
            is AsyncMessagingAttachmentUploadCompleted -> {
                Structured(
                    category = "async_messaging",
                    action = "attachment-upload-completed"
                ).addContexts(SnowplowTrackerContext.get()).label(event.attachmentType).property(event.conversationId)
            }
            is AsyncMessagingAttachmentUploadDeleted -> {
                Structured(
                    category = "async_messaging",
                    action = "attachment-upload-deleted"
                ).addContexts(SnowplowTrackerContext.get()).label(event.attachmentType).property(event.conversationId)
            }
            is NotificationsPermissionRequestDialogViewed -> {
                // All three permission request events put deviceId in property. Only the label
                // field changes: trigger here, then cta, then result.
                Structured(
                    category = "notifications-permission-request",
                    action = "dialog-viewed"
                ).addContexts(SnowplowTrackerContext.get()).label(event.trigger).property(
                    event.deviceId
                )
            }
            is NotificationsPermissionRequestDialogCtaClicked -> {
                // cta goes into label and deviceId into property, the same property as
                // dialog-viewed.
                Structured(
                    category = "notifications-permission-request",
                    action = "dialog-cta-clicked"
                ).addContexts(SnowplowTrackerContext.get()).label(event.cta).property(event.deviceId)
            }
            is NotificationsPermissionRequestRequestCompleted -> {
                Structured(
                    category = "notifications-permission-request",
                    action = "request-completed"
                ).addContexts(SnowplowTrackerContext.get()).label(event.result).property(event.deviceId)
            }
            is BackendGenerated -> {
                Structured(category = event.category, action = event.eventName).addContexts(SnowplowTrackerContext.get()).label(
                    event.label
                ).property(event.property ?: "").value(event.value?.toDouble() ?: 0.0)
            }

        }
    }

    // contexts() is declared on AbstractEvent, so the result is narrowed back to Structured
    private fun Structured.addContexts(contexts: List<SelfDescribingJson>) = this.contexts(contexts) as Structured
}
