package se.caldevio.android.kotlin.survey.question.model

@Suppress("KDocMissingDocumentation")
interface SymptomForm {
    fun expectedNoOfQuestions(): Int
    fun prescriptionOnly(): Boolean

    /**
     * The question after the current one (the first one for null), or null at the end.
     */
    fun getNextQuestion(currentQuestion: Question?): Question?
}
