package observer

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import events.Event

object ViewModelObserver {
    /** Runs block once per event posted to liveData while owner is active. */
    fun <T> observeEvent(owner: LifecycleOwner, liveData: LiveData<Event<T>>, block: (T) -> Unit) {
        liveData.observe(owner) { event -> event.getContentIfNotHandled()?.let(block) }
    }
}
