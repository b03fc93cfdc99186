/*
 * The five verbs that HTTP.request maps onto APIService calls.
 */
package se.caldevio.android.kotlin.api

enum class Method {
    GET, POST, PATCH, PUT, DELETE
}
