package com.soldeno.lysn.data.model.api

import com.soldeno.lysn.domains.DontalkAPIResponseBase
import com.soldeno.lysn.domains.MoreInfo

/**
 * moreInfo is null until set.
 */
class ResponseGetMoreMenus : DontalkAPIResponseBase() {
    var moreInfo: List<MoreInfo>? = null
}
