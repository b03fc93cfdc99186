/*
 * Koin module that builds a new ContextualLoginViewModel for each request.
 */
@file:JvmName("ContextualLoginViewModelKt")

package se.caldevio.android.kotlin.login

import org.koin.dsl.module

val contextualLoginModule = module {
    factory { ContextualLoginViewModel() }
}
