/*
 * The per-step phases that the practice selector manager stores and emits.
 */
package se.caldevio.android.kotlin.flow.steps.practiceselector

enum class State {
  IDLE,
  LOADING,
  DONE,
  ERROR
}
