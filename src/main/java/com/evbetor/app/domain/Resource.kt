/*
 * Wraps an outcome of type T together with a ResourceState and a message. The data-only
 * constructor marks SUCCESS with an empty message, and the two-argument constructor leaves data
 * null. equals and hashCode use all three fields, so two resources are equal only when their
 * state, message and data all match.
 */
package com.evbetor.app.domain

class Resource<out T> {

    val state: ResourceState
    val message: String
    val data: T?

    constructor(state: ResourceState, message: String, data: T?) {
        this.data = data
        this.state = state
        this.message = message
    }

    constructor(state: ResourceState, msg: String) {
        this.data = null
        this.state = state
        this.message = msg
    }

    constructor(data: T) {
        this.data = data
        this.state = ResourceState.SUCCESS
        this.message = ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Resource<*>) return false
        val that = other as Resource<*>?

        return if (state != that!!.state) false else message == that.message && data == that.data
    }

    override fun hashCode(): Int {
        var result = state.hashCode()
        result = 31 * result + message.hashCode()
        // Null data adds 0, so a resource without data still gets a stable hash.
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Resource(state=$state, msg=$message, t=$data)"
    }
}
