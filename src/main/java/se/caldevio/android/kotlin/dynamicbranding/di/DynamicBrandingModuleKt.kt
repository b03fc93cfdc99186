/*
 * Registers the dynamic branding services in a Koin module, each as a singleton created lazily on
 * first request. Each one is bound to its interface type, except AppFont, which is bound by its
 * own class. Classes that need a context receive it through androidContext(), so the module only
 * works once Koin has been started with an Android context.
 */
package se.caldevio.android.kotlin.dynamicbranding.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.AppTheme
import se.caldevio.android.kotlin.dynamicbranding.AppThemeImpl
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColorFactory
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColorFactoryImpl
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColorStateList
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColorStateListImpl
import se.caldevio.android.kotlin.dynamicbranding.res.drawable.DynamicDrawable
import se.caldevio.android.kotlin.dynamicbranding.res.drawable.DynamicDrawableImpl
import se.caldevio.android.kotlin.dynamicbranding.res.drawable.internal.DrawableUtil
import se.caldevio.android.kotlin.dynamicbranding.res.drawable.internal.DrawableUtilImpl
import se.caldevio.android.kotlin.dynamicbranding.res.drawable.internal.InternalDrawable
import se.caldevio.android.kotlin.dynamicbranding.res.drawable.internal.InternalDrawableImpl

val dynamicBrandingModule: Module = module {
    single<AppTheme> { AppThemeImpl(androidContext()) }
    single { AppFont(androidContext()) }

    single<DynamicDrawable> { DynamicDrawableImpl(androidContext()) }
    single<DynamicColorStateList> { DynamicColorStateListImpl() }

    single<InternalDrawable> { InternalDrawableImpl() }
    single<DrawableUtil> { DrawableUtilImpl() }

    // DynamicColorFactoryImpl pulls AppTheme from this same container on first use, so both must
    // be registered together.
    single<DynamicColorFactory> { DynamicColorFactoryImpl() }
}
