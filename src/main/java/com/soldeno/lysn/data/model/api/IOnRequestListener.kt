package com.soldeno.lysn.data.model.api

/**
 * data is null when the request got no answer.
 */
interface IOnRequestListener<T> {
    fun onResult(isSuccess: Boolean, data: T?)
}
