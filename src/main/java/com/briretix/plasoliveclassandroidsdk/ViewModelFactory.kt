/*
 * Singleton factory that builds any requested ViewModel through its no-argument constructor by
 * reflection.
 */
package com.briretix.plasoliveclassandroidsdk

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * 用于生成ViewModel
 */
object ViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Instantiation or access failures are rethrown as RuntimeException naming the class, and
        // other exceptions pass through.
        try {
            return modelClass.newInstance()
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
    }
}
