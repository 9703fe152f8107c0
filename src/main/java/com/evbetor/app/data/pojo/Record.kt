/*
 * List item for a sectioned adapter that either wraps a content object or is a header carrying a
 * string.
 */
package com.evbetor.app.data.pojo

import com.chad.library.adapter.base.entity.SectionEntity

class Record : SectionEntity<Any> {

    constructor(t: Any) : super(t) {}

    constructor(isHeader: Boolean, header: String) : super(isHeader, header) {}
}
