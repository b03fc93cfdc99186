/*
 * Keeps in-memory UI state for practice-selector steps and exposes each user action as an RxJava
 * Observable that emits display-mode, state and result events for one stepId. The single instance
 * from get() shares these maps across all steps. state and displayMode are keyed by stepId, map
 * results by endpoint plus stepId, and search results by stepId and then query.
 * displayModeButtonClicked emits nothing for a step until ready or searchFieldFocus has stored a
 * display mode. A successful selectPractice or clear removes that state, so the next ready starts
 * again from IDLE and MAP.
 */
package se.caldevio.android.kotlin.flow.steps.practiceselector

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter

import se.caldevio.android.kotlin.flow.steps.practiceselector.PracticeSelector.PracticeSelectorDisplayMode
import se.caldevio.android.kotlin.flow.steps.practiceselector.PracticeSelector.PracticeSelectorMapResult
import se.caldevio.android.kotlin.flow.steps.practiceselector.PracticeSelector.PracticeSelectorSearchResult
import se.caldevio.android.kotlin.flow.steps.practiceselector.PracticeSelector.PracticeSelectorState
import se.caldevio.android.kotlin.flow.steps.practiceselector.model.PracticeSelectorPractice

class PracticeSelectorManager {

  companion object {

    private val instance = PracticeSelectorManager()

    fun get(): PracticeSelectorManager = instance
  }

  private val api = PracticeSelectorAPIImpl()
  private val state = mutableMapOf<String, State>()
  private val displayMode = mutableMapOf<String, DisplayMode>()
  /**
   * Keyed by "$endpoint+$stepId", so one step fetched from two endpoints keeps two separate cached
   * lists.
   */
  private val mapModel = mutableMapOf<String, List<PracticeSelectorPractice>>()
  /**
   * The outer key is stepId and the inner key is the exact query text, so a change in casing or
   * spacing counts as a new query and makes a new request.
   */
  private val searchModel = mutableMapOf<String, HashMap<String, List<PracticeSelectorPractice>>>()

  private val initialState = State.IDLE
  private val initialDisplayMode = DisplayMode.MAP

  /**
   * Fills in IDLE and MAP only where the step has no value yet, so a step that comes back keeps
   * its earlier mode and state. For example, a first call with mapVisible false emits
   * DisplayMode(MAP) and then State(LOADING).
   */
  fun ready(stepId: String, mapVisible: Boolean): Observable<PracticeSelector> {
    return Observable.create<PracticeSelector> {

      // initialize state

      displayMode[stepId] = displayMode[stepId] ?: initialDisplayMode
      state[stepId] = state[stepId] ?: initialState

      // emit initial values

      if (displayMode[stepId] != null) {

        it.onNext(PracticeSelectorDisplayMode(stepId, displayMode[stepId]!!))

        // LOADING is stored here without its own emission, and the state emission below reports
        // it.
        if (displayMode[stepId] == DisplayMode.MAP && !mapVisible) {

          // set map state to loading if not yet visible

          state[stepId] = State.LOADING
        }
      }

      if (state[stepId] != null) {
        it.onNext(PracticeSelectorState(stepId, state[stepId]!!))
      }
    }
  }

  fun clear() {

    mapModel.clear()
    searchModel.clear()

    state.clear()
    displayMode.clear()
  }

  fun isLoading(stepId: String): Boolean = state[stepId] == State.LOADING

  fun displayModeButtonClicked(stepId: String): Observable<PracticeSelector> =
      Observable.create<PracticeSelector> {

        // Nothing is emitted before a mode is stored, or after clear or a successful
        // selectPractice has removed it.
        val mode = displayMode[stepId] ?: return@create

        updateDisplayMode(it, stepId, if (mode == DisplayMode.MAP) DisplayMode.LIST else DisplayMode.MAP)
      }

  fun searchFieldFocus(stepId: String): Observable<PracticeSelector> =
      Observable.create<PracticeSelector> { updateDisplayMode(it, stepId, DisplayMode.LIST) }

