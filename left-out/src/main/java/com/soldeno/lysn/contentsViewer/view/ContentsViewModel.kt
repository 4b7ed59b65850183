/*
 * Keeps page-selection, toggle, position and scroll state for a contents view as LiveData, and
 * forwards save, delete, load, share and report requests to a ContentsRepository. Each state field
 * pairs a private MutableLiveData with a read-only LiveData getter. The page id from selectPage
 * stays private until submitPage or confirmPage passes it on, so selectPage should come first.
 * Save, delete, share and report all route their callback flag into the one resultFlag holder.
 */
package com.soldeno.lysn.contentsViewer.view

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.soldeno.lysn.contentsViewer.data.source.BooleanCallback
import com.soldeno.lysn.contentsViewer.data.source.ContentsRepository
import com.soldeno.lysn.contentsViewer.data.source.ResultCallback

class ContentsViewModel<T>(
        private val repository: ContentsRepository<T>
) : ViewModel() {

    /**
     * Read only by submitPage and confirmPage; before any selectPage call its value is null, and
     * that null is what they pass on.
     */
    private val selectedPage = MutableLiveData<Int>()

    private val _page = MutableLiveData<Int>()
    val page : LiveData<Int>
        get() = _page

    private val _selectionEnabled = MutableLiveData<Boolean>().apply { b(false) }
    val selectionEnabled : LiveData<Boolean>
        get() = _selectionEnabled

    private val _toggled = MutableLiveData<Boolean>().apply { b(false) }
    val toggled : LiveData<Boolean>
        get() = _toggled

    private val _position = MutableLiveData<Int>()
    val position : LiveData<Int>
        get() = _position

    private val _confirmedPage = MutableLiveData<Int>()
    val confirmedPage : LiveData<Int>
        get() = _confirmedPage

    private val _scrollTarget = MutableLiveData<Int>()
    val scrollTarget : LiveData<Int>
        get() = _scrollTarget

    private val _resultFlag = MutableLiveData<Boolean>()
    val resultFlag : LiveData<Boolean>
        get() = _resultFlag

    fun selectPage(id : Int) {
        selectedPage.b(id)
    }

    fun submitPage() {
        _page.b(selectedPage.value)
    }

    fun enableSelection() {
        _selectionEnabled.b(true)
    }

    fun toggle() {
        // With no current value the let body is skipped and the call does nothing.
        _toggled.value?.let {
            _toggled.b(!it)
        }
    }

    fun setPosition(position : Int) {
        _position.b(position)
    }

    fun confirmPage() {
        _confirmedPage.b(selectedPage.value)
    }

    fun scrollTo(index : Int) {
        // The only setter here that goes through a rather than b.
        _scrollTarget.a(index)
    }

    fun save(data : T) {
        repository.save(data, object : BooleanCallback {
            override fun onResult(flag: Boolean) {
                // Observers of resultFlag cannot tell which of the four operations produced this
                // flag.
                _resultFlag.b(flag)
            }
        })
    }

    fun delete(data : T) {
        repository.delete(data, object : BooleanCallback {
            override fun onResult(flag: Boolean) {
                _resultFlag.b(flag)
            }
        })
    }

    fun load(data: T, callback: ResultCallback) {
        // The caller's ResultCallback goes straight to the repository, so resultFlag is not
        // touched.
        repository.load(data, callback)
    }

    fun share(data : T) {
        repository.share(data, object : BooleanCallback {
            override fun onResult(flag: Boolean) {
                _resultFlag.b(flag)
            }
        })
    }

    fun report(data : T) {
        repository.report(data, object : BooleanCallback {
            override fun onResult(flag: Boolean) {
                _resultFlag.b(flag)
            }
        })
    }

}
