package se.caldevio.android.kotlin.survey.question.model

@Suppress("KDocMissingDocumentation")
interface SymptomForm {
    fun expectedNoOfQuestions(): Int
    fun prescriptionOnly(): Boolean

    /**
     * Always returns a Question, never null, based on the current one.
     */
    fun getNextQuestion(currentQuestion: Question): Question
}
