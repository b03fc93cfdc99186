package se.caldevio.android.kotlin.search.ui
