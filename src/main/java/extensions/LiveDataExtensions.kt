package extensions

import androidx.lifecycle.MutableLiveData

/** Emits an event without a value; safe from any thread. */
fun MutableLiveData<Unit>.trigger() {
    postValue(Unit)
}