  fun selectPractice(
      endpoint: String,
      practice: PracticeSelectorPractice?,
      stepId: String
  ): Observable<PracticeSelector> = Observable.create<PracticeSelector> {

    updateState(it, stepId, State.LOADING)

    // On failure only ERROR is emitted and the step keeps its mode, so the user can try again.
    api.selectPractice(
        endpoint,
        practice,
        {
          updateState(it, stepId, State.DONE)
          // DONE is emitted before the entries are removed, and the removal makes a later ready
          // start over at IDLE and MAP.
          state.remove(stepId)
          displayMode.remove(stepId)
        },
        { _ ->
          updateState(it, stepId, State.ERROR)
        })
  }

  fun loadMapData(endpoint: String, stepId: String): Observable<PracticeSelector> =
      Observable.create<PracticeSelector> {

        val next = {

          val mapEndpoint = "$endpoint+$stepId"
          val hit: List<PracticeSelectorPractice>? = mapModel[mapEndpoint]

          if (hit != null) {

            // On a cache hit IDLE comes before the list, but after a fetch the list comes first
            // and IDLE follows.
            updateState(it, stepId, State.IDLE)

            it.onNext(PracticeSelectorMapResult(stepId, hit))
          } else {

            updateState(it, stepId, State.LOADING)

            // A failed fetch stores nothing, so the next call for the same endpoint and step
            // requests again.
            api.getPractices(
                endpoint,
                { practices ->
                  mapModel[mapEndpoint] = practices
                  it.onNext(PracticeSelectorMapResult(stepId, practices))
                  updateState(it, stepId, State.IDLE)
                },
                { _ ->
                  updateState(it, stepId, State.ERROR)
                })
          }
        }

        next()
      }

  fun search(
      endpoint: String,
      query: String,
      stepId: String
  ): Observable<PracticeSelector> = Observable.create<PracticeSelector> {

    val next = {

      val hit = searchModel[stepId]

      when (hit) {
        // No queries are cached for this step yet, and unlike loadMapData no LOADING state is
        // emitted before the request.
        null -> {

          api.searchPractices(
              endpoint,
              query,
              { practices ->

                updateSearchModel(it, stepId, query, practices)

                updateState(it, stepId, State.IDLE)
              },
              { _ ->
                updateState(it, stepId, State.ERROR)
              })
        }
        else -> {

          val searchHit = hit[query]

          when (searchHit) {
            null -> {

              api.searchPractices(
                  endpoint,
                  query,
                  { practices ->

                    updateSearchModel(it, stepId, query, practices)

                    updateState(it, stepId, State.IDLE)
                  },
                  { _ ->
                    updateState(it, stepId, State.ERROR)
                  })
            }
            else -> {
              // A cached query emits only the result and no state event, so the stored state is
              // left unchanged.
              it.onNext(PracticeSelectorSearchResult(stepId, searchHit))
            }
          }
        }
      }
    }

    next()
  }

  /**
   * Every state change goes through here, so the stored map and the emitted event agree.
   */
  private fun updateState(
      emitter: ObservableEmitter<PracticeSelector>,
      stepId: String,
      state: State
  ) {
    this.state[stepId] = state

    emitter.onNext(PracticeSelectorState(stepId, state))
  }

  private fun updateSearchModel(
      emitter: ObservableEmitter<PracticeSelector>,
      stepId: String,
      query: String,
      data: List<PracticeSelectorPractice>
  ) {
    // Creates the inner map on a step's first result, and writing it back below is what stores a
    // newly created map.
    val searchModel = (this.searchModel[stepId] ?: hashMapOf())
    searchModel[query] = data

    this.searchModel[stepId] = searchModel

    emitter.onNext(PracticeSelectorSearchResult(stepId, data))
  }

  private fun updateDisplayMode(
      emitter: ObservableEmitter<PracticeSelector>,
      stepId: String,
      displayMode: DisplayMode
  ) {
    this.displayMode[stepId] = displayMode

    emitter.onNext(PracticeSelectorDisplayMode(stepId, displayMode))
  }
}
