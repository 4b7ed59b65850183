package com.soldeno.lysn.data.model.api

/**
 * The user idx is sent under the key useridx.
 */
class RequestGetMoreMenus(val useridx: String?)
