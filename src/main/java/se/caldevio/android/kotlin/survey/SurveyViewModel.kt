/*
 * Runs a survey by fetching its config at creation, then walking the config's question graph
 * forward and backward. Each question is published as QuestionData and each screen change as a
 * SurveyState. Going forward passes through nextQuestion, which lets externally validated
 * questions check themselves first. handleNextQuestion then needs the current question to be done,
 * and either shows the next graph node or, when none is left, posts answers, node history and
 * metadata through the config's save call. The Saving state works as a lock, so no navigation or
 * second save starts while a save runs. Questions report edits back through onUpdate, which
 * refreshes the button and may advance the survey.
 */
package se.caldevio.android.kotlin.survey

import androidx.lifecycle.LiveData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.common.ui.BaseViewModel
import se.caldevio.android.kotlin.flex.FlexContext
import se.caldevio.android.kotlin.photo.PhotoManager
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.SubQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.ExternallyValidatedQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.VisibleGraphNode
import se.caldevio.android.kotlin.survey.question.model.graph.binaryquestion.GraphBinaryQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.medicinesearch.MedicationSearchQuestion
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.utils.SingleLiveEvent

class SurveyViewModel constructor(
    private val configCall: FlexHttpCall,
    private val flexContext: FlexContext
) : BaseViewModel(), Question.Listener, KoinComponent {

    /**
     * Injected through Koin; supplies the default next button text and the fallback error texts.
     */
    private val language: Language by inject()
    /**
     * Stays null until the config call succeeds; handleNextQuestion emits an unknown error while
     * it is null.
     */
    private var config: AppSurveyConfig? = null

    /**
     * Added to the expected question count in getProgress, which keeps the fraction low.
     */
    private val medianSurveyEndCount = 10

    /**
     * Its current value is read back by nextQuestion and handleNextQuestion to detect a running
     * save.
     */
    private val _surveyState = SingleLiveEvent<SurveyState>()
    fun getSurveyState(): LiveData<SurveyState> = _surveyState

    private val _questionData = SingleLiveEvent<QuestionData>()
    fun getQuestionData(): LiveData<QuestionData> = _questionData

    /**
     * Comes from the last QuestionData, so the current question changes only when _questionData is
     * set.
     */
    fun getCurrentQuestion() = getQuestionData().value?.question

    init {
        loadConfig()
    }

    fun nextQuestion() {
        val question = getCurrentQuestion()

        // A save is already running, so the Saving state must not be replaced here.
        if (_surveyState.value == SurveyState.Saving) return

        if (question is ExternallyValidatedQuestion) {
            // Loading covers the asynchronous check; the valid callback goes through
            // handleNextQuestion, which checks Saving again and resets to Idle.
            _surveyState.value = SurveyState.Loading

            question.isExternallyValid(
                    valid = { handleNextQuestion() },
                    error = { error ->
                        _surveyState.value = SurveyState.Error(error.title, error.message)
                    }
            )
        } else {
            handleNextQuestion()
        }
    }

    /**
     * Returns false when there is no config, no graph or no previous question, so the caller can
     * handle back itself. Progress is read after getPreviousQuestion has run.
     */
    fun onBackPressed(): Boolean = config?.graph?.getPreviousQuestion()?.let { previousQuestion ->
        _surveyState.value = SurveyState.Progress(getProgress())
        _questionData.value = QuestionData(previousQuestion, Direction.BACKWARD)
        refreshUIData()
        true
    } ?: false

    fun refreshUIData() {
        // With no current question the button is hidden and disabled, and the text falls back to
        // the "next" string. isFirstNode is false when there is no graph.
        _surveyState.value = SurveyState.Refresh(
                title = getCurrentQuestion()?.navigationTitle ?: "",
                showNextButton = getCurrentQuestion()?.shouldHaveNextButton ?: false,
                nextButtonEnabled = getCurrentQuestion()?.done() ?: false,
                nextButtonText = (getCurrentQuestion() as? VisibleGraphNode)?.bottomButtonConfig?.title
                        ?: language.getString("next"),
                showNextButtonArrow = (getCurrentQuestion() as? VisibleGraphNode)?.bottomButtonConfig?.showArrow
                        ?: false,
                isFirstNode = config?.graph?.isFirstQuestion() ?: false
        )
    }

    private fun getProgress(): Double {
        val config = config?.graph ?: return 0.0
        // Example: index 5 with 10 expected questions gives 5 / (10 + 10) = 0.25. It is 0.0 when
        // there is no graph.
        return (config.currentQuestionIndex.toDouble() / (medianSurveyEndCount + config.expectedNoOfQuestions().toDouble()))
    }

    fun reportProgress() {
        _surveyState.value = SurveyState.Progress(getProgress())
    }

    private fun loadConfig() {
        _surveyState.value = SurveyState.Loading

        // On success the first nextQuestion call has no current question. The done check passes
        // because null is not false, and the graph's first node is shown.
        configCall.execute(this,
                AppSurveyConfig::class.java,
                flexContext,
                success = { config ->
                    this.config = config
                    nextQuestion()
                },
                error = { error ->
                    _surveyState.value = getSurveyError(error)
                }
        )
    }

    private fun handleNextQuestion() {
        if (_surveyState.value == SurveyState.Saving) return

        // Clears Loading left by the config load or an external validation.
        _surveyState.value = SurveyState.Idle

        // Return if question is not done
        if (getCurrentQuestion()?.done() == false) return

        val config = config ?: run {
            _surveyState.value = getSurveyError(APIError.unknown)
            return
        }

        // Stamps answers that were set without a time, so they reach the answers and history.
        getCurrentQuestion()?.beforeProceed()
        val nextQuestion = config.graph?.getNextQuestion()
        if (nextQuestion != null) {
            // Registers this view model so edits to the new question reach onUpdate.
            nextQuestion.listener = this
            _questionData.value = QuestionData(nextQuestion, Direction.FORWARD)
            _surveyState.value = SurveyState.Progress(getProgress())
            refreshUIData()
        } else {
            // Stays set until Finish or Error replaces it, and blocks nextQuestion and
            // handleNextQuestion until then.
            _surveyState.value = SurveyState.Saving

            // A missing graph sends empty answer and history lists and null metadata.
            val answers = config.graph?.getAnswers() ?: listOf()
            val nodeHistory = config.graph?.nodeHistory ?: listOf()
            val metaData = config.graph?.metaData

            config.saveCall
                    .body(SurveyResult(answers, nodeHistory, metaData))
                    .execute(this,
                            SubmitResponse::class.java,
                            flexContext,
                            success = { response ->
                                _surveyState.value = SurveyState.Finish(response.navigation)
                            },
                            error = { error ->
                                _surveyState.value = getSurveyError(error)
                            }
                    )
        }
    }

    /**
     * Uses the server's texts when the error carries a vlError. Otherwise it uses localized
     * generic texts with no button text.
     */
    private fun getSurveyError(error: APIError): SurveyState.Error = error.vlError?.let { vlError ->
        SurveyState.Error(title = vlError.errorTitle, message = vlError.errorMessage, buttonText = vlError.buttonTitle)
    } ?: SurveyState.Error(language.getString("error"), language.getString("failed_loading_data"))

    override fun onCleared() {
        super.onCleared()

        PhotoManager.clear()
    }

    private fun handleBinaryQuestion() {
        // If the graph's next node is a subquestion, it is appended only when it is a traversable
        // question flagged as a subquestion. Otherwise the current question's subquestions are
        // emptied.
        val isNextSubQuestion = config?.graph?.isNextSubQuestion(getCurrentQuestion()) == true
        if (isNextSubQuestion) {
            val subQuestion = config?.graph?.getNextQuestion(getCurrentQuestion()) as? SubQuestion
            if (subQuestion is TraversableGraphQuestion && subQuestion.isSubQuestion) {
                getCurrentQuestion()?.subQuestions?.add(subQuestion)
            }
        } else {
            getCurrentQuestion()?.subQuestions?.clear()
        }
    }

    override fun onUpdate(question: Question) {
        if (question is GraphBinaryQuestion) {
            handleBinaryQuestion()
        }
        // Runs after every update so the next button's enabled state follows done().
        refreshUIData()
        // A medication search has no next button: the chosen medication moves the survey on.
        if (question is MedicationSearchQuestion && question.medication != null) nextQuestion()
    }

}
