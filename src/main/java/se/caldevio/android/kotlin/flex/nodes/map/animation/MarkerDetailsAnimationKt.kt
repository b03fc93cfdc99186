package se.caldevio.android.kotlin.flex.nodes.map.animation

/**
 * Duration of animation for details view
 */
internal const val ANIMATION_DURATION = 300L
