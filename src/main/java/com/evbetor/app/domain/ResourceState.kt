/*
 * Three-valued status enum: SUCCESS, ERROR or LOADING.
 */
package com.evbetor.app.domain

enum class ResourceState {
    SUCCESS, ERROR, LOADING
}
